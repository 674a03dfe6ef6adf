/*
 * Acts as a mutable store for the parsed config. The constructor takes only the PlayerInfo, and
 * every other field is written by its setter with no checks, so a value the config omits keeps its
 * Java default of 0, false or null. Four interval fields are the exception, starting at nonzero
 * values until a setter replaces them. The two lists are held by reference rather than copied.
 * Units differ by field, from milliseconds to seconds to hours, as noted on the getters.
 */
package com.fennora.sdk.model;

import com.fennora.sdk.sen.video.PlayerInfo;

import java.util.ArrayList;

/**
 * The general settings of the server config, filled by AdConfig from the config's "data" object.
 */
public class AdSettings {
    /**
     * Set once by the constructor and never replaced, as no setter exists for it.
     */
    private PlayerInfo playerInfo;
    /**
     * Held as a long in milliseconds, while most other durations here are ints; a value of 5000
     * means five seconds.
     */
    private long playIconTime;
    /**
     * Kept as raw text; nothing here parses it into a time, so its format is whatever the config
     * sent.
     */
    private String imageExpiryTime;
    private int configPred;
    private int cacheSize;
    private int fixedCount;
    /**
     * A double, unlike the int settings around it, so fractional values from the config survive.
     */
    private double offerPred;
    /**
     * Together with impressionUnit this forms the capping rule: impressionFrequency 3 with
     * impressionUnit 0.5 allows at most 3 shows of one campaign in a 30-minute window.
     */
    private int impressionFrequency;
    /**
     * A float, so the window can be a fraction of an hour.
     */
    private float impressionUnit;
    /**
     * initOfferEnabled, display and the other booleans start false and their setters take the
     * value directly, so there is no separate unset state to tell a missing key from false.
     */
    private boolean initOfferEnabled;
    private String tgaKey;
    private int spsReportCount;
    private String interruptVideoShow;
    private String adUrl;
    private String crashUrl;
    /**
     * A String rather than a boolean, so a check against "1" needs a text comparison; it reads
     * null until set.
     */
    private String tSwitchType;
    private boolean display;
    /**
     * Starts false, so a settings object whose setter is never called reads as reporting off.
     */
    private boolean reportDataSwitch;
    private int endCloseTime;
    private String materialUrl;
    private String templateUrl;
    private String dataUrl;
    /**
     * adInvalidTime is in seconds, so 1800 keeps a ready offer valid for 30 minutes; it reads 0
     * until set.
     */
    private int adInvalidTime;
    private String privacyText;
    /**
     * Stored as the regex source text, not a compiled Pattern, so it is compiled wherever it is
     * used and a bad pattern is not caught here.
     */
    private String uaPattern;
    /**
     * timeoutLength is a plain int with no unit fixed by this class; it reads 0 until set.
     */
    private int timeoutLength;
    private String mttiToken;
    private String mttiUrl;
    private String ctitUrl;
    private boolean mttiCtitOpen;
    /**
     * Both rewardAmount and controlLimit are kept as text, so combining them needs both parsed to
     * numbers first: "100" plus "20" gives 120 as numbers but "10020" if joined as strings.
     */
    private String rewardAmount;
    private int playIconCloseEnable;
    private int playBannerCloseEnable;
    private String controlLimit;
    private String headVideo;
    private int abNum;
    private int abRequestTime;
    private int abAgeTime;
    private boolean abSwitch;
    private int abUrlEncapsulateType;
    private String abAdUrl;
    private int reCloseDelayTime;
    private int reClickDelayTime;
    private int reMinimum;
    /**
     * The four interval times start at 60, 10, 20 and 5 rather than 0, so they hold these values
     * when the config never calls their setters; a setter call with 0 replaces the default with 0,
     * as no check guards it.
     */
    private int playIconIntervalTime = 60;
    private int playBannerIntervalTime = 10;
    private int appWallIntervalTime = 20;
    private int rewardIntervalTime = 5;
    private int retryRequest;
    /**
     * commentBean is stored as the object passed in, not a copy, and may be null since the setter
     * does not check it.
     */
    private CommentBean commentBean;
    private String plText;
    private int cutscenesType;
    private String backColor;
    private String loadColor;
    private String loadTextColor;
    private String loadBorderColor;
    /**
     * setCNodes and setPingAddresses keep the caller's list object itself, and getPingAddresses
     * hands that same object back, so later changes to the list by either side show in these
     * settings.
     */
    private ArrayList<Double> cNodes;
    /**
     * pingAddresses is null until set, so getPingAddresses returns null rather than an empty list
     * for a config that never supplied addresses.
     */
    private ArrayList<String> pingAddresses;
    /**
     * The ping count, interval and timeout are plain ints that read 0 until set; this class fixes
     * no unit for them.
     */
    private int pingCount;
    private int pingInterval;
    private String sdkResVersion;
    private int pingTimeout;

