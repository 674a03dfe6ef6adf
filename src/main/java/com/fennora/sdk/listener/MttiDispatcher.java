package com.fennora.sdk.listener;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.utils.SenLogger;

/**
 * Hands out the app's install timing at SDK start: when the app was installed and when it was
 * first opened with the SDK (saved on the first init), the two ends of its time to install and
 * open.
 */
public final class MttiDispatcher {

    private static final String TAG = "MttiDispatcher";
    private static final String KEY_FIRST_OPEN_TIME = "mtti_first_open_time";

    /**
     * Receives the install timing; by default it is logged.
     */
    public interface MttiCallback {

        /**
         * @param firstInstallTime epoch millis of the app's first install, 0 when unknown
         * @param firstOpenTime    epoch millis of the first SDK init on this install
         */
        default void onInstallTimes(long firstInstallTime, long firstOpenTime) {
            SenLogger.d(TAG, "firstInstallTime=" + firstInstallTime + " firstOpenTime=" + firstOpenTime
                    + " installToOpen=" + (firstInstallTime > 0 ? firstOpenTime - firstInstallTime : -1) + "ms");
        }
    }

    private MttiDispatcher() {
    }

    /**
     * Saves the first open time on the first call of this install, then gives the callback the
     * install and first open times.
     */
    public static void init(Context context, MttiCallback callback) {
        long firstInstallTime = 0;
        try {
            firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            SenLogger.e(TAG, "package info not found", e);
        }
        long firstOpenTime = AdStatStore.getLong(context, KEY_FIRST_OPEN_TIME, 0L);
        if (firstOpenTime == 0) {
            firstOpenTime = System.currentTimeMillis();
            AdStatStore.putLong(context, KEY_FIRST_OPEN_TIME, firstOpenTime);
        }
        callback.onInstallTimes(firstInstallTime, firstOpenTime);
    }
}
