package com.fennora.sdk.sen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.listener.BgameAdListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.AppWallCoin;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.PlayIconTimer;
import com.fennora.sdk.utils.SenLogger;
import java.util.HashMap;
import java.util.UUID;
import org.json.JSONObject;

/**
 * Coordinates ad placements, play icon views and event tracking. Most methods read the static
 * appContext and the config, and report problems through adListener or the log instead of
 * throwing.
 */
public class SenManager implements ConfigInitializerListener {
    public static Context appContext;

    long lastRequestTime = 0L;
    boolean isRunning = false;

    /**
     * Both maps are keyed by placement id. hidePlayIconAd drops a placement's entries only after
     * it has read the stay time from pendingCallbacks.
     */
    private HashMap<String, PlayIconView> playIconViews = new HashMap<>();
    private HashMap<String, PlayIconTimer> pendingCallbacks = new HashMap<>();

    /**
     * Work that touches views is posted here so it runs on the UI thread, even when the caller is
     * on a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private PlayIconView playIconView;
    private String currentUuid;
    private boolean isPaused = false;
    int maxRetries = 20;
    int retryCount;
    private boolean enabled = true;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    public OfferManager adManager;

    public ListenersWrapper adListener;

    private final Object lock = new Object();
    private AdConfig config = null;
    private boolean initializing = false;

    boolean active = true;

    private Object eventLock = new Object();

    private long lastEventTime = 0l;

    public interface ResultCallback {
        void onResult(String key, String value);
    }

    public interface OfferCallback {
        void onSuccess(String data);

        void onFailure(String error);
    }

    // Turns the icon around its Y axis step by step, then swings it back and forth.
    private void animatePlayIcon(final PlayIconView playIconView) {
        // Held in a one-element array because the anonymous runnables cannot assign a captured
        // local. Each posted runnable reads the value when it runs, not when it was posted.
        final int[] angle = {0};
        new Thread(new Runnable() {
            public void run() {
                // Ten steps from -270 to -360 degrees, 100 ms apart, so the turn takes about one
                // second.
                for (int a = 27; a <= 36; a++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop goes on to the next
                        // step.
                        e.printStackTrace();
                    }

                    angle[0] = -a * 10;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playIconView.setRotationY(angle[0]);
                            // The swing starts only on the last step of the turn.
                            if (angle[0] == -360) {
                                // The swing angle comes from maxRetries. With the default of 20,
                                // the icon swings 20 degrees around its bottom-right corner (pivot
                                // 1.0, 1.0). A repeat count of 3 in reverse mode gives four 150 ms
                                // passes, about 600 ms.
                                RotateAnimation rotateAnimation = new RotateAnimation(0, -maxRetries,
                                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                                rotateAnimation.setDuration(150);
                                rotateAnimation.setRepeatMode(Animation.REVERSE);
                                rotateAnimation.setRepeatCount(3);
                                rotateAnimation.setFillAfter(true);
                                playIconView.startAnimation(rotateAnimation);
                                ObjectAnimator rotationAnim =
                                    ObjectAnimator.ofFloat(playIconView, "rotation", -maxRetries);
                                rotationAnim.setDuration(150);
                                rotationAnim.start();
                            }
                        }
                    });
                }
            }
        }).start();
    }


    public void dispatchAdEvent(String pid, String uuid) {
        adManager.showPlayIconOffer2(pid, uuid);
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.lastEventTime = timeoutMillis;
    }

    public void hidePlayIconAd(final String placementId, final FrameLayout rootContainer, final boolean hideFlag) {
        // isRunning is cleared even when the method returns early because the context or container
        // is null.
        isRunning = false;
        if (appContext == null) {
            SenLogger.e("SanObject", "hidePlayIconAd Failed : context is NULL");
            return;
        }
        if (rootContainer == null) {
            SenLogger.e("SanObject", "hidePlayIconAd Failed : rootContainer is NULL");
            return;
        }
        try {
            // Set to true on every call so the hide callback can fire once for this call. The
            // first matching container then clears it, so later matches in the same pass do not
            // notify again.
            enabled = true;
            SenLogger.d("SanObject", "hidePlayIconAd  : rootContainer.getChildCount() " + rootContainer.getChildCount() + "");
            // Exceptions thrown inside this runnable are not caught by the surrounding try,
            // because the try only covers posting it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates backwards so that removeViewAt(i) does not shift children that have
                    // not been visited yet.
                    for (int i = rootContainer.getChildCount() - 1; i >= 0; i--) {
                        if (TextUtils.equals((String) rootContainer.getChildAt(i).getTag(), placementId)) {
                            isPaused = true;
                            if (adManager != null && adManager.availabilityMap != null) {
                                adManager.availabilityMap.remove(placementId);
                            }
                            if (showAnimator != null && hideAnimator != null) {
                                showAnimator.cancel();
                                hideAnimator.cancel();
                            }

                            FrameLayout frameLayout = ((FrameLayout) (rootContainer.getChildAt(i)));
                            SenLogger.d("SanObject", " frameLayout.getChildCount() == " + frameLayout.getChildCount());
                            // Every child of the matching frame is removed. Only the child tagged
                            // with the stored play icon uuid (kind 2) is torn down with onDestroy
                            // first.
                            for (int j = frameLayout.getChildCount() - 1; j >= 0; j--) {
                                if (TextUtils.equals((String) frameLayout.getChildAt(j).getTag(), AdStatStore.getUuid(appContext, 2, placementId))) {
                                    PlayIconView playIconView = (PlayIconView) frameLayout.getChildAt(j);
                                    SenLogger.d("SanObject", "playIconView == " + playIconView);
                                    playIconView.onDestroy();
                                    playIconView.setBackgroundResource(0);
                                    playIconView.removeAllViews();
                                }
                                frameLayout.removeViewAt(j);
                            }

                            SenLogger.d("SanObject", " hidePlayIconAd  : rootContainer.getChildCount() removeViewAt(i) == " + i);
                            if (hideFlag && enabled) {
                                enabled = false;
                                adListener.onPlayIconAdHided(placementId);
                                // The stay time is the timer's value if a timer exists for the
                                // placement, otherwise 0.
                                AdEventTracker.getInstance(appContext).recordStayTime(placementId, AdStatStore.getUuid(appContext, 2, placementId), (pendingCallbacks != null && pendingCallbacks.get(placementId) != null && pendingCallbacks.get(placementId).getStayTime() != 0) ? pendingCallbacks.get(placementId).getStayTime() : 0);
                                // Offer and campaign ids fall back to "" when no ready rewarded
                                // offer exists for the placement. This lookup tests the
                                // playIconView field, not the local view destroyed above.
                                trackPlayIconStay(placementId, AdStatStore.getUuid(appContext, 2, placementId),
                                        (playIconView != null && adManager != null && OfferManager.readyRewardedOffers != null &&
                                                OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getOfferid() : "",
                                        (playIconView != null && adManager != null && OfferManager.readyRewardedOffers != null &&
                                                OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid() : "",
                                        (pendingCallbacks != null && pendingCallbacks.get(placementId) != null && pendingCallbacks.get(placementId).getStayTime() != 0) ? pendingCallbacks.get(placementId).getStayTime() : 0);

                                SenLogger.d("SanObject", " offerbean " + ((adManager != null && OfferManager.readyRewardedOffers != null &&
                                        OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid() : "") + "   hidePlayIconAd  : hideFlag == " + hideFlag + " uuid " + AdStatStore.getUuid(appContext, 2, placementId) + " stay_time " + ((pendingCallbacks != null && pendingCallbacks.get(placementId) != null && pendingCallbacks.get(placementId).getStayTime() != 0) ? pendingCallbacks.get(placementId).getStayTime() : 0));
                            }

                            // Runs before the map entries below are removed.
                            updatePlayIconTimer(placementId, 4);
                            if (playIconViews != null) {
                                playIconViews.remove(placementId);
                            }
                            if (pendingCallbacks != null) {
                                pendingCallbacks.remove(placementId);
                            }
                            rootContainer.removeViewAt(i);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Any Throwable, including one from a null adManager, is reported as not available.
     */
    public boolean isRewardedAdAvailable2(String productId, int events) {
        boolean avaliable = false;
        try {
            avaliable = adManager.isRewardedAdAvailable(productId, appContext, events);
            SenLogger.e("SanObject", "isRewardedAdAvailable():" + avaliable + " code: " + events);
        } catch (Throwable e) {
            SenLogger.e("SanObject", "isRewardedAdAvailable()", e);
            avaliable = false;
        }
        return avaliable;
    }

