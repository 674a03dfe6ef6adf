package com.fennora.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.sen.OfferManager;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.sen.playicon.PlayIconView;

import java.util.Map;

/**
 * The timer of one shown play icon, on the main looper. It measures how long the icon stays on
 * screen (paused time not counted), and every time the icon has been shown for the configured
 * duration it rotates the icon to the next offer: when the placement has a new ready offer (one
 * not shown yet), the icon's view loads it and it becomes the placement's shown offer in
 * readyOffers; then the offer after it is requested, for the next turn.
 */
public class PlayIconTimer {
    private final String placementId;
    private final String uuid;
    private final long duration;
    private final Map<String, CampaignOffer> readyOffers;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean running;
    private boolean paused;
    /** When the current unpaused stretch began. */
    private long stretchStart;
    /** Time shown before the current stretch, in milliseconds. */
    private long stayTime;
    /** Shown time still needed before the next turn. */
    private long remaining;
    /** When the current turn was scheduled, on the looper's clock. */
    private long turnStart;

    private final Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            SenManager manager = SenManager.getInstance();
            CampaignOffer next = OfferManager.readyRewardedOffers.get(placementId);
            PlayIconView view = manager.getPlayIconView(placementId);
            if (next != null && next != readyOffers.get(placementId) && view != null
                    && manager.adManager.isPlayIconOfferAvailable(placementId, uuid, 0)) {
                Offer offer = next.getOffer();
                SenLogger.d("PlayIconTimer", "rotate play icon of " + placementId + " to offer " + offer.getOfferid());
                view.loadH5Controller(placementId, uuid, next);
                readyOffers.put(placementId, next);
                SenManager.persistData(context, offer.getCampaignid());
                manager.trackAdEvent(placementId, uuid, offer, "ibimp", 3);
                // Shown once, as the first offer of the icon is.
                offer.setPlayicon_h5("");
            }
            manager.adManager.requestPlayIconOffer(placementId);
            schedule(duration);
        }
    };

    public PlayIconTimer(String placementId, String uuid, long duration,
                         Map<String, CampaignOffer> readyOffers, Context context) {
        this.placementId = placementId;
        this.uuid = uuid;
        this.duration = duration;
        this.readyOffers = readyOffers;
        this.context = context;
    }

    private void schedule(long delay) {
        remaining = delay;
        turnStart = SystemClock.uptimeMillis();
        handler.postDelayed(rotateTask, delay);
    }

    public void start() {
        handler.removeCallbacks(rotateTask);
        running = true;
        paused = false;
        stayTime = 0;
        stretchStart = System.currentTimeMillis();
        schedule(duration);
    }

    public void pause() {
        if (!running || paused) {
            return;
        }
        paused = true;
        stayTime += System.currentTimeMillis() - stretchStart;
        handler.removeCallbacks(rotateTask);
        remaining = Math.max(1, remaining - (SystemClock.uptimeMillis() - turnStart));
    }

    public void resume() {
        if (!running || !paused) {
            return;
        }
        paused = false;
        stretchStart = System.currentTimeMillis();
        schedule(remaining);
    }

    /**
     * Ends the timer when its icon is removed; the stay time keeps its final value.
     */
    public void stop() {
        if (running && !paused) {
            stayTime += System.currentTimeMillis() - stretchStart;
        }
        running = false;
        handler.removeCallbacks(rotateTask);
    }

    /**
     * Drops a pending turn, so nothing of this timer runs any more.
     */
    public void cancel() {
        running = false;
        handler.removeCallbacks(rotateTask);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * How long the icon has been on screen, in milliseconds, paused time not counted.
     */
    public long getStayTime() {
        if (running && !paused) {
            return stayTime + System.currentTimeMillis() - stretchStart;
        }
        return stayTime;
    }
}
