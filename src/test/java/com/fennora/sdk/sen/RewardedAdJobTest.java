/*
 * Runs one full rewarded-ad cycle under Robolectric against the ad server reached through
 * host.server. The cycle is init and prepare until the placement reports available, then show,
 * then drive the ad page's video callbacks by hand, and finally check the game's reward callback
 * and the bonus report the SDK posts. The static helpers initAndPrepare, openScreen and webView
 * are reused by RewardedAdRulesTest, so a change to them changes both tests. Each test starts its
 * own GameHost and stops it in finally, so a failed assertion still stops it.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The rewarded ad through SEN with the ad server stand-in: prepare, show, reward, bonus report. */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdJobTest {
    /**
     * Shared with RewardedAdRulesTest by static import; the expected callback strings there and
     * here spell this id out as rewarded_main, so they must change with it.
     */
    static final String PLACEMENT = "rewarded_main";

    @Test
    public void preparedAdShowsAndRewardsWithTheOffersValues() throws Exception {
        GameHost host = new GameHost().start();
        GameListeners game = new GameListeners();
        try {
            initAndPrepare(host, game, PLACEMENT);
            assertTrue(SEN.isRewardedAdAvailable(PLACEMENT));

            // The show only asks for an activity to be started; openScreen has to build it before
            // there is a WebView to talk to.
            SEN.showRewardedAd(PLACEMENT);
            WebViewContainerActivity screen = openScreen(host);
            // The SDK registers a JavascriptInterface on the WebView under this name; taking it
            // from the shadow lets the test call what the page's script would call.
            VideoJsInterface page = (VideoJsInterface) shadowOf(webView(screen)).getJavascriptInterface("VideoJsInterface");
            // The page's callbacks are called directly: a start, then progress at 30 of 30, after
            // which the reward callback is expected.
            page.onStart("");
            page.onProgress(30f, 30f);

            // Callbacks arrive asynchronously, so the test first waits for any reward callback and
            // only then checks its exact arguments.
            assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdRewarded"), 5000));
            // The callback list is the failure message, so a mismatch shows what did arrive; 1001
            // and 5101 are the same offer and campaign numbers the bonus report must carry below.
            assertTrue(game.callbacks.toString(), game.has("onRewardedAdRewarded(rewarded_main, 1001, 5101, cr1001)"));
            // waitFor matches any request whose host and path contain /bonus and hands each
            // request out only once; it gives null after 5 s, and the next line would then throw.
            AdServerStandIn.Request bonus = host.server.waitFor("/bonus", 5000);
            JSONObject report = new JSONObject(bonus.body);
            // The report's values are strings, so the amount is compared as "30", not as a number.
            assertEquals("30", report.getString("currency_amount"));
            assertEquals("coins", report.getString("currency_unit"));
            assertEquals("5101", report.getString("campaignid"));
            assertEquals("1001", report.getString("offerid"));
        } finally {
            host.stop();
        }
    }

    /** SEN.init with the stand-in, then prepares the rewarded placement until it is available. */
    static void initAndPrepare(GameHost host, GameListeners game, String placement) {
        // The listeners are set before init so the init and availability callbacks that the waits
        // below look for have somewhere to go.
        SEN.setConfigInitializerListener(game);
        SEN.setRewardedAdListener(game);
        SEN.setBgameAdListener(game);
        SEN.init(host.app, host.server.appKey());
        // Init success alone is not enough: the wait also needs h5/index.html under the app's
        // files dir, so the H5 bundle is in place before prepare, with up to 20 s allowed.
        assertTrue(GameHost.waitUntil(() -> game.has("onInitSuccess")
                && new File(host.app.getFilesDir(), "h5/index.html").exists(), 20000));
        SEN.prepareRewardedAd(placement);
        assertTrue(GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(" + placement + ", true)"), 15000));
    }

    /** Builds the ad screen the show started, as Android would. */
    static WebViewContainerActivity openScreen(GameHost host) {
        // Robolectric records a started activity without creating it; peek waits for the record,
        // then getNextStartedActivity takes it off the queue and setup() runs it through create,
        // start and resume.
        assertTrue(GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 5000));
        return Robolectric.buildActivity(WebViewContainerActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the first WebView that GameHost.find meets in the screen's decor view tree.
     */
    static WebView webView(WebViewContainerActivity screen) {
        return GameHost.find(screen.getWindow().getDecorView(), WebView.class, null);
    }
}
