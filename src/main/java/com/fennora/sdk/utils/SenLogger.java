package com.fennora.sdk.utils;

import android.util.Log;

import com.fennora.sdk.listener.LogListener;

/**
 * The SDK's log: every line goes to android.util.Log and, when the game has set one with
 * SEN.setLogListener, to its LogListener as well.
 */
public class SenLogger {
    private static volatile LogListener logListener;

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
        dispatch(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
        dispatch(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
        dispatch(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
        dispatch(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
        dispatch(tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    private static void dispatch(String tag, String msg) {
        LogListener listener = logListener;
        if (listener != null) {
            listener.onLog(tag, msg);
        }
    }
}
