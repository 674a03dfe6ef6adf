package com.fennora.sdk.listener;

/**
 * Receives the end of ConfigInitializer's config load.
 */
public interface ConfigCallback {

    /**
     * @param success whether a config was loaded, from the server or the cache
     */
    void onConfigResult(boolean success);
}
