package com.fennora.websdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fennora.sdk.R;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.ClickArea;
import com.fennora.sdk.sen.OfferManager;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.sen.jsinterface.ClickAreaJsInterface;
import com.fennora.sdk.sen.jsinterface.IgeJsBridge;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.MarketUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkConstants;
import com.fennora.websdk.WebJsBridge;
import com.fennora.websdk.listener.DownloadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The H5 game ad screen. It loads the given local H5 bundle page in a WebView with the "ige"
 * bridge (WebJsBridge, which reports to the given DownloadListener) and the click-area bridge,
 * and once the page is loaded hands it the game's values through senSDK.start. Over the game it
 * shows the offer's cached lead video while the game connects (lead video flag 1 or 2), a
 * loading spinner, the seconds left of the time limit, a fail line and a close button; a tap in
 * the click area the page reports opens the offer's store page. Like WebViewContainerActivity, it
 * tells SenManager when the ad opens, rewards (once, when the trial play ends) and closes.
 */
public class WebviewActivity extends Activity {

    private static final String TAG = SdkConstants.TAG;

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_HOST = "host";
    private static final String EXTRA_CKS = "cks";

    /** Offer type of the lead video in OfferManager's cache layout. */
    private static final int LEAD_VIDEO_TYPE = 5;

    // Handed over by start, since they do not go into an Intent.
    private static Offer pendingOffer;
    private static DownloadListener pendingListener;
    private static Map<String, Object> pendingReplace;
    private static ArrayList<CampaignOffer> pendingCampaignOffers;

    // ---- state read and written by WebJsBridge
    public boolean isPreLoad = false;
    /** "2" once the lead video plays; the bridge adds "1" when the game connects. */
    public String preloadFlags = "";
    /** True when the offer has a lead video flag and its video is cached. */
    public boolean headVideoEnabled = false;
    /** 1 once the page says the game preloaded behind the lead video. */
    public int headVideoState = 0;
    /** 0 no lead video, 1 the lead video plays before the game, 2 it plays while the game connects. */
    public int leadVideoFlag = 0;
    public boolean headVideoStop = false;
    public boolean connected = false;
    public boolean disconnected = false;
    public boolean connectFailed = false;
    public String failReason = "";
    public String disconnectReason = "";
    public boolean reportSuccess = false;
    public String reportCode = "";
    public String reportExtra = "";

    private Offer offer;
    private DownloadListener listener;
    private Map<String, Object> replace;
    private ArrayList<CampaignOffer> campaignOffers;
    private String url;
    private String host;
    private String cks;
    /** The time limit in seconds. */
    private int time;
    private int position;
    private long createTime;
    /** The placement and ad kind of the show, from the show's IgeJsBridge. */
    private String placementId;
    private int format;
    private boolean rewarded = false;
    private boolean closeReported = false;

    private WebView webView;
    private VideoView headVideoView;
    private ProgressBar loadingView;
    private TextView progressView;
    private TextView failView;
    private TextView closeButton;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeLeft = 0;
    private boolean gameStarted = false;
    private boolean shown = false;
    private boolean completed = false;
    private boolean trailEnded = false;
    private ClickArea clickArea;
    private String downX = "-1";
    private String downY = "-1";
    private String upX = "-1";
    private String upY = "-1";

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            updateProgress();
            if (timeLeft <= 0) {
                onTimeUp();
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static void start(Context context, String url, int time, Offer offer, int position, String host,
                             String cks, DownloadListener downloadListener, Map<String, Object> replace,
                             ArrayList<CampaignOffer> campaignOffers) {
        pendingOffer = offer;
        pendingListener = downloadListener;
        pendingReplace = replace;
        pendingCampaignOffers = campaignOffers;
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TIME, time);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_HOST, host);
        intent.putExtra(EXTRA_CKS, cks);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offer = pendingOffer;
        listener = pendingListener;
        replace = pendingReplace;
        campaignOffers = pendingCampaignOffers;
        if (listener instanceof IgeJsBridge) {
            placementId = ((IgeJsBridge) listener).getPlacementId();
            format = ((IgeJsBridge) listener).getAdType();
        }
        pendingOffer = null;
        pendingListener = null;
        pendingReplace = null;
        pendingCampaignOffers = null;

        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        time = intent.getIntExtra(EXTRA_TIME, 0);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        host = intent.getStringExtra(EXTRA_HOST);
        cks = intent.getStringExtra(EXTRA_CKS);
        createTime = System.currentTimeMillis();

