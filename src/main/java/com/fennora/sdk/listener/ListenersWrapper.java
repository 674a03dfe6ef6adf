/*
 * Each callback the SDK fires, on any thread, is first logged on that thread and then posted to
 * the main looper, where the game's listener of its kind is read and called if it is not null. The
 * listener fields are read inside the posted task, so a listener set or cleared between the SDK's
 * call and the task's run is the one that decides; with none set the callback is dropped, not kept
 * for later. Callbacks tied to a shown ad also log a show uuid from AdStatStore, found with the
 * context and the last format set, so setContext must run first for a non-empty uuid.
 */
package com.fennora.sdk.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennora.sdk.model.SENError;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.utils.SenLogger;

/**
 * The one listener object the SDK reports to: it stands in for all four ad listeners and the
 * init listener, holds the listeners the game set, and hands each callback on to the game's
 * listener of its kind, if one is set, on the main thread.
 */
public class ListenersWrapper implements RewardedAdListener, AdWallListener, PlayIconAdListener, BgameAdListener,
        ConfigInitializerListener {

    private static final String TAG = "ListenersWrapper";

    /**
     * Built with the main looper, so this wrapper can be created on any thread and still runs
     * every posted task on the main thread; tasks posted from one thread run in the order they
     * were posted.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * These five fields are volatile because the game sets them on its own thread while the posted
     * tasks read them on the main thread.
     */
    private volatile RewardedAdListener rewardedAdListener;
    private volatile AdWallListener adWallListener;
    private volatile PlayIconAdListener playIconAdListener;
    private volatile BgameAdListener bgameAdListener;
    private volatile ConfigInitializerListener configInitializerListener;

    /**
     * Not volatile; it is read by showUuid on whichever thread fires a callback, and while it is
     * null every uuid in the logs is empty.
     */
    private Context context;
    /**
     * The ad kind of the ad screen opened last (0 rewarded, 1 ad wall, 2 play icon): with the
     * context it names that show's uuid in the log lines of its callbacks.
     */
    private volatile int format;

    /**
     * A new value also applies to callbacks already posted but not yet run, since each task reads
     * the field when it runs; null silences this kind of callback.
     */
    public void setRewardedAdListener(RewardedAdListener listener) {
        this.rewardedAdListener = listener;
    }

    public void setAdWallListener(AdWallListener listener) {
        this.adWallListener = listener;
    }

    public void setPlayIconAdListener(PlayIconAdListener listener) {
        this.playIconAdListener = listener;
    }

    public void setBgameAdListener(BgameAdListener listener) {
        this.bgameAdListener = listener;
    }

    public void setConfigInitializerListener(ConfigInitializerListener listener) {
        this.configInitializerListener = listener;
    }

    /**
     * Stored as given and used only to look up show uuids for the log lines.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Changes the kind used by every later uuid lookup, whatever the callback's own kind: after
     * setFormat(2), a rewarded callback for "p1" logs the play-icon uuid for "p1".
     */
    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * The uuid of the placement's current show of the last opened ad kind; "" before setContext.
     */
    private String showUuid(String placementId) {
        // Runs on the caller's thread before the post, so the uuid logged is the one current when
        // the SDK fired the callback, not when the game receives it.
        return context != null ? AdStatStore.getUuid(context, format, placementId) : "";
    }

    // ---------------------------------------------------------------- rewarded ad

    @Override
    public void onRewardedAdAvailabilityChanged(final String placementId, final boolean available, final SENError error) {
        // Availability changes log no uuid; string concatenation turns a null error into "null" in
        // the log line.
        SenLogger.d(TAG, "onRewardedAdAvailabilityChanged(" + placementId + ", " + available + ", " + error + ")");
        // Posted rather than called here, so the game's code runs on the main thread and only
        // after this method returns, even when the SDK calls it from the main thread.
        mainHandler.post(() -> {
            // Read once into a local, so a setter that clears the field between the check and the
            // call cannot make the call throw a NullPointerException.
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdAvailabilityChanged(placementId, available, error);
            }
        });
    }

    @Override
    public void onRewardedAdShowFailed(final String placementId, final SENError error) {
        SenLogger.d(TAG, "onRewardedAdShowFailed(" + placementId + ", " + error + ")");
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdShowFailed(placementId, error);
            }
        });
    }

    @Override
    public void onRewardedAdOpened(final String placementId) {
        // Opened, started, clicked, rewarded, ended and closed each log the uuid of the current
        // show; availability and show-failure callbacks do not.
        SenLogger.d(TAG, "onRewardedAdOpened(" + placementId + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdOpened(placementId);
            }
        });
    }

    @Override
    public void onRewardedAdStarted(final String placementId) {
        SenLogger.d(TAG, "onRewardedAdStarted(" + placementId + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdStarted(placementId);
            }
        });
    }

    @Override
    public void onRewardedAdClicked(final String placementId, final String adId) {
        SenLogger.d(TAG, "onRewardedAdClicked(" + placementId + ", " + adId + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdClicked(placementId, adId);
            }
        });
    }

    @Override
    public void onRewardedAdRewarded(final String placementId, final String offerId, final String campaignId,
                                     final String creativeId) {
        // The uuid is looked up before posting, so the reward's log line carries the show that was
        // current when the SDK reported the reward.
        SenLogger.d(TAG, "onRewardedAdRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + creativeId
                + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdRewarded(placementId, offerId, campaignId, creativeId);
            }
        });
    }

    @Override
    public void onRewardedAdEnded(final String placementId) {
        SenLogger.d(TAG, "onRewardedAdEnded(" + placementId + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdEnded(placementId);
            }
        });
    }

    @Override
    public void onRewardedAdClosed(final String placementId) {
        // Closing changes neither format nor context, so later lookups for this placement use the
        // same kind until setFormat is called again.
        SenLogger.d(TAG, "onRewardedAdClosed(" + placementId + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            RewardedAdListener listener = rewardedAdListener;
            if (listener != null) {
                listener.onRewardedAdClosed(placementId);
            }
        });
    }

    // ---------------------------------------------------------------- ad wall

    @Override
    public void onAdWallAvailabilityChanged(final String placementId, final boolean available, final SENError error) {
        // Each callback of this class goes to exactly one listener field; nothing from the ad wall
        // also reaches bgameAdListener.
        SenLogger.d(TAG, "onAdWallAvailabilityChanged(" + placementId + ", " + available + ", " + error + ")");
        mainHandler.post(() -> {
            AdWallListener listener = adWallListener;
            if (listener != null) {
                listener.onAdWallAvailabilityChanged(placementId, available, error);
            }
        });
    }

    @Override
    public void onAdWallShowFailed(final String placementId, final SENError error) {
        SenLogger.d(TAG, "onAdWallShowFailed(" + placementId + ", " + error + ")");
        mainHandler.post(() -> {
            AdWallListener listener = adWallListener;
            if (listener != null) {
                listener.onAdWallShowFailed(placementId, error);
            }
        });
    }

    @Override
    public void onAdWallOpened(final String placementId) {
        // Unlike onRewardedAdOpened, opening the wall logs no uuid.
        SenLogger.d(TAG, "onAdWallOpened(" + placementId + ")");
        mainHandler.post(() -> {
            AdWallListener listener = adWallListener;
            if (listener != null) {
                listener.onAdWallOpened(placementId);
            }
        });
    }

    @Override
    public void onAdWallRewarded(final String placementId, final String offerId, final String campaignId,
                                 final String creativeId) {
        // The ad wall's only uuid lookup; it uses the current format, which is the ad wall's kind
        // only when setFormat(1) was the last call.
        SenLogger.d(TAG, "onAdWallRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + creativeId
                + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            AdWallListener listener = adWallListener;
            if (listener != null) {
                listener.onAdWallRewarded(placementId, offerId, campaignId, creativeId);
            }
        });
    }

    // ---------------------------------------------------------------- play icon

    @Override
    public void onPlayIconAdAvailabilityChanged(final String placementId, final boolean available, final SENError error) {
        // No play-icon callback looks up a uuid, so these log lines are the same whether or not
        // setContext has run.
        SenLogger.d(TAG, "onPlayIconAdAvailabilityChanged(" + placementId + ", " + available + ", " + error + ")");
        mainHandler.post(() -> {
            PlayIconAdListener listener = playIconAdListener;
            if (listener != null) {
                listener.onPlayIconAdAvailabilityChanged(placementId, available, error);
            }
        });
    }

    @Override
    public void onPlayIconAdDisplayed(final String placementId) {
        SenLogger.d(TAG, "onPlayIconAdDisplayed(" + placementId + ")");
        mainHandler.post(() -> {
            PlayIconAdListener listener = playIconAdListener;
            if (listener != null) {
                listener.onPlayIconAdDisplayed(placementId);
            }
        });
    }

    @Override
    public void onPlayIconAdDisplayFailed(final String placementId, final SENError error) {
        SenLogger.d(TAG, "onPlayIconAdDisplayFailed(" + placementId + ", " + error + ")");
        mainHandler.post(() -> {
            PlayIconAdListener listener = playIconAdListener;
            if (listener != null) {
                listener.onPlayIconAdDisplayFailed(placementId, error);
            }
        });
    }

    @Override
    public void onPlayIconAdClicked(final String placementId, final String campaignId) {
        SenLogger.d(TAG, "onPlayIconAdClicked(" + placementId + ", " + campaignId + ")");
        mainHandler.post(() -> {
            PlayIconAdListener listener = playIconAdListener;
            if (listener != null) {
                listener.onPlayIconAdClicked(placementId, campaignId);
            }
        });
    }

    @Override
    public void onPlayIconAdHided(final String placementId) {
        SenLogger.d(TAG, "onPlayIconAdHided(" + placementId + ")");
        mainHandler.post(() -> {
            PlayIconAdListener listener = playIconAdListener;
            if (listener != null) {
                listener.onPlayIconAdHided(placementId);
            }
        });
    }

    // ---------------------------------------------------------------- any ad kind

    @Override
    public void onGetRewarded(final String placementId, final String offerId, final String campaignId,
                              final String exchangeUrl) {
        // Goes only to bgameAdListener; the rewarded and ad wall reward callbacks reach their own
        // listeners only when the SDK fires them separately.
        SenLogger.d(TAG, "onGetRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + exchangeUrl
                + ") uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            BgameAdListener listener = bgameAdListener;
            if (listener != null) {
                listener.onGetRewarded(placementId, offerId, campaignId, exchangeUrl);
            }
        });
    }

    @Override
    public void onAdClosed(final String placementId) {
        // The only log line that also shows format, which lets the uuid be matched to the ad kind
        // it was looked up for.
        SenLogger.d(TAG, "onAdClosed(" + placementId + ") format=" + format + " uuid=" + showUuid(placementId));
        mainHandler.post(() -> {
            BgameAdListener listener = bgameAdListener;
            if (listener != null) {
                listener.onAdClosed(placementId);
            }
        });
    }

    // ---------------------------------------------------------------- init

    @Override
    public void onInitSuccess(final boolean success) {
        // Init callbacks log no uuid, so they do not depend on setContext or setFormat.
        SenLogger.d(TAG, "onInitSuccess(" + success + ")");
        mainHandler.post(() -> {
            ConfigInitializerListener listener = configInitializerListener;
            if (listener != null) {
                listener.onInitSuccess(success);
            }
        });
    }

    @Override
    public void onInitFailed(final String reason) {
        SenLogger.d(TAG, "onInitFailed(" + reason + ")");
        mainHandler.post(() -> {
            ConfigInitializerListener listener = configInitializerListener;
            if (listener != null) {
                listener.onInitFailed(reason);
            }
        });
    }

    @Override
    public void onStillInProgressAfter15Secs() {
        // Forwarded like the other two init callbacks; it only passes the notice on and does not
        // act on the load itself.
        SenLogger.d(TAG, "onStillInProgressAfter15Secs()");
        mainHandler.post(() -> {
            ConfigInitializerListener listener = configInitializerListener;
            if (listener != null) {
                listener.onStillInProgressAfter15Secs();
            }
        });
    }
}
