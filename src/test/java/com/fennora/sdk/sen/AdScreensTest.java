package com.fennora.sdk.sen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.fennora.sdk.data.Offer;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.activity.WebviewActivity;
import com.obredor.gameapplication.GameHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The H5 game ad screen opens, through WebSdkManager, on its page with the page's bridges. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Test
    public void theH5AdScreenLoadsItsPageWithTheBridges() {
        Application app = RuntimeEnvironment.getApplication();
        WebSdkManager.setInitSuccess(true);
        String page = "file:///" + app.getFilesDir() + "/h5/index.html#/";
        WebSdkManager.startWebview(app, page, 30, new Offer(), 0, "host", "cks", null, null, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
        WebviewActivity screen = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();
        WebView webView = GameHost.find(screen.getWindow().getDecorView(), WebView.class, null);
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(page, shadow.getLastLoadedUrl());
        assertNotNull(shadow.getJavascriptInterface("ige"));
        assertNotNull(shadow.getJavascriptInterface("ClickAreaJsInterface"));
    }
}
