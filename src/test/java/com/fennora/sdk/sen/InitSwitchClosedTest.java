/*
 * Sets t_switch_type to "0" in the config the server will answer, then checks that init ends in
 * onInitFailed and never onInitSuccess.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A config whose switch is closed ends init with onInitFailed. */
@RunWith(RobolectricTestRunner.class)
public class InitSwitchClosedTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void aClosedSwitchGivesOnInitFailed() throws Exception {
        run.start();
        // Set before listen and init, so the first config the SDK reads already has the switch
        // closed.
        run.host.server.inventory().getJSONObject("config").put("t_switch_type", "0");
        run.listen();
        SEN.init(run.host.app, run.host.server.appKey());

        assertTrue(GameHost.waitUntil(() -> run.game.has("onInitFailed"), 20000));
        assertFalse(run.game.has("onInitSuccess"));
    }
}
