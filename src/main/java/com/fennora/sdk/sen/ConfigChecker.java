package com.fennora.sdk.sen;

import android.content.Context;

import com.fennora.websdk.WebSdkManager;

/**
 * Tells whether this device can run the SDK's H5 ads: it can once the H5 bundle is in place.
 */
public class ConfigChecker {
    private static final ConfigChecker INSTANCE = new ConfigChecker();

    public static ConfigChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Context context) {
        return context != null && WebSdkManager.isReady();
    }
}