    public boolean isPlayIconOfferAvailable2(String productId, int events) {
        boolean avaliable = false;
        try {
            // Play icon placements use uuid kind 2, the same key that hidePlayIconAd reads.
            String uuid = AdStatStore.getUuid(appContext, 2, productId);
            avaliable = adManager.isPlayIconOfferAvailable(productId, uuid, events);
            SenLogger.e("SanObject", "isPlayIconOfferAvailable():" + avaliable + " code: " + events);
        } catch (Throwable e) {
            SenLogger.e("SanObject", "isPlayIconOfferAvailable()", e);
            avaliable = false;
        }
        return avaliable;
    }

    public boolean isOfferWallAvailable3(String placementId, int events) {
        boolean avaliable = false;
        try {
            // Offer wall placements use uuid kind 1, the same key that showAdWall2 saves.
            String uuid = AdStatStore.getUuid(appContext, 1, placementId);
            avaliable = adManager.isOfferWallAvailable(placementId, uuid, events);
            SenLogger.e("Available", "isOfferWallAvailable():" + avaliable + " code: " + events);
        } catch (Throwable e) {
            SenLogger.e("Available", "isOfferWallAvailable()", e);
            avaliable = false;
        }
        return avaliable;
    }


    /**
     * A null listener is passed through to adListener, unlike setConfigInitializerListener2.
     */
    public void setRewardedAdListener2(RewardedAdListener ost) {
        if (ost == null) {
            SenLogger.d("SanObject", "setRewardedAdListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setRewardedAdListener(RVListener)");
        }
        adListener.setRewardedAdListener(ost);
    }

