package com.fennora.sdk.sen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import com.fennora.sdk.task.BackgroundRunner;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.events.ThinkingEventData;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.CodecUtils;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.MathUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkPreferences;
import com.fennora.websdk.util.SystemInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends device, impression, click, view and reward reports and uploads stored analytics events.
 * Each report is skipped when AdStatStore.canReport is false, and network errors are only printed,
 * never passed to the caller.
 */
public class SenManager implements ConfigInitializerListener {

  public OfferManager adManager;

  public static Context appContext;
  private final Object lock = new Object();
  private AdConfig config = null;

  /**
   * Shared by postStoredEvents and postIveEvents so that two load, post and clear sequences on the
   * event store never overlap.
   */
  private Object eventLock = new Object();

  long lastRequestTime = 0;
  /**
   * set once the click jump to the store has been started
   */
  private boolean jumpFlag = false;

  boolean active = true;

  int retryCount;
  public interface OfferCallback {
    void onSuccess(String appwalId);

    void onFailure(String error);
  }

  /**
   * Reports device details, stores the SdkInfo from the reply in config and saves the returned ige
   * type. This runs on the calling thread and blocks it for the whole post, so call it off the
   * main thread. Any failure, including a null config, is caught and printed.
   */
  private void checkIge(final Context act, final String encryptUrl, String chromReg) {

    try {
      long checkTime = System.currentTimeMillis();

      // 数据上报
      JSONObject obj = SdkParams.getInstance().toJson();
      obj.put("gdpr", AdStatStore.getGdpr(act));
      // SUPPORTED_ABIS exists only from API 21, so older devices, and a null array, send an empty
      // string.
      if(Build.VERSION.SDK_INT >= 21){
        if(Build.SUPPORTED_ABIS != null) {
          JSONArray chipset = new JSONArray(Build.SUPPORTED_ABIS);
          obj.put("chipset", chipset);
        }else {
          obj.put("chipset", "");
        }
      }else {
        obj.put("chipset", "");
      }
      StringBuilder webView = new StringBuilder();
      webView.append(AdStatStore.getWebViewInfo(act));
      String webViewVersion = "";
      if (!TextUtils.isEmpty(webView.toString())) {
        // Takes the first match of chromReg, then the first run of digits and dots inside it. If
        // the match is "Chrome/96.0.4664.45", the version is "96.0.4664.45". If either step finds
        // nothing, the version stays empty.
        Pattern pattern = Pattern.compile(chromReg);
        Matcher matcher = pattern.matcher(webView.toString());
        if (matcher.find()) {
          String chrome = matcher.group(0);
          pattern = Pattern.compile("([0-9.]+)");
          matcher = pattern.matcher(chrome);
          if (matcher.find()) {
            webViewVersion = matcher.group(0);
          }
        }

      }
      Map<String,Object> tempData = new HashMap<>();
      tempData.put("webview_version", webViewVersion);
      tempData.put("if_h264",CodecUtils.supportsH264()?1:0);
      // These values go into SdkParams before saveSdkParams so the saved copy includes them. obj
      // was built from SdkParams earlier, so the same values are added to it again below.
      SdkParams.getInstance().putAll(tempData);

      AdStatStore.saveSdkParams(act, SdkParams.getInstance().toJson());


      obj.put("webview_version", webViewVersion);
      obj.put("if_h264",CodecUtils.supportsH264()?1:0);
      obj.put("platform", "Android");
      obj.put("osv", SystemInfo.getOsVersion(act));
      obj.put("sdk_version", "1.1.7.3");

      String params = obj.toString();

      SenLogger.d("SanObject", "connectCheckIgeTypePostInfo params=" + params);

      String enc = PayloadFormatter.encode(params);

      String result = HttpFunctions.postJsonDecrypted(ApiUrls.getCheckFgeUrl(), enc, null);
      SenLogger.d("CheckIge", "Post checkigeType list Device Info Result = " + result);

      SdkInfo sdkInfo = parseIgeConfig(result);
      config.setSdkInfo(sdkInfo);

      int ige = sdkInfo.getIgeType();
      SenLogger.d("CheckIge", "doIgeTypelist result=" + ige);
      StringBuffer pst = new StringBuffer();
      for (Map.Entry<String, String> infos : DeviceInfo.infoMap.entrySet()) {
        pst.append(infos.getValue());
        pst.append(",");
      }

      // The measured time covers the whole request, including the network round trip.
      checkTime = System.currentTimeMillis() - checkTime;
      SenLogger.d("CheckIge","checkfge costTime  " +checkTime  + " pst: "+pst.toString());
      AdEventTracker.getInstance(act).trackCostTime("checkfge",checkTime,pst.toString());
      // A reply of -1 leaves the stored ige type as it was.
      if (ige !=-1) {
        AdStatStore.saveIgeType(act, ige);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts the reward report on a new thread. ige_type is sent only when isIge is true, and "co"
   * only when offer is not null.
   */
  private void postRewardAmount(final Context act, final String placementId, final String currencyAmount,
                                final String currencyUnit, final String campaignid, final String offerid,
                                final String sessionID, final String reqid, final boolean isIge, final int uuid
      , final int videoType, final OfferCallback callback , final Offer offer,final AdModel adModel) {
    if (AdStatStore.canReport(act)) {

      Thread postBonusThread = new Thread() {
        @Override
        public void run() {
          try {
            JSONObject obj = SdkParams.getInstance().toJson();
            obj.put("gdpr", AdStatStore.getGdpr(act));
            obj.put("placement_id", placementId + "");
            obj.put("currency_amount", currencyAmount + "");
            obj.put("currency_unit", currencyUnit + "");
            obj.put("campaignid", campaignid + "");
            obj.put("offerid", offerid + "");
            obj.put("session_id", sessionID + "");
            obj.put("reqid", reqid + "");
            obj.put("uuid", AdStatStore.getUuid(act, uuid,placementId));
            obj.put("video_type", videoType);

            if (isIge) {
              obj.put("ige_type", AdStatStore.getIgeType(act));
            }

            obj.put("connection_type", DeviceUtils.getConnectionType(act));

            obj.put("leadvideo_flag",adModel.getLeadVideoFlag());
            obj.put("lead_is_ol",adModel.getLeadIsOl());
            obj.put("leadvideo_result", adModel.getLeadVideoResult());
            obj.put("is_ol",adModel.getIsOl());
            obj.put("lead_cont_result", adModel.getLeadContResult());
            if (offer != null) {
              obj.put("co",offer.getAb_flag());
            }
            obj.put("ige_preload_status", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1: 0);

            String params = obj.toString();
            String enc = PayloadFormatter.encode(params);

            SenLogger.d("SanObject", "connectAndPostRewardAmountInfo params=" + enc);

            String result = HttpFunctions.postJsonDecrypted(ApiUrls.getBonusUrl(), enc, null);

            SenLogger.d("SanObject", "connectAndPostRewardAmountInfo Result = " + result);

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postBonusThread.start();
    }
  }

  /**
   * Sends the impression as a GET on a new thread. It needs a non-empty imUrl that contains "?".
   * Otherwise only the campaign and url are logged.
   */
  private void postImpression(final Context context, final String placementId, final String campaignid,
                              final String imUrl, final long waitTime, final boolean isPostJs,
                              final boolean isIge,final int uuid,final int initStatus ,final String p7 , final String p29,
                              final boolean dp1 , final String dp2, final long dp3,final String p33,final String p34 , final String p35,
                              final Offer offer ,final AdModel adModel) {
    if (AdStatStore.canReport(context)
        && !TextUtils.isEmpty(imUrl)  && imUrl.contains("?")) {

      Thread postImpressionThread = new Thread() {
        @Override
        public void run() {
          try {
            Map<String,Object> tempData = new HashMap<>();
            tempData.put("p25",waitTime);
            tempData.put("p26",isPostJs?1:0);
            tempData.put("p7",p7);
            tempData.put("p29",p29);
            tempData.put("uuid",AdStatStore.getUuid(context,uuid,placementId));
            tempData.put("dp1",dp1);
            tempData.put("dp2", dp2);
            tempData.put("dp3", dp3);
            tempData.put("lf",AdStatStore.getInt(context,"leadvideo_flag",0)+"");
            tempData.put("p32",WebViewHelper.getAvailableWebView() !=null ? "1" :"0");
            tempData.put("p34",p34);
            tempData.put("p33",p33);
            tempData.put("p35",p35);
            tempData.put("websdk_version",SdkPreferences.getString(context, "android_debug_", ""));

            tempData.put("p40",adModel.getLeadContResult());
            tempData.put("p41",adModel.getP41());


            SenLogger.e("SanObject","  dnsValueTime  "+dp3);
            tempData.put("p30", initStatus);

            if (isIge) {
              tempData.put("p27",AdStatStore.getIgeType(context));
            }
            tempData.put("p28",DeviceUtils.getConnectionType(context));

            tempData.put("p38", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1 : 0);
            if (offer !=null) {
              tempData.put("co",offer.getAb_flag());
              tempData.put("p39",offer.getIge_prefail());
              // This must stay after the "p30" put above. When ige_prefail is 0, it replaces p30
              // with 0 and adds p37 = 3.
              if (offer.getIge_prefail() == 0) {
                tempData.put("p30",0);
                tempData.put("p37",3);
              }
            }

            String url = buildUrl(imUrl, tempData);

            SenLogger.d("SanObject", "connectAndPostImpressionInfo url=" + url);

            SenLogger.d("SanObject", "connectAndPostImpressionInfo responsCode = "
                + HttpFunctions.getResponseCodeFromUrl(url));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postImpressionThread.start();
    } else {
      SenLogger.d("SanObject", "campaignid=" + campaignid + ", impressionUrl=" + imUrl);
    }
  }

  /**
   * Posts on a new thread, but the local trackWallViewed call runs right away on the caller's
   * thread, whatever the post returns.
   */
  private void postWallViewed(final Context act, final String apbWallId, final int orientation, final String uuid
      , final String type, final int animation, final OfferCallback callback) {


    if (act!=null && AdStatStore.canReport(act)) {

      Thread postWallViewedThread = new Thread() {
        @Override
        public void run() {
          try {
              JSONObject obj  = SdkParams.getInstance().toJson();
              obj.put("gdpr", AdStatStore.getGdpr(act));
              obj.put("placement_id", apbWallId + "");
              obj.put("is_shown", true);
              obj.put("orientation", orientation);
              obj.put("uuid", uuid);

              obj.put("appwall_type", type);
              obj.put("animation", animation);

              String params = obj.toString();
              String enc = PayloadFormatter.encode(params);

              SenLogger.d("SanObject", "connectAndPostWallViewed params=" + enc);

              String result = HttpFunctions.postJsonDecrypted(ApiUrls.getRenderedUrl(), enc, null);
              SenLogger.d("SanObject", "connectAndPostWallViewed Result = " + result);
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
      };
      postWallViewedThread.start();

      AdEventTracker.getInstance(act).trackWallViewed(apbWallId,uuid,type,animation);
    }
  }

  /**
   * Builds the click url, resolves it through jumpDirectToGp, and when jump is true opens the
   * result in the Play Store app. jumpFlag is cleared at the start and set only once a jump is
   * attempted.
   */
  private void postClickUrl(final String isJump, final String placementId, final Context context,
                            final String clickUrl, final String referrerUrl, final String flag, final boolean jump,
                            final String sdkIabRender, final boolean isIge, final int uuid, final int ige_exp,
                            final String p7, final String p29, final boolean dp1, final Object locationObj , final String broadcast ,final AdModel adModel , final  Offer offer) {
    try {
      jumpFlag = false;
      Map<String, Object> tempData = new HashMap<>();
      tempData.put("flag", flag);
      tempData.put("p7",p7);
      tempData.put("p29",p29);
      tempData.put("uuid",AdStatStore.getUuid(context,uuid,placementId));
      tempData.put("p30",ige_exp);
      if (isIge) {
        tempData.put("p27",AdStatStore.getIgeType(context));
      }

      if (!TextUtils.isEmpty(broadcast)) {
        tempData.put("broadcast_time",broadcast);
      }
      // p36 is 1 only when sdkIabRender is "2" or "3" and dp1 is true. Every other case sends 0.
      if (TextUtils.equals(sdkIabRender, "3") || TextUtils.equals(sdkIabRender, "2")) {
        if (dp1) {
          tempData.put("p36",1);
        } else {
          tempData.put("p36",0);
        }
      }else {
        tempData.put("p36",0);
      }
      tempData.put("p28",DeviceUtils.getConnectionType(context));


      tempData.put("lf",adModel.getLeadVideoFlag());
      tempData.put("p33",adModel.getLeadIsOl());
      tempData.put("p34",adModel.getLeadVideoResult());
      tempData.put("p26",adModel.getIsOl());
      tempData.put("p38", AdStatStore.getBoolean(appContext,"isPreLoad", false)?1: 0);
      if (offer !=null) {
        tempData.put("co",offer.getAb_flag());
        // Same override as in postImpression: ige_prefail 0 forces p30 to 0 and adds p37 = 3.
        if (offer.getIge_prefail() == 0) {
          tempData.put("p30", 0);
          tempData.put("p37",3);
        }
      }


      final String url = buildUrl(clickUrl, tempData);

      SenLogger.d("SanObject", "connectAndDoGetClickUrl url=" + url);
      jumpDirectToGp(context, url, referrerUrl, "", new ResultCallback() {
        @Override
        public void onResult(String gp_url,String appstore_url) {
          SenLogger.d("SanObject", "onLastGpUrl = " + gp_url + " appstore_url: " + appstore_url);

          if (jump && context != null) {
            // A gp_url that is not a market url is replaced by appstore_url before it is stored
            // and opened.
            if (!MathUtils.isMarketUrl(gp_url) ) {
              gp_url = appstore_url;
            }
            // "1" keeps the url on adManager and "0" saves it in AdStatStore. Any other value
            // stores it in neither place.
            if (TextUtils.equals("1",isJump)) {
              SenManager.getInstance().adManager.setFinalJumpUrl(gp_url);
            }else if(TextUtils.equals("0",isJump)) {
              AdStatStore.saveJumpUrl(appContext, gp_url);
            }

            SenLogger.d("SanObject", "onLastGpUrl end jump= " + gp_url + " appstore_url: " + appstore_url);
            jumpFlag = true;
            try {
              Intent itent = new Intent(Intent.ACTION_VIEW, Uri.parse(gp_url));
              itent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // The intent is bound to the Play Store package, so it throws when that app is
              // missing. The catch then opens the offer's package page instead and reports result
              // 0.
              itent.setPackage("com.android.vending");
              context.startActivity(itent);
              // clickresult reports 1 only when the url is a market url and startActivity
              // returned. Every other case, and any case with no offer, reports 0 or nothing.
              if (MathUtils.isMarketUrl(gp_url) && offer !=null) {
                trackEventAsync(placementId, AdStatStore.getUuid(context, uuid, placementId), "clickresult",
                    17,offer.getOfferid(),offer.getCampaignid(),p7,0x1);

              }else if (offer !=null ){
                trackEventAsync(placementId, AdStatStore.getUuid(context, uuid, placementId), "clickresult",
                    17,offer.getOfferid(),offer.getCampaignid(),p7,0x0);
              }
            } catch (Exception e) {
              if (offer !=null) {
                MathUtils.openAppPage(context, offer.getPkg_name());
                trackEventAsync(placementId, AdStatStore.getUuid(context, uuid, placementId), "clickresult",
                    17, offer.getOfferid(), offer.getCampaignid(), p7, 0x0);
              }
              e.printStackTrace();
            }

          }
        }

      });
    } catch (Exception e) {
      jumpFlag = false;
      e.printStackTrace();
    }
  }

  /**
   * Moves the query parameters of the url and the given values into one encoded "sanval" parameter.
   */
  private String buildUrl(final String clickUrl, Map<String, Object> tempData) {
    try {
      JSONObject obj = new JSONObject();
      // Splits on "?". A url without one keeps no query values and still gets "?sanval=" appended.
      final String[] split = clickUrl.split("\\u003F");
      if (split != null && split.length > 1) {
        String[] split2 = split[1].split("&");
        if (split2 != null && split2.length > 0) {

          for (int i = 0; i < split2.length; i++) {
            if (!TextUtils.isEmpty(split2[i]) && split2[i].contains("=")) {
              String[] split3 = split2[i].split("=");
              if (split3 != null && split3.length > 1) {
                // Only the text between the first and second "=" becomes the value. A pair with an
                // empty value is dropped.
                obj.put(split3[0], split3[1]);
              }
            }
          }
        } else {
          return "";
        }
      }

      if(tempData != null) {
        String[] keys =  tempData.keySet().toArray(new String[0]);
        for (String key : keys){
          // Values from tempData overwrite query values that have the same key.
          obj.put(key,tempData.get(key));
        }
      }

      String sanval = obj.toString();
      sanval = PayloadFormatter.encode(sanval);
      // Line breaks are taken out of the encoded value so it stays on one url line.
      sanval = sanval.replace("\r\n", "");
      String url = split[0] + "?sanval=" + sanval;

      return url;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any failure returns "", and callers then request an empty url.
    return "";
  }

  /**
   * Posts the view-finished report on a new thread. preloadType is sent as "ige_exp".
   */
  private void postViewFinished(final Context context, final String placementId, final String campaignid
      , final String offerid, final String session_id, final String reqid,
                                final boolean isBonuse, final boolean isIge, final int uuid
      , final int videoType,final String igeType , final String preloadType,final Offer offer,final AdModel adModel) {
    if (AdStatStore.canReport(context) ) {

      Thread postVewFinishedThread = new Thread() {
        @Override
        public void run() {
          try {
            JSONObject obj = SdkParams.getInstance().toJson();

            obj.put("gdpr", AdStatStore.getGdpr(context));
            obj.put("placement_id", placementId + "");
            obj.put("campaignid", campaignid + "");
            obj.put("broadcast_time",adModel.getBroadcastTime()+"");
            obj.put("offerid", offerid + "");
            obj.put("session_id", session_id + "");
            obj.put("reqid", reqid + "");
            obj.put("is_bonus", isBonuse);
            obj.put("ige_exp", preloadType);
            obj.put("uuid", AdStatStore.getUuid(context, uuid,placementId));
            obj.put("video_type", videoType);

            if (isIge) {
              obj.put("ige_type", AdStatStore.getIgeType(context));
            }
            obj.put("connection_type", DeviceUtils.getConnectionType(context));
            obj.put("leadvideo_flag",adModel.getLeadVideoFlag());
            obj.put("lead_is_ol",adModel.getLeadIsOl());
            obj.put("leadvideo_result", adModel.getLeadVideoResult());
            obj.put("is_ol",adModel.getIsOl());
            obj.put("ige_preload_status", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1: 0);
            obj.put("lead_cont_result", adModel.getLeadContResult());
            if (offer !=null) {
              obj.put("co", offer.getAb_flag());
            }
            String params = obj.toString();

            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo params=" + params);

            String enc = PayloadFormatter.encode(params);

            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo params=" + enc);

            String result = HttpFunctions.postJsonDecrypted(ApiUrls.getViewedUrl(), enc, null);
            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo Result = " + result);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postVewFinishedThread.start();
    }
  }

  /**
   * Uploads cached events synchronously on the calling thread. This needs reporting enabled and an
   * initialized config, because the app id can come from the config settings.
   */
  private void postTgaEvents(final Context context ) {
    if (!AdStatStore.canReport(context)) {
      return;
    }

    if (!isInitialized()) {
      SenLogger.e("SanObject","  Config is Not Ready   ");
      return;
    }
    try {
      new JSONObject();
      JSONArray dataArray = new JSONArray();

      ArrayList<ThinkingEventData> cacheData = DataBaseStorage.getInstance(context).loadTgaEvent();
      if (cacheData == null || cacheData.size() <= 0) {
        return;
      }
      for (ThinkingEventData ted : cacheData) {
        JSONObject jsonObj = ted.toJsonObj();
        String ipClient_ = jsonObj.optString("#ip");
        String ipproperties_ =  jsonObj.optJSONObject("properties").optString("ip");
        // Entries whose ip reads "error" get the value of getIp() before upload.
        if (TextUtils.equals(ipClient_,"error")) {
          jsonObj.put("#ip",getIp());
        }
        if (TextUtils.equals(ipproperties_,"error")) {
          jsonObj.put("ip",getIp());
        }
        dataArray.put(jsonObj);
      }
      Map<String, String> mapparam = new HashMap<>();
      final String tagKey = SdkPreferences.getString(context, "tgaKey", "");
      SenLogger.d("CONFIG","tgaKey= "+tagKey);
      // A stored tgaKey takes priority. The config's TGA app id is used only when tgaKey is empty.
      mapparam.put("appid", TextUtils.isEmpty(tagKey) ?
          SenManager.getInstance().getOfferConfig().getSettings().getTgaAppId() :tagKey);
      mapparam.put("data_list", dataArray.toString());

      String params = mapparam.toString();

      SenLogger.d("SanObject", "上传埋点个数=" + cacheData.size() + "=" + params);
      SenLogger.d("SanObject", "connectAndPostTgaEvents params=" + params);

      String result = HttpFunctions.postForm(ApiUrls.getSyncDataUrl(), mapparam, null);

      SenLogger.d("SanObject", "connectAndPostTgaEvents Result = " + result);
      String res = "";
      if (!TextUtils.isEmpty(result)) {
        res = result;
      }

      // An empty reply makes this parse throw, so the events are kept. They are cleared only when
      // the reply has code 0.
      JSONObject respobj = new JSONObject(res);
      int code = respobj.optInt("code", -1);
      if (code == 0) {
        SenLogger.d("SanObject", " tga 删除埋点个数 = " + cacheData.size());
        // Clears as many events as were loaded and uploaded here.
        DataBaseStorage.getInstance(appContext).clearTgaEvent(cacheData.size());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uploads the stored analytics events in the background. Any non-empty reply counts as success
   * and clears as many events as were sent.
   */
  private void postStoredEvents(final Context context) {
    if (AdStatStore.canReport(context) ) {
      BackgroundRunner.execute(new Runnable() {

        @Override
        public void run() {
          synchronized (eventLock) {
            try {
              JSONArray dataArray = new JSONArray();
              ArrayList<EventAnalyzeData> cacheData = DataBaseStorage.getInstance(context).loadEventAnylizes();
              if (cacheData != null && cacheData.size() > 0) {
                for (EventAnalyzeData ted : cacheData) {
                  dataArray.put(ted.toJsonObj());
                }

                String params = dataArray.toString();

                SenLogger.d("Available", "上传埋点个数=" + cacheData.size() + "=" + params);
                String enc = PayloadFormatter.encode(params);
                SenLogger.d("Available", "connectAndPostStoredEvents params=" + enc);
                String result = HttpFunctions.postJsonDecrypted(ApiUrls.getEventUrl(), enc, null);
                SenLogger.d("Available", "connectAndPostStoredEvents Result = " + result);
                if (!TextUtils.isEmpty(result)) {
                  SenLogger.d("Available", "删除埋点个数 = " + cacheData.size());
                  DataBaseStorage.getInstance(context).clearEventAnylizes(cacheData.size());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }

      });
    }
  }

  /**
   * Like postStoredEvents, but for the ive event table. When eventFilter is true, the upload waits
   * until at least getReportCount events are stored. With a count of 5 and 3 stored events,
   * nothing is sent.
   */
  public void postIveEvents(final Context context, final boolean eventFilter) {
    if (AdStatStore.canReport(context) ) {

      BackgroundRunner.execute(new Runnable() {

        @Override
        public void run() {
          synchronized (eventLock) {
            try {
              JSONArray dataArray = new JSONArray();
              ArrayList<EventAnalyzeData> cacheData = DataBaseStorage.getInstance(context).loadIveAnylizes();
              int report_num = SenManager.getInstance().getOfferConfig().getSettings().getReportCount();
              int size = cacheData.size();
              SenLogger.d("IVEJsInterface", "sps_report_count=" + report_num + " eventSize: " + size);
              if (cacheData != null && size > 0) {
                // with the filter on, events are only sent once enough of them are stored
                if (size < report_num && eventFilter) {
                  return;
                }
                for (EventAnalyzeData ted : cacheData) {
                  dataArray.put(ted.toJsonObj());
                }

                String params = dataArray.toString();

                SenLogger.d("IVEJsInterface", "上传埋点个数=" + cacheData.size() + "=" + params);
                String enc = PayloadFormatter.encode(params);
                SenLogger.d("IVEJsInterface", "connectAndPostStoredEvents params=" + enc);
                String result = HttpFunctions.postJsonDecrypted(ApiUrls.getEventUrl(), enc, null);
                SenLogger.d("IVEJsInterface", "connectAndPostStoredEvents Result = " + result);
                if (!TextUtils.isEmpty(result)) {
                  SenLogger.d("IVEJsInterface", "删除埋点个数 = " + cacheData.size());
                  DataBaseStorage.getInstance(context).clearIveAnylizes(cacheData.size());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }

      });
    }
  }

  /**
   * Receives the resolved Play Store url and the fallback app store url once a click url has been
   * followed.
   */
  public static interface ResultCallback {
    public void onResult(String gpUrl,String app_Store_url);
  }

}
