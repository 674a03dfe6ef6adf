package com.fennora.sdk.events;

import android.content.Context;

import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.SenLogger;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Uploads the stored events at a fixed interval once the server config has answered: the ad
 * events, the interactive events and the usage statistics, through SenManager's uploads. Nothing
 * is sent while GDPR is open.
 */
public class RewardedVideoEventsManager {
    private static final String TAG = "RewardedVideoEventsManager";
    /** Time between two uploads of the stored events. */
    private static final long UPLOAD_INTERVAL_MS = 30 * 1000L;

    private static RewardedVideoEventsManager instance;

    /** Set once the config request has finished; uploads need the config's settings. */
    private volatile boolean hasServerResponse = false;
    private ScheduledExecutorService scheduler;

    private RewardedVideoEventsManager() {
    }

    public static synchronized RewardedVideoEventsManager getInstance() {
        if (instance == null) {
            instance = new RewardedVideoEventsManager();
        }
        return instance;
    }

    public void setHasServerResponse(boolean hasServerResponse) {
        this.hasServerResponse = hasServerResponse;
    }

    /** Starts the periodic upload; a second call does nothing. */
    public synchronized void start(Context context) {
        if (scheduler != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "sen-events-upload");
            thread.setDaemon(true);
            return thread;
        });
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                upload(appContext);
            }
        }, UPLOAD_INTERVAL_MS, UPLOAD_INTERVAL_MS, TimeUnit.MILLISECONDS);
        SenLogger.d(TAG, "periodic event upload started");
    }

    private void upload(Context context) {
        if (!hasServerResponse || !AdStatStore.canReport(context)) {
            return;
        }
        try {
            SenLogger.d(TAG, "uploading stored events");
            SenManager manager = SenManager.getInstance();
            manager.postStoredEvents(context);
            manager.postIveEvents(context, false);
            AdEventTracker.getInstance(context).postEvents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
