/*
 * One object implements all six SDK listener interfaces, so a single instance can be registered
 * for every kind of callback. Each callback goes through got(), which turns its name and arguments
 * into a line such as "onAdWallOpened(wall_main)", stores it in callbacks and prints it. onLog
 * only stores its line in logLines, without printing it. The steps wait by prefix through has(),
 * so their prefixes depend on this format: the callback name, an opening parenthesis, then the
 * placement id. Both lists are copy-on-write, so the test thread can iterate over them while SDK
 * threads append.
 */
package com.obredor.gameapplication;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.BgameAdListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.LogListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.SENError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's side of the SDK's callbacks, as the Unity scripts would set them: each callback is
 * printed and kept, so the example and the tests can see what arrived.
 */
public class GameListeners implements RewardedAdListener, AdWallListener, PlayIconAdListener,
        BgameAdListener, ConfigInitializerListener, LogListener {
    /**
     * Callbacks in arrival order. An iteration sees a snapshot, so a line appended during has() is
     * found on the next poll.
     */
    public final List<String> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Filled only by onLog as "tag: message". GameExample and ReportingSteps search it for SDK
     * messages such as the "Multiple calls" line.
     */
    public final List<String> logLines = new CopyOnWriteArrayList<>();

    /**
     * The shared path for every callback except onLog: record the line, then print it with the
     * "[game]" tag.
     */
    private void got(String line) {
        callbacks.add(line);
        System.out.println("[game] " + line);
    }

    /**
     * A null error adds nothing, so the line closes straight after the id, as in
     * "onAdWallShowFailed(wall_empty)". Otherwise it appends ", " and the error's toString().
     */
    private static String error(SENError error) {
        return error == null ? "" : ", " + error;
    }

    /** True once a callback starting with the given text has arrived. */
    public boolean has(String prefix) {
        // A plain prefix test, so callers can stop before the arguments they don't care about. For
        // example, "onAdWallAvailabilityChanged(wall_main" matches whether available is true or
        // false. A prefix that stops mid-id also matches longer ids.
        for (String line : callbacks) {
            if (line.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * has("onInitSuccess") matches this line whatever the flag's value.
     */
    @Override public void onInitSuccess(boolean success) { got("onInitSuccess(" + success + ")"); }
    @Override public void onInitFailed(String reason) { got("onInitFailed(" + reason + ")"); }
    @Override public void onStillInProgressAfter15Secs() { got("onStillInProgressAfter15Secs()"); }

    /**
     * The available flag stays in the line so a caller can add ", true" to its prefix and skip
     * changes to unavailable.
     */
    @Override public void onRewardedAdAvailabilityChanged(String placementId, boolean available, SENError error) {
        got("onRewardedAdAvailabilityChanged(" + placementId + ", " + available + error(error) + ")");
    }
    @Override public void onRewardedAdShowFailed(String placementId, SENError error) {
        got("onRewardedAdShowFailed(" + placementId + error(error) + ")");
    }
    @Override public void onRewardedAdOpened(String placementId) { got("onRewardedAdOpened(" + placementId + ")"); }
    @Override public void onRewardedAdStarted(String placementId) { got("onRewardedAdStarted(" + placementId + ")"); }
    @Override public void onRewardedAdClicked(String placementId, String adId) {
        got("onRewardedAdClicked(" + placementId + ", " + adId + ")");
    }
    @Override public void onRewardedAdRewarded(String placementId, String offerId, String campaignId, String creativeId) {
        got("onRewardedAdRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + creativeId + ")");
    }
    @Override public void onRewardedAdEnded(String placementId) { got("onRewardedAdEnded(" + placementId + ")"); }
    @Override public void onRewardedAdClosed(String placementId) { got("onRewardedAdClosed(" + placementId + ")"); }

    @Override public void onAdWallAvailabilityChanged(String placementId, boolean available, SENError error) {
        got("onAdWallAvailabilityChanged(" + placementId + ", " + available + error(error) + ")");
    }
    @Override public void onAdWallShowFailed(String placementId, SENError error) {
        got("onAdWallShowFailed(" + placementId + error(error) + ")");
    }
    @Override public void onAdWallOpened(String placementId) { got("onAdWallOpened(" + placementId + ")"); }
    @Override public void onAdWallRewarded(String placementId, String offerId, String campaignId, String creativeId) {
        got("onAdWallRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + creativeId + ")");
    }

    /**
     * PlayIconSteps waits on "onPlayIconAdAvailabilityChanged(playicon_main, true", which relies
     * on the id and flag being joined by ", " as here.
     */
    @Override public void onPlayIconAdAvailabilityChanged(String placementId, boolean available, SENError error) {
        got("onPlayIconAdAvailabilityChanged(" + placementId + ", " + available + error(error) + ")");
    }
    @Override public void onPlayIconAdDisplayed(String placementId) { got("onPlayIconAdDisplayed(" + placementId + ")"); }
    @Override public void onPlayIconAdDisplayFailed(String placementId, SENError error) {
        got("onPlayIconAdDisplayFailed(" + placementId + error(error) + ")");
    }
    @Override public void onPlayIconAdClicked(String placementId, String campaignId) {
        got("onPlayIconAdClicked(" + placementId + ", " + campaignId + ")");
    }
    @Override public void onPlayIconAdHided(String placementId) { got("onPlayIconAdHided(" + placementId + ")"); }

    @Override public void onGetRewarded(String placementId, String offerId, String campaignId, String exchangeUrl) {
        got("onGetRewarded(" + placementId + ", " + offerId + ", " + campaignId + ", " + exchangeUrl + ")");
    }
    @Override public void onAdClosed(String placementId) { got("onAdClosed(" + placementId + ")"); }

    /**
     * Log lines never enter callbacks, so has() and the callback counts in the steps ignore them.
     */
    @Override public void onLog(String tag, String message) { logLines.add(tag + ": " + message); }
}
