/*
 * Bridges playback callbacks from a video page's JavaScript into the hosting activity,
 * CappingManager and SDK-wide notifications. The constructor captures the ad's identifiers and
 * starts the clock that onStart uses for its start-cost figures. onStart records the show, updates
 * the player UI and reports the impression event. onProgress drives the progress bar and, once
 * progress reaches total, fires the reward-ended notification and either keeps the end card or
 * opens the landing page. The activity is held weakly, most callbacks return early when it is gone
 * or marked closed, and endSent and endCardShown make completion handling run at most once per
 * instance.
 */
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
    private String placementId;
    private String title;
    private String description;
    private String campaignId;
    private String clickUrl;
    private String storeUrl;
    private String impressionUrl;
    private String offerId;
    private String sessionId;
    private String reqId;
    private int position;
    private boolean isHttpUrl;
    private long startTime;
    private int format;
    /**
     * On completion, 1 only stops playback so the end card stays; any other value hides the video,
     * opens the landing page and finishes the activity.
     */
    private int endAction = 1;
    /**
     * Truncated integer form of the latest progress value accepted by onProgress.
     */
    private int lastProgress = 0;
    private String extraTag;
    private Object extraObject;
    private long startCost;
    private Offer campaignData;

    /**
     * Keeps notifyRewardedAdEnded to a single call even if the final progress value is reported
     * repeatedly.
     */
    private boolean endSent = false;

    /**
     * Set after the first completion pass in onProgress so the end-of-video UI runs once; also
     * forwarded to handleOfferClick.
     */
    private boolean endCardShown = false;

    /**
     * Weak so this bridge does not keep the activity from being garbage collected; every use
     * re-reads get() and checks for null.
     */
    private WeakReference<WebViewContainerActivity> activityRef;


    /**
     * adClickUrl must be non-null because startsWith is called on it; any value beginning with
     * "http", including "https", sets isHttpUrl.
     */
    public VideoJsInterface(WebViewContainerActivity activity, String placementId, String title, String description, String campaignId, String clickUrl, String storeUrl, String impressionUrl, String offerId, String sessionId, String reqId, String adClickUrl, int format, int position, int endAction, long startCost, Object extraObject, String extraTag, Offer campaignData) {
        this.activityRef = new WeakReference<>(activity);
        this.placementId = placementId;
        this.title = title;
        this.description = description;
        this.campaignId = campaignId;
        this.offerId = offerId;
        this.clickUrl = clickUrl;
        this.storeUrl = storeUrl;
        this.impressionUrl = impressionUrl;
        this.sessionId = sessionId;
        this.reqId = reqId;
        if (adClickUrl.startsWith("http")) {
            this.isHttpUrl = true;
        } else {
            this.isHttpUrl = false;
        }
        // Baseline for the elapsed times onStart reports: constructed at 1000 ms and started at
        // 3500 ms gives 2500.
        this.startTime = System.currentTimeMillis();
        this.position = position;
        this.format = format;
        this.endAction = endAction;
        this.startCost = startCost;
        this.extraObject = extraObject;
        this.extraTag = extraTag;
        this.campaignData = campaignData;
        if (activityRef != null && activityRef.get() != null) {
            // Begin marker with zero elapsed time; the matching _Suc event in onStart carries the
            // real delay.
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
        // Bailing out here means a closed or destroyed player records no show and sends no
        // impression.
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
        SenManager.getInstance().notifyRewardStarted(placementId);
        AdModel adModel = activityRef.get().getAdModel();
        // Event type "2" with the time since construction, followed by network state and the ad
        // model read from the activity.
        SenManager
                .getInstance()
                .notifyAdEvent(placementId, campaignId, offerId, impressionUrl,
                               "2", System.currentTimeMillis() - startTime, isHttpUrl,
                               false, format, position, sessionId, reqId, DeviceInfo.isConnected(),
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
        // Unlike onStart, this only returns when the activity exists and is closed; a cleared
        // reference falls through to the next check, which then does nothing.
        if (activityRef != null && activityRef.get() != null && activityRef.get().isClosed) {
            return;
        }
        if (activityRef != null && activityRef.get() != null) {
            // Stopping the video and revealing the close button lets the user leave after a
            // playback failure.
            activityRef.get().stopVideo();
            activityRef.get().showCloseButton();
        }
    }

    @JavascriptInterface
    public void onProgress(float progress, float total) {
        // Casts truncate toward zero, so 12.9 of 30.0 becomes 12 of 30 for the progress bar.
        int currentProgress = (int) progress;
        int totalProgress = (int) total;
        SenLogger.i("WVContainerAct", "onProgress() process = " + currentProgress + " total=" + totalProgress);
        SenLogger.i("WVContainerAct", "onProgress() process = " + progress + " total=" + total);
        if (activityRef == null || activityRef.get() == null || activityRef.get().isClosed) {
            return;
        }
        lastProgress = currentProgress;
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            // A total of 1 or less gets no bar update and no completion handling below.
            if (total > 1) {
                activityRef.get().updateProgress(currentProgress, totalProgress);
            }
        }
        // Completion needs progress to reach total: 30.0 of 30.0 fires, 29.9 of 30.0 does not.
        if (total > 1 && progress >= total && !endSent) {
            endSent = true;
            SenManager.getInstance().notifyRewardedAdEnded(placementId);
        }
        if (progress >= total && total > 1) {
            // endCardShown and isFinishing keep the completion UI from running twice or on a
            // finishing activity.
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
            // Set even when the activity is gone, so later final callbacks skip the completion UI.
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
        String originalCampaignId = "";
        AdModel adModel = null;
        // instanceof is false for a cleared reference, leaving an empty original campaign id and a
        // null ad model.
        if (activityRef.get() instanceof WebViewContainerActivity) {
            originalCampaignId = activityRef.get().getOriginalCampaignId() + "";
            adModel = activityRef.get().getAdModel();
        }
        // endCardShown is passed as it stands at click time: false before completion, true after.
        SenManager.getInstance().handleOfferClick("", placementId, campaignId, offerId, clickUrl, storeUrl,
                                                  position, "2", "", "2",
                                                  false, format, sessionId, reqId, endCardShown, extraObject, extraTag,
                                                  originalCampaignId,adModel, campaignData);
    }

    @Override
    @JavascriptInterface
    public void doEvent(String eventTrackers) {
        // Null or empty tracker strings are ignored.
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
