package com.fennora.sdk.sen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A config whose switch is closed ends init with onInitFailed. */
@RunWith(RobolectricTestRunner.class)
public class InitSwitchClosedTest {
    private final GameListeners game = new GameListeners();
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void aClosedSwitchGivesOnInitFailed() throws Exception {
        host = new GameHost().start();
        host.server.inventory().getJSONObject("config").put("t_switch_type", "0");
        SEN.setConfigInitializerListener(game);
        SEN.init(host.app, host.server.appKey());

        assertTrue(GameHost.waitUntil(() -> game.has("onInitFailed"), 20000));
        assertFalse(game.has("onInitSuccess"));
    }
}
