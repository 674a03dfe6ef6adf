/*
 * Fills the config cache as an earlier start would, by fetching the config and decoding it with
 * PayloadFormatter. It then takes the network away and checks that init succeeds on the cached
 * config. Only requests after the cache was filled are checked for /config/, because the fetch
 * itself requested that path.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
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
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void withNoNetworkInitFallsBackToTheCachedConfig() throws Exception {
        run.start();
        String key = run.host.server.appKey();
        AdStatStore.saveConfigCache(run.host.app, key, PayloadFormatter.decode(fetch(
                "http://cdn.adnet.example/developer/android/" + run.host.app.getPackageName()
                        + "/config/v1.1.7.3.json?token=" + key)));
        // before counts the fetch above, which hit the config path itself, so it is excluded from
        // the check.
        int before = run.host.server.received().size();
        ConnectivityManager connectivity = (ConnectivityManager) run.host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager then reports no active network, so the SDK sees the
        // device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        run.listen();
        SEN.init(run.host.app, key);

        assertTrue(GameHost.waitUntil(() -> run.game.has("onInitSuccess(true)"), 20000));
        for (AdServerStandIn.Request request : run.host.server.received().subList(before, run.host.server.received().size())) {
            assertFalse(request.path.contains("/config/"));
        }
    }

    /**
     * Returns the raw body; the caller decodes it before caching.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