    /**
     * Only playerInfo is set here; every other field keeps its initializer or default until
     * AdConfig's parsing calls the setters.
     */
    public AdSettings(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * How long a shown play icon stays before its click is preloaded, in milliseconds
     * ("playicon_time").
     */
    public long getPlayIconTime() {
        return playIconTime;
    }

    public void setPlayIconTime(long playIconTime) {
        this.playIconTime = playIconTime;
    }

    public void setImageExpiryTime(String imageExpiryTime) {
        this.imageExpiryTime = imageExpiryTime;
    }

    /**
     * How many hours the config is cached before it is pulled again ("config_pred").
     */
    public int getConfigPred() {
        // configPred is in hours, so 24 means the cached config is used for a day before a new
        // pull.
        return configPred;
    }

    public void setConfigPred(int configPred) {
        this.configPred = configPred;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setFixedCount(int fixedCount) {
        this.fixedCount = fixedCount;
    }

    public void setOfferPred(double offerPred) {
        this.offerPred = offerPred;
    }

    /**
     * The most shows of one campaign within the capping window ("imp_freq").
     */
    public int getImpressionFrequency() {
        return impressionFrequency;
    }

    public void setImpressionFrequency(int impressionFrequency) {
        this.impressionFrequency = impressionFrequency;
    }

    /**
     * The length of the capping window, in hours ("imp_unit").
     */
    public float getImpressionUnit() {
        return impressionUnit;
    }

    public void setImpressionUnit(float impressionUnit) {
        this.impressionUnit = impressionUnit;
    }

    public void setInitOfferEnabled(boolean initOfferEnabled) {
        this.initOfferEnabled = initOfferEnabled;
    }

    public String getTgaKey() {
        return tgaKey;
    }

    public void setTgaKey(String tgaKey) {
        this.tgaKey = tgaKey;
    }

    public int getSpsReportCount() {
        return spsReportCount;
    }

    public void setSpsReportCount(int spsReportCount) {
        this.spsReportCount = spsReportCount;
    }

    public void setInterruptVideoShow(String interruptVideoShow) {
        this.interruptVideoShow = interruptVideoShow;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getCrashUrl() {
        return crashUrl;
    }

    public void setCrashUrl(String crashUrl) {
        this.crashUrl = crashUrl;
    }

    /**
     * "1" when the SDK is switched on ("t_switch_type").
     */
    public String getTSwitchType() {
        return tSwitchType;
    }

    public void setTSwitchType(String tSwitchType) {
        this.tSwitchType = tSwitchType;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    /**
     * Whether device info and timing events are reported ("report_data_switch").
     */
    public boolean isReportDataSwitch() {
        return reportDataSwitch;
    }

    public void setReportDataSwitch(boolean reportDataSwitch) {
        this.reportDataSwitch = reportDataSwitch;
    }

    public void setEndCloseTime(int endCloseTime) {
        this.endCloseTime = endCloseTime;
    }

    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    /**
     * The base URL of the end card zips ("template_url").
     */
    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    /**
     * How long a ready offer stays valid, in seconds ("ad_inva_time").
     */
    public int getAdInvalidTime() {
        return adInvalidTime;
    }

    public void setAdInvalidTime(int adInvalidTime) {
        this.adInvalidTime = adInvalidTime;
    }

    public void setPrivacyText(String privacyText) {
        this.privacyText = privacyText;
    }

    /**
     * The regex that finds the Chrome version in the WebView user agent ("ana").
     */
    public String getUaPattern() {
        return uaPattern;
    }

    public void setUaPattern(String uaPattern) {
        this.uaPattern = uaPattern;
    }

    /**
     * The "timeout_len" of the config.
     */
    public int getTimeoutLength() {
        return timeoutLength;
    }

    public void setTimeoutLength(int timeoutLength) {
        this.timeoutLength = timeoutLength;
    }

    public void setMttiToken(String mttiToken) {
        this.mttiToken = mttiToken;
    }

    public void setMttiUrl(String mttiUrl) {
        this.mttiUrl = mttiUrl;
    }

    public void setCtitUrl(String ctitUrl) {
        this.ctitUrl = ctitUrl;
    }

    public void setMttiCtitOpen(boolean mttiCtitOpen) {
        this.mttiCtitOpen = mttiCtitOpen;
    }

    /**
     * The download budget (total app size) of offers queued at once, before the control limit
     * is added ("reward" of "store_config").
     */
    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setPlayIconCloseEnable(int playIconCloseEnable) {
        this.playIconCloseEnable = playIconCloseEnable;
    }

    public void setPlayBannerCloseEnable(int playBannerCloseEnable) {
        this.playBannerCloseEnable = playBannerCloseEnable;
    }

    public String getControlLimit() {
        return controlLimit;
    }

    public void setControlLimit(String controlLimit) {
        this.controlLimit = controlLimit;
    }

    public void setHeadVideo(String headVideo) {
        this.headVideo = headVideo;
    }

    public void setAbNum(int abNum) {
        this.abNum = abNum;
    }

    public void setAbRequestTime(int abRequestTime) {
        this.abRequestTime = abRequestTime;
    }

    public void setAbAgeTime(int abAgeTime) {
        this.abAgeTime = abAgeTime;
    }

    public void setAbSwitch(boolean abSwitch) {
        this.abSwitch = abSwitch;
    }

    public void setAbUrlEncapsulateType(int abUrlEncapsulateType) {
        this.abUrlEncapsulateType = abUrlEncapsulateType;
    }

    public void setAbAdUrl(String abAdUrl) {
        this.abAdUrl = abAdUrl;
    }

    public void setReCloseDelayTime(int reCloseDelayTime) {
        this.reCloseDelayTime = reCloseDelayTime;
    }

    public void setReClickDelayTime(int reClickDelayTime) {
        this.reClickDelayTime = reClickDelayTime;
    }

    /**
     * The fewest recommended offers worth showing ("re_minimum").
     */
    public int getReMinimum() {
        return reMinimum;
    }

    public void setReMinimum(int reMinimum) {
        this.reMinimum = reMinimum;
    }

    public int getPlayIconIntervalTime() {
        return playIconIntervalTime;
    }

    public void setPlayIconIntervalTime(int playIconIntervalTime) {
        this.playIconIntervalTime = playIconIntervalTime;
    }

    /**
     * The minimum seconds between prepares of the play banner (interstitial) placements.
     */
    public int getPlayBannerIntervalTime() {
        return playBannerIntervalTime;
    }

    public void setPlayBannerIntervalTime(int playBannerIntervalTime) {
        this.playBannerIntervalTime = playBannerIntervalTime;
    }

    public int getAppWallIntervalTime() {
        return appWallIntervalTime;
    }

    public void setAppWallIntervalTime(int appWallIntervalTime) {
        this.appWallIntervalTime = appWallIntervalTime;
    }

    public int getRewardIntervalTime() {
        return rewardIntervalTime;
    }

    public void setRewardIntervalTime(int rewardIntervalTime) {
        this.rewardIntervalTime = rewardIntervalTime;
    }

    public void setRetryRequest(int retryRequest) {
        this.retryRequest = retryRequest;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public void setPlText(String plText) {
        this.plText = plText;
    }

    public void setCutscenesType(int cutscenesType) {
        this.cutscenesType = cutscenesType;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setLoadColor(String loadColor) {
        this.loadColor = loadColor;
    }

    public void setLoadTextColor(String loadTextColor) {
        this.loadTextColor = loadTextColor;
    }

    public void setLoadBorderColor(String loadBorderColor) {
        this.loadBorderColor = loadBorderColor;
    }

    public void setCNodes(ArrayList<Double> cNodes) {
        this.cNodes = cNodes;
    }

    public ArrayList<String> getPingAddresses() {
        return pingAddresses;
    }

    public void setPingAddresses(ArrayList<String> pingAddresses) {
        this.pingAddresses = pingAddresses;
    }

    public int getPingCount() {
        return pingCount;
    }

    public void setPingCount(int pingCount) {
        this.pingCount = pingCount;
    }

    public int getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
    }

    public String getSdkResVersion() {
        return sdkResVersion;
    }

    public void setSdkResVersion(String sdkResVersion) {
        this.sdkResVersion = sdkResVersion;
    }

    public int getPingTimeout() {
        return pingTimeout;
    }

    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }
}
