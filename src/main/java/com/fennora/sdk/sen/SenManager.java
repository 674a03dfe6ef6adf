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
import com.fennora.sdk.async.BackgroundRunner;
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

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide entry point to the SDK. realInit registers it with ConfigInitializer, so it
 * receives onInitSuccess alongside the other registered listeners.
 */
public class SenManager implements ConfigInitializerListener
{
    public interface ResultListener
    {
        void onResult(String name, String value);
    }

    public interface LoadListener
    {
        void onSuccess(String value);

        void onFailed(String value);
    }

    private static boolean isFirstInit = true;
    /**
     * The single instance of the SDK.
     */
    private static SenManager instance;

    /**
     * Stays null until realInit sets it from the application context. Several methods check it for
     * null before use.
     */
    public static Context appContext;

    // lock object
    private final Object lock = new Object();

    private PlayIconView playIconView;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private String playIconTag;
    private String currentUuid;
    /**
     * manage RewardedAd requests and the showing of RewardedAd
     */
    public OfferManager adManager;
    private AdConfig config = null;
    /**
     * Offers kept per placement.
     */
    public HashMap<String, OfferBundle> loadedOffers = null;
    /**
     * remembers the last time an ad was shown for each placement
     */
    private HashMap<String, Long> lastShownTimes = new HashMap<>();
    /**
     * Holds all the objects to notify when a RewardedAd is ready or failed to load
     */
    public ListenersWrapper adListener;
    /**
     * Holds Offer objects we got from the initial init request.
     */
    private List<Offer> initOffers = null;
    /**
     * Holds the current stored application key
     */
    private String appKey = null;
    /**
     * Holds the current stored application id
     */
    private String appId = null;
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
    private int activityCounter = 0;

    private boolean initializing = false;
    private Object eventLock = new Object();
    private static String ip = "";

