package com.fennora.sdk.sen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.listener.ConfigCallback;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.task.BackgroundRunner;
import com.fennora.sdk.utils.SenLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the SDK config once at init, on a background thread, through SenManager.loadConfig (the
 * server, or the local cache when the server gives nothing), and tells the registered
 * ConfigInitializerListeners when it is still loading after 15 seconds.
 */
public class ConfigInitializer {

    private static final String TAG = "ConfigInitializer";

    /**
     * How long the load may run before the listeners hear onStillInProgressAfter15Secs.
     */
    private static final long IN_PROGRESS_NOTICE_MS = 15 * 1000L;

    private static ConfigInitializer instance;

    /**
     * Copy-on-write, so an iterator taken by a caller is a snapshot that stays valid while
     * listeners are added later.
     */
    private final List<ConfigInitializerListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean loading = false;
    private volatile boolean initResult = false;

    private final Runnable inProgressNotice = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            SenLogger.d(TAG, "config still loading after 15s");
            for (ConfigInitializerListener listener : listeners) {
                listener.onStillInProgressAfter15Secs();
            }
        }
    };

    private ConfigInitializer() {
    }

    public static synchronized ConfigInitializer getInstance() {
        if (instance == null) {
            instance = new ConfigInitializer();
        }
        return instance;
    }

    /**
     * A listener already registered is not added twice.
     */
    public void addListener(ConfigInitializerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public List<ConfigInitializerListener> getListeners() {
        return listeners;
    }

    /**
     * True once a config has been loaded, from the server or the cache.
     */
    public boolean getInitResult() {
        return initResult;
    }

    /**
     * Starts the config load and returns at once. When it ends, the callback gets onConfigResult
     * on the loading thread; with no config the switch stays off and the callback's owner reports
     * the failure.
     */
    public void init(final Context context, final String appKey, final String placementId, final ConfigCallback callback) {
        SenLogger.d(TAG, "init(appKey:" + appKey + ", placementId:" + placementId + ")");
        loading = true;
        mainHandler.postDelayed(inProgressNotice, IN_PROGRESS_NOTICE_MS);

        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                AdConfig config = SenManager.getInstance().loadConfig(context, placementId, null);
                loading = false;
                mainHandler.removeCallbacks(inProgressNotice);

                boolean success = config != null;
                initResult = success;
                SenLogger.d(TAG, "config loaded: " + success);
                if (callback != null) {
                    callback.onConfigResult(success);
                }
            }
        });
    }
}
