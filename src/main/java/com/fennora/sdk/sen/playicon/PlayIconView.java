/*
 * Shows an offer's play-icon animation, an HTML page stored on the device, in a WebView that talks
 * to the page in both directions. Each constructor inflates the layout, configures the WebView and
 * reads the rotation attribute. loadH5Controller stores the offer and ids, hides the view and
 * loads the local page on the UI thread. When the page finishes loading, initPlayIconH5Params
 * hands it the offer's settings through init(). The page then calls onVideoAutoPlay to make the
 * view visible and start the play icon, or onClickPlay to dispatch the ad event. The page-calling
 * methods do nothing after onDestroy, because the WebView reference is then null.
 */
package com.fennora.sdk.sen.playicon;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fennora.sdk.R;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.DimenUtils;
import com.fennora.sdk.utils.SenLogger;

import org.json.JSONObject;

public class PlayIconView extends FrameLayout {

    private static final String TAG = "PlayIconView";
    private Context mContext;
    private WebView mWebView;
    private CampaignOffer offerSmash;
    private Offer offerBean;
    /**
     * Rotation in degrees; setParams fills it from the attribute, but only display() applies it to
     * the view.
     */
    private int rotationDegrees = 0;
    private int rotate;
    /**
     * Set by loadH5Controller; onVideoAutoPlay and onClickPlay need both of them.
     */
    private String placementId, uuid;
    /**
     * Optional outer container, set only by the four-argument loadH5Controller; it is hidden after
     * init and shown again on auto play.
     */
    private FrameLayout frameLayout;
    /**
     * While this is false, each finished page load passes the init parameters to the page again;
     * nothing in this class sets it to true.
     */
    private boolean isStartPlayIconView = false;

    public PlayIconView(Context context) {
        super(context);
        this.mContext = context;
        init(context);
        // With null attributes the rotation falls back to its default of 20.
        setParams(null);
    }

