/*
 * With the active network set to none and no cached config, init must end in exactly one
 * onInitFailed and never onInitSuccess.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With no config from the server and none cached, the game hears onInitFailed once. */
@RunWith(RobolectricTestRunner.class)
public class InitNoConfigTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void noConfigAnywhereFailsInitOnce() throws Exception {
        run.start();
        ConnectivityManager connectivity = (ConnectivityManager) run.host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        run.listen();
        SEN.init(run.host.app, run.host.server.appKey());

        // The result is not asserted here; the count below is the real check.
        GameHost.waitUntil(() -> run.game.has("onInitFailed"), 20000);
        // A condition that is never true makes this a plain 1.5 s wait, so a second onInitFailed
        // would have time to arrive before counting.
        GameHost.waitUntil(() -> false, 1500);
        assertEquals(run.game.callbacks.toString(), 1,
                run.game.callbacks.stream().filter(c -> c.startsWith("onInitFailed")).count());
        assertFalse(run.game.has("onInitSuccess"));
    }
}
