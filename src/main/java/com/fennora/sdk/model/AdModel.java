/*
 * Holds one ad screen's record as plain mutable fields with no logic: every field is written only
 * by its setter and read back unchanged by its getter, with no checks, copying or conversion.
 * Reference fields start null and the two counters start 0 until set, so a report built from a
 * half-filled model carries those defaults. The accessors are not synchronized, so a model shared
 * between threads needs its reads and writes ordered from outside.
 */
package com.fennora.sdk.model;

/**
 * What an ad screen records while an ad is shown (touch points, play and lead-video results,
 * counters), sent along with its click, close and view reports.
 */
public class AdModel {
    private String adId;
    private String adSubId;
    private String adTypeId;
    private String placementStatus;
    private String extra;
    /**
     * Touch points are kept as text rather than numbers, so the caller formats each coordinate
     * before setting it and nothing here parses or checks it; the down pair and the up pair are
     * stored separately, so one touch needs all four set.
     */
    private String downX;
    private String downY;
    private String upX;
    private String upY;
    private String broadcastTime;
    private String flag;
    private String scenes;
    /**
     * viewedCount and slideCount are the only numeric fields; their setters replace the value
     * rather than add to it, so counting one more view means reading 2 and then setting 3.
     */
    private int viewedCount;
    private int slideCount;
    private String recoverReason;
    /**
     * The lead-prefixed fields sit beside isOl and the other main-ad fields, so results for the
     * lead video and for the main content are stored apart on one model.
     */
    private String leadVideoFlag;
    private String leadIsOl;
    private String leadVideoResult;
    private String isOl;
    private String leadContentResult;
    private String p41;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdSubId() {
        return adSubId;
    }

    public void setAdSubId(String adSubId) {
        this.adSubId = adSubId;
    }

    public String getAdTypeId() {
        return adTypeId;
    }

    public void setAdTypeId(String adTypeId) {
        this.adTypeId = adTypeId;
    }

    public String getPlacementStatus() {
        return placementStatus;
    }

    public void setPlacementStatus(String placementStatus) {
        this.placementStatus = placementStatus;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getDownX() {
        return downX;
    }

    public void setDownX(String downX) {
        this.downX = downX;
    }

    public String getDownY() {
        return downY;
    }

    public void setDownY(String downY) {
        this.downY = downY;
    }

    public String getUpX() {
        return upX;
    }

    public void setUpX(String upX) {
        this.upX = upX;
    }

    public String getUpY() {
        return upY;
    }

    public void setUpY(String upY) {
        this.upY = upY;
    }

    public String getBroadcastTime() {
        return broadcastTime;
    }

    public void setBroadcastTime(String broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getScenes() {
        return scenes;
    }

    public void setScenes(String scenes) {
        this.scenes = scenes;
    }

    public int getViewedCount() {
        return viewedCount;
    }

    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }

    public int getSlideCount() {
        return slideCount;
    }

    public void setSlideCount(int slideCount) {
        this.slideCount = slideCount;
    }

    public String getRecoverReason() {
        return recoverReason;
    }

    public void setRecoverReason(String recoverReason) {
        this.recoverReason = recoverReason;
    }

    public String getLeadVideoFlag() {
        return leadVideoFlag;
    }

    public void setLeadVideoFlag(String leadVideoFlag) {
        this.leadVideoFlag = leadVideoFlag;
    }

    public String getLeadIsOl() {
        return leadIsOl;
    }

    public void setLeadIsOl(String leadIsOl) {
        this.leadIsOl = leadIsOl;
    }

    public String getLeadVideoResult() {
        return leadVideoResult;
    }

    public void setLeadVideoResult(String leadVideoResult) {
        this.leadVideoResult = leadVideoResult;
    }

    public String getIsOl() {
        return isOl;
    }

    public void setIsOl(String isOl) {
        this.isOl = isOl;
    }

    public String getLeadContentResult() {
        return leadContentResult;
    }

    public void setLeadContentResult(String leadContentResult) {
        this.leadContentResult = leadContentResult;
    }

    public String getP41() {
        return p41;
    }

    public void setP41(String p41) {
        this.p41 = p41;
    }
}
