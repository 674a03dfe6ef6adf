/*
 * Runs the play icon ad through its life in one test method. An unknown placement fails, and
 * prepare and show put the icon in the game's content frame. A second prepare while the icon is
 * shown is refused, the timer rotates the shown offer, a click opens WebViewContainerActivity, and
 * hide removes the icon and stops offer requests. The steps share host, activity and frame, and
 * each builds on the state the previous one left. Time moves by idling the Robolectric main
 * looper, and the page's script is played by calling PlayIconJsInterface methods through
 * reflection.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fennora.sdk.R;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The play icon through SEN, with the ad server stand-in. SEN.init works once per JVM, so the
 * main path and the checks that rest on it run in order in one test method.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayIconJobTest {
    private static final String PID = "playicon_main";

    private final GameListeners game = new GameListeners();
    private GameHost host;
    private Activity activity;
    private FrameLayout frame;

    @After
    public void stop() {
        // host stays null when the test fails before start, so stop is skipped then.
        if (host != null) {
            host.stop();
        }
    }

    @Test
    public void iconShowsRotatesOpensItsAdAndHides() throws Exception {
        host = new GameHost().start();
        activity = host.unity.get();
        // frame is the first child of the content view, the layout the game set.
        frame = (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SEN.setConfigInitializerListener(game);
        SEN.setPlayIconOfferListener(game);
        SEN.init(host.app, host.server.appKey());
        assertTrue(GameHost.waitUntil(() -> game.has("onInitSuccess(true)"), 20000));

        unknownPlacementFailsToDisplay();
        View icon = prepareAndShowPutsTheIconInTheFrame();
        prepareWhileShownIsRefused();
        icon = timerRotatesToTheNextOffer(icon);
        clickShowsTheShownOffersAd(icon);
        hideRemovesTheIconAndStopsItsTimer();
    }

    private void unknownPlacementFailsToDisplay() {
        show("playicon_nowhere");
        // An unknown placement gets error 511 and nothing is added to the frame.
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayFailed(playicon_nowhere, errorCode:511"), 2000));
        assertEquals(0, frame.getChildCount());
    }

    private View prepareAndShowPutsTheIconInTheFrame() throws Exception {
        SEN.preparePlayIconAd(PID);
        // Availability turns true only once the offer is fetched and ready, hence the long wait.
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdAvailabilityChanged(" + PID + ", true"), 20000));
        assertTrue(SEN.isPlayIconAdAvailable(PID));

        show(PID);
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayed(" + PID + ")"), 5000));
        View icon = pageStarts();
        View box = (View) icon.getParent();
        assertSame(frame, box.getParent());
        // 216 x 216 at (540, 960) of the 1080 x 1920 design size, on Robolectric's 320 x 470 screen.
        assertEquals(160, box.getLeft() + icon.getLeft());
        // Each axis scales on its own: 540 × 320 / 1080 = 160 and 960 × 470 / 1920 = 235.
        assertEquals(235, box.getTop() + icon.getTop());
        // 216 × 320 / 1080 = 64.
        assertEquals(64, icon.getWidth());
        assertEquals(51, icon.getHeight());
        // The rotation is the 20 passed to show.
        assertEquals(20f, icon.getRotation(), 0f);
        assertEquals(View.VISIBLE, icon.getVisibility());
        return icon;
    }

    private void prepareWhileShownIsRefused() {
        SEN.preparePlayIconAd(PID);
        // While the icon is shown, a new prepare is refused with error 514.
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayFailed(" + PID + ", errorCode:514"), 2000));
    }

    private View timerRotatesToTheNextOffer(View icon) throws Exception {
        assertEquals("3001", shownOfferId());
        // The rotation period comes from the config's settings.
        long turn = SenManager.getInstance().getOfferConfig().getSettings().getPlayIconTime();
        int ready = count("onPlayIconAdAvailabilityChanged(" + PID + ", true");
        // The first turn makes the SDK request and prepare a next offer; the shown offer stays
        // 3001 until the following turn.
        idleFor(turn);
        assertNotNull(host.server.waitFor("v6/getoffer", 10000));
        assertTrue(GameHost.waitUntil(() -> count("onPlayIconAdAvailabilityChanged(" + PID + ", true") > ready, 10000));
        assertEquals("3001", shownOfferId());
        idleFor(turn);
        // After the second turn the prepared 3002 is shown.
        assertEquals("3002", shownOfferId());
        View rotated = pageStarts();
        // The same icon view is reused; only the offer behind it changes.
        assertSame(icon, rotated);
        assertSame(frame, ((View) rotated.getParent()).getParent());
        return rotated;
    }

    private void clickShowsTheShownOffersAd(View icon) throws Exception {
        bridge(icon, "onClickPlay");
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdClicked(" + PID + ", 5302)"), 5000));
        // The click starts an activity, which Robolectric records.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(WebViewContainerActivity.class.getName(), opened.getComponent().getClassName());
    }

    private void hideRemovesTheIconAndStopsItsTimer() {
        SEN.hidePlayIconAd(PID, activity, frame);
        assertTrue(GameHost.waitUntil(() -> game.has("onPlayIconAdHided(" + PID + ")"), 5000));
        assertEquals(0, frame.getChildCount());
        int requests = host.server.received().size();
        // Three full periods with no v6/getoffer request prove the timer stopped with the hide.
        idleFor(3 * SenManager.getInstance().getOfferConfig().getSettings().getPlayIconTime());
        GameHost.waitUntil(() -> false, 300);
        for (int i = requests; i < host.server.received().size(); i++) {
            assertFalse(host.server.received().get(i).hostPath().contains("v6/getoffer"));
        }
    }

    private void show(String placement) {
        // Width and height 216, position (540, 960) in design units, and rotation 20, then the
        // last three arguments as zero.
        SEN.showPlayIconAd(activity, placement, frame, 216, 216, 540, 960, 20, 0, 0);
    }

    /** The icon's page loads and starts its video, as the WebView and the page's script would. */
    private View pageStarts() throws Exception {
        // A short wait lets the icon view be created before it is looked up.
        GameHost.waitUntil(() -> false, 100);
        View icon = SenManager.getInstance().getPlayIconView(PID);
        WebView page = icon.findViewById(R.id.webview);
        // Robolectric does not load the page, so the WebViewClient's onPageFinished is called by
        // hand.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        bridge(icon, "onVideoAutoPlay");
        GameHost.waitUntil(() -> false, 200);
        return icon;
    }

    private static void bridge(View icon, String name) throws Exception {
        WebView page = icon.findViewById(R.id.webview);
        Object js = shadowOf(page).getJavascriptInterface("PlayIconJsInterface");
        // getMethod finds only public methods; setAccessible still lets invoke work when the
        // interface's class is not public.
        java.lang.reflect.Method method = js.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(js);
    }

    private static String shownOfferId() {
        // readyPlayIconOffers, keyed by placement, holds the offer the icon shows.
        return OfferManager.readyPlayIconOffers.get(PID).getOffer().getOfferid();
    }

    private static void idleFor(long ms) {
        // idleFor advances Robolectric's clock and runs the main-looper tasks due in that span, so
        // timer posts fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Counts callback lines starting with prefix, so a new availability change is seen as a higher
     * count.
     */
    private int count(String prefix) {
        int n = 0;
        for (String line : game.callbacks) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }
}
