/*
 * Receives calls from page JavaScript in a WebView and turns them into state changes on a weakly
 * held WebviewActivity and into calls on an optional DownloadListener. The three connection
 * outcomes (success, fail, disconnect) are posted to the activity's UI thread. There they set the
 * connected, disconnected and connectFailed flags, and leadVideoFlag with headVideoStop decides
 * whether the head video keeps playing or the final result is shown and reported now. The other
 * entry points forward their argument on the calling thread. connectTime and elapsedTime persist
 * on the instance between calls.
 */
package com.fennora.websdk;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.activity.WebviewActivity;
import com.fennora.websdk.listener.DownloadListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {

    /**
     * Held weakly so the bridge does not keep the activity from being collected; callbacks that
     * need it return or skip when the reference or its referent is null.
     */
    private WeakReference<WebviewActivity> activityRef;
    private DownloadListener listener;

    public WebJsBridge(WebviewActivity activity, DownloadListener downloadListener) {
        this.listener = downloadListener;
        this.activityRef = new WeakReference<WebviewActivity>(activity);
    }

    /**
     * Leaves both fields null, so setActivity and setListener must be called first; until then
     * activity callbacks return early and listener calls are skipped.
     */
    public WebJsBridge() {
    }

    public void setActivity(WebviewActivity activity) {
        this.activityRef = new WeakReference<WebviewActivity>(activity);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the shared static WebViewHelper.selectedIndex from the "available" key, which defaults
     * to true: {"available":false} gives 0, while {} or {"available":true} gives 1. Malformed JSON
     * is caught and leaves the index unchanged.
     */
    @JavascriptInterface
    public void readyChange(String response) {
        try {
            SenLogger.d("PingUtil", "readyChange: " + response);
            if (new JSONObject(response).optBoolean("available", true)) {
                WebViewHelper.selectedIndex = 1;
            } else {
                WebViewHelper.selectedIndex = 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Set only on a success callback with a listener present and a payload other than "igeFlag=1";
     * otherwise onReport gets the previous value, 0 before the first set.
     */
    private long connectTime;
    private long elapsedTime;

    @JavascriptInterface
    public void onConnectSuccess(final String json) {
        SenLogger.d(SdkConstants.TAG, "onConnectSuccess " + json);
        SenLogger.d("ListenersWrapper", "onConnectSuccess: " + json);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // @JavascriptInterface methods are called on a WebView background thread, and the steps
        // below touch views, so they run on the UI thread.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null or empty payload skips this block and leaves the preload state
                    // unchanged; invalid JSON throws, is caught below, and the shared steps after
                    // the try still run.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        boolean isPreLoad = jsonObject.optBoolean("isPreLoad", false);
                        // The preload value is both persisted through AdStatStore and mirrored on
                        // the activity field.
                        AdStatStore.putBoolean(activityRef.get(), "isPreLoad", isPreLoad);
                        activityRef.get().isPreLoad = isPreLoad;

                        if (!isPreLoad) {

                            //不是预加载
                            if ("2".equals(activityRef.get().preloadFlags)) {
                                activityRef.get().preloadFlags = "1,2";
                            } else if ("4".equals(activityRef.get().preloadFlags)) {
                                activityRef.get().preloadFlags = "1,4";
                            } else {
                                activityRef.get().preloadFlags = "1";
                            }
                            if (activityRef.get().getCampaign() != null) {
                                // When the campaign's getIge_prefail() is 0, handlePreFail runs
                                // and the whole runnable returns, so the connected flags, display
                                // and report below are skipped.
                                if (activityRef.get().getCampaign().getIge_prefail() == 0) {
                                    activityRef.get().handlePreFail();
                                    return;
                                }
                            }

                        } else {
                            // 预加载回调
                            if (activityRef.get().headVideoEnabled) {
                                // Only changes headVideoState when the head video is enabled.
                                activityRef.get().headVideoState = 1;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (activityRef.get().leadVideoFlag == 2) {
                    activityRef.get().stopTimer();
                }

                // Exactly one of the three connection flags is set before refreshState reads them.
                activityRef.get().connected = true;
                activityRef.get().disconnected = false;
                activityRef.get().connectFailed = false;
                activityRef.get().refreshState();
                // Flag 1 plays the lead video first; every other value shows the web view straight
                // away.
                if (activityRef.get().leadVideoFlag == 1) {
                    activityRef.get().showLeadVideo();
                } else {
                    activityRef.get().showWebView();
                }
                SenLogger.e("ListenersWrapper", " mWebviewActivity.ige_leadVideoFlag " + activityRef.get().leadVideoFlag + " mWebviewActivity.isHeadVideoStop: " + activityRef.get().headVideoStop);

                if (listener != null && !"igeFlag=1".equals(json)) {
                    connectTime = System.currentTimeMillis();
                }

                // The report and final display wait until the head video has stopped or there is
                // none (flag 0). For example, flag 1 with headVideoStop false shows the lead video
                // and stops here.
                if (activityRef.get().headVideoStop || activityRef.get().leadVideoFlag == 0) {
                    if (listener != null) {
                        elapsedTime = activityRef.get().getDuration();
                        // Status is "0" when reportSuccess is set and "-1" otherwise; elapsedTime
                        // is taken from the activity's getDuration at this moment.
                        listener.onReport(connectTime, elapsedTime,
                                activityRef.get().reportSuccess ? "0" : "-1",
                                activityRef.get().reportCode,
                                activityRef.get().reportExtra,
                                activityRef.get().getReportParams());
                    }
                    activityRef.get().resetState();

                    // For flags other than 1 the web view is closed and then shown again below.
                    if (activityRef.get().leadVideoFlag != 1) {
                        activityRef.get().closeWebView();
                    }
                    activityRef.get().showWebView();
                    activityRef.get().setShown(true);
                    activityRef.get().updateProgress();
                    // Only flag 0 gets the close button and the onCompleted call here.
                    if (activityRef.get().leadVideoFlag == 0) {
                        activityRef.get().showCloseButton();
                        activityRef.get().onCompleted();
                    }
                    activityRef.get().dismiss();
                }
            }
        });
    }

    @JavascriptInterface
    public void reportIgeData(String data) {
        SenLogger.d("ListenersWrapper", "reportIgeData" + data);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onIgeData(data);
        }
    }

    @JavascriptInterface
    public void reportIgeExp(String exp) {
        SenLogger.d("ListenersWrapper", "reportIgeExp" + exp);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onIgeExp(exp);
        }
    }

    @JavascriptInterface
    public void startCallback(String data) {
        SenLogger.d(SdkConstants.TAG, "startCallback" + data);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onStartCallback(data);
        }
    }

    @JavascriptInterface
    public void initCallback(String data) {
        SenLogger.d(SdkConstants.TAG, "initCallback" + data);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().onInitCallback(data);
        }
    }

    /**
     * Records the failure on the activity; the fail handling and listener call wait for the same
     * condition that gates the success report.
     */
    @JavascriptInterface
    public void onConnectFail(final String reason) {
        SenLogger.d(SdkConstants.TAG, "onConnectFail() --> " + reason);
        SenLogger.d("ListenersWrapper", "onConnectFail()");
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Flag 2 forces headVideoStop, so for flag 2 the head video is paused and the
                // final failure branch below always runs.
                if (activityRef.get().leadVideoFlag == 2) {
                    activityRef.get().headVideoStop = true;
                }
                activityRef.get().disconnected = false;
                activityRef.get().connected = false;
                activityRef.get().connectFailed = true;
                activityRef.get().failReason = reason;
                activityRef.get().refreshState();
                if (activityRef.get().leadVideoFlag == 1 || activityRef.get().leadVideoFlag == 2) {
                    if (activityRef.get().headVideoStop) {
                        activityRef.get().pauseHeadVideo();
                    } else {
                        activityRef.get().resumeHeadVideo();
                    }
                }
                // Flags 0 and 2 go to handlePreFail; the remaining case, flag 1 with the head
                // video stopped, shows the fail page instead.
                if (activityRef.get().headVideoStop || activityRef.get().leadVideoFlag == 0) {
                    SenLogger.d("interrupt", "onConnectFail()");
                    activityRef.get().onError(reason);
                    if (activityRef.get().leadVideoFlag == 0 || activityRef.get().leadVideoFlag == 2) {
                        activityRef.get().handlePreFail();
                    } else {
                        activityRef.get().showFailPage();
                    }
                    activityRef.get().setLoading(false);
                }

                // Uses the same condition as the block above, so the listener hears of the failure
                // only once the activity has handled it.
                if (listener != null && (activityRef.get().headVideoStop || activityRef.get().leadVideoFlag == 0)) {
                    //头部视频播放完毕
                    listener.onConnectFail();
                }
            }
        });
    }

    /**
     * Follows the same pattern as onConnectFail but marks the activity disconnected and does not
     * call refreshState.
     */
    @JavascriptInterface
    public void disconnect(final String reason) {
        SenLogger.d(SdkConstants.TAG, "disconnect() --> " + reason);
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef.get().leadVideoFlag == 2) {
                    activityRef.get().headVideoStop = true;
                }
                activityRef.get().disconnected = true;
                activityRef.get().connectFailed = false;
                activityRef.get().connected = false;
                activityRef.get().disconnectReason = reason;
                if (activityRef.get().leadVideoFlag == 1 || activityRef.get().leadVideoFlag == 2) {
                    if (activityRef.get().headVideoStop) {
                        activityRef.get().pauseHeadVideo();
                    } else {
                        activityRef.get().resumeHeadVideo();
                    }
                }
                // The fail page and listener.onDisconnect come only once the head video has stopped
                // or when flag is 0.
                if (activityRef != null && (activityRef.get().headVideoStop || activityRef.get().leadVideoFlag == 0)) {
                    // Unlike the fail path, the fail page is shown for every flag value here.
                    activityRef.get().showFailPage();
                    activityRef.get().onDisconnect(reason);
                    activityRef.get().setLoading(false);
                    if (listener != null) {
                        listener.onDisconnect();
                    }
                }
            }
        });
    }

    /**
     * The reason is only logged; the listener's onQuit takes no argument, and the activity is not
     * touched.
     */
    @JavascriptInterface
    public void quit(final String reason) {
        SenLogger.d(SdkConstants.TAG, "quit() --> " + reason);
        if (listener != null) {
            listener.onQuit();
        }
    }

    /**
     * The progress value is only logged; onProgress is called without it.
     */
    @JavascriptInterface
    public void progress(float progress) {
        SenLogger.d(SdkConstants.TAG, "progress = " + progress);
        if (listener != null) {
            listener.onProgress();
        }
    }

    /**
     * Marks the trail as ended and puts the activity back into loading; the listener is notified
     * even when the activity is gone.
     */
    @JavascriptInterface
    public void trailEnd(String reason) {
        SenLogger.d("ListenersWrapper", "trailEnd: " + reason);
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().setTrailEnded(true);
            activityRef.get().onTrailEnd();
            activityRef.get().setLoading(true);
        }
        if (listener != null) {
            listener.onTrailEnd();
        }
    }

    /**
     * Logs only; the event is not forwarded anywhere.
     */
    @JavascriptInterface
    public void doEvent(String data) {
        SenLogger.d(SdkConstants.TAG, "doEvent()--> " + data);
    }

    @JavascriptInterface
    public void doLog(String log) {
        SenLogger.d("doLog", "doLog()-->" + log);
    }

}
