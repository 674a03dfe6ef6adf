package com.fennora.sdk.listener;

/**
 * The game's receiver of the SDK's log lines, set with SEN.setLogListener.
 */
public interface LogListener {

    void onLog(String tag, String message);
}
