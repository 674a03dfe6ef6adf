package com.fennora.sdk.sen;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import com.fennora.sdk.AdvertisingIdHelper;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.OfferBundle;
import com.fennora.sdk.download.queue.DownloadCallback;
import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.DownloadRequestConfig;
import com.fennora.sdk.download.queue.IconDownloader;
import com.fennora.sdk.environment.DeviceEnvironment;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.model.ValidationResult;
import com.fennora.sdk.sen.video.PlayerInfo;
import com.fennora.sdk.task.BackgroundRunner;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.Md5Checker;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SenManager implements ConfigInitializerListener {
    private static SenManager instance;
    private final Object lock = new Object();
    public static Context appContext;
    private AdConfig config = null;
    private HashMap<String, Long> lastShownTimes = new HashMap<>();
    public OfferManager adManager;
    private String appKey = null;
    private String appId = null;
    int status;
    long timestamp = 0L;
    boolean enabled = true;
    // Callback object, used to notify client about changes happened to either config or init status

    public ListenersWrapper adListener;

    /**
     * Returns null for empty input, unparsable JSON, a missing "data" array or "state" key, or any
     * state other than "1". State "1" with an empty "data" array gives an empty list instead. Keys
     * missing from an item become "", since optString defaults to the empty string.
     */
    private ArrayList<OfferBundle> parseOffers(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }

            ArrayList<OfferBundle> bundles = null;
            JSONObject jsonObject = new JSONObject(str);
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");
            if (dataJsonArray != null && jsonObject.has("state")) {
                String state = jsonObject.optString("state", "");
                if (TextUtils.equals(state,"1")){ // 成功返回
                    // The raw response is stored before the items are read. If a later item
                    // throws, the string stays saved even though the method returns null.
                    AdStatStore.saveOfferStyles(appContext, appKey, str);
                    bundles = new ArrayList<OfferBundle>();
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        // optJSONObject gives null for an element that is not an object. The next
                        // call then throws, and the whole parse returns null rather than skipping
                        // that item.
                        JSONObject ob = dataJsonArray.optJSONObject(i);
                        OfferBundle bundle = new OfferBundle();
                        bundle.setOfferBackEdge(ob.optString("offer_back_edge"));
                        bundle.setOfferBackCol(ob.optString("offer_back_col"));
                        bundle.setSubtitleBackPic(ob.optString("subtitle_back_pic"));
                        bundle.setAppwallBackPic(ob.optString("appwall_back_pic"));
                        bundle.setOfferTitleCol(ob.optString("offer_title_col"));
                        bundle.setOverallFont(ob.optString("overall_font"));
                        bundle.setPlacementId(ob.optString("placement_id"));
                        bundle.setTitleFont(ob.optString("title_font"));
                        bundle.setSubtitleCol(ob.optString("subtitle_col"));
                        bundle.setSubtitleText(ob.optString("subtitle_text"));
                        bundle.setSubtitleBackCol(ob.optString("subtitle_back_col"));
                        bundle.setAppwallBackCol(ob.optString("appwall_back_col"));
                        bundle.setOfferDesCol(ob.optString("offer_des_col"));
                        bundle.setButtonBackCol(ob.optString("button_back_col"));
                        bundle.setTitleText(ob.optString("title_text"));
                        bundle.setButtonBackPic(ob.optString("button_back_pic"));
                        bundle.setBtnTextCol(ob.optString("btn_text_col"));
                        bundle.setButtonBackEdg(ob.optString("button_back_edg"));
                        bundle.setOfferBackPic(ob.optString("offer_back_pic"));
                        bundle.setCurrencyIcon(ob.optString("currency_icon"));
                        bundle.setButtonUnavailColor(ob.optString("button_unavail_color"));

                        bundles.add(bundle);
                    }
                }
            }
            return bundles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for empty or unparsable input. When "ige_type" is absent the type is -1, and
     * only type 1 reads the download fields.
     */
    public SdkInfo parseIgeConfig(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return null;
            }
            SdkInfo info = new SdkInfo();

            JSONObject jsonObject = new JSONObject(str);
            int ige_type = jsonObject.optInt("ige_type", -1);
            info.setIgeType(ige_type);
            if (ige_type == 1){
                // optString turns a nested object into its JSON text, so "ige_dist" may be sent
                // either as an object or as an encoded string. If it is missing, "" fails to parse
                // and the whole result is null.
                String ige_dist = jsonObject.optString("ige_dist", "");
                JSONObject obj = new JSONObject(ige_dist);
                String ver_name = obj.optString("version_name", "");
                int ver_code = obj.optInt("version_code", 0);

                int id = obj.optInt("id", 0);
                String url = obj.optString("url", "");
                String md5 = obj.optString("md5", "");
                String msg = obj.optString("msg", "");
                info.setVersionName(ver_name);
                info.setVersionCode(ver_code);
                info.setId(id);

                info.setUrl(url);
                info.setMd5(md5);
                info.setMsg(msg);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void persistData(Context context, String jsonStr){
        AdStatStore.saveJson(context, jsonStr);
    }

    /**
     * Builds four arrays of ids under fixed keys. Empty ids are dropped. A JSONException is only
     * printed, so the caller may get a partly filled object.
     */
    private static JSONObject buildCappingReport(Context context, int adType) {
        JSONObject object = new JSONObject();
        JSONArray capjson = new JSONArray();
        JSONArray cachejson = new JSONArray();
        JSONArray recoverjson = new JSONArray();
        JSONArray errorjson = new JSONArray();

        ArrayList<String> capIds = new ArrayList<>();
        capIds.clear();
        try {
            // all creativeIds in cache
            for (String cid : DataBaseStorage.getInstance(context).getCachedCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    cachejson.put(cid);
                }
            }
            // creativeIds
            for (String cid : DataBaseStorage.getInstance(context).getCachedReCoverListCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    recoverjson.put(cid);
                }
            }
            // creativeIds
            for (String cid : DataBaseStorage.getInstance(context).getErrorCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    errorjson.put(cid);
                }
            }

            // Only campaigns capped by count are listed; pace capping does not count here. capIds
            // keeps each campaign once even if the store returns it twice. The three creative
            // lists above are not de-duplicated.
            for (String campaignId : DataBaseStorage.getInstance(context).getAllCampaignIds()) {
                if (CappingManager.checkShowCap(context, campaignId, adType) == CappingManager.CappingResult.CAPPED_PER_COUNT) {
                    if (!TextUtils.isEmpty(campaignId) && !capIds.contains(campaignId)) {
                        capIds.add(campaignId);
                        capjson.put(campaignId);
                        SenLogger.d("SanObject", " 所有到达频次的 campaignIds: " + campaignId);
                    }
                }
            }
            object.put("campaignid_limit", capjson);
            object.put("creativeid_cache", cachejson);
            object.put("recoverlist_cid", recoverjson);
            object.put("creativeid_error", errorjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }



    /**
     * Any failure in the store is swallowed and the ids gathered so far are returned. An error
     * therefore yields a shorter or empty array, never null.
     */
    public JSONArray getAdvertAppIds(Context context) {
        JSONArray array = new JSONArray();
        try {
            for (String advertAppId : DataBaseStorage.getInstance(context).getAllABAdvertAppId()) {
                if (!TextUtils.isEmpty(advertAppId)) {
                    array.put(advertAppId);
                }
            }
        } catch (Exception e) {
        }
        return array;
    }

    /**
     * adListener must already be set, or this throws.
     */
    public void removeRewardedAdListener2() {
        SenLogger.d("SanObject", "removeRewardedAdListener()");
        adListener.setRewardedAdListener((RewardedAdListener) null);
    }

    public void removeAdWallListener2() {
        SenLogger.d("SanObject", "removeAdWallListener()");
        adListener.setAdWallListener((AdWallListener) null);
    }

    public void removePlayIconListener2() {
        SenLogger.d("SanObject", "removePlayIconListener()");
        adListener.setPlayIconAdListener((PlayIconAdListener) null);
    }

    /**
     * A non-empty id is used as is with type "DEVID". Otherwise the id is looked up off the
     * caller's thread: the advertising id ("GAID") first, then the stored UUID ("UUID"), else ""
     * with type "".
     */
    public synchronized void setUserId(String appId) {
        this.appId = appId;

        if (!TextUtils.isEmpty(this.appId)) {
            SdkParams.getInstance().put("userIdType", "DEVID");
            SdkParams.getInstance().put("user_id", "" + this.appId);
        } else {
            try {
                // A one-element array lets the anonymous Runnable write the type, since captured
                // locals must be effectively final.
                final String[] userIdType = {""};
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null result makes the next line throw. The exception is only
                            // printed, so SdkParams keeps its previous values.
                            AdvertisingIdHelper.AdvertisingIdInfo ids = AdvertisingIdHelper.getAdInfo(appContext);
                            SenManager.this.appId = ids.getId();
                            if (!TextUtils.isEmpty(SenManager.this.appId)) {
                                userIdType[0] = "GAID";
                            } else {
                                SenManager.this.appId = DeviceEnvironment.getUuid(appContext);
                                if (!TextUtils.isEmpty(SenManager.this.appId)) {
                                    userIdType[0] = "UUID";
                                } else {
                                    SenManager.this.appId = "";
                                }
                            }

                            SdkParams.getInstance().put("userIdType", userIdType[0]);
                            SdkParams.getInstance().put("user_id", "" + SenManager.this.appId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Context mContext = appContext;
    }

    /**
     * Both branches end up reading the static appContext.
     */
    public static Context getContext() {
        if (instance == null) {
            return appContext;
        }
        return instance.getApplicationContext();
    }

    public Context getApplicationContext() {
        return appContext;
    }


    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return appId;
    }

    /**
     * Result order is fixed: [advertising id, "yes"/"no" for limit-ad-tracking, UUID, ANDROID_ID].
     * Any value that fails stays "" (or "no"). If the UUID lookup throws, the ANDROID_ID and
     * advertising id are not tried at all.
     */
    public String[] collectDeviceIds(Context context) {
        String advertisingId = "";
        String uuId="";
        String aId="";
        boolean isLimitAdTrackingEnabled=false;

        try {
            uuId = DeviceEnvironment.getUuid(context);
            aId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

            try {
                AdvertisingIdHelper.AdvertisingIdInfo adInfo = AdvertisingIdHelper.getAdInfo(context);
                SenLogger.d("SanObject", "advertisingId adInfo=" + adInfo);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SenLogger.d("SanObject","advertisingId="+advertisingId+", isLimitAdTrackingEnabled="+isLimitAdTrackingEnabled+", uuId="+uuId+", aid="+aId);

        return new String[]{advertisingId, isLimitAdTrackingEnabled?"yes":"no", uuId,aId};
    }

    /**
     * A null key gives error 506. The length check runs before the character check, so a key
     * collects at most one error.
     */
    private ValidationResult validateAppKey(String appKey) {

        ValidationResult validationResult = new ValidationResult();
        if (appKey != null) {
            if (!isLengthInRange(appKey, 30, 40)) {
                validationResult.addError(AdErrors.build("appKey", appKey, "length should be between 5-10 characters"));
            } else if (!isAlphanumeric(appKey)) {
                validationResult.addError(AdErrors.build("appKey", appKey, "should contain only english characters and numbers"));
            }
        } else {
            validationResult.addError(new SENError(506, "Init Fail - appKey is missing"));
        }
        return validationResult;
    }

    /**
     * Both bounds are inclusive, and null is never in range.
     */
    private boolean isLengthInRange(String value, int min, int max) {
        return value != null && (value.length() >= min && value.length() <= max);
    }


    /**
     * Letters, digits and '-' pass. Because the pattern uses '*', the empty string also matches.
     */
    private boolean isAlphanumeric(String value) {
        if (value == null) {
            return false;
        } else {
            return value.matches("^[a-zA-Z0-9\\-]*$");
        }
    }

    // 配置更新
    public void setConfigUpdated(final Context context, final boolean z) {
        OfferManager adManager = this.adManager;
    }


    /**
     * Only count and pace results get a message. Any other result, or null, gives null.
     */
    String getCappingMessage(final String placementId, final CappingManager.CappingResult cappedReason) {
        if (cappedReason == null) {
            return null;
        }
        switch (cappedReason) {
            case CAPPED_PER_COUNT:
                return "Placement " + placementId + " has reached its capping limit";
            case CAPPED_PER_PACE:
                return "Placement " + placementId + " has reached its limit as defined per pace";
            default:
                return null;
        }
    }

    /**
     * Only placements of type "2" contribute style ids. Nothing is requested when none match or
     * the list is null or empty.
     */
    public void loadWallStyles(ArrayList<AdPlacement> placements) {
        if (placements != null && placements.size() > 0) {
            ArrayList<String> styleIds = new ArrayList<>();
            for (AdPlacement placement : placements) {
                if (TextUtils.equals(placement.getType(), "2")) {
                    styleIds.add(placement.getStyleId());
                }
            }

            if (styleIds.size() > 0) {
                SenLogger.d("SanObject", "load WallStyle");
                loadOfferStyles(styleIds);
            }
        } else {
            SenLogger.d("SanObject", "placements is null no need to load WallStyle");
        }
    }

    /**
     * A PlayerInfo needs a url, an md5 and a positive size; otherwise nothing is downloaded. If
     * the live SAN-H5.html already matches the md5, the download is skipped.
     */
    public void downloadH5Video(PlayerInfo pi) {
        if (pi == null || TextUtils.isEmpty(pi.url) || TextUtils.isEmpty(pi.md5) || pi.size <= 0) {
            SenLogger.d("SanObject", "H5 Controller is NOT VALID!");
        } else {
            // The download goes to a temp file first. The live SAN-H5.html is only replaced after
            // the temp file passes the md5 check, so a partial or corrupt download never
            // overwrites it.
            final String tempPath = FileUtils.getDirPath(appContext, "localVideo") + "/tempSAN-H5.html";

            String h5File_Separate = FileUtils.getDirPath(appContext, "localVideo") + "/" + "SAN-H5.html";
            boolean result = Md5Checker.checkMd5(h5File_Separate, pi.md5);
            if (result == true) {
                SenLogger.d("loadH5Video", "H5 md5 is same!");
            } else {
                final Uri downloadUri = Uri.parse(pi.url);
                final Uri destinationUri = Uri.parse(tempPath);
                final String expectedMd5 = pi.md5;

                SenLogger.d("loadH5Video", "downloadUrl = " + pi.url);
                SenLogger.d("loadH5Video", "downloadUri = " + downloadUri);

                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .setConfig(new DownloadRequestConfig()).setTag(pi).setDestinationUri(destinationUri)
                        .setPriority(DownloadRequest.DownloadPriority.HIGH)
                        .setDownloadCallback(new DownloadCallback() {
                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int i, String s) {
                                SenLogger.d("SanObject", "downloading H5 Fail =" + s);
                            }

                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                if (!Md5Checker.checkMd5(tempPath, expectedMd5)) {
                                    SenLogger.d("SanObject", "downloading H5 md5 mismatch");
                                    FileUtils.deleteFile(tempPath);
                                    return;
                                }
                                File h5 = new File(tempPath);
                                // Replacing the temp name gives the same path as h5File_Separate.
                                File originH5 = new File(tempPath.replace("tempSAN-H5.html", "SAN-H5.html"));
                                h5.renameTo(originH5);
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long l, long l1, int i) {
                                // Only progress below 5% or above 95% is logged, to limit log
                                // volume.
                                if (i >= 5 && i <= 95) {
                                    return;
                                }
                                SenLogger.d("SanObject", "downloading H5 progress =: " + i);
                            }
                        });
                IconDownloader.getInstance().enqueue(downloadRequest);

            }
        }
    }

    /**
     * placements must be non-null. Only type "3" entries with both a play-icon url and an md5 are
     * downloaded.
     */
    public void triggerPlayIconDownload(ArrayList<AdPlacement> placements) {
        SenLogger.d("SanObject", "triggerPlayIconDownload");
        for (AdPlacement placement : placements) {
            if (placement == null) {
                SenLogger.d("SanObject", "  playicon H5 Controller is NOT VALID!");
            } else {
                if (TextUtils.equals(placement.getType(), "3")) {
                    final String downloadUrl = placement.getPlayIconUrl();
                    final String playiconMd5 = placement.getPlayIconMd5();
                    SenLogger.d("SanObject", "downloadUrl = " + downloadUrl);
                    if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(playiconMd5)) {
                        SenLogger.d("SanObject", "playiconH5 no need to caused by playiconH5 is null");
                        continue;
                    }

                    //单个不重复下载
                    int status = IconDownloader.getInstance().getDownloadStatus(placement.getPlayIconUrl());
                    // 64: this URL is not being downloaded yet
                    if (status != 64) {
                        SenLogger.d("SanObject", "playiconH5 no need to caused by has been downloading");
                        continue;
                    }


                    final String filePath = OfferManager.getPlayIconH5Path(appContext, placement.getPlayIconUrl());
                    //触发下载前判断本地是否已经下载，不需要重新下载
                    if ((new File(filePath)).exists()) {
                        String playcoinPlayiconMd5 = AdStatStore.getPlayIconMd5(appContext, placement.getPlacementId());
                        if (TextUtils.equals(playiconMd5, playcoinPlayiconMd5)) {
                            SenLogger.d("SanObject", "playiconH5 no need to caused by has been downloaded");
                            continue;
                        }
                    }

                    final Uri downloadUri = Uri.parse(downloadUrl);
                    if (downloadUri == null) {
                        SenLogger.d("SanObject", "loadPlayIconH5Cache not valid no need to downlaod");
                        return;
                    }

                    final Uri destinationUri = Uri.parse(filePath);
                    if (destinationUri == null) {
                        SenLogger.d("SanObject", "destinationUri not valid no need to downlaod");
                        return;
                    }

                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setConfig(new DownloadRequestConfig()).setTag(placement).setDestinationUri(destinationUri)
                            .setPriority(DownloadRequest.DownloadPriority.HIGH)
                            .setDownloadCallback(new DownloadCallback() {
                                @Override
                                public void onDownloadComplete(DownloadRequest downloadRequest) {
                                    SenLogger.d("SanObject", "down playicon_h5 complete =" + downloadRequest.getDownloadUri().toString());
                                    // The tag is the placement set in the request below, so its
                                    // md5 is the one the file is checked against.
                                    AdPlacement ad = (AdPlacement) downloadRequest.getTag();
                                    if (ad == null) return;
                                    String sourceFile = downloadRequest.getDestinationUri().toString();
                                    String playCoinMd5 = ad.getPlayIconMd5();

                                    boolean isSucc = Md5Checker.checkMd5(sourceFile, playCoinMd5);
                                    // A file failing the md5 check is deleted and its md5 is not
                                    // stored. The exists check above then finds no file, and the
                                    // next trigger downloads again.
                                    if (!isSucc) {
                                        SenLogger.d("SanObject", "playCoin_h5 Md5 valid return false" +
                                                " campaignid is \nsrcFile=" + sourceFile + "\nplayiconMd5=" + playCoinMd5);
                                        FileUtils.deleteFile(sourceFile);
                                    }
                                    if (isSucc) {
                                        // The md5 is stored only after a verified download. That
                                        // stored value is what later calls compare against to skip
                                        // re-downloading.
                                        AdStatStore.savePlayIconMd5(appContext, placement.getPlacementId(), placement.getPlayIconMd5());
                                    }
                                }

                                @Override
                                public void onDownloadFailed(DownloadRequest downloadRequest, int i, String s) {
                                    SenLogger.d("SanObject", "down playCoin_h5 FAIL =" + downloadRequest.getDownloadUri().toString());

                                    AdPlacement ad = (AdPlacement) downloadRequest.getTag();
                                    if (ad == null) return;

                                    // The partial file is removed so a failed download cannot be
                                    // mistaken for a finished one on the next trigger.
                                    FileUtils.deleteFile(downloadRequest.getDestinationUri().toString());
                                }

                                @Override
                                public void onProgress(DownloadRequest downloadRequest, long l, long l1, int i) {
                                    // Logs only the first and last few percent. The URL is
                                    // shortened to its last path segment, or the download id is
                                    // used when it is not an http URL.
                                    if (i < 3 || i > 98) {
                                        String url = "";
                                        try {
                                            url = downloadRequest.getDownloadUri().toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SenLogger.d("SanObject", "down playCoin_h5 progress ="
                                                + (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getDownloadId())
                                                + "=: " + i);
                                    }
                                }
                            });
                    IconDownloader.getInstance().enqueue(downloadRequest);
                }

            }
        }
    }


    public AdConfig getOfferConfig() {
        return config;
    }

    //--------------ConfigInitializerListener callbacks to notify the developer------------------------
    @Override
    public void onInitSuccess(final boolean b) {
        try {
            SenLogger.d("SanObject", "onInitSuccess() and prepare to load initOffers");
            // Offers are loaded before the client hears of success. An exception from initOffers
            // skips the client callback.
            this.initOffers();
            if (adListener != null) {
                adListener.onInitSuccess(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitFailed(final String s) {
        try {
            SenLogger.e("SanObject", "onInitFailed(reason:" + s + ")");
            if (adListener != null) {
                // All three availability listeners are told "not available" before onInitFailed
                // fires. With no adListener set, neither happens.
                this.notifyPlacementInvalid(true, s);
                adListener.onInitFailed(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStillInProgressAfter15Secs() {
        try {
            if (adListener != null) {
                adListener.onStillInProgressAfter15Secs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each ad type's listener gets a separate AdErrors value built from the same reason. A throw
     * in the first listener skips the other two.
     */
    private void notifyPlacementInvalid(final boolean b, final String s) {
        try {
            this.adListener.onRewardedAdAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(s));
            this.adListener.onAdWallAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(s));
            this.adListener.onPlayIconAdAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyRewardedOfferSuccess(String placementid, String offerId, String campaignId, String creativeId, String exchangeUrl, String click, String notifydf,
                                           boolean ispara,int sdktype,int lifetime, Offer offerInfo, AdModel adModel) {
        try {
            SenLogger.v("ListenersWrapper", "notifyDeveloperRewardedOfferSuc(" + creativeId + ")");

            // Type "2" placements get the ad wall reward callback, and every other known type gets
            // the rewarded-ad one. An unknown placement gets neither, but onGetRewarded and
            // postRewardAmount still run.
            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getType(), "2")) {
                    adListener.onAdWallRewarded(placementid, offerId, campaignId, creativeId);
                }else {
                    adListener.onRewardedAdRewarded(placementid, offerId, campaignId,creativeId);
                }
            }

            adListener.onGetRewarded(placementid,offerId, campaignId,exchangeUrl);

            // The reward is posted after the listeners. An exception in any listener skips this
            // post.
            postRewardAmount(appContext,placementid,offerId, campaignId, creativeId, exchangeUrl, click, notifydf,ispara,sdktype,lifetime,null, offerInfo, adModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyAdClosed(String placementid, String offerId,String campaignId, String creativeId,String exchangeUrl,
                               String click,String notifydf, boolean viewfinished, boolean hasInterrupted, boolean isskip,
                               int nextpop,int lifetime,String validTag, String igeExp, Offer offerInfo, AdModel adModel) {
        try {

            // onRewardedAdClosed fires only for type "1", while onAdClosed fires for every
            // placement, known or not.
            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getType(), "1")) {
                    adListener.onRewardedAdClosed(placementid);
                }
            }
            adListener.onAdClosed(placementid);

            SenLogger.d("ListenersWrapper","broadcast_time="+adModel.getBroadcastTime()+"hasInterrupted : "+hasInterrupted+" ige_exp: "+igeExp);
            // An interrupted view records no close event and sends no view-finished report.
            if ( hasInterrupted ) {
                SenLogger.e("SanObject", "notifyDeveloperAdClose but NOT call viewd");
            } else {
                // getBroadcastTime must parse as a long. Otherwise the exception skips both the
                // close event and postViewFinished. A null adModel throws earlier, at the log
                // line.
                AdEventTracker.getInstance(appContext).trackAdClose(placementid,AdStatStore.getShowSequence(appContext,nextpop,placementid),
                        campaignId,DeviceUtils.getDeviceInfo(appContext),notifydf,lifetime,exchangeUrl, Long.parseLong(adModel.getBroadcastTime()),
                        viewfinished?1:0);

                postViewFinished(appContext,placementid,offerId, campaignId, exchangeUrl, click, viewfinished,
                        isskip,nextpop, lifetime,"",igeExp, offerInfo, adModel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void notifyAdEvent(String placementid,String offerId,String campaignId,String creativeId,String clickurl,
                              long showTime,boolean ispara, boolean isAuto, int nextpop,int lifetime, String notifydf,
                              String ignoreBtn, boolean isskip, String packageName, long detaltime,
                              String igeExp, String sendUrl, String validTag,Offer offerInfo, AdModel adModel) {
        try {
            // The local event is tracked before the impression is posted. If tracking throws, the
            // impression is not posted.
            AdEventTracker.getInstance(appContext).trackAdEvent(placementid,AdStatStore.getShowSequence(appContext,nextpop,placementid),
                    campaignId,clickurl,showTime,notifydf,lifetime,DeviceUtils.getDeviceInfo(appContext)) ;

            postImpression(appContext,placementid,offerId,creativeId,showTime,ispara,isAuto,nextpop,lifetime,
                    notifydf,ignoreBtn,isskip,packageName,detaltime,igeExp,sendUrl,validTag,offerInfo, adModel);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only type "1" placements end with onRewardedAdEnded. Unknown or other types are ignored.
     */
    public void notifyRewardedAdEnded(String placementid) {
        try {

            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getType(), "1")) {
                    adListener.onRewardedAdEnded(placementid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ResultCallback {
        void onResult(final String result, final String offerId);
    }

    public interface OfferCallback {
        void onSuccess(String data);

        void onFailure(String errorMessage);
    }

}
