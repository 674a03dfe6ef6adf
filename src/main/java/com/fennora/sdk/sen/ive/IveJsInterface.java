/*
 * Connects the JavaScript of an interactive ad page to the WebViewContainerActivity that shows it
 * and to SenManager, which receives the impression, reward, click and tracker reports. The
 * constructor captures the offer's ids, URLs and reward settings and holds the activity only
 * weakly, so the callbacks that touch it first check that it is still alive. onStart sets up the
 * activity's views and timers and reports the impression. onStop grants the reward at most once
 * per instance, using the stopped flag. doDownloadAction forwards a click that records whether
 * that reward was granted.
 */
package com.fennora.sdk.sen.ive;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.sen.CappingManager;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.video.BaseJsInterface;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.SenLogger;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The js interface.
 *
 */
public class IveJsInterface extends BaseJsInterface {

    private final String logTag = "IVEJsInterface";
    private String campaignId;
    private String offerId; // offer id
    private String reqId; // request id
    private String clickUrl;
    private String trackUrl;
    private String storeUrl;
    private String placementId;
    private String currencyUnit;
    private String currencyAmount;
    /**
     * Weak, so this bridge does not keep a finished activity in memory; get() returns null once
     * the activity is collected, hence the repeated null checks.
     */
    private WeakReference<WebViewContainerActivity> activityRef;
    /**
     * Last progress value the page reported through onProgress.
     */
    private int progress = 0;
    private boolean httpUrl;
    /**
     * Set by the first onStop that gets past the closed check, so later onStop calls only pause
     * the activity.
     */
    private boolean stopped = false;
    /**
     * True once this bridge granted the reward in onStop; it is sent with the click report in
     * doDownloadAction.
     */
    private boolean rewarded = false;
    private Offer offerData;
    /**
     * Construction time, which is the base for the load time reported in onStart and for the
     * IVEStartCostTime_Suc measure.
     */
    private long createTime;
    private int format;
    private long startCost;
    boolean reportReward;
    private boolean closed = false;
    private Object extraData;
    private String extraInfo;
    private String impressionUrl;
    /**
     * Nothing in this class reassigns it, so reports from here pass -1.
     */
    private int position = -1;
    private String sessionId;
    private long startTime;
    private boolean rewardable;


    public IveJsInterface(WebViewContainerActivity activity, String campaignId, String offerId, String clickUrl, String placementId, String currencyUnit, String currencyAmount, String trackUrl, String storeUrl, String impressionUrl, String sessionId, String reqId, boolean rewardable, int format, long startCost, Object extraData, String extraInfo, Offer offerData, boolean reportReward) {
        super();
        this.campaignId = campaignId;
        this.offerId = offerId;
        this.reqId = reqId;
        this.sessionId = sessionId;
        this.placementId = placementId;
        this.currencyAmount = currencyAmount;
        this.currencyUnit = currencyUnit;
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
        this.activityRef = new WeakReference<>(activity);
        this.trackUrl = trackUrl;
        this.storeUrl = storeUrl;
        this.rewardable = rewardable;
        if (clickUrl.startsWith("http")) {
            httpUrl = true;
        } else {
            httpUrl = false;
        }
        this.createTime = System.currentTimeMillis();
        this.format = format;
        this.startCost = startCost;
        this.extraData = extraData;
        this.extraInfo = extraInfo;
        this.offerData = offerData;
        this.reportReward = reportReward;
        // Marks the start of the start-cost measurement with 0 ms; onStart records the matching
        // success time.
        if(activityRef!=null && activityRef.get()!=null){
            AdEventTracker.getInstance(activityRef.get()).trackCostTime("IVEStartCostTime_Begin",0,campaignId+"");
        }
    }

    @JavascriptInterface
    public void onInit() {
        Log.i(logTag, "onInit() ");
    }

    @JavascriptInterface
    public void onStart() {
        Log.i(logTag, "onStart()");

        // Stops here when the activity is gone or already closed, so a late start from the page
        // neither records a show nor reports an impression.
        if(activityRef==null || activityRef.get()==null || activityRef.get().isClosed){
            return ;
        }

        if(activityRef!=null && activityRef.get()!=null ){
            // Counts this show toward the campaign's capping before anything is reported.
            CappingManager.recordShow(activityRef.get(),campaignId);
        }

        if (activityRef != null && activityRef.get() != null) {
            // The views must exist before the state is set and the countdown and play timer are
            // started.
            activityRef.get().initViews();
            activityRef.get().setState(-1, activityRef.get().currentState);
            activityRef.get().startCountdown();
        }
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().startPlayTimer();
        }


