/*
 * Turns a JSON config response into an AdSettings object, a list of ad placements, app-wall coin
 * entries and cutscene videos. The first constructor parses the text and calls parseConfig.
 * parseConfig reads everything under the "data" object, fills the collections and builds settings
 * last. Along the way it also writes some values to shared preferences, AdStatStore and
 * CappingManager. The copy constructor clones the JSON and the collections but shares the settings
 * and the model objects. Callers check isValid before use, because a failed parse leaves settings
 * null instead of throwing.
 */
package com.fennora.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.AdSettings;
import com.fennora.sdk.model.AppWallCoin;
import com.fennora.sdk.model.CappingConfig;
import com.fennora.sdk.model.CappingType;
import com.fennora.sdk.model.CommentBean;
import com.fennora.sdk.model.CutsceneVideo;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.CappingManager;
import com.fennora.sdk.sen.video.PlayerInfo;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkPreferences;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    private Context context;
    private String appKey;
    private String appId;
    private AdSettings settings;
    private SdkInfo sdkInfo;
    /**
     * Kept so that toString and the copy constructor can reproduce the raw response; it is null
     * only after malformed input.
     */
    private JSONObject json;

    /**
     * Filled only when the cutscenes type is 3, with exactly two entries keyed by orientation 1
     * and 2.
     */
    private HashMap<Integer, CutsceneVideo> cutsceneVideos;
    private ArrayList<AppWallCoin> appWallCoins;
    /**
     * Holds only non-null placements, in the order of the "pids" array.
     */
    private ArrayList<AdPlacement> pidConfigs;

    /**
     * content may be null or empty, which parses as an empty object that isValid later rejects;
     * appKey and appId become "" when empty.
     */
    public AdConfig(Context context, String appKey, String appId, String content) {
        // the config carries keys and tokens, so only its size is logged
        SenLogger.d("CONFIG", "jsonData length: " + (content == null ? 0 : content.length()));
        // Must be assigned before parseConfig runs, because the preference write and the capping
        // step inside it read this field rather than the ctx argument.
        this.context = context;
        // The collections are created before parsing so that parseConfig can append to them, and
        // they stay empty, not null, if the JSON is rejected.
        pidConfigs = new ArrayList<>();
        appWallCoins = new ArrayList<>();
        cutsceneVideos = new HashMap<>();

        try {
            if (TextUtils.isEmpty(content)) {
                json = new JSONObject();
            } else {
                // Only this line can throw JSONException into the catch below, since parseConfig
                // swallows its own errors. On malformed text json and settings stay null, and
                // appKey and appId are left unset.
                json = new JSONObject(content);
            }
            parseConfig(context);

            this.appKey = TextUtils.isEmpty(appKey) ? "" : appKey;
            this.appId = TextUtils.isEmpty(appId) ? "" : appId;
        } catch (JSONException e) {
            e.printStackTrace();

            resetState();
        }
    }

    /**
     * The JSON is deep-copied by round-tripping through its string form. The three collections are
     * new containers holding the same element objects. settings and sdkInfo are the same instances
     * as in old, so a change to a setting through one config is seen by the other.
     */
    public AdConfig(AdConfig old) {
        try {
            this.context = old.getContext();
            // If old.json is null because old was built from malformed text, this line throws and
            // the catch runs, leaving only context set and every other field null.
            json = new JSONObject(old.json.toString());

            appKey = old.appKey;
            appId = old.appId;
            settings = old.getSettings();
            sdkInfo = old.getSdkInfo();
            pidConfigs = new ArrayList<>(old.getPidConfigs());
            appWallCoins = new ArrayList<>(old.getAppWallCoins());
            cutsceneVideos = new HashMap<>(old.getCutsceneVideos());
        } catch (Exception e) {
            e.printStackTrace();

            resetState();
        }

    }

    @Override
    public String toString() {
        return json.toString();
    }


    /**
     * True only when the response has "data", carries "state" or "code" whose string value is "1",
     * and parsing got far enough to build settings. Example: {"code":"1","data":{}} passes,
     * because parseConfig builds settings from defaults. {"state":"0","code":"1","data":{...}}
     * also passes, since either key may carry the 1.
     */
    public boolean isValid() {
        boolean valid = json != null && (json.has("state") || json.has("code")) && json.has("data") && (TextUtils
                .equals(json.optString("state", ""), "1") || TextUtils.equals(json.optString("code",
                "")
                , "1"));
        // settings is null when content was malformed or when parseConfig threw before it created
        // settings, so this check also rejects a partial parse.
        valid &= settings != null;

        return valid;
    }

    /**
     * Everything runs inside one catch-all, so the first exception silently stops the rest: values
     * already stored stay and later ones are skipped. Placements and coins are collected before
     * settings is created, so a failure in between can leave placements filled while settings is
     * null.
     */
    private void parseConfig(Context ctx) {
        try {
            // When "data" is missing or is not an object, dataObj is null and the next dereference
            // throws. Nothing is then parsed and settings stays null.
            JSONObject dataObj = optChild(json, "data");
            JSONObject playerInfo = optChild(dataObj, "player");

            // pid config
            JSONArray pids = dataObj.optJSONArray("pids");
            JSONObject pid;

            if (pids != null) {
                for (int i = 0; i < pids.length(); i++) {
                    pid = pids.optJSONObject(i);
                    AdPlacement bean = parsePidConfig(dataObj, pid);
                    if (bean != null) {
                        pidConfigs.add(bean);
                    }
                }
            }

            // player
            PlayerInfo player = null;
            // When "player" is absent, player stays null and is passed as null to the AdSettings
            // constructor.
            if (playerInfo != null) {
                player = new PlayerInfo();
                player.md5 = playerInfo.optString("player_md5", "");
                player.version = playerInfo.optInt("player_version", -1);
                player.url = playerInfo.optString("player_url", "");

            }

            // general config
            String tgaKey = dataObj.optString("tga_key", "");
            int spsReportCount = dataObj.optInt("sps_report_count", 1);

            String sdkResVer = dataObj.optString("sdk_res_ver", "-1");
            int pingTimeout = dataObj.optInt("ping_timeout", 200);
            // Clamps the timeout to at least 200: a configured 150 becomes 200, while 500 is kept.
            pingTimeout = pingTimeout < 200 ? 200 : pingTimeout;

            String initSwitchType = dataObj.optString("Init_switch_type", "1");//值为1表示启用
            String imageExpiryTime = dataObj.optString("imageExpiryTime", "604800");//图片的过期时间
            String adBaseUrl = dataObj.optString("ad_url", "http://ad.adnet.example/");// HostUrl的广告Url
            String dataBaseUrl = dataObj.optString("data_url", "http://data.adnet.example/");// HostUrl的数据Url
            String crashUrl = dataObj.optString("c_url", "http://crash.adnet.example");// 错误日志上传地址
            String materialUrl = dataObj.optString("material_url", "http://cdn.adnet.example/developer/android/");// 跟素材相关
            String templateUrl = dataObj.optString("template_url", "http://cdn.adnet.example/sdk/template/");// 跟模板相关
            int configPred = dataObj.optInt("config_pred", 4);
            double offerPred = dataObj.optDouble("offer_pred", 1);
            int pingCount = dataObj.optInt("ping_count", 4);// ping次数
            long playIconTime = dataObj.optLong("playicon_time", 2000);

            int impressionFrequency = dataObj.optInt("imp_freq", 20);
            int cacheSize = dataObj.optInt("cache_size", 20);

            int adInvalidTime = dataObj.optInt("ad_inva_time", 3600);

            int endCloseTime = dataObj.optInt("end_close_time", 1);

            String impressionUnitText = dataObj.optString("imp_unit", "4.0");

            String privacyText = dataObj.optString("privacy_text", "http://cdn.adnet.example/sdk/policy.html");//隐私政策

            String isDebug = dataObj.optString("debug", "1");

            String tSwitchType = dataObj.optString("t_switch_type", "1");

            boolean isDisplay = dataObj.optBoolean("is_display", true);

            boolean reportDataSwitch = dataObj.optBoolean("report_data_switch", true);

            // Fallback regular expression for a Chrome token and version in a user agent; the
            // config may replace it under "ana".
            String uaPattern = dataObj.optString("ana", "((?:Headless)?(Chrome|chrome))(?:\\)?;?)(?:(?:[:/ ])([0-9A-Z" +
                            ".]+)|/(?:[A-Z]*))");

            String mtti_token = dataObj.optString("mtti_token", "");
            String mtti_url = dataObj.optString("mtti_url", "http://ad.adnet.example/im");
            String ctit_url = dataObj.optString("ctit_url", "http://ad.adnet.example/ic");
            boolean mtti_isopen = dataObj.optBoolean("mtti_ctit_isopen", true);

            String interrupt_video_show = dataObj.optString("interrupt_video_show", "0");//是否开启打断视频监听

            // This runs before settings is built. A non-numeric "imp_unit" throws
            // NumberFormatException here, leaves settings null and so makes isValid false. The
            // default "4.0" gives 4.0f.
            float impressionUnit = Float.parseFloat(impressionUnitText);

            JSONArray cNode = dataObj.optJSONArray("c_node");
            JSONArray pingAddress = dataObj.optJSONArray("ping_address");
            int pingInterval = dataObj.optInt("ping_interval", 300);

            // ad config
            JSONObject igeConfig = optChild(dataObj, "ige");
            JSONObject store_config = optChild(dataObj, "store_config");
            JSONObject ab_config = optChild(dataObj, "ab");// ab测试配置

            // Unlike store_config, ab and re, this block has no else branch, so when it is absent
            // the four interval setters are never called.
            JSONObject intervalTimeSwitch = optChild(dataObj, "Interval_time");

            //下载按钮文字颜色
            JSONObject downloadCol = optChild(dataObj, "downlaod_col");
            JSONObject popUpDisplay = optChild(dataObj, "pop_up");
            JSONObject unavailablePopUpDisplay = optChild(dataObj, "unavaiab_pop_up");

            // 一些功能配置
            JSONObject cutscenesConfig = optChild(dataObj, "cutscenes");//cutscenes_type 为3时是视频
            JSONObject reObject = optChild(dataObj, "re");// Rewards 奖励

            // Entries that are not objects yield null from parseAppWallCoin and are skipped, so
            // the list may be shorter than the array.
            JSONArray coins = dataObj.optJSONArray("appwall_ani");
            JSONObject coinObj = null;
            if (coins != null) {
                for (int i = 0; i < coins.length(); i++) {
                    coinObj = coins.optJSONObject(i);
                    AppWallCoin bean = parseAppWallCoin(dataObj, coinObj);
                    if (bean != null) {
                        appWallCoins.add(bean);
                    }
                }
            }
            // 评论
            JSONObject comments = optChild(dataObj, "comments");

            // settings is created only after all the top-level values above were read without an
            // exception; the setters below then run on it in order.
            settings = new AdSettings(player);
            settings.setPlayIconTime(playIconTime);
            settings.setImageExpiryTime(imageExpiryTime);
            settings.setConfigPred(configPred);
            settings.setCacheSize(cacheSize);
            // Fixed at 30 and not read from the JSON.
            settings.setFixedCount(30);
            settings.setOfferPred(offerPred);
            settings.setImpressionFrequency(impressionFrequency);
            settings.setImpressionUnit(impressionUnit);
            // Enabled only for the exact string "1"; "0", "true" or any other value disables it.
            settings.setInitOfferEnabled(TextUtils.equals(initSwitchType, "1"));
            settings.setTgaKey(tgaKey);
            settings.setSpsReportCount(spsReportCount);
            settings.setInterruptVideoShow(interrupt_video_show);

            // The tga key is also written to preferences under "tgaKey", so it outlives this
            // object. It is written on every successful parse, with "" when absent.
            SdkPreferences.putString(context, "tgaKey", tgaKey);

            settings.setAdUrl(adBaseUrl);
            settings.setCrashUrl(crashUrl);
            settings.setTSwitchType(tSwitchType);
            settings.setDisplay(isDisplay);
            settings.setReportDataSwitch(reportDataSwitch);
            settings.setEndCloseTime(endCloseTime);
            settings.setMaterialUrl(materialUrl);
            settings.setTemplateUrl(templateUrl);
            settings.setDataUrl(dataBaseUrl);
            settings.setAdInvalidTime(adInvalidTime);
            settings.setPrivacyText(privacyText);
            settings.setUaPattern(uaPattern);
            settings.setTimeoutLength(dataObj.optInt("timeout_len", 8));
            settings.setMttiToken(mtti_token);
            settings.setMttiUrl(mtti_url);
            settings.setCtitUrl(ctit_url);
            settings.setMttiCtitOpen(mtti_isopen);
            // The fallback values in the else branch match the per-key defaults, so a missing
            // object and an object lacking a key give the same result.
            if ( store_config!=null ) {

                String reward_amount = store_config.optString("reward", "30");
                int playIconCloseEnable = store_config.optInt("playicon", 1);
                int playBannerCloseEnable = store_config.optInt("playbanner", 1);
                String headVideo = store_config.optString("headVideo", "10");
                String control_limit = store_config.optString("control_limit", "0");

                settings.setRewardAmount(reward_amount);
                settings.setPlayIconCloseEnable(playIconCloseEnable);
                settings.setPlayBannerCloseEnable(playBannerCloseEnable);
                settings.setControlLimit(control_limit);
                settings.setHeadVideo(headVideo);
            } else {
                settings.setRewardAmount("30");
                settings.setPlayIconCloseEnable(1);
                settings.setPlayBannerCloseEnable(1);
                settings.setControlLimit("0");
                settings.setHeadVideo("10");
            }

            // ab配置
            if ( ab_config!=null ) {
                int ab_num = ab_config.optInt("ab_num", 5);
                int ab_reqt = ab_config.optInt("ab_reqt", 300000);
                int ab_agetime = ab_config.optInt("ab_agetime", 1800000);
                boolean ab_switch = ab_config.optBoolean("ab_switch", true);
                int ab_urlencapsulate_type = ab_config.optInt("ab_urlencapsulate_type", 1);
                String ab_ad_url = ab_config.optString("ab_ad_url", "http://ab.adnet.example/t/i");

                settings.setAbNum(ab_num);
                settings.setAbRequestTime(ab_reqt);
                settings.setAbAgeTime(ab_agetime);
                settings.setAbSwitch(ab_switch);
                settings.setAbUrlEncapsulateType(ab_urlencapsulate_type);
                settings.setAbAdUrl(ab_ad_url);
            } else {
                settings.setAbNum(5);
                settings.setAbRequestTime(300000);
                settings.setAbAgeTime(1800000);
                settings.setAbSwitch(true);
                settings.setAbUrlEncapsulateType(1);
                settings.setAbAdUrl("http://ab.adnet.example/t/i");
            }

            // Defaults of 1, 3 and 1 apply whether the "re" object or a single key is missing.
            if (reObject!=null) {
                int closeDelayTime = reObject.optInt("re_close_delay_time", 1);

                int clickDelayTime = reObject.optInt("re_click_delay_time", 3);

                int re_minimum = reObject.optInt("re_minimum", 1);

                settings.setReCloseDelayTime(closeDelayTime);
                settings.setReClickDelayTime(clickDelayTime);
                settings.setReMinimum(re_minimum);
            } else {
                settings.setReCloseDelayTime(1);
                settings.setReClickDelayTime(3);
                settings.setReMinimum(1);
            }

            if (intervalTimeSwitch != null) {
                int playicon_interval_time = intervalTimeSwitch.optInt("playicon_Interval_time", 60);
                int playbanner_interval_time = intervalTimeSwitch.optInt("playbanner_Interval_time", 10);
                int appwall_interval_time = intervalTimeSwitch.optInt("appwall_interval_time", 20);

                int rewarded_interval_time = intervalTimeSwitch.optInt("reward_interval_time", 5);

                settings.setPlayIconIntervalTime(playicon_interval_time);
                settings.setPlayBannerIntervalTime(playbanner_interval_time);
                settings.setAppWallIntervalTime(appwall_interval_time);
                settings.setRewardIntervalTime(rewarded_interval_time);
            }

            settings.setRetryRequest(dataObj.optInt("retryRequest", 0));
            // Comment timings are kept as strings and default to 3000, 2500 and 2500 whether the
            // object or a key is missing.
            CommentBean commentBean = new CommentBean();
            if (comments != null) {
                //评论配置信息
                String com_delay_time = comments.optString("com_delay_time", "3000");
                String com_show_time = comments.optString("com_show_time", "2500");
                String com_switch_time = comments.optString("com_switch_time", "2500");

                commentBean.setCom_delay_time(com_delay_time);
                commentBean.setCom_show_time(com_show_time);
                commentBean.setCom_switch_time(com_switch_time);
            } else {
                //评论配置信息
                commentBean.setCom_delay_time("3000");
                commentBean.setCom_show_time("2500");
                commentBean.setCom_switch_time("2500");
            }
            settings.setCommentBean(commentBean);
            if (igeConfig != null) {
                // optString without a fallback yields "" when pl_text is absent.
                settings.setPlText(igeConfig.optString("pl_text"));
            }

            if (downloadCol != null) {
                // Colors and pop-up texts go to AdStatStore with the ctx argument rather than into
                // settings. Each of these three calls is made only when its object is present.
                AdStatStore.setDownloadColors(
                        ctx,
                        downloadCol.optString("pl_text_col"),
                        downloadCol.optString("pl_text_bac_col"));
            }

            if (popUpDisplay != null) {
                AdStatStore.setPopUpTexts(
                        ctx,
                        popUpDisplay.optString("marked_words_up"),
                        popUpDisplay.optString("marked_words_down"),
                        popUpDisplay.optString("marked_text"),
                        popUpDisplay.optString("marked_button_up"),
                        popUpDisplay.optString("marked_button_down"));
            }

            if (unavailablePopUpDisplay != null) {
                AdStatStore.setUnavailablePopUpTexts(
                        ctx,
                        unavailablePopUpDisplay.optString("unavaiab_marked_words_up"),
                        unavailablePopUpDisplay.optString("unavaiab_marked_words_down"),
                        unavailablePopUpDisplay.optString("unavaiab_marked_text"));
            }

            if (cutscenesConfig != null) {

                // The four color values are stored for any cutscenes type; only type 3 also builds
                // the video entries.
                int cutscenes_type = cutscenesConfig.optInt("cutscenes_type", 0);
                settings.setCutscenesType(cutscenes_type);

                String back_color_value = cutscenesConfig.optString("back_color_value", "#FFCD00");//页面背景颜色
                String load_color_value = cutscenesConfig.optString("load_color_value", "#FA0460");//进度条颜色
                String load_text_color_value = cutscenesConfig.optString("load_text_color_value",
                        "#FFFFFF");
                String load_border_color_value = cutscenesConfig.optString("load_border_color_value",
                        "#FFFFFF");
                settings.setBackColor(back_color_value);
                settings.setLoadColor(load_color_value);
                settings.setLoadTextColor(load_text_color_value);
                settings.setLoadBorderColor(load_border_color_value);

                // 视频类型
                if (cutscenes_type==3) {
                    CutsceneVideo bean = new CutsceneVideo();
                    bean.setOrientation(1);
                    bean.setVideoUrl(cutscenesConfig.optString("cuts_por_video_url", ""));
                    bean.setVideoMd5(cutscenesConfig.optString("cuts_por_video_md5", ""));

                    cutsceneVideos.put(1, bean);

                    bean = new CutsceneVideo();
                    bean.setOrientation(2);
                    bean.setVideoUrl(cutscenesConfig.optString("cuts_land_video_url", ""));
                    bean.setVideoMd5(cutscenesConfig.optString("cuts_land_video_md5", ""));

                    cutsceneVideos.put(2, bean);
                }
            }

            // optDouble yields NaN for entries that are not numbers, so such entries become NaN in
            // the list rather than being skipped.
            if (cNode != null) {
                ArrayList<Double> nodeList = new ArrayList<>();
                for (int i = 0; i < cNode.length(); i++) {
                    nodeList.add(cNode.optDouble(i));
                }
                settings.setCNodes(nodeList);
            }

            if (pingAddress != null) {
                ArrayList<String> listPingAddress = new ArrayList<>();
                for (int i = 0; i < pingAddress.length(); i++) {
                    // Null entries become "" and non-string entries their string form, so nothing
                    // is dropped from the list.
                    listPingAddress.add(pingAddress.optString(i));
                }
                settings.setPingAddresses(listPingAddress);
            }
            // Ping count, interval, resource version and the clamped timeout are set last, so any
            // earlier exception leaves them unset.
            settings.setPingCount(pingCount);
            settings.setPingInterval(pingInterval);
            settings.setSdkResVersion(sdkResVer);
            settings.setPingTimeout(pingTimeout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null only when coinObj is null; a missing URL or MD5 becomes "" and a missing
     * animation type becomes 0.
     */
    private AppWallCoin parseAppWallCoin(JSONObject dataObj, JSONObject coinObj) {
        String coinUrl;
        String coinMd5;
        int animationType;
        AppWallCoin coin = null;
        if (coinObj != null) {
            coinUrl = coinObj.optString("appwall_coin_url");
            coinMd5 = coinObj.optString("appwall_coin_md5");
            animationType = coinObj.optInt("appwall_animation_type", 0);
            coin = new AppWallCoin();
            coin.setAnimationType(animationType);
            coin.setCoinUrl(coinUrl);
            coin.setCoinMd5(coinMd5);
        }
        return coin;
    }

    /**
     * Builds one placement from its JSON entry, or returns null when the entry is not an object.
     * Defaults are enabled, reward shown, 8 shows per day, close countdown 0 and wall_close_time
     * 3.
     */
    private AdPlacement parsePidConfig(JSONObject dataObject, JSONObject pidObj) {
        String pidSwitch;
        String showReward;
        String frequencyType;
        String pidType;

        int frequency;
        String pid;
        String appWallType;
        String interType;

        int appwallCloseCountDown;
        int appwallClickEnable;
        int appwallAnimationType;
        CappingConfig frequencyLimit;
        AdPlacement pidConfig = null;
        if (pidObj != null) {
            pidSwitch = pidObj.optString("pid_switch_type", "1");
            showReward = pidObj.optString("show_reward", "1");
            frequencyType = pidObj.optString("pid_unit", CappingType.PER_DAY.value);
            frequency = pidObj.optInt("pid_freq", 8);
            pid = pidObj.optString("placement_id", "");
            pidType = pidObj.optString("pid_type", "");
            appWallType = pidObj.optString("appwall_type", "1");
            // Read from the top-level data object, so every placement gets the same value.
            interType = dataObject.optString("t_switch_type", "1");
            appwallCloseCountDown = pidObj.optInt("close_delay_time", 0);
            appwallClickEnable = pidObj.optInt("wall_close_time", 3);
            appwallAnimationType = pidObj.optInt("appwall_animation_type", 0);

            // Any pid_unit other than the per-day value, including an empty string, selects
            // per-hour capping. Example: an entry without pid_unit and pid_freq gets PER_DAY with
            // a limit of 8.
            CappingType cappingType = CappingType.PER_DAY;
            if (!TextUtils.equals(frequencyType, CappingType.PER_DAY.value)) {
                cappingType = CappingType.PER_HOUR;
            }
            frequencyLimit = buildFrequency(cappingType, frequency);
            pidConfig = new AdPlacement(
                    pid,
                    pidType,
                    interType,
                    TextUtils.equals(pidSwitch, "1"),
                    TextUtils.equals(showReward, "1"),
                    appWallType,
                    appwallCloseCountDown,
                    appwallClickEnable,
                    frequencyLimit);
            pidConfig.setAppWallAnimationType(appwallAnimationType);

            int defaultAnimation = 0;

            JSONObject playIcon = new JSONObject();
            // pid_type 3 是 playicon
            if (TextUtils.equals(pidType, "3")) {
                playIcon = pidObj.optJSONObject("playicon");

                // Style data is read only for type "3" placements whose "playicon" is an object
                // and whose entry has more than one key; otherwise the play-icon setters are not
                // called. The raw play-icon JSON is also stored as text.
                if (playIcon != null && pidObj.length() > 1) {
                    int defaultStyleType = 1;
                    int style_type = playIcon.optInt("play_icon_style_type", defaultStyleType);
                    int animation_type = playIcon.optInt("playicon_animation", defaultAnimation);
                    String playicon_h5 = playIcon.optString("playicon_h5", "");
                    String playicon_md5 = playIcon.optString("playicon_md5", "");
                    String playicon_version = playIcon.optString("playicon_version", "");
                    pidConfig.setPlayIconStyleType(style_type);
                    pidConfig.setPlayIconAnimation(animation_type);
                    pidConfig.setPlayIconH5(playicon_h5);
                    pidConfig.setPlayIconMd5(playicon_md5);
                    pidConfig.setPlayIconVersion(playicon_version);
                    pidConfig.setPlayIconConfig(playIcon.toString());
                }
            }

            // CappingManager receives the field context, so that field must already be set when
            // parsing runs.
            if (frequencyLimit != null) {
                CappingManager.applyCappingConfig(context, pidConfig);
            }
        }

        return pidConfig;
    }

    /**
     * The limit is always built as enabled. maxShows is passed through unchecked, so 0 or a
     * negative pid_freq reaches the builder as is.
     */
    private CappingConfig buildFrequency(CappingType type, int maxShows) {
        CappingConfig.FrequencyLimitBuilder builder = new CappingConfig.FrequencyLimitBuilder();
        builder.setLimit(true, type, maxShows);

        return builder.build();
    }

    /**
     * Returns null when parent is null, when the key is absent or when its value is not a JSON
     * object. This lets lookups under a missing "data" object chain without a separate null check.
     */
    private JSONObject optChild(JSONObject parent, String key) {
        return parent != null ? parent.optJSONObject(key) : null;
    }

    private void resetState() {
    }

    /**
     * The getters return the live instances, not copies, so changing a returned list changes this
     * config; the copy constructor gives independent lists.
     */
    public AdSettings getSettings() {
        return settings;
    }

    public SdkInfo getSdkInfo() {
        return sdkInfo;
    }

    /**
     * sdkInfo is never filled by parsing; it is only set here or taken from another config by the
     * copy constructor.
     */
    public void setSdkInfo(SdkInfo sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public HashMap<Integer, CutsceneVideo> getCutsceneVideos() {
        return cutsceneVideos;
    }

    public ArrayList<AppWallCoin> getAppWallCoins() {
        return appWallCoins;
    }

    public ArrayList<AdPlacement> getPidConfigs() {
        return pidConfigs;
    }

    /**
     * Private; the copy constructor uses it to read the other config's context.
     */
    private Context getContext() {
        return context;
    }
}