    public void setPlayIconAdListener(PlayIconAdListener ost) {
        if (ost == null) {
            SenLogger.d("SanObject", "setPlayIconOfferListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setPlayIconOfferListener(RVListener)");
        }
        adListener.setPlayIconAdListener(ost);
    }

    public void setBgameAdListener2(BgameAdListener ost) {
        if (ost == null) {
            SenLogger.d("SanObject", "setBgameAdListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setBgameAdListener(RVListener)");
        }
        adListener.setBgameAdListener(ost);
    }

    public void setConfigInitializerListener2(ConfigInitializerListener ost) {
        if (ost == null) {
            // A null listener is ignored, so the previously set one stays in place.
            SenLogger.d("SanObject", "setConfigInitializerListener(ConfigListener:null)");
            return;
        }
        SenLogger.d("SanObject", "setConfigInitializerListener(ConfigListener)");
        adListener.setConfigInitializerListener(ost);
    }



    public boolean isInitialized() {
        // Initialization means a config with settings has been received. It does not depend on the
        // switch flag.
        return config != null && config.getSettings() != null;
    }

    public boolean isSwitchOn() {
        // The switch state is held in the initializing field.
        return initializing;
    }

    public void setSwitchOn(boolean switchOn) {
        this.initializing = switchOn;
    }

    public boolean isSdkSupported(Context context) {
        ConfigChecker configChecker = ConfigChecker.getInstance();
        return configChecker.isSupported(context);
    }

    /**
     * The first entry with a matching id wins. A placement that is switched off is still returned,
     * and only a log line notes it, so callers must check the switch themselves. Returns null when
     * no config is loaded or no id matches.
     */
    public AdPlacement findPlacement(String pid) {
        AdPlacement placement = null;
        if (config != null && config.getPidConfigs() != null) {
            for (int i = 0; i < config.getPidConfigs().size(); i++) {
                if (config.getPidConfigs().get(i) != null && TextUtils.equals(config.getPidConfigs().get(i).getPlacementId(), pid)) {
                    placement = config.getPidConfigs().get(i);
                    break;
                }
            }
            if (placement == null) {
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement.");
                return null;
            } else if (!placement.isOnSwitch()) {
                SenLogger.d("SanObject", "Placement is not on switch");
            }
            return placement;
        }
        return null;
    }

