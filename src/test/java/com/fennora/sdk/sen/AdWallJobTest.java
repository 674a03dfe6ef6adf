/*
 * Drives the ad wall end to end under Robolectric: a GameHost starts the app and the ad server,
 * SEN gets the server's app key, and GameListeners records each callback as text that the test
 * polls with GameHost.waitUntil. The listeners are set before init, each placement is prepared
 * before it is shown, and the helper started reads the activity SEN launched and builds it with
 * that same intent. Assertions then go through the wall list, the ad page's script interface and
 * the requests the server saw.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennora.sdk.R;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/**
 * The ad wall through SEN against the ad server stand-in. SEN.init works once per JVM, so the
 * main path and the paths that rest on it run in order in one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AdWallJobTest {
    /**
     * The checks below pass only the leading part of a callback, for example one without its
     * closing parenthesis.
     */
    private final GameListeners game = new GameListeners();
    private GameHost host;

    @After
    public void stop() {
        // host stays null when the test throws before start returns, hence the check.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void prepareShowsTheOffersThenRewardsAndReportsNoAds() throws Exception {
        host = new GameHost().start();
        // Registered before init so that no init callback comes before a listener is set.
        SEN.setAdWallListener(game);
        SEN.setBgameAdListener(game);
        SEN.setConfigInitializerListener(game);
        SEN.init(host.app, host.server.appKey());
        assertTrue(GameHost.waitUntil(() -> game.has("onInitSuccess"), 20000));

        // The main path: prepare -> available -> show lists the placement's offers.
        SEN.prepareWallAds("wall_main");
        assertTrue(GameHost.waitUntil(() -> game.has("onAdWallAvailabilityChanged(wall_main, true)"), 15000));
        assertTrue(GameHost.waitUntil(() -> SEN.isAdWallAvailable("wall_main"), 5000));
        SEN.showAdWall("wall_main");
        ActivityController<OfferWallActivity> wall = started(OfferWallActivity.class);
        assertTrue(GameHost.waitUntil(() -> game.has("onAdWallOpened(wall_main)"), 5000));
        ListView list = wall.get().findViewById(R.id.offer_wall_list);
        // The rows are compared in order, each as "title | reward".
        assertEquals(Arrays.asList("Racer X | 200 coins", "Word Nest | 120 coins", "City Builder | 80 coins"), GameHost.wallRows(list));

        // An offer played to its end: the wall reward, the bonus report, the row earned.
        list.getAdapter().getView(0, null, list).findViewById(R.id.offer_reward).performClick();
        ActivityController<WebViewContainerActivity> ad = started(WebViewContainerActivity.class);
        VideoJsInterface page = (VideoJsInterface) shadowOf(GameHost.find(ad.get().getWindow().getDecorView(), WebView.class, null))
                .getJavascriptInterface("VideoJsInterface");
        // The page's calls are made by hand: start, then progress at 60 of 60.
        page.onStart("");
        page.onProgress(60f, 60f);
        assertTrue(GameHost.waitUntil(() -> game.has("onAdWallRewarded"), 5000));
        // Exact arguments: placement wall_main, offer 2001, campaign 5201, creative cr2001.
        assertTrue(game.callbacks.contains("onAdWallRewarded(wall_main, 2001, 5201, cr2001)"));
        AdServerStandIn.Request bonus = host.server.waitFor("/bonus", 5000);
        assertNotNull(bonus);
        JSONObject report = new JSONObject(bonus.body);
        // The five report fields are joined into one string, so a failure shows all of them at
        // once.
        assertEquals("wall_main 2001 5201 200 coins", report.getString("placement_id") + " " + report.getString("offerid")
                + " " + report.getString("campaignid") + " " + report.getString("currency_amount") + " " + report.getString("currency_unit"));
        // The list is read again after the wall pauses and resumes, and its first row now carries
        // "(earned)".
        wall.pause().resume();
        assertEquals("Racer X | 200 coins (earned)", GameHost.wallRows(list).get(0));

        // A wall placement with no offers: not available, and showing it fails with no ads.
        SEN.prepareWallAds("wall_empty");
        assertTrue(GameHost.waitUntil(() -> game.has("onAdWallAvailabilityChanged(wall_empty, false, errorCode:516"), 10000));
        assertFalse(SEN.isAdWallAvailable("wall_empty"));
        SEN.showAdWall("wall_empty");
        assertTrue(GameHost.waitUntil(() -> game.has("onAdWallShowFailed(wall_empty, errorCode:509"), 5000));
    }

    /**
     * The one-slot array lets the lambda keep the intent; waitUntil's result is ignored so that
     * assertNotNull reports a timeout.
     */
    private <T extends Activity> ActivityController<T> started(Class<T> cls) {
        Intent[] intent = new Intent[1];
        GameHost.waitUntil(() -> (intent[0] = shadowOf(host.app).getNextStartedActivity()) != null, 5000);
        assertNotNull(intent[0]);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup();
    }
}
