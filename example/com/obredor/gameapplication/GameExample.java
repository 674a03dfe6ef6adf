package com.obredor.gameapplication;

import android.view.WindowManager;

import com.fennora.sdk.sen.SEN;
import com.fennora.stubs.AdServerStandIn;
import com.fennora.stubs.ShadowLoadingWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The start: Robolectric builds the application from the manifest and starts the Unity activity,
 * as Android would; then this plays the part of the game's Unity scripts and prints every
 * callback and every request that the ad server stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLoadingWebView.class)
public class GameExample {
    private final GameListeners game = new GameListeners();
    private GameHost host;

    @Test
    public void run() throws Exception {
        host = new GameHost().start();
        try {
            System.out.println("[game] application: " + host.app.getClass().getName());
            System.out.println("[game] Unity activity resumed, screen kept on: " + screenOn());
            init();
            RewardedAdSteps.run(host, game);
            AdWallSteps.run(host, game);
            PlayIconSteps.run(host, game);
            ReportingSteps.run(host, game);
        } finally {
            host.stop();
        }
    }

    private void init() {
        SEN.setLogListener(game);
        SEN.setConfigInitializerListener(game);
        SEN.setRewardedAdListener(game);
        SEN.setAdWallListener(game);
        SEN.setPlayIconOfferListener(game);
        SEN.setBgameAdListener(game);
        SEN.init(host.app, host.server.appKey());
        GameHost.waitUntil(() -> game.has("onInitSuccess") || game.has("onInitFailed"), 20000);
        GameHost.waitUntil(() -> new File(host.app.getFilesDir(), "h5/index.html").exists(), 10000);
        System.out.println("[game] h5/index.html in place: " + new File(host.app.getFilesDir(), "h5/index.html").exists());
        System.out.println("[game] log lines that reached the log listener: " + game.logLines.size());
        printReceived();
    }

    private void printReceived() {
        for (AdServerStandIn.Request request : host.server.received()) {
            System.out.println("[ad-server received] " + request);
        }
    }

    private boolean screenOn() {
        int flag = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        return (host.unity.get().getWindow().getAttributes().flags & flag) != 0;
    }
}
