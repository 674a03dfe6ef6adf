package com.fennora.sdk.sen.video;

import android.util.Log;

/**
 * The calls an ad page makes on the video and interactive ad screens. Each screen's interface
 * marks the calls it takes from its page with @JavascriptInterface, so a lifecycle call it does
 * not override here stays hidden from the page and only logs when called.
 */
public abstract class BaseJsInterface {

    private static final String TAG = "BaseJsInterface";

    public void onInit(String startLine) {
        Log.i(TAG, "onInit(" + startLine + ")");
    }

    public void onStart(String startValue) {
        Log.i(TAG, "onStart(" + startValue + ")");
    }

    public void onStop() {
        Log.i(TAG, "onStop()");
    }

    public void onProgress(int progress, int total) {
        Log.i(TAG, "onProgress(" + progress + "," + total + ")");
    }

    /** The page's player failed. */
    public abstract void onError();

    /** The page's close button was pressed. */
    public abstract void doCloseAction();

    /** The page's install button was pressed. */
    public abstract void doDownloadAction();

    /** An event-tracker event from the page, as JSON. */
    public abstract void doEvent(String event);

    /** A log line from the page. */
    public abstract void doLog(String log);
}
