package com.fennora.sdk.model;

/**
 * The H5 engine info of the igedist reply: the supported ige type and, for type 1, the H5 bundle
 * to download (version, URL and MD5).
 */
public class SdkInfo {
    private int igeType;
    private String versionName;
    private int versionCode;
    private int id;
    private String url;
    private String md5;
    private String msg;

    public int getIgeType() {
        return igeType;
    }

    public void setIgeType(int igeType) {
        this.igeType = igeType;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
