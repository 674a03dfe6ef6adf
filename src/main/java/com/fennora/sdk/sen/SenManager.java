/*
 * Runs a process-wide ad SDK singleton. init probes for a WebView on the main thread, then gathers
 * device ids on a BackgroundRunner thread and hands them to realInit, which validates the app key,
 * fills SdkParams and asks ConfigInitializer for the config before starting the WebSdkManager
 * engine and notifying the registered ConfigInitializerListeners. The prepare and show calls need
 * the config that loadConfig stores, and check placement switch, capping and a per-type show
 * interval before handing work to OfferManager through adManager; results reach the developer
 * through the single ListenersWrapper adListener. Server requests start from the SdkParams JSON,
 * are encoded with PayloadFormatter, and their responses are parsed back into Offer, OfferBundle,
 * PidInfo or SdkInfo objects. Analytics events are written to DataBaseStorage on worker threads
 * under eventLock and then uploaded in batches, while play-icon views, their timers and their
 * on-screen state are kept in maps keyed by placement id.
 */
package com.fennora.sdk.sen;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.fennora.sdk.AppInstallReceiver;
import com.fennora.sdk.DeviceInfoReporter;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.task.BackgroundRunner;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.OfferBundle;
import com.fennora.sdk.events.RewardedVideoEventsManager;
import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.BgameAdListener;
import com.fennora.sdk.listener.ConfigCallback;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.listener.MttiDispatcher;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.model.ValidationResult;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.AppStateUtils;
import com.fennora.sdk.utils.EventReporter;
import com.fennora.sdk.utils.PlayIconTimer;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.crash.CrashCallback;
import com.fennora.sdk.utils.crash.CrashGuard;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.util.FileUtils;
import com.fennora.websdk.listener.InitListener;
import com.fennora.sdk.AdvertisingIdHelper;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.download.UrlEncoder;
import com.fennora.sdk.download.queue.DownloadCallback;
import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.DownloadRequestConfig;
import com.fennora.sdk.download.queue.IconDownloader;
import com.fennora.sdk.environment.DeviceEnvironment;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.events.IgeClientInfo;
import com.fennora.sdk.events.ThinkingEventData;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.model.AppWallCoin;
import com.fennora.sdk.model.CommentBean;
import com.fennora.sdk.model.PidInfo;
import com.fennora.sdk.model.SENError;
import com.fennora.sdk.sen.video.PlayerInfo;
import com.fennora.sdk.utils.CodecUtils;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.ErrorReporter;
import com.fennora.sdk.utils.MarketUtils;
import com.fennora.sdk.utils.Md5Checker;
import com.fennora.sdk.utils.NumberUtils;
import com.fennora.websdk.SdkPreferences;
import com.fennora.websdk.util.SystemInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide entry point to the SDK. realInit registers it with ConfigInitializer, so it
 * receives onInitSuccess alongside the other registered listeners.
 * <p>
 * Entry point for preparing and showing ad placements: it validates placements, enforces a minimum
 * gap between shows per ad type, and builds, scales, times and hides the play-icon view.
 * <p>
 * Coordinates ad placements, play icon views and event tracking. Most methods read the static
 * appContext and the config, and report problems through adListener or the log instead of
 * throwing.
 * <p>
 * Sends device, impression, click, view and reward reports and uploads stored analytics events.
 * Each report is skipped when AdStatStore.canReport is false, and network errors are only printed,
 * never passed to the caller.
 */
public class SenManager implements ConfigInitializerListener
{
    /**
     * Two-string callback type, a name and a value, declared for callers of the SDK.
     */
    public interface ResultListener
    {
        void onResult(String name, String value);
    }

    /**
     * Three-method result callback; onFailed takes a value and onFailure a message, and neither is
     * invoked from this class.
     */
    public interface LoadListener
    {
        void onSuccess(String value);

        void onFailed(String value);

        void onFailure(String message);
    }

    /**
     * Static, so it spans every SenManager; requestInitOffers clears it after the first response
     * that parses to at least one offer, which makes refreshOffers run once per process for the
     * init-offer path.
     */
    private static boolean isFirstInit = true;
    /**
     * The single instance of the SDK.
     */
    private static SenManager instance;

    /**
     * Stays null until realInit sets it from the application context. Several methods check it for
     * null before use.
     * Static and shared. Several loads read it, so it must be set before loadConfig or
     * loadOfferStyles runs.
     * Static and shared by all instances. Uuid lookups, offer-size tracking and capping use it
     * instead of the context passed to each method.
     */
    public static Context appContext;

    // lock object
    /**
     * Guards config, wallStyles and initOffers during their loads.
     */
    private final Object lock = new Object();

    /**
     * The last PlayIconView built by displayPlayIconAd, shared across placements; the
     * per-placement views live in playIconViews, and hidePlayIconAd only checks this field for
     * null when picking offer ids for its stay report.
     */
    private PlayIconView playIconView;
    /**
     * showAnimator and hideAnimator are only cancelled, in hidePlayIconAd, and only when both are
     * non-null.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private String playIconTag;
    /**
     * Uuid of the most recent show request. showRewardedAd, displayPlayIconAd and showAdWall each
     * overwrite it, so it always belongs to whichever ad kind was asked to show last.
     */
    private String currentUuid;
    /**
     * manage RewardedAd requests and the showing of RewardedAd
     */
    public OfferManager adManager;
    /**
     * Null until loadConfig stores a config; isInitialized also needs its settings, so most
     * prepare and show calls return early while either is missing. checkIge later puts the engine
     * SdkInfo into this object.
     */
    private AdConfig config = null;
    /**
     * Ad wall styles kept per placement.
     * Written under the lock but read without it in getOfferStyle.
     */
    public HashMap<String, OfferBundle> wallStyles = null;
    /**
     * remembers the last time an ad was shown for each placement
     */
    private HashMap<String, Long> lastShownTimes = new HashMap<>();
    // Callback object, used to notify client about changes happened to either config or init status
    /** 激励广告监听器 */
    /**
     * Holds all the objects to notify when a RewardedAd is ready or failed to load
     */
    public ListenersWrapper adListener;
    /**
     * Holds Offer objects we got from the initial init request.
     */
    private List<Offer> initOffers = null;// 全局初始化返回的数据
    /**
     * Holds the current stored application key
     */
    private String appKey = null;
    /**
     * Holds the current stored application id
     */
    private String appId = null;
    /** gdpr开关 **/
    /**
     * Holds if gdpr is currently open
     */
    private boolean gdprOpen = false;
    /**
     * Holds if the game is currently in the background or not
     */
    private boolean inBackground = false;
    /**
     * Holds how many activities that are at the moment active and "alive"
     */
    private int offerRequestCount = 0;

    /**
     * Set by loadConfig from the settings switch type, true only for "1"; the config callback in
     * realInit ends init with onInitFailed when it is false.
     */
    private boolean switchOn = false;
    /**
     * Serialises event storage and upload: saveEvent, saveInteractiveEvent, saveConnectError,
     * trackEventAsync and the two upload runnables all synchronise on this object, so a
     * load-and-clear upload cannot interleave with a write.
     */
    private Object eventLock = new Object();
    /**
     * Static ip copied from the "ip" field of the init-offer response; postTgaEvents uses it to
     * replace stored ip values that read "error".
     */
    private static String ip = "";

