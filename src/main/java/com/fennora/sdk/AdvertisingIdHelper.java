package com.fennora.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fennora.sdk.utils.SenLogger;

/**
 * Looks up the advertising id. The id is provided by Google Play services
 * (com.google.android.gms); this build has no client for it, so the lookup gives no id and the
 * callers fall back to their own UUID.
 */
public class AdvertisingIdHelper {
    private static final String PROVIDER_PACKAGE = "com.google.android.gms";

    /** An advertising id and the user's limit-ad-tracking choice. */
    public static class AdvertisingIdInfo {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public AdvertisingIdInfo(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    /** Returns null: either the provider is not installed, or this build has no way to ask it. */
    public static AdvertisingIdInfo getAdInfo(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PROVIDER_PACKAGE, 0);
            SenLogger.d("AdvertisingIdHelper", "advertising id provider installed, but not reachable from this build");
        } catch (PackageManager.NameNotFoundException e) {
            SenLogger.d("AdvertisingIdHelper", "no advertising id provider installed");
        }
        return null;
    }
}
