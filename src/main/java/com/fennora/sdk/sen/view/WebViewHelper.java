/*
 * Creates and manages two preloaded WebViews kept in static fields, each with its own WebJsBridge
 * exposed to JavaScript as "ige", so one can be handed out while the other reloads. initPrimary
 * and initSecondary apply identical settings and clients. The first onPageFinished after init or
 * reset marks a view ready and records load timings into the shared clientInfo, and only the
 * primary's first finish injects the senSDK.pre call and starts a PingHelper. getAvailableWebView
 * prefers the primary when it is ready and its Boolean tag is true, otherwise the secondary.
 * resetWebView flips the tags so the other view is preferred while the reset one reloads the local
 * index page, and the init methods must run before the getters and resetWebView, which read the
 * static fields.
 */
package com.fennora.sdk.sen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fennora.sdk.R;
import com.fennora.sdk.events.IgeClientInfo;
import com.fennora.sdk.utils.PingHelper;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkConstants;
import com.fennora.websdk.WebJsBridge;
import com.fennora.websdk.util.FileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {
    /**
     * Last context passed to either init method; resetWebView does nothing while it is null, and
     * notifyPreIge builds the PingHelper from it.
     */
    private static Context appContext;
    private static final String tag = SdkConstants.LOG_TAG;
    /**
     * Null until initPrimary runs; getAvailableWebView and getPrimaryWebView hand it out only
     * after checking readiness.
     */
    public static @Nullable WebView primaryWebView;
    private static WebJsBridge primaryJsBridge;
    /**
     * Created and started by notifyPreIge.
     */
    private static PingHelper igeHelper;
    private static long primaryStartTime = 0;//记录webview开始加载时间(开始的时间戳)
    private static long primaryEndTime = 0;  //记录webview加载完毕时间戳
    public static boolean primaryReady = false; // webview页面是否已经加载完毕
    /**
     * Lets onPageFinished act only on the first finish after init or reset; later finishes are
     * ignored until resetWebView clears it.
     */
    static boolean primaryLoadStarted = false;
    /**
     * Nothing in this class clears it, so the pre call and PingHelper start happen on the
     * primary's first load only, not after resets.
     */
    static boolean primaryInitDone = false;
    public static WebView secondaryWebView;
    private static WebJsBridge secondaryJsBridge;
    private static long secondaryStartTime = 0;//记录webview1开始加载时间(开始的时间戳)
    private static long secondaryEndTime = 0;  //记录webview1加载完毕时间戳
    public static boolean secondaryReady = false; // webview1页面是否已经加载完毕
    /**
     * Same role as primaryLoadStarted for the secondary view.
     */
    static boolean secondaryLoadStarted = false;
    public static int selectedIndex = -1;
    /**
     * Shared timing record: both views write creation and load times here, so the second init
     * overwrites the creation time set by the first.
     */
    public static IgeClientInfo clientInfo = new IgeClientInfo();

    /**
     * Builds and configures the view but loads no page, so onPageFinished and readiness only
     * follow a later loadUrl.
     */
    public static void initPrimary(Context context) {
        appContext = context;
        SenLogger.e("WebHelper", "WebHelper: instanceView ");
        // clientInfo is public and reassignable, so a null value is replaced before timestamps are
        // written to it.
        if (clientInfo == null) clientInfo = new IgeClientInfo();
        clientInfo.setCreate_webview(System.currentTimeMillis());
        primaryWebView = new WebView(context);
        // A true Boolean tag marks the view as available to getAvailableWebView; resetWebView
        // toggles it.
        primaryWebView.setTag(true);
        // Fixed ids are how resetWebView and getJsBridge tell the two views apart.
        primaryWebView.setId(R.id.webview_1);
        primaryWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = primaryWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes loads bypass the cache and go to the source each time.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // setWebContentsDebuggingEnabled needs API 19 and applies to every WebView in the process;
        // it is only turned on for debuggable builds.
        if (Build.VERSION.SDK_INT >= 19 && isDebuggable(context)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS pages may not load HTTP subresources.
            primaryWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            // Lets media start without a user tap; the setter exists from API 17.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        primaryWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        primaryJsBridge = new WebJsBridge();
        // Each view gets its own bridge instance; getJsBridge maps a view back to it.
        primaryWebView.addJavascriptInterface(primaryJsBridge, "ige");
        // Clients are attached last, after settings and the bridge are in place.
        setupPrimaryClients();
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's flags.
     */
    private static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * file: URLs load inside the same view; every other URL goes to an ACTION_VIEW intent, and the
     * method always returns true so the WebView never navigates away by itself.
     */
    private static boolean handleNavigation(WebView view, String url) {
        if (url != null && url.startsWith("file:")) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is required when starting an activity from a non-activity context, which
            // the view's context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Failures to open are logged only; the WebView still treats the URL as handled.
            SenLogger.e(tag, "no activity for url=" + url);
        } catch (RuntimeException e) {
            SenLogger.e(tag, "cannot open url=" + url);
        }
        return true;
    }

    /**
     * Passes the page a map from the readyChange name to the ige.readyChange callback, giving
     * javascript:senSDK.pre('{"apiMap":{"readyChange":"ige.readyChange"}}').
     */
    private static void notifyPreIge() {
        JSONObject apiMap = new JSONObject();
        try {
            apiMap.put("readyChange", "ige.readyChange");
            JSONObject preParams = new JSONObject();
            preParams.put("apiMap", apiMap);
            String preUrl = "javascript:senSDK.pre('" + preParams.toString() + "')";
            // The script only runs if the primary view still exists; the PingHelper starts either
            // way.
            if (primaryWebView != null) {
                primaryWebView.loadUrl(preUrl);
            }
            SenLogger.d("PingUtil", "preIge== " + preUrl);

            igeHelper = new PingHelper(appContext);
            igeHelper.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The begin time set here is provisional; onPageStarted overwrites it with the real start of
     * the page load.
     */
    private static void setupPrimaryClients() {
        // 设置一个WebViewClient拦截url的
        clientInfo.setLoad_h51_begin(System.currentTimeMillis());
        primaryWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String src) {
                SenLogger.i(tag, "onLoadResource url=" + src);
                super.onLoadResource(webView, src);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SenLogger.i(tag, "intercept url=" + url);
                // Shared with the secondary view so both open links the same way.
                return handleNavigation(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                primaryStartTime = System.currentTimeMillis();
                clientInfo.setLoad_h51_begin(primaryStartTime);
                SenLogger.e(tag, "onConfigStarted:" + primaryStartTime);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SenLogger.e("WebHelper", "WebHelper: url = " + url + " isStarted: " + primaryLoadStarted);
                if (!primaryLoadStarted) {
                    primaryLoadStarted = true;
                    primaryEndTime = System.currentTimeMillis();
                    // Example: started at 1000 ms and finished at 1800 ms logs 800 and stores 1800
                    // as the load end.
                    SenLogger.e(tag, "onConfigFinished:" + (primaryEndTime - primaryStartTime));
                    // Readiness is what getPrimaryWebView and getAvailableWebView require before
                    // handing the view out.
                    primaryReady = true;
                    clientInfo.setLoad_h51_end(primaryEndTime);
                    SenLogger.e("WebHelper", "setLoad_h5_end:" + primaryEndTime + " igeClientInfo" + clientInfo.getLoad_h51_end());
                    if (!primaryInitDone) {
                        primaryInitDone = true;
                        // Runs only here, never from the secondary view's client.
                        notifyPreIge();
                    }
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // Load errors are ignored: readiness depends only on onPageFinished.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        primaryWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                SenLogger.e(tag, "onJsAlert " + message);
                // Confirming at once dismisses the alert without a dialog, and returning true
                // tells the WebView it was handled so the script continues.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                SenLogger.e(tag, "onJsConfirm " + message);
                // Confirm and prompt fall back to default WebView handling after logging.
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                SenLogger.e(tag, "onJsPrompt " + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }


    /**
     * Mirrors initPrimary for the second view, differing in its id, bridge and clients.
     */
    public static void initSecondary(Context context) {
        appContext = context;
        SenLogger.e("WebHelper", "WebHelper: instanceView2  ");
        if (clientInfo == null) clientInfo = new IgeClientInfo();
        // Overwrites the creation time the primary init stored in the shared clientInfo.
        clientInfo.setCreate_webview(System.currentTimeMillis());
        secondaryWebView = new WebView(context);
        secondaryWebView.setTag(true);
        secondaryWebView.setId(R.id.webview_2);
        secondaryWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = secondaryWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= 19 && isDebuggable(context)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            secondaryWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        secondaryWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        secondaryJsBridge = new WebJsBridge();
        secondaryWebView.addJavascriptInterface(secondaryJsBridge, "ige");

        setupSecondaryClients();
    }

    /**
     * Same clients as the primary, but timings go to the h52 fields and the first finish triggers
     * no pre call.
     */
    private static void setupSecondaryClients() {
        // 设置一个WebViewClient拦截url的
        clientInfo.setLoad_h52_begin(System.currentTimeMillis());
        secondaryWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String src) {
                SenLogger.i(tag, "onLoadResource url=" + src);
                super.onLoadResource(webView, src);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                SenLogger.i(tag, "intercept url=" + url);
                return handleNavigation(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                secondaryStartTime = System.currentTimeMillis();
                clientInfo.setLoad_h52_begin(secondaryStartTime);
                SenLogger.e(tag, "instanceView2 onConfigStarted:" + secondaryStartTime);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                SenLogger.e("WebHelper", " instanceView2 WebHelper: url = " + url + " isStarted1: " + secondaryLoadStarted);
                // Marks the secondary ready on its first finish after init or reset.
                if (!secondaryLoadStarted) {
                    secondaryLoadStarted = true;
                    secondaryEndTime = System.currentTimeMillis();
                    SenLogger.e(tag, " instanceView2 onConfigFinished:" + (secondaryEndTime - secondaryStartTime));
                    secondaryReady = true;
                    clientInfo.setLoad_h52_end(secondaryEndTime);
                    SenLogger.e("WebHelper", "instanceView2 setLoad_h5_end:" + secondaryEndTime + " igeClientInfo" + clientInfo.getLoad_h52_end());

                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }
        });

        secondaryWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                SenLogger.e(tag, "onJsAlert " + message);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                SenLogger.e(tag, "onJsConfirm " + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                SenLogger.e(tag, "onJsPrompt " + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /**
     * Returns the primary only when ready, ignoring its tag, and null otherwise.
     */
    public static WebView getPrimaryWebView() {
        if (primaryReady && primaryWebView != null) {
            return primaryWebView;
        }
        return null;
    }


    /**
     * Prefers the primary; falls to the secondary only if the primary is not ready, missing or
     * tagged false, and returns null if neither qualifies. Trace: with both ready and tagged true
     * the primary is returned; after resetWebView(primary) the primary is tagged false and not
     * ready, so the secondary is returned.
     */
    public static WebView getAvailableWebView() {
        if ((primaryReady && primaryWebView != null && (Boolean) primaryWebView.getTag())) {
            SenLogger.e(tag, " mWebView.getTag() " + primaryWebView.getTag() + " mWebView1.getTag() " + (secondaryWebView == null ? 0 : secondaryWebView.getTag()) + "  return mWebView; " + primaryWebView.getId());

            SenLogger.d("PingUtil", "getWebView == webView " + primaryWebView);
            return primaryWebView;
        } else if ((secondaryReady && (secondaryWebView != null) && (Boolean) secondaryWebView.getTag())) {
            SenLogger.e(tag, " mWebView1.getTag() " + secondaryWebView.getTag() + " mWebView.getTag() " + (primaryWebView == null ? 0 : primaryWebView.getTag()) + "  return mWebView1; " + secondaryWebView.getId());
            SenLogger.d("PingUtil", "getWebView == mWebView1 " + secondaryWebView);
            return secondaryWebView;
        } else {
            SenLogger.e(tag, "  return null; ");
            return null;

        }

    }


    /**
     * Matches by view id, secondary first; the passed view is tagged false and reloaded while the
     * other is tagged true. After its reload finishes the view is ready again but stays
     * unpreferred until the other one is reset, so alternating calls swap the two. Nothing happens
     * when appContext or the view is null or the view is neither of the two.
     */
    public static void resetWebView(WebView webView) {
        if (appContext != null && webView != null && secondaryWebView != null && webView.getId() == secondaryWebView.getId()) {
            secondaryWebView.setTag(false);
            if (primaryWebView != null) primaryWebView.setTag(true);
            // Clearing both flags lets the coming reload's onPageFinished mark the view ready
            // again.
            secondaryReady = false;
            secondaryLoadStarted = false;
            // Reload target is index.html with route #/ in the local h5 directory.
            String indexUrl = "file:///" + FileUtils.getDirPath(appContext, "h5") + File.separator + "index.html#/";
            if (secondaryWebView != null && !TextUtils.isEmpty(indexUrl)) secondaryWebView.loadUrl(indexUrl);
            SenLogger.e(tag, " mWebView1.getTag() " + secondaryWebView.getTag() + " mWebView.getTag() " + (primaryWebView == null ? 0 : primaryWebView.getTag()) + "  clearWebview mWebView1 ");

        } else if (appContext != null && webView != null && primaryWebView != null && webView.getId() == primaryWebView.getId()) {
            if (secondaryWebView != null) secondaryWebView.setTag(true);
            primaryWebView.setTag(false);
            primaryReady = false;
            primaryLoadStarted = false;
            String indexUrl = "file:///" + FileUtils.getDirPath(appContext, "h5") + File.separator + "index.html#/";
            if (primaryWebView != null && !TextUtils.isEmpty(indexUrl)) primaryWebView.loadUrl(indexUrl);
            SenLogger.e(tag, " mWebView1.getTag() " + (secondaryWebView == null ? 0 : secondaryWebView.getTag()) + " mWebView.getTag() " + primaryWebView.getTag() + "  clearWebview mWebView ");

        }


    }

    /**
     * Matches by id against the secondary; any other view, and any view when the secondary was
     * never created, gets the primary bridge. webView must be non-null once the secondary exists,
     * since getId is called on it.
     */
    public static WebJsBridge getJsBridge(WebView webView) {
        if (secondaryWebView != null && webView.getId() == secondaryWebView.getId()) {
            return secondaryJsBridge;
        } else
            return primaryJsBridge;
    }

}