    /**
     * Same lookup as findPlacement, but also returns null when capping produces a non-empty
     * message for the placement.
     */
    public AdPlacement findAvailablePlacement(String pid) {
        AdPlacement placement = null;
        if (config != null && config.getPidConfigs() != null) {
            for (int i = 0; i < config.getPidConfigs().size(); i++) {
                if (config.getPidConfigs().get(i) != null && TextUtils.equals(config.getPidConfigs().get(i).getPlacementId(), pid)) {
                    placement = config.getPidConfigs().get(i);
                    break;
                }
            }
            if (placement == null) {
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement.");
                return null;
            } else if (!placement.isOnSwitch()) {
                SenLogger.d("SanObject", "Placement is not on switch");
            }
            CappingManager.CappingResult result = CappingManager.getCappingResult(appContext, placement);
            String cappedMessage = getCappingMessage(placement.getPlacementId(), result);
            SenLogger.e("cappedMessage", "cappedMessage: " + cappedMessage);
            if (!TextUtils.isEmpty(cappedMessage)) {
                return null;
            }
            return placement;
        }
        return null;
    }

    /**
     * Linear search by numeric id. The first match wins, and the result is null when nothing
     * matches or no config is loaded.
     */
    public AppWallCoin findOfferById(int offerId) {
        AppWallCoin offer = null;
        if (config != null && config.getAppWallCoins() != null)
            for (int i = 0; i < config.getAppWallCoins().size(); i++)
                if (config.getAppWallCoins().get(i) != null && config.getAppWallCoins().get(i).getId() == offerId) {
                    offer = config.getAppWallCoins().get(i);
                    break;
                }
        return offer;
    }

