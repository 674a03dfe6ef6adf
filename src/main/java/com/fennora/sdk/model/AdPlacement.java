/*
 * Keeps one placement's fields. The constructor fixes identity, type, switch, reward and ad wall
 * settings and the capping config, none of which has a setter. The play icon fields and the ad
 * wall animation type are filled afterwards through setters and stay 0 or null until then. The
 * reward setting is exposed only as the text flag from getRewardFlag, not as the boolean itself.
 */
package com.fennora.sdk.model;

/**
 * One placement ("pids" entry) of the server config, built by AdConfig. The ad type is "1" for the
 * rewarded ad, "2" for the ad wall and "3" for the play icon; the play icon fields are set only
 * for type "3".
 */
public class AdPlacement {
    private String placementId;
    private String adType;
    private String interType;
    private boolean onSwitch;
    private boolean showReward;
    private String appWallType;
    private int appWallCloseCountDown;
    private int appWallClickEnable;
    private CappingConfig cappingConfig;

    /**
     * These int settings read 0 until their setters run, so a placement that never gets them, such
     * as one not of type "3", reports style and animation 0.
     */
    private int appWallAnimationType;
    private int playIconStyleType;
    private int playIconAnimation;
    private String playIconH5;
    private String playIconMd5;
    private String playIconVersion;
    private String playIconConfig;

    /**
     * Stores each argument as given with no null or range check, so a null cappingConfig comes
     * back as null from getCappingConfig.
     */
    public AdPlacement(String placementId, String adType, String interType, boolean onSwitch,
                       boolean showReward, String appWallType, int appWallCloseCountDown,
                       int appWallClickEnable, CappingConfig cappingConfig) {
        this.placementId = placementId;
        this.adType = adType;
        this.interType = interType;
        this.onSwitch = onSwitch;
        this.showReward = showReward;
        this.appWallType = appWallType;
        this.appWallCloseCountDown = appWallCloseCountDown;
        this.appWallClickEnable = appWallClickEnable;
        this.cappingConfig = cappingConfig;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdType() {
        return adType;
    }

    /**
     * True when the placement's switch ("pid_switch_type") is "1".
     */
    public boolean isOnSwitch() {
        return onSwitch;
    }

    /**
     * "1" when the placement rewards ("show_reward" is "1"), otherwise "0".
     */
    public String getRewardFlag() {
        return showReward ? "1" : "0";
    }

    public String getAppWallType() {
        return appWallType;
    }

    public CappingConfig getCappingConfig() {
        return cappingConfig;
    }

    public void setAppWallAnimationType(int appWallAnimationType) {
        this.appWallAnimationType = appWallAnimationType;
    }

    public int getPlayIconStyleType() {
        return playIconStyleType;
    }

    public void setPlayIconStyleType(int playIconStyleType) {
        this.playIconStyleType = playIconStyleType;
    }

    public int getPlayIconAnimation() {
        return playIconAnimation;
    }

    public void setPlayIconAnimation(int playIconAnimation) {
        this.playIconAnimation = playIconAnimation;
    }

    public String getPlayIconH5() {
        return playIconH5;
    }

    public void setPlayIconH5(String playIconH5) {
        this.playIconH5 = playIconH5;
    }

    public String getPlayIconMd5() {
        return playIconMd5;
    }

    public void setPlayIconMd5(String playIconMd5) {
        this.playIconMd5 = playIconMd5;
    }

    public String getPlayIconVersion() {
        return playIconVersion;
    }

    public void setPlayIconVersion(String playIconVersion) {
        this.playIconVersion = playIconVersion;
    }

    /**
     * The placement's whole "playicon" object as JSON text.
     */
    public String getPlayIconConfig() {
        return playIconConfig;
    }

    /**
     * Stores the JSON text as is; it is not parsed or checked here, so a malformed object is only
     * found by whoever reads it back.
     */
    public void setPlayIconConfig(String playIconConfig) {
        this.playIconConfig = playIconConfig;
    }
}
