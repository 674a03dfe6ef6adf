package com.fennora.sdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens store links. A Play link (market:// or play.google.com) goes to the Play Store app when it
 * is installed; any other link, or a Play link without that app, goes to whatever handles the
 * link.
 */
public class MarketUtils {

    private static final String TAG = "MarketUtils";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    public static boolean isMarketUrl(String url) {
        return url != null && (url.startsWith("market://") || url.contains("play.google.com"));
    }

    /**
     * Opens the store page of the given package.
     */
    public static void openMarket(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isMarketUrl(url) && isInstalled(context, PLAY_STORE_PACKAGE)) {
            intent.setPackage(PLAY_STORE_PACKAGE);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SenLogger.e(TAG, "no activity for url=" + url);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
