package com.fennora.sdk.utils;

import com.fennora.sdk.model.SENError;

/**
 * Builds the SENError values that the SDK hands to the game's listeners, one factory per kind of
 * failure, each with its own code.
 */
public class AdErrors {
    private static final int ERROR_CODE_INVALID_KEY_VALUE = 505;
    private static final int ERROR_CODE_INIT_FAILED = 508;
    private static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    private static final int ERROR_CODE_GENERIC = 510;
    private static final int ERROR_CODE_INVALID_PLACEMENT = 511;
    private static final int ERROR_CODE_INTERVAL_NOT_UP = 512;
    private static final int ERROR_CODE_ALREADY_SHOWN = 513;
    private static final int ERROR_CODE_SHOWING = 514;
    private static final int ERROR_CODE_SHOW_FAILED = 515;
    private static final int ERROR_CODE_NO_OFFERS = 516;

    /**
     * A failure with no more specific kind, with its reason as the message.
     */
    public static SENError build(String message) {
        return new SENError(ERROR_CODE_GENERIC, message);
    }

    /**
     * An init argument with a bad value, e.g. build("appKey", key, "should contain only english
     * characters and numbers").
     */
    public static SENError build(String name, String value, String reason) {
        return new SENError(ERROR_CODE_INVALID_KEY_VALUE,
                "Init Fail - " + name + " value " + value + " is not valid - " + reason);
    }

    /**
     * A failure of an ad unit ("Rewarded Video", "Offerwall" ...) with its reason.
     */
    public static SENError buildError(String message, String adUnit) {
        return new SENError(ERROR_CODE_GENERIC, adUnit + " - " + message);
    }

    /**
     * An ad unit used before the SDK or the unit finished initializing.
     */
    public static SENError notInitialized(String message, String adUnit) {
        return new SENError(ERROR_CODE_INIT_FAILED, adUnit + " - " + message);
    }

    /**
     * A show asked of an ad unit that has no ad ready.
     */
    public static SENError notAvailable(String adUnit) {
        return new SENError(ERROR_CODE_NO_ADS_TO_SHOW, "No ads to show for " + adUnit);
    }

    public static SENError getNoAdsError(String message) {
        return new SENError(ERROR_CODE_NO_ADS_TO_SHOW, message);
    }

    /**
     * The server returned no offer for the placement.
     */
    public static SENError availabilityError(String placementId) {
        return new SENError(ERROR_CODE_NO_OFFERS, "No offers for placement " + placementId);
    }

    public static SENError invalidPlacement(String message) {
        return new SENError(ERROR_CODE_INVALID_PLACEMENT, message);
    }

    /**
     * The placement's minimum time between prepares has not passed yet.
     */
    public static SENError intervalNotUp(String message) {
        return new SENError(ERROR_CODE_INTERVAL_NOT_UP, message);
    }

    /**
     * The placement's ad was shown already; each ready ad shows once.
     */
    public static SENError getAlreadyShownError(String message) {
        return new SENError(ERROR_CODE_ALREADY_SHOWN, message);
    }

    /**
     * The placement's ad is on screen now.
     */
    public static SENError alreadyShowing(String message) {
        return new SENError(ERROR_CODE_SHOWING, message);
    }

    public static SENError displayFailed(String message) {
        return new SENError(ERROR_CODE_SHOW_FAILED, message);
    }
}
