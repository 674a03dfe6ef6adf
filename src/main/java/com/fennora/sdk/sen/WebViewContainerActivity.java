package com.fennora.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennora.sdk.R;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.sen.ive.IveJsInterface;
import com.fennora.sdk.sen.video.VideoJsInterface;
import com.fennora.sdk.utils.MarketUtils;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.util.FileUtils;

import java.io.File;

/**
 * The video and interactive (playable) ad screen. It shows the offer's cached page in a WebView
 * with the page's interface: an interactive offer (type 1) loads its unzipped data/index.html with
 * IveJsInterface, a video offer loads the H5 bundle's video page for its cached video with
 * VideoJsInterface. Over the page it shows a loading spinner, a countdown or time-left line, an
 * error line and a close button, and it tells SenManager when the ad opens, rewards and closes.
 */
public class WebViewContainerActivity extends Activity {

    private static final String TAG = "WVContainerAct";

    private static final String EXTRA_PLACEMENT_ID = "placement_id";
    private static final String EXTRA_FORMAT = "format";
    private static final String EXTRA_POSITION = "position";
    private static final String EXTRA_START_TIME = "start_time";

    /** Offer type of an interactive (zip) offer; every other type is played as a video. */
    private static final int OFFER_TYPE_INTERACTIVE = 1;
    /** The play icon format: its shows give no reward. */
    private static final int FORMAT_PLAY_ICON = 2;

    public static final int STATE_LOADING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_ERROR = 3;

    /** The offer handed over by start, since an Offer does not go into an Intent. */
    private static Offer pendingOffer;

    /** Set once the screen is closing; the page's calls are ignored after that. */
    public boolean isClosed = false;
    public int currentState = STATE_LOADING;

    private Offer offer;
    private String placementId;
    /** The ad kind, as the uuid kinds count it: 0 rewarded, 1 ad wall, 2 play icon. */
    private int format;
    private int position;
    /** Milliseconds from start to the screen's creation. */
    private long startCost;
    private AdModel adModel;

