/*
 * Builds endpoint URLs by joining a host with a fixed path. The ad, data and crash hosts are
 * looked up on every call from the offer config held by the SenManager singleton. Until a config
 * with settings is present, a built-in host is used, so a URL built before the config loads points
 * at that default. The config URL, the CDN base and the sync URL are fixed and never follow the
 * config.
 */
package com.fennora.sdk.config;

import com.fennora.sdk.sen.SenManager;

public class ApiUrls {
    /**
     * The host comes from the ad_url value parsed into AdSettings, which supplies its own default
     * when the config omits the key.
     */
    private static String getApiHost() {
        String baseHost = "http://ad.adnet.example";
        if (SenManager.getInstance().getOfferConfig() != null && SenManager.getInstance().getOfferConfig
                ().getSettings() != null) {
            baseHost = SenManager.getInstance().getOfferConfig().getSettings().getAdUrl();
        }
        return baseHost;
    }

    /**
     * Example: language "en" and ver "3" give the CDN base followed by "en/config/v3.json". The
     * CDN base already ends with a slash, so none is added before the language.
     */
    public static String getConfigUrl(String language, String ver) {
        return getCdnBaseUrl() + language + "/" + "config" + "/v" + ver + ".json";
    }

    public static String getIgeDistUrl() {
        return getApiHost() + "/igedist3";
    }

    public static String getCheckFgeUrl() {
        return getApiHost() + "/checkfgeAndDist";
    }

    /**
     * Same lookup as getApiHost, but it reads the data_url value from the loaded settings.
     */
    private static String getDataHost() {
        String baseHost = "http://data.adnet.example";
        if (SenManager.getInstance().getOfferConfig() != null && SenManager.getInstance().getOfferConfig
                ().getSettings() != null) {
            baseHost = SenManager.getInstance().getOfferConfig().getSettings().getDataUrl();
        }
        return baseHost;
    }

    public static String getOfferUrl() {
        return getApiHost() + "/v6/getoffer";
    }

    /**
     * Resolves to the same path as getOfferUrl on the same host.
     */
    public static String getOfferAltUrl() {
        return getApiHost() + "/v6/getoffer";
    }

    public static String getRecoverUrl() {
        return getApiHost() + "/v6/recover";
    }

    public static String getEventUrl() {
        return getDataHost() + "/event";
    }

    public static String getInitOfferUrl() {
        return getApiHost() + "/initoffer";
    }

    public static String getDeviceUrl() {
        return getDataHost() + "/device";
    }

    public static String getBonusUrl() {
        return getDataHost() + "/bonus";
    }

    public static String getRenderedUrl() {
        return getDataHost() + "/rendered";
    }

    public static String getViewedUrl() {
        return getDataHost() + "/viewed";
    }

    public static String getInterruptUrl() {
        return getDataHost() + "/v2/interrupt";
    }

    public static String getWallCreativeUrl() {
        return getApiHost() + "/wallcreative";
    }

    public static String getWholeInstallUrl() {
        return getDataHost() + "/install/whole";
    }

    public static String getIncrementalInstallUrl() {
        return getDataHost() + "/install/incremental";
    }

    private static String getCrashHost() {
        String baseHost = "http://crash.adnet.example";
        if (SenManager.getInstance().getOfferConfig() != null && SenManager.getInstance().getOfferConfig
                ().getSettings() != null) {
            baseHost = SenManager.getInstance().getOfferConfig().getSettings().getCrashUrl();
        }
        return baseHost;
    }

    /**
     * appId is inserted as given, without encoding, between "/v4/" and "/crash.php".
     */
    public static String getCrashUrl(String appId) {
        return getCrashHost() + "/v4/" + appId + "/crash.php";
    }

    /**
     * Fixed host that ignores the loaded config.
     */
    public static String getSyncDataUrl() {
        return "http://tad.adnet.example/sync_data";
    }

    /**
     * Does not use material_url from the config, even though AdConfig parses that value into
     * settings.
     */
    private static String getCdnBaseUrl() {
        return "http://cdn.adnet.example/developer/android/";
    }
}
