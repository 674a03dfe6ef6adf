package com.fennora.sdk.sen;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.utils.SenLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's saved state, kept in one SharedPreferences file: the per-placement uuids, the GDPR
 * flag, the user agent, the config and style caches, the MD5s of cached creatives, the capping
 * counters and the other flags its callers save and read.
 */
public class AdStatStore {
    private static final String TAG = "AdStatStore";
    private static final String PREFS_NAME = "sen_ad_stat";

    private static final String KEY_UUID = "uuid_";
    private static final String KEY_LAST_SHOW_TIME = "last_show_time_";
    private static final String KEY_LAST_IMPRESSION = "last_impression";
    private static final String KEY_GDPR_OPEN = "gdpr_open";
    private static final String KEY_USER_AGENT = "user_agent";
    private static final String KEY_SDK_PARAMS = "sdk_params";
    private static final String KEY_CONFIG_CACHE = "config_cache_";
    private static final String KEY_CONFIG_EXPIRE = "config_expire_";
    private static final String KEY_OFFER_STYLES_CACHE = "offer_styles_cache_";
    private static final String KEY_IGE_TYPE = "ige_type";
    private static final String KEY_PENDING_EVENTS = "pending_events";
    private static final String KEY_JUMP_URL = "jump_url";
    private static final String KEY_PLAY_ICON_MD5 = "play_icon_md5_";
    private static final String KEY_ENDCARD_MD5 = "endcard_md5_";
    private static final String KEY_COIN_MD5 = "coin_md5_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The uuid of the current prepare/show of one placement. The type is the ad kind: 0 rewarded
     * ad, 1 ad wall, 2 play icon.
     */
    public static void saveUuid(Context context, int type, String placementId, String uuid) {
        putString(context, KEY_UUID + type + "_" + placementId, uuid);
    }

    /** The uuid saved by saveUuid for this type and placement, or "" when none is saved. */
    public static String getUuid(Context context, int type, String placementId) {
        return getString(context, KEY_UUID + type + "_" + placementId, "");
    }

    /** Epoch millis of the placement's last successful offer request, 0 when there was none. */
    public static long getLastShowTime(Context context, String placementId) {
        return getLong(context, KEY_LAST_SHOW_TIME + placementId, 0L);
    }

    /** Saves the time that getLastShowTime reads for this placement. */
    public static void saveTimestamp(Context context, String placementId, long time) {
        putLong(context, KEY_LAST_SHOW_TIME + placementId, time);
    }

    /** The id of the last shown ad, sent with the next offer request; "" after it was cleared. */
    public static String getLastImpression(Context context) {
        return getString(context, KEY_LAST_IMPRESSION, "");
    }

    public static void saveLastImpression(Context context, String impression) {
        putString(context, KEY_LAST_IMPRESSION, impression);
    }

    public static void saveGdprOpen(Context context, boolean open) {
        putBoolean(context, KEY_GDPR_OPEN, open);
    }

    public static boolean isGdprOpen(Context context) {
        return getBoolean(context, KEY_GDPR_OPEN, false);
    }

    /** The "gdpr" request value: 1 while GDPR is open, otherwise 0. */
    public static int getGdprStatus(Context context) {
        return isGdprOpen(context) ? 1 : 0;
    }

    /** Reports and stats may be sent only while GDPR is not open. */
    public static boolean canReport(Context context) {
        return !isGdprOpen(context);
    }

    public static void saveUserAgent(Context context, String userAgent) {
        putString(context, KEY_USER_AGENT, userAgent);
    }

    /** The WebView user agent saved at init, or "" before it is known. */
    public static String getUserAgent(Context context) {
        return getString(context, KEY_USER_AGENT, "");
    }

    /** Keeps a copy of the shared request parameters for requests made before they are set. */
    public static void saveSdkParams(Context context, JSONObject params) {
        putString(context, KEY_SDK_PARAMS, params.toString());
    }

    /** The parameters saved by saveSdkParams, or an empty object when none are saved. */
    public static JSONObject getBaseParams(Context context) {
        String saved = getString(context, KEY_SDK_PARAMS, "");
        if (!TextUtils.isEmpty(saved)) {
            try {
                return new JSONObject(saved);
            } catch (JSONException e) {
                SenLogger.e(TAG, "saved sdk params are not valid json");
            }
        }
        return new JSONObject();
    }

