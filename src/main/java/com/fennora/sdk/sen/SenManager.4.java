package com.fennora.sdk.sen;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.OfferBundle;
import com.fennora.sdk.environment.DeviceEnvironment;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.events.IgeClientInfo;
import com.fennora.sdk.events.RewardedVideoEventsManager;
import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkPreferences;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.util.SystemInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SenManager implements ConfigInitializerListener {

    /**
     * Static and shared. Several loads read it, so it must be set before loadConfig or
     * loadOfferStyles runs.
     */
    public static Context appContext = null;
    /**
     * Static, so it is reset only by a new process, not by a new SenManager.
     */
    private static boolean isFirstInit = true;

    /**
     * Guards config, loadedOffers and initOffers during their loads.
     */
    private final Object lock = new Object();
    private AdConfig config = null;


    /**
     * Written under the lock but read without it in getOfferStyle.
     */
    public HashMap<String, OfferBundle> loadedOffers = null;

    private HashMap<String, Long> timestamps = new HashMap<>();


    public ListenersWrapper adListener;

    private List<Offer> initOffers = null;// 全局初始化返回的数据

    private String appKey = null;
    private boolean gdprOpen = false;

    int retryCount = 0;
    long lastRequestTime = 0;

    private PlayIconView playIconView;

    private boolean enabled = true;
    boolean active = true;

    public interface ResultCallback {
        void onResult(String eventName, String description);
    }

    public interface OfferCallback {
        public void onSuccess(String result);
        public void onFailure(String error);

    }





    /**
     * 上报广告展示事件
     *
     */
    public void saveAdShowEvent(Context context, Offer offer, String placementId, String uuid, String eventName, int eventId) {

        SenLogger.d("Available", "tsdata showAdEventResponseJson event_id: " + eventName + " event_id " + eventId);

        // Values are joined with a trailing comma in map iteration order, e.g. "x,y,". An empty
        // map sends "".
        StringBuffer stringBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> entrys = DeviceInfo.pstMap.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            SenLogger.d("SanObject", " pst  " + entry.getValue());
            stringBuffer.append(entry.getValue()).append(",");
        }
        String pstStr = stringBuffer.toString();

        try {
            JSONObject jsonObject = SdkParams.getInstance().toJson();

            jsonObject.put("uuid", uuid);
            jsonObject.put("placement_id", placementId);
            jsonObject.put("session_id", offer.getNewSessionId());
            jsonObject.put("reqid", offer.getReq_id());
            // Defaults to 0 when the preference has never been written.
            int ss = SdkPreferences.getInt(context, "ss", 0);
            jsonObject.put("ss", ss);

            jsonObject.put(DeviceInfo.pstKey, pstStr);

            //添加IgeClientTime

            if (WebViewHelper.clientInfo != null) {
                IgeClientInfo info = WebViewHelper.clientInfo;
                jsonObject.put("clk_t", info.getClick_offer());
                jsonObject.put("view_appear_t", info.getView_appear());
                jsonObject.put("crt_w_t", info.getCreate_webview());
                jsonObject.put("lh5_bt", info.getLoad_h5_begin());
                jsonObject.put("lh5_et", info.getLoad_h5_end());
                jsonObject.put("init_w_bt", info.getInit_websdk_begin());
                jsonObject.put("init_w_et", info.getInit_websdk_end());
                jsonObject.put("init_w_flag", info.getInit_websdk_called());
                jsonObject.put("start_bt", info.getStart_websdk_begin());
                jsonObject.put("start_et", info.getStart_websdk_end());
                jsonObject.put("start_flag", info.getStart_websdk_called());
            }

            SenLogger.d("Available", "tsdata showAdEventResponseJson jsonObject: " + jsonObject.toString());


            EventAnalyzeData data = new EventAnalyzeData(eventName, eventId, jsonObject);
            saveEvent(placementId, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setAdWallListener2(AdWallListener owListener) {
        if (owListener == null) {
            SenLogger.d("SanObject", "setAdWallListener(OWListener:" + "null" + ")");
        } else {
            SenLogger.d("SanObject", "setAdWallListener(OWListener)");
        }

        // adListener must already be set, since this call goes through it even for a null
        // listener.
        this.adListener.setAdWallListener(owListener);

    }



    //****************************************************************connect******************************************************************

    public AdConfig loadConfig(Context context, String placementId, OfferCallback callback) {
        // All config, style and offer loads share this lock, including their network calls, so a
        // slow request holds up every other load until it returns.
        synchronized (lock) {
            // Once a config is stored, no more network or cache reads happen. Callers get a fresh
            // AdConfig copied from the stored one on every call.
            if (this.config != null) {
                return new AdConfig(this.config);
            }

            AdConfig config = null;

            long cachedConfigurationExpireAt = AdStatStore.getConfigExpireTime(context, SdkParams.getInstance().get("token"));

            // The server is asked only after the stored expiry time has passed. While it is still
            // valid, config stays null here and is filled from the local cache further down.
            if (System.currentTimeMillis() > cachedConfigurationExpireAt) {
                SenLogger.d("SanObject", "Config is over time, request new from server");

                long time1 = System.currentTimeMillis();
                config = pullServerConfig(context,placementId,callback);
                //判断是否开启广告逻辑
                if (config != null && config.getSettings() != null && !TextUtils.equals(config.getSettings().getSwitchType(), "1")) {//关闭
                    SenLogger.d("SanObject", "" + config.getSettings().getSwitchType() + " ==  T_switch_type  is  close  connectAndGetServerConfigResponse  ");//======关闭
                    setSwitchOn(false);
                } else if (config != null) {//开启
                    SenLogger.d("SanObject", "" + config.getSettings().getSwitchType() + " ==  T_switch_type  is  true connectAndGetServerConfigResponse ");//======开启
                    setSwitchOn(true);
                    if (AdStatStore.hasPendingEvents(appContext)) {
                        /********sen event analytics post**********/
                        AdEventTracker.getInstance(appContext).postEvents();
                        AdStatStore.resetPendingEvents(appContext);
                    }
                    AdEventTracker.getInstance(appContext).start();

                    long cost2 = System.currentTimeMillis() - time1;
                    SenLogger.d("SanObject", "xxxxxx step 1.1 getConfig cost=" + cost2);

                    // Only a config with the switch on is cached. Expiry is now plus cacheHours in
                    // milliseconds, e.g. 24 hours gives now + 86,400,000. The 60L literals keep
                    // the product in long arithmetic.
                    if (config != null && config.getSettings() != null && TextUtils.equals(config.getSettings().getSwitchType(), "1")) {
                        AdStatStore.saveConfigCache(context, appKey, config.toString());
                        AdStatStore.setConfigExpireTime(context, appKey, System.currentTimeMillis() + config.getSettings().getCacheHours() * 60L * 60L * 1000L);
                    }

                    //GDPR未退出且初始化开关打开时上传设备信息
                    SenLogger.e("SanObject", "connectAndPostDeviceInfo isGDPROpen: " + gdprOpen);

                    // Device info is posted only when GDPR is not open, the settings ask for it
                    // and the switch is "1". Any missing piece skips the post.
                    if (isGdprOpen() || config == null || config.getSettings() == null || !config.getSettings().isPostDeviceInfo() || !TextUtils.equals(config.getSettings().getSwitchType(), "1")) {
                        SenLogger.d("SanObject", "Gdpr is false or Init switch is off , don't post device info");
                    }else{
                        postDeviceInfo(context,placementId);
                    }

                }
            } else {
                SenLogger.d("SanObject", "Config is in valid time, use local config");//使用本地缓存配置
            }

            // A failed or invalid server config falls back to the cached copy. With no network
            // this is the only source.
            if (config == null || !config.isValid()) {
                SenLogger.d("SanObject", "Config Request Failed, use local config");//使用本地配置
                config = loadCachedConfig(context, this.appKey, placementId);
            }

            // A null result leaves this.config null, so the next call tries the server and the
            // cache again instead of returning a cached failure.
            if (config != null) {
                this.config = config;

                checkIge(context,placementId,config.getSettings().getIgeType());
            }

            // This flag is set even when no config was obtained.
            RewardedVideoEventsManager.getInstance().setHasServerResponse(true);

            return config;
        }
    }

    private AdConfig loadCachedConfig(Context context, String appKey, String placementId) {
        String serverResponseString = AdStatStore.getConfigCache(context, appKey);

        if (TextUtils.isEmpty(serverResponseString)) {
            SenLogger.d("SanObject", "ServerConfig From Cache result :" + "serverResponseString is NULL");//服务器返回数据失败
            return null;
        }

        AdConfig config = null;
        // The cache is used only when the key passed in equals the current getAppKey(). Otherwise
        // the result is null, so a cache written under another app key is ignored.
        if (TextUtils.equals(getAppKey(), appKey)) {//相等；兼容app更换appkey
            try {
                config = new AdConfig(context, appKey, placementId, serverResponseString);
            } catch (Exception e) {
                // A cache that fails to parse is cleared so the same bad data is not read again on
                // the next start.
                AdStatStore.saveConfigCache(context, appKey, "");
                e.printStackTrace();
            }
            SenLogger.e("SanObject", AdErrors.build(appKey, placementId).toString());
        }

        return config;
    }

    /**样式初始化数据信息
     */
    public HashMap<String, OfferBundle> loadOfferStyles(ArrayList<String> placementIds) {
        synchronized (lock) {

            // Styles are fetched at most once. A null result leaves loadedOffers null, so the next
            // call tries again.
            if (this.loadedOffers != null) {
                return this.loadedOffers;
            }
            HashMap<String, OfferBundle> styles = null;
            List<OfferBundle> offerStyles = requestOfferStyles(appContext, placementIds, null);

            if (offerStyles == null) {
                SenLogger.d("SanObject", "Error from getOfferwallStyle, load style from cache");
                offerStyles = loadCachedOfferStyles(appContext, this.appKey);
            }

            if (offerStyles != null) {
                styles = new HashMap<>();
                // Bundles are keyed by placement id. If two bundles share an id, the later one in
                // the list wins.
                for (OfferBundle s : offerStyles) {
                    styles.put(s.getPlacementId(), s);
                }

                this.loadedOffers = styles;
            }


            return styles;
        }
    }

    /**
     * This read takes no lock. It returns null until loadOfferStyles has stored a map, and for ids
     * the server did not return.
     */
    public OfferBundle getOfferStyle(String placementId) {
        if (this.loadedOffers != null) {
            return this.loadedOffers.get(placementId);
        }
        return null;
    }

    private List<OfferBundle> loadCachedOfferStyles(Context context, String appKey) {
        String s = AdStatStore.getConfigCache(context, appKey);

        if (TextUtils.isEmpty(s)) {
            SenLogger.d("SanObject", "OfferStyles From Cache result :" + "OfferStylesString is NULL");
            return null;
        }

        List<OfferBundle> styles = null;
        if (TextUtils.equals(getAppKey(), appKey)) {//相等；兼容app更换appkey
            try {
                styles = parseOfferStyles(s);
            } catch (Exception e) {
                AdStatStore.saveOfferStylesCache(context, appKey, "");
                e.printStackTrace();
            }

        }

        return styles;
    }

    public List<Offer> getInitOffers(Context context, OfferCallback callback) {
        synchronized (lock) {
            // Only a non-empty list is kept. A null or empty response leaves initOffers as it was,
            // so later calls go to the network again.
            if (initOffers != null && initOffers.size() > 0) {//有数据
                SenLogger.e("SanObject", "mInitOffers is not null , no need to connect init offer");
                return initOffers;
            }
            // A config must already have been stored by loadConfig, since its capping type is read
            // here.
            List<Offer> list = requestInitOffers(context, config.getSettings().getCappingType(),callback);
            if (list != null && list.size() > 0) {//正常返回数据
                initOffers = list;
            }

            return initOffers;
        }
    }

    protected List<Offer> recoverOffers(Context context, String placementId,OfferCallback callback) {
        synchronized (lock) {
            List<Offer> offers = requestRecoverOffers(context, placementId,callback);
            if (offers != null) {
                offers.size();
            }
            return offers;
        }
    }

    protected List<Offer> checkOffers(Context context, String placementId,OfferCallback callback) {
        synchronized (lock) {
            List<Offer> offers = requestCheckOffers(context, placementId,callback);
            if (offers != null) {
                offers.size();
            }
            return offers;
        }
    }

    /**
     * The lock is held for the whole best-offer request, so offer fetches never overlap with
     * config or style loads.
     */
    protected Offer getOffer(Context context, String placementId, int isButton, OfferCallback callback) {
        synchronized (lock) {
            Offer offer = requestBestOffer(context, placementId, isButton, callback);
            return offer;
        }
    }

    private AdConfig pullServerConfig(Context context, String placementId,OfferCallback callback) {
        // Returns null with no network. loadConfig then falls back to the local cache.
        if (!AdStatStore.isNetworkConnected(context)) {//无网络
            SenLogger.d("SanObject", "Network is not connected, don't pull ServerConfig info");
            return null;
        }

        AdConfig config = null;

        try {
            String urlString = ApiUrls.getConfigUrl(context.getPackageName(),"1.1.7.3");

            StringBuffer url = new StringBuffer();
            url.append(urlString).append("?token=" + SdkParams.getInstance().get("token"))
                    .append("&pkg_name=" + context.getPackageName())
                    .append("&aid=" + SdkParams.getInstance().get("aid"))
                    .append("&gaid=" + SdkParams.getInstance().get("gaid"))
                    .append("&osv=" + SystemInfo.getOsVersion(context))
                    .append("&country=" + SystemInfo.getCountry())
                    .append("&language=" + SystemInfo.getLanguage())
                    .append("&sdk_san_version=1.1.7.3")
                    .append("&app_version=" + SystemInfo.getAppVersion(context, context.getPackageName()))
                    .append("&platform=Android");

            SenLogger.e("SanObject", "begin pull config");
            long pushBegin = System.currentTimeMillis();
            String serverResponseString = HttpFunctions.getStringFromUrl(url.toString(),callback);
            long cost = System.currentTimeMillis() - pushBegin;
            SenLogger.e("SanObject", "finish pull config cost=" + cost);
            // A null response is tracked as a failed pull with its elapsed time, and no config is
            // built.
            if (serverResponseString == null) {
                SenLogger.e("SanObject", "ServerConfig result :" + "serverResponseString is NULL");//服务器返回数据失败/接口请求错误
                AdEventTracker.getInstance(context).trackEvent("pullConfig_Fail",cost, "");
                return null;
            } else {
                AdEventTracker.getInstance(context).trackEvent("pullConfig_Suc",cost, "");
            }

            String decryptedResponse = PayloadFormatter.decode(serverResponseString);

            JSONObject json = new JSONObject(decryptedResponse);
            // The decoded response must carry a non-empty "data" field. The AdConfig itself is
            // built from the whole decoded response, not from that field.
            String encryptedResponse = json.optString("data", null);
            if (TextUtils.isEmpty(encryptedResponse)) {
                SenLogger.e("SanObject", "ServerConfig result :" + "encryptedResponse is NULL");//服务器返回数据失败/接口请求错误
                return null;
            }

            config = new AdConfig(context, getAppKey(), placementId, decryptedResponse);
            if (!config.isValid()) {
                SenLogger.e("SanObject", "ServerConfig result :" + "response is NOT VALID");//服务器返回数据失败/接口请求错误
                return null;
            }
            SenLogger.e("SanObject", "ServerConfig is OK");
        } catch (Exception e) {
            // Exceptions are swallowed, so a parse or decode failure returns whatever config holds
            // at that point, usually null.
            e.printStackTrace();
        }

        return config;
    }


    protected static List<Offer> requestInitOffers(Context context, int wallType, OfferCallback callback) {
        SenLogger.d("SanObject", "InitOffer begin");
        if (!AdStatStore.isNetworkConnected(context)) {//当前网络不可用
            SenLogger.e("SanObject", "InitOffer begin failed because by Net");
            return null;
        }

        List<Offer> list = null;

        try {
            JSONObject requestJson = SdkParams.getInstance().toJson();
            // When the shared params have no token yet, the stored base params are sent instead.
            if (!requestJson.has("token")) {
                requestJson = AdStatStore.getBaseParams(context);
            }
            requestJson.put("gdpr", AdStatStore.getGdpr(context));
            JSONObject cappingReport = buildCappingReport(context, wallType);
            // Capping keys are merged into the request and replace any field of the same name.
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }
            // is_open_app is 1 only when the "triggerJob" preference is true, otherwise 0.
            if (AdStatStore.getBoolean(context, "triggerJob", false)) {
                requestJson.put("is_open_app", 1);
            } else {
                requestJson.put("is_open_app", 0);
            }
            // This depends on getInstance() having a config with settings. An exception here is
            // caught below and the method returns null.
            requestJson.put("sdk_res_ver", getInstance().getOfferConfig().getSettings().getResVersion());

            String responsStrn = PayloadFormatter.encode(requestJson.toString());
            SenLogger.d("SanObject", "InitOffer params=" + responsStrn);
            long pushBegin = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getInitOfferUrl(), responsStrn,callback);
            SenLogger.d("SanObject", "InitOffer responsStrn=" + responseString);
            long cost = System.currentTimeMillis() - pushBegin;
            // An empty response is tracked as a failure, but parsing still runs on it.
            if (TextUtils.isEmpty(responseString)){
                AdEventTracker.getInstance(context).trackEvent("initOffer_Fail",cost, "");
            } else {
                AdEventTracker.getInstance(context).trackEvent("initOffer_Suc",cost, "");
            }

            list = parseInitOffers(responseString);
            // isFirstInit is static, so refreshOffers runs at most once per process, on the first
            // non-empty init list.
            if (isFirstInit && list != null && list.size() > 0) {
                SenManager.getInstance().refreshOffers();
                isFirstInit = false;
            }

        } catch (Exception e) {
            SenLogger.e("SanObject", "InitOffer begin failed because by Exception");
            e.printStackTrace();
        }
        return list;
    }

    private List<OfferBundle> requestOfferStyles(Context context, ArrayList<String> placementIds, OfferCallback callback) {
        if (!AdStatStore.isNetworkConnected(context)) {//当前网络不可用
            return null;
        }

        List<OfferBundle> list = null;

        try {
            SenLogger.d("SanObject", "OfferWall Styles init begin");
            JSONObject jsonObject = SdkParams.getInstance().toJson();
            jsonObject.put("gdpr", AdStatStore.getGdpr(context));
            StringBuilder builder = new StringBuilder();
            // Ids are joined with a trailing comma, e.g. ["a","b"] becomes "a,b,". An empty list
            // sends "".
            for (String placement : placementIds) {
                builder.append(placement).append(",");
            }
            jsonObject.put("placement_id", builder.toString());

            String responsStrn = PayloadFormatter.encode(jsonObject.toString());
            SenLogger.d("SanObject", "OfferWall Styles params=" + responsStrn);
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getWallCreativeUrl(), responsStrn, callback);
            SenLogger.d("SanObject", "OfferWall Styles responsStrn=" + responseString);


            list = parseOfferStyles(responseString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private List<Offer> requestCheckOffers(Context context, String placementId,OfferCallback callback) {
        if (!AdStatStore.isNetworkConnected(context)) {//当前网络不可用
            return null;
        }

        List<Offer> list = null;
        try {
             JSONObject requestJson = SdkParams.getInstance().toJson();
             requestJson.put("gdpr", AdStatStore.getGdpr(context));
             requestJson.put("placement_id", "" + placementId);
             requestJson.put("ua", "" + AdStatStore.getUserAgent(context));

            String preUUid = "";

                preUUid = AdStatStore.getUuid(appContext, 1, placementId);

             requestJson.put("uuid", preUUid);
            JSONObject cappingReport = buildCappingReport(context, config.getSettings().getCappingType());
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }
            requestJson.put("ab_app_list", getAdvertAppIds(context));


            SenLogger.d("SanObject", "supportIgeType=" + AdStatStore.getSupportIgeType(context) + ", igeAvailableNet=" + DeviceUtils.isIgeNetworkAvailable(context) + ", IgeInitSuc=" + WebSdkManager.isReady());
            int igeFlag = 0;
            int supportIgeType = AdStatStore.getSupportIgeType(context);
            DeviceUtils.isIgeNetworkAvailable(context);
            boolean clientIgeSdkInited = WebSdkManager.isReady();
            // Block code mapping: support type 0 gives 1 and -1 gives -1. Any other type gives 2
            // when the web SDK is not ready and -2 when it is.
            if (supportIgeType == 0) {
                igeFlag = 1;//sdk版本低于2.1.0
            } else if (supportIgeType == -1) {
                igeFlag = -1;//sdk的接口异常
            } else if (!clientIgeSdkInited) {
                igeFlag = 2;//ige模块没有初始化成功
            } else {
                igeFlag = -2;//需要请求列表，即在线
            }


            String last_impression = "";
            requestJson.put("last_impression", last_impression);
            // Negative support types are sent as 0. ige_type is also 0 whenever the web SDK is not
            // ready.
            if (supportIgeType <= -1) {
                supportIgeType = 0;
            }
            requestJson.put("ige_type", WebSdkManager.isReady() ? supportIgeType : 0);
            SenLogger.d("SanObject", igeFlag + " app wall offer ige_type  =  " + WebSdkManager.isReady() + "------" + (!WebSdkManager.isReady() ? 0 : supportIgeType));//SDK是否集成和运行正常
            // wall_type is added only when an available placement matches the id.
            AdPlacement wallPlacement = findAvailablePlacement(placementId);
            if (wallPlacement != null) {
                requestJson.put("wall_type", wallPlacement.getWallType());
            }

            requestJson.put("carrier", DeviceUtils.getCarrier(context));//运营商添加参数
            // The block code is sent for 1, -1 and 2, and left out only for -2, the ready case.
            if(igeFlag >= -1){
                requestJson.put("ige_block_code", igeFlag);
            }
            requestJson.put("sdk_res_ver", getInstance().getOfferConfig().getSettings().getResVersion());

            String paramsJson = requestJson.toString();
            SenLogger.d("SanObject", "checkOffer paramsJson=" + paramsJson);
            String responsStrn = PayloadFormatter.encode(paramsJson);
            SenLogger.d("SanObject", "checkOffer params=" + responsStrn);
            long pushBegin = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getOfferUrl(), responsStrn,callback);
            long cost = System.currentTimeMillis() - pushBegin;
            trackOfferCount(context);
            list = parseOffers(context, placementId, responseString);
            boolean isTrack = true;
            // Tracking stays on when the config or its settings are missing.
            if (getInstance() != null && getInstance().getOfferConfig() != null && getInstance().getOfferConfig().getSettings() != null) {
                isTrack = getInstance().getOfferConfig().getSettings().isTrackEnabled();
            }
            if (TextUtils.isEmpty(responseString)){
                if (isTrack) {
                    AdEventTracker.getInstance(context).trackOfferFail(placementId, cost);
                }
            } else {
                if (isTrack) {
                    AdEventTracker.getInstance(context).trackOfferSuccess(placementId, cost);
                }
            }

            // Pid info is parsed from the raw response even when the offer list is null.
            parsePidInfo(placementId, responseString);

            // The stored available offers are replaced with this list even when it is null.
            DataBaseStorage.getInstance(appContext).refreshAvailableOffers(list, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Unlike the check request, this sends no placement_id, uuid, wall_type or sdk_res_ver. The
     * placement id is used only when parsing the response.
     */
    private List<Offer> requestRecoverOffers(Context context, String placementId,OfferCallback callback) {
        if (!AdStatStore.isNetworkConnected(context)) {//当前网络不可用
            return null;
        }

        List<Offer> list = null;
        try {

            JSONObject requestJson = SdkParams.getInstance().toJson();
            requestJson.put("gdpr", AdStatStore.getGdpr(context));
            requestJson.put("ua", "" + AdStatStore.getUserAgent(context));

            JSONObject cappingReport = buildCappingReport(context, config.getSettings().getCappingType());
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }

            requestJson.put("ab_app_list", getAdvertAppIds(context));

            SenLogger.d("SanObject", " recover supportIgeType=" + AdStatStore.getSupportIgeType(context) + ", igeAvailableNet=" + DeviceUtils.isIgeNetworkAvailable(context) + ", IgeInitSuc=" + WebSdkManager.isReady());
            int igeFlag = 0;
            int supportIgeType = AdStatStore.getSupportIgeType(context);
            DeviceUtils.isIgeNetworkAvailable(context);
            boolean clientIgeSdkInited = WebSdkManager.isReady();
            // Same block code mapping as the check request: 0 gives 1, -1 gives -1, otherwise 2
            // when not ready and -2 when ready.
            if (supportIgeType == 0) {
                igeFlag = 1;//sdk版本低于2.1.0
            } else if (supportIgeType == -1) {
                igeFlag = -1;//sdk的接口异常
            } else if (!clientIgeSdkInited) {
                igeFlag = 2;//ige模块没有初始化成功
            } else {
                igeFlag = -2;//需要请求列表，即在线
            }

            String last_impression = "";
            requestJson.put("last_impression", last_impression);
            if (supportIgeType <= -1) {
                supportIgeType = 0;
            }
            requestJson.put("ige_type", WebSdkManager.isReady() ? supportIgeType : 0);
            SenLogger.d("SanObject", igeFlag + " recover app wall offer ige_type  =  " + WebSdkManager.isReady() + "------" + (!WebSdkManager.isReady() ? 0 : supportIgeType));//SDK是否集成和运行正常

            requestJson.put("carrier", DeviceUtils.getCarrier(context));//运营商添加参数
            if(igeFlag >= -1){
                requestJson.put("ige_block_code", igeFlag);
            }

            String paramsJson = requestJson.toString();
            SenLogger.d("SanObject", " recoverlist checkOffer paramsJson=" + paramsJson);
            String responsStrn = PayloadFormatter.encode(paramsJson);
            SenLogger.d("SanObject", "  recoverlist checkOffer params=" + responsStrn);
            long pushBegin = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getRecoverUrl(), responsStrn,callback);
            long cost = System.currentTimeMillis() - pushBegin;

            list = parseOffers(context, placementId, responseString);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }



    /**
     * 上传设备信息方法
     *
     */
    private void postDeviceInfo(final Context context, String placementId) {
        // Runs on its own thread so loadConfig does not wait for the upload. Failures are only
        // printed, and the result is only logged.
        Thread postDeviceInfoThread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = SdkParams.getInstance().toJson();
                    jsonObject.put("gdpr", AdStatStore.getGdpr(context));
                    // 添加"chipset",如果手机不支持abis,不支持此功能.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (Build.SUPPORTED_ABIS != null) {
                            jsonObject.put("chipset", new JSONArray(Build.SUPPORTED_ABIS));
                        } else {
                            jsonObject.put("chipset", "");
                        }

                    } else {
                        jsonObject.put("chipset", "");
                    }
                    jsonObject.put("ram", DeviceEnvironment.getRam(context));
                    jsonObject.put("rom", DeviceEnvironment.getRom());
                    String paramsJson = jsonObject.toString();
                    SenLogger.d("SanObject", "connectAndPostDeviceInfo params=" + paramsJson);
                    String responsStrn = PayloadFormatter.encode(paramsJson);
                    SenLogger.d("SanObject", "connectAndPostDeviceInfo params=" + responsStrn);
                    String ressss = HttpFunctions.postJsonDecrypted(ApiUrls.getDeviceUrl(), responsStrn,null);
                    SenLogger.d("SanObject", "Post Device Info Result = " + ressss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        postDeviceInfoThread.start();

    }

}