    public void showAdWall2(String pid) {
        String json = "showAdWall(" + pid + ")";
        SenLogger.v("SanObject", json);
        try {
            // The stored uuid for the placement is reused, so repeated attempts share one uuid in
            // the events. A new uuid is a random UUID plus "_" and the epoch millis.
            String olduuid = AdStatStore.getUuid(appContext, 1, pid);
            if (olduuid != null && !TextUtils.isEmpty(olduuid)) {
                currentUuid = olduuid;
            } else {
                currentUuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            }
            if (appContext != null) {
                // The uuid is saved and the start event recorded before any check runs, so every
                // fail event below carries the same uuid as its start event.
                AdStatStore.saveUuid(appContext, 1, currentUuid, pid);
            }
            AdEventTracker.getInstance(appContext).recordStartEvent(pid, currentUuid);

            if (!isInitialized()) {
                AdEventTracker.getInstance(appContext).recordFailEvent(pid, currentUuid, 4);
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called before the Offerwall ad unit initialization completed successfully", "Offerwall"));
                return;
            }

            // This check is skipped when adManager is null. Unlike the other checks, it does not
            // record a fail event.
            if (adManager != null && !adManager.isOfferWallAvailable(pid, currentUuid, 0)) {
                adListener.onAdWallShowFailed(pid, AdErrors.buildSimpleError(" Ad WAll "));
                SenLogger.e("SanObject", "placementId " + pid + " isOfferWallAvailable is false ");
                return;
            }

            // A timestamp earlier than now counts as expired.
            if (getInstance().getTimestamp(pid) < System.currentTimeMillis()) {
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called over timer out", "Offerwall"));
                AdEventTracker.getInstance(appContext).recordFailEvent(pid, currentUuid, 4);
                SenLogger.e("SanObject", "placementId " + pid + " is Time Over! ");
                return;
            }

            AdPlacement placement = findAvailablePlacement(pid);
            if (placement == null || !placement.isEnabled()) {
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("Placement is not valid, please make sure you are using the right placements, using the default placement..", "Offerwall"));
                AdEventTracker.getInstance(appContext).recordFailEvent(pid, currentUuid, 4);
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement..");
                return;
            }
            adManager.showAdWall(pid, placement.getAdWallId(), currentUuid);
        } catch (Exception e) {
            SenLogger.e("SanObject", json, e);
            // Any exception is reported to the listener with the initialization message.
            adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called before the Offerwall ad unit initialization completed successfully", "Offerwall"));
        }
    }


    public void trackEvent(String placementId, String currentUuid, String eventName, int eventId, String flag, String reason, int requestNum, int offerCount) {
        try {
            // Availability events with a requestNum of 0 are dropped without being recorded.
            if ("isavailable".equals(eventName)) {
                if (requestNum == 0) {
                    return;
                }
            }
            SenLogger.d("SanObject", "event_name: " + eventName + " event_id " + eventId);
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", currentUuid);
            eventJson.put("placement_id", placementId);
            eventJson.put("time_stamp", System.currentTimeMillis());
            // reason and code are written only together with a flag. A requestNum of -1 leaves out
            // code.
            if (flag != null) {
                eventJson.put("flag", flag);
                eventJson.put("reason", reason);
                if (requestNum != -1) {
                    eventJson.put("code", requestNum);
                }
            }
            // An offerCount of -1 leaves out the "co" field.
            if (offerCount != -1) {
                eventJson.put("co", offerCount);
            }
            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void trackEventAsync(final String placementId, final String uuid, final String eventName, final int eventId, final String offerId, final String campaignId, final String session_id, final int is_store) {
        // Each call starts its own thread, so events from separate calls may be saved in any
        // order.
        new Thread() {
            @Override
            public void run() {
                // eventLock makes the build and save of one event finish before another thread
                // using this lock starts.
                synchronized (eventLock) {
                    try {
                        SenLogger.d("SanObject", "event_name: " + eventName + " event_id " + eventId);
                        JSONObject eventJson = SdkParams.getInstance().toJson();
                        eventJson.put("uuid", uuid);
                        eventJson.put("placement_id", placementId);
                        eventJson.put("offer_id", offerId);
                        eventJson.put("campaign_id", campaignId);
                        eventJson.put("session_id", session_id);
                        eventJson.put("is_store", is_store);

                        EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
                        saveEvent(placementId, eventData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void trackRawEvent(final JSONObject eventJson, final String placementId, final int eventId, final String eventName) {
        // This path does not take eventLock, and eventJson is passed to the event as given.
        new Thread() {
            @Override
            public void run() {
                try {
                    EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
                    saveEvent(placementId, eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public void trackPlayIconStay(String placementId, String currentUuid, String offerId, String campaignId, long stayTime) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", currentUuid);
            eventJson.put("placement_id", placementId);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            // stayTime is sent as it is given. hidePlayIconAd passes 0 when no timer exists.
            eventJson.put("playicon_stay_time", stayTime);

            EventAnalyzeData eventData = new EventAnalyzeData("playiconstay", 7, eventJson);

            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void trackSwitchBack(boolean flag, long eventTime, String sessionId) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("flag", flag);
            eventJson.put("event_time", eventTime);
            if (!TextUtils.isEmpty(sessionId)) {
                eventJson.put("session_id", sessionId);
            }
            EventAnalyzeData eventData = new EventAnalyzeData("switchback", 9, eventJson);

            // Switch-back events are saved without a placement id.
            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * adModel must be non-null. Otherwise the NullPointerException is caught, and the event is not
     * saved.
     */
    public void trackCloseNoBonus(String placementId, String currentUuid, String offerId, String campaignId, String session_Id, int stayTime, AdModel adModel) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("placement_id", placementId);
            eventJson.put("uuid", currentUuid);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            // session_id is left out when it is null or empty.
            if (!TextUtils.isEmpty(session_Id)) {
                eventJson.put("session_id", session_Id);
            }
            eventJson.put("broadcast_time", adModel.getBroadcastTime());
            // The stayTime argument is sent under the video_type key.
            eventJson.put("video_type", stayTime);
            eventJson.put("leadvideo_flag", adModel.getLeadVideoFlag());
            eventJson.put("lead_is_ol", adModel.getLeadIsOl());
            eventJson.put("leadvideo_result", adModel.getLeadVideoResult());
            eventJson.put("is_ol", adModel.isOl());
            eventJson.put("flag", adModel.getFlag());
            eventJson.put("scenes", adModel.getScenes());
            eventJson.put("viewed_cnt", adModel.getViewedCount());
            eventJson.put("slide_cnt", adModel.getSlideCount());
            eventJson.put("recover_reason", adModel.getRecoverReason());
            // The preload flag defaults to false, which is sent as 0.
            boolean isPreLoad = AdStatStore.getBoolean(appContext, "isPreLoad", false);
            eventJson.put("ige_preload_status", isPreLoad ? 1 : 0);
            eventJson.put("lead_cont_result", adModel.getLeadContentResult());
            EventAnalyzeData eventData = new EventAnalyzeData("closenobonus", 14, eventJson);

            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the same adModel fields as trackCloseNoBonus, plus the end card fields. adModel must
     * be non-null for the event to be saved.
     */
    public void trackEndCardRender(String placementId, String currentUuid, String offerId, String campaignId, String session_Id, String is_endImp, String reason, int is_end, int stayTime, AdModel adModel) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("placement_id", placementId);
            eventJson.put("uuid", currentUuid);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            if (!TextUtils.isEmpty(session_Id)) {
                eventJson.put("session_id", session_Id);
            }
            eventJson.put("end_imp", is_endImp);
            // reason is left out when it is null or empty.
            if (!TextUtils.isEmpty(reason)) {
                eventJson.put("reason", reason);
            }
            eventJson.put("is_end", is_end);
            // The stayTime argument is sent under the video_type key here too.
            eventJson.put("video_type", stayTime);
            eventJson.put("leadvideo_flag", adModel.getLeadVideoFlag());
            eventJson.put("lead_is_ol", adModel.getLeadIsOl());
            eventJson.put("leadvideo_result", adModel.getLeadVideoResult());
            eventJson.put("is_ol", adModel.isOl());
            eventJson.put("flag", adModel.getFlag());
            eventJson.put("scenes", adModel.getScenes());
            eventJson.put("viewed_cnt", adModel.getViewedCount());
            eventJson.put("slide_cnt", adModel.getSlideCount());
            eventJson.put("recover_reason", adModel.getRecoverReason());
            boolean isPreLoad = AdStatStore.getBoolean(appContext, "isPreLoad", false);
            eventJson.put("ige_preload_status", isPreLoad ? 1 : 0);
            eventJson.put("lead_cont_result", adModel.getLeadContentResult());
            EventAnalyzeData eventData = new EventAnalyzeData("endcardrender", 15, eventJson);

            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void trackAdEvent(String placementID, String uuid, Offer offer, String eventName, int eventId) {
        SenLogger.d("SanObject", "event_id: " + eventName + " event_id " + eventId);
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", uuid);
            eventJson.put("placement_id", placementID);
            // Without an offer, the event carries only the uuid and the placement id.
            if (offer != null) {
                eventJson.put("offer_id", offer.getOfferid());
                eventJson.put("campaign_id", offer.getCampaignid());
            }

            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
            saveEvent(placementID, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackAdHeadVideo(Context context, Offer offer, String placementID, String uuid, String eventName, int eventId, String trackType, String trackEndType, boolean isOl) {
        // Nothing is recorded when there is no offer.
        if (offer == null) {
            return;
        }
        try {
            SenLogger.d("ListenersWrapper", "showAdHeadVideoEventResponseJson" + " uuid= " + uuid);

            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", uuid);
            eventJson.put("placement_id", placementID);
            eventJson.put("session_id", offer.getNewSessionId());
            eventJson.put("reqid", offer.getReq_id());
            eventJson.put("flag", trackType);
            eventJson.put("first_frame", trackEndType);
            // Sent as a string of epoch millis, not as a number.
            eventJson.put("currentTime", "" + System.currentTimeMillis());
            // isOl true is sent as "0" and false as "-1". The same value goes into both is_ol and
            // lead_is_ol.
            String isOlStr = "-1";
            if (isOl) {
                isOlStr = "0";
            }
            eventJson.put("is_ol", isOlStr);
            eventJson.put("lead_is_ol", isOlStr);
            eventJson.put("leadvideo_flag", offer.getIge_leadvideo_flag());
            eventJson.put("offer_id", offer.getOfferid());
            eventJson.put("campaign_id", offer.getCampaignid());

            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);

            saveEvent(placementID, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
