/*
 * Drives one rewarded ad through the SDK inside a Robolectric test host, checking each callback
 * the game listener records and each request the host's server receives. The steps depend on their
 * order. The show needs the prepare to have finished. The ad screen is built from the intent that
 * the show started. The page's bridge calls act on that screen. The second show and the unknown
 * placement are expected to fail only after the first offer has been viewed.
 */
package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennora.sdk.sen.SEN;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;

import org.robolectric.Robolectric;

/**
 * The rewarded ad: prepare and show, then the ad page's bridge calls (start, the video's end with
 * the reward, the install click, and the screen's close button), as the page and the player would
 * make them; then the mistakes the SDK checks for.
 */
final class RewardedAdSteps {
    private static final String PLACEMENT = "rewarded_main";

    private RewardedAdSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
        System.out.println("[game] --- rewarded ad ---");
        SEN.prepareRewardedAd(PLACEMENT);
        // The match is on a prefix, so a report of either true or false ends this wait.
        GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(" + PLACEMENT), 15000);
        System.out.println("[game] isRewardedAdAvailable(" + PLACEMENT + ") = " + SEN.isRewardedAdAvailable(PLACEMENT));
        System.out.println("[game] prepare again at once (interval not up):");
        SEN.prepareRewardedAd(PLACEMENT);
        GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(" + PLACEMENT + ", false"), 3000);

        SEN.showRewardedAd(PLACEMENT);
        // Robolectric does not launch started activities. The step peeks for the intent without
        // taking it, then takes it on the next line and builds the screen from it by hand.
        GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 3000);
        WebViewContainerActivity screen = Robolectric.buildActivity(WebViewContainerActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup().get();
        WebView webView = GameHost.find(screen.getWindow().getDecorView(), WebView.class, null);
        System.out.println("[game] ad screen page: " + shadowOf(webView).getLastLoadedUrl());
        // The page's bridge object is taken straight from the WebView, so the test can make the
        // calls the page script would make.
        VideoJsInterface page = (VideoJsInterface) shadowOf(webView).getJavascriptInterface("VideoJsInterface");
        page.onStart("");
        // A progress equal to the duration stands for the video's end. This is what should bring
        // the reward callback and the /bonus request.
        page.onProgress(30f, 30f);
        GameHost.waitUntil(() -> game.has("onRewardedAdRewarded"), 3000);
        System.out.println("[ad-server received] " + host.server.waitFor("/bonus", 3000));

        page.doDownloadAction();
        GameHost.waitUntil(() -> shadowOf(host.app).peekNextStartedActivity() != null, 5000);
        System.out.println("[ad-server received] " + host.server.waitFor("/click/", 3000));
        // Taking this intent consumes it, so a later peek would see only newer starts.
        Intent store = shadowOf(host.app).getNextStartedActivity();
        System.out.println("[game] store opened: " + store.getAction() + " " + store.getDataString()
                + " package=" + store.getPackage());

        // The close button is found by its text, the single character given here.
        GameHost.find(screen.getWindow().getDecorView(), TextView.class, "\u2715").performClick();
        GameHost.waitUntil(() -> game.has("onRewardedAdClosed"), 3000);
        System.out.println("[ad-server received] " + host.server.waitFor("/viewed", 3000));

        System.out.println("[game] show the same offer again:");
        SEN.showRewardedAd(PLACEMENT);
        GameHost.waitUntil(() -> game.has("onRewardedAdShowFailed"), 3000);
        System.out.println("[game] prepare an unknown placement:");
        SEN.prepareRewardedAd("no_such_placement");
        GameHost.waitUntil(() -> game.has("onRewardedAdAvailabilityChanged(no_such_placement"), 3000);
    }
}
