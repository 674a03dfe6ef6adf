package com.fennora.sdk.listener;

/**
 * Told how SDK init ends: set by the game with SEN.setConfigInitializerListener, and registered
 * with ConfigInitializer by SenManager itself.
 */
public interface ConfigInitializerListener {

    /**
     * @param success whether a config was loaded
     */
    void onInitSuccess(boolean success);

    void onInitFailed(String reason);

    /**
     * The config is still loading 15 seconds after init began.
     */
    void onStillInProgressAfter15Secs();
}