        if (offer != null && offer.getIge_leadvideo_flag() != 0
                && new File(OfferManager.getOfferLocalPath(this, offer, LEAD_VIDEO_TYPE)).exists()) {
            headVideoEnabled = true;
            leadVideoFlag = offer.getIge_leadvideo_flag();
        }

        setContentView(R.layout.activity_ad_screen);
        bindViews();
        SenLogger.d(TAG, "WebviewActivity load " + url + " leadVideoFlag=" + leadVideoFlag);
        webView.loadUrl(url);
        if (leadVideoFlag == 2) {
            showLeadVideo();
        }
        if (time > 0) {
            timeLeft = time;
            updateProgress();
            handler.postDelayed(timerTick, 1000);
        }
        SenManager.getInstance().notifyRewardOpened(placementId, format);
    }

    private void bindViews() {
        webView = findViewById(R.id.ad_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.addJavascriptInterface(new WebJsBridge(this, listener), "ige");
        webView.addJavascriptInterface(new ClickAreaJsInterface(this), "ClickAreaJsInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // The bundle's own files stay in the WebView; any other link is a store link.
                if (link != null && link.startsWith("file:")) {
                    return false;
                }
                MarketUtils.openUrl(WebviewActivity.this, link);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                if (!gameStarted) {
                    gameStarted = true;
                    startGame();
                }
            }
        });

        headVideoView = findViewById(R.id.ad_lead_video);
        headVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onHeadVideoEnd();
            }
        });

        loadingView = findViewById(R.id.ad_loading);

        progressView = findViewById(R.id.ad_progress);
        progressView.setVisibility(View.VISIBLE);

        failView = findViewById(R.id.ad_error);

        closeButton = findViewById(R.id.ad_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
    }

    /**
     * Hands the loaded page the game's values and the names of the bridge calls to answer on, in
     * the apiMap form that WebViewHelper's senSDK.pre call uses.
     */
    private void startGame() {
        try {
            JSONObject apiMap = new JSONObject();
            String[] igeCalls = {"onConnectSuccess", "onConnectFail", "disconnect", "quit", "progress", "trailEnd",
                    "reportIgeData", "reportIgeExp", "startCallback", "initCallback", "doEvent", "doLog"};
            for (String call : igeCalls) {
                apiMap.put(call, "ige." + call);
            }
            apiMap.put("clickArea", "ClickAreaJsInterface.clickArea");
            apiMap.put("onClosed", "ClickAreaJsInterface.onClosed");

            JSONObject params = new JSONObject();
            params.put("host", host);
            params.put("cks", cks);
            params.put("time", time);
            params.put("position", position);
            params.put("leadVideoFlag", leadVideoFlag);
            if (offer != null) {
                params.put("campaignid", offer.getCampaignid());
                params.put("offerid", offer.getOfferid());
                params.put("pkg", offer.getAdPkg());
            }
            if (replace != null) {
                params.put("replace", new JSONObject(replace));
            }
            JSONArray campaigns = new JSONArray();
            if (campaignOffers != null) {
                for (CampaignOffer campaignOffer : campaignOffers) {
                    Offer other = campaignOffer.getOffer();
                    JSONObject item = new JSONObject();
                    item.put("campaignid", other.getCampaignid());
                    item.put("offerid", other.getOfferid());
                    item.put("appname", other.getAppname());
                    item.put("icon", other.getWallIcon());
                    campaigns.put(item);
                }
            }
            params.put("campaigns", campaigns);
            params.put("apiMap", apiMap);

            WebViewHelper.clientInfo.setStart_websdk_begin(System.currentTimeMillis());
            WebViewHelper.clientInfo.setStart_websdk_called(true);
            SenLogger.d(TAG, "senSDK.start " + params);
            webView.evaluateJavascript("senSDK.start(" + params + ")", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ---------------------------------------------------------------- called by WebJsBridge

    public Offer getCampaign() {
        return offer;
    }

    /** Milliseconds since the screen opened. */
    public long getDuration() {
        return System.currentTimeMillis() - createTime;
    }

    /** The lead video and touch values of this show, for the connect report. */
    public AdModel getReportParams() {
        AdModel adModel = new AdModel();
        adModel.setExtra(preloadFlags);
        adModel.setDownX(downX);
        adModel.setDownY(downY);
        adModel.setUpX(upX);
        adModel.setUpY(upY);
        adModel.setLeadVideoFlag(String.valueOf(leadVideoFlag));
        adModel.setLeadVideoResult(headVideoStop ? "1" : "0");
        adModel.setIsOl(isPreLoad ? "1" : "0");
        adModel.setBroadcastTime(String.valueOf(getDuration()));
        return adModel;
    }

    /** Clears the report values once they are sent. */
    public void resetState() {
        reportSuccess = false;
        reportCode = "";
        reportExtra = "";
        failReason = "";
        disconnectReason = "";
    }

    /** The spinner shows while the game neither connected nor failed. */
    public void refreshState() {
        SenLogger.d(TAG, "connected=" + connected + " connectFailed=" + connectFailed + " disconnected=" + disconnected);
        setLoading(!connected && !connectFailed && !disconnected);
        if (connected) {
            failView.setVisibility(View.GONE);
        }
    }

    /** Plays the cached lead video over the game. */
    public void showLeadVideo() {
        if (!headVideoEnabled || headVideoStop) {
            return;
        }
        if (!headVideoView.isPlaying()) {
            preloadFlags = "2";
            headVideoView.setVisibility(View.VISIBLE);
            headVideoView.setVideoPath(OfferManager.getOfferLocalPath(this, offer, LEAD_VIDEO_TYPE));
            headVideoView.start();
        }
        headVideoView.bringToFront();
        closeButton.bringToFront();
    }

    /** Shows the game page; a lead video still playing stays over it. */
    public void showWebView() {
        setLoading(false);
        webView.setVisibility(View.VISIBLE);
        if (headVideoView.getVisibility() == View.VISIBLE) {
            headVideoView.bringToFront();
        }
        closeButton.bringToFront();
    }

    /** Closes the lead video cover that stands over the game page. */
    public void closeWebView() {
        headVideoView.stopPlayback();
        headVideoView.setVisibility(View.GONE);
    }

    public void pauseHeadVideo() {
        if (headVideoEnabled) {
            headVideoView.pause();
        }
    }

    public void resumeHeadVideo() {
        if (headVideoEnabled && !headVideoStop) {
            headVideoView.start();
        }
    }

    /**
     * The lead video ended: the game takes over if it connected, the fail line shows if it
     * failed, and the spinner while it still connects.
     */
    private void onHeadVideoEnd() {
        headVideoStop = true;
        closeWebView();
        if (connected && !completed) {
            if (listener != null) {
                listener.onReport(System.currentTimeMillis(), getDuration(), reportSuccess ? "0" : "-1",
                        reportCode, reportExtra, getReportParams());
            }
            resetState();
            showWebView();
            setShown(true);
            updateProgress();
            showCloseButton();
            onCompleted();
            dismiss();
        } else if (connectFailed || disconnected) {
            showFailPage();
        } else if (!connected) {
            setLoading(true);
        }
    }

    /** Records the first time the game is on screen. */
    public void setShown(boolean shown) {
        if (shown && !this.shown) {
            WebViewHelper.clientInfo.setView_appear(System.currentTimeMillis());
        }
        this.shown = shown;
    }

    /** Shows the seconds left of the time limit. */
    public void updateProgress() {
        progressView.setText(timeLeft > 0 ? timeLeft + "s" : "");
    }

    public void stopTimer() {
        handler.removeCallbacks(timerTick);
    }

    /**
     * The time limit ran out: before the game connected it counts as a failed connection, after
     * it the trial is over.
     */
    private void onTimeUp() {
        if (!connected) {
            connectFailed = true;
            onError("timeout");
            showFailPage();
        } else if (!trailEnded) {
            setTrailEnded(true);
            onTrailEnd();
        }
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.bringToFront();
    }

    /** The game is on screen after the lead video, if any: the show is complete. */
    public void onCompleted() {
        completed = true;
        SenLogger.d(TAG, "ad completed");
    }

    /** Takes away the spinner and the fail line over the game. */
    public void dismiss() {
        setLoading(false);
        failView.setVisibility(View.GONE);
    }

    public void setLoading(boolean loading) {
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            loadingView.bringToFront();
        }
    }

    /** The page's data for the report: any data marks the show a success. */
    public void onIgeData(String data) {
        reportSuccess = !TextUtils.isEmpty(data);
        reportCode = data;
    }

    public void onIgeExp(String exp) {
        reportExtra = exp;
    }

    public void onStartCallback(String data) {
        WebViewHelper.clientInfo.setStart_websdk_end(System.currentTimeMillis());
    }

    public void onInitCallback(String data) {
        WebViewHelper.clientInfo.setInit_websdk_end(System.currentTimeMillis());
        WebViewHelper.clientInfo.setInit_websdk_called(true);
    }

    public void onError(String reason) {
        failReason = reason;
        reportSuccess = false;
        stopTimer();
        SenLogger.e(TAG, "game error: " + reason);
    }

    public void showFailPage() {
        String reason = !TextUtils.isEmpty(failReason) ? failReason : disconnectReason;
        failView.setText("The game could not be played" + (TextUtils.isEmpty(reason) ? "" : " (" + reason + ")"));
        failView.setVisibility(View.VISIBLE);
        failView.bringToFront();
        showCloseButton();
    }

    /** The game failed before it was shown: the game page and lead video go, the fail line shows. */
    public void handlePreFail() {
        stopTimer();
        closeWebView();
        webView.setVisibility(View.INVISIBLE);
        showFailPage();
    }

    public void onDisconnect(String reason) {
        disconnectReason = reason;
        stopTimer();
        SenLogger.e(TAG, "game disconnected: " + reason);
    }

    public void setTrailEnded(boolean trailEnded) {
        this.trailEnded = trailEnded;
    }

    /** The trial play is over: the time limit stops, the reward is given once and the ad can be closed. */
    public void onTrailEnd() {
        stopTimer();
        showCloseButton();
        if (!rewarded && offer != null) {
            rewarded = true;
            SenManager.getInstance().notifyRewardedOfferSuccess(placementId, offer.getAdCurrencyUnit(),
                    offer.getAdCurrencyAmount(), offer.getCampaignid(), offer.getOfferid(), offer.getNewSessionId(),
                    offer.getReq_id(), true, format, position, offer, getReportParams());
        }
    }

    // ---------------------------------------------------------------- called by ClickAreaJsInterface

    /** The page's install button area, in CSS pixels of the page. */
    public void setClickArea(ClickArea area) {
        this.clickArea = area;
    }

    public void closeAd() {
        reportClosed();
        finish();
    }

    /**
     * Tells SenManager once that the ad closed, with the page's ige_exp and the values in the
     * slots WebViewContainerActivity fills; a game that failed counts as interrupted.
     */
    private void reportClosed() {
        if (closeReported || offer == null) {
            return;
        }
        closeReported = true;
        SenManager.getInstance().notifyAdClosed(placementId, offer.getCampaignid(), offer.getOfferid(),
                offer.getCreativeid(), offer.getNewSessionId(), offer.getReq_id(), offer.getNewSessionId(), rewarded,
                connectFailed || disconnected, true, format, position, "", reportExtra, offer, getReportParams());
    }

    // ---------------------------------------------------------------- screen

    /** Records the touch for the report; a tap ending inside the click area opens the store page. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        String x = String.valueOf((int) event.getX());
        String y = String.valueOf((int) event.getY());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = x;
            upY = y;
            if (isInClickArea(event.getX(), event.getY()) && offer != null) {
                WebViewHelper.clientInfo.setClick_offer(System.currentTimeMillis());
                MarketUtils.openUrl(this, offer.getAppstore_url());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isInClickArea(float x, float y) {
        if (clickArea == null || clickArea.getW() <= 0 || clickArea.getH() <= 0) {
            return false;
        }
        float density = getResources().getDisplayMetrics().density;
        float left = clickArea.getX() * density;
        float top = clickArea.getY() * density;
        return x >= left && x <= left + clickArea.getW() * density
                && y >= top && y <= top + clickArea.getH() * density;
    }

    /** Back closes the ad only once its close button shows. */
    @Override
    public void onBackPressed() {
        if (closeButton.getVisibility() == View.VISIBLE) {
            closeAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        pauseHeadVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        if (headVideoView.getVisibility() == View.VISIBLE) {
            resumeHeadVideo();
        }
    }

    @Override
    protected void onDestroy() {
        reportClosed();
        handler.removeCallbacksAndMessages(null);
        headVideoView.stopPlayback();
        webView.destroy();
        super.onDestroy();
    }
}