    public static void saveConfigCache(Context context, String appKey, String config) {
        putString(context, KEY_CONFIG_CACHE + appKey, config);
    }

    public static String getConfigCache(Context context, String appKey) {
        return getString(context, KEY_CONFIG_CACHE + appKey, "");
    }

    public static void setConfigExpireTime(Context context, String appKey, long expireAt) {
        putLong(context, KEY_CONFIG_EXPIRE + appKey, expireAt);
    }

    /** Epoch millis when the cached config of this key expires, 0 when none is cached. */
    public static long getConfigExpireTime(Context context, String appKey) {
        return getLong(context, KEY_CONFIG_EXPIRE + appKey, 0L);
    }

    /** The raw ad wall style response of this app key. */
    public static void saveOfferStylesCache(Context context, String appKey, String styles) {
        putString(context, KEY_OFFER_STYLES_CACHE + appKey, styles);
    }

    public static String getOfferStylesCache(Context context, String appKey) {
        return getString(context, KEY_OFFER_STYLES_CACHE + appKey, "");
    }

    /** The ige type the server gave for this device. */
    public static void saveIgeType(Context context, int igeType) {
        putInt(context, KEY_IGE_TYPE, igeType);
    }

    /** The saved ige type, -1 while the server has not given one. */
    public static int getSupportIgeType(Context context) {
        return getInt(context, KEY_IGE_TYPE, -1);
    }

    public static boolean hasPendingEvents(Context context) {
        return getBoolean(context, KEY_PENDING_EVENTS, false);
    }

    public static void resetPendingEvents(Context context) {
        putBoolean(context, KEY_PENDING_EVENTS, false);
    }

    public static void saveJumpUrl(Context context, String url) {
        putString(context, KEY_JUMP_URL, url);
    }

    public static void savePlayIconMd5(Context context, String key, String md5) {
        putString(context, KEY_PLAY_ICON_MD5 + key, md5);
    }

    public static String getPlayIconMd5(Context context, String key) {
        return getString(context, KEY_PLAY_ICON_MD5 + key, "");
    }

    public static void saveEndcardMd5(Context context, String endcardId, String md5) {
        putString(context, KEY_ENDCARD_MD5 + endcardId, md5);
    }

    public static String getEndcardMd5(Context context, String endcardId) {
        return getString(context, KEY_ENDCARD_MD5 + endcardId, "");
    }

    public static void saveCoinMd5(Context context, String coinId, String md5) {
        putString(context, KEY_COIN_MD5 + coinId, md5);
    }

    public static String getCoinMd5(Context context, String coinId) {
        return getString(context, KEY_COIN_MD5 + coinId, "");
    }

    /** Text and background colours of the download button, from the config. */
    public static void setDownloadColors(Context context, String textColor, String backgroundColor) {
        prefs(context).edit()
                .putString("pl_text_col", textColor)
                .putString("pl_text_bac_col", backgroundColor)
                .apply();
    }

    /** Texts of the pop-up shown before leaving for the store, from the config. */
    public static void setPopUpTexts(Context context, String wordsUp, String wordsDown, String text,
                                     String buttonUp, String buttonDown) {
        prefs(context).edit()
                .putString("marked_words_up", wordsUp)
                .putString("marked_words_down", wordsDown)
                .putString("marked_text", text)
                .putString("marked_button_up", buttonUp)
                .putString("marked_button_down", buttonDown)
                .apply();
    }

    /** Texts of the pop-up shown when an offer is unavailable, from the config. */
    public static void setUnavailablePopUpTexts(Context context, String wordsUp, String wordsDown, String text) {
        prefs(context).edit()
                .putString("unavaiab_marked_words_up", wordsUp)
                .putString("unavaiab_marked_words_down", wordsDown)
                .putString("unavaiab_marked_text", text)
                .apply();
    }

    public static boolean isNetworkAvailable(Context context) {
        return DeviceUtils.isNetworkAvailable(context);
    }
}
