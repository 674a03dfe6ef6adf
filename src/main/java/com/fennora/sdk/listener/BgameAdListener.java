package com.fennora.sdk.listener;

/**
 * The game's callbacks that come for an ad of any kind, set with SEN.setBgameAdListener: a reward
 * was given and an ad screen closed.
 */
public interface BgameAdListener {

    void onGetRewarded(String placementId, String offerId, String campaignId, String exchangeUrl);

    void onAdClosed(String placementId);
}
