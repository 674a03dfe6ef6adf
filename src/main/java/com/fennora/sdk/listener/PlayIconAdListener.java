package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

/**
 * The game's callbacks for the play icon, set with SEN.setPlayIconOfferListener.
 */
public interface PlayIconAdListener {

    /**
     * The placement's icon offer became ready (error null) or is not available (with the reason).
     */
    void onPlayIconAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onPlayIconAdDisplayed(String placementId);

    void onPlayIconAdDisplayFailed(String placementId, SENError error);

    void onPlayIconAdClicked(String placementId, String campaignId);

    /**
     * The icon was taken out of its frame by hidePlayIconAd.
     */
    void onPlayIconAdHided(String placementId);
}
