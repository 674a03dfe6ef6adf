package com.fennora.sdk.sen.video;

/**
 * The H5 video player bundle named in the config's player entry: its URL, MD5, version and size
 * in bytes; SenManager.downloadH5Video fetches it.
 */
public class PlayerInfo {
    public String url;
    public String md5;
    public int version;
    public long size;
}
