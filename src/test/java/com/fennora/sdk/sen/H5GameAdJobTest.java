/*
 * Plays a rewarded H5 game ad from show to close. The test acts as the page by calling the
 * WebJsBridge registered as ige directly. The steps run in the page's order: onConnectSuccess
 * starts the ad, trailEnd grants the reward, and the close button closes it. Each step is checked
 * against the game's callbacks and the requests the server received, and a last check covers the
 * local path of a lead video.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.fennora.sdk.data.Offer;
import com.fennora.stubs.AdServerStandIn;
import com.fennora.websdk.WebJsBridge;
import com.fennora.websdk.activity.WebviewActivity;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The H5 game ad through SEN: a resource_type 3 offer opens WebviewActivity on the H5 bundle page,
 * and the page's "ige" calls open, start, reward (at the trial's end) and, with the close button,
 * close the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class H5GameAdJobTest {
    private static final String PLACEMENT = "rewarded_game";

    @Test
    public void gameOfferPlaysRewardsAndClosesWithItsReports() throws Exception {
        GameHost host = new GameHost().start();
        GameListeners game = new GameListeners();
        try {
            RewardedAdJobTest.initAndPrepare(host, game, PLACEMENT);
            SEN.showRewardedAd(PLACEMENT);
            // Robolectric records a started activity instead of launching it, so the intent is
            // peeked here and then built with buildActivity to get a live screen.
            assertTrue(GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 5000));
            WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class,
                    shadowOf(host.app).getNextStartedActivity()).setup().get();
            WebView webView = GameHost.find(screen.getWindow().getDecorView(), WebView.class, null);
            assertEquals("file:///" + new File(host.app.getFilesDir(), "h5") + "/index.html#/",
                    shadowOf(webView).getLastLoadedUrl());
            assertNotNull(shadowOf(webView).getJavascriptInterface("ClickAreaJsInterface"));
            assertTrue(game.has("onRewardedAdOpened(" + PLACEMENT + ")"));

            WebJsBridge page = (WebJsBridge) shadowOf(webView).getJavascriptInterface("ige");
            page.onConnectSuccess("{\"isPreLoad\":false}");
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdStarted(" + PLACEMENT + ")"), 5000));
            // trailEnd is sent twice on purpose: only one onGetRewarded and no further /bonus
            // request may follow (checked after close).
            page.trailEnd("trial over");
            page.trailEnd("trial over");
            // The experiment name sent here must come back as ige_exp in the /viewed report sent
            // at close.
            page.reportIgeExp("exp_a");
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdRewarded"), 5000));
            assertTrue(game.callbacks.toString(), game.has("onRewardedAdRewarded(rewarded_game, 1003, 5103, cr1003)"));
            assertTrue(game.has("onRewardedAdEnded(" + PLACEMENT + ")"));
            // The first /bonus request carries the reward amount the offer grants.
            JSONObject bonus = new JSONObject(host.server.waitFor("/bonus", 5000).body);
            assertEquals("40", bonus.getString("currency_amount"));

            // The close button is the TextView whose text is the ✕ sign.
            GameHost.find(screen.getWindow().getDecorView(), TextView.class, "\u2715").performClick();
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdClosed(" + PLACEMENT + ")"), 5000));
            assertTrue(game.has("onAdClosed(" + PLACEMENT + ")"));
            AdServerStandIn.Request viewed = host.server.waitFor("/viewed", 5000);
            assertEquals("exp_a", new JSONObject(viewed.body).getString("ige_exp"));
            assertEquals(1, game.callbacks.stream().filter(c -> c.startsWith("onGetRewarded")).count());
            // With one trial end rewarded, no more /bonus request may arrive within a second.
            assertEquals(null, host.server.waitFor("/bonus", 1000));

            // A game offer's lead video whose URL names no .mp4 file still gets its folder.
            Offer lead = new Offer();
            lead.setIge_leadvideo_offline_url("http://cdn.adnet.example/creative/cr1003/lead");
            assertTrue(OfferManager.getOfferLocalPath(host.app, lead, 5).endsWith("_lead/video.mp4"));
        } finally {
            // Stopping in finally shuts the server down even when an assertion fails midway.
            host.stop();
        }
    }
}