    private WebView webView;
    private ProgressBar loadingView;
    private TextView progressView;
    private TextView errorView;
    private TextView closeButton;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean videoCompleted = false;
    private boolean paused = false;
    private boolean rewarded = false;
    private boolean closeReported = false;
    /** True between the page's start and its stop or pause. */
    private boolean timing = false;
    /** When the running stretch of play began, 0 while the clock is stopped. */
    private long playStartTime = 0;
    /** Play time of the finished stretches, in milliseconds. */
    private long playTimeMs = 0;
    /** Seconds left before an interactive ad rewards by time. */
    private int countdownLeft = 0;

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (countdownLeft <= 0 || isClosed) {
                return;
            }
            if (!paused) {
                countdownLeft--;
                if (countdownLeft == 0) {
                    onCountdownEnd();
                    return;
                }
                progressView.setText(countdownLeft + "s");
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Opens the screen for the offer. The format is the ad kind (0 rewarded, 1 ad wall, 2 play
     * icon) and position the offer's place in its list.
     */
    public static void start(Context context, String placementId, Offer offer, int format, int position) {
        pendingOffer = offer;
        Intent intent = new Intent(context, WebViewContainerActivity.class);
        intent.putExtra(EXTRA_PLACEMENT_ID, placementId);
        intent.putExtra(EXTRA_FORMAT, format);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_START_TIME, System.currentTimeMillis());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offer = pendingOffer;
        pendingOffer = null;
        if (offer == null) {
            SenLogger.e(TAG, "no offer to show");
            finish();
            return;
        }
        Intent intent = getIntent();
        placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID);
        format = intent.getIntExtra(EXTRA_FORMAT, 0);
        position = intent.getIntExtra(EXTRA_POSITION, -1);
        startCost = System.currentTimeMillis() - intent.getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());

        adModel = new AdModel();
        adModel.setExtra("");
        adModel.setDownX("-1");
        adModel.setDownY("-1");
        adModel.setUpX("-1");
        adModel.setUpY("-1");
        adModel.setBroadcastTime("0");

        setContentView(R.layout.activity_ad_screen);
        bindViews();
        loadPage();
        SenManager.getInstance().notifyRewardOpened(placementId, format);
    }

    private void bindViews() {
        webView = findViewById(R.id.ad_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The page's own files stay in the WebView; any other link is a store link.
                if (url != null && url.startsWith("file:")) {
                    return false;
                }
                MarketUtils.openUrl(WebViewContainerActivity.this, url);
                return true;
            }
        });

        loadingView = findViewById(R.id.ad_loading);
        progressView = findViewById(R.id.ad_progress);

        errorView = findViewById(R.id.ad_error);
        errorView.setText("The ad could not be played");

        closeButton = findViewById(R.id.ad_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * The interfaces take the offer's values in the slots where SenManager's report and click
     * calls read them, the same as OfferManager fills handleOfferClick: the click URL in
     * clickUrl, the store URL in appstoreUrl, the session id and request id after
     * the format.
     */
    private void loadPage() {
        if (offer.getOfferType() == OFFER_TYPE_INTERACTIVE) {
            File zip = new File(OfferManager.getOfferLocalPath(this, offer, OFFER_TYPE_INTERACTIVE));
            String page = "file://" + zip.getParent() + "/data/index.html";
            IveJsInterface ive = new IveJsInterface(this, offer.getCampaignid(), offer.getOfferid(), offer.getAdClickUrl(),
                    placementId, offer.getAdCurrencyUnit(), offer.getAdCurrencyAmount(), offer.getAdClickUrl(),
                    offer.getAppstore_url(), offer.getAdImpressionUrl(), offer.getNewSessionId(), offer.getReq_id(),
                    isRewardable(), format, startCost, offer.getAbClickUrl(), offer.getAbClickTaskJson(), offer, true);
            webView.addJavascriptInterface(ive, "IveJsInterface");
            SenLogger.d(TAG, "load interactive page " + page);
            webView.loadUrl(page);
        } else {
            String video = OfferManager.getOfferLocalPath(this, offer, offer.getOfferType());
            String page = "file://" + FileUtils.getDirPath(this, "h5") + "/index.html#/video?src=" + Uri.encode("file://" + video);
            // if_show_endcard 0 sends the player straight to the store page at the end (action 2).
            int endAction = offer.getIf_show_endcard() == 0 ? 2 : 1;
            VideoJsInterface videoJs = new VideoJsInterface(this, placementId, offer.getAppname(), "",
                    offer.getCampaignid(), offer.getAdClickUrl(), offer.getAppstore_url(), offer.getAdImpressionUrl(),
                    offer.getOfferid(), offer.getNewSessionId(), offer.getReq_id(), offer.getAdClickUrl(),
                    format, position, endAction, startCost, offer.getAbClickUrl(), offer.getAbClickTaskJson(), offer);
            webView.addJavascriptInterface(videoJs, "VideoJsInterface");
            SenLogger.d(TAG, "load video page " + page);
            webView.loadUrl(page);
        }
    }

    private boolean isRewardable() {
        return format != FORMAT_PLAY_ICON;
    }

    // ---------------------------------------------------------------- called by the page interfaces

    /** Lays the screen out for a playing ad: the page and the time line shown. */
    public void initViews() {
        webView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        currentState = STATE_PLAYING;
    }

    /**
     * Moves to the given state and shows its views: the spinner while loading, the error line on
     * an error, and the close button once completed or failed.
     */
    public void setState(int previous, int state) {
        SenLogger.d(TAG, "state " + previous + " -> " + state);
        currentState = state;
        loadingView.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
        if (state == STATE_COMPLETED || state == STATE_ERROR) {
            showCloseButton();
        }
    }

    /**
     * Starts the interactive ad's reward countdown of the offer's playback seconds. With none, the
     * close button shows at once.
     */
    public void startCountdown() {
        countdownLeft = offer.getIvePaidCount();
        handler.removeCallbacks(countdownTick);
        if (countdownLeft <= 0) {
            showCloseButton();
            return;
        }
        progressView.setText(countdownLeft + "s");
        handler.postDelayed(countdownTick, 1000);
    }

    /** The countdown has run out: the user has played long enough for the reward. */
    private void onCountdownEnd() {
        progressView.setText("");
        giveReward();
        showCloseButton();
    }

    /** Starts counting play time; a count already running goes on. */
    public void startPlayTimer() {
        timing = true;
        resumeClock();
    }

    private void stopPlayTimer() {
        timing = false;
        suspendClock();
    }

    private void resumeClock() {
        if (playStartTime == 0) {
            playStartTime = SystemClock.elapsedRealtime();
        }
    }

    private void suspendClock() {
        if (playStartTime != 0) {
            playTimeMs += SystemClock.elapsedRealtime() - playStartTime;
            playStartTime = 0;
        }
    }

    /** Play time so far, in milliseconds. */
    public long getPlayTime() {
        long running = playStartTime != 0 ? SystemClock.elapsedRealtime() - playStartTime : 0;
        return playTimeMs + running;
    }

    /** Pausing stops the play time and the countdown until unpaused. */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (paused) {
            stopPlayTimer();
        } else {
            startPlayTimer();
        }
    }

    public void setVideoPlaying(boolean playing) {
        if (playing) {
            currentState = STATE_PLAYING;
            startPlayTimer();
        } else {
            stopPlayTimer();
        }
    }

    /** Stops the video after a player error. */
    public void stopVideo() {
        setVideoPlaying(false);
        webView.onPause();
    }

    /** A completed video rewards the user and can be closed. */
    public void setVideoCompleted(boolean completed) {
        videoCompleted = completed;
        if (completed) {
            setState(currentState, STATE_COMPLETED);
            giveReward();
        }
    }

    public void setProgressVisible(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows the seconds left of the video. */
    public void updateProgress(int current, int total) {
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(Math.max(total - current, 0) + "s");
    }

    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    public void hideVideoView() {
        webView.setVisibility(View.GONE);
    }

    public void showErrorPage() {
        setState(currentState, STATE_ERROR);
    }

    public void showCloseButton() {
        closeButton.setVisibility(View.VISIBLE);
        closeButton.bringToFront();
    }

    /** Opens the offer's store page, for a video that ends on the store instead of an end card. */
    public void openLandingPage() {
        MarketUtils.openUrl(this, offer.getAppstore_url());
    }

    public boolean isRewarded() {
        return rewarded;
    }

    /** The user has earned the reward; the ad may now be closed. */
    public void onRewarded() {
        rewarded = true;
        showCloseButton();
    }

    /** Rewards once, as IveJsInterface does when its page stops. */
    private void giveReward() {
        if (rewarded || !isRewardable()) {
            return;
        }
        onRewarded();
        adModel.setBroadcastTime(String.valueOf(getPlayTime()));
        SenManager.getInstance().notifyRewardedOfferSuccess(placementId, offer.getAdCurrencyUnit(), offer.getAdCurrencyAmount(),
                offer.getCampaignid(), offer.getOfferid(), offer.getNewSessionId(), offer.getReq_id(), false, format, position,
                offer, adModel);
    }

    /** The store link the install button opens. */
    public String getDownloadUrl() {
        return offer.getAppstore_url();
    }

    public String getOriginalCampaignId() {
        return offer.getCampaignid();
    }

    public AdModel getAdModel() {
        adModel.setBroadcastTime(String.valueOf(getPlayTime()));
        return adModel;
    }

    // ---------------------------------------------------------------- screen

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (adModel != null) {
            String x = String.valueOf((int) event.getX());
            String y = String.valueOf((int) event.getY());
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                adModel.setDownX(x);
                adModel.setDownY(y);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                adModel.setUpX(x);
                adModel.setUpY(y);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Back closes the ad only once its close button shows. */
    @Override
    public void onBackPressed() {
        if (closeButton != null && closeButton.getVisibility() == View.VISIBLE) {
            close();
        }
    }

    private void close() {
        reportClosed();
        finish();
    }

    /**
     * Tells SenManager once that the ad closed, with the values in the slots its close report
     * reads (campaign id, offer id, session id, request id).
     */
    private void reportClosed() {
        isClosed = true;
        if (closeReported || offer == null) {
            return;
        }
        closeReported = true;
        stopPlayTimer();
        boolean viewFinished = videoCompleted || rewarded;
        SenManager.getInstance().notifyAdClosed(placementId, offer.getCampaignid(), offer.getOfferid(), offer.getCreativeid(),
                offer.getNewSessionId(), offer.getReq_id(), offer.getNewSessionId(), viewFinished, currentState == STATE_ERROR,
                !viewFinished, format, position, "", "-1", offer, getAdModel());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            if (timing) {
                resumeClock();
            }
            if (countdownLeft > 0) {
                handler.removeCallbacks(countdownTick);
                handler.postDelayed(countdownTick, 1000);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            suspendClock();
            handler.removeCallbacks(countdownTick);
        }
    }

    @Override
    protected void onDestroy() {
        reportClosed();
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
