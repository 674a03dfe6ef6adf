package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;
import com.obredor.gameapplication.GameListeners;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job: SEN.init with the key from the manifest pulls the config, installs the H5 bundle and fetches the init offers. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    private final GameListeners game = new GameListeners();
    private GameHost host;

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void initWithTheManifestKeyLoadsConfigBundleAndInitOffers() throws Exception {
        host = new GameHost().start();
        SEN.setLogListener(game);
        SEN.setConfigInitializerListener(game);
        SEN.init(host.app);

        assertTrue(GameHost.waitUntil(() -> game.has("onInitSuccess(true)"), 20000));
        AdServerStandIn.Request config = host.server.waitFor("/config/v1.1.7.3.json", 1000);
        assertNotNull(config);
        assertTrue(config.query.contains("token=" + host.server.appKey()));
        assertNotNull(host.server.waitFor("/initoffer", 10000));
        assertNotNull(host.server.waitFor("/sdk/h5/", 1000));

        File index = new File(host.app.getFilesDir(), "h5/index.html");
        assertTrue(index.exists());
        assertTrue(GameHost.waitUntil(() -> WebViewHelper.primaryWebView != null, 5000));
        assertEquals("file:///" + index.getPath() + "#/", shadowOf(WebViewHelper.primaryWebView).getLastLoadedUrl());

        SEN.init(host.app);
        assertTrue(GameHost.waitUntil(() -> game.logLines.stream().anyMatch(l -> l.contains("Multiple calls to init")), 5000));
    }
}
