package com.obredor.gameapplication;

import android.view.WindowManager;

import com.fennora.sdk.sen.SEN;
import com.fennora.stubs.AdServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

import com.fennora.sdk.sen.view.WebViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Robolectric builds the application from the manifest and starts the Unity activity,
 * as Android would; then this plays the part of the game's Unity scripts and prints every
 * callback and every request that the ad server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * One object collects every callback and log line for the whole run. The steps query it
     * through has() and its lists, so it must be the same instance that init() registers with the
     * SDK.
     */
    private final GameListeners game = new GameListeners();
    /**
     * Set first thing in run(); init() and every step read server, app and unity from it.
     */
    private GameHost host;

    @Test
    public void run() throws Exception {
        host = new GameHost().start();
        try {
            System.out.println("[game] application: " + host.app.getClass().getName());
            System.out.println("[game] Unity activity resumed, screen kept on: " + screenOn());
            // The steps assume an initialized SDK, so a failed init skips all of them and goes
            // straight to shutdown.
            if (init()) {
                RewardedAdSteps.run(host, game);
                H5GameAdSteps.run(host, game);
                AdWallSteps.run(host, game);
                PlayIconSteps.run(host, game);
                ReportingSteps.run(host, game);
            }
        } finally {
            GameHost.waitUntil(() -> false, 1500);
            host.stop();
        }
    }

    /**
     * Listeners are set before SEN.init so callbacks and log lines raised during init reach the
     * game. Returns true only once onInitSuccess has arrived.
     */
    private boolean init() {
        SEN.setLogListener(game);
        SEN.setConfigInitializerListener(game);
        SEN.setRewardedAdListener(game);
        SEN.setAdWallListener(game);
        SEN.setPlayIconOfferListener(game);
        SEN.setBgameAdListener(game);
        // -Dexample.appKey=... tries another key (a wrong one stops init with the SDK's key error).
        String appKey = System.getProperty("example.appKey", host.server.appKey());
        SEN.init(host.app, appKey);
        // A log line containing "is not valid" also ends the wait, so a wrong key stops it at once
        // instead of after 20 s.
        GameHost.waitUntil(() -> game.has("onInitSuccess") || game.has("onInitFailed")
                || !lastLogWith("is not valid").isEmpty(), 20000);
        // has() matches on the prefix only, so an onInitSuccess line counts whatever flag it
        // carries.
        if (!game.has("onInitSuccess")) {
            System.out.println("[game] init did not succeed; SDK errors: " + errorLines());
            printReceived();
            return false;
        }
        File h5 = new File(host.app.getFilesDir(), "h5/index.html");
        // Both WebViews must exist before their last URLs are read below, since the print passes
        // each one to shadowOf.
        GameHost.waitUntil(() -> WebViewHelper.primaryWebView != null && WebViewHelper.secondaryWebView != null, 10000);
        System.out.println("[game] H5 bundle unzipped: " + h5 + " exists=" + h5.exists());
        System.out.println("[game] WebViewHelper pages: " + shadowOf(WebViewHelper.primaryWebView).getLastLoadedUrl()
                + " , " + shadowOf(WebViewHelper.secondaryWebView).getLastLoadedUrl());
        // The cached creatives are listed only after a request whose path contains "recover" has
        // arrived, or after 10 s.
        GameHost.waitUntil(() -> host.server.received().stream().anyMatch(r -> r.path.contains("recover")), 10000);
        for (File file : cachedCreatives(host.app.getFilesDir())) {
            System.out.println("[game] creative cached (MD5 checked): " + file.getParentFile().getName() + "/" + file.getName());
        }
        // A second init with the same key; the wait and the print look for the SDK's "Multiple
        // calls" log line.
        SEN.init(host.app, appKey);
        GameHost.waitUntil(() -> !lastLogWith("Multiple calls").isEmpty(), 5000);
        System.out.println("[game] second SEN.init: " + lastLogWith("Multiple calls"));
        printReceived();
        return true;
    }

    /**
     * Walks dir recursively and collects .mp4 and .zip files, skipping any directory named h5. For
     * example, files/abc/x.mp4 is found but files/h5/a.zip is not. A null from listFiles is
     * treated as an empty directory.
     */
    private static List<File> cachedCreatives(File dir) {
        List<File> found = new ArrayList<>();
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory() && !file.getName().equals("h5")) {
                found.addAll(cachedCreatives(file));
            } else if (file.getName().endsWith(".mp4") || file.getName().endsWith(".zip")) {
                found.add(file);
            }
        }
        return found;
    }

    /**
     * Joins every log line containing "not valid" or "Fail", each on its own indented line.
     * Returns an empty string when none match.
     */
    private String errorLines() {
        StringBuilder sb = new StringBuilder();
        for (String line : game.logLines) {
            if (line.contains("not valid") || line.contains("Fail")) {
                sb.append("\n  ").append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Keeps overwriting found, so it returns the last matching line, not the first. The empty
     * string means no match, which the waits in init() test with isEmpty().
     */
    private String lastLogWith(String text) {
        String found = "";
        for (String line : game.logLines) {
            if (line.contains(text)) {
                found = line;
            }
        }
        return found;
    }

    private void printReceived() {
        System.out.println("[game] requests the ad server stand-in received so far:");
        for (AdServerStandIn.Request request : host.server.received()) {
            System.out.println("[ad-server received] " + request);
        }
    }

    /**
     * True when the FLAG_KEEP_SCREEN_ON bit is set in the Unity activity's window attributes.
     */
    private boolean screenOn() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        return (host.unity.get().getWindow().getAttributes().flags & flag) != 0;
    }
}
