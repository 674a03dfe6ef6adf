package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.fennora.sdk.sen.SEN;
import com.fennora.stubs.AdServerStandIn;
import com.fennora.websdk.WebJsBridge;
import com.fennora.websdk.activity.WebviewActivity;

import org.robolectric.Robolectric;

/**
 * The H5 game ad (an offer of resource_type 3) on its own rewarded placement: prepare and show,
 * then the game page's "ige" bridge calls as the page would make them, and the close button.
 */
final class H5GameAdSteps {
    /**
     * A placement of its own, kept apart from the other rewarded steps. The prefix waits and the
     * impression filter below both key on it.
     */
    private static final String PLACEMENT = "rewarded_game";

    private H5GameAdSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
        System.out.println("[game] --- H5 game ad ---");
        SEN.prepareRewardedAd(PLACEMENT);
        GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(" + PLACEMENT), 15000);
        SEN.showRewardedAd(PLACEMENT);
        // peek leaves the Intent in place, so the getNextStartedActivity call that follows still
        // returns it to build the screen.
        GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 3000);
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup().get();
        WebView webView = GameHost.find(screen.getWindow().getDecorView(), WebView.class, null);
        System.out.println("[game] H5 game page: " + shadowOf(webView).getLastLoadedUrl());
        // The object the SDK registered on the WebView under "ige". Calling its methods directly
        // stands in for the page's script.
        WebJsBridge page = (WebJsBridge) shadowOf(webView).getJavascriptInterface("ige");
        page.initCallback("{}");
        page.startCallback("{}");
        page.reportIgeData("{\"level\":1}");
        page.onConnectSuccess("{\"isPreLoad\":false}");
        AdServerStandIn.Request impression;
        // Takes /impression requests one after another until one's body names this placement,
        // skipping those from other placements. It stops when waitFor returns null after 3 s.
        do {
            impression = host.server.waitFor("/impression", 3000);
        } while (impression != null && !impression.body.contains(PLACEMENT));
        System.out.println("[ad-server received] " + impression);
        page.progress(0.5f);
        page.trailEnd("trial over");
        page.reportIgeExp("exp_a");
        // Waits up to 3 s for the reward callback on this placement, then prints the /bonus
        // request.
        GameHost.waitUntil(() -> game.has("onRewardedAdRewarded(" + PLACEMENT), 3000);
        System.out.println("[ad-server received] " + host.server.waitFor("/bonus", 3000));

        // The close button is the first TextView in the activity's view tree whose text matches
        // exactly. The step then waits for onAdClosed and the /viewed request.
        GameHost.find(screen.getWindow().getDecorView(), TextView.class, "\u2715").performClick();
        GameHost.waitUntil(() -> game.has("onAdClosed(" + PLACEMENT), 3000);
        System.out.println("[ad-server received] " + host.server.waitFor("/viewed", 3000));
    }
}