    // reports the app going to and coming back from the background
    Application.ActivityLifecycleCallbacks activityCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            try {
                // Reports only a transition back from background, so starting activities while
                // already in the foreground sends nothing. The flag is cleared before the thread
                // starts, so the thread reports false.
                if (inBackground) {
                    inBackground = false;
                    // Tracking runs off the main thread so the lifecycle callback is not blocked.
                    // The thread reads inBackground when it runs, not when it was started.
                    new Thread() {
                        @Override
                        public void run() {
                            AdEventTracker.getInstance(appContext).trackAppState(inBackground);
                            onAppStateChanged(inBackground, System.currentTimeMillis(), "");
                            SenLogger.i("SanObject", "\u7a0b\u5e8f\u4ece\u540e\u53f0\u5524\u9192");
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SenLogger.i("SanObject", " error " + e.toString());
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                // There is no check of the current flag, so every stop that finds the app hidden
                // or the screen off starts another report thread.
                if (!AppStateUtils.isForeground(appContext) || AppStateUtils.isScreenOff(appContext)) {
                    inBackground = true;
                    new Thread() {
                        @Override
                        public void run() {
                            AdEventTracker.getInstance(appContext).trackAppState(inBackground);
                            onAppStateChanged(inBackground, System.currentTimeMillis(), "");
                            SenLogger.i("SanObject", "\u7a0b\u5e8f\u8fdb\u5165\u540e\u53f0");
                        }
                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
                SenLogger.i("SanObject", " error " + e.toString());
            }
        }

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
        // The listeners and the offer manager exist from construction, so adListener and adManager
        // are non-null before any init call.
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
        // Synchronized lazy creation gives one instance per process.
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
        // RGB_565 stores 2 bytes per pixel and has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Two worker threads at priority NORM_PRIORITY - 1 = 4. LIFO loads the most recently
        // requested image first. The memory cache is 5 * 1024 * 1024 = 5,242,880 bytes and the
        // disk cache is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY - 1).tasksProcessingOrder(QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LargestLimitedMemoryCache(5 * 1024 * 1024))
                .memoryCacheSize(5 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context)).imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(options).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns "" for a null context. A missing key comes back as null from getString, and a
     * missing meta-data bundle throws, which the Throwable catch turns into the initial "".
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
     * Returns without a callback when the application or its context is null. The WebView probe
     * runs on the main thread because a WebView can only be constructed there.
     */
    public synchronized void init2(final Application application, final String appKeyInput)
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
                    webview.clearHistory();
                    webview.clearCache(true);
                    webview.freeMemory();
                    webview.destroy();
                }
                catch (Exception e)
                {
                    // no WebView available on this device
                    if (adListener != null) {
                        adListener.onInitFailed("No WebView installed");
                    }
                    // Without a working WebView, initialization goes no further and realInit is
                    // never reached.
                    return; // don't try to init
                }
                
                SenLogger.e("webview", "init() webview already installed");

                MttiDispatcher.init(application.getApplicationContext(), new MttiDispatcher.MttiCallback() {});

                BackgroundRunner.execute(new Runnable() {
                    @Override
                    public void run() {
                        String[] ids = collectDeviceIds(application.getApplicationContext());
                        String gaidEnable = "";
                        String gaid = "";
                        String aid = "";
                        // Expects exactly four entries: index 0 is gaid, 1 is gaidEnable and 3 is
                        // aid, and index 2 is not used. Any other length, or a null array, leaves
                        // all three as empty strings.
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
     * Uncaught and bandage exceptions both go to CrashHandler.reportThrowable. The third callback
     * only logs.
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
     * The "package" data scheme is required for the added and removed broadcasts to match this
     * filter. Each call registers a new receiver, and realInit calls this only once, inside the
     * initFlag guard.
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
            appContext = application.getApplicationContext();
            Log.i("tago", "realInit context: " + appContext);
            if (appContext == null)
            {
                SenLogger.e("SanObject", "init() ERROR!!!! Context should not be null");
                return;
            }

            adListener.setContext(appContext);
            String appKey = appKeyInput;
            if (appKey == null || TextUtils.isEmpty(appKey))
            {
                appKey = readAppKey(appContext);
            }
            TextUtils.isEmpty(appId);

            gdprOpen = AdStatStore.isGdprOpen(appContext);
            if (adManager != null)
            {
                // Runs on every call, before the one-time guard, so a repeat call still passes the
                // current key and user id to the offer manager.
                adManager.initialize(appContext, appKey, getUserId());
            }

            // initFlag starts true, so this block runs only for the first call that reaches it. A
            // key that fails validation below has already used up the flag, so later calls take
            // the else branch and never reach the config request.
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


                // ConcurrentHashMap rejects null values. A null gaid, gaidEnable, aid or key
                // throws NullPointerException, which the outer catch swallows and ends init
                // silently.
                final Map<String, Object> tokenParams = new ConcurrentHashMap<>();
                // Posted before key validation, so the user agent is captured and stored even when
                // the key turns out to be invalid. The WebView is created here because it must be
                // built on the main thread.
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
                        } catch (Exception e) {
                            SenLogger.e("SanObject", "init ua failed");
                            e.printStackTrace();
                        }

                    }
                });

                // validation check
                ValidationResult validationResultAppKey = validateAppKey(appKey);
                if (!validationResultAppKey.isValid())
                {
                    SenLogger.e("SanObject", "validationResultAppKey is not valid \n" + validationResultAppKey.getError().toString());
                    return;
                }
                this.appKey = appKey;
                tokenParams.put("token", appKey);
                tokenParams.put("gaidEnable", gaidEnable);
                tokenParams.put("gaid", gaid);
                tokenParams.put("aid", aid);

                SdkParams.getInstance().putAll(tokenParams);
                AdStatStore.saveSdkParams(appContext, SdkParams.getInstance().toJson());


                // Registered before the config request so this instance is among the listeners
                // notified through notifyListeners.
                ConfigInitializer.getInstance().addListener(this);
                ConfigInitializer.getInstance().init(appContext, appKey, "", new ConfigCallback() {
                    @Override
                    public void onConfigResult(boolean success) {
                        // A single iterator taken when the config result arrives. notifyListeners
                        // drains it, so it can notify the listeners only once, and listeners added
                        // after this point are not included.
                        Iterator<ConfigInitializerListener> itLisntener = ConfigInitializer.getInstance().getListeners().iterator();
                        // With the switch off, init stops here. The crash handler, WebSdkManager
                        // and the activity lifecycle callbacks are never installed, and callers
                        // get onInitFailed.
                        if (!isSwitchOn()) {
                            SenLogger.e("SanObject", " T_switch_type is close : " + isSwitchOn());
                            if (adListener != null) {
                                adListener.onInitFailed(" Init failed Type is close ");
                            }
                            return;
                        }
                        AdEventTracker.getInstance(appContext);
                        SenLogger.e("SanObject", "upLoadAppList isGDPROpen: " + gdprOpen);

                        // The flag is cleared before setupCrashHandler runs, so it reads false
                        // until the handler is installed.
                        AdStatStore.putBoolean(appContext, "crash_install", false);
                        // 初始化崩溃上传
                        CrashHandler.getInstance(appContext).initUpload();

                        // install the crash handler
                        setupCrashHandler(application);



                        final long startTime = System.currentTimeMillis();
                        SenLogger.e("Config", " igetype  " + AdStatStore.getIgeType(appContext));
                        // Same instant as startTime. reqTime feeds the log lines and startTime
                        // feeds the tracked cost, both in milliseconds since the WebSdkManager
                        // init began.
                        final long reqTime = System.currentTimeMillis();

                        SdkInfo sdkInfo = config.getSdkInfo();
                        WebSdkManager.init(appContext, sdkInfo, new InitListener() {
                            @Override
                            public void onSuccess() {
                                SenLogger.d("Config", (System.currentTimeMillis() - reqTime) + " ige dist  onSuccess  --- config  itLisntener.hasNext ing  onInitSuccess ");
                                notifyListeners(itLisntener, "ige dist  onSuccess  --- config  itLisntener.hasNext ing  onInitSuccess  ");
                                SenLogger.e("SanObject", "Init IGE Engine Success " + (System.currentTimeMillis() - reqTime));
                                if (appContext != null) {
                                    long costTime = System.currentTimeMillis() - startTime;
                                    AdEventTracker.getInstance(appContext).trackEvent("ige_init_suc", costTime, "");
                                }
                                // gdprOpen was read once in realInit, so a later change is not
                                // seen here.
                                if (!gdprOpen) {
                                    EventReporter.report(appContext);
                                }

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = "file:///" + FileUtils.getDirPath(appContext, "h5") + File.separator + "index.html#/";
                                        // If a WebView is already available nothing is loaded.
                                        // Otherwise both a primary and a secondary WebView are
                                        // created and each loads the local page.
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

                            @Override
                            public void onFailed() {
                                SenLogger.e("SanObject", "Init IGE Engine FAIL");
                                // The failure path also calls onInitSuccess on the listeners, so
                                // they are notified whichever way the engine init ends.
                                notifyListeners(itLisntener, " ige dist  onFailed  --- config  itLisntener.hasNext ing  onInitSuccess ");
                                if (appContext != null) {
                                    long costTime = System.currentTimeMillis() - startTime;
                                    AdEventTracker.getInstance(appContext).trackEvent("ige_init_fail", costTime, "");
                                }
                                if (!gdprOpen) {
                                    EventReporter.report(appContext);
                                }
                            }
                        });

                        // Background and foreground tracking begins only after the config switch
                        // check has passed.
                        application.registerActivityLifecycleCallbacks(activityCallbacks);

                    }
                });
            }
            else
            {
                // Repeat calls do not initialize again. They clear ad availability, drop a queued
                // cancelTask and cancel every pending PlayIconTimer, so state from the earlier
                // call does not fire afterwards.
                SenLogger.e("SanObject", "Multiple calls to init are not allowed");
                if (adManager != null && adManager.availabilityMap != null)
                {
                    adManager.availabilityMap.clear();
                }
                if (mainHandler != null && cancelTask != null)
                {
                    mainHandler.removeCallbacks(cancelTask);
                }
                if (pendingCallbacks != null)
                {
                    for (PlayIconTimer timer : pendingCallbacks.values())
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
     * Drains the given iterator, calling onInitSuccess with the current init result on each
     * listener. A consumed iterator notifies no one.
     */
    private void notifyListeners(Iterator<ConfigInitializerListener> itLisntener, String s)
    {
        while (itLisntener.hasNext()) {
            SenLogger.d("Config", s);
            itLisntener.next().onInitSuccess(ConfigInitializer.getInstance().getInitResult());
        }
    }

    private AtomicBoolean eventsStarted;
    private AtomicBoolean initFlag;

    /**
     * eventsStarted starts false, so the rewarded video events manager is started at most once per
     * instance.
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
        // The single ListenersWrapper is cast to all four listener types, so every ad kind reports
        // to the same object. A type it does not implement throws ClassCastException from the
        // constructor.
        adListener = new ListenersWrapper();

        adManager = new OfferManager();
        adManager.setRewardedAdListener((RewardedAdListener) adListener);
        adManager.setAdWallListener((AdWallListener) adListener);
        adManager.setPlayIconAdListener((PlayIconAdListener) adListener);
        adManager.setBgameAdListener((BgameAdListener) adListener);
    }

	public void onResume2()
    {
        try
        {
            SenLogger.e("SanObject", "onResume()");
            if (playIconViews != null && playIconViews.size() > 0)
            {
                // A throw from one view ends the loop for the remaining views but does not reach
                // the caller.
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
    public void onPause2()
    {
        try
        {
            SenLogger.e("SanObject", "onPause()");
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
        // A random UUID, "_", then the epoch time in milliseconds, for example
        // "<uuid>_1700000000000".
        String uuid = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
        if (appContext != null)
        {
            // The request and validate events are recorded before the init check, so calls made
            // before initialization are still logged whenever appContext is set.
            AdStatStore.recordRequest(appContext, 0, placementName, uuid);
        }
        if (appContext != null)
        {
            AdEventTracker.getInstance(appContext).trackValidate(placementName);
        }
        // get the correct placements and check if it's valid
        if (!isInitialized())
        {
            // Before initialization, no listener callback is sent; the failure is only logged.
            SenLogger.e("SanObject", "validOffer Failed : Config is Not Ready");
            return;
        }
        AdPlacement placement = findAvailablePlacement(placementName);
        if (placement != null && placement.isEnabled())
        {
            // validate time interval here
            if (!isIntervalElapsed(placementName, 2)) {
                SenLogger.e("SanObject", " validRewardedAd Failed :The Placement interval is not up .");
                if (null != adListener) {
                    adListener.onRewardedAdAvailabilityChanged(placementName, false, AdErrors.intervalNotUp("validRewardedAd Failed : The Placement interval is not up ."));

                }
                return;
            }
            // Only an enabled placement whose interval has elapsed reaches the offer request.
            // Every other case reports unavailable through onRewardedAdAvailabilityChanged.
            adManager.requestBestOffer(placementName);
        }
        else
        {
            SenLogger.e("SanObject", "validRewardedAd Failed : Placement is Not Valid");
            if (null != adListener)
            {
                adListener.onRewardedAdAvailabilityChanged(placementName, false, AdErrors.placementInvalid("validRewardedAd Failed : Placement is Not Valid"));
            }
        }
    }


    int retryCount;
    int playIconHeightPix;
    private int bannerCount = 0;
    private int screenShortSide = 0;
    private int interstitialCount = 0;
    private int viewWidth = 0;
    private int playIconCount = 0;
    private int offerCount = 0;
    /**
     * Design size in pixels, portrait 1080 x 1920.
     */
    private float designWidth = 1080;
    private float designHeight = 1920;
    private long lastEventTime = 0;
    long lastRequestTime = 0;
    boolean isRunning = false;
    private HashMap<String, PlayIconView> playIconViews = new HashMap<String, PlayIconView>();
    private HashMap<String, PlayIconTimer> pendingCallbacks = new HashMap<String, PlayIconTimer>();
    /**
     * Does nothing when run. realInit's repeat-call path only removes queued copies of it from
     * mainHandler.
     */
    private Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean isPaused = false;
    private long lastClickTime = 0L;
    int rawX;
    int rawY;
    public WebView webView;
    String clickUrl;
    Handler urlHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SenLogger.d("SanObject", "ClickUrl  mHandler=" + active);
                    // Any missing precondition drops every queued message and callback, so a stale
                    // click does not fire later.
                    if (webView == null || TextUtils.isEmpty(clickUrl) || !active)
                    {
                        urlHandler.removeMessages(1);
                        urlHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                    // Posted to the WebView so loadUrl runs on that view's thread.
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before loading, so later what == 1 messages are dropped
                            // until active is set true again.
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
    int maxRetries = 20;
    private boolean enabled = true;
    private boolean jumpFlag = false;
    boolean active = true;
    private int counter = 0;
}
