package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

/**
 * The game's callbacks for the ad wall, set with SEN.setAdWallListener.
 */
public interface AdWallListener {

    /**
     * The placement's wall offers became ready (error null) or are not available (with the reason).
     */
    void onAdWallAvailabilityChanged(String placementId, boolean available, SENError error);

    void onAdWallShowFailed(String placementId, SENError error);

    void onAdWallOpened(String placementId);

    /**
     * The user completed a wall offer.
     */
    void onAdWallRewarded(String placementId, String offerId, String campaignId, String creativeId);
}
