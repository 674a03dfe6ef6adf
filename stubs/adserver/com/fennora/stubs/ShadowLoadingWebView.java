/*
 * Stand-in for the WebView's network loading, for the example and the tests only. Robolectric's
 * WebView loads nothing; with this shadow (@Config(shadows = ShadowLoadingWebView.class)) an
 * http(s) URL given to loadUrl is requested as a browser would (through the JVM's proxy settings,
 * so it reaches the ad server stand-in), and the WebView's client hears onPageStarted, then
 * shouldOverrideUrlLoading for each redirect (followed while the client returns false),
 * onPageFinished or onReceivedError. Other URLs (file:, the H5 pages) load as Robolectric's do.
 */
package com.fennora.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {
    private static final int MAX_REDIRECTS = 10;

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            load(url, 0);
        }
    }

    private void load(final String url, final int hops) {
        if (getWebViewClient() != null) {
            getWebViewClient().onPageStarted(view, url, null);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            int status = -1;
            String location = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                status = connection.getResponseCode();
                location = connection.getHeaderField("Location");
                connection.disconnect();
            } catch (Exception e) {
                location = e.toString();
            }
            final int code = status;
            final String where = location;
            main.post(() -> answer(url, hops, code, where));
        }, "webview-load");
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(String url, int hops, int status, String location) {
        WebViewClient client = getWebViewClient();
        if (client == null) {
            return;
        }
        if (status >= 300 && status < 400 && location != null) {
            String next = URI.create(url).resolve(location).toString();
            if (!client.shouldOverrideUrlLoading(view, next) && hops < MAX_REDIRECTS
                    && (next.startsWith("http://") || next.startsWith("https://"))) {
                load(next, hops + 1);
            }
        } else if (status >= 200 && status < 300) {
            client.onPageFinished(view, url);
        } else {
            client.onReceivedError(view, WebViewClient.ERROR_UNKNOWN, "HTTP " + status + " " + location, url);
        }
    }
}
