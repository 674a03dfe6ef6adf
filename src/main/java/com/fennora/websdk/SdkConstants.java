package com.fennora.websdk;

/**
 * Log tags of the H5 engine.
 */
public class SdkConstants {
    /** Tag of the engine's state and bridge messages. */
    public static final String TAG = "WebSdk";
    /** Tag of the bundle update, unzip, HTTP and WebView messages. */
    public static final String LOG_TAG = "ige_sdk";
}
