/*
 * Checks several rewarded-ad rules in one init and one GameHost, in an order where each step
 * depends on the state the previous ones left. A second prepare right after the placement became
 * available must report unavailable with error code 512, and an unknown placement with 511. Then a
 * show whose install tap must end in a store intent built from the click URL's 302 redirect. Last,
 * after the screen closes, showing the same placement again must fail.
 */
package com.fennora.sdk.sen;

import static com.fennora.sdk.sen.RewardedAdJobTest.PLACEMENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rewarded ad's rules and its click-through, in one init: the interval and placement checks
 * of prepare, the install click that follows the click URL's redirect to the store, and show-once.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdRulesTest {

    @Test
    public void prepareChecksThenClickFollowsRedirectToStoreThenShowsOnce() throws Exception {
        GameHost host = new GameHost().start();
        GameListeners game = new GameListeners();
        try {
            RewardedAdJobTest.initAndPrepare(host, game, PLACEMENT);

            // initAndPrepare has just made the placement available, so this repeat prepare is
            // expected to report false with errorCode:512; the expected text stops after the code,
            // so the rest of the callback is not pinned.
            SEN.prepareRewardedAd(PLACEMENT);
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(rewarded_main, false, errorCode:512"), 3000));
            SEN.prepareRewardedAd("no_such_placement");
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(no_such_placement, false, errorCode:511"), 3000));

            SEN.showRewardedAd(PLACEMENT);
            WebViewContainerActivity screen = RewardedAdJobTest.openScreen(host);
            VideoJsInterface page = (VideoJsInterface) shadowOf(RewardedAdJobTest.webView(screen)).getJavascriptInterface("VideoJsInterface");
            page.onStart("");
            // The user taps the page's install button.
            long now = SystemClock.uptimeMillis();
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 900, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 900, 0));
            page.doDownloadAction();

            // The store intent is started by the SDK after the click, so the test waits for it
            // just as it waited for the ad screen.
            assertTrue(GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 5000));
            Intent store = shadowOf(host.app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            // The market URI is the Location the server sends with its 302 for the offer's click
            // URL, so it carries that offer's pkg_name.
            assertEquals("market://details?id=com.example.puzzlequest", store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
            // The click request itself must have reached the server and been answered with the
            // redirect status.
            AdServerStandIn.Request click = host.server.waitFor("ad.adnet.example/click/1001", 3000);
            assertNotNull(click);
            assertEquals(302, click.status);
            assertTrue(game.has("onRewardedAdClicked(rewarded_main"));

            // With the screen closed, a second show of the same placement is expected to fail: the
            // prepared ad can only be shown once.
            screen.finish();
            SEN.showRewardedAd(PLACEMENT);
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdShowFailed(rewarded_main"), 3000));
        } finally {
            host.stop();
        }
    }
}
