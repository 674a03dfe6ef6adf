package com.fennora.websdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The H5 engine's own SharedPreferences: the installed bundle's version, the analytics key and
 * the engine's flags.
 */
public class SdkPreferences {
    private static final String PREFS_NAME = "websdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
