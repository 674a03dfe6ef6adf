package com.fennora.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.sen.SenManager;

import java.util.Map;

/**
 * The timer of one shown play icon, on the main looper. It measures how long the icon stays on
 * screen (paused time not counted), and once the icon has been shown for the configured duration
 * it preloads the click of the placement's ready play icon offer (new session, click URL resolved
 * in advance), so a click on the icon can open the store at once.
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
    /** Shown time still needed before the preload; 0 once it ran. */
    private long remaining;

    private final Runnable preloadTask = new Runnable() {
        @Override
        public void run() {
            remaining = 0;
            CampaignOffer ready = readyOffers.get(placementId);
            if (ready != null && ready.getOffer() != null) {
                SenLogger.d("PlayIconTimer", "preload play icon offer of " + placementId);
                SenManager.getInstance().adManager.preloadPlayIconOffer(context, placementId, uuid, ready.getOffer());
            }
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

    public void start() {
        handler.removeCallbacks(preloadTask);
        running = true;
        paused = false;
        stayTime = 0;
        remaining = duration;
        stretchStart = System.currentTimeMillis();
        handler.postDelayed(preloadTask, remaining);
    }

    public void pause() {
        if (!running || paused) {
            return;
        }
        paused = true;
        long shown = System.currentTimeMillis() - stretchStart;
        stayTime += shown;
        if (remaining > 0) {
            handler.removeCallbacks(preloadTask);
            remaining = Math.max(1, remaining - shown);
        }
    }

    public void resume() {
        if (!running || !paused) {
            return;
        }
        paused = false;
        stretchStart = System.currentTimeMillis();
        if (remaining > 0) {
            handler.postDelayed(preloadTask, remaining);
        }
    }

    /**
     * Ends the timer when its icon is removed; the stay time keeps its final value.
     */
    public void stop() {
        if (running && !paused) {
            stayTime += System.currentTimeMillis() - stretchStart;
        }
        running = false;
        handler.removeCallbacks(preloadTask);
    }

    /**
     * Drops a pending preload, so nothing of this timer runs any more.
     */
    public void cancel() {
        running = false;
        handler.removeCallbacks(preloadTask);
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
