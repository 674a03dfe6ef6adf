package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fennora.sdk.R;
import com.fennora.sdk.sen.OfferWallActivity;
import com.fennora.sdk.sen.SEN;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.stubs.AdServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The ad wall: prepare, availability, show (the wall screen's rows), an offer's tap to the store,
 * an offer played to its end (the reward), and a show with no offers.
 */
final class AdWallSteps {
    private AdWallSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
        String wall = "wall_main";
        System.out.println("[game] --- ad wall ---");
        SEN.prepareWallAds(wall);
        GameHost.waitUntil(() -> game.has("onAdWallAvailabilityChanged(" + wall), 15000);
        print(host.server.waitFor("/v6/getoffer", 5000));
        print(host.server.waitFor("/wallcreative", 5000));
        GameHost.waitUntil(() -> SEN.isAdWallAvailable(wall), 10000);
        System.out.println("[game] isAdWallAvailable(" + wall + ") = " + SEN.isAdWallAvailable(wall));

        SEN.showAdWall(wall);
        ActivityController<OfferWallActivity> screen = start(host, OfferWallActivity.class);
        GameHost.waitUntil(() -> game.has("onAdWallOpened(" + wall), 5000);
        print(host.server.waitFor("/rendered", 5000));
        ListView list = screen.get().findViewById(R.id.offer_wall_list);
        for (String row : GameHost.wallRows(list)) {
            System.out.println("[wall] " + row);
        }

        // The player taps the first offer: the click URL is followed to the store.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent store = nextStarted(host, 10000);
        System.out.println("[game] store Intent: " + (store == null ? null : store.getAction() + " " + store.getData()
                + " package=" + store.getPackage()));
        print(host.server.waitFor("/click/", 5000));

        // The player taps the first offer's reward: its video ad plays to the end, as the ad page
        // would report through VideoJsInterface.
        list.getAdapter().getView(0, null, list).findViewById(R.id.offer_reward).performClick();
        ActivityController<WebViewContainerActivity> ad = start(host, WebViewContainerActivity.class);
        WebView page = GameHost.find(ad.get().getWindow().getDecorView(), WebView.class, null);
        VideoJsInterface video = (VideoJsInterface) shadowOf(page).getJavascriptInterface("VideoJsInterface");
        video.onStart("");
        video.onProgress(60f, 60f);
        GameHost.waitUntil(() -> game.has("onAdWallRewarded(" + wall), 5000);
        print(host.server.waitFor("/bonus", 5000));
        ad.pause().stop().destroy();
        screen.pause().resume();
        for (String row : GameHost.wallRows(list)) {
            System.out.println("[wall] " + row);
        }
        screen.pause().stop().destroy();

        // Harmless mistake: a wall placement with no offers cannot be shown.
        System.out.println("[game] wall_empty, a wall placement with no offers: prepare, then show");
        SEN.prepareWallAds("wall_empty");
        GameHost.waitUntil(() -> game.has("onAdWallAvailabilityChanged(wall_empty"), 10000);
        SEN.showAdWall("wall_empty");
        GameHost.waitUntil(() -> game.has("onAdWallShowFailed(wall_empty"), 5000);
    }

    /** Builds the screen the SDK started, from its Intent, as Android would. */
    static <T extends Activity> ActivityController<T> start(GameHost host, Class<T> cls) {
        GameHost.waitUntil(() -> false, 50);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        System.out.println("[game] started: " + (intent == null ? null : intent.getComponent().getShortClassName()));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The next Intent started within timeoutMs, running the main looper meanwhile. */
    static Intent nextStarted(GameHost host, long timeoutMs) {
        Intent[] found = new Intent[1];
        GameHost.waitUntil(() -> (found[0] = shadowOf(host.app).getNextStartedActivity()) != null, timeoutMs);
        return found[0];
    }

    private static void print(AdServerStandIn.Request request) {
        System.out.println("[ad-server received] " + request);
    }
}
