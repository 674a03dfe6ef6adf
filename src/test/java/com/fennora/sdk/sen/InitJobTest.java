/*
 * Runs a full SEN.init with the key from the manifest. It checks onInitSuccess(true), a config
 * request with that key as token, and the initoffer and H5 bundle requests. It then checks that
 * the bundle was extracted to files/h5 and loaded into the primary WebView, and that both WebViews
 * refuse mixed content. A second init call only logs a warning.
 */
package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebSettings;

import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.stubs.AdServerStandIn;
import com.obredor.gameapplication.GameHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** SEN.init with the key from the manifest pulls the config, installs the H5 bundle and fetches the init offers. */
@RunWith(RobolectricTestRunner.class)
public class InitJobTest {
    @Rule
    public final JobRun run = new JobRun();

    @Test
    public void initWithTheManifestKeyLoadsConfigBundleAndInitOffers() throws Exception {
        run.start().listen();
        SEN.init(run.host.app);

        // Twenty seconds because success comes after the config, bundle download and extraction.
        assertTrue(GameHost.waitUntil(() -> run.game.has("onInitSuccess(true)"), 20000));
        // The config request precedes success, so a short wait is enough to find it.
        AdServerStandIn.Request config = run.host.server.waitFor("/config/v1.1.7.3.json", 1000);
        assertNotNull(config);
        assertTrue(config.query.contains("token=" + run.host.server.appKey()));
        assertNotNull(run.host.server.waitFor("/initoffer", 10000));
        assertNotNull(run.host.server.waitFor("/sdk/h5/", 1000));

        File index = new File(run.host.app.getFilesDir(), "h5/index.html");
        assertTrue(index.exists());
        assertTrue(GameHost.waitUntil(() -> WebViewHelper.primaryWebView != null, 5000));
        assertEquals("file:///" + index.getPath() + "#/", shadowOf(WebViewHelper.primaryWebView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, WebViewHelper.primaryWebView.getSettings().getMixedContentMode());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, WebViewHelper.secondaryWebView.getSettings().getMixedContentMode());
        // Reading the config again after init, with an empty key and a null third argument, must
        // still return the placements rather than clearing them.
        assertFalse("a later config read keeps the placements",
                SenManager.getInstance().loadConfig(run.host.app, "", null).getPidConfigs().isEmpty());

        SEN.init(run.host.app);
        // The repeat call is refused with a log line, not a second init.
        assertTrue(GameHost.waitUntil(() -> run.game.logLines.stream().anyMatch(l -> l.contains("Multiple calls to init")), 5000));
    }
}