        if(activityRef!=null && activityRef.get()!=null){
            AdEventTracker.getInstance(activityRef.get()).trackCostTime("IVEStartCostTime_Suc",(System.currentTimeMillis() - createTime),campaignId+"");
        }
        SenManager.getInstance().notifyRewardStarted(placementId);
        AdModel adModel = activityRef.get().getAdModel();
        // Reports the impression with event type "1" and a load time measured from construction;
        // for example, an object created at 10,000 ms and started at 12,500 ms reports 2,500.
        SenManager.getInstance().notifyAdEvent(placementId, campaignId, offerId, impressionUrl, "1", System.currentTimeMillis() - createTime, httpUrl, false, format , position , sessionId , reqId, DeviceInfo.isConnected(), DeviceInfo.getNetworkType(),startCost, "", "", "", offerData, adModel);
        startTime = System.currentTimeMillis();
    }

    @Override
    @JavascriptInterface
    public void onStop() {
        Log.i(logTag, "onStop() ");
        if(activityRef==null || activityRef.get()==null || activityRef.get().isClosed){
            return ;
        }

        // Every onStop on an open activity pauses it, repeated calls included; only the first call
        // goes on to the reward logic.
        if(activityRef!=null && activityRef.get()!=null) {
            (activityRef.get()).setPaused(true);
        }
        if (stopped) {
            return;
        }
        stopped = true;
        SenManager.getInstance().notifyRewardedAdEnded(placementId);
        // The reward goes out only when the activity has not already rewarded, for example from
        // its countdown, and the offer is rewardable.
        if (!activityRef.get().isRewarded() && rewardable) {
            rewarded = true;
            activityRef.get().onRewarded();
            // Format 2 gets the activity's reward callback but no rewarded-offer success report
            // from here; other formats report only when reportReward is set.
            if (format != 2) {
                if (reportReward) {
                    AdModel adModel = new AdModel();
                    // This report gets a fresh AdModel with every id and status set to "-1",
                    // unlike onStart, which passes the activity's own model.
                    adModel.setAdId("-1");
                    adModel.setAdSubId("-1");
                    adModel.setAdTypeId("-1");
                    adModel.setPlacementStatus("-1");
                    SenManager.getInstance().notifyRewardedOfferSuccess(placementId, currencyUnit, currencyAmount, campaignId, offerId, sessionId, reqId, false, format , position, offerData, adModel);
                }
            }
            SenLogger.v("ListenersWrapper", "IVE notifyDeveloperRewardedOfferSuc(" + campaignId + ")");
        } else {
            SenLogger.d(logTag, "has rewarded developer from countdown or unable toreward by laststate=" + activityRef.get().isRewarded() + ", " + rewardable);
        }
    }

    @Override
    @JavascriptInterface
    public void onError() {
        Log.i(logTag, "onError() ");
        // Unlike onStart, a missing activity does not return here, but the next check then skips
        // the UI change; only an open activity shows the error page.
        if(activityRef!=null && activityRef.get()!=null && activityRef.get().isClosed){
            return ;
        }

        if(activityRef!=null && activityRef.get()!=null){
            activityRef.get().hideLoadingView();
            activityRef.get().showErrorPage();
        }

    }

    @Override
    @JavascriptInterface
    public void onProgress(int progress, int total) {
        Log.i(logTag, "onProgress(" + progress + "," + total + ") ");

        // Only the progress is kept; total is only logged.
        this.progress = progress;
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
        // Empty when the activity is gone or finishing, so the click is still reported, just
        // without a download URL.
        String downloadUrl = activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing() ? activityRef.get().getDownloadUrl() : "";
        String playTime = "";
        AdModel adModel = null;
        // instanceof is false for a null referent, so a collected activity leaves playTime empty
        // and adModel null instead of throwing.
        if (activityRef.get() instanceof WebViewContainerActivity) {
            playTime  = activityRef.get().getPlayTime() + "";
            adModel = activityRef.get().getAdModel();
        }

        // Passes rewarded, so the click report shows whether this bridge already granted the
        // reward.
        SenManager.getInstance().handleOfferClick("", placementId, campaignId, offerId, trackUrl, storeUrl, position, "2", downloadUrl, "1", false, format, sessionId, reqId, rewarded, extraData, extraInfo, playTime, adModel, offerData);
    }

    /**
     * Saves an event-tracker event sent by the page.
     *
     * @param event event data as JSON
     */
    @Override
    @JavascriptInterface
    public void doEvent(String event) {
        // Null or empty input is skipped without a log or a save.
        if (!TextUtils.isEmpty(event)) {
            Log.i(logTag, "event-tracker-->" + event);
            JSONObject globalInfo = SdkParams.getInstance().toJson();
            try {
                globalInfo.put("placement_id", this.placementId);
                globalInfo.put("campaign_id", this.campaignId);
                globalInfo.put("offer_id", this.offerId);
                // The page's text must be a JSON object; otherwise the JSONException is caught and
                // printed, and nothing is saved.
                globalInfo.put("sps_data", new JSONObject(event));
                EventAnalyzeData data = new EventAnalyzeData("sps_event_data", 18, globalInfo);
                SenManager.getInstance().saveInteractiveEvent(data, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    @Override
    public void doLog(String log) {
        Log.i(logTag, "LOG --> " + log);
    }
}
