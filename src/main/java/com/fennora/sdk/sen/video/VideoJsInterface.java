package com.fennora.sdk.sen.video;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fennora.sdk.data.Offer;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.sen.CappingManager;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.SenLogger;

import java.lang.ref.WeakReference;

public class VideoJsInterface extends BaseJsInterface {
    private final String logTag = "VideoJSInterface";
    private String adId;
    private String title;
    private String description;
    private String campaignId;
    private String packageName;
    private String iconUrl;
    private String landingUrl;
    private String appName;
    private String impressionUrl;
    private String clickUrl;
    private int duration;
    private boolean isHttpUrl;
    private long startTime;
    private int mode;
    private int endAction = 1;
    private int lastProgress = 0;
    private String extraTag;
    private Object extraObject;
    private long startCost;
    private Offer campaignData;

    private boolean endSent = false;

    private boolean endCardShown = false;

    private WeakReference<WebViewContainerActivity> activityRef;


    public VideoJsInterface(WebViewContainerActivity activity, String adId, String title, String description, String campaignId, String packageName, String iconUrl, String landingUrl, String appName, String impressionUrl, String clickUrl, String adInfo, int mode, int duration, int endAction, long startCost, Object campaignsData, String extraTag, Offer campaignData) {
        this.activityRef = new WeakReference<>(activity);
        this.adId = adId;
        this.title = title;
        this.description = description;
        this.campaignId = campaignId;
        this.appName = appName;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.landingUrl = landingUrl;
        this.impressionUrl = impressionUrl;
        this.clickUrl = clickUrl;
        if (adInfo.startsWith("http")) {
            this.isHttpUrl = true;
        } else {
            this.isHttpUrl = false;
        }
        this.startTime = System.currentTimeMillis();
        this.duration = duration;
        this.mode = mode;
        this.endAction = endAction;
        this.startCost = startCost;
        this.extraObject = campaignsData;
        this.extraTag = extraTag;
        this.campaignData = campaignData;
        if (activityRef != null && activityRef.get() != null) {
            AdEventTracker.getInstance(activityRef.get()).trackCostTime("VideoStartCostTime_Begin", 0L, "" + campaignId);
        }
    }

    @Override
    @JavascriptInterface
    public void onInit(String startLine) {
        Log.i(logTag, "onInit() campaignid = " + campaignId);
    }

    @Override
    @JavascriptInterface
    public void onStart(String startValue) {
        Log.i(logTag, "start() campaignid = " + campaignId);
        if (activityRef == null || activityRef.get() == null || activityRef.get().isClosed) {
            return;
        }
        // start play
        CappingManager.recordShow(activityRef.get(), campaignId);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().hideLoadingView();
            activityRef.get().startPlayTimer();
            activityRef.get().setVideoPlaying(true);
        }
        if (activityRef != null && activityRef.get() != null) {
            AdEventTracker.getInstance(activityRef.get()).trackCostTime("VideoStartCostTime_Suc", System.currentTimeMillis() - startTime, "" + campaignId);
        }
        SenManager.getInstance().notifyRewardStarted(adId);
        AdModel adModel = activityRef.get().getAdModel();
        SenManager
                .getInstance()
                .notifyAdEvent(adId, campaignId, appName, landingUrl,
                               "2", System.currentTimeMillis() - startTime, isHttpUrl,
                               false, mode, duration, impressionUrl, clickUrl, DeviceInfo.isConnected(),
                               DeviceInfo.getNetworkType(), startCost, "-1", "-1", "", campaignData,adModel);
    }

    @JavascriptInterface
    public void onStop(String s) {
        Log.i(logTag, "onStop() campaignid = " + campaignId);
    }


    @Override
    @JavascriptInterface
    public void onError() {
        Log.i(logTag, "onError() ");
        if (activityRef != null && activityRef.get() != null && activityRef.get().isClosed) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().stopVideo();
            activityRef.get().showCloseButton();
        }
    }

    @JavascriptInterface
    public void onProgress(float process, float total) {
        int currentPro = (int) process;
        int totalProcess = (int) total;
        SenLogger.i("WVContainerAct", "onProgress() process = " + currentPro + " total=" + totalProcess);
        SenLogger.i("WVContainerAct", "onProgress() process = " + process + " total=" + total);
        if (activityRef == null || activityRef.get() == null || activityRef.get().isClosed) {
            return;
        }
        lastProgress = currentPro;
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            if (total > 1) {
                activityRef.get().updateProgress(currentPro, totalProcess);
            }
        }
        if (total > 1 && process >= total && !endSent) {
            endSent = true;
            SenManager.getInstance().notifyRewardedAdEnded(adId);
        }
        if (process >= total && total > 1) {
            if (activityRef != null && activityRef.get() != null && !endCardShown && !activityRef.get().isFinishing()) {
                activityRef.get().setVideoCompleted(true);
                activityRef.get().setProgressVisible(false);
                if (endAction == 1) {
                    activityRef.get().setVideoPlaying(false);
                    SenLogger.e("VideoJSInterface", " showendcard ");
                } else {
                    activityRef.get().hideVideoView();
                    activityRef.get().openLandingPage();
                    SenLogger.e("VideoJSInterface", " show landingpage ");
                    activityRef.get().finish();
                }
            }
            endCardShown = true;
        }
    }

    @Override
    @JavascriptInterface
    public void doCloseAction() {
        Log.i(logTag, "doCloseAction");
    }

    @Override
    @JavascriptInterface
    public void doDownloadAction() {
        Log.i(logTag, "doDownloadAction");
        String oricampId = "";
        AdModel adModel = null;
        if (activityRef.get() instanceof WebViewContainerActivity) {
            oricampId = activityRef.get().getOriginalCampaignId() + "";
            adModel = activityRef.get().getAdModel();
        }
        SenManager.getInstance().handleOfferClick("", adId, campaignId, appName, packageName, iconUrl,
                                                  duration, "2", "", "2",
                                                  false, mode, impressionUrl, clickUrl, endCardShown, extraObject, extraTag,
                                                  oricampId,adModel, campaignData);
    }

    @Override
    @JavascriptInterface
    public void doEvent(String eventTrackers) {
        if (!TextUtils.isEmpty(eventTrackers)) {
            Log.i(logTag, "event-tracker-->" + eventTrackers);
        }
    }

    @Override
    @JavascriptInterface
    public void doLog(String logString) {
        Log.i(logTag, "LOG --> " + logString);
    }
}