    public PlayIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
        setParams(attrs);
    }

    public PlayIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
        setParams(attrs);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_play_icon, this);
        initWebView(context);
    }

    /**
     * 初始化WebView本身的配置
     *
     * @param context
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(Context context) {
        //初始化 WbeView
        mWebView = findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, an https page may not load http resources.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//Android 4.2 SDK 17
            // Lets the page's video start without a tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        //设置 WebViewClient
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleNavigation(view, url);
            }
        };

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    private boolean handleNavigation(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // file: URLs load inside this WebView; any other URL goes to the system as a VIEW intent,
        // and true is always returned, so the WebView never follows it itself.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            view.loadUrl(url);
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK lets the intent start from a non-Activity context; a failure, such as no
            // app being able to open the URL, is caught and printed, and the link is dropped.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * html 界面暂停视频播放
     */
    public void videoPause() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:videoPause()");
            SenLogger.d(TAG, " loadurl videoPause() ");
        }
    }

    /**
     * html 界面继续视频播放
     */
    public void videoPlay() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:videoPlay()");
            SenLogger.d(TAG, " loadurl videoplay() ");
        }
    }

    public void resize(int orientation){
        if (mWebView != null) {
            mWebView.loadUrl("javascript:resize('"+orientation+" ')");
            SenLogger.d(TAG, " loadurl resize() ");
        }
    }

    /**
     * html 界面开启button上的动画
     */
    public void startAnimate() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:startAnimate()");
            SenLogger.d(TAG, " loadurl startAnimate() ");
        }
    }

    public void display(int orientation) {
        // Rotates the whole view by the given number of degrees, so 90 turns it a quarter-turn
        // clockwise.
        this.rotationDegrees = orientation;
        setRotation(this.rotationDegrees);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void loadH5Controller(String placement, String uuid, CampaignOffer campaignOffer) {
        placementId = placement;
        this.uuid = uuid;
        offerSmash = campaignOffer;
        // campaignOffer must not be null, and mContext must be an Activity, or the cast below
        // throws.
        offerBean = campaignOffer.getOffer();
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载webview
                PlayIconView.this.setVisibility(GONE);
                // White rounded border 2 dp wide, with 5 px padding so that it shows around the
                // WebView.
                GradientDrawable background = new GradientDrawable();
                background.setStroke(DimenUtils.dpToPx(2), mContext.getResources().getColor(android.R.color.white));
                background.setColor(mContext.getResources().getColor(android.R.color.white));
                background.setCornerRadius(DimenUtils.dpToPx(2));
                PlayIconView.this.setBackground(background);
                PlayIconView.this.setPadding(5,5,5,5);

                PlayIconJsInterface playIconJsInterface = new PlayIconJsInterface();
                // The page reaches the bridge below through the global name PlayIconJsInterface.
                mWebView.addJavascriptInterface(playIconJsInterface, "PlayIconJsInterface");

                //设置 WebViewClient
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SenLogger.d(TAG, "overriding loading = " + url);
                        return handleNavigation(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!isStartPlayIconView) {
                            initPlayIconH5Params(campaignOffer);
                        }
                    }
                });
                // The offer's play-icon page is a local file path, turned into a file: URL here.
                String playIconH5LocalPath = "file://"+campaignOffer.getOffer().getPlayicon_h5_localPath();
                mWebView.loadUrl(playIconH5LocalPath);
                SenLogger.d(TAG, mWebView + " playIconH5LocalPath=" + playIconH5LocalPath);
            }
        });
    }


    /**
     * Works like the three-argument version, but also keeps containerLayout, so it can be hidden
     * after init and shown on auto play.
     */
    public void loadH5Controller(String placement , String uuid , FrameLayout containerLayout ,CampaignOffer campaignOffer) {
        this.placementId = placement;
        this.uuid = uuid;
        this.offerSmash = campaignOffer;
        this.offerBean = campaignOffer.getOffer();
        this.frameLayout = containerLayout;
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //加载webview
                PlayIconView.this.setVisibility(GONE);
                GradientDrawable background = new GradientDrawable();
                background.setStroke(DimenUtils.dpToPx(2), mContext.getResources().getColor(android.R.color.white));
                background.setColor(mContext.getResources().getColor(android.R.color.white));
                background.setCornerRadius(DimenUtils.dpToPx(2));
                PlayIconView.this.setBackground(background);
                PlayIconView.this.setPadding(5,5,5,5);

                PlayIconJsInterface playIconJsInterface = new PlayIconJsInterface();
                mWebView.addJavascriptInterface(playIconJsInterface, "PlayIconJsInterface");

                //设置 WebViewClient
                mWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        SenLogger.d(TAG, "overriding loading = " + url);
                        return handleNavigation(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (!isStartPlayIconView) {
                            initPlayIconH5Params(campaignOffer);
                        }
                    }
                });
                String playIconH5LocalPath = "file://"+campaignOffer.getOffer().getPlayicon_h5_localPath();
                mWebView.loadUrl(playIconH5LocalPath);
                SenLogger.d(TAG, mWebView + " playIconH5LocalPath=" + playIconH5LocalPath);
            }
        });
    }


    /**
     * 初始化加载H5动效时的参数
     *
     * @param campaignOffer
     */
    private void initPlayIconH5Params(CampaignOffer campaignOffer) {
        if (mWebView != null) {
            try {
                // Starts from the offer's play-icon JSON and adds the app name and the local video
                // as a file: URL; any failure, such as invalid JSON, is caught and the page gets
                // no init call.
                JSONObject playIconObj = new JSONObject(campaignOffer.getOffer().getPlayiconObj());
                playIconObj.put("appname", offerBean.getAppname());
                String videoUrl = "file://" + campaignOffer.getOffer().getPlayicon_video_localPath();
                playIconObj.put("video", videoUrl);
                // Single quotes in the JSON are replaced before embedding, since a raw one would
                // end the single-quoted argument of init().
                String notifyStartUrl = "javascript:init('" + playIconObj.toString().replaceAll("'", "s%0") + "')";
                SenLogger.d(TAG, "start:" + notifyStartUrl);
                if (mWebView != null) {
                    mWebView.loadUrl(notifyStartUrl);
                }
                if (frameLayout != null) {
                    // INVISIBLE keeps the container's space in the layout while hiding it until
                    // onVideoAutoPlay.
                    frameLayout.setVisibility(INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出的时候清除webview里面的资源
     */
    public void onDestroy() {
        if (mWebView != null) {
            // false clears only the in-memory cache; cached files on disk stay for the next load.
            mWebView.clearCache(false);
            try {
                mWebView.removeAllViews();
                // destroy() comes after the child views are removed; the field is then nulled, so
                // the page-calling methods above stop reaching the page.
                mWebView.destroy();
                mWebView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

            mWebView = null;
        }

    }

    /**
     * 设置自定义属性，默认值是20
     *
     * @param attrs
     */
    private void setParams(AttributeSet attrs) {
        // A null attribute set yields the default, so the rotation is 20 unless the layout sets
        // playiconview_rotation.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.playiconview);
        int rotate = typedArray.getInt(R.styleable.playiconview_rotation, 20);
        rotationDegrees = rotate;
        typedArray.recycle();
    }

    /**
     * The page calls these methods on a WebView background thread, not the UI thread, which is why
     * view changes are posted with runOnUiThread.
     */
    private class PlayIconJsInterface {

        @JavascriptInterface
        public void onVideoAutoPlay() {
            SenLogger.e("PlayIconJsInterface", "onVideoAutoPlay" + offerSmash + "type: " + offerBean.getPlayicon_type());
            SenLogger.e("PlayIconJsInterface", " isinitplayicon " + SenManager.getInstance().adManager.playIconInit);
            if (mContext != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (frameLayout != null && PlayIconView.this != null) {
                            SenLogger.e("PlayIconJsInterface", " frameLayout.setVisibility(VISIBLE) ");
                            frameLayout.setVisibility(VISIBLE);
                            PlayIconView.this.setVisibility(VISIBLE);
                        }

                        // placementId and uuid come only from loadH5Controller, so a call before
                        // it shows the view but does not start the play icon.
                        if (TextUtils.isEmpty(uuid) || TextUtils.isEmpty(placementId) || offerBean == null) {
                            return;
                        }
                        SenManager.getInstance().adManager.startPlayIcon((Activity) mContext, placementId, uuid, offerBean);
                    }
                });

            }
        }

        @JavascriptInterface
        public void onClickPlay() {
            SenLogger.d("PlayIconJsInterface", "onClickPlay");
            if (!TextUtils.isEmpty(placementId) && offerBean != null) {
                // The click is dispatched only once loadH5Controller has set the placement and the
                // offer.
                SenManager.getInstance().dispatchAdEvent(placementId, uuid);
            }
        }
    }


}
