/*
 * Stand-in for the network part of Android's WebView engine, for the example and the tests only
 * (set in src/test/resources/robolectric.properties). Robolectric's WebView loads nothing; with
 * this shadow a WebView told to load an http(s) URL navigates as the engine does: the request goes
 * out (through the JVM's proxy settings, so it reaches the ad server stand-in), each server
 * redirect is offered to the WebViewClient's shouldOverrideUrlLoading and followed when it returns
 * false, a redirect to a scheme a WebView cannot load fails with onReceivedError, and a page that
 * answers gets onPageStarted and onPageFinished. The client's callbacks run on the main looper, as
 * on a device. Other URLs (file:, javascript:) keep Robolectric's behaviour; no script is run.
 */
package com.fennora.stubs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

@Implements(WebView.class)
public class ShadowLoadingWebView extends ShadowWebView {

    @RealObject
    private WebView view;

    private final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            navigate(url);
        }
    }

    private void navigate(final String url) {
        Thread thread = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    connection.disconnect();
                    String next = URI.create(url).resolve(location).toString();
                    main.post(() -> redirect(next));
                    return;
                }
                InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (body != null) {
                    body.readAllBytes();
                    body.close();
                }
                main.post(() -> {
                    WebViewClient client = getWebViewClient();
                    if (client != null) {
                        client.onPageStarted(view, url, null);
                        client.onPageFinished(view, url);
                    }
                });
            } catch (IOException e) {
                main.post(() -> error(url, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_FAILED"));
            }
        }, "webview-net");
        thread.setDaemon(true);
        thread.start();
    }

    private void redirect(String url) {
        WebViewClient client = getWebViewClient();
        if (client != null && client.shouldOverrideUrlLoading(view, request(url, true))) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            navigate(url);
        } else {
            error(url, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME");
        }
    }

    private void error(String url, int code, String description) {
        WebViewClient client = getWebViewClient();
        if (client != null) {
            client.onReceivedError(view, request(url, false), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return code;
                }

                @Override
                public CharSequence getDescription() {
                    return description;
                }
            });
        }
    }

    private static WebResourceRequest request(String url, boolean redirect) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return redirect;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
