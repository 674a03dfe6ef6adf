/*
 * Keeps one process-wide Context, stored as the application context; getContext falls back to
 * SenManager's context when none was set and caches it.
 */
package com.fennora.sdk.sen.videob.context;

import android.content.Context;

import com.fennora.sdk.sen.SenManager;

public class AppContextHolder {
    private static Context appContext;

    static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        if (appContext == null) {
            appContext = SenManager.getContext();
        }
        return appContext;
    }
}
