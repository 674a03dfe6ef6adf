package com.fennora.sdk.model;

/**
 * The cache record of a downloaded icon file: its path and when it was created and last updated
 * (epoch milliseconds as text).
 */
public class CacheStatus {
    private String cachePath;
    private String stampCreate;
    private String stampUpdate;

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getStampCreate() {
        return stampCreate;
    }

    public void setStampCreate(String stampCreate) {
        this.stampCreate = stampCreate;
    }

    public String getStampUpdate() {
        return stampUpdate;
    }

    public void setStampUpdate(String stampUpdate) {
        this.stampUpdate = stampUpdate;
    }
}
