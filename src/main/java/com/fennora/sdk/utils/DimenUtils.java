package com.fennora.sdk.utils;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the display metrics.
 */
public class DimenUtils {

    public static int dpToPx(int dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
