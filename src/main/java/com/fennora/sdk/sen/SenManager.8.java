package com.fennora.sdk.sen;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.annotation.TargetApi;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.ErrorReporter;
import com.fennora.sdk.utils.MarketUtils;
import com.fennora.sdk.utils.SenLogger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SenManager implements ConfigInitializerListener {
    private final Object lock = new Object();
    public static Context appContext;

    private AdConfig config = null;

    private HashMap<String, Long> lastShownTimes = new HashMap<String, Long>();

    public OfferManager adManager;

    /** 激励广告监听器 */
    public RewardedAdListener adListener;

    /** gdpr开关 **/
    private boolean gdprOpen = false;

    /** GP预加载回调 **/
    public interface ResultCallback {
        /**
         * Receives the resolved store URL and the pid passed to jumpDirectToGp.
         */
        void onResult(String url, String pid);
    }

    int retryCount;

    private Object eventLock = new Object();

    public void handleOfferClick(final String pid, final String placementId, final String adId, final String campaignId, final String pkgName, final String clickURL, final int adPosition, final String trackId, final String finalJumpUrl, final String adType, final boolean isRetention, final int format, final String vTourl, final String icon, final boolean needVerification, final Object installListener, final String firstInstallPackage, final String app_id, final AdModel adModel,
                                 final Offer offer) {
        try {
            // When no AdModel is given, a blank extra and -1 touch coordinates stand in for the
            // missing touch data.
            AdModel adModelNew = adModel;
            if (adModel == null) {
                adModelNew = new AdModel();
                adModelNew.setExtra("");
                adModelNew.setDownX("-1");
                adModelNew.setDownY("-1");
                adModelNew.setUpX("-1");
                adModelNew.setUpY("-1");
            }
            AdEventTracker.getInstance(appContext).trackClick(placementId, AdStatStore.getUuid(appContext, format, placementId), campaignId, DeviceUtils.getDeviceInfo(appContext), adType, adPosition, vTourl, trackId);
            AdPlacement adPlacement = findPlacement(placementId);
            // Reward callbacks fire only for placements whose reward flag is exactly "1". A null
            // adListener throws into the outer catch and ends the click handling.
            if (adPlacement != null && TextUtils.equals(adPlacement.getRewardFlag(), "1")) {
                adListener.onRewardedAdClicked(placementId, adId);
            }
            // An empty finalJumpUrl hands the whole click to postClickUrl with the flag true.
            // Otherwise postClickUrl gets false and the store is opened here.
            if (TextUtils.isEmpty(finalJumpUrl)) {
                SenLogger.d("SanObject", "Using clickUrl to launch GP and finalJumpUrl is Empty");
                postClickUrl(pid, placementId, appContext, pkgName, clickURL, trackId, true, adType, isRetention, format, adPosition, vTourl, icon, needVerification, null, app_id, adModelNew, offer);
            } else {
                SenLogger.d("SanObject", "Using preload final JumpUrl to launch GP and jumpUrl is : " + finalJumpUrl);
                postClickUrl(pid, placementId, appContext, pkgName, clickURL, trackId, false, adType, isRetention, format, adPosition, vTourl, icon, needVerification, null, app_id, adModelNew, offer);
                String finalUrl = finalJumpUrl;
                // A preloaded URL that is not a market URL is not launched. The raw clickURL is
                // opened instead.
                if (!MarketUtils.isMarketUrl(finalJumpUrl)) {
                    finalUrl = clickURL;
                }
                SenLogger.d("SanObject", finalUrl + "onLastGpUrl end jump= " + pkgName + " appstore_url: " + clickURL);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.vending");
                    appContext.startActivity(intent);
                    // The last tracking argument is 1 only when the launched URL is a market URL,
                    // else 0.
                    if (MarketUtils.isMarketUrl(finalUrl)) {
                        trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), vTourl, 1);
                    } else {
                        trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), vTourl, 0);
                    }
                } catch (Exception e) {
                    // With a null offer the tracking call above throws after the activity has
                    // already started and lands here. This return then ends handling without the
                    // fallback.
                    if (offer == null) {
                        return;
                    }
                    // This fallback runs when the package-restricted intent cannot start, for
                    // example on an ActivityNotFoundException, or when tracking throws.
                    MarketUtils.openMarket(appContext, offer.getPkg_name());

                    trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), vTourl, 0);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyRewardStarted(String placementId) {
        try {
            AdPlacement adPlacement = findPlacement(placementId);
            if (adPlacement != null && TextUtils.equals(adPlacement.getRewardFlag(), "1")) {
                adListener.onRewardedAdStarted(placementId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyRewardOpened(String placementId, int format) {
        try {
            // The format is set before the flag check, so it updates even for non-reward
            // placements.
            this.adListener.setFormat(format);
            AdPlacement adPlacement = findPlacement(placementId);
            if (adPlacement != null && TextUtils.equals(adPlacement.getRewardFlag(), "1")) {
                adListener.onRewardedAdOpened(placementId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveConnectError(final String placementId, final ErrorData errorData, final boolean isRetention, final int adPosition, final int errorType) {
        try {
            SenLogger.d("interrupt", "onConnectFail()");
            // Storage and reporting run off the calling thread. eventLock serializes them with
            // saveEvent and saveInteractiveEvent.
            new Thread() {
                public void run() {
                    synchronized (eventLock) {
                        DataBaseStorage.getInstance(appContext).saveError(appContext, errorData);
                        SenLogger.d("interrupt", "saveError()");
                        ErrorReporter.report(appContext, isRetention, adPosition, errorType);
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveEvent(final String placementId, final EventAnalyzeData event) {
        new Thread() {
            public void run() {

                try {
                    synchronized (eventLock) {
                        DataBaseStorage.getInstance(appContext).saveEventAnylize(event);
                        // Posting under the same lock keeps a save from interleaving with an
                        // upload of stored events.
                        postStoredEvents(appContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void saveInteractiveEvent(final EventAnalyzeData event, final boolean is_append) {
        new Thread() {
            public void run() {

                try {

                    synchronized (eventLock) {
                        DataBaseStorage.getInstance(appContext).saveIveAnylize(event);
                        // is_append is passed through unchanged to the interactive upload.
                        postIveEvents(appContext, is_append);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void refreshState() {

        try {
            postTgaEvents(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyAdWallOpened(String placementId, int format, String vType, String appId, int adPosition) {
        try {
            adListener.onAdWallOpened(placementId);
            postWallViewed(appContext, placementId, format, vType, appId, adPosition, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getConfigLimit() {
        if (config == null || config.getSettings() == null) {
            // With no config or settings loaded, the limit defaults to 99.
            return 99;
        }
        return config.getSettings().getLimit();
    }

    public String getConfigString() {
        // Requires config and its settings to be loaded, or this throws NullPointerException.
        return config.getSettings().getConfigValue();
    }

    public long getTimestamp(String vType) {
        // The stored Long is unboxed, so a vType never passed to setTimestamp throws
        // NullPointerException.
        return lastShownTimes.get(vType);
    }

    public void setTimestamp(String vType, long time) {
        lastShownTimes.put(vType, time);
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    boolean active = true;

    public void preloadClickUrl(Context context, final String placementId, String clickURL, String unitId, String country, String vTourl, boolean needVerification, int format, int adPosition, String icon, String app_id, final Offer offer, final ResultCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("flag", vTourl);
        params.put("p7", icon);
        params.put("p29", app_id);
        params.put("p30", adPosition);
        params.put("uuid", AdStatStore.getUuid(appContext, format, placementId));
        // The verification field is only sent when requested, and "co" only when an offer is
        // present.
        if (needVerification) {
            params.put("p27", AdStatStore.getVerifyInfo(appContext));
        }
        params.put("p28", DeviceUtils.getDeviceInfo(appContext));
        if (offer != null)
            params.put("co", offer.getAb_flag());
        String url = buildUrl(clickURL, params);
        SenLogger.d("SanObject", "preLoadClickUrl url=" + url);
        // This uses appContext rather than the context argument, passes unitId as the pid, and
        // passes no user agent, so the WebView keeps its default.
        jumpDirectToGp(appContext, url, unitId, null, callback);
    }

    private int loadState = 0;
    public WebView webView;
    public void jumpDirectToGp(final Context context, final String clickURL, final String pid, final String ua, final ResultCallback callback) {
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is only touched on the main looper, so the increment needs no lock. The tag
                // only labels log lines per WebView.
                loadState++;
                WebView webView = new WebView(context);
                webView.setTag(loadState);
                Log.i("tago", "jumpDirectToGP run " + loadState);
                if (!TextUtils.isEmpty(ua)) {
                    webView.getSettings().setUserAgentString(ua);
                    SenLogger.e("SanObject", "  clickurl -- settings ua -- " + ua);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @TargetApi(21)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        String url = request.getUrl().toString();
                        // The API 21 overload delegates so both shouldOverrideUrlLoading paths
                        // share one decision.
                        return shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Any navigation turns active off and drops every pending message on
                        // urlHandler, including the 1-second one queued on page start. The handler
                        // is shared, so this also clears messages queued by other jump WebViews
                        // still loading.
                        active = false;
                        urlHandler.removeMessages(1);
                        urlHandler.removeCallbacksAndMessages(null);
                        SenLogger.d("SanObject", "shouldOverrideUrlLoading =" + url);
                        // Plain http/https redirects return false so the WebView keeps following
                        // the chain. Only market URLs or other schemes reach the callback, and the
                        // load is then stopped by returning true.
                        if (!MarketUtils.isMarketUrl(url)) {
                            Log.i("tago", "shouldOverrideUrlLoading 302 one " + view.getTag());
                            if (url.startsWith("http://") || url.startsWith("https://"))
                                return false;
                        }
                        SenLogger.d("SanObject", "jumpDirectToGP  last=" + url);
                        if (callback != null) {
                            Log.i("tago", "shouldOverrideUrlLoading finalUrl " + view.getTag());
                            callback.onResult(url, pid);
                        }
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        SenLogger.d("SanObject", "jumpDirectToGP start=" + url);
                        Log.i("tago", "onPageStarted " + view.getTag());
                        // These fields hold whichever page started last across all jump WebViews,
                        // so concurrent jumps overwrite each other.
                        SenManager.this.webView = view;
                        clickUrl = url;
                        // Each page start queues message 1 one second out. A further redirect
                        // within that second removes it again.
                        urlHandler.sendEmptyMessageDelayed(1, 1000);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        SenLogger.d("SanObject", "jumpDirectToGP finish=" + url);
                        super.onPageFinished(view, url);
                        Log.i("tago", "onPageFinished " + view.getTag());
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description,
                                                String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if (!MarketUtils.isMarketUrl(failingUrl)) {
                            if (callback != null) {
                                // On a failed non-market URL the callback gets pid in both
                                // arguments, so receivers see the pid where a URL is expected.
                                // Failures on market URLs give no callback.
                                callback.onResult(pid, pid);
                            }
                        }
                        SenLogger.d("SanObject", "jumpDirectToGP jump onReceivedError:errorCode=" + errorCode
                                + " description=" + description + " failingUrl=" + failingUrl);
                    }

                    @TargetApi(23)
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        SenLogger.d("SanObject", "jumpDirectToGP jump onReceivedError new:errorCode=" + error.getErrorCode()
                                + " description=" + error.getDescription().toString() + " failingUrl=" + request.getUrl().toString());
                        // The API 23 overload funnels into the legacy one so both error paths
                        // share the callback handling.
                        onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                    }
                });
                webView.loadUrl(clickURL);
            }
        });
    }

    /** URL of the page that last started loading in the jump WebView */
    String clickUrl;

    public boolean isGdprOpen() {
        return gdprOpen;
    }

    /**
     * 存储gdpr隐私开关
     */
    public void setGdprOpen(boolean open) {
        gdprOpen = open;
        // The flag is always kept in memory, but it is only persisted once appContext is set.
        if (appContext!=null) {
            SenLogger.e("SanObject","isGDPROpen 存储： "+open);
            AdStatStore.saveGdprOpen(appContext,open);
        }else {
            SenLogger.e("SanObject","Please call SAN.init() before your action!");
        }
    }

    /**
     * Marks every offer matching campaignId as earned and not pending, in both the offer and video
     * lists for the placement. A missing manager, a missing map, or an absent or empty list is
     * skipped.
     */
    public void earnOffer(String placementId, String campaignId) {
        SenLogger.d("SanObject", "earnOfferAmmount pid=" + placementId);
        SenLogger.d("SanObject", "earnOfferAmmount campaignId=" + campaignId);
        ArrayList<CampaignOffer> smashes = null;
        ArrayList<CampaignOffer> igeSmashes = null;
        if (adManager != null && adManager.adWallOfferMap != null
                && adManager.adWallOfferMap.get(placementId) != null
                && adManager.adWallOfferMap.get(placementId).size() > 0)
            smashes = adManager.adWallOfferMap.get(placementId);
        if (adManager != null && adManager.adWallVideoMap != null
                && adManager.adWallVideoMap.get(placementId) != null
                && adManager.adWallVideoMap.get(placementId).size() > 0)
            igeSmashes = adManager.adWallVideoMap.get(placementId);
        SenLogger.d("SanObject", "earnOfferAmmount smashes=" + (smashes == null));
        SenLogger.d("SanObject", "earnOfferAmmount igeSmashes=" + (igeSmashes == null));

        if (smashes != null) {
            for (CampaignOffer offer : smashes) {
                if (TextUtils.equals(campaignId, offer.getCampaignId())) {
                    offer.setEarned(true);
                    offer.setPending(false);
                    SenLogger.d("SanObject", "smashes  setEarned = " + offer.getCampaignId());
                }
            }
        }
        if (igeSmashes != null) {
            for (CampaignOffer offer : igeSmashes) {
                if (TextUtils.equals(campaignId, offer.getCampaignId())) {
                    offer.setEarned(true);
                    offer.setPending(false);
                    SenLogger.d("SanObject", " igeSmashes setEarned = " + offer.getCampaignId());
                }
            }
        }

    }


    public interface OfferCallback {
        void onSuccess(String msg);

        void onFailure(String error);
    }

}
