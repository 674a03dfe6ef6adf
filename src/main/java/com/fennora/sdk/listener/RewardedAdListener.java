package com.fennora.sdk.listener;

import com.fennora.sdk.model.SENError;

/**
 * The game's callbacks for the rewarded ad, set with SEN.setRewardedAdListener.
 */
public interface RewardedAdListener {

    /**
     * The placement's ad became ready (error null) or is not available (with the reason).
     */
    void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error);

    void onRewardedAdShowFailed(String placementId, SENError error);

    void onRewardedAdOpened(String placementId);

    void onRewardedAdStarted(String placementId);

    void onRewardedAdClicked(String placementId, String adId);

    void onRewardedAdRewarded(String placementId, String offerId, String campaignId, String creativeId);

    void onRewardedAdEnded(String placementId);

    void onRewardedAdClosed(String placementId);
}
