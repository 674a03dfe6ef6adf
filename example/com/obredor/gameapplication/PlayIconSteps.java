/*
 * Plays the play-icon placement against the Unity activity's content frame. First comes a show on
 * a placement the config lacks; then prepare, show and a layout readout; then a prepare while the
 * icon is shown, the timer's offer rotation and a click. It ends with show/hide, pause/resume and
 * hide. Robolectric's WebView runs no script, so pageStarts() and bridge() fire the page load and
 * the "PlayIconJsInterface" calls by hand, reaching the bridge by reflection. Results are read
 * from the GameListeners callbacks, from SenManager and OfferManager state, and from the views
 * themselves.
 */
package com.obredor.gameapplication;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fennora.sdk.R;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.sen.OfferManager;
import com.fennora.sdk.sen.SEN;
import com.fennora.sdk.sen.SenManager;
import com.fennora.stubs.AdServerStandIn;

import java.lang.reflect.Method;
import java.time.Duration;

/** The example's steps for the play icon, played as the game's scripts would. */
final class PlayIconSteps {
    /**
     * Every call except the first failure case uses this id, and the waits build their prefixes
     * from it.
     */
    private static final String PLACEMENT = "playicon_main";

    private PlayIconSteps() {
    }

    static void run(GameHost host, GameListeners game) throws Exception {
        System.out.println("[game] --- play icon ---");
        Activity activity = host.unity.get();
        // The frame the icon's box is added to. The final child count shows what hidePlayIconAd
        // leaves in it.
        FrameLayout frame = unityFrame(activity);

        System.out.println("[game] showPlayIconAd(playicon_nowhere), a placement the config does not have:");
        // Uses the same layout numbers as the real show below, so only the placement id differs.
        // The expected result is onPlayIconAdDisplayFailed.
        SEN.showPlayIconAd(activity, "playicon_nowhere", frame, 216, 216, 540, 960, 20, 0, 0);
        GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayFailed(playicon_nowhere"), 2000);

        SEN.preparePlayIconAd(PLACEMENT);
        // Prints the /v6/getoffer request this prepare sends, waiting for it for up to 10 s.
        printRequest(host, "v6/getoffer");
        // The ", true" in the prefix skips an availability change that reports false.
        GameHost.waitUntil(() -> game.has("onPlayIconAdAvailabilityChanged(" + PLACEMENT + ", true"), 20000);
        System.out.println("[game] isPlayIconAdAvailable(" + PLACEMENT + "): " + SEN.isPlayIconAdAvailable(PLACEMENT));

        // SenManager reads the seven numbers as width, height, x, y, rotation, frame width and frame
        // height: a 216 x 216 icon at (540, 960), turned 20 degrees, in the 1080 x 1920 design size
        // (0 x 0: no frame size of its own).
        SEN.showPlayIconAd(activity, PLACEMENT, frame, 216, 216, 540, 960, 20, 0, 0);
        GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayed(" + PLACEMENT), 5000);
        // Lets posted view work run before the icon's visibility is read.
        GameHost.waitUntil(() -> false, 100);
        // Read before pageStarts, so the print can compare the icon's visibility before and after
        // its page starts the video.
        boolean shownBeforePage = SenManager.getInstance().getPlayIconView(PLACEMENT).getVisibility() == View.VISIBLE;
        View icon = pageStarts(PLACEMENT);
        // The icon sits in a box whose parent should be the frame. Its position on the frame is
        // the box's offset plus its own: a box at (400, 800) holding the icon at (10, 10) prints
        // (410, 810).
        View box = (View) icon.getParent();
        System.out.println("[game] play icon in the Unity frame: " + (box.getParent() == frame)
                + ", at (" + (box.getLeft() + icon.getLeft()) + ", " + (box.getTop() + icon.getTop()) + ") "
                + icon.getWidth() + "x" + icon.getHeight() + " on a " + frame.getWidth() + "x" + frame.getHeight()
                + " frame, in a " + box.getWidth() + "x" + box.getHeight() + " box; rotation " + icon.getRotation()
                + "; visible before its page started the video: " + shownBeforePage + ", after: " + (icon.getVisibility() == View.VISIBLE));
        System.out.println("[game] preparePlayIconAd while the icon is shown:");
        // A prepare while the icon is on screen is expected to report onPlayIconAdDisplayFailed
        // for this placement.
        SEN.preparePlayIconAd(PLACEMENT);
        GameHost.waitUntil(() -> game.has("onPlayIconAdDisplayFailed(" + PLACEMENT), 2000);

        System.out.println("[game] shown offer: " + shownOffer());
        // The configured play-icon time, used below as milliseconds for advancing the looper
        // clock.
        long turn = SenManager.getInstance().getOfferConfig().getSettings().getPlayIconTime();
        String ready = "onPlayIconAdAvailabilityChanged(" + PLACEMENT + ", true";
        // Counts the "ready" lines already present, since has() is already true from the first
        // prepare. The wait below needs a new one.
        int readyBefore = count(game, ready);
        // idleFor moves the main looper's clock forward one period and runs the delayed tasks that
        // fall due, without waiting in real time. The first period is expected to bring a new
        // /v6/getoffer and a new ready callback. The second period is expected to bring the
        // rotation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turn));
        printRequest(host, "v6/getoffer");
        GameHost.waitUntil(() -> count(game, ready) > readyBefore, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(turn));
        // Runs pageStarts again because the rotation may load a new page. The print then checks
        // that the same view is still in the frame. With a turn of 30000 ms the print reads "after
        // 60000 ms".
        icon = pageStarts(PLACEMENT);
        System.out.println("[game] after " + 2 * turn + " ms on screen the timer rotated it to offer: " + shownOffer()
                + ", same view in the frame: " + (((View) icon.getParent()).getParent() == frame));

        bridge(icon, "onClickPlay");
        GameHost.waitUntil(() -> game.has("onPlayIconAdClicked("), 5000);
        // Prints the started Intent by component short name, or by its data URI when it has no
        // component.
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        System.out.println("[game] the click opened: " + (opened == null ? null : opened.getComponent() != null
                ? opened.getComponent().getShortClassName() : opened.getData()));

        // Each toggle is followed by 200 ms of looper time before the box's visibility is read.
        SEN.playIconViewShowOrHide(PLACEMENT, activity, frame, true);
        GameHost.waitUntil(() -> false, 200);
        System.out.println("[game] playIconViewShowOrHide(true): box visible " + (box.getVisibility() == View.VISIBLE));
        SEN.playIconViewShowOrHide(PLACEMENT, activity, frame, false);
        GameHost.waitUntil(() -> false, 200);
        System.out.println("[game] playIconViewShowOrHide(false): box visible " + (box.getVisibility() == View.VISIBLE));

        SEN.onPause();
        // The WebView's last loaded URL shows what the SDK told the page on pause, and then on
        // resume.
        System.out.println("[game] SEN.onPause: page told " + shadowOf(webView(icon)).getLastLoadedUrl());
        SEN.onResume();
        System.out.println("[game] SEN.onResume: page told " + shadowOf(webView(icon)).getLastLoadedUrl());

        SEN.hidePlayIconAd(PLACEMENT, activity, frame);
        GameHost.waitUntil(() -> game.has("onPlayIconAdHided("), 5000);
        System.out.println("[game] after hidePlayIconAd the Unity frame holds " + frame.getChildCount() + " view(s)");
    }

    private static FrameLayout unityFrame(Activity activity) {
        // Expects the content view's first child to be a FrameLayout; anything else fails the
        // cast.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The icon's page loads and starts its video, as the WebView and the page's script would. */
    private static View pageStarts(String placement) throws Exception {
        // Runs pending view work, then fetches the current view from SenManager rather than
        // reusing an old reference. It calls onPageFinished on the WebViewClient the SDK set,
        // fires onVideoAutoPlay, and gives the effects 300 ms.
        GameHost.waitUntil(() -> false, 100);
        View icon = SenManager.getInstance().getPlayIconView(placement);
        WebView page = webView(icon);
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        bridge(icon, "onVideoAutoPlay");
        GameHost.waitUntil(() -> false, 300);
        return icon;
    }

    private static WebView webView(View icon) {
        return icon.findViewById(R.id.webview);
    }

    /** Calls a method of the icon page's bridge, as the page's script would. */
    private static void bridge(View icon, String name) throws Exception {
        // getMethod finds only public methods with no parameters, so each name passed here must be
        // one of those. setAccessible lets invoke reach the method even when its class is not
        // public.
        Object js = shadowOf(webView(icon)).getJavascriptInterface("PlayIconJsInterface");
        Method method = js.getClass().getMethod(name);
        method.setAccessible(true);
        method.invoke(js);
    }

    private static String shownOffer() {
        // readyPlayIconOffers must hold an entry for the placement; a missing one returns null and
        // the getOffer call throws.
        Offer offer = OfferManager.readyPlayIconOffers.get(PLACEMENT).getOffer();
        return offer.getOfferid() + " (" + offer.getAppname() + ")";
    }

    /**
     * Counts the callback lines that start with prefix, where has() only tells whether any do.
     */
    private static int count(GameListeners game, String prefix) {
        int n = 0;
        for (String line : game.callbacks) {
            n += line.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    private static void printRequest(GameHost host, String path) throws InterruptedException {
        // Waits up to 10 s and prints "null" when nothing matches.
        AdServerStandIn.Request request = host.server.waitFor(path, 10000);
        System.out.println("[ad-server received] " + request);
    }
}
