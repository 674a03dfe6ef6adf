package com.fennora.sdk.sen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** With no network, init runs on the config cached by an earlier start. */
@RunWith(RobolectricTestRunner.class)
public class InitOfflineTest {
    private final GameListeners game = new GameListeners();
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withNoNetworkInitFallsBackToTheCachedConfig() throws Exception {
        host = new GameHost().start();
        String key = host.server.appKey();
        AdStatStore.saveConfigCache(host.app, key, PayloadFormatter.decode(fetch(
                "http://cdn.adnet.example/developer/android/" + host.app.getPackageName()
                        + "/config/v1.1.7.3.json?token=" + key)));
        int before = host.server.received().size();
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SEN.setConfigInitializerListener(game);
        SEN.init(host.app, key);

        assertTrue(GameHost.waitUntil(() -> game.has("onInitSuccess(true)"), 20000));
        for (AdServerStandIn.Request request : host.server.received().subList(before, host.server.received().size())) {
            assertFalse(request.path.contains("/config/"));
        }
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
