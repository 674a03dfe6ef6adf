package com.fennora.sdk.utils;

/**
 * Drops repeated clicks: a click within the given time of the last accepted one is throttled.
 */
public class ClickThrottle {
    private static long lastClickTime;

    /**
     * True when less than intervalMillis passed since the last accepted click; otherwise this click
     * is accepted and false is returned.
     */
    public static synchronized boolean isThrottled(long intervalMillis) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
