/*
 * Holds one offer's cache record as plain mutable fields with no logic: each field is written by
 * its setter and read back unchanged by its getter, with no checks or conversion. The creative and
 * its lead video have separate path and status fields, so each download is tracked on its own and
 * one can fail while the other completes.
 */
package com.fennora.sdk.model;

/**
 * The cache record of one offer's creative: where it comes from and lies on disk, its version, and
 * its download state (0 done, 1 downloading, 4 failed), also for its lead video.
 */
public class CacheBean {
    private String pid;
    private String srcUrl;
    private String cachePath;
    private String version;
    private String campaignid;
    private String creativeid;
    private int offerType;
    /**
     * Both sizes are kept as text, so a caller parses them before any arithmetic, and nothing here
     * checks their format.
     */
    private String app_size;
    private String ige_leadvideo_filesize;
    private String leadVideoPath;
    /**
     * stampUpdate is a long and reads 0 until set; this class fixes no unit for it.
     */
    private long stampUpdate;
    /**
     * Both status fields start at 0, the value the class comment gives for done, so a new record
     * reads as done until a setter writes 1 or 4; a caller tracking a fresh download sets 1 first.
     */
    private int statusDownload;
    private int statusDownloadLeadVideo;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCampaignid() {
        return campaignid;
    }

    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    public String getCreativeid() {
        return creativeid;
    }

    public void setCreativeid(String creativeid) {
        this.creativeid = creativeid;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public String getApp_size() {
        return app_size;
    }

    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getIge_leadvideo_filesize() {
        return ige_leadvideo_filesize;
    }

    public void setIge_leadvideo_filesize(String ige_leadvideo_filesize) {
        this.ige_leadvideo_filesize = ige_leadvideo_filesize;
    }

    public String getLeadVideoPath() {
        return leadVideoPath;
    }

    public void setLeadVideoPath(String leadVideoPath) {
        this.leadVideoPath = leadVideoPath;
    }

    public long getStampUpdate() {
        return stampUpdate;
    }

    public void setStampUpdate(long stampUpdate) {
        this.stampUpdate = stampUpdate;
    }

    public int getStatusDownload() {
        return statusDownload;
    }

    public void setStatusDownload(int statusDownload) {
        this.statusDownload = statusDownload;
    }

    public int getStatusDownloadLeadVideo() {
        return statusDownloadLeadVideo;
    }

    public void setStatusDownloadLeadVideo(int statusDownloadLeadVideo) {
        this.statusDownloadLeadVideo = statusDownloadLeadVideo;
    }
}