    // reports the app going to and coming back from the background
    Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        // Any activity start while inBackground is set counts as a return to the foreground. The
        // flag is cleared on the main thread before the worker starts, so a second start right
        // after sees false and does not report again.
        @Override
        public void onActivityStarted(Activity activity) {
            try {
                if (inBackground) {
                    inBackground = false;
                    // Tracking runs off the main thread so the lifecycle callback is not blocked.
                    // The thread reports this transition, whatever the flag reads when it runs.
                    new Thread() {
                        @Override
                        public void run() {
                            AdEventTracker.getInstance(appContext).trackAppState(false);
                            // false marks the return to the foreground in the stored switchback
                            // event, and the empty session id leaves session_id out of it.
                            trackSwitchBack(false, System.currentTimeMillis(), "");
                            SenLogger.i("SanObject", "\u7a0b\u5e8f\u4ece\u540e\u53f0\u5524\u9192");
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SenLogger.i("SanObject", " error " + e.toString());
            }
        }

        // Stopping one activity does not mean the app left the foreground, so the flag is set only
        // when AppStateUtils reports the app no longer in the foreground or the screen off. The
        // current flag is not checked here, so each qualifying stop starts its own report.
        @Override
        public void onActivityStopped(Activity activity) {
            try {
                if (!AppStateUtils.isForeground(appContext) || AppStateUtils.isScreenOff(appContext)) {
                    inBackground = true;
                    new Thread() {
                        @Override
                        public void run() {
                            AdEventTracker.getInstance(appContext).trackAppState(true);
                            trackSwitchBack(true, System.currentTimeMillis(), "");
                            SenLogger.i("SanObject", "\u7a0b\u5e8f\u8fdb\u5165\u540e\u53f0");
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SenLogger.i("SanObject", " error " + e.toString());
            }
        }

        // The other lifecycle callbacks are empty; only start and stop drive the background flag
        // and its reports.
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
    };

    /**
     * SDK Private Constructor, enforces the use of getInstance()
     */
    private SenManager()
    {
        // initListeners runs first so adListener and adManager exist before anything else reads
        // them. eventsStarted starts false so prepareEventManagers starts the events manager once,
        // and initFlag starts true so only the first realInit runs the one-time setup.
        initListeners();
        eventsStarted = new AtomicBoolean();
        initFlag = new AtomicBoolean(true);
    }

    /**
     * Call getInstance to get access to the SDK, it will instantiate the SDK if this is the first time this function has
     * ever been called.
     */
    public static synchronized SenManager getInstance()
    {
        // Lazy creation under the class lock, so two threads racing on the first call still get
        // the same single instance.
        if (instance == null)
        {
            instance = new SenManager();
        }
        return instance;
    }

    /**
     * @return SDK listeners
     */
    protected ListenersWrapper getListener()
    {
        return adListener;
    }


    /**
     * 初始化imageloader及其配置
     */
    public void initImageLoader(Context context)
    {
        // Images are cached on disk, decoded as RGB_565 and scaled exactly to the target size;
        // RGB_565 uses two bytes per pixel, half of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Two loader threads at one below normal priority take the newest request first. Memory is
        // capped at 5 * 1024 * 1024 = 5242880 bytes with the largest bitmaps evicted first, and
        // the disk cache holds 50 MB with MD5-named files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LargestLimitedMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options).build();
        // ImageLoader is a process-wide singleton, so this configuration is shared with every
        // other user of it in the app.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Reads the key from the application's manifest meta-data. The result is null when the
     * meta-data lacks the key, and the empty string for a null context, a missing package or any
     * other failure such as absent meta-data.
     */
    private String readAppKey(Context ctx)
    {
        if (ctx == null)
        {
            return "";
        }

        String appKey = "";
        try
        {
            appKey = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.sensdk.android.API_KEY");
            SenLogger.d("SanObject", "com.sensdk.android.API_KEY=" + appKey);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
            // any other failure keeps the key read so far
        }
        return appKey;
    }

    /**
     * Returns quietly for a null application or context. The WebView probe runs on the main
     * thread, where WebView must be created, and the id lookup and realInit then run on a
     * BackgroundRunner thread so they stay off the main thread.
     */
    public synchronized void init(final Application application, final String appKeyInput)
    {
        Log.i("tago", "init application " + application);
        if (application == null || application.getApplicationContext() == null)
            return;

        if (mainHandler == null)
            return;

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // 初始化时尝试创建一个WebView来看是否有系统WebView
                    WebView webview = new WebView(application.getApplicationContext());
                    // Reaching this point means construction worked; the probe is cleared and
                    // destroyed at once because only the check matters.
                    webview.clearHistory();
                    webview.clearCache(true);
                    webview.freeMemory();
                    webview.destroy();
                }
                catch (Exception e)
                {
                    // no WebView available on this device
                    if (adListener != null) {
                        // Init stops here without reaching realInit, so appContext and config stay
                        // unset and every later placement call fails its readiness checks.
                        adListener.onInitFailed("No WebView installed");
                    }
                    return; // don't try to init
                }
                
                SenLogger.e("webview", "init() webview already installed");

                // MttiDispatcher is set up on the main thread before realInit, with a callback
                // that overrides nothing.
                MttiDispatcher.init(application.getApplicationContext(), new MttiDispatcher.MttiCallback() {});

                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        // collectDeviceIds returns advertising id, limit-ad-tracking flag as "yes"
                        // or "no", DeviceEnvironment uuid and Android id, in that order; index 2
                        // is not read here. For {"g","no","u","a"} this gives gaid "g", gaidEnable
                        // "no" and aid "a".
                        String[] ids = collectDeviceIds(application.getApplicationContext());
                        String gaidEnable = "";
                        String gaid = "";
                        String aid = "";
                        // collectDeviceIds in this class always builds four entries, so this check
                        // passes and the empty defaults are replaced.
                        if (ids != null && ids.length == 4) {
                            gaid = ids[0];
                            gaidEnable = ids[1];
                            aid = ids[3];
                        }
                        realInit(application, gaid, gaidEnable, aid, appKeyInput);
                    }
                });
            }
        });
    }

    /**
     * Both the uncaught and the bandage callbacks pass the throwable to
     * CrashHandler.reportThrowable; entering safe mode is only logged.
     */
    private void setupCrashHandler(final Application application) {
        // init crash handler
        CrashGuard.install(application, new CrashCallback() {
            @Override
            protected void onUncaughtException(Thread thread, Throwable e) {
                SenLogger.e("SanObject", "onUncaughtExceptionHappened " + e);
                CrashHandler.getInstance(application.getApplicationContext()).reportThrowable(e);
            }

            @Override
            protected void onBandageException(Throwable e) {
                SenLogger.e("SanObject", "onBandageExceptionHappened " + e);
                CrashHandler.getInstance(application.getApplicationContext()).reportThrowable(e);
            }

            @Override
            protected void onEnterSafeMode() {
                SenLogger.e("SanObject", "onEnterSafeMode");
            }
        });
    }

    /**
     * Registers an AppInstallReceiver for package added and removed broadcasts. Those broadcasts
     * carry a package: URI, so the filter needs the "package" data scheme to match them at all.
     */
    private static void registerPackageReceiver(Context context) {
        if (context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");

        AppInstallReceiver receiver = new AppInstallReceiver();
        context.registerReceiver(receiver, filter);
    }


    /**
     * Initializes the SDK and sends a config request to the server.
     *
     * @param application The application
     * @param gaid        The advertising id
     * @param gaidEnable  Whether the advertising id may be used
     * @param aid         The device id
     * @param appKeyInput The application key; read from the manifest when empty
     */

    public synchronized void realInit(Application application, final String gaid, final String gaidEnable, final String aid, String appKeyInput)
    {
        try
        {
            // Nearly every method reads this static field, so it is assigned before any other
            // step; a null application context stops init here.
            appContext = application.getApplicationContext();
            Log.i("tago", "realInit context: " + appContext);
            if (appContext == null)
            {
                SenLogger.e("SanObject", "init() ERROR!!!! Context should not be null");
                return;
            }

            // The wrapper gets the context before any callback below can reach it.
            adListener.setContext(appContext);
            String appKey = appKeyInput;
            // An explicit key wins; only a null or empty one falls back to the manifest meta-data.
            if (appKey == null || TextUtils.isEmpty(appKey))
            {
                appKey = readAppKey(appContext);
            }
            TextUtils.isEmpty(appId);

            // The stored GDPR flag is read once here; while it is true the config callback skips
            // EventReporter and loadConfig skips the device-info post.
            gdprOpen = AdStatStore.isGdprOpen(appContext);
            // adManager is initialised on every realInit call, repeated ones included, before the
            // one-time block. getUserId returns appId, which stays null until setUserId has set
            // it.
            if (adManager != null)
            {
                adManager.initialize(appContext, appKey, getUserId());
            }

            // Only the first call flips initFlag from true to false and runs the setup; later
            // calls take the else branch, which clears availability and cancels timers instead of
            // initialising again.
            if (initFlag != null && initFlag.compareAndSet(true, false))
            {
                SenLogger.d("SanObject", "init(appKey:" + appKey + ")");

                // register for apps install/uninstall
                registerPackageReceiver(appContext);

                // device info report
                new DeviceInfoReporter(appContext, gaid, gaidEnable);

                // init the image loader
                initImageLoader(appContext);

                // init the event managers
                prepareEventManagers(appContext);


                // Holds the key and device ids for SdkParams; it is filled only after the key
                // passes validation below.
                final Map<String, Object> tokenParams = new ConcurrentHashMap<>();
                // The user agent is read from a throwaway WebView on the main thread and saved for
                // later requests; this runs in parallel with the rest of init, so it may not be
                // saved yet when the first requests are built.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (appContext == null) {
                                return;
                            }

                            WebView webView = new WebView(appContext);
                            String ua = webView.getSettings().getUserAgentString();
                            SenLogger.d("SanObject", "ua=" + ua);

                            AdStatStore.saveUserAgent(appContext, ua);
                            // Destroyed straight away because only its user agent string was
                            // needed.
                            webView.destroy();
                        } catch (Exception e) {
                            SenLogger.e("SanObject", "init ua failed");
                            e.printStackTrace();
                        }

                    }
                });

                // validation check
                ValidationResult validationResultAppKey = validateAppKey(appKey);
                // Returning here leaves initFlag false, so later realInit calls go to the else
                // branch rather than retrying this block with another key.
                if (!validationResultAppKey.isValid())
                {
                    SenLogger.e("SanObject", "validationResultAppKey is not valid \n" + validationResultAppKey.getError().toString());
                    return;
                }
                // The field keeps the validated key, which may have come from the manifest;
                // getAppKey and the cache lookups compare against it.
                this.appKey = appKey;
                tokenParams.put("token", appKey);
                tokenParams.put("gaidEnable", gaidEnable);
                tokenParams.put("gaid", gaid);
                tokenParams.put("aid", aid);

                // SdkParams is the base JSON of every request built in this class, so these four
                // values travel with all of them. requestInitOffers falls back to
                // AdStatStore.getBaseParams when the live params lack "token".
                SdkParams.getInstance().putAll(tokenParams);
                AdStatStore.saveSdkParams(appContext, SdkParams.getInstance().toJson());


                // Registering this instance puts its onInitSuccess among the listeners that
                // notifyListeners walks after the engine init; that callback is what loads the
                // init offers.
                ConfigInitializer.getInstance().addListener(this);
                // The success argument of this callback is not read; the switch flag set by
                // loadConfig decides whether init goes on.
                ConfigInitializer.getInstance().init(appContext, appKey, "", new ConfigCallback() {
                    @Override
                    public void onConfigResult(boolean success) {
                        // The iterator is taken once and shared by both engine callbacks.
                        // notifyListeners drains it, so whichever engine callback runs first
                        // notifies each listener, and a later run finds it exhausted.
                        Iterator<ConfigInitializerListener> listenerIterator = ConfigInitializer.getInstance().getListeners().iterator();
                        // A closed switch ends init here: no crash handler, no engine init and no
                        // lifecycle callbacks are set up.
                        if (!isSwitchOn()) {
                            SenLogger.e("SanObject", " T_switch_type is close : " + isSwitchOn());
                            if (adListener != null) {
                                adListener.onInitFailed(" Init failed Type is close ");
                            }
                            return;
                        }
                        AdEventTracker.getInstance(appContext);
                        SenLogger.e("SanObject", "upLoadAppList isGDPROpen: " + gdprOpen);

                        // crash_install is false while cached crashes upload and the handler
                        // installs, and true only after; requestBestOffer sends it as
                        // crash_install 1 or 0.
                        AdStatStore.putBoolean(appContext, "crash_install", false);
                        // 初始化崩溃上传
                        CrashHandler.getInstance(appContext).uploadCachedCrashes();

                        // install the crash handler
                        setupCrashHandler(application);
                        AdStatStore.putBoolean(appContext, "crash_install", true);



                        // Two timestamps taken together: startTime feeds the tracked cost events
                        // and reqTime the log lines.
                        final long startTime = System.currentTimeMillis();
                        SenLogger.e("Config", " igetype  " + AdStatStore.getSupportIgeType(appContext));
                        final long reqTime = System.currentTimeMillis();

                        // Reads the SdkInfo that checkIge stored in the config during loadConfig
                        // and hands it to the engine init.
                        SdkInfo sdkInfo = config.getSdkInfo();
                        WebSdkManager.init(appContext, sdkInfo, new InitListener() {
                            @Override
                            public void onSuccess() {
                                // Listeners are notified whether the engine init succeeds or
                                // fails; the outcomes differ only in the tracked event name and in
                                // the web view setup below.
                                SenLogger.d("Config", (System.currentTimeMillis() - reqTime) + " ige dist  onSuccess  --- config  itLisntener.hasNext ing  onInitSuccess ");
                                notifyListeners(listenerIterator, "ige dist  onSuccess  --- config  itLisntener.hasNext ing  onInitSuccess  ");
                                SenLogger.e("SanObject", "Init IGE Engine Success " + (System.currentTimeMillis() - reqTime));
                                if (appContext != null) {
                                    long costTime = System.currentTimeMillis() - startTime;
                                    AdEventTracker.getInstance(appContext).trackCostTime("ige_init_suc", costTime, "");
                                }
                                if (!gdprOpen) {
                                    EventReporter.report(appContext);
                                }

                                // The H5 page is prepared on the main thread. If WebViewHelper
                                // already has an available view nothing is loaded; otherwise the
                                // primary and secondary views are created and each loads
                                // index.html from the h5 directory.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = "file:///" + FileUtils.getDirPath(appContext, "h5") + File.separator + "index.html#/";
                                        if (WebViewHelper.getAvailableWebView() != null && !TextUtils.isEmpty(url))
                                        {
                                            SenLogger.e("SanObject", "Init WebHelper.getWebView() !=null  url == " + url);
                                        }
                                        else
                                        {
                                            SenLogger.e("SanObject", "Init WebHelper.getWebView() ==null");

                                            WebViewHelper.initPrimary(appContext);
                                            if (WebViewHelper.primaryWebView != null && !TextUtils.isEmpty(url))
                                            {
                                                SenLogger.e("SanObject", "Init2 WebHelper.getWebView() !=null url == " + url);
                                                WebViewHelper.primaryWebView.loadUrl(url);
                                            }

                                            WebViewHelper.initSecondary(appContext);
                                            if (WebViewHelper.secondaryWebView != null && !TextUtils.isEmpty(url))
                                            {
                                                SenLogger.e("SanObject", "Init3 WebHelper.getWebView() !=null url == " + url);
                                                WebViewHelper.secondaryWebView.loadUrl(url);
                                            }
                                        }
                                    }
                                });


                            }

                            // A failed engine init still notifies the listeners, so onInitSuccess
                            // and initOffers run either way; no web views are prepared on this
                            // path.
                            @Override
                            public void onFailure() {
                                SenLogger.e("SanObject", "Init IGE Engine FAIL");
                                notifyListeners(listenerIterator, " ige dist  onFailed  --- config  itLisntener.hasNext ing  onInitSuccess ");
                                if (appContext != null) {
                                    long costTime = System.currentTimeMillis() - startTime;
                                    AdEventTracker.getInstance(appContext).trackCostTime("ige_init_fail", costTime, "");
                                }
                                if (!gdprOpen) {
                                    EventReporter.report(appContext);
                                }
                            }
                        });

                        // Lifecycle callbacks are registered only after a config callback with the
                        // switch on, so background and foreground tracking starts only then.
                        application.registerActivityLifecycleCallbacks(activityCallbacks);

                    }
                });
            }
            else
            {
                // A repeated init clears the availability map and cancels every play-icon timer,
                // so icons prepared before it must be prepared again.
                SenLogger.e("SanObject", "Multiple calls to init are not allowed");
                if (adManager != null && adManager.availabilityMap != null)
                {
                    adManager.availabilityMap.clear();
                }
                if (mainHandler != null && cancelTask != null)
                {
                    mainHandler.removeCallbacks(cancelTask);
                }
                if (playIconTimers != null)
                {
                    for (PlayIconTimer timer : playIconTimers.values())
                    {
                        timer.cancel();
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each remaining listener gets the ConfigInitializer init result; the same log line is written
     * once per listener.
     */
    private void notifyListeners(Iterator<ConfigInitializerListener> listenerIterator, String logMessage)
    {
        while (listenerIterator.hasNext()) {
            SenLogger.d("Config", logMessage);
            listenerIterator.next().onInitSuccess(ConfigInitializer.getInstance().getInitResult());
        }
    }

    private AtomicBoolean eventsStarted;
    private AtomicBoolean initFlag;

    /**
     * compareAndSet guards the start, so RewardedVideoEventsManager is started at most once per
     * SenManager even if this is reached again.
     */
    private void prepareEventManagers(Context context)
    {
        Log.i("tago", "prepareEventManagers1 " + context);
        if (eventsStarted != null && eventsStarted.compareAndSet(false, true))
        {
            Log.i("tago", "prepareEventManagers2");
            RewardedVideoEventsManager.getInstance().start(context);
        }
    }

    /**
     * Initializes all the callbacks for the user
     */
    private void initListeners()
    {
        // The single ListenersWrapper is passed as all four listener types, so every ad kind
        // reports to the same object.
        adListener = new ListenersWrapper();

        // OfferManager is created here with the one wrapper registered for all four ad kinds;
        // later setXListener calls change what the wrapper forwards to, not these registrations.
        adManager = new OfferManager();
        adManager.setRewardedAdListener(adListener);
        adManager.setAdWallListener(adListener);
        adManager.setPlayIconAdListener(adListener);
        adManager.setBgameAdListener(adListener);
    }

	/**
	 * Resumes video in every play-icon view still tracked; views removed by hidePlayIconAd are no
	 * longer in the map and are skipped.
	 */
	public void onResume()
    {
        try
        {
            SenLogger.e("SanObject", "onResume()");
            if (playIconViews != null && playIconViews.size() > 0)
            {
                for(PlayIconView playIconView : playIconViews.values()) {
                    SenLogger.d("SanObject", " onResume.videoPlay()");
                    playIconView.videoPlay();
                }
            }
        }
        catch (Throwable e)
        {
            SenLogger.e("SanObject", "onResume()", e);
        }
    }

    /**
     * Pauses the videos of all play icon views.
     */
    public void onPause()
    {
        try
        {
            SenLogger.e("SanObject", "onPause()");
            // Mirrors onResume, pausing the video of each tracked play-icon view; any throwable is
            // logged rather than passed to the caller.
            if (playIconViews != null && playIconViews.size() > 0)
            {
                for(PlayIconView playIconView : playIconViews.values()) {
                    SenLogger.d("SanObject", " onResume.videoPause()");
                    playIconView.videoPause();
                }
            }
        }
        catch (Throwable e)
        {
            SenLogger.e("SanObject", "onPause()", e);
        }
    }


    /**
     * Validates the given placement and requests a RewardedAd for it; failures are reported through
     * onRewardedAdAvailabilityChanged.
     *
     * @param placementName
     * @link com.fennora.sdk.listener.RewardedAdListener::onRewardedAdAvailabilityChanged
     */
    public void validateRewardedAd(String placementName)
    {
        // A fresh uuid per prepare: a random UUID, "_" and the current milliseconds. It is saved
        // under kind 0, the rewarded slot that showRewardedAd reads back, so prepare and show
        // reports share it.
        String uuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
        if (appContext != null)
        {
            AdStatStore.saveUuid(appContext, 0, placementName, uuid);
        }
        // The prepare is tracked before the readiness check, so it is counted even when config is
        // missing and nothing else happens.
        if (appContext != null)
        {
            AdEventTracker.getInstance(appContext).trackPrepare(placementName);
        }
        // get the correct placements and check if it's valid
        if (!isInitialized())
        {
            // A config that is not ready returns without any listener callback, unlike the
            // placement failures below.
            SenLogger.e("SanObject", "validOffer Failed : Config is Not Ready");
            return;
        }
        // findAvailablePlacement gives null both for an unknown id and for a capped placement, so
        // both end in the invalid-placement branch.
        AdPlacement placement = findAvailablePlacement(placementName);
        if (placement != null && placement.isOnSwitch())
        {
            // validate time interval here
            if (!isIntervalElapsed(placementName, 2)) {
                // Type 2 is the rewarded interval: 5 seconds without settings, otherwise
                // getRewardIntervalTime from the config.
                SenLogger.e("SanObject", " validRewardedAd Failed :The Placement interval is not up .");
                if (null != adListener) {
                    adListener.onRewardedAdAvailabilityChanged(placementName, false, AdErrors.intervalNotUp("validRewardedAd Failed : The Placement interval is not up ."));

                }
                return;
            }
            // Only the request is started here; no result is returned to the caller from this
            // method.
            adManager.requestBestOffer(placementName);
        }
        else
        {
            SenLogger.e("SanObject", "validRewardedAd Failed : Placement is Not Valid");
            if (null != adListener)
            {
                adListener.onRewardedAdAvailabilityChanged(placementName, false, AdErrors.invalidPlacement("validRewardedAd Failed : Placement is Not Valid"));
            }
        }
    }


    int retryCount;
    /**
     * Requested icon height in the caller's frame; for style type 0 it is six sevenths of
     * heightPix, so 140 becomes 120.
     */
    int playIconHeightPix;
    /**
     * Long and short sides of the display in pixels, refreshed by each display runnable; width and
     * x scale against the short side, height and y against the long side.
     */
    private int screenLongSide = 0;
    private int screenShortSide = 0;
    /**
     * Scaled size and margins of the current play icon in screen pixels, written by the display
     * runnable and read right after in the same runnable.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    private int viewMarginTop = 0;
    private int viewMarginLeft = 0;
    /**
     * Design size in pixels, portrait 1080 x 1920.
     * Reference frame used to scale play-icon size and position when the caller passes no frame
     * size of its own.
     */
    private float designWidth = 1080;
    private float designHeight = 1920;
    private long lastEventTime = 0;
    /**
     * Duration handed to each new PlayIconTimer: the settings value, or 2000 when config is not
     * initialized.
     */
    long playIconTime = 0;
    boolean isRunning = false;
    /**
     * Both maps are keyed by placement id. hidePlayIconAd drops a placement's entries only after
     * it has read the stay time from playIconTimers.
     */
    private HashMap<String, PlayIconView> playIconViews = new HashMap<String, PlayIconView>();
    private HashMap<String, PlayIconTimer> playIconTimers = new HashMap<String, PlayIconTimer>();
    private Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * Bound to the main looper, so every UI step posted through it runs on the main thread,
     * whichever thread the public method was called on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on display, hide and visibility changes; it follows the pause state of whichever
     * timer was touched last.
     */
    private boolean isPaused = false;
    private long lastClickTime = 0L;
    /**
     * Caller's x and y before scaling, kept for the display runnable that runs later on the main
     * thread.
     */
    int rawX;
    int rawY;
    /**
     * WebView of the most recent page start in jumpDirectToGp; urlHandler loads clickUrl into it
     * again when no redirect arrives in time.
     */
    public WebView webView;
    /** URL of the page that last started loading in the jump WebView */
    String clickUrl;
    /**
     * Message 1 is queued one second after each page start in jumpDirectToGp. While active is
     * true, it loads the last started URL again into the WebView that started it and then clears
     * active; once active is false it only empties its queue. shouldOverrideUrlLoading also clears
     * active, and nothing in this class sets it back to true.
     */
    Handler urlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SenLogger.d("SanObject", "ClickUrl  mHandler=" + active);
                    if (webView == null || TextUtils.isEmpty(clickUrl) || !active)
                    {
                        urlHandler.removeMessages(1);
                        urlHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            active = false;
                            if (webView != null && !TextUtils.isEmpty(clickUrl)) {
                                webView.loadUrl(clickUrl);
                            }
                            urlHandler.removeMessages(1);
                            urlHandler.removeCallbacksAndMessages(null);
                        }
                    });
                    break;
            }
        }
    };
    public boolean clickPending = false;
    /**
     * Degrees of the final swing in animatePlayIcon, used for both the view animation and the
     * rotation property.
     */
    int swingAngle = 20;
    /**
     * Reset to true at the start of each hidePlayIconAd call and cleared by the first matching
     * container removed with hideFlag, so one call sends the hide callback and stay reports once
     * even if several containers match.
     */
    private boolean enabled = true;
    /**
     * set once the click jump to the store has been started
     */
    private boolean jumpFlag = false;
    boolean active = true;
    private int counter = 0;
   /**
    * Placement of the most recent displayPlayIconAd call.
    */
   private String currentPlacementId;
   int playIconWidthPix;
   /**
    * Rotation passed to the most recent displayPlayIconAd call.
    */
   int playIconRotation = 20;

   /**
    * Prepares a play-icon placement: saves a fresh uuid under kind 2, then refuses when config is
    * missing, the placement is unknown, off or capped, the placement is still marked as showing,
    * or the type 3 interval (60 seconds without settings) has not passed. Otherwise
    * OfferManager.requestPlayIconOffer is asked for an offer.
    */
   public void validatePlayIcon(String placementName) {
      String uuid = UUID.randomUUID().toString()+"_"+System.currentTimeMillis();
      if(appContext!=null){
         AdStatStore.saveUuid(appContext, 2, placementName,uuid);
         AdEventTracker.getInstance(appContext).trackPrepare(placementName);
      }

      if (!isInitialized()) {
         SenLogger.e("SanObject", "validPlayIconOffer Failed : Config is Not Ready");
         return;
      }
      AdPlacement placement = findAvailablePlacement(placementName);

      if (placement != null && placement.isOnSwitch()) {

         // A true entry means displayPlayIconAd put this placement on screen and hidePlayIconAd
         // has not removed it yet; preparing again then fails through onPlayIconAdDisplayFailed
         // rather than an availability change.
         if (adManager != null && adManager.availabilityMap != null && adManager.availabilityMap.get(placementName) != null && adManager.availabilityMap.get(placementName)) {
            SenLogger.e("SanObject", "validPlayIconOffer Failed :PlayIconAd can't preparePlayIconAd in show  or  PlayIconAd didn't close");
            if (this.adListener != null) {
               this.adListener.onPlayIconAdDisplayFailed(placementName, AdErrors.alreadyShowing("PlayIconAd can't preparePlayIconAd in show or  PlayIconAd didn't close"));
            }
            return;
         }
         // Unlike the rewarded path, a passed interval is tested first here and the failure is the
         // else branch; the outcome is the same.
         if (isIntervalElapsed(placementName, 3)) {
            this.adManager.requestPlayIconOffer(placementName);
         } else {
            SenLogger.e("SanObject", "validPlayIconOffer Failed :The Placement interval is not up .");
            if (this.adListener != null) {
               this.adListener.onPlayIconAdAvailabilityChanged(placementName, false, AdErrors.intervalNotUp("validPlayIconOffer Failed : The Placement interval is not up ."));
            }
         }
      } else {
         SenLogger.e("SanObject", "validPlayIconOffer Failed : Placement is Not Valid");
         if (this.adListener != null) {
            this.adListener.onPlayIconAdAvailabilityChanged(placementName, false, AdErrors.invalidPlacement("validPlayIconAd Failed : Placement is Not Valid"));
         }
      }
   }

   /**
    * Prepares an ad wall placement under uuid kind 1 and the type 1 interval, which is 20 seconds
    * without settings, before OfferManager.checkOffers runs.
    */
   public void validateOffer(String placementName) {
      String uuid = UUID.randomUUID().toString()+"_"+System.currentTimeMillis();
      if(appContext!=null){
         AdStatStore.saveUuid(appContext, 1, placementName,uuid);
         AdEventTracker.getInstance(appContext).trackPrepare(placementName);
      }
      SenLogger.d("SanObject", "adwall prepare uuid1:  "+uuid);

      if (!isInitialized()) {
         SenLogger.e("SanObject", "validOffers Failed : Config is Not Ready");
         return;
      }
      AdPlacement placement = findAvailablePlacement(placementName);

      if (placement != null && placement.isOnSwitch())
      {
         if (isIntervalElapsed(placementName, 1)) {
            // checkOffers on OfferManager carries the request; this method returns nothing about
            // its result.
            this.adManager.checkOffers(placementName);
         } else {
            SenLogger.e("SanObject", "validOffers Failed :The Placement interval is not up .");
            if (this.adListener != null) {
               this.adListener.onAdWallAvailabilityChanged(placementName, false, AdErrors.intervalNotUp("validOffers Failed : The Placement interval is not up ."));
            }
         }
         // When no wall styles are loaded for this placement, they are loaded on a new thread
         // for config.getPidConfigs(). This runs whether or not the interval check above passed.
         if ((this.wallStyles == null) || (!this.wallStyles.containsKey(placementName))) {
            // Runs on its own thread because loadWallStyles reaches loadOfferStyles, which holds
            // lock across a network request. Once wallStyles holds any map, loadOfferStyles
            // returns it unchanged, so a placement missing from a loaded map is not fetched by
            // this thread.
            new Thread(){
               @Override
               public void run() {
                  SenManager.this.loadWallStyles(SenManager.this.config.getPidConfigs());
               }
            }.start();
         }
      } else {
         SenLogger.e("SanObject", "validOffers Failed : Placement is Not Valid.");
         if (this.adListener != null) {
            this.adListener.onAdWallAvailabilityChanged(placementName, false, AdErrors.invalidPlacement("validOffers Failed : Placement is Not Valid."));
         }
      }
   }

   // Minimum seconds since the last show, by ad type; fixed defaults apply when no settings are loaded.
   private boolean isIntervalElapsed(String placementName, int adType) {
      boolean elapsed = true;
      long lastShowTime = AdStatStore.getLastShowTime(this.appContext, placementName);
      // Whole seconds since the last show: a show 19500 ms ago gives 19 by integer division, still
      // under the 20-second wall default, so the wall check fails.
      long elapsedMillis = System.currentTimeMillis() - lastShowTime;
      // Without settings, 10 seconds covers type 4 and any type outside 1 to 3; with settings,
      // only types outside 1 to 4 keep it.
      int sec = 10;
      // getInstance() is this same singleton, so these reads use the same config field as
      // isInitialized.
      if ((getInstance().getOfferConfig() == null) || (getInstance().getOfferConfig().getSettings() == null)) {
             if (adType == 1) {
                sec = 20;
             } else if (adType == 2) {
                sec = 5;
             } else if (adType == 3) {
                sec = 60;
             }
      } else if (adType == 1) {
         sec =getInstance().getOfferConfig().getSettings().getAppWallIntervalTime();
      } else if (adType == 2) {
         sec = getInstance().getOfferConfig().getSettings().getRewardIntervalTime();
      } else if (adType == 3) {
         sec = getInstance().getOfferConfig().getSettings().getPlayIconIntervalTime();
      }else if (adType == 4) {
         sec = getInstance().getOfferConfig().getSettings().getPlayBannerIntervalTime();
      }
      // A gap of exactly sec seconds passes, because only a strictly smaller value fails.
      if (elapsedMillis / 1000L < sec) {
         elapsed = false;
      }
      return elapsed;
   }

   /**
    * Loads the initial offers through OfferManager with the stored key and user id; onInitSuccess
    * calls this, and it returns early while config is not loaded.
    */
   public void initOffers() {
      if (!isInitialized()) {
         SenLogger.e("SanObject", "initOffers Failed : Config is Not Ready");
         return;
      }
      this.adManager.loadOffers(appContext, getAppKey(),getUserId());
   }

   /**
    * Asks OfferManager for the recover list; requestInitOffers calls this once, after the first
    * init-offer response that has offers.
    */
   public void refreshOffers() {
      if (!isInitialized()) {
         SenLogger.e("SanObject", "initOffers Failed : Config is Not Ready");
         return;
      }
      this.adManager.requestRecoverList();
   }

   /**
    * Reuses the uuid that validateRewardedAd saved under kind 0, or makes a new one when no
    * prepare ran, so the show reports match the prepare.
    */
   public void showRewardedAd(String placementName) {
      String message = "showRewardedAd(" + placementName + ")";
      SenLogger.d("SanObject", message);

      String uuid = AdStatStore.getUuid(appContext, 0, placementName);
      if ((uuid == null) || (TextUtils.isEmpty(uuid))) {
         uuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
      }
      currentUuid=uuid;
      // Tracked before any check, so failed shows still count as show requests.
      AdEventTracker.getInstance(appContext).trackShowRequest(placementName, currentUuid);
      if (appContext != null) {
         AdStatStore.saveUuid(appContext, 0, placementName, currentUuid);
      }
      try {
                    // Failures reach onRewardedAdShowFailed in this order: not initialized, no
                    // available offer, then an invalid, switched-off or capped placement.
                    if (!isInitialized()) {
                       this.adListener.onRewardedAdShowFailed(placementName, AdErrors.notInitialized("showOffer can't be called before the Config initialization completed successfully", "Rewarded Video"));
                       return;
                    }
                    // Trigger type 0 is used for a show; the public isRewardedAdAvailable lets
                    // callers pass their own trigger type.
                    if ((this.adManager != null) && (!this.adManager.isRewardedAdAvailable(placementName, appContext, 0))) {
                       this.adListener.onRewardedAdShowFailed(placementName, AdErrors.notAvailable("Rewarde Video"));
                       return;
                    }
         AdPlacement placement = findAvailablePlacement(placementName);
         if ((placement != null) && (placement.isOnSwitch())) {
            // The show itself is handed to OfferManager; later events arrive through the notify
            // methods further down.
            this.adManager.showRewardedAd(placementName);
         } else {
            SenLogger.e("cappedMessage", "onRewardedAdShowFailed: ");
            this.adListener.onRewardedAdShowFailed(placementName, AdErrors.invalidPlacement("showOffer can't be called caused by invalid placement"));
         }
      } catch (Exception e) {
         // Any exception in the checks or the show is reported with the not-initialized error.
         SenLogger.e("SanObject", message, e);
         this.adListener.onRewardedAdShowFailed(placementName, AdErrors.notInitialized("showOffer can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video"));
      }
   }

   /**
    * Shows a play icon inside rootContainer. x, y, widthPix and heightPix are in a frame of pwidth
    * by pheight, or the 1080 by 1920 design frame when either is 0 or less, and are scaled to this
    * screen. Checks run on the calling thread; the view is built later in a runnable posted to the
    * main thread, which sends its own success or failure callbacks.
    */
   public void displayPlayIconAd(final Activity activityContext, final String placementId,
                                  final FrameLayout rootContainer, final int widthPix, final int heightPix,
                                  final int x, final int y, final int rotation, final int pwidth, final int pheight) {
      playIconRotation = rotation;
      SenLogger.d("SanObject", "displayPlayIconAd(" + placementId + ")");
      SenLogger.d("SanObject", "  开发者调用show Playicon的方法 ");
      SenLogger.d("SanObject", " 接收的坐标  x "+x+" y "+y+"  widthPix "+widthPix+" heightPix  "+heightPix);

      // Uses the kind 2 uuid saved by validatePlayIcon, or a new one when none is stored.
      String uuid = AdStatStore.getUuid(appContext, 2, placementId);
      if ((uuid == null) || (TextUtils.isEmpty(uuid))) {
         uuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
      }
      SenLogger.d("SanObject", " show uuid1:  "+uuid);
      currentUuid=uuid;
      AdEventTracker.getInstance(appContext).trackShowRequest(placementId, currentUuid);

      if (appContext == null) {
         SenLogger.e("SanObject", "displayPlayIconAd Fail caused by activityContext is NULL ");
         // Display failures tracked in this method use code 5; the not-available case below is
         // only reported to the listener.
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid, 5);
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed("displayPlayIconAd activityContext should NOT be NULL"));
         return;
      }
      if (activityContext == null) {
         SenLogger.e("SanObject", "displayPlayIconAd Fail caused by activityContext is NULL ");
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid, 5);
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed("displayPlayIconAd activityContext should NOT be NULL"));
         return;
      }

      if (rootContainer == null) {
         SenLogger.e("SanObject", "displayPlayIconAd Fail caused by rootContainer is NULL ");
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid,5);
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed("displayPlayIconAd rootContainer should NOT be NULL"));
         return;
      }
      if (mainHandler == null) {
         SenLogger.e("SanObject", "displayPlayIconAd Fail caused by mMainLooperHandler is NULL ");
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid,5);
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed("displayPlayIconAd caused by  mMainLooperHandler is NULL"));
         return;
      }


      final AdPlacement placement = findAvailablePlacement(placementId);
      if ((placement == null) || (!placement.isOnSwitch())) {
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.invalidPlacement("displayPlayIconAd can't be called caused by invalid placement "));
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid,5);
         return;
      }

      // The offer check uses the current uuid and trigger type 0.
      if (!this.adManager.isPlayIconOfferAvailable(placementId,currentUuid,0)) {
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.notAvailable(" Play Icon "));
         return;
      }

      try {
         currentPlacementId = placementId;
         adManager.hasInitialized = false;
         // lastEventTime is zeroed here and set to the display time once the view is up.
         setTimeoutMillis(0L);
         // Any icon already in rootContainer for this placement is removed first, without the hide
         // callback since hideFlag is false. That removal is posted to the same handler before the
         // display runnable below, so it runs first.
         hidePlayIconAd(placementId, rootContainer, false);
         SenLogger.d("SanObject", "Play_icon_style_type()"+placement.getPlayIconStyleType());
         // Style type 0 keeps six sevenths of the requested height: 140 becomes (int)(140 * 6 / 7)
         // = 120, while the width is unchanged.
         if(placement.getPlayIconStyleType()==0){

             playIconWidthPix =widthPix;
             playIconHeightPix = (int) (heightPix * 6.0f / 7.0f) ;
         }else {

            playIconWidthPix =widthPix;
            playIconHeightPix = heightPix;
         }

         rawX  = x;
         rawY  = y;
         // Everything from here on runs on the main thread; exceptions thrown inside this runnable
         // do not reach the catch of this method.
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               // The screen size comes from Resources.getSystem rather than from the activity.
               DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
               int screenWidthPixels = displayMetrics.widthPixels;
               int screenHeightPixels = displayMetrics.heightPixels;

               // screenLongSide takes the larger display side and screenShortSide the smaller. Width
               // and x therefore always scale against the short side and height and y against the
               // long side, whatever the orientation.
               if (screenWidthPixels > screenHeightPixels) {
                  screenLongSide=screenWidthPixels;
                  screenShortSide=screenHeightPixels;
               } else {
                  screenLongSide=screenHeightPixels;
                  screenShortSide=screenWidthPixels;
               }


               SenLogger.d("SanObject", " 接收的坐标  x "+x+" y "+y+"  widthPix "+widthPix+" heightPix  "+heightPix+ " rotation "+rotation
                       +  " pwidth  " +pwidth+ "  pheight "+pheight);

               // Scale the requested size and position from the caller's frame (or the design size) to this screen.
               if(pwidth>0.0f &&  pheight>0.0f){
                  // Each value becomes a two-decimal fraction of the reference frame, then
                  // multiplies a screen side. With pwidth 1080, a width of 216 gives 0.2, so on a
                  // 720-pixel short side the view is 144 wide.
                  double heightPercentage = NumberUtils.round((playIconHeightPix *1.0f)/ pheight, 2);
                  double widthPercentage = NumberUtils.round((playIconWidthPix*1.0f) / pwidth, 2);

                  double xtPercentage = NumberUtils.round((rawX*1.0f) / pwidth, 2);
                  double ytPercentage = NumberUtils.round((rawY*1.0f) / pheight, 2);

                  viewWidth = (int) (screenShortSide * widthPercentage);
                  viewHeight  = (int) (screenLongSide * heightPercentage);
                  viewMarginLeft = (int) (screenShortSide * xtPercentage);
                  viewMarginTop = (int) (screenLongSide * ytPercentage);
               }else {
                  // The design-frame path: y 960 of 1920 gives 0.5, so on a 1600-pixel long side
                  // the top margin is 800.
                  double heightPercentage = NumberUtils.round((playIconHeightPix *1.0f)/ designHeight, 2);
                  double widthPercentage = NumberUtils.round((playIconWidthPix*1.0f) / designWidth, 2);

                  double xtPercentage = NumberUtils.round((rawX*1.0f) / designWidth, 2);
                  double ytPercentage = NumberUtils.round((rawY*1.0f) / designHeight, 2);

                  viewWidth = (int) (screenShortSide * widthPercentage);
                  viewHeight  = (int) (screenLongSide * heightPercentage);
                  viewMarginLeft = (int) (screenShortSide * xtPercentage);
                  viewMarginTop = (int) (screenLongSide * ytPercentage);
               }

               SenLogger.d("SanObject", " p_height  : "+screenLongSide+" p_with   "+screenShortSide + " view_width  "+viewWidth +
                       "  view_height "+viewHeight  + " view_maginTop  "+viewMarginTop+"  view_maginLeft "+viewMarginLeft);


               // The container is created even when the size check below fails; in that case it is
               // never added to the layout.
               FrameLayout iconContainer = new FrameLayout(appContext);
               // All four must be positive, so an icon placed at x 0 or y 0 is rejected along with
               // a zero size.
               if (viewWidth> 0 && viewHeight> 0 && viewMarginTop > 0 && viewMarginLeft> 0) {

                  // The container is a square as wide as the view's diagonal, with the view centered in it.
                  int diagonal = (int) Math.sqrt(viewWidth*viewWidth + viewHeight*viewHeight);
                  // Worked example: a 120 by 160 view has diagonal 200, so the container starts 20
                  // pixels above and 40 pixels left of the requested spot and the view sits 20
                  // down and 40 in. A square of the diagonal is large enough for the view at any
                  // rotation.
                  int marginTop = viewMarginTop- (diagonal - viewHeight) / 2;
                  int marginLeft = viewMarginLeft - (diagonal - viewWidth) / 2;

                  int innerMarginTop =  (diagonal - viewHeight) / 2;
                  int innerMarginLeft = (diagonal - viewWidth) / 2;
                  SenLogger.d("SanObject", " sqrt  : "+diagonal+" marginTop   "+marginTop+"  marginLeft  "+marginLeft
                          +"  c_marginTop "+innerMarginTop+" c_marginLeft  "+innerMarginLeft);

                  // playIconView is a field shared by all placements, so this overwrites the last
                  // shown view; playIconViews keeps one per placement.
                  playIconView = new PlayIconView(activityContext);
                  if(activityContext != null  && !activityContext.isFinishing()){
                     // Hardware acceleration is switched on for the activity window before the H5
                     // controller loads, unless the activity is finishing.
                     activityContext.getWindow().setFlags(
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                  }
                  // The H5 controller gets the ready offer for this placement from
                  // OfferManager.readyRewardedOffers, the same entry used for the reports below.
                  playIconView.loadH5Controller(placementId,currentUuid,iconContainer, OfferManager.readyRewardedOffers.get(placementId));

                  playIconViews.put(placementId,playIconView);

                  FrameLayout.LayoutParams playiconViewLayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);
                  playiconViewLayoutParams.topMargin = innerMarginTop;
                  playiconViewLayoutParams.leftMargin = innerMarginLeft;
                  playIconView.setLayoutParams(playiconViewLayoutParams);
                  // The view tag is the uuid and the container tag the placement id.
                  // hidePlayIconAd and setPlayIconVisibility find the container by placement id,
                  // and hidePlayIconAd destroys the view whose tag matches the stored kind 2 uuid.
                  playIconView.setTag(currentUuid);
                  iconContainer.setTag(placementId);

                  FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(diagonal, diagonal);
                  containerParams.topMargin = marginTop;
                  containerParams.leftMargin = marginLeft;
                  iconContainer.setLayoutParams(containerParams);
                  // Neither the container nor the root clips its children, so rotation and the
                  // swing animation can draw outside their bounds.
                  iconContainer.setClipChildren(false);
                  int color = appContext.getResources().getColor(android.R.color.transparent);
                  iconContainer.setBackgroundColor(color);
                  iconContainer.setFocusable(true);
                  iconContainer.setFocusableInTouchMode(true);
                  iconContainer.requestFocus();
                  rootContainer.addView(iconContainer);
                  rootContainer.setClipChildren(false);
                  iconContainer.addView(playIconView, playiconViewLayoutParams);

                  int animationType = placement.getPlayIconAnimation();
                  SenLogger.d("SanObject", " animation  : "+animationType);
                  // Animation runs only above API 21; on API 21 and below display(rotation) is not
                  // called either. Type 1 displays with rotation and starts the view's own
                  // animation, type 2 runs animatePlayIcon, and any other type only displays.
                  if(Build.VERSION.SDK_INT>21) {
                     if (animationType == 1) {
                        playIconView.display(rotation);
                        playIconView.startAnimate();
                     } else if (animationType == 2) {
                        animatePlayIcon(playIconView);
                     } else {
                        playIconView.display(rotation);
                     }
                  }
                  playIconView.resize(viewWidth);

                  isPaused = false;
                  lastClickTime = 0L;
                  // Settings are read through getInstance, the same object; 2000 is used only when
                  // config is not initialized.
                  playIconTime = isInitialized() ? getInstance().getOfferConfig().getSettings().getPlayIconTime() : 2000L;

                  // The timer gets the placement, uuid, duration and the ready play-icon offers
                  // map; updatePlayIconTimer with 1 starts it just below.
                  PlayIconTimer playIconTimer = new PlayIconTimer(placementId,currentUuid,playIconTime,OfferManager.readyPlayIconOffers,appContext);
                  playIconTimers.put(placementId,playIconTimer);

                  // Style codes for updatePlayIconTimer: 1 start, 2 pause, 3 resume, any other
                  // value stop.
                  updatePlayIconTimer(placementId,1);
                  setTimeoutMillis(System.currentTimeMillis());

                  // The campaign id is saved as the last impression. requestBestOffer sends it as
                  // last_impression, and parseOffers clears it after a response with state "1".
                  persistData(appContext,OfferManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid());
                  AdEventTracker.getInstance(appContext).trackShowSuccess(placementId,currentUuid);
                  CampaignOffer campaignOffer =  OfferManager.readyRewardedOffers.get(placementId);
                  Offer offer = campaignOffer.getOffer();
                  String showUuid = AdStatStore.getUuid(appContext, 2, placementId);
                  // The show event uses the stored kind 2 uuid, flag "1" and no code since
                  // requestNum is -1; the offer's ab flag, or 0 without an offer, goes into the
                  // "co" field.
                  trackEvent(placementId,showUuid,"show",0,"1","",-1,offer != null ? offer.getAb_flag() : 0);

                  // For playicon type "1" the AB fields are cleared after the show event, so later
                  // reports for this offer send ab_flag 0 and no AB click data.
                  if(TextUtils.equals(offer.getPlayicon_type(),"1")){
                     offer.setAb_flag(0);
                     offer.setAbClickUrl(null);
                     offer.setAbClickTaskJson("");
                  }
                  offer.setPlayicon_h5("");
                  // The listener hears the display first, then that the placement is no longer
                  // available because it has been shown once.
                  adListener.onPlayIconAdDisplayed(placementId);
                  adListener.onPlayIconAdAvailabilityChanged(placementId,false,AdErrors.getAlreadyShownError(" The Placement Has the show once ."));
                  // The offer goes into readyPlayIconOffers and the placement is marked true in
                  // availabilityMap, which makes validatePlayIcon refuse until hidePlayIconAd
                  // removes the mark.
                  OfferManager.readyPlayIconOffers.put(placementId,campaignOffer);
                  adManager.availabilityMap.put(placementId, true);
                  // Event 3, "ibimp", records the impression with the offer and campaign ids.
                  trackAdEvent(placementId, currentUuid,OfferManager.readyRewardedOffers.get(placementId).getOffer(), "ibimp",3);
               }else{
                 // The size or margin check failed; only the listener is told, nothing is tracked
                 // and no view is added.
                 if(adListener != null){
                    adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed(" error width or height  no valid "));
                  }
               }
            }
         });
      } catch (Exception e) {
         // Only exceptions raised before the post land here; the cause is preferred over the
         // exception itself in the error text.
         if(adListener != null){
            adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed(" error "+(e.getCause() != null ? e.getCause() : e).toString()));
         }
         e.printStackTrace();
      }
   }


   /**
    * Does nothing unless both a view and a timer are tracked for the placement, so calls after
    * hidePlayIconAd has removed them are ignored.
    */
   private void updatePlayIconTimer(String placementId,int style){
      if(playIconViews !=null && playIconViews.get(placementId) !=null){
         if(playIconTimers !=null && playIconTimers.get(placementId)!=null){
            SenLogger.e("SanObject", placementId +"    playiconTimer  ");
            PlayIconTimer playIconTimer= playIconTimers.get(placementId);

            if(style==1){
               playIconTimer.start();
            }else  if(style==2){
               playIconTimer.pause();
            } else  if(style==3){
               playIconTimer.resume();
            } else {
               playIconTimer.stop();
            }
         }

      }
   }

   /**
    * The play icon view shown for the placement, or null; its PlayIconTimer loads the next offer
    * into it.
    */
   public PlayIconView getPlayIconView(String placementId) {
      return playIconViews.get(placementId);
   }

   /**
    * Hides or shows a placement's container without removing it. Hiding acts only while the timer
    * is running and showing only while it is paused, so repeated calls in the same direction
    * change nothing, and the timer pauses or resumes together with the visibility.
    */
   public void setPlayIconVisibility(final String placementId, final Context activity, final FrameLayout rootContainer, final boolean hide){
     try{
        if(activity==null){
           SenLogger.e("SanObject", "playiconViewShowOrHide Failed : activity is NULL");
           return;
        }
        if(placementId==null){
           SenLogger.e("SanObject", "playiconViewShowOrHide Failed : placementId is NULL");
           return;
        }
        if(rootContainer==null){
           SenLogger.e("SanObject", "playiconViewShowOrHide Failed : rootContainer is NULL");
           return;
        }

        mainHandler.post(new Runnable() {
           @Override
           public void run() {
              // Children are scanned from last to first, and every child tagged with the placement
              // id is handled.
              for (int i = rootContainer.getChildCount() - 1; i >= 0; i--) {
                 View child = rootContainer.getChildAt(i);
                 if (TextUtils.equals((String) child.getTag(), placementId)) {
                    // The matched child is cast to FrameLayout, which holds for containers added
                    // by displayPlayIconAd.
                    FrameLayout container = (FrameLayout) rootContainer.getChildAt(i);
                    int childCount = container.getChildCount();
                    SenLogger.e("SanObject", "   playicon childCount " + childCount);


                    // An empty container is left as it is.
                    if (childCount - 1 >= 0) {
                       // The timer's own paused state decides the branch, not the visibility of
                       // the container.
                       if (hide && playIconTimers != null && playIconTimers.get(placementId)!=null && !playIconTimers.get(placementId).isPaused()) {
                          isPaused = true;
                          updatePlayIconTimer(placementId, 2);
                          container.setVisibility(View.GONE);
                          SenLogger.e("SanObject", "  hide playicon  ");
                       } else if (!hide && playIconTimers!= null && playIconTimers.get(placementId)!=null && playIconTimers.get(placementId).isPaused()) {
                          isPaused = false;
                          updatePlayIconTimer(placementId, 3);
                          container.setVisibility(View.VISIBLE);
                          SenLogger.e("SanObject", "  show playicon  ");
                       }
                    }
                 }
              }
           }
        });
     }catch (Exception e){
         e.printStackTrace();
     }
   }

    /** GP预加载回调 **/
    public interface ResultCallback {
        /**
         * Receives the resolved store URL and the store URL passed to jumpDirectToGp.
         */
        void onResult(String url, String appstoreUrl);
    }

    /**
     * Passed through to the HttpFunctions request helpers; this class forwards it but never calls
     * it itself.
     */
    public interface OfferCallback {
        void onSuccess(String data);

        void onFailure(String error);
    }

    // Turns the icon around its Y axis step by step, then swings it back and forth.
    private void animatePlayIcon(final PlayIconView playIconView) {
        // The sleeps run on a plain worker thread so the main thread is not blocked, and each
        // step's rotation is posted to mainHandler because views must be changed on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                // Ten steps, 27 through 36, give angles -270 to -360 about the Y axis: the last
                // quarter of a full turn, spread over about one second at 100 ms per step.
                for (int step = 27; step <= 36; step++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Each posted runnable keeps the angle of its own step.
                    final int angle = -step * 10;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playIconView.setRotationY(angle);
                            if (angle == -360) {
                                // With the default swingAngle of 20,
                                // the icon swings 20 degrees around its bottom-right corner (pivot
                                // 1.0, 1.0). A repeat count of 3 in reverse mode gives four 150 ms
                                // passes, about 600 ms.
                                RotateAnimation rotateAnimation = new RotateAnimation(0, -swingAngle,
                                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                                rotateAnimation.setDuration(150);
                                rotateAnimation.setRepeatMode(Animation.REVERSE);
                                rotateAnimation.setRepeatCount(3);
                                rotateAnimation.setFillAfter(true);
                                playIconView.startAnimation(rotateAnimation);
                                // The ObjectAnimator leaves the view's rotation property at
                                // -swingAngle after 150 ms, while the RotateAnimation above only
                                // changes how the view is drawn.
                                ObjectAnimator rotationAnim =
                                    ObjectAnimator.ofFloat(playIconView, "rotation", -swingAngle);
                                rotationAnim.setDuration(150);
                                rotationAnim.start();
                            }
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Forwards the placement and uuid to OfferManager.showPlayIconOffer.
     */
    public void dispatchAdEvent(String pid, String uuid) {
        adManager.showPlayIconOffer(pid, uuid);
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.lastEventTime = timeoutMillis;
    }

    /**
     * Removes every container tagged with the placement from rootContainer on the main thread.
     * hideFlag true adds the onPlayIconAdHided callback and the stay-time reports;
     * displayPlayIconAd passes false to clear an old icon quietly. The view, timer and
     * availability entries are dropped after the reports have read the timer.
     */
    public void hidePlayIconAd(final String placementId, final FrameLayout rootContainer, final boolean hideFlag) {
        isRunning = false;
        if (appContext == null) {
            SenLogger.e("SanObject", "hidePlayIconAd Failed : context is NULL");
            return;
        }
        if (rootContainer == null) {
            SenLogger.e("SanObject", "hidePlayIconAd Failed : rootContainer is NULL");
            return;
        }
        try {
            enabled = true;
            SenLogger.d("SanObject", "hidePlayIconAd  : rootContainer.getChildCount() " + rootContainer.getChildCount() + "");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = rootContainer.getChildCount() - 1; i >= 0; i--) {
                        if (TextUtils.equals((String) rootContainer.getChildAt(i).getTag(), placementId)) {
                            isPaused = true;
                            // Dropping the availability entry lets validatePlayIcon prepare this
                            // placement again.
                            if (adManager != null && adManager.availabilityMap != null) {
                                adManager.availabilityMap.remove(placementId);
                            }
                            if (showAnimator != null && hideAnimator != null) {
                                showAnimator.cancel();
                                hideAnimator.cancel();
                            }

                            FrameLayout frameLayout = ((FrameLayout) (rootContainer.getChildAt(i)));
                            SenLogger.d("SanObject", " frameLayout.getChildCount() == " + frameLayout.getChildCount());
                            // Every child of the container is removed, but only the view tagged
                            // with the stored kind 2 uuid is destroyed and emptied first.
                            for (int j = frameLayout.getChildCount() - 1; j >= 0; j--) {
                                if (TextUtils.equals((String) frameLayout.getChildAt(j).getTag(), AdStatStore.getUuid(appContext, 2, placementId))) {
                                    PlayIconView playIconView = (PlayIconView) frameLayout.getChildAt(j);
                                    SenLogger.d("SanObject", "playIconView == " + playIconView);
                                    playIconView.onDestroy();
                                    playIconView.setBackgroundResource(0);
                                    playIconView.removeAllViews();
                                }
                                frameLayout.removeViewAt(j);
                            }

                            SenLogger.d("SanObject", " hidePlayIconAd  : rootContainer.getChildCount() removeViewAt(i) == " + i);
                            // enabled limits the hide callback and reports to the first matching
                            // container within this call.
                            if (hideFlag && enabled) {
                                enabled = false;
                                adListener.onPlayIconAdHided(placementId);
                                // The stay time comes from the placement's timer, 0 when there is
                                // none, so this has to run before the timer is stopped and removed
                                // below.
                                AdEventTracker.getInstance(appContext).recordStayTime(placementId, AdStatStore.getUuid(appContext, 2, placementId), (playIconTimers != null && playIconTimers.get(placementId) != null && playIconTimers.get(placementId).getStayTime() != 0) ? playIconTimers.get(placementId).getStayTime() : 0);
                                // Offer and campaign ids come from readyRewardedOffers; they are
                                // empty when no ready offer exists or when the playIconView field
                                // is null.
                                trackPlayIconStay(placementId, AdStatStore.getUuid(appContext, 2, placementId),
                                        (playIconView != null && adManager != null && OfferManager.readyRewardedOffers != null &&
                                                OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getOfferid() : "",
                                        (playIconView != null && adManager != null && OfferManager.readyRewardedOffers != null &&
                                                OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid() : "",
                                        (playIconTimers != null && playIconTimers.get(placementId) != null && playIconTimers.get(placementId).getStayTime() != 0) ? playIconTimers.get(placementId).getStayTime() : 0);

                                SenLogger.d("SanObject", " offerbean " + ((adManager != null && OfferManager.readyRewardedOffers != null &&
                                        OfferManager.readyRewardedOffers.get(placementId) != null) ? OfferManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid() : "") + "   hidePlayIconAd  : hideFlag == " + hideFlag + " uuid " + AdStatStore.getUuid(appContext, 2, placementId) + " stay_time " + ((playIconTimers != null && playIconTimers.get(placementId) != null && playIconTimers.get(placementId).getStayTime() != 0) ? playIconTimers.get(placementId).getStayTime() : 0));
                            }

                            // Code 4 stops the timer while it is still in the map, since
                            // updatePlayIconTimer ignores placements without a view and timer.
                            updatePlayIconTimer(placementId, 4);
                            if (playIconViews != null) {
                                playIconViews.remove(placementId);
                            }
                            if (playIconTimers != null) {
                                playIconTimers.remove(placementId);
                            }
                            // The container goes last, after its children and the map entries, and
                            // removal by index is safe because the scan runs backwards.
                            rootContainer.removeViewAt(i);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Errors, including a null adManager, count as unavailable rather than reaching the caller.
     */
    public boolean isRewardedAdAvailable(String placementId, int triggerType) {
        boolean available = false;
        try {
            available = adManager.isRewardedAdAvailable(placementId, appContext, triggerType);
            SenLogger.e("SanObject", "isRewardedAdAvailable():" + available + " code: " + triggerType);
        } catch (Throwable e) {
            SenLogger.e("SanObject", "isRewardedAdAvailable()", e);
            available = false;
        }
        return available;
    }

    /**
     * Uses the kind 2 uuid saved by validatePlayIcon, so the check matches the prepared offer.
     */
    public boolean isPlayIconOfferAvailable(String placementId, int triggerType) {
        boolean available = false;
        try {
            String uuid = AdStatStore.getUuid(appContext, 2, placementId);
            available = adManager.isPlayIconOfferAvailable(placementId, uuid, triggerType);
            SenLogger.e("SanObject", "isPlayIconOfferAvailable():" + available + " code: " + triggerType);
        } catch (Throwable e) {
            SenLogger.e("SanObject", "isPlayIconOfferAvailable()", e);
            available = false;
        }
        return available;
    }

    public boolean isOfferWallAvailable(String placementId, int triggerType) {
        boolean available = false;
        try {
            // Offer wall placements use uuid kind 1, the same key that showAdWall saves.
            String uuid = AdStatStore.getUuid(appContext, 1, placementId);
            available = adManager.isOfferWallAvailable(placementId, uuid, triggerType);
            SenLogger.e("Available", "isOfferWallAvailable():" + available + " code: " + triggerType);
        } catch (Throwable e) {
            SenLogger.e("Available", "isOfferWallAvailable()", e);
            available = false;
        }
        return available;
    }


    /**
     * A null listener is passed through to adListener, unlike setConfigInitializerListener.
     */
    public void setRewardedAdListener(RewardedAdListener listener) {
        if (listener == null) {
            SenLogger.d("SanObject", "setRewardedAdListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setRewardedAdListener(RVListener)");
        }
        adListener.setRewardedAdListener(listener);
    }

    /**
     * Null is passed through, which has the same effect as removePlayIconListener.
     */
    public void setPlayIconAdListener(PlayIconAdListener listener) {
        if (listener == null) {
            SenLogger.d("SanObject", "setPlayIconOfferListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setPlayIconOfferListener(RVListener)");
        }
        adListener.setPlayIconAdListener(listener);
    }

    public void setBgameAdListener(BgameAdListener listener) {
        if (listener == null) {
            SenLogger.d("SanObject", "setBgameAdListener(RVListener:null)");
        } else {
            SenLogger.d("SanObject", "setBgameAdListener(RVListener)");
        }
        adListener.setBgameAdListener(listener);
    }

    /**
     * A null listener is ignored, so this setter cannot clear the config listener.
     */
    public void setConfigInitializerListener(ConfigInitializerListener listener) {
        if (listener == null) {
            SenLogger.d("SanObject", "setConfigInitializerListener(ConfigListener:null)");
            return;
        }
        SenLogger.d("SanObject", "setConfigInitializerListener(ConfigListener)");
        adListener.setConfigInitializerListener(listener);
    }



    /**
     * True once loadConfig has stored a config with settings; most prepare and show calls use this
     * as their readiness test.
     */
    public boolean isInitialized() {
        return config != null && config.getSettings() != null;
    }


    public boolean isSwitchOn() {
        // The switch state is held in the switchOn field.
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    /**
     * Delegates the device support check to ConfigChecker.
     */
    public boolean isSdkSupported(Context context) {
        ConfigChecker configChecker = ConfigChecker.getInstance();
        return configChecker.isSupported(context);
    }

    /**
     * Linear search of the config's placements by id. An unknown id or missing config gives null;
     * a switched-off placement is still returned and only logged, so callers check isOnSwitch
     * themselves. No capping check is made, unlike findAvailablePlacement.
     */
    public AdPlacement findPlacement(String pid) {
        AdPlacement placement = null;
        if (config != null && config.getPidConfigs() != null) {
            for (int i = 0; i < config.getPidConfigs().size(); i++) {
                if (config.getPidConfigs().get(i) != null && TextUtils.equals(config.getPidConfigs().get(i).getPlacementId(), pid)) {
                    placement = config.getPidConfigs().get(i);
                    break;
                }
            }
            if (placement == null) {
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement.");
                return null;
            } else if (!placement.isOnSwitch()) {
                SenLogger.d("SanObject", "Placement is not on switch");
            }
            return placement;
        }
        return null;
    }

    /**
     * Same search as findPlacement, then CappingManager decides: a placement capped per count or
     * per pace gives null, so callers treat capping like an unknown id. Switched-off placements go
     * through the capping check too.
     */
    public AdPlacement findAvailablePlacement(String pid) {
        AdPlacement placement = null;
        if (config != null && config.getPidConfigs() != null) {
            for (int i = 0; i < config.getPidConfigs().size(); i++) {
                if (config.getPidConfigs().get(i) != null && TextUtils.equals(config.getPidConfigs().get(i).getPlacementId(), pid)) {
                    placement = config.getPidConfigs().get(i);
                    break;
                }
            }
            if (placement == null) {
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement.");
                return null;
            } else if (!placement.isOnSwitch()) {
                SenLogger.d("SanObject", "Placement is not on switch");
            }
            CappingManager.CappingResult result = CappingManager.getCappingResult(appContext, placement);
            // getCappingMessage returns null for any other result, and TextUtils.isEmpty treats
            // null as empty, so uncapped placements pass.
            String cappedMessage = getCappingMessage(placement.getPlacementId(), result);
            SenLogger.e("cappedMessage", "cappedMessage: " + cappedMessage);
            if (!TextUtils.isEmpty(cappedMessage)) {
                return null;
            }
            return placement;
        }
        return null;
    }

    /**
     * Linear search by animation type. The first match wins, and the result is null when nothing
     * matches or no config is loaded.
     */
    public AppWallCoin findOfferById(int animationType) {
        AppWallCoin coin = null;
        if (config != null && config.getAppWallCoins() != null)
            for (int i = 0; i < config.getAppWallCoins().size(); i++)
                if (config.getAppWallCoins().get(i) != null && config.getAppWallCoins().get(i).getAnimationType() == animationType) {
                    coin = config.getAppWallCoins().get(i);
                    break;
                }
        return coin;
    }

    /**
     * Shows an ad wall after these checks in order: init, offer-wall availability, the expiry
     * stored for the placement, then a valid, switched-on, uncapped placement. Every failure
     * except the availability one is tracked with code 4.
     */
    public void showAdWall(String pid) {
        String message = "showAdWall(" + pid + ")";
        SenLogger.v("SanObject", message);
        try {
            // Reuses the kind 1 uuid that validateOffer saved, or a new one, and saves it back so
            // the wall reports share it.
            String storedUuid = AdStatStore.getUuid(appContext, 1, pid);
            if (storedUuid != null && !TextUtils.isEmpty(storedUuid)) {
                currentUuid = storedUuid;
            } else {
                currentUuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
            }
            if (appContext != null) {
                AdStatStore.saveUuid(appContext, 1, pid, currentUuid);
            }
            AdEventTracker.getInstance(appContext).trackShowRequest(pid, currentUuid);

            if (!isInitialized()) {
                AdEventTracker.getInstance(appContext).trackShowFailed(pid, currentUuid, 4);
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called before the Offerwall ad unit initialization completed successfully", "Offerwall"));
                return;
            }

            if (adManager != null && !adManager.isOfferWallAvailable(pid, currentUuid, 0)) {
                adListener.onAdWallShowFailed(pid, AdErrors.notAvailable(" Ad WAll "));
                SenLogger.e("SanObject", "placementId " + pid + " isOfferWallAvailable is false ");
                return;
            }

            // The value kept by setTimestamp acts as an expiry: a placement never stamped reads 0,
            // which is always before now, so the wall is refused until setTimestamp stores a
            // future time.
            if (getInstance().getTimestamp(pid) < System.currentTimeMillis()) {
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called over timer out", "Offerwall"));
                AdEventTracker.getInstance(appContext).trackShowFailed(pid, currentUuid, 4);
                SenLogger.e("SanObject", "placementId " + pid + " is Time Over! ");
                return;
            }

            AdPlacement placement = findAvailablePlacement(pid);
            if (placement == null || !placement.isOnSwitch()) {
                adListener.onAdWallShowFailed(pid, AdErrors.buildError("Placement is not valid, please make sure you are using the right placements, using the default placement..", "Offerwall"));
                AdEventTracker.getInstance(appContext).trackShowFailed(pid, currentUuid, 4);
                SenLogger.e("SanObject", "Placement is not valid, please make sure you are using the right placements, using the default placement..");
                return;
            }
            // The placement's wall type and the uuid go to OfferManager.showAdWall.
            adManager.showAdWall(pid, placement.getAppWallType(), currentUuid);
        } catch (Exception e) {
            SenLogger.e("SanObject", message, e);
            adListener.onAdWallShowFailed(pid, AdErrors.buildError("showAdWall can't be called before the Offerwall ad unit initialization completed successfully", "Offerwall"));
        }
    }


    /**
     * Builds an event from the SdkParams JSON plus uuid, placement and current time, and stores it
     * through saveEvent.
     */
    public void trackEvent(String placementId, String currentUuid, String eventName, int eventId, String flag, String reason, int requestNum, int offerCount) {
        try {
            // An "isavailable" event with requestNum 0 is dropped; any other event name is always
            // stored.
            if ("isavailable".equals(eventName)) {
                if (requestNum == 0) {
                    return;
                }
            }
            SenLogger.d("SanObject", "event_name: " + eventName + " event_id " + eventId);
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", currentUuid);
            eventJson.put("placement_id", placementId);
            eventJson.put("time_stamp", System.currentTimeMillis());
            // reason and code are added only when flag is non-null, code only when requestNum is
            // not -1, and "co" only when offerCount is not -1.
            if (flag != null) {
                eventJson.put("flag", flag);
                eventJson.put("reason", reason);
                if (requestNum != -1) {
                    eventJson.put("code", requestNum);
                }
            }
            if (offerCount != -1) {
                eventJson.put("co", offerCount);
            }
            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the event on a new thread while holding eventLock; saveEvent then starts its own
     * thread, which waits for the lock until this one releases it. isStore becomes is_store, which
     * the click paths set to 1 for a market URL and 0 otherwise.
     */
    public void trackEventAsync(final String placementId, final String uuid, final String eventName, final int eventId, final String offerId, final String campaignId, final String sessionId, final int isStore) {
        new Thread() {
            @Override
            public void run() {
                synchronized (eventLock) {
                    try {
                        SenLogger.d("SanObject", "event_name: " + eventName + " event_id " + eventId);
                        JSONObject eventJson = SdkParams.getInstance().toJson();
                        eventJson.put("uuid", uuid);
                        eventJson.put("placement_id", placementId);
                        eventJson.put("offer_id", offerId);
                        eventJson.put("campaign_id", campaignId);
                        eventJson.put("session_id", sessionId);
                        eventJson.put("is_store", isStore);

                        EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
                        saveEvent(placementId, eventData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Stores a caller-built JSON event on a new thread without adding any of the common fields.
     */
    public void trackRawEvent(final JSONObject eventJson, final String placementId, final int eventId, final String eventName) {
        new Thread() {
            @Override
            public void run() {
                try {
                    EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
                    saveEvent(placementId, eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * Event 7, "playiconstay", with the offer ids and the time the icon stayed as measured by its
     * timer.
     */
    public void trackPlayIconStay(String placementId, String currentUuid, String offerId, String campaignId, long stayTime) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", currentUuid);
            eventJson.put("placement_id", placementId);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            eventJson.put("playicon_stay_time", stayTime);

            EventAnalyzeData eventData = new EventAnalyzeData("playiconstay", 7, eventJson);

            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Event 9, "switchback", saved with a null placement; flag true means the app went to the
     * background and false that it came back.
     */
    public void trackSwitchBack(boolean flag, long eventTime, String sessionId) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("flag", flag);
            eventJson.put("event_time", eventTime);
            if (!TextUtils.isEmpty(sessionId)) {
                eventJson.put("session_id", sessionId);
            }
            EventAnalyzeData eventData = new EventAnalyzeData("switchback", 9, eventJson);

            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 14, "closenobonus". The stayTime argument is sent as "video_type", and the lead-video
     * and scene fields come from adModel, so a null adModel ends in the catch without saving
     * anything.
     */
    public void trackCloseNoBonus(String placementId, String currentUuid, String offerId, String campaignId, String sessionId, int stayTime, AdModel adModel) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("placement_id", placementId);
            eventJson.put("uuid", currentUuid);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            if (!TextUtils.isEmpty(sessionId)) {
                eventJson.put("session_id", sessionId);
            }
            eventJson.put("broadcast_time", adModel.getBroadcastTime());
            eventJson.put("video_type", stayTime);
            eventJson.put("leadvideo_flag", adModel.getLeadVideoFlag());
            eventJson.put("lead_is_ol", adModel.getLeadIsOl());
            eventJson.put("leadvideo_result", adModel.getLeadVideoResult());
            eventJson.put("is_ol", adModel.getIsOl());
            eventJson.put("flag", adModel.getFlag());
            eventJson.put("scenes", adModel.getScenes());
            eventJson.put("viewed_cnt", adModel.getViewedCount());
            eventJson.put("slide_cnt", adModel.getSlideCount());
            eventJson.put("recover_reason", adModel.getRecoverReason());
            // The preload flag is sent as 1 or 0.
            boolean isPreLoad = AdStatStore.getBoolean(appContext, "isPreLoad", false);
            eventJson.put("ige_preload_status", isPreLoad ? 1 : 0);
            eventJson.put("lead_cont_result", adModel.getLeadContentResult());
            EventAnalyzeData eventData = new EventAnalyzeData("closenobonus", 14, eventJson);

            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Event 15, "endcardrender": the closenobonus fields plus end_imp, is_end and an optional
     * reason; stayTime is again sent as video_type.
     */
    public void trackEndCardRender(String placementId, String currentUuid, String offerId, String campaignId, String sessionId, String endImp, String reason, int isEnd, int stayTime, AdModel adModel) {
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("placement_id", placementId);
            eventJson.put("uuid", currentUuid);
            eventJson.put("offer_id", offerId);
            eventJson.put("campaign_id", campaignId);
            if (!TextUtils.isEmpty(sessionId)) {
                eventJson.put("session_id", sessionId);
            }
            eventJson.put("end_imp", endImp);
            if (!TextUtils.isEmpty(reason)) {
                eventJson.put("reason", reason);
            }
            eventJson.put("is_end", isEnd);
            eventJson.put("video_type", stayTime);
            eventJson.put("leadvideo_flag", adModel.getLeadVideoFlag());
            eventJson.put("lead_is_ol", adModel.getLeadIsOl());
            eventJson.put("leadvideo_result", adModel.getLeadVideoResult());
            eventJson.put("is_ol", adModel.getIsOl());
            eventJson.put("flag", adModel.getFlag());
            eventJson.put("scenes", adModel.getScenes());
            eventJson.put("viewed_cnt", adModel.getViewedCount());
            eventJson.put("slide_cnt", adModel.getSlideCount());
            eventJson.put("recover_reason", adModel.getRecoverReason());
            boolean isPreLoad = AdStatStore.getBoolean(appContext, "isPreLoad", false);
            eventJson.put("ige_preload_status", isPreLoad ? 1 : 0);
            eventJson.put("lead_cont_result", adModel.getLeadContentResult());
            EventAnalyzeData eventData = new EventAnalyzeData("endcardrender", 15, eventJson);

            saveEvent(null, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Generic event with uuid and placement; offer and campaign ids are added only for a non-null
     * offer.
     */
    public void trackAdEvent(String placementId, String uuid, Offer offer, String eventName, int eventId) {
        SenLogger.d("SanObject", "event_id: " + eventName + " event_id " + eventId);
        try {
            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", uuid);
            eventJson.put("placement_id", placementId);
            if (offer != null) {
                eventJson.put("offer_id", offer.getOfferid());
                eventJson.put("campaign_id", offer.getCampaignid());
            }

            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);
            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lead-video event; a null offer sends nothing.
     */
    public void trackAdHeadVideo(Context context, Offer offer, String placementId, String uuid, String eventName, int eventId, String trackType, String trackEndType, boolean isOl) {
        if (offer == null) {
            return;
        }
        try {
            SenLogger.d("ListenersWrapper", "showAdHeadVideoEventResponseJson" + " uuid= " + uuid);

            JSONObject eventJson = SdkParams.getInstance().toJson();
            eventJson.put("uuid", uuid);
            eventJson.put("placement_id", placementId);
            eventJson.put("session_id", offer.getNewSessionId());
            eventJson.put("reqid", offer.getReq_id());
            eventJson.put("flag", trackType);
            eventJson.put("first_frame", trackEndType);
            eventJson.put("currentTime", "" + System.currentTimeMillis());
            // isOl true sends "0" for both is_ol and lead_is_ol, and false sends "-1".
            String isOlStr = "-1";
            if (isOl) {
                isOlStr = "0";
            }
            eventJson.put("is_ol", isOlStr);
            eventJson.put("lead_is_ol", isOlStr);
            eventJson.put("leadvideo_flag", offer.getIge_leadvideo_flag());
            eventJson.put("offer_id", offer.getOfferid());
            eventJson.put("campaign_id", offer.getCampaignid());

            EventAnalyzeData eventData = new EventAnalyzeData(eventName, eventId, eventJson);

            saveEvent(placementId, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HashMap<String, Long> timestamps = new HashMap<>();





    /**
     * 上报广告展示事件
     *
     */
    public void saveAdShowEvent(Context context, Offer offer, String placementId, String uuid, String eventName, int eventId) {

        SenLogger.d("Available", "tsdata showAdEventResponseJson event_id: " + eventName + " event_id " + eventId);

        // The DeviceInfo.pstMap values are joined with a trailing comma in the map's iteration
        // order, so values a and b give "a,b,".
        StringBuffer stringBuffer = new StringBuffer();
        Set<Map.Entry<String, String>> entries = DeviceInfo.pstMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            SenLogger.d("SanObject", " pst  " + entry.getValue());
            stringBuffer.append(entry.getValue()).append(",");
        }
        String pstStr = stringBuffer.toString();

        try {
            JSONObject jsonObject = SdkParams.getInstance().toJson();

            jsonObject.put("uuid", uuid);
            jsonObject.put("placement_id", placementId);
            // offer is dereferenced here, so a null offer ends in the catch and no event is saved.
            jsonObject.put("session_id", offer.getNewSessionId());
            jsonObject.put("reqid", offer.getReq_id());
            // ss comes from SdkPreferences with 0 as its default.
            int ss = SdkPreferences.getInt(context, "ss", 0);
            jsonObject.put("ss", ss);

            jsonObject.put(DeviceInfo.pstKey, pstStr);

            //添加IgeClientTime

            if (WebViewHelper.clientInfo != null) {
                // When WebViewHelper has client timing, its click, view, WebView creation, H5 load
                // and web SDK init and start times are added under short keys.
                IgeClientInfo info = WebViewHelper.clientInfo;
                jsonObject.put("clk_t", info.getClick_offer());
                jsonObject.put("view_appear_t", info.getView_appear());
                jsonObject.put("crt_w_t", info.getCreate_webview());
                jsonObject.put("lh5_bt", info.getLoad_h51_begin());
                jsonObject.put("lh5_et", info.getLoad_h51_end());
                jsonObject.put("init_w_bt", info.getInit_websdk_begin());
                jsonObject.put("init_w_et", info.getInit_websdk_end());
                jsonObject.put("init_w_flag", info.getInit_websdk_called());
                jsonObject.put("start_bt", info.getStart_websdk_begin());
                jsonObject.put("start_et", info.getStart_websdk_end());
                jsonObject.put("start_flag", info.getStart_websdk_called());
            }

            SenLogger.d("Available", "tsdata showAdEventResponseJson jsonObject: " + jsonObject.toString());


            EventAnalyzeData data = new EventAnalyzeData(eventName, eventId, jsonObject);
            saveEvent(placementId, data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad show as an analytics event; the name used by the H5 bridges for
     * saveAdShowEvent.
     */



    public void setAdWallListener(AdWallListener owListener) {
        // A null listener is passed through, which clears the ad wall listener like
        // removeAdWallListener.
        if (owListener == null) {
            SenLogger.d("SanObject", "setAdWallListener(OWListener:" + "null" + ")");
        } else {
            SenLogger.d("SanObject", "setAdWallListener(OWListener)");
        }

        this.adListener.setAdWallListener(owListener);

    }



    //****************************************************************connect******************************************************************

    public AdConfig loadConfig(Context context, String placementId, OfferCallback callback) {
        // The whole load, network request included, runs under lock, so concurrent callers wait
        // and then take the early return below.
        synchronized (lock) {
            if (this.config != null) {
                // Once a config is stored, callers get a new AdConfig built from it instead of the
                // stored object.
                return new AdConfig(this.config);
            }

            AdConfig config = null;

            // The expiry is looked up by the "token" in SdkParams, while the write below keys by
            // the appKey field; realInit puts the same validated key in both.
            long cachedConfigurationExpireAt = AdStatStore.getConfigExpireTime(context, SdkParams.getInstance().get("token"));

            // Past the expiry a fresh config is pulled; within it config stays null here, so the
            // cached copy is loaded below.
            if (System.currentTimeMillis() > cachedConfigurationExpireAt) {
                SenLogger.d("SanObject", "Config is over time, request new from server");

                long requestStartTime = System.currentTimeMillis();
                config = pullServerConfig(context,placementId,callback);
                //判断是否开启广告逻辑
                if (config != null && config.getSettings() != null && !TextUtils.equals(config.getSettings().getTSwitchType(), "1")) {//关闭
                    SenLogger.d("SanObject", "" + config.getSettings().getTSwitchType() + " ==  T_switch_type  is  close  connectAndGetServerConfigResponse  ");//======关闭
                    // A switch type other than "1" turns the switch off and skips the event
                    // posting, the cache write and the device-info post.
                    setSwitchOn(false);
                } else if (config != null) {//开启
                    SenLogger.d("SanObject", "" + config.getSettings().getTSwitchType() + " ==  T_switch_type  is  true connectAndGetServerConfigResponse ");//======开启
                    setSwitchOn(true);
                    // Events pending from earlier are posted and the pending mark reset before the
                    // tracker starts.
                    if (AdStatStore.hasPendingEvents(appContext)) {
                        /********sen event analytics post**********/
                        AdEventTracker.getInstance(appContext).postEvents();
                        AdStatStore.resetPendingEvents(appContext);
                    }
                    AdEventTracker.getInstance(appContext).start();

                    long cost = System.currentTimeMillis() - requestStartTime;
                    SenLogger.d("SanObject", "xxxxxx step 1.1 getConfig cost=" + cost);

                    if (config != null && config.getSettings() != null && TextUtils.equals(config.getSettings().getTSwitchType(), "1")) {
                        // The raw config is cached and its expiry set getConfigPred hours ahead:
                        // with 24, that is 24 * 3600000 = 86400000 ms after now.
                        AdStatStore.saveConfigCache(context, appKey, config.toString());
                        AdStatStore.setConfigExpireTime(context, appKey, System.currentTimeMillis() + config.getSettings().getConfigPred() * 60L * 60L * 1000L);
                    }

                    //GDPR未退出且初始化开关打开时上传设备信息
                    SenLogger.e("SanObject", "connectAndPostDeviceInfo isGDPROpen: " + gdprOpen);

                    // Device info is posted only with GDPR not open, the report switch on and the
                    // switch type "1".
                    if (isGdprOpen() || config == null || config.getSettings() == null || !config.getSettings().isReportDataSwitch() || !TextUtils.equals(config.getSettings().getTSwitchType(), "1")) {
                        SenLogger.d("SanObject", "Gdpr is false or Init switch is off , don't post device info");
                    }else{
                        postDeviceInfo(context,placementId);
                    }

                }
            } else {
                SenLogger.d("SanObject", "Config is in valid time, use local config");//使用本地缓存配置
            }

            // A failed or invalid pull and an unexpired cache both end here and read the cached
            // config.
            if (config == null || !config.isValid()) {
                SenLogger.d("SanObject", "Config Request Failed, use local config");//使用本地配置
                config = loadCachedConfig(context, this.appKey, placementId);
            }

            if (config != null) {
                // Only a non-null config replaces the field; the switch is set again from it,
                // which covers the cached path as well.
                this.config = config;
                setSwitchOn(TextUtils.equals(config.getSettings().getTSwitchType(), "1"));

                // checkIge runs inside the lock with its own network request and then stores its
                // SdkInfo in this config.
                checkIge(context,placementId,config.getSettings().getUaPattern());
            }

            // Marked even when no config could be loaded.
            RewardedVideoEventsManager.getInstance().setHasServerResponse(true);

            return config;
        }
    }

    /**
     * Builds a config from the cached response for appKey. Nothing is returned when the cache is
     * empty or appKey differs from the stored key, and a cached response that fails to parse is
     * cleared so the next load does not retry it.
     */
    private AdConfig loadCachedConfig(Context context, String appKey, String placementId) {
        String serverResponseString = AdStatStore.getConfigCache(context, appKey);

        if (TextUtils.isEmpty(serverResponseString)) {
            SenLogger.d("SanObject", "ServerConfig From Cache result :" + "serverResponseString is NULL");//服务器返回数据失败
            return null;
        }

        AdConfig config = null;
        if (TextUtils.equals(getAppKey(), appKey)) {//相等；兼容app更换appkey
            try {
                config = new AdConfig(context, appKey, placementId, serverResponseString);
            } catch (Exception e) {
                AdStatStore.saveConfigCache(context, appKey, "");
                e.printStackTrace();
            }
            SenLogger.e("SanObject", AdErrors.buildError(appKey, placementId).toString());
        }

        return config;
    }

    /**样式初始化数据信息
     */
    public HashMap<String, OfferBundle> loadOfferStyles(ArrayList<String> placementIds) {
        // Runs under lock, the network request included, so it cannot overlap a config load.
        synchronized (lock) {

            // Styles are fetched at most once. A null result leaves wallStyles null, so the next
            // call tries again.
            if (this.wallStyles != null) {
                return this.wallStyles;
            }
            HashMap<String, OfferBundle> styles = null;
            // A null result falls back to the cache. An empty list is not null and becomes an
            // empty map, which is stored and stops further fetches.
            List<OfferBundle> offerStyles = requestOfferStyles(appContext, placementIds, null);

            if (offerStyles == null) {
                SenLogger.d("SanObject", "Error from getOfferwallStyle, load style from cache");
                offerStyles = loadCachedOfferStyles(appContext, this.appKey);
            }

            if (offerStyles != null) {
                styles = new HashMap<>();
                // Styles are keyed by placement id, so a later entry with the same id replaces an
                // earlier one.
                for (OfferBundle style : offerStyles) {
                    styles.put(style.getPlacementId(), style);
                }

                this.wallStyles = styles;
            }


            return styles;
        }
    }

    public OfferBundle getOfferStyle(String placementId) {
        if (this.wallStyles != null) {
            return this.wallStyles.get(placementId);
        }
        return null;
    }

    /**
     * Parses the cached styles only when appKey matches the stored key; a parse error clears that
     * cache.
     */
    private List<OfferBundle> loadCachedOfferStyles(Context context, String appKey) {
        String cachedStyles = AdStatStore.getOfferStylesCache(context, appKey);

        if (TextUtils.isEmpty(cachedStyles)) {
            SenLogger.d("SanObject", "OfferStyles From Cache result :" + "OfferStylesString is NULL");
            return null;
        }

        List<OfferBundle> styles = null;
        if (TextUtils.equals(getAppKey(), appKey)) {//相等；兼容app更换appkey
            try {
                // parseOffers writes a response with state "1" back to the style cache, so a good
                // cached copy is written again on each read.
                styles = parseOffers(cachedStyles);
            } catch (Exception e) {
                AdStatStore.saveOfferStylesCache(context, appKey, "");
                e.printStackTrace();
            }

        }

        return styles;
    }

    /**
     * Returns the stored init offers when any exist; otherwise requests them with the impression
     * frequency from the settings, which requires config to be loaded, and keeps the result only
     * if it is non-empty.
     */
    public List<Offer> getInitOffers(Context context, OfferCallback callback) {
        synchronized (lock) {
            if (initOffers != null && initOffers.size() > 0) {//有数据
                SenLogger.e("SanObject", "mInitOffers is not null , no need to connect init offer");
                return initOffers;
            }
            List<Offer> list = requestInitOffers(context, config.getSettings().getImpressionFrequency(),callback);
            if (list != null && list.size() > 0) {//正常返回数据
                initOffers = list;
            }

            // A failed or empty response returns the previous value, which may be null.
            return initOffers;
        }
    }

    /**
     * Holds lock while requesting the recover list, so it cannot overlap a config or style load.
     */
    protected List<Offer> recoverOffers(Context context, String placementId,OfferCallback callback) {
        synchronized (lock) {
            List<Offer> offers = requestRecoverOffers(context, placementId,callback);
            if (offers != null) {
                offers.size();
            }
            return offers;
        }
    }

    /**
     * Holds lock while requesting the wall offers; the caller gets the parsed list or null.
     */
    protected List<Offer> checkOffers(Context context, String placementId,OfferCallback callback) {
        synchronized (lock) {
            List<Offer> offers = requestCheckOffers(context, placementId,callback);
            if (offers != null) {
                offers.size();
            }
            return offers;
        }
    }

    /**
     * Fetches the best offer under lock; isButton is passed on as requestFrom, which picks the
     * uuid kind and the timing event in requestBestOffer.
     */
    protected Offer getOffer(Context context, String placementId, int isButton, OfferCallback callback) {
        synchronized (lock) {
            return requestBestOffer(context, placementId, isButton, callback);
        }
    }

    /**
     * GET request for the config with the key, device ids and app details in the query string. It
     * returns null without network, on an empty response, without a "data" field, for an invalid
     * config and on any exception.
     */
    private AdConfig pullServerConfig(Context context, String placementId,OfferCallback callback) {
        if (!AdStatStore.isNetworkAvailable(context)) {//无网络
            SenLogger.d("SanObject", "Network is not connected, don't pull ServerConfig info");
            return null;
        }

        AdConfig config = null;

        try {
            String urlString = ApiUrls.getConfigUrl(context.getPackageName(),"1.1.7.3");

            StringBuffer url = new StringBuffer();
            // Values are appended without URL encoding, exactly as SdkParams and SystemInfo return
            // them.
            url.append(urlString).append("?token=" + SdkParams.getInstance().get("token"))
                    .append("&pkg_name=" + context.getPackageName())
                    .append("&aid=" + SdkParams.getInstance().get("aid"))
                    .append("&gaid=" + SdkParams.getInstance().get("gaid"))
                    .append("&osv=" + SystemInfo.getOsVersion(context))
                    .append("&country=" + SystemInfo.getCountry())
                    .append("&language=" + SystemInfo.getLanguage())
                    .append("&sdk_san_version=1.1.7.3")
                    .append("&app_version=" + SystemInfo.getAppVersion(context, context.getPackageName()))
                    .append("&platform=Android");

            SenLogger.e("SanObject", "begin pull config");
            long startTime = System.currentTimeMillis();
            String serverResponseString = HttpFunctions.getStringFromUrl(url.toString(),callback);
            long cost = System.currentTimeMillis() - startTime;
            SenLogger.e("SanObject", "finish pull config cost=" + cost);
            if (serverResponseString == null) {
                SenLogger.e("SanObject", "ServerConfig result :" + "serverResponseString is NULL");//服务器返回数据失败/接口请求错误
                AdEventTracker.getInstance(context).trackCostTime("pullConfig_Fail",cost, "");
                return null;
            } else {
                AdEventTracker.getInstance(context).trackCostTime("pullConfig_Suc",cost, "");
            }

            // The whole response is decoded first; "data" is only checked for presence, and the
            // config is built from the full decoded text.
            String decryptedResponse = PayloadFormatter.decode(serverResponseString);

            JSONObject json = new JSONObject(decryptedResponse);
            String encryptedResponse = json.optString("data", null);
            if (TextUtils.isEmpty(encryptedResponse)) {
                SenLogger.e("SanObject", "ServerConfig result :" + "encryptedResponse is NULL");//服务器返回数据失败/接口请求错误
                return null;
            }

            // getAppKey returns the field set by realInit after validation.
            config = new AdConfig(context, getAppKey(), placementId, decryptedResponse);
            if (!config.isValid()) {
                SenLogger.e("SanObject", "ServerConfig result :" + "response is NOT VALID");//服务器返回数据失败/接口请求错误
                return null;
            }
            SenLogger.e("SanObject", "ServerConfig is OK");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return config;
    }


    /**
     * Static request for the init offers. The body holds SdkParams (or AdStatStore base params
     * when the token is missing), GDPR status, the capping report, is_open_app and sdk_res_ver;
     * the response is parsed by parseInitOffers. It returns null without network or on failure.
     */
    protected static List<Offer> requestInitOffers(Context context, int impressionFrequency, OfferCallback callback) {
        SenLogger.d("SanObject", "InitOffer begin");
        if (!AdStatStore.isNetworkAvailable(context)) {//当前网络不可用
            SenLogger.e("SanObject", "InitOffer begin failed because by Net");
            return null;
        }

        List<Offer> list = null;

        try {
            JSONObject requestJson = SdkParams.getInstance().toJson();
            // The live params lack "token" until realInit has validated the key.
            if (!requestJson.has("token")) {
                requestJson = AdStatStore.getBaseParams(context);
            }
            requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
            JSONObject cappingReport = buildCappingReport(context, impressionFrequency);
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }
            // is_open_app is 1 when the stored triggerJob flag is set, else 0.
            if (AdStatStore.getBoolean(context, "triggerJob", false)) {
                requestJson.put("is_open_app", 1);
            } else {
                requestJson.put("is_open_app", 0);
            }
            // getInstance is needed because this method is static; it requires the config's
            // settings.
            requestJson.put("sdk_res_ver", getInstance().getOfferConfig().getSettings().getSdkResVersion());

            String encodedRequest = PayloadFormatter.encode(requestJson.toString());
            SenLogger.d("SanObject", "InitOffer params=" + encodedRequest);
            long startTime = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getInitOfferUrl(), encodedRequest,callback);
            SenLogger.d("SanObject", "InitOffer responsStrn=" + responseString);
            long cost = System.currentTimeMillis() - startTime;
            if (TextUtils.isEmpty(responseString)){
                AdEventTracker.getInstance(context).trackCostTime("initOffer_Fail",cost, "");
            } else {
                AdEventTracker.getInstance(context).trackCostTime("initOffer_Suc",cost, "");
            }

            list = parseInitOffers(responseString);
            // The first non-empty init response triggers refreshOffers, and since isFirstInit is
            // static this happens once per process.
            if (isFirstInit && list != null && list.size() > 0) {
                SenManager.getInstance().refreshOffers();
                isFirstInit = false;
            }

        } catch (Exception e) {
            SenLogger.e("SanObject", "InitOffer begin failed because by Exception");
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Posts the placement ids joined with a trailing comma, so ["a","b"] gives "a,b,". It returns
     * null without network, and otherwise whatever parseOffers(String) returns.
     */
    private List<OfferBundle> requestOfferStyles(Context context, ArrayList<String> placementIds, OfferCallback callback) {
        if (!AdStatStore.isNetworkAvailable(context)) {//当前网络不可用
            return null;
        }

        List<OfferBundle> list = null;

        try {
            SenLogger.d("SanObject", "OfferWall Styles init begin");
            JSONObject jsonObject = SdkParams.getInstance().toJson();
            jsonObject.put("gdpr", AdStatStore.getGdprStatus(context));
            StringBuilder builder = new StringBuilder();
            // Each id is followed by a comma, including the last one.
            for (String placement : placementIds) {
                builder.append(placement).append(",");
            }
            jsonObject.put("placement_id", builder.toString());

            String encodedRequest = PayloadFormatter.encode(jsonObject.toString());
            SenLogger.d("SanObject", "OfferWall Styles params=" + encodedRequest);
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getWallCreativeUrl(), encodedRequest, callback);
            SenLogger.d("SanObject", "OfferWall Styles responsStrn=" + responseString);


            list = parseOffers(responseString);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Ad wall offer request. Besides the common fields it sends the wall uuid, user agent, capping
     * report, AB advertiser ids, carrier, engine state and the placement's wall type, and the
     * response goes through parseOffers, parsePidInfo and DataBaseStorage.
     */
    private List<Offer> requestCheckOffers(Context context, String placementId,OfferCallback callback) {
        if (!AdStatStore.isNetworkAvailable(context)) {//当前网络不可用
            return null;
        }

        List<Offer> list = null;
        try {
             JSONObject requestJson = SdkParams.getInstance().toJson();
             requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
             requestJson.put("placement_id", "" + placementId);
             requestJson.put("ua", "" + AdStatStore.getUserAgent(context));

            String uuid = "";

                // Kind 1 is the wall uuid saved by validateOffer and showAdWall.
                uuid = AdStatStore.getUuid(appContext, 1, placementId);

             requestJson.put("uuid", uuid);
            JSONObject cappingReport = buildCappingReport(context, config.getSettings().getImpressionFrequency());
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }
            requestJson.put("ab_app_list", getAdvertAppIds(context));


            SenLogger.d("SanObject", "supportIgeType=" + AdStatStore.getSupportIgeType(context) + ", igeAvailableNet=" + DeviceUtils.isNetworkAvailable(context) + ", IgeInitSuc=" + WebSdkManager.isReady());
            // The block code is 1 when the stored support type is 0, -1 when it is -1, 2 when the
            // engine is not ready, and -2 otherwise.
            int igeBlockCode = 0;
            int supportIgeType = AdStatStore.getSupportIgeType(context);
            DeviceUtils.isNetworkAvailable(context);
            boolean igeSdkReady = WebSdkManager.isReady();
            if (supportIgeType == 0) {
                igeBlockCode = 1;//sdk版本低于2.1.0
            } else if (supportIgeType == -1) {
                igeBlockCode = -1;//sdk的接口异常
            } else if (!igeSdkReady) {
                igeBlockCode = 2;//ige模块没有初始化成功
            } else {
                igeBlockCode = -2;//需要请求列表，即在线
            }


            String last_impression = "";
            requestJson.put("last_impression", last_impression);
            // Negative support types are sent as 0, and so is any type while WebSdkManager is not
            // ready.
            if (supportIgeType <= -1) {
                supportIgeType = 0;
            }
            requestJson.put("ige_type", WebSdkManager.isReady() ? supportIgeType : 0);
            SenLogger.d("SanObject", igeBlockCode + " app wall offer ige_type  =  " + WebSdkManager.isReady() + "------" + (!WebSdkManager.isReady() ? 0 : supportIgeType));//SDK是否集成和运行正常
            AdPlacement wallPlacement = findAvailablePlacement(placementId);
            if (wallPlacement != null) {
                requestJson.put("wall_type", wallPlacement.getAppWallType());
            }

            requestJson.put("carrier", DeviceUtils.getCarrier(context));//运营商添加参数
            // The code is sent unless it is -2, the case where the type is neither 0 nor -1 and
            // the engine is ready.
            if(igeBlockCode >= -1){
                requestJson.put("ige_block_code", igeBlockCode);
            }
            requestJson.put("sdk_res_ver", getInstance().getOfferConfig().getSettings().getSdkResVersion());

            String paramsJson = requestJson.toString();
            SenLogger.d("SanObject", "checkOffer paramsJson=" + paramsJson);
            String encodedParams = PayloadFormatter.encode(paramsJson);
            SenLogger.d("SanObject", "checkOffer params=" + encodedParams);
            long pushBegin = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getOfferUrl(), encodedParams,callback);
            long cost = System.currentTimeMillis() - pushBegin;
            // Counts this request toward the one-time DAU event before parsing.
            trackOfferCount(context);
            list = parseOffers(context, placementId, responseString);
            boolean isTrack = true;
            // Timing is tracked only when the report switch is on, and it defaults to on when
            // settings are missing.
            if (getInstance() != null && getInstance().getOfferConfig() != null && getInstance().getOfferConfig().getSettings() != null) {
                isTrack = getInstance().getOfferConfig().getSettings().isReportDataSwitch();
            }
            if (TextUtils.isEmpty(responseString)){
                if (isTrack) {
                    AdEventTracker.getInstance(context).trackEmptyOfferTime(placementId, cost);
                }
            } else {
                if (isTrack) {
                    AdEventTracker.getInstance(context).trackOfferTime(placementId, cost);
                }
            }

            // parsePidInfo may set an over-cap stamp for this placement in CappingManager, which
            // findAvailablePlacement reads on later calls.
            parsePidInfo(placementId, responseString);

            DataBaseStorage.getInstance(appContext).refreshAvailableOffers(list, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Recover-list request: like requestCheckOffers but without placement, uuid, wall type or
     * sdk_res_ver, and without the request count, timing, pid info or database refresh.
     */
    private List<Offer> requestRecoverOffers(Context context, String placementId,OfferCallback callback) {
        if (!AdStatStore.isNetworkAvailable(context)) {//当前网络不可用
            return null;
        }

        List<Offer> list = null;
        try {

            JSONObject requestJson = SdkParams.getInstance().toJson();
            requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
            requestJson.put("ua", "" + AdStatStore.getUserAgent(context));

            JSONObject cappingReport = buildCappingReport(context, config.getSettings().getImpressionFrequency());
            Iterator<String> iter = cappingReport.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                requestJson.put(key, cappingReport.get(key));
            }

            requestJson.put("ab_app_list", getAdvertAppIds(context));

            SenLogger.d("SanObject", " recover supportIgeType=" + AdStatStore.getSupportIgeType(context) + ", igeAvailableNet=" + DeviceUtils.isNetworkAvailable(context) + ", IgeInitSuc=" + WebSdkManager.isReady());
            int igeBlockCode = 0;
            int supportIgeType = AdStatStore.getSupportIgeType(context);
            DeviceUtils.isNetworkAvailable(context);
            boolean igeSdkReady = WebSdkManager.isReady();
            if (supportIgeType == 0) {
                igeBlockCode = 1;//sdk版本低于2.1.0
            } else if (supportIgeType == -1) {
                igeBlockCode = -1;//sdk的接口异常
            } else if (!igeSdkReady) {
                igeBlockCode = 2;//ige模块没有初始化成功
            } else {
                igeBlockCode = -2;//需要请求列表，即在线
            }

            String last_impression = "";
            requestJson.put("last_impression", last_impression);
            if (supportIgeType <= -1) {
                supportIgeType = 0;
            }
            requestJson.put("ige_type", WebSdkManager.isReady() ? supportIgeType : 0);
            SenLogger.d("SanObject", igeBlockCode + " recover app wall offer ige_type  =  " + WebSdkManager.isReady() + "------" + (!WebSdkManager.isReady() ? 0 : supportIgeType));//SDK是否集成和运行正常

            requestJson.put("carrier", DeviceUtils.getCarrier(context));//运营商添加参数
            if(igeBlockCode >= -1){
                requestJson.put("ige_block_code", igeBlockCode);
            }

            String paramsJson = requestJson.toString();
            SenLogger.d("SanObject", " recoverlist checkOffer paramsJson=" + paramsJson);
            String encodedParams = PayloadFormatter.encode(paramsJson);
            SenLogger.d("SanObject", "  recoverlist checkOffer params=" + encodedParams);
            long pushBegin = System.currentTimeMillis();
            String responseString = HttpFunctions.postJsonDecrypted(ApiUrls.getRecoverUrl(), encodedParams,callback);
            long cost = System.currentTimeMillis() - pushBegin;

            list = parseOffers(context, placementId, responseString);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }



    /**
     * 上传设备信息方法
     *
     */
    private void postDeviceInfo(final Context context, String placementId) {
        // Posts chipset ABIs, RAM and ROM with the common fields on a new thread; the result is
        // only logged.
        Thread postDeviceInfoThread = new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = SdkParams.getInstance().toJson();
                    jsonObject.put("gdpr", AdStatStore.getGdprStatus(context));
                    // 添加"chipset",如果手机不支持abis,不支持此功能.
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (Build.SUPPORTED_ABIS != null) {
                            jsonObject.put("chipset", new JSONArray(Build.SUPPORTED_ABIS));
                        } else {
                            jsonObject.put("chipset", "");
                        }

                    } else {
                        jsonObject.put("chipset", "");
                    }
                    jsonObject.put("ram", DeviceEnvironment.getRam(context));
                    jsonObject.put("rom", DeviceEnvironment.getRom());
                    String paramsJson = jsonObject.toString();
                    SenLogger.d("SanObject", "connectAndPostDeviceInfo params=" + paramsJson);
                    String encodedParams = PayloadFormatter.encode(paramsJson);
                    SenLogger.d("SanObject", "connectAndPostDeviceInfo params=" + encodedParams);
                    String result = HttpFunctions.postJsonDecrypted(ApiUrls.getDeviceUrl(), encodedParams,null);
                    SenLogger.d("SanObject", "Post Device Info Result = " + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        postDeviceInfoThread.start();

    }

  /**
   * Runs synchronously from loadConfig. It takes the WebView version from the saved user agent,
   * adds it and H.264 support to SdkParams, posts the device details and stores the returned
   * SdkInfo in the config; the engine type is saved unless it is -1.
   */
  private void checkIge(final Context context, final String placementId, String uaPattern) {

    try {
      // Holds the start time here and is turned into the duration after the request.
      long checkTime = System.currentTimeMillis();

      // 数据上报
      JSONObject requestJson = SdkParams.getInstance().toJson();
      requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
      if(Build.VERSION.SDK_INT >= 21){
        if(Build.SUPPORTED_ABIS != null) {
          JSONArray chipset = new JSONArray(Build.SUPPORTED_ABIS);
          requestJson.put("chipset", chipset);
        }else {
          requestJson.put("chipset", "");
        }
      }else {
        requestJson.put("chipset", "");
      }
      StringBuilder userAgent = new StringBuilder();
      userAgent.append(AdStatStore.getUserAgent(context));
      String webViewVersion = "";
      // An empty stored user agent leaves the version empty.
      if (!TextUtils.isEmpty(userAgent.toString())) {
        // Takes the first match of uaPattern, then the first run of digits and dots inside it. If
        // the match is "Chrome/96.0.4664.45", the version is "96.0.4664.45". If either step finds
        // nothing, the version stays empty.
        Pattern pattern = Pattern.compile(uaPattern);
        Matcher matcher = pattern.matcher(userAgent.toString());
        if (matcher.find()) {
          String chrome = matcher.group(0);
          pattern = Pattern.compile("([0-9.]+)");
          matcher = pattern.matcher(chrome);
          if (matcher.find()) {
            webViewVersion = matcher.group(0);
          }
        }

      }
      Map<String,Object> tempData = new HashMap<>();
      tempData.put("webview_version", webViewVersion);
      // if_h264 is 1 when CodecUtils reports H.264 support, else 0.
      tempData.put("if_h264",CodecUtils.supportsH264()?1:0);
      // These values go into SdkParams before saveSdkParams so the saved copy includes them. requestJson
      // was built from SdkParams earlier, so the same values are added to it again below.
      SdkParams.getInstance().putAll(tempData);

      AdStatStore.saveSdkParams(context, SdkParams.getInstance().toJson());


      requestJson.put("webview_version", webViewVersion);
      requestJson.put("if_h264",CodecUtils.supportsH264()?1:0);
      requestJson.put("platform", "Android");
      requestJson.put("osv", SystemInfo.getOsVersion(context));
      requestJson.put("sdk_version", "1.1.7.3");

      String params = requestJson.toString();

      SenLogger.d("SanObject", "connectCheckIgeTypePostInfo params=" + params);

      String enc = PayloadFormatter.encode(params);

      String result = HttpFunctions.postJsonDecrypted(ApiUrls.getCheckFgeUrl(), enc, null);
      SenLogger.d("CheckIge", "Post checkigeType list Device Info Result = " + result);

      SdkInfo sdkInfo = parseIgeConfig(result);
      config.setSdkInfo(sdkInfo);

      int igeType = sdkInfo.getIgeType();
      SenLogger.d("CheckIge", "doIgeTypelist result=" + igeType);
      StringBuffer pst = new StringBuffer();
      // pst is built the same way as in saveAdShowEvent and sent with the timing event.
      for (Map.Entry<String, String> entry : DeviceInfo.pstMap.entrySet()) {
        pst.append(entry.getValue());
        pst.append(",");
      }

      checkTime = System.currentTimeMillis() - checkTime;
      SenLogger.d("CheckIge","checkfge costTime  " +checkTime  + " pst: "+pst.toString());
      AdEventTracker.getInstance(context).trackCostTime("checkfge",checkTime,pst.toString());
      // -1 is parseIgeConfig's default for a missing ige_type, and it leaves the stored type
      // unchanged.
      if (igeType !=-1) {
        AdStatStore.saveIgeType(context, igeType);
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts the reward with currency, offer ids and the lead-video fields from adModel on a new
   * thread, only while AdStatStore allows reporting. format picks the uuid kind and videoType is
   * sent as video_type.
   */
  private void postRewardAmount(final Context context, final String placementId, final String currencyAmount,
                                final String currencyUnit, final String campaignid, final String offerid,
                                final String sessionID, final String reqid, final boolean isIge, final int format
      , final int videoType, final OfferCallback callback , final Offer offer,final AdModel adModel) {
    if (AdStatStore.canReport(context)) {

      Thread postBonusThread = new Thread() {
        @Override
        public void run() {
          try {
            JSONObject requestJson = SdkParams.getInstance().toJson();
            requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
            // Concatenating with "" turns a null into the text "null", so the key is still sent
            // instead of being dropped.
            requestJson.put("placement_id", placementId + "");
            requestJson.put("currency_amount", currencyAmount + "");
            requestJson.put("currency_unit", currencyUnit + "");
            requestJson.put("campaignid", campaignid + "");
            requestJson.put("offerid", offerid + "");
            requestJson.put("session_id", sessionID + "");
            requestJson.put("reqid", reqid + "");
            requestJson.put("uuid", AdStatStore.getUuid(context, format,placementId));
            requestJson.put("video_type", videoType);

            // ige_type is added only for engine ads.
            if (isIge) {
              requestJson.put("ige_type", AdStatStore.getSupportIgeType(context));
            }

            requestJson.put("connection_type", DeviceUtils.getNetworkType(context));

            requestJson.put("leadvideo_flag",adModel.getLeadVideoFlag());
            requestJson.put("lead_is_ol",adModel.getLeadIsOl());
            requestJson.put("leadvideo_result", adModel.getLeadVideoResult());
            requestJson.put("is_ol",adModel.getIsOl());
            requestJson.put("lead_cont_result", adModel.getLeadContentResult());
            if (offer != null) {
              requestJson.put("co",offer.getAb_flag());
            }
            // The preload flag is read from the static appContext, not the context argument.
            requestJson.put("ige_preload_status", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1: 0);

            String params = requestJson.toString();
            String enc = PayloadFormatter.encode(params);

            SenLogger.d("SanObject", "connectAndPostRewardAmountInfo params=" + enc);

            String result = HttpFunctions.postJsonDecrypted(ApiUrls.getBonusUrl(), enc, null);

            SenLogger.d("SanObject", "connectAndPostRewardAmountInfo Result = " + result);

          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postBonusThread.start();
    }
  }

  /**
   * Sends the impression as a GET on a new thread. It needs a non-empty impressionUrl that contains "?".
   * Otherwise only the campaign and url are logged.
   */
  private void postImpression(final Context context, final String placementId, final String campaignid,
                              final String impressionUrl, final long waitTime, final boolean isPostJs,
                              final boolean isIge,final int format,final int initStatus ,final String sessionId , final String reqId,
                              final boolean isConnected , final String networkType, final long dp3,final String p33,final String p34 , final String p35,
                              final Offer offer ,final AdModel adModel) {
    // Both the reporting check and the URL check run before any thread starts; a failing one only
    // logs the campaign and URL.
    if (AdStatStore.canReport(context)
        && !TextUtils.isEmpty(impressionUrl)  && impressionUrl.contains("?")) {

      Thread postImpressionThread = new Thread() {
        @Override
        public void run() {
          try {
            // These values go into the sanval blob that buildUrl builds together with the
            // impression URL's own query.
            Map<String,Object> tempData = new HashMap<>();
            tempData.put("p25",waitTime);
            tempData.put("p26",isPostJs?1:0);
            tempData.put("p7",sessionId);
            tempData.put("p29",reqId);
            tempData.put("uuid",AdStatStore.getUuid(context,format,placementId));
            tempData.put("dp1",isConnected);
            tempData.put("dp2", networkType);
            tempData.put("dp3", dp3);
            tempData.put("lf",AdStatStore.getInt(context,"leadvideo_flag",0)+"");
            tempData.put("p32",WebViewHelper.getAvailableWebView() !=null ? "1" :"0");
            tempData.put("p34",p34);
            tempData.put("p33",p33);
            tempData.put("p35",p35);
            tempData.put("websdk_version",SdkPreferences.getString(context, "android_debug_", ""));

            tempData.put("p40",adModel.getLeadContentResult());
            tempData.put("p41",adModel.getP41());


            SenLogger.e("SanObject","  dnsValueTime  "+dp3);
            tempData.put("p30", initStatus);

            if (isIge) {
              tempData.put("p27",AdStatStore.getSupportIgeType(context));
            }
            tempData.put("p28",DeviceUtils.getNetworkType(context));

            tempData.put("p38", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1 : 0);
            if (offer !=null) {
              tempData.put("co",offer.getAb_flag());
              tempData.put("p39",offer.getIge_prefail());
              // An offer with ige_prefail 0 sets p30 to 0 and adds p37 3, replacing the initStatus
              // set above.
              if (offer.getIge_prefail() == 0) {
                tempData.put("p30",0);
                tempData.put("p37",3);
              }
            }

            String url = buildUrl(impressionUrl, tempData);

            SenLogger.d("SanObject", "connectAndPostImpressionInfo url=" + url);

            // The response code is fetched and only logged.
            SenLogger.d("SanObject", "connectAndPostImpressionInfo responsCode = "
                + HttpFunctions.getResponseCodeFromUrl(url));
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postImpressionThread.start();
    } else {
      SenLogger.d("SanObject", "campaignid=" + campaignid + ", impressionUrl=" + impressionUrl);
    }
  }

  /**
   * Posts the wall-opened report on a new thread and tracks it locally, both only with a non-null
   * context and reporting allowed.
   */
  private void postWallViewed(final Context context, final String placementId, final int orientation, final String uuid
      , final String wallType, final int animation, final OfferCallback callback) {


    if (context!=null && AdStatStore.canReport(context)) {

      Thread postWallViewedThread = new Thread() {
        @Override
        public void run() {
          try {
              JSONObject requestJson  = SdkParams.getInstance().toJson();
              requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
              requestJson.put("placement_id", placementId + "");
              requestJson.put("is_shown", true);
              requestJson.put("orientation", orientation);
              requestJson.put("uuid", uuid);

              requestJson.put("appwall_type", wallType);
              requestJson.put("animation", animation);

              String params = requestJson.toString();
              String enc = PayloadFormatter.encode(params);

              SenLogger.d("SanObject", "connectAndPostWallViewed params=" + enc);

              String result = HttpFunctions.postJsonDecrypted(ApiUrls.getRenderedUrl(), enc, null);
              SenLogger.d("SanObject", "connectAndPostWallViewed Result = " + result);
            } catch (Exception e) {
              e.printStackTrace();
            }
        }
      };
      postWallViewedThread.start();

      AdEventTracker.getInstance(context).trackWallViewed(placementId,uuid,wallType,animation);
    }
  }

  /**
   * Builds the click URL with its tracking values and resolves it in jumpDirectToGp. When jump is
   * true the resolved URL, or appstoreUrl if it is not a market URL, is stored according to isJump
   * and opened with a store intent; when false only the resolution and its reports run.
   */
  private void postClickUrl(final String isJump, final String placementId, final Context context,
                            final String clickUrl, final String appstoreUrl, final String flag, final boolean jump,
                            final String sdkIabRender, final boolean isIge, final int format, final int ige_exp,
                            final String sessionId, final String reqId, final boolean dp1, final Object locationObj , final String broadcast ,final AdModel adModel , final  Offer offer) {
    try {
      // jumpFlag is cleared at each click and set once a store jump is attempted.
      jumpFlag = false;
      Map<String, Object> tempData = new HashMap<>();
      tempData.put("flag", flag);
      tempData.put("p7",sessionId);
      tempData.put("p29",reqId);
      tempData.put("uuid",AdStatStore.getUuid(context,format,placementId));
      tempData.put("p30",ige_exp);
      if (isIge) {
        tempData.put("p27",AdStatStore.getSupportIgeType(context));
      }

      if (!TextUtils.isEmpty(broadcast)) {
        tempData.put("broadcast_time",broadcast);
      }
      // p36 carries dp1 only when sdkIabRender is "2" or "3"; otherwise it is 0.
      if (TextUtils.equals(sdkIabRender, "3") || TextUtils.equals(sdkIabRender, "2")) {
        if (dp1) {
          tempData.put("p36",1);
        } else {
          tempData.put("p36",0);
        }
      }else {
        tempData.put("p36",0);
      }
      tempData.put("p28",DeviceUtils.getNetworkType(context));


      tempData.put("lf",adModel.getLeadVideoFlag());
      tempData.put("p33",adModel.getLeadIsOl());
      tempData.put("p34",adModel.getLeadVideoResult());
      tempData.put("p26",adModel.getIsOl());
      // The preload flag is sent as p38, 1 or 0.
      tempData.put("p38", AdStatStore.getBoolean(appContext,"isPreLoad", false)?1: 0);
      if (offer !=null) {
        tempData.put("co",offer.getAb_flag());
        // Same override as for impressions: ige_prefail 0 forces p30 to 0 and adds p37 3.
        if (offer.getIge_prefail() == 0) {
          tempData.put("p30", 0);
          tempData.put("p37",3);
        }
      }


      final String url = buildUrl(clickUrl, tempData);

      SenLogger.d("SanObject", "connectAndDoGetClickUrl url=" + url);
      jumpDirectToGp(context, url, appstoreUrl, "", new ResultCallback() {
        @Override
        public void onResult(String gp_url,String appstore_url) {
          SenLogger.d("SanObject", "onLastGpUrl = " + gp_url + " appstore_url: " + appstore_url);

          if (jump && context != null) {
            // A resolved URL that is not a market URL is replaced by appstoreUrl before being
            // stored or opened.
            if (!MarketUtils.isMarketUrl(gp_url) ) {
              gp_url = appstore_url;
            }
            // isJump "1" hands the URL to OfferManager as the final jump URL, "0" saves it in
            // AdStatStore, and any other value stores nothing.
            if (TextUtils.equals("1",isJump)) {
              SenManager.getInstance().adManager.setFinalJumpUrl(gp_url);
            }else if(TextUtils.equals("0",isJump)) {
              AdStatStore.saveJumpUrl(appContext, gp_url);
            }

            SenLogger.d("SanObject", "onLastGpUrl end jump= " + gp_url + " appstore_url: " + appstore_url);
            jumpFlag = true;
            try {
              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(gp_url));
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              // Pinning the intent to one store package makes startActivity throw when that app is
              // missing, and the catch then calls MarketUtils.openMarket with the package name.
              intent.setPackage("com.android.vending");
              context.startActivity(intent);
              // is_store is 1 for a market URL and 0 otherwise.
              if (MarketUtils.isMarketUrl(gp_url) && offer !=null) {
                trackEventAsync(placementId, AdStatStore.getUuid(context, format, placementId), "clickresult",
                    17,offer.getOfferid(),offer.getCampaignid(),sessionId,0x1);

              }else if (offer !=null ){
                trackEventAsync(placementId, AdStatStore.getUuid(context, format, placementId), "clickresult",
                    17,offer.getOfferid(),offer.getCampaignid(),sessionId,0x0);
              }
            } catch (Exception e) {
              if (offer !=null) {
                MarketUtils.openMarket(context, offer.getPkg_name());
                trackEventAsync(placementId, AdStatStore.getUuid(context, format, placementId), "clickresult",
                    17, offer.getOfferid(), offer.getCampaignid(), sessionId, 0x0);
              }
              e.printStackTrace();
            }

          }
        }

      });
    } catch (Exception e) {
      jumpFlag = false;
      e.printStackTrace();
    }
  }

  /**
   * Moves the query parameters of the url and the given values into one encoded "sanval" parameter.
   */
  private String buildUrl(final String clickUrl, Map<String, Object> tempData) {
    try {
      JSONObject values = new JSONObject();
      // The pattern is the question mark, so only the text between the first and second "?" is
      // read as the query.
      final String[] urlParts = clickUrl.split("\\u003F");
      if (urlParts != null && urlParts.length > 1) {
        String[] pairs = urlParts[1].split("&");
        if (pairs != null && pairs.length > 0) {

          for (int i = 0; i < pairs.length; i++) {
            if (!TextUtils.isEmpty(pairs[i]) && pairs[i].contains("=")) {
              // A pair such as "a=" splits to one part and is skipped, and a value containing "="
              // keeps only its first segment: "a=b=c" stores a "b".
              String[] pair = pairs[i].split("=");
              if (pair != null && pair.length > 1) {
                values.put(pair[0], pair[1]);
              }
            }
          }
        } else {
          return "";
        }
      }

      // Keys are copied to an array before the loop, so the map is only read.
      if(tempData != null) {
        String[] keys =  tempData.keySet().toArray(new String[0]);
        for (String key : keys){
          values.put(key,tempData.get(key));
        }
      }

      String sanval = values.toString();
      sanval = PayloadFormatter.encode(sanval);
      // CRLF pairs in the encoded value are removed so it stays on one URL line.
      sanval = sanval.replace("\r\n", "");
      return urlParts[0] + "?sanval=" + sanval;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Any failure, a null clickUrl included, gives the empty string.
    return "";
  }

  /**
   * Posts the view-finished report on a new thread. igeExp is sent as "ige_exp".
   */
  private void postViewFinished(final Context context, final String placementId, final String campaignid
      , final String offerid, final String session_id, final String reqid,
                                final boolean isBonus, final boolean isIge, final int format
      , final int videoType,final String igeType , final String igeExp,final Offer offer,final AdModel adModel) {
    // Posts the view-finished report on a new thread while reporting is allowed; igeType is not
    // sent.
    if (AdStatStore.canReport(context) ) {

      Thread postViewFinishedThread = new Thread() {
        @Override
        public void run() {
          try {
            JSONObject requestJson = SdkParams.getInstance().toJson();

            requestJson.put("gdpr", AdStatStore.getGdprStatus(context));
            requestJson.put("placement_id", placementId + "");
            requestJson.put("campaignid", campaignid + "");
            // broadcast_time comes from adModel, so a null adModel ends in the catch and nothing
            // is sent.
            requestJson.put("broadcast_time",adModel.getBroadcastTime()+"");
            requestJson.put("offerid", offerid + "");
            requestJson.put("session_id", session_id + "");
            requestJson.put("reqid", reqid + "");
            requestJson.put("is_bonus", isBonus);
            requestJson.put("ige_exp", igeExp);
            requestJson.put("uuid", AdStatStore.getUuid(context, format,placementId));
            requestJson.put("video_type", videoType);

            if (isIge) {
              requestJson.put("ige_type", AdStatStore.getSupportIgeType(context));
            }
            requestJson.put("connection_type", DeviceUtils.getNetworkType(context));
            requestJson.put("leadvideo_flag",adModel.getLeadVideoFlag());
            requestJson.put("lead_is_ol",adModel.getLeadIsOl());
            requestJson.put("leadvideo_result", adModel.getLeadVideoResult());
            requestJson.put("is_ol",adModel.getIsOl());
            requestJson.put("ige_preload_status", AdStatStore.getBoolean(appContext,"isPreLoad", false) ? 1: 0);
            requestJson.put("lead_cont_result", adModel.getLeadContentResult());
            if (offer !=null) {
              requestJson.put("co", offer.getAb_flag());
            }
            String params = requestJson.toString();

            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo params=" + params);

            String enc = PayloadFormatter.encode(params);

            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo params=" + enc);

            String result = HttpFunctions.postJsonDecrypted(ApiUrls.getViewedUrl(), enc, null);
            SenLogger.d("SanObject", "connectAndPostViewFinishedInfo Result = " + result);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      };
      postViewFinishedThread.start();
    }
  }

  /**
   * Uploads stored TGA events as a form post with the app id and the JSON list, replacing "error"
   * ip values with the ip from the init-offer response. It does nothing when reporting is off,
   * config is not ready or nothing is stored.
   */
  private void postTgaEvents(final Context context ) {
    if (!AdStatStore.canReport(context)) {
      return;
    }

    // Config is needed because the app id may come from the settings.
    if (!isInitialized()) {
      SenLogger.e("SanObject","  Config is Not Ready   ");
      return;
    }
    try {
      new JSONObject();
      JSONArray dataArray = new JSONArray();

      ArrayList<ThinkingEventData> cacheData = DataBaseStorage.getInstance(context).loadTgaEvent();
      if (cacheData == null || cacheData.size() <= 0) {
        return;
      }
      for (ThinkingEventData eventData : cacheData) {
        JSONObject jsonObj = eventData.toJsonObj();
        String clientIp = jsonObj.optString("#ip");
        String propertiesIp =  jsonObj.optJSONObject("properties").optString("ip");
        // Both the top-level "#ip" and the "ip" inside properties are replaced separately.
        if (TextUtils.equals(clientIp,"error")) {
          jsonObj.put("#ip",getIp());
        }
        if (TextUtils.equals(propertiesIp,"error")) {
          jsonObj.optJSONObject("properties").put("ip",getIp());
        }
        dataArray.put(jsonObj);
      }
      Map<String, String> formParams = new HashMap<>();
      // A stored tgaKey wins over the one in the settings.
      final String tgaKey = SdkPreferences.getString(context, "tgaKey", "");
      SenLogger.d("CONFIG","tgaKey= "+tgaKey);
      formParams.put("appid", TextUtils.isEmpty(tgaKey) ?
          SenManager.getInstance().getOfferConfig().getSettings().getTgaKey() :tgaKey);
      formParams.put("data_list", dataArray.toString());

      String params = formParams.toString();

      SenLogger.d("SanObject", "上传埋点个数=" + cacheData.size() + "=" + params);
      SenLogger.d("SanObject", "connectAndPostTgaEvents params=" + params);

      String result = HttpFunctions.postForm(ApiUrls.getSyncDataUrl(), formParams, null);

      SenLogger.d("SanObject", "connectAndPostTgaEvents Result = " + result);
      String res = "";
      if (!TextUtils.isEmpty(result)) {
        res = result;
      }

      // An empty result becomes "" and fails to parse, so the rows stay; they are cleared only for
      // code 0.
      JSONObject responseJson = new JSONObject(res);
      int code = responseJson.optInt("code", -1);
      if (code == 0) {
        SenLogger.d("SanObject", " tga 删除埋点个数 = " + cacheData.size());
        DataBaseStorage.getInstance(appContext).clearTgaEvent(cacheData.size());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Uploads all stored analytics events on a BackgroundRunner thread while holding eventLock, so
   * no save can slip in between loading and clearing. Rows are cleared by the number sent, and
   * only after a non-empty response.
   */
  public void postStoredEvents(final Context context) {
    if (AdStatStore.canReport(context) ) {
      BackgroundRunner.execute(new Runnable() {

        @Override
        public void run() {
          // saveEvent holds the same lock while it writes and schedules this upload, so the
          // runnable starts only after that write has finished.
          synchronized (eventLock) {
            try {
              JSONArray dataArray = new JSONArray();
              ArrayList<EventAnalyzeData> cacheData = DataBaseStorage.getInstance(context).loadEventAnalyzes();
              if (cacheData != null && cacheData.size() > 0) {
                for (EventAnalyzeData eventData : cacheData) {
                  dataArray.put(eventData.toJsonObj());
                }

                String params = dataArray.toString();

                SenLogger.d("Available", "上传埋点个数=" + cacheData.size() + "=" + params);
                String enc = PayloadFormatter.encode(params);
                SenLogger.d("Available", "connectAndPostStoredEvents params=" + enc);
                String result = HttpFunctions.postJsonDecrypted(ApiUrls.getEventUrl(), enc, null);
                SenLogger.d("Available", "connectAndPostStoredEvents Result = " + result);
                // An empty or null result keeps the rows for the next upload.
                if (!TextUtils.isEmpty(result)) {
                  SenLogger.d("Available", "删除埋点个数 = " + cacheData.size());
                  DataBaseStorage.getInstance(context).clearEventAnalyzes(cacheData.size());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }

      });
    }
  }

  /**
   * Same upload for interactive events. With eventFilter true it waits until at least
   * getSpsReportCount events are stored: with a count of 10 and 7 stored, nothing is sent.
   */
  public void postIveEvents(final Context context, final boolean eventFilter) {
    if (AdStatStore.canReport(context) ) {

      BackgroundRunner.execute(new Runnable() {

        @Override
        public void run() {
          synchronized (eventLock) {
            try {
              JSONArray dataArray = new JSONArray();
              ArrayList<EventAnalyzeData> cacheData = DataBaseStorage.getInstance(context).loadIveAnalyzes();
              // The report count is read from the settings on every upload, so config must be
              // loaded.
              int reportCount = SenManager.getInstance().getOfferConfig().getSettings().getSpsReportCount();
              int size = cacheData.size();
              SenLogger.d("IVEJsInterface", "sps_report_count=" + reportCount + " eventSize: " + size);
              if (cacheData != null && size > 0) {
                // with the filter on, events are only sent once enough of them are stored
                if (size < reportCount && eventFilter) {
                  return;
                }
                for (EventAnalyzeData eventData : cacheData) {
                  dataArray.put(eventData.toJsonObj());
                }

                String params = dataArray.toString();

                SenLogger.d("IVEJsInterface", "上传埋点个数=" + cacheData.size() + "=" + params);
                String enc = PayloadFormatter.encode(params);
                SenLogger.d("IVEJsInterface", "connectAndPostStoredEvents params=" + enc);
                String result = HttpFunctions.postJsonDecrypted(ApiUrls.getEventUrl(), enc, null);
                SenLogger.d("IVEJsInterface", "connectAndPostStoredEvents Result = " + result);
                if (!TextUtils.isEmpty(result)) {
                  SenLogger.d("IVEJsInterface", "删除埋点个数 = " + cacheData.size());
                  DataBaseStorage.getInstance(context).clearIveAnalyzes(cacheData.size());
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

        }

      });
    }
  }

	/**
	 * Returns null without any network call when the network is not available. It also returns
	 * null when the response has no usable offers or any step throws. Otherwise it returns the
	 * first parsed offer.
	 */
	private Offer requestBestOffer(Context context,String pidOrZoneId,
			int requestFrom, OfferCallback offerCallback) {

		if (!AdStatStore.isNetworkAvailable(context)) {
			return null;
		}

		Offer offer = null;
		try {

			JSONObject params = SdkParams.getInstance().toJson();
			params.put("gdpr", AdStatStore.getGdprStatus(context));
			params.put("placement_id", pidOrZoneId);
			// requestFrom 2 attaches the rewarded uuid (kind 0) and 3 the play-icon uuid (kind 2);
			// other values send no uuid. The same value picks the timing event below.
			if (requestFrom == 2) {
				params.put("uuid",
						AdStatStore.getUuid(appContext,
								0, pidOrZoneId));

			} else if (requestFrom == 3) {
				params.put("uuid", AdStatStore.getUuid(appContext, 2,
						pidOrZoneId));
			}
			JSONObject takeEffectReqParams = buildCappingReport(context, config.getSettings().getImpressionFrequency());
			Iterator<String> keys = takeEffectReqParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = takeEffectReqParams.get(key);
				params.put(key, value);// takeEffectReqParams生效逻辑的参数封装进最终参数里面
			}

			params.put("ab_app_list", getAdvertAppIds(context));

			SenLogger.d("SanObject", "supportIgeType=" +AdStatStore.getSupportIgeType(context)+ ", igeAvailableNet=" + DeviceUtils.isNetworkAvailable(context)+", IgeInitSuc="+WebSdkManager.isReady());
			int supportIgeType = AdStatStore.getSupportIgeType(context);
			SenLogger.d("SanObject"," ige_type supportIgeType sp =  "+ supportIgeType);
			DeviceUtils.isNetworkAvailable(context);
			boolean igeSdkReady=WebSdkManager.isReady();

			// Starts at -2, the value the other request builders reach in their final else, so the
			// mapping matches theirs.
			int igeBlockCode = -2;
			if (supportIgeType == 0){
				igeBlockCode = 1;
			} else if (supportIgeType == -1) {
				igeBlockCode = -1;
			} else if (!igeSdkReady){
				igeBlockCode = 2;
			}
			// last_impression is the campaign id persistData saved at the last play-icon display,
			// cleared when a state "1" offer response arrives.
			params.put("last_impression", AdStatStore.getLastImpression(context));//上一条广告的impression_id
			params.put("ige_type",WebSdkManager.isReady()?(supportIgeType <= -1 ? 0 : supportIgeType):0);//租户当前IGE广告支持情况
			SenLogger.d("SanObject", igeBlockCode+" best offer ige_type  =  "+WebSdkManager.isReady()+"------"+(!WebSdkManager.isReady()?0:(supportIgeType <= -1 ? 0 : supportIgeType)));

			AdPlacement adPlacement = findAvailablePlacement(pidOrZoneId);
			if (adPlacement != null) {
				params.put("wall_type", adPlacement.getAppWallType());
			}

			params.put("carrier",DeviceUtils.getCarrier(context));
			if (igeBlockCode >= -1) {
				params.put("ige_block_code", igeBlockCode);
			}
			params.put("sdk_res_ver",getInstance().getOfferConfig().getSettings().getSdkResVersion());

			// crash_install is true once setupCrashHandler has run in realInit.
			boolean crashInstall = AdStatStore.getBoolean(context,"crash_install",false);

			params.put("crash_install",crashInstall?1:0);

			String paramsJson = params.toString();
			SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer paramsJson=" + paramsJson);
			paramsJson = PayloadFormatter.encode(paramsJson);

			SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer params=" + paramsJson);
			long spent = System.currentTimeMillis();

			String response = HttpFunctions.postJsonDecrypted(ApiUrls.getOfferAltUrl(), paramsJson, offerCallback);
			spent = System.currentTimeMillis() - spent;

			// Counts this request toward the one-time DAU event.
			trackOfferCount(context);

			ArrayList<Offer> offers = parseOffers(context, pidOrZoneId, response);

			boolean canTrackSession = true;
			// Timing is tracked only with the report switch on, which defaults to on without
			// settings; requestFrom 2 and 3 choose the offer or IGE variant.
			if (getInstance()!=null&&getInstance().getOfferConfig()!=null&&getInstance().getOfferConfig().getSettings()!=null){
				canTrackSession = getInstance().getOfferConfig().getSettings().isReportDataSwitch();
			}

			if (TextUtils.isEmpty(response)) {
				if (canTrackSession&&requestFrom == 2){
					AdEventTracker.getInstance(context).trackEmptyOfferTime(pidOrZoneId, spent);
				}else if (canTrackSession&&requestFrom == 3){
					AdEventTracker.getInstance(context).trackEmptyIgeOfferTime(pidOrZoneId, spent);
				}
			} else {
				if (canTrackSession&&requestFrom == 2){
					AdEventTracker.getInstance(context).trackOfferTime(pidOrZoneId, spent);
				}else if (canTrackSession&&requestFrom == 3){
					AdEventTracker.getInstance(context).trackIgeOfferTime(pidOrZoneId, spent);
				}
			}

			parsePidInfo(pidOrZoneId, response);

			// No offers: the placement's ad type from the config picks the listener, "3" for play
			// icon and any other type for rewarded.
			if (offers == null || offers.size() <= 0) {
				SenLogger.e("SanObject", "connectValidOfferAndGetBestOffer FAILED ");

				String playiconType = "";
				for (AdPlacement placement:config.getPidConfigs()){
					if (TextUtils.equals(placement.getPlacementId(),pidOrZoneId)){
						playiconType = placement.getAdType();
						break;
					}
				}
				if (TextUtils.equals(playiconType,"3")){
					adListener.onPlayIconAdAvailabilityChanged(pidOrZoneId,false,
							AdErrors.availabilityError(pidOrZoneId));
				}else {
					adListener.onRewardedAdAvailabilityChanged(pidOrZoneId,false,
							AdErrors.availabilityError(pidOrZoneId));
				}
			} else {
				// The first parsed offer is taken as the best, so the server's order decides.
				offer = offers.get(0);
				SenLogger.d("SanObject","connectValidOfferAndGetBestOffer success and best campaignid = "+offer.getCampaignid());
			}
		} catch (Exception e) {
			SenLogger.e("SanObject", "connectValidOfferAndGetBestOffer FAILED ");
			e.printStackTrace();
		}
		return offer;
	}

	/**
	 * Counts offer requests on this instance; only the first one tracks DAU, so it is sent once
	 * per SenManager.
	 */
	private void trackOfferCount(Context context) {
		offerRequestCount += 1;
        SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer getOfferCount=" + offerRequestCount);
		if (offerRequestCount == 1) {
			AdEventTracker.getInstance(context).trackDau();
            SenLogger.d("SanObject", "trackSeverDau=" + offerRequestCount);
        }
    }

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		SenManager.ip = ip;
	}

	/**
	 * Parses the init-offer response into video offers (resource type 4) first, capped at the
	 * settings' cache size, then all other offers in server order; video offers past the cap are
	 * dropped. Cache size 2 with types 4, 1, 4, 4 gives 4, 4, 1.
	 */
	private static ArrayList<Offer> parseInitOffers(String response) {
		try {
			if (TextUtils.isEmpty(response))
				return null;

			SenLogger.d("SanObject", "InitOffer result=" + response);

			JSONObject jsonObject = new JSONObject(response);

			// The ip is kept for postTgaEvents, and an absent one becomes "".
			setIp(jsonObject.optString("ip", ""));
			JSONArray jsonData = jsonObject.optJSONArray("data");

			if (jsonData == null)
				return null;

			ArrayList<Offer> offersInLocal = new ArrayList<Offer>();
			ArrayList<Offer> appendedWithVideoInLocal = new ArrayList<Offer>();
			for (int i = 0; i < jsonData.length(); i++) {
				JSONObject item = jsonData.optJSONObject(i);
				String campaignid = item.optLong("campaignid") + "";
				String resource_offurl = item.optString("resource_offurl");
				String resource_offveision = item
						.optString("resource_offveision");
				String resource_offmd5 = item.optString("resource_offmd5");
				String creativeid = item.optString("creativeid");
				String resource_filesize = item.optString("resource_filesize", "0");
				String appname = "";

				// resource_type is parsed from text, so a non-numeric value throws and the whole
				// list is discarded.
				int resource_type = Integer.parseInt(item.optString("resource_type", "-1"));

				Offer offer = new Offer(campaignid, resource_offurl,
						resource_offveision, resource_offmd5, resource_type,
						appname, creativeid);
				offer.setApp_size(resource_filesize);

				// Type 3 offers also carry the lead-video package fields.
				if (resource_type == 3) {

					String igeLeadvideoOfflineUrl = item.optString("ige_leadvideo_offline_url");//ige专用视频包离线
					String igeLeadvideoFilesize = item.optString("ige_leadvideo_filesize");//ige专用视频包大小
					String igeLeadvideoMd5 = item.optString("ige_leadvideo_md5");//ige专用视频包md5

					offer.setIge_leadvideo_offline_url(igeLeadvideoOfflineUrl);
					offer.setIge_leadvideo_filesize(igeLeadvideoFilesize);
					offer.setIge_leadvideo_md5(igeLeadvideoMd5);
				}

				// getInstance is needed because this method is static; the cache size is read
				// again for every item.
				int offerCacheSize = getInstance().getOfferConfig().getSettings().getCacheSize();
				SenLogger.e("SanObject", " InitFrom resType: " + resource_type);
				SenLogger.e("SanObject", "InitFrom cacheSize: " + offerCacheSize);

				// video offers (type 4) go first, up to the cache size
				if (resource_type == 4 && appendedWithVideoInLocal.size() < offerCacheSize) {
					appendedWithVideoInLocal.add(offer);
				}else if (resource_type != 4) {
					offersInLocal.add(offer);
				}
			}

			appendedWithVideoInLocal.addAll(offersInLocal);
			return appendedWithVideoInLocal;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Parses an offer response. Items without resource_creative or offer_creative are skipped, and
	 * a non-numeric resource_type or ige_video_type throws and discards the whole response. A
	 * state of "1" with a placement also tracks the offer count, clears the last impression and
	 * stores the response time.
	 */
	public ArrayList<Offer> parseOffers(Context context, String pidOrZoneId,
			String response) {
		try {
            if (TextUtils.isEmpty(response))
                return null;

            SenLogger.d("SanObject", "Offers responsStrn== " + response);

            JSONObject jsonObject = new JSONObject(response);

            String state = jsonObject.optString("state");
            JSONArray jsonData = jsonObject.optJSONArray("data");

            if (jsonData == null)
                return null;

            ArrayList<Offer> offers = new ArrayList<Offer>();
            ArrayList<String> showCreativeids = new ArrayList<String>();

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject item = jsonData.optJSONObject(i);
                String pkg_name = item.optString("pkg_name");
                // optLong gives 0 for a missing or non-numeric id, so such items get the text "0".
                String campaignid = item.optLong("campaignid") + "";
                String offerid = item.optLong("offerid") + "";
                String appstore_url = item.optString("appstore_url");

                String country = item.optString("country","");
                String currency_amount = item.optString("currency_amount","");
                String currency_unit = item.optString("currency_unit","");

				int if_show_endcard = item.optInt("if_show_endcard",1);
                int ige_prefail = item.optInt("ige_prefail",0);

                JSONObject resource_creative = item
                        .optJSONObject("resource_creative");
                if (resource_creative == null) {
                    SenLogger.e("SanObject", "INVALID RESOURCE : NO resource_creative");
                    continue;
                }

                String resource_onurl = resource_creative.optString(
                        "resource_onurl", "");
                String resource_filesize = resource_creative.optString(
                        "resource_filesize", "0");
                String resource_icon = resource_creative.optString(
                        "resource_icon", "");
                String resource_offurl = resource_creative.optString(
                        "resource_offurl", "");

                String resource_offveision = resource_creative
                        .optString("resource_offveision", "");
                String resource_offmd5 = resource_creative.optString(
                        "resource_offmd5", "");
                String index_page = resource_creative.optString("index_page",
                        "");
                String resource_orientation = resource_creative.optString(
                        "resource_orientation", "1");
                String ige_pkgname = resource_creative.optString("ige_pkgname", "");

                // Defaults are 60 seconds of playback and 180 seconds of play time when the fields
                // are missing.
                int resource_playback_time = resource_creative.optInt("resource_playback_time", 60);
                int resource_long_play_time = resource_creative.optInt("resource_long_play_time", 180);
                boolean last_stage_reward = resource_creative.optBoolean("last_stage_reward", true);

                String creativeid = resource_creative.optString("creativeid");
                int resource_type = Integer.parseInt(resource_creative.optString("resource_type", "1"));
                int ige_video_type = Integer.parseInt(resource_creative.optString("ige_video_type", "0"));

                String ige_landscape_online_url = resource_creative.optString("ige_landscape_online_url", "");
                String ige_landscape_offline_url = resource_creative.optString("ige_landscape_offline_url", "");
                String ige_landscape_video_cover_url = resource_creative.optString("ige_landscape_video_cover_url", "");
                String ige_landscape_md5 = resource_creative.optString("ige_landscape_md5", "");
                String ige_landscape_filesize = resource_creative.optString("ige_landscape_filesize", "");

                int ige_leadvideo_flag = resource_creative.optInt("ige_leadvideo_flag", 0);
                String ige_leadvideo_switch_scene = resource_creative.optString("ige_leadvideo_switch_scene");
                String ige_savelist_average_playtime = resource_creative.optString("ige_savelist_average_playtime");

                String ige_leadvideo_online_url = resource_creative.optString("ige_leadvideo_online_url");//ige专用视频包在线
                String ige_leadvideo_offline_url = resource_creative.optString("ige_leadvideo_offline_url");//ige专用视频包离线
                String ige_leadvideo_small_cover = resource_creative.optString("ige_leadvideo_small_cover");//ige专用视频包小封面
                String ige_leadvideo_filesize = resource_creative.optString("ige_leadvideo_filesize");//ige专用视频包大小
                String ige_leadvideo_md5 = resource_creative.optString("ige_leadvideo_md5");//ige专用视频包md5

                SenLogger.e("DataBaseStorage", "creativeid: " + creativeid + "  resource_filesize: " + resource_filesize);

				// 先拿到offer_creative对象数据
                JSONObject offer_creative = item.optJSONObject("offer_creative");
                if (offer_creative == null) {
                    SenLogger.e("SanObject", "INVALID RESOURCE : NO offer_creative");
                    continue;
                }

				int is_show_lead_content = offer_creative.optInt("is_show_lead_content", 0);//是否展示lead内容
				String lead_content_url = offer_creative.optString("lead_content_url", "");//lead的厂商链接
				String lead_content_md5 =  offer_creative.optString("lead_content_md5", "");//lead的厂商链接的md5

				SenLogger.e("SanObject", "lead_content_url : " + lead_content_url + "  lead_content_md5: " + lead_content_md5 + " is_show_lead_content: " + is_show_lead_content);

				String icon = offer_creative.optString("icon", "");
				String title = offer_creative.optString("title", "");
				String cover = offer_creative.optString("cover", "");
				String offer_creative_des = offer_creative.optString("offer_creative_des", "");//描述
				String clickUrl = offer_creative.optString("clickUrl", "");
				String session_id = offer_creative.optString("session_id", "");
				String impression_url = offer_creative.optString("impression_url", "");
				String rate = offer_creative.optString("rate", "");
				String downloads = offer_creative.optString("downloads", "");
				String des = offer_creative.optString("des", "");

                JSONObject endcard = item.optJSONObject("endcard");
                String cta_text = "";
                String cta_back_col = "";
                String cta_text_col = "";
                String cta_edge_col = "";
                String cta_pic = "";
                String endcardId = "";
                String endcardUrl = "";
                String endcardMd5 = "";
                if (endcard != null) {
                    cta_text = endcard.optString("cta_text");
                    cta_back_col = endcard.optString("cta_back_col");
                    cta_text_col = endcard.optString("cta_text_col");
                    cta_edge_col = endcard.optString("cta_edge_col");
                    cta_pic = endcard.optString("cta_pic");

                    endcardId = endcard.optString("template_id");
                    endcardMd5 = endcard.optString("template_md5");
                    try {
                        // The end card URL is the settings' template URL, the template id and
                        // ".zip", so id 12 gives the template URL followed by "12.zip"; a failure
                        // leaves it empty.
                        endcardUrl = config.getSettings().getTemplateUrl() + endcardId + ".zip";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONObject playiconInfo = item.optJSONObject("playicon");
                String videoUrl = "";
                String playiconType = "";
                String appName = "";
                if (playiconInfo != null) {
                    videoUrl = playiconInfo.optString("video");
                    appName = playiconInfo.optString("appname");
                    // playicon_type is read as an int and turned into text, so a missing value
                    // becomes "0".
                    playiconType = String.valueOf(playiconInfo.optInt("playicon_type"));
                }

                JSONObject igeAddParams = item.optJSONObject("ige_add_params");

                // Defaults to "{}" so it is always valid JSON text.
                String ige_add_params = "{}";
                if (igeAddParams != null) {
                    ige_add_params = igeAddParams.toString();
                }
                // ab_flag defaults to 0, and later reports send it as "co".
                int ab_flag = item.optInt("ab_flag",0);
                JSONObject recoverList = item.optJSONObject("recoverlist");
                int recover_flag = item.optInt("recover_flag",0);

                Offer offer = new Offer(campaignid, resource_offurl, resource_offveision, resource_offmd5, resource_type, resource_onurl, creativeid);
                offer.setRecover_flag(recover_flag);
                if (recoverList != null){
                    int recoverList_oops = recoverList.optInt("recoverlist_oops");//奖励类型是否弹评论页
                    int com_if_show = recoverList.optInt("com_if_show");//是否展示头像评论
                    int recoverList_re_en = recoverList.optInt("recoverlist_re_en");//是否开启强悔
                    int recoverlist_endcard = recoverList.optInt("recoverlist_endcard");//是否开启强刷
                    int average_playtime = recoverList.optInt("average_playtime");//辅助用户评论下一页的时间（单位：秒）

                    offer.setRecoverlist_oops(recoverList_oops);
                    offer.setRecoverlist_re_en(recoverList_re_en);
                    offer.setRecoverlist_endcard(recoverlist_endcard);
                    offer.setAverage_playtime(average_playtime);
                    offer.setCom_if_show(""+com_if_show);
                    ArrayList<CommentBean> commentBeanArrayList = new ArrayList<>();
                    JSONArray jsonArrayComText = recoverList.optJSONArray("com_text");

                    SenLogger.d("WebviewActivity","com_if_show "+com_if_show+" jsonArrayComText: "+jsonArrayComText);
                    if (jsonArrayComText != null && jsonArrayComText.length() > 0){
                        for (int j=0;j<jsonArrayComText.length();j++){
                            JSONObject commentObject =jsonArrayComText.optJSONObject(j);
                            String com_name = commentObject.optString("com_name");
                            String com_talk = commentObject.optString("com_talk");
                            String com_head_portrait = commentObject.optString("com_head_portrait");
                            CommentBean commentBean = new CommentBean();
                            commentBean.setCom_name(com_name);
                            commentBean.setCom_talk(com_talk);
                            commentBean.setCom_head_portrait(com_head_portrait);
                            commentBeanArrayList.add(commentBean);
                        }
                        offer.setCommentBeanArrayList(commentBeanArrayList);
                    }
                }

                // Only 0 switches the end card off; 1 or any other value keeps it on.
                if (if_show_endcard == 0){
                    offer.setIf_show_endcard(if_show_endcard);
                }else if (if_show_endcard==1){
                    offer.setIf_show_endcard(1);
                }else {
                    offer.setIf_show_endcard(1);
                }
                offer.setAb_flag(ab_flag);
                // An empty size becomes "0".
                if (TextUtils.isEmpty(resource_filesize)){
                    resource_filesize = "0";
                }
                offer.setApp_size(resource_filesize);
                offer.setPlayicon_type(playiconType);
                offer.setPkg_name(pkg_name);
                offer.setIconUrl(resource_icon);
                offer.setOfferid(offerid);
                offer.setAppstore_url(appstore_url);

                offer.setAdPkg(ige_pkgname);

                offer.setAdClickUrl(clickUrl);
                offer.setAdCountry(country);
                offer.setAdCurrencyAmount(currency_amount);
                offer.setAdCurrencyUnit(currency_unit);
                offer.setAdImpressionUrl(impression_url);

                offer.setPaidCountTime(resource_playback_time);//wall广告 - 展示时长

                if (resource_long_play_time == 0){//WALL/国内广告 - 试玩时长（若传 0 则代表走默认值 180s）
                    offer.setTrailTime(180);
                }else {
                    offer.setTrailTime(resource_long_play_time);
                }
                offer.setIveIsRewardedByLastState(last_stage_reward);

                // Timeout reward is on whenever the playback time is above 0.
                offer.setIveIsRewardedByTimeOut(resource_playback_time > 0 ? true : false);

                offer.setIvePaidCount(resource_playback_time);

                offer.setEndDownBtnText(cta_text);
                offer.setEndDownBtnBgColor(cta_back_col);
                offer.setEndDownBtnTextColor(cta_text_col);
                offer.setEndShopPic(cta_pic);
                offer.setEndDownBtnEdgeColor(cta_edge_col);

                offer.setEndcardId(endcardId);
                offer.setEndcardUrl(endcardUrl);
                offer.setEndcardMd5(endcardMd5);

                offer.setReq_id(session_id);
                offer.setIgeAddParams(ige_add_params);

                offer.setIgeVideoType(ige_video_type);

                offer.setIgeOfflineUrl(ige_landscape_offline_url);
                offer.setIgeOnlineUrl(ige_landscape_online_url);
                offer.setIgeVideoCoverUrl(ige_landscape_video_cover_url);
                offer.setIgeLandscapeOffmd5(ige_landscape_md5);

                if (TextUtils.isEmpty(ige_landscape_filesize)){
                    ige_landscape_filesize = "0";
                }
                offer.setIgeLandscapeFilesize(ige_landscape_filesize);

                // A non-numeric orientation leaves the offer's own default orientation.
                try {
                    int ori = Integer.parseInt(resource_orientation);
                    offer.setOrientation(ori);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                offer.setWallIcon(icon);
                if (!TextUtils.isEmpty(icon)){
                    offer.setWallIconName(UrlEncoder.encode(icon));
                }
                offer.setWallTitle(title);
                offer.setEndcardDes(des);
                offer.setWallTips(offer_creative_des);
                offer.setWallRate(rate);
                offer.setWallDownloads(downloads);
                offer.setWallCover(cover);

                offer.setPlayicon_video(videoUrl);
                offer.setAppname(appName);
                // The path is the localPlayIconVideo directory, then
                // creativeid_campaignid_version, then video.mp4, so ids 7 and 42 with version 3
                // give 7_42_3/video.mp4 under that directory. It is set only when all three parts
                // are present.
                if (context != null&&!TextUtils.isEmpty(creativeid) && !TextUtils.isEmpty(campaignid)
                        && !TextUtils.isEmpty(resource_offveision)){
                    String localPlayIconDir = FileUtils.getDirPath(context, "localPlayIconVideo");

                    String localVideoPath = localPlayIconDir
                            + "/" + creativeid + "_" + campaignid + "_" + resource_offveision + "/video.mp4";
                    offer.setPlayicon_video_localPath(localVideoPath);
                }

                offer.setIge_leadvideo_flag(ige_leadvideo_flag);
                offer.setIge_switch_scene(ige_leadvideo_switch_scene);
                offer.setIge_average_playtime(ige_savelist_average_playtime);

                offer.setIge_leadvideo_online_url(ige_leadvideo_online_url);//ige专用视频包在线
                offer.setIge_leadvideo_offline_url(ige_leadvideo_offline_url);//ige专用视频包离线
                offer.setIge_small_cover(ige_leadvideo_small_cover);//ige专用视频包小封面
                offer.setIge_leadvideo_filesize(ige_leadvideo_filesize);//ige专用视频包大小
                offer.setIge_leadvideo_md5(ige_leadvideo_md5);//ige专用视频包md5

                offer.setIge_prefail(ige_prefail);

				offer.setIs_show_lead_content(is_show_lead_content);
				offer.setLead_content_url(lead_content_url);
				offer.setLead_content_md5(lead_content_md5);

                offers.add(offer);
            }

            // saveTimestamp stores the response time per placement in AdStatStore; getTimestamp
            // and setTimestamp use a separate in-memory map.
            if (TextUtils.equals(state, "1") && !TextUtils.isEmpty(pidOrZoneId)) {
                AdEventTracker.getInstance(appContext).trackOfferSize(pidOrZoneId, offers.size());
                AdStatStore.saveLastImpression(context, "");
                AdStatStore.saveTimestamp(context, pidOrZoneId,
                        System.currentTimeMillis());
            }
            return offers;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Reads "pidinfo" from an offer response. expireTime is now plus pid_sleep_time in
	 * milliseconds, so 60000 means one minute ahead; with is_frequency true that time becomes
	 * CappingManager's over-cap stamp for the placement.
	 */
	public PidInfo parsePidInfo(String pidOrZoneId, String response) {
		try {
			if (TextUtils.isEmpty(response))
				return null;

			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonPidInfo = jsonObject.optJSONObject("pidinfo");

			if (jsonPidInfo == null)
				return null;

			boolean isFrequency = jsonPidInfo.optBoolean("is_frequency", false);
			int pidSleepTime = jsonPidInfo.optInt("pid_sleep_time", 0);

			PidInfo pidInfo = new PidInfo();
			pidInfo.isFrequency = isFrequency;
			pidInfo.expireTime = System.currentTimeMillis() + pidSleepTime;

			if (pidInfo.isFrequency) {
				CappingManager.setOverCapStamp(appContext, pidOrZoneId,
						pidInfo.expireTime);
			}

			return pidInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
    int status;
    long timestamp = 0L;

    /**
     * Parses wall style responses. Only a response with a "data" array and state "1" yields
     * bundles, and that response is also written to the style cache for appKey; anything else
     * returns null.
     */
    private ArrayList<OfferBundle> parseOffers(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return null;
            }

            ArrayList<OfferBundle> bundles = null;
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataJsonArray = jsonObject.optJSONArray("data");
            // A response without "state" gives null even when "data" is present.
            if (dataJsonArray != null && jsonObject.has("state")) {
                String state = jsonObject.optString("state", "");
                if (TextUtils.equals(state,"1")){ // 成功返回
                    AdStatStore.saveOfferStylesCache(appContext, appKey, response);
                    bundles = new ArrayList<OfferBundle>();
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject item = dataJsonArray.optJSONObject(i);
                        OfferBundle bundle = new OfferBundle();
                        bundle.setOfferBackEdge(item.optString("offer_back_edge"));
                        bundle.setOfferBackCol(item.optString("offer_back_col"));
                        bundle.setSubtitleBackPic(item.optString("subtitle_back_pic"));
                        bundle.setAppwallBackPic(item.optString("appwall_back_pic"));
                        bundle.setOfferTitleCol(item.optString("offer_title_col"));
                        bundle.setOverallFont(item.optString("overall_font"));
                        bundle.setPlacementId(item.optString("placement_id"));
                        // The style name is the wall type of the placement, as the config gives it.
                        AdPlacement stylePlacement = findPlacement(item.optString("placement_id"));
                        bundle.setStyleName(stylePlacement != null ? stylePlacement.getAppWallType() : "");
                        bundle.setTitleFont(item.optString("title_font"));
                        bundle.setSubtitleCol(item.optString("subtitle_col"));
                        bundle.setSubtitleText(item.optString("subtitle_text"));
                        bundle.setSubtitleBackCol(item.optString("subtitle_back_col"));
                        bundle.setAppwallBackCol(item.optString("appwall_back_col"));
                        bundle.setOfferDesCol(item.optString("offer_des_col"));
                        bundle.setButtonBackCol(item.optString("button_back_col"));
                        bundle.setTitleText(item.optString("title_text"));
                        bundle.setButtonBackPic(item.optString("button_back_pic"));
                        bundle.setBtnTextCol(item.optString("btn_text_col"));
                        bundle.setButtonBackEdge(item.optString("button_back_edg"));
                        bundle.setOfferBackPic(item.optString("offer_back_pic"));
                        bundle.setCurrencyIcon(item.optString("currency_icon"));
                        bundle.setButtonUnavailColor(item.optString("button_unavail_color"));

                        bundles.add(bundle);
                    }
                }
            }
            return bundles;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * ige_type defaults to -1, and only type 1 reads the nested ige_dist.
     */
    public SdkInfo parseIgeConfig(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            SdkInfo info = new SdkInfo();

            JSONObject jsonObject = new JSONObject(response);
            int ige_type = jsonObject.optInt("ige_type", -1);
            info.setIgeType(ige_type);
            if (ige_type == 1){
                String ige_dist = jsonObject.optString("ige_dist", "");
                // ige_dist arrives as a JSON string and is parsed a second time; a missing value
                // is "", which fails to parse and makes the whole result null.
                JSONObject igeDistJson = new JSONObject(ige_dist);
                String ver_name = igeDistJson.optString("version_name", "");
                int ver_code = igeDistJson.optInt("version_code", 0);

                int id = igeDistJson.optInt("id", 0);
                String url = igeDistJson.optString("url", "");
                String md5 = igeDistJson.optString("md5", "");
                String msg = igeDistJson.optString("msg", "");
                info.setVersionName(ver_name);
                info.setVersionCode(ver_code);
                info.setId(id);

                info.setUrl(url);
                info.setMd5(md5);
                info.setMsg(msg);
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stores the given text as the last impression; displayPlayIconAd passes a campaign id.
     */
    public static void persistData(Context context, String jsonStr){
        AdStatStore.saveLastImpression(context, jsonStr);
    }

    /**
     * Collects creative ids in the cache, in the recover list and in error, plus the campaign ids
     * whose show count reached maxShows, as four JSON arrays merged into the offer requests. Empty
     * ids are left out, and each capped campaign id appears once.
     */
    private static JSONObject buildCappingReport(Context context, int maxShows) {
        JSONObject object = new JSONObject();
        JSONArray capjson = new JSONArray();
        JSONArray cachejson = new JSONArray();
        JSONArray recoverjson = new JSONArray();
        JSONArray errorjson = new JSONArray();

        ArrayList<String> capIds = new ArrayList<>();
        capIds.clear();
        try {
            // all creativeIds in cache
            for (String cid : DataBaseStorage.getInstance(context).getCachedCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    cachejson.put(cid);
                }
            }
            // creativeIds
            for (String cid : DataBaseStorage.getInstance(context).getCachedRecoverListCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    recoverjson.put(cid);
                }
            }
            // creativeIds
            for (String cid : DataBaseStorage.getInstance(context).getErrorCreativeIds()) {
                if (!TextUtils.isEmpty(cid)){
                    errorjson.put(cid);
                }
            }

            for (String campaignId : DataBaseStorage.getInstance(context).getAllCampaignIds()) {
                // Only per-count capping counts here; pace capping does not put a campaign in
                // campaignid_limit.
                if (CappingManager.checkShowCap(context, campaignId, maxShows) == CappingManager.CappingResult.CAPPED_PER_COUNT) {
                    if (!TextUtils.isEmpty(campaignId) && !capIds.contains(campaignId)) {
                        capIds.add(campaignId);
                        capjson.put(campaignId);
                        SenLogger.d("SanObject", " 所有到达频次的 campaignIds: " + campaignId);
                    }
                }
            }
            object.put("campaignid_limit", capjson);
            object.put("creativeid_cache", cachejson);
            object.put("recoverlist_cid", recoverjson);
            object.put("creativeid_error", errorjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Empty ids are skipped, and any error returns the ids gathered so far.
     */
    public JSONArray getAdvertAppIds(Context context) {
        JSONArray array = new JSONArray();
        try {
            for (String advertAppId : DataBaseStorage.getInstance(context).getAllABAdvertAppId()) {
                if (!TextUtils.isEmpty(advertAppId)) {
                    array.put(advertAppId);
                }
            }
        } catch (Exception e) {
        }
        return array;
    }

    public void removeRewardedAdListener() {
        SenLogger.d("SanObject", "removeRewardedAdListener()");
        adListener.setRewardedAdListener(null);
    }

    public void removeAdWallListener() {
        SenLogger.d("SanObject", "removeAdWallListener()");
        adListener.setAdWallListener(null);
    }

    public void removePlayIconListener() {
        SenLogger.d("SanObject", "removePlayIconListener()");
        adListener.setPlayIconAdListener(null);
    }

    /**
     * A non-empty id is used as is with type "DEVID". An empty or null one starts a background
     * lookup: the advertising id with "GAID", else the DeviceEnvironment uuid with "UUID", else an
     * empty id and type. The lookup ends after this returns, so getUserId may still read the old
     * value just after.
     */
    public synchronized void setUserId(String appId) {
        this.appId = appId;

        if (!TextUtils.isEmpty(this.appId)) {
            SdkParams.getInstance().put("userIdType", "DEVID");
            SdkParams.getInstance().put("user_id", "" + this.appId);
        } else {
            try {
                // A one-element array, since the anonymous Runnable can only capture effectively
                // final locals.
                final String[] userIdType = {""};
                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No advertising id info falls through to the stored UUID.
                            AdvertisingIdHelper.AdvertisingIdInfo ids = AdvertisingIdHelper.getAdInfo(appContext);
                            SenManager.this.appId = ids != null ? ids.getId() : null;
                            if (!TextUtils.isEmpty(SenManager.this.appId)) {
                                userIdType[0] = "GAID";
                            } else {
                                SenManager.this.appId = DeviceEnvironment.getUuid(appContext);
                                if (!TextUtils.isEmpty(SenManager.this.appId)) {
                                    userIdType[0] = "UUID";
                                } else {
                                    SenManager.this.appId = "";
                                }
                            }

                            SdkParams.getInstance().put("userIdType", userIdType[0]);
                            SdkParams.getInstance().put("user_id", "" + SenManager.this.appId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the same static appContext whether or not an instance exists.
     */
    public static Context getContext() {
        if (instance == null) {
            return appContext;
        }
        return instance.getApplicationContext();
    }

    public Context getApplicationContext() {
        return appContext;
    }


    public String getAppKey() {
        return appKey;
    }

    public String getUserId() {
        return appId;
    }

    /**
     * Returns the advertising id, "yes" or "no" for limit ad tracking, the DeviceEnvironment uuid
     * and the Android id; each part keeps its empty or false default when its lookup fails.
     */
    public String[] collectDeviceIds(Context context) {
        String advertisingId = "";
        String uuid="";
        String androidId="";
        boolean isLimitAdTrackingEnabled=false;

        try {
            uuid = DeviceEnvironment.getUuid(context);
            // The advertising id lookup has its own catch, so its failure keeps the uuid and
            // Android id already read.
            androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);

            try {
                AdvertisingIdHelper.AdvertisingIdInfo adInfo = AdvertisingIdHelper.getAdInfo(context);
                SenLogger.d("SanObject", "advertisingId adInfo=" + adInfo);
                if (adInfo != null) {
                    advertisingId = adInfo.getId();
                    isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SenLogger.d("SanObject","advertisingId="+advertisingId+", isLimitAdTrackingEnabled="+isLimitAdTrackingEnabled+", uuId="+uuid+", aid="+androidId);

        return new String[]{advertisingId, isLimitAdTrackingEnabled?"yes":"no", uuid,androidId};
    }

    /**
     * A key is valid with 30 to 40 letters, digits or hyphens; a 29-character key fails on length
     * before its characters are checked, and a null key gets error 506.
     */
    private ValidationResult validateAppKey(String appKey) {

        ValidationResult validationResult = new ValidationResult();
        if (appKey != null) {
            if (!isLengthInRange(appKey, 30, 40)) {
                validationResult.addError(AdErrors.build("appKey", appKey, "length should be between 30-40 characters"));
            } else if (!isAlphanumeric(appKey)) {
                validationResult.addError(AdErrors.build("appKey", appKey, "should contain only english characters and numbers"));
            }
        } else {
            validationResult.addError(new SENError(506, "Init Fail - appKey is missing"));
        }
        return validationResult;
    }

    private boolean isLengthInRange(String value, int min, int max) {
        return value != null && (value.length() >= min && value.length() <= max);
    }


    private boolean isAlphanumeric(String value) {
        if (value == null) {
            return false;
        } else {
            // The pattern accepts hyphens alongside letters and digits.
            return value.matches("^[a-zA-Z0-9\\-]*$");
        }
    }

    // 配置更新
    public void setConfigUpdated(final Context context, final boolean trackNetworkState) {
        // Only the flag reaches OfferManager.
        OfferManager adManager = this.adManager;
        if (adManager != null) {
            adManager.trackNetworkState = trackNetworkState;
        }
    }


    /**
     * Returns null for no result and for any result other than the two capped ones.
     */
    String getCappingMessage(final String placementId, final CappingManager.CappingResult cappedReason) {
        if (cappedReason == null) {
            return null;
        }
        switch (cappedReason) {
            case CAPPED_PER_COUNT:
                return "Placement " + placementId + " has reached its capping limit";
            case CAPPED_PER_PACE:
                return "Placement " + placementId + " has reached its limit as defined per pace";
            default:
                return null;
        }
    }

    /**
     * Collects ad type "2" placements and loads their styles; with no such placement nothing is
     * loaded.
     */
    public void loadWallStyles(ArrayList<AdPlacement> placements) {
        if (placements != null && placements.size() > 0) {
            ArrayList<String> styleIds = new ArrayList<>();
            for (AdPlacement placement : placements) {
                if (TextUtils.equals(placement.getAdType(), "2")) {
                    styleIds.add(placement.getPlacementId());
                }
            }

            if (styleIds.size() > 0) {
                SenLogger.d("SanObject", "load WallStyle");
                loadOfferStyles(styleIds);
            }
        } else {
            SenLogger.d("SanObject", "placements is null no need to load WallStyle");
        }
    }

    /**
     * Downloads the H5 player page to a temp file and renames it over SAN-H5.html only after its
     * MD5 matches, so a failed or mismatched download does not replace the current page. Nothing
     * is downloaded when the current file already matches the MD5.
     */
    public void downloadH5Video(PlayerInfo playerInfo) {
        if (playerInfo == null || TextUtils.isEmpty(playerInfo.url) || TextUtils.isEmpty(playerInfo.md5) || playerInfo.size <= 0) {
            SenLogger.d("SanObject", "H5 Controller is NOT VALID!");
        } else {
            final String tempPath = FileUtils.getDirPath(appContext, "localVideo") + "/tempSAN-H5.html";

            String h5Path = FileUtils.getDirPath(appContext, "localVideo") + "/" + "SAN-H5.html";
            // Compares the file already in place with the expected MD5.
            boolean result = Md5Checker.verify(h5Path, playerInfo.md5);
            if (result == true) {
                SenLogger.d("loadH5Video", "H5 md5 is same!");
            } else {
                final Uri downloadUri = Uri.parse(playerInfo.url);
                final Uri destinationUri = Uri.parse(tempPath);
                final String expectedMd5 = playerInfo.md5;

                SenLogger.d("loadH5Video", "downloadUrl = " + playerInfo.url);
                SenLogger.d("loadH5Video", "downloadUri = " + downloadUri);

                DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                        .setConfig(new DownloadRequestConfig()).setExtra(playerInfo).setDestination(destinationUri)
                        .setPriority(DownloadRequest.DownloadPriority.HIGH)
                        .setCallback(new DownloadCallback() {
                            @Override
                            public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                SenLogger.d("SanObject", "downloading H5 Fail =" + errorMessage);
                            }

                            @Override
                            public void onDownloadComplete(DownloadRequest downloadRequest) {
                                if (!Md5Checker.verify(tempPath, expectedMd5)) {
                                    SenLogger.d("SanObject", "downloading H5 md5 mismatch");
                                    FileUtils.deleteFile(tempPath);
                                    return;
                                }
                                File h5 = new File(tempPath);
                                // Replacing the temp name gives the same path as h5Path.
                                File originH5 = new File(tempPath.replace("tempSAN-H5.html", "SAN-H5.html"));
                                h5.renameTo(originH5);
                            }

                            @Override
                            public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                // Only progress below 5 or above 95 is logged.
                                if (progress >= 5 && progress <= 95) {
                                    return;
                                }
                                SenLogger.d("SanObject", "downloading H5 progress =: " + progress);
                            }
                        });
                IconDownloader.getInstance().enqueue(downloadRequest);

            }
        }
    }

    /**
     * For each play-icon placement (type "3") with an H5 URL and MD5, queues a download unless the
     * URL is already being handled or the local file exists with the MD5 saved for that version.
     * The MD5 is saved per version only after the file checks out; a failed or mismatched file is
     * deleted.
     */
    public void triggerPlayIconDownload(ArrayList<AdPlacement> placements) {
        SenLogger.d("SanObject", "triggerPlayIconDownload");
        for (AdPlacement placement : placements) {
            if (placement == null) {
                SenLogger.d("SanObject", "  playicon H5 Controller is NOT VALID!");
            } else {
                if (TextUtils.equals(placement.getAdType(), "3")) {
                    final String downloadUrl = placement.getPlayIconH5();
                    final String playiconMd5 = placement.getPlayIconMd5();
                    SenLogger.d("SanObject", "downloadUrl = " + downloadUrl);
                    if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(playiconMd5)) {
                        SenLogger.d("SanObject", "playiconH5 no need to caused by playiconH5 is null");
                        continue;
                    }

                    //单个不重复下载
                    int status = IconDownloader.getInstance().getStatus(placement.getPlayIconH5());
                    // 64: this URL is not being downloaded yet
                    if (status != 64) {
                        SenLogger.d("SanObject", "playiconH5 no need to caused by has been downloading");
                        continue;
                    }


                    // The file path is derived from the H5 URL by OfferManager.
                    final String filePath = OfferManager.getPlayIconH5Path(appContext, placement.getPlayIconH5());
                    //触发下载前判断本地是否已经下载，不需要重新下载
                    if ((new File(filePath)).exists()) {
                        // The saved MD5 is looked up by the placement's play-icon version, not by
                        // URL.
                        String savedMd5 = AdStatStore.getPlayIconMd5(appContext, placement.getPlayIconVersion());
                        if (TextUtils.equals(playiconMd5, savedMd5)) {
                            SenLogger.d("SanObject", "playiconH5 no need to caused by has been downloaded");
                            continue;
                        }
                    }

                    final Uri downloadUri = Uri.parse(downloadUrl);
                    if (downloadUri == null) {
                        SenLogger.d("SanObject", "loadPlayIconH5Cache not valid no need to downlaod");
                        return;
                    }

                    final Uri destinationUri = Uri.parse(filePath);
                    if (destinationUri == null) {
                        SenLogger.d("SanObject", "destinationUri not valid no need to downlaod");
                        return;
                    }

                    DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                            .setConfig(new DownloadRequestConfig()).setExtra(placement).setDestination(destinationUri)
                            .setPriority(DownloadRequest.DownloadPriority.HIGH)
                            .setCallback(new DownloadCallback() {
                                @Override
                                public void onDownloadComplete(DownloadRequest downloadRequest) {
                                    SenLogger.d("SanObject", "down playicon_h5 complete =" + downloadRequest.getSource().toString());
                                    AdPlacement ad = (AdPlacement) downloadRequest.getExtra();
                                    if (ad == null) return;
                                    String sourceFile = downloadRequest.getDestination().toString();
                                    String expectedMd5 = ad.getPlayIconMd5();

                                    boolean isSucc = Md5Checker.verify(sourceFile, expectedMd5);
                                    if (!isSucc) {
                                        SenLogger.d("SanObject", "playCoin_h5 Md5 valid return false" +
                                                " campaignid is \nsrcFile=" + sourceFile + "\nplayiconMd5=" + expectedMd5);
                                        FileUtils.deleteFile(sourceFile);
                                    }
                                    if (isSucc) {
                                        // placement is the captured loop variable; the request
                                        // extra holds the same object.
                                        AdStatStore.savePlayIconMd5(appContext, placement.getPlayIconVersion(), placement.getPlayIconMd5());
                                    }
                                }

                                @Override
                                public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {
                                    SenLogger.d("SanObject", "down playCoin_h5 FAIL =" + downloadRequest.getSource().toString());

                                    AdPlacement ad = (AdPlacement) downloadRequest.getExtra();
                                    if (ad == null) return;

                                    FileUtils.deleteFile(downloadRequest.getDestination().toString());
                                }

                                @Override
                                public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                                    // Only the first and last few percent are logged, with the
                                    // file name part of an http URL.
                                    if (progress < 3 || progress > 98) {
                                        String url = "";
                                        try {
                                            url = downloadRequest.getSource().toString();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        SenLogger.d("SanObject", "down playCoin_h5 progress ="
                                                + (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getDownloadId())
                                                + "=: " + progress);
                                    }
                                }
                            });
                    IconDownloader.getInstance().enqueue(downloadRequest);
                }

            }
        }
    }


    public AdConfig getOfferConfig() {
        return config;
    }

    //--------------ConfigInitializerListener callbacks to notify the developer------------------------
    @Override
    public void onInitSuccess(final boolean success) {
        // Reached through notifyListeners after the engine init; loads the init offers before
        // passing success to the developer's listener.
        try {
            SenLogger.d("SanObject", "onInitSuccess() and prepare to load initOffers");
            this.initOffers();
            if (adListener != null) {
                adListener.onInitSuccess(success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInitFailed(final String reason) {
        try {
            SenLogger.e("SanObject", "onInitFailed(reason:" + reason + ")");
            if (adListener != null) {
                this.notifyPlacementInvalid(true, reason);
                adListener.onInitFailed(reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStillInProgressAfter15Secs() {
        try {
            if (adListener != null) {
                adListener.onStillInProgressAfter15Secs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean argument is not read; each of the three availability callbacks gets the same
     * error built from reason.
     */
    private void notifyPlacementInvalid(final boolean b, final String reason) {
        try {
            this.adListener.onRewardedAdAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(reason));
            this.adListener.onAdWallAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(reason));
            this.adListener.onPlayIconAdAvailabilityChanged("Placement is Not Valid", false, AdErrors.build(reason));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void notifyRewardedOfferSuccess(String placementid, String currencyUnit, String currencyAmount, String campaignId, String offerId, String sessionId, String reqId,
                                           boolean isIge,int format,int adPosition, Offer offerInfo, AdModel adModel) {
        try {
            // offerInfo is read first, so a null offer ends the method in the catch before any
            // callback.
            String creativeId = offerInfo.getCreativeid();
            SenLogger.v("ListenersWrapper", "notifyDeveloperRewardedOfferSuc(" + creativeId + ")");

            // Type "2" placements mark the offer earned on the wall and get the ad wall reward
            // callback, and every other known type gets
            // the rewarded-ad one. An unknown placement gets neither, but onGetRewarded and
            // postRewardAmount still run.
            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getAdType(), "2")) {
                    earnOffer(placementid, campaignId);
                    adListener.onAdWallRewarded(placementid, offerId, campaignId, creativeId);
                }else {
                    adListener.onRewardedAdRewarded(placementid, offerId, campaignId,creativeId);
                }
            }

            adListener.onGetRewarded(placementid,offerId, campaignId,"");

            // Arguments line up by position: format stays format, adPosition becomes videoType,
            // the callback is null, then offer and adModel.
            postRewardAmount(appContext,placementid,currencyAmount, currencyUnit, campaignId, offerId, sessionId, reqId,isIge,format,adPosition,null, offerInfo, adModel);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewarded placements (type "1") also get onRewardedAdClosed, and every close gets onAdClosed.
     * An interrupted close skips the close tracking and the view-finished report.
     */
    public void notifyAdClosed(String placementid, String campaignId,String offerId, String creativeId,String exchangeUrl,
                               String reqId,String sessionId, boolean viewfinished, boolean hasInterrupted, boolean isskip,
                               int format,int adPosition,String validTag, String igeExp, Offer offerInfo, AdModel adModel) {
        try {

            // findPlacement skips the capping check, so a capped placement still gets its close
            // callback.
            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getAdType(), "1")) {
                    adListener.onRewardedAdClosed(placementid);
                }
            }
            adListener.onAdClosed(placementid);

            SenLogger.d("ListenersWrapper","broadcast_time="+adModel.getBroadcastTime()+"hasInterrupted : "+hasInterrupted+" ige_exp: "+igeExp);
            // hasInterrupted decides only the reporting; the listener callbacks above have already
            // run.
            if ( hasInterrupted ) {
                SenLogger.e("SanObject", "notifyDeveloperAdClose but NOT call viewd");
            } else {
                // The broadcast time is parsed as a long, so a non-numeric value throws and skips
                // both reports.
                AdEventTracker.getInstance(appContext).trackAdClose(placementid,AdStatStore.getUuid(appContext,format,placementid),
                        offerId,DeviceUtils.getNetworkType(appContext),sessionId,adPosition,exchangeUrl, Long.parseLong(adModel.getBroadcastTime()),
                        viewfinished?1:0);

                // By position, postViewFinished gets exchangeUrl as session_id, viewfinished as
                // is_bonus, isskip as isIge and adPosition as video_type.
                postViewFinished(appContext,placementid,campaignId, offerId, exchangeUrl, reqId, viewfinished,
                        isskip,format, adPosition,"",igeExp, offerInfo, adModel);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tracks the impression locally, then posts it to the impression URL; impressionType is only
     * used for the local tracking.
     */
    public void notifyAdEvent(String placementid,String campaignId,String offerId,String impressionUrl,String impressionType,
                              long showTime,boolean ispara, boolean isIge, int format,int adPosition, String sessionId,
                              String reqId, boolean isConnected, String networkType, long detaltime,
                              String igeExp, String sendUrl, String validTag,Offer offerInfo, AdModel adModel) {
        try {
            AdEventTracker.getInstance(appContext).trackAdEvent(placementid,AdStatStore.getUuid(appContext,format,placementid),
                    offerId,impressionType,showTime,sessionId,adPosition,DeviceUtils.getNetworkType(appContext)) ;

            // By position, postImpression gets showTime as waitTime, ispara as isPostJs,
            // adPosition as initStatus, detaltime as dp3, and igeExp, sendUrl and validTag as p33,
            // p34 and p35.
            postImpression(appContext,placementid,campaignId,impressionUrl,showTime,ispara,isIge,format,adPosition,
                    sessionId,reqId,isConnected,networkType,detaltime,igeExp,sendUrl,validTag,offerInfo, adModel);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only type "1" placements hear onRewardedAdEnded.
     */
    public void notifyRewardedAdEnded(String placementid) {
        try {

            AdPlacement ap = findPlacement(placementid);
            if (ap != null) {
                if (TextUtils.equals(ap.getAdType(), "1")) {
                    adListener.onRewardedAdEnded(placementid);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracks the click, tells placements with reward flag "1", then opens the store. Without a
     * preloaded finalJumpUrl, postClickUrl resolves and opens the link; with one, postClickUrl
     * only reports and the preloaded URL is opened here at once.
     */
    public void handleOfferClick(final String pid, final String placementId, final String campaignId, final String offerId, final String clickUrl, final String appstoreUrl, final int adPosition, final String trackId, final String finalJumpUrl, final String adType, final boolean isRetention, final int format, final String sessionId, final String reqId, final boolean needVerification, final Object abClickUrl, final String abClickTaskJson, final String app_id, final AdModel adModel,
                                 final Offer offer) {
        try {
            AdModel adModelNew = adModel;
            // A missing AdModel is replaced by one with an empty extra and -1 coordinates so the
            // click report still has values.
            if (adModel == null) {
                adModelNew = new AdModel();
                adModelNew.setExtra("");
                adModelNew.setDownX("-1");
                adModelNew.setDownY("-1");
                adModelNew.setUpX("-1");
                adModelNew.setUpY("-1");
            }
            AdEventTracker.getInstance(appContext).trackClick(placementId, AdStatStore.getUuid(appContext, format, placementId), offerId, DeviceUtils.getNetworkType(appContext), adType, adPosition, sessionId, trackId);
            AdPlacement adPlacement = findPlacement(placementId);
            // Reward placements are picked by reward flag here, not by ad type.
            if (adPlacement != null && TextUtils.equals(adPlacement.getRewardFlag(), "1")) {
                adListener.onRewardedAdClicked(placementId, campaignId);
            }
            if (TextUtils.isEmpty(finalJumpUrl)) {
                SenLogger.d("SanObject", "Using clickUrl to launch GP and finalJumpUrl is Empty");
                // By position, pid becomes isJump, trackId the flag, adType sdkIabRender,
                // isRetention isIge, adPosition ige_exp, needVerification dp1 and app_id
                // broadcast.
                postClickUrl(pid, placementId, appContext, clickUrl, appstoreUrl, trackId, true, adType, isRetention, format, adPosition, sessionId, reqId, needVerification, null, app_id, adModelNew, offer);
            } else {
                SenLogger.d("SanObject", "Using preload final JumpUrl to launch GP and jumpUrl is : " + finalJumpUrl);
                postClickUrl(pid, placementId, appContext, clickUrl, appstoreUrl, trackId, false, adType, isRetention, format, adPosition, sessionId, reqId, needVerification, null, app_id, adModelNew, offer);
                String finalUrl = finalJumpUrl;
                // A preloaded URL that is not a market URL is not launched. The raw appstoreUrl is
                // opened instead.
                if (!MarketUtils.isMarketUrl(finalJumpUrl)) {
                    finalUrl = appstoreUrl;
                }
                SenLogger.d("SanObject", finalUrl + "onLastGpUrl end jump= " + clickUrl + " appstore_url: " + appstoreUrl);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setPackage("com.android.vending");
                    // The preloaded URL opens with the application context, which is why the
                    // intent needs FLAG_ACTIVITY_NEW_TASK.
                    appContext.startActivity(intent);
                    if (MarketUtils.isMarketUrl(finalUrl)) {
                        trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), sessionId, 1);
                    } else {
                        trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), sessionId, 0);
                    }
                } catch (Exception e) {
                    if (offer == null) {
                        return;
                    }
                    MarketUtils.openMarket(appContext, offer.getPkg_name());

                    trackEventAsync(placementId, AdStatStore.getUuid(appContext, format, placementId), "clickresult", 17, offer.getOfferid(), offer.getCampaignid(), sessionId, 0);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only placements with reward flag "1" hear onRewardedAdStarted.
     */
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
            // The format is stored on the wrapper even when the placement is not a reward
            // placement.
            this.adListener.setFormat(format);
            AdPlacement adPlacement = findPlacement(placementId);
            if (adPlacement != null && TextUtils.equals(adPlacement.getRewardFlag(), "1")) {
                adListener.onRewardedAdOpened(placementId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the error and runs ErrorReporter on a new thread under eventLock.
     */
    public void saveConnectError(final String placementId, final ErrorData errorData, final boolean isRetention, final int adPosition, final int errorType) {
        try {
            SenLogger.d("interrupt", "onConnectFail()");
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

    /**
     * Each event is written and an upload is scheduled; postStoredEvents hands the upload to
     * BackgroundRunner, whose runnable waits for eventLock until this write releases it.
     */
    public void saveEvent(final String placementId, final EventAnalyzeData event) {
        new Thread() {
            public void run() {

                try {
                    synchronized (eventLock) {
                        DataBaseStorage.getInstance(appContext).saveEventAnalyze(event);
                        postStoredEvents(appContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Same pattern as saveEvent, for interactive events and their upload.
     */
    public void saveInteractiveEvent(final EventAnalyzeData event, final boolean eventFilter) {
        new Thread() {
            public void run() {

                try {

                    synchronized (eventLock) {
                        DataBaseStorage.getInstance(appContext).saveIveAnalyze(event);
                        // eventFilter is passed through unchanged to the interactive upload.
                        postIveEvents(appContext, eventFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Uploads the stored TGA events on the calling thread, network request included.
     */
    public void refreshState() {

        try {
            postTgaEvents(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the listener, then posts and tracks the wall-viewed report.
     */
    public void notifyAdWallOpened(String placementId, int orientation, String uuid, String wallType, int animation) {
        try {
            adListener.onAdWallOpened(placementId);
            postWallViewed(appContext, placementId, orientation, uuid, wallType, animation, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Impression frequency from the settings, or 99 when config or settings are missing.
     */
    public int getConfigLimit() {
        if (config == null || config.getSettings() == null) {
            return 99;
        }
        return config.getSettings().getImpressionFrequency();
    }

    public String getConfigString() {
        // Requires config to be loaded, or this throws NullPointerException.
        return config.toString();
    }

    public long getTimestamp(String vType) {
        // A vType never passed to setTimestamp gives 0, which callers read as expired.
        Long time = lastShownTimes.get(vType);
        return time == null ? 0 : time;
    }

    /**
     * Stores an expiry time per placement in memory; showAdWall refuses the wall once it has
     * passed.
     */
    public void setTimestamp(String vType, long time) {
        lastShownTimes.put(vType, time);
    }

    /**
     * Resolves a click URL ahead of the click; the result reaches callback through jumpDirectToGp.
     * adPosition is sent as p30, and needVerification adds p27.
     */
    public void preloadClickUrl(Context context, final String placementId, String clickURL, String appstoreUrl, String pkgName, String flag, boolean needVerification, int format, int adPosition, String sessionId, String reqId, final Offer offer, final ResultCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("flag", flag);
        params.put("p7", sessionId);
        params.put("p29", reqId);
        params.put("p30", adPosition);
        // The uuid kind is chosen by format, as in the other click and report paths.
        params.put("uuid", AdStatStore.getUuid(appContext, format, placementId));
        if (needVerification) {
            params.put("p27", AdStatStore.getSupportIgeType(appContext));
        }
        params.put("p28", DeviceUtils.getNetworkType(appContext));
        if (offer != null)
            params.put("co", offer.getAb_flag());
        String url = buildUrl(clickURL, params);
        SenLogger.d("SanObject", "preLoadClickUrl url=" + url);
        // This uses appContext rather than the context argument, passes appstoreUrl through, and
        // passes no user agent, so the WebView keeps its default.
        jumpDirectToGp(appContext, url, appstoreUrl, null, callback);
    }

    /**
     * Counts jump WebViews; each one is tagged with its number for the log lines.
     */
    private int jumpWebViewCount = 0;
    /**
     * Loads clickURL in a new JavaScript-enabled WebView on the main thread and follows its
     * redirects: http and https pages load normally, and the first market URL or other scheme goes
     * to callback without being loaded. The WebView is never attached to a layout.
     */
    public void jumpDirectToGp(final Context context, final String clickURL, final String appstoreUrl, final String ua, final ResultCallback callback) {
        if (context == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                jumpWebViewCount++;
                WebView webView = new WebView(context);
                webView.setTag(jumpWebViewCount);
                Log.i("tago", "jumpDirectToGP run " + jumpWebViewCount);
                if (!TextUtils.isEmpty(ua)) {
                    webView.getSettings().setUserAgentString(ua);
                    SenLogger.e("SanObject", "  clickurl -- settings ua -- " + ua);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @TargetApi(21)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // The API 21 overload forwards to the string version so both share the
                        // same logic.
                        String url = request.getUrl().toString();
                        return shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Any redirect cancels the pending reload in urlHandler.
                        active = false;
                        urlHandler.removeMessages(1);
                        urlHandler.removeCallbacksAndMessages(null);
                        SenLogger.d("SanObject", "shouldOverrideUrlLoading =" + url);
                        // A non-market http or https URL is allowed to load; a non-market URL with
                        // another scheme is treated as final, like a market URL.
                        if (!MarketUtils.isMarketUrl(url)) {
                            Log.i("tago", "shouldOverrideUrlLoading 302 one " + view.getTag());
                            if (url.startsWith("http://") || url.startsWith("https://"))
                                return false;
                        }
                        SenLogger.d("SanObject", "jumpDirectToGP  last=" + url);
                        if (callback != null) {
                            Log.i("tago", "shouldOverrideUrlLoading finalUrl " + view.getTag());
                            callback.onResult(url, appstoreUrl);
                        }
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        SenLogger.d("SanObject", "jumpDirectToGP start=" + url);
                        Log.i("tago", "onPageStarted " + view.getTag());
                        // The started page and its URL are kept so urlHandler can load it again
                        // after one second if no redirect arrives.
                        SenManager.this.webView = view;
                        clickUrl = url;
                        // A new delayed message is queued on every page start, including each page
                        // of a redirect chain.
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
                                // On a failed non-market URL the callback gets appstoreUrl in both
                                // arguments, so receivers see it where the resolved URL is expected.
                                // Failures on market URLs give no callback.
                                callback.onResult(appstoreUrl, appstoreUrl);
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
                        // The API 23 overload funnels main-frame errors into the legacy one so both
                        // error paths share the callback handling; a failed sub-resource is ignored.
                        if (request.isForMainFrame()) {
                            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                        }
                    }
                });
                webView.loadUrl(clickURL);
            }
        });
    }

    public boolean isGdprOpen() {
        return gdprOpen;
    }

    /**
     * 存储gdpr隐私开关
     */
    public void setGdprOpen(boolean open) {
        // The field changes even without a context; only saving needs appContext, so a call before
        // init affects this process only.
        gdprOpen = open;
        if (appContext!=null) {
            SenLogger.e("SanObject","isGDPROpen 存储： "+open);
            AdStatStore.saveGdprOpen(appContext,open);
        }else {
            SenLogger.e("SanObject","Please call SAN.init() before your action!");
        }
    }

    /**
     * Marks every matching campaign as earned and no longer pending in both the wall offer list
     * and the wall video list of the placement; missing or empty lists are skipped.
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

        // Every entry with the campaign id is marked, not just the first.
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
}
