/*
 * Fetches ad offers for rewarded, play icon, ad wall and recover-list placements, and keeps their
 * media cached on disk. Background runnables ask SenManager for offers, wrap each Offer in a
 * CampaignOffer (a "smash") through createSmashList, store the lists in maps keyed by placement
 * id, and queue videos, zips, icons, endcards, h5 pages and lead content on the download
 * singletons. Download callbacks check the MD5, unzip archives, record a CacheBean in
 * DataBaseStorage and report through downloadListener. That listener updates smash status in
 * offerMap and, for play icon offers, publishes the smash in readyRewardedOffers once both its
 * video and h5 are on disk. The show and is…Available methods read those maps, the per-placement
 * expiry timestamp in SenManager and the network state, and track each outcome. initialize, which
 * loadOffers calls, must run before the rest, because every network check and path uses the
 * appContext it stores.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.download.UrlEncoder;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.OfferBundle;
import com.fennora.sdk.download.queue.DownloadRequest;
import com.fennora.sdk.download.queue.DownloadRequestConfig;
import com.fennora.sdk.download.queue.DownloadCallback;
import com.fennora.sdk.download.queue.H5Downloader;
import com.fennora.sdk.download.queue.IconDownloader;
import com.fennora.sdk.download.queue.LeadVideoDownloader;
import com.fennora.sdk.download.queue.VideoDownloader;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.environment.NetworkStateReceiver;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.EventAnalyzeData;
import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.BgameAdListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.AppWallCoin;
import com.fennora.sdk.model.CacheBean;
import com.fennora.sdk.model.CacheStatus;
import com.fennora.sdk.model.CommentBean;
import com.fennora.sdk.model.CutsceneVideo;
import com.fennora.sdk.sen.view.WebViewHelper;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.ClickThrottle;
import com.fennora.sdk.utils.MathUtils;
import com.fennora.sdk.utils.Md5Checker;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.sdk.utils.ZipUtils;
import com.fennora.websdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Implementing NetworkListener lets the NetworkStateReceiver registered in initialize call
 * onNetworkAvailabilityChanged, which resumes or stops the download queues.
 */
public class OfferManager implements com.fennora.sdk.environment.NetworkStateReceiver.NetworkListener {
    private static final String TAG = "OfferManager";
    private RewardedAdListener rewardedListener;
    /**
     * The field is static so the static download callbacks, such as the one in
     * loadPlayIconH5Cache, can announce play icon availability. The last listener set therefore
     * serves every instance.
     */
    private static PlayIconAdListener playIconListener;
    private AdWallListener adWallListener;
    private BgameAdListener bgameListener;

    /**
     * Maps a placement id to the smash ready to show. ValidGetBestOfferRunnable fills it for
     * rewarded ads, and the play icon paths fill it too, so both ad kinds share keys here. It is
     * static so static download callbacks can publish into it, and each constructor call replaces
     * it with an empty map.
     */
    public static ConcurrentHashMap<String, CampaignOffer> readyRewardedOffers;
    /**
     * showPlayIconOffer's first path reads an entry here and removes it after the click is
     * handled. Like readyRewardedOffers, it is reset to an empty map by each constructor call.
     */
    public static ConcurrentHashMap<String, CampaignOffer> readyPlayIconOffers;
    /**
     * Maps a placement id to its current smash list. A new fetch for a placement replaces the
     * whole list. The "INIT" key holds the offers fetched at startup, and downloadListener updates
     * statuses across every list here.
     */
    public ConcurrentHashMap<String, ArrayList<CampaignOffer>> offerMap = new ConcurrentHashMap<String, ArrayList<CampaignOffer>>();
    /**
     * Per placement, holds the offers of type 3 with video type 1, collected only when the
     * placement's wall type is "5". showAdWall copies the list into adWallVideoMap.
     */
    public ConcurrentHashMap<String, ArrayList<CampaignOffer>> videoOfferMap = new ConcurrentHashMap<String, ArrayList<CampaignOffer>>();
    /**
     * Holds the creative id of the last best offer that PlayIconValidGetBestOfferRunnable stored
     * for each placement.
     */
    public ConcurrentHashMap<String, String> creativeIdMap = new ConcurrentHashMap<>();
    /**
     * A reused holder for the offer being clicked in showPlayIconOffer. Its offer is swapped on
     * each click instead of creating a new instance.
     */
    CampaignOffer playIconSmash = new CampaignOffer(0);
    public ConcurrentHashMap<String, Boolean> availabilityMap;
    /**
     * Filled by preloadPlayIconOffer's callback under two keys per offer, the placement id and
     * "<placementId>_<campaignId>". showPlayIconOffer reads the first key in its main path and the
     * second in its fallback.
     */
    public ConcurrentHashMap<String, String> clickUrlMap;
    /**
     * Holds the recover smashes under the single key "RECOVERLIST". RecoverListOfferRunnable
     * writes it and getNextShowRecoverList reads it.
     */
    public ConcurrentHashMap<String, ArrayList<CampaignOffer>> recoverOfferMap;
    /**
     * This map and the one below hold the lists showAdWall last passed to OfferWallActivity for
     * each placement.
     */
    public ConcurrentHashMap<String, ArrayList<CampaignOffer>> adWallOfferMap;
    public ConcurrentHashMap<String, ArrayList<CampaignOffer>> adWallVideoMap;
    public static boolean playIconReady = true;
    /**
     * Set to true by startPlayIcon once a play icon begins playing.
     */
    public boolean playIconInit = false;
    /**
     * Every CheckOffersRunnable constructor overwrites this value. After each play icon download
     * ends, the static callbacks in downloadOffer use it to re-dispatch downloads for the most
     * recently checked placement. It starts as "INIT".
     */
    private static String lastPlacementId = "INIT";

    /**
     * Backed by offerThread's looper. The runnables below run on their own new Threads, so their
     * handler.removeCallbacks(this) calls only drop postings of that same instance from this
     * handler's queue.
     */
    private Handler handler;
    private HandlerThread offerThread = null;

    public boolean hasInitialized = false;
    private String userId;
    private Context appContext;

    private List<Offer> recoverOffers;
    /**
     * Counts consecutive "time_out" replies handled by recoverCallback. A fetch that returns
     * offers resets it to 0.
     */
    private int recoverRetryCount = 0;
    /**
     * preloadPlayIconOffer clears this and its click-url callback sets it; setFinalJumpUrl can
     * overwrite it too.
     */
    private String finalJumpUrl;
    private NetworkStateReceiver networkReceiver;
    /** Set by SEN.shouldTrackNetworkState: whether network changes resume or stop the downloads. */
    public volatile boolean trackNetworkState = true;
    /**
     * These singletons are kept so onNetworkAvailabilityChanged can stop their queues and the play
     * icon path can pause video downloads.
     */
    private VideoDownloader videoDownloader;
    private IconDownloader iconDownloader;
    private H5Downloader h5Downloader;
    /**
     * Shared callback for offer video downloads. It finds the finished campaign in every placement
     * list of offerMap and updates that smash's status and cache bean.
     */
    public OfferDownloadCallback downloadListener = new OfferDownloadCallback() {
        @Override
        public void onDownloadResult(final String campaignId, final CacheBean cacheBean, final boolean available) {
            // With no lists in offerMap there is nothing to update, so the result is dropped.
            if (offerMap != null && !offerMap.isEmpty() && offerMap.keySet() != null) {
                // A campaign can appear under several placements. Each list is scanned, and the
                // break below stops at the first match within each list.
                for (String pid : offerMap.keySet()) {
                    ArrayList<CampaignOffer> smashes = offerMap.get(pid);
                    for (int i = 0; smashes != null && i < smashes.size(); i++) {
                        if (TextUtils.equals(smashes.get(i).getCampaignId(), campaignId)) {
                            // A failed MD5 check and a failed unzip both arrive as available ==
                            // false and both map to UNZIP_FAIL.
                            smashes.get(i).setStatus(available ? CampaignOffer.SmashStatus.AVAILABLE : CampaignOffer.SmashStatus.UNZIP_FAIL);
                            smashes.get(i).setCacheBean(cacheBean);

                            // filter out un Exists  play icon h5 offers
                            if (!TextUtils.equals(pid, "INIT") && (smashes.get(i).getOffer().getOfferType() == 4)) {
                                Offer filledOffer = fillPlayIconOffer(pid, smashes.get(i).getOffer());
                                if (smashes.get(i).isVideoReady() && isPlayIconH5Cached(appContext, filledOffer.getPlayicon_h5(), filledOffer.getPlayicon_md5(), filledOffer.getPlayicon_version())) {
                                    SenLogger.e(TAG, " playicon video Exists  && h5 Exists  init webview ");
                                    // Publishing here is what lets isPlayIconOfferAvailable
                                    // succeed for this placement once both the video and the h5
                                    // are on disk.
                                    readyRewardedOffers.put(pid, smashes.get(i));
                                    if (playIconListener != null) {
                                        playIconListener.onPlayIconAdAvailabilityChanged(pid, true, null);
                                    }
                                }
                            }
                            // Only the first matching smash in a list is updated.
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onDownloadFailed(final String campaignId, final CacheBean cacheBean) {
            for (ArrayList<CampaignOffer> smashes : offerMap.values()) {
                for (int i = 0; smashes != null && i < smashes.size(); i++) {
                    if (TextUtils.equals(smashes.get(i).getCampaignId(), campaignId)) {
                        smashes.get(i).setStatus(CampaignOffer.SmashStatus.NOT_AVAILABLE);
                        smashes.get(i).setCacheBean(cacheBean);
                        break;
                    }
                }
            }
        }
    };


    /**
     * Creates the maps, starts the "OfferManager" HandlerThread whose looper backs handler, and
     * takes the downloader singletons.
     */
    public OfferManager() {

        // The static ready maps are replaced here, so constructing a second instance drops
        // whatever the first had published.
        readyRewardedOffers = new ConcurrentHashMap<>();
        readyPlayIconOffers = new ConcurrentHashMap<>();
        availabilityMap = new ConcurrentHashMap<>();
        clickUrlMap = new ConcurrentHashMap<>();
        recoverOfferMap = new ConcurrentHashMap<>();
        adWallOfferMap = new ConcurrentHashMap<>();
        adWallVideoMap = new ConcurrentHashMap<>();
        offerThread = new HandlerThread("OfferManager");
        offerThread.start();
        handler = new Handler(offerThread.getLooper());
        videoDownloader = VideoDownloader.getInstance();
        h5Downloader = H5Downloader.getInstance();
        iconDownloader = IconDownloader.getInstance();

    }

    /**
     * Builds the recover list to show next, leaving out the given offer and offers that reached the show limit.
     */
    public ArrayList<CampaignOffer> getNextShowRecoverList(Offer offer) {
        // Works on a copy of the "RECOVERLIST" smashes and walks it backward, so removing by index
        // never shifts an entry not yet visited. The result is in reverse order. For example, with
        // recover list [A, B, C], the given offer B and A at its show limit, the walk sees C
        // (kept), B (same offer id, dropped) and A (capped, dropped), giving [C].
        ArrayList<CampaignOffer> nextShowList = new ArrayList<>();
        if (recoverOfferMap != null && offer != null) {
            ArrayList<CampaignOffer> recoverList = recoverOfferMap.get("RECOVERLIST");
            ArrayList<CampaignOffer> candidates = new ArrayList<>();
            if (recoverList != null && recoverList.size() > 0) {
                candidates.addAll(recoverList);
            }
            if (candidates.size() > 0) {
                for (int i = candidates.size() - 1; i >= 0; i--) {
                    // The show counter key is built from the campaign id, so offers that share a
                    // campaign share one count.
                    String showKey = CappingManager.buildKey("CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER",
                            candidates.get(i).getCampaignId());
                    // An offer whose stored show count has reached SenManager's config limit is
                    // left out. For example, with limit 3 and a count of 3, it is dropped.
                    if (AdStatStore.getInt(appContext, showKey, 0) >= SenManager.getInstance().getConfigLimit()) {
                        candidates.remove(i);
                    } else if (TextUtils.equals(candidates.get(i).getOffer().getOfferid(), offer.getOfferid())) {
                        candidates.remove(i);
                    } else if (TextUtils.equals(candidates.get(i).getOffer().getOfferid(), offer.getOfferid())
                            && offer.isShowRecoverList()) {
                        candidates.remove(i);
                    } else {
                        nextShowList.add(candidates.get(i));
                    }
                }
                SenLogger.e(TAG, " nextShowRecoverListData .szie = " + nextShowList.size());
                // The required minimum is the settings' reMinimum once SenManager is initialized,
                // and 1 before that.
                int minimum = SenManager.getInstance().isInitialized()
                        ? SenManager.getInstance().getOfferConfig().getSettings().getReMinimum() : 1;
                // A result smaller than the minimum is never returned. A refresh is requested and
                // the caller gets an empty list. With reMinimum 2, the [C] above becomes [] plus a
                // refreshOffers call.
                if (nextShowList.size() < minimum) {
                    SenManager.getInstance().refreshOffers();
                    return new ArrayList<>();
                }
                return nextShowList;
            }
            // Reached when the recover list is missing or empty. nextShowList is then empty, so
            // any minimum of 1 or more triggers a refresh and an empty result.
            int minimum = SenManager.getInstance().isInitialized()
                    ? SenManager.getInstance().getOfferConfig().getSettings().getReMinimum() : 1;
            if (nextShowList.size() < minimum) {
                SenManager.getInstance().refreshOffers();
                SenLogger.e(TAG, " nextShowRecoverListData.size() < reMinimum  retry ");
                return new ArrayList<>();
            }
            SenLogger.e(TAG, " updataofferSmashes .szie = 0 ");
            return nextShowList;
        }
        // A null offer or a null recoverOfferMap returns an empty list without requesting a
        // refresh.
        SenLogger.e(TAG, " not recoverlist ");
        SenLogger.e(TAG, " two nextShowRecoverListData .szie = " + nextShowList.size());
        return nextShowList;
    }

    /**
     * Fills the play icon h5 data of the placement into the offer.
     */
    public Offer fillPlayIconOffer(String placementId, Offer offer) {
        // The offer is changed in place and the same instance is returned. A placement that is not
        // found, or whose ad type is not "3", leaves it untouched.
        AdPlacement placement = SenManager.getInstance().findAvailablePlacement(placementId);
        if (placement != null && TextUtils.equals(placement.getAdType(), "3")) {
            String playIconH5 = placement.getPlayIconH5();
            String playIconMd5 = placement.getPlayIconMd5();
            String playIconVersion = placement.getPlayIconVersion();
            String playIconObj = placement.getPlayIconConfig();
            offer.setPlayicon_h5(playIconH5);
            offer.setPlayicon_md5(playIconMd5);
            offer.setPlayicon_version(playIconVersion);
            offer.setPlayiconObj(playIconObj);
            // The local path is the localPlayIconH5 directory followed directly by the encoded
            // url, the same formula getPlayIconH5Path and isPlayIconH5Cached use. It is set only
            // when appContext exists, that is, after initialize.
            if (!TextUtils.isEmpty(playIconH5) && appContext != null) {
                offer.setPlayicon_h5_localPath(FileUtils.getDirPath(appContext, "localPlayIconH5") + UrlEncoder.encode(playIconH5));
                SenLogger.d(TAG, "setPlayicon_h5_localPath  " + offer.getPlayicon_h5_localPath());
            }
            SenLogger.d(TAG, "setplayicon h5 address  ");
            return offer;
        }
        return offer;
    }

    public void setRewardedAdListener(RewardedAdListener rewardedAdListener) {
        this.rewardedListener = rewardedAdListener;
    }

    public void setAdWallListener(AdWallListener adWallListener) {
        this.adWallListener = adWallListener;
    }

    /**
     * This writes a static field through the instance, so the listener is shared by every
     * OfferManager.
     */
    public void setPlayIconAdListener(PlayIconAdListener playIconAdListener) {
        this.playIconListener = playIconAdListener;
    }

    public void setBgameAdListener(BgameAdListener bgameAdListener) {
        this.bgameListener = bgameAdListener;
    }


    /**
     * Stores the user id and context for later calls. It is synchronized with loadOffers and
     * showRewardedAd, which take the same lock.
     */
    public synchronized void initialize(Context context, String appKey,
                                        String userId) {
        SenLogger.d(TAG, "mOffers(appKey: " + appKey + ", userId: " + userId + ")");
        this.userId = userId;
        this.appContext = context;
        // The receiver is registered only once, on the application context. Later calls replace
        // appContext but keep the first registration.
        if (networkReceiver == null && appContext != null) {
            networkReceiver = new NetworkStateReceiver(appContext, this);
            appContext.getApplicationContext().registerReceiver(networkReceiver
                    , new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

    }


    /**
     * Runs initialize and then, when the network is up, fetches the startup offers on a new
     * thread. Without a network it only logs. Nothing here schedules a retry.
     */
    public synchronized void loadOffers(Context context, String appKey,
                                        String userId) {

        initialize(context, appKey, userId);

        boolean hasConnection = AdStatStore.isNetworkAvailable(appContext);
        if (hasConnection) {
            try {
                new Thread(new InitOffersRunnable()).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } else {
            SenLogger.e(TAG, "network is not Connected or not Wifi, DONT initOffer");
        }

    }

    // request the recoverList
    public void requestRecoverList() {
        // appContext must already be set by initialize, because the network check and the runnable
        // both use it.
        boolean hasConnection = AdStatStore.isNetworkAvailable(appContext);
        if (hasConnection) {
            try {
                new Thread(new RecoverListOfferRunnable("")).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        } else {
            SenLogger.e(TAG, "network is not Connected or not Wifi, DONT RecoverListOffers");
        }

    }

    /**
     * When there is no network this returns silently: no thread is started and adWallListener is
     * not called.
     */
    public void checkOffers(String placementId) {
        SenLogger.d(TAG, "validOffers()");

        boolean hasConnection = AdStatStore.isNetworkAvailable(appContext);
        if (hasConnection) {
            try {
                new Thread(new CheckOffersRunnable(placementId)).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
    }


    /**
     * Startup fetch. It queues coin h5 files and cutscene videos, then wraps the initial offers
     * under "INIT" and starts their video and head-video downloads.
     */
    class InitOffersRunnable implements Runnable {

        public InitOffersRunnable() {
        }

        public void run() {

            DataBaseStorage.getInstance(appContext).getCacheCoverBeans();
            // getOfferConfig() is dereferenced directly, so SenManager must hold a config before
            // this runs.
            ArrayList<AppWallCoin> coinList = SenManager.getInstance().getOfferConfig().getAppWallCoins();
            if (coinList != null) {
                for (AppWallCoin coin : coinList) {
                    triggerCoinH5Download(appContext, coin, coin.getCoinUrl(), coin.getCoinMd5());
                }
            }

            // Each configured cutscene video is queued. triggerLoadingVideoDownload skips any that
            // are already queued or already pass the MD5 check.
            HashMap<Integer, CutsceneVideo> cutsceneVideos = SenManager.getInstance().getOfferConfig().getCutsceneVideos();
            if (cutsceneVideos != null && !cutsceneVideos.isEmpty()) {
                for (Map.Entry<Integer, CutsceneVideo> entry : cutsceneVideos.entrySet()) {
                    triggerLoadingVideoDownload(appContext, entry.getValue());
                }

            }


            // The coin and cutscene downloads above run even when this fetch returns nothing.
            List<Offer> offers = SenManager.getInstance().getInitOffers(appContext, null);
            if (offers != null && offers.size() > 0) {
                SenLogger.d("initHeadVideo", "pull InitOffers resouce result = " + offers.size());

                // Clears any posting of this instance on handler's queue before the new offers are
                // stored.
                handler.removeCallbacks(this);
                DataBaseStorage.getInstance(appContext).initOffers(offers, null);

                // createSmashList reads each offer's cache record from the database, so every
                // smash starts as AVAILABLE or NOT_AVAILABLE according to what is already on disk.
                ArrayList<CampaignOffer> smashes = (ArrayList<CampaignOffer>) createSmashList(appContext, offers);
                offerMap.put("INIT", smashes);


                // The whole offerMap is passed, so any not-yet-cached offers of other placements
                // are queued again along with the "INIT" list.
                downloadAllOffers(appContext, offerMap, downloadListener);
                // preload the head videos
                triggerHeadVideoDownload(appContext, offers);

            } else {
                SenLogger.d(TAG, "pull InitOffers result empty ");


            }

        }


    }

    /**
     * Fetches the offers of a placement and starts downloading their resources.
     */
    class CheckOffersRunnable implements Runnable {
        private String placementId;

        public CheckOffersRunnable(String placementId) {
            this.placementId = placementId;
            // lastPlacementId is set when the runnable is created, not when it runs, so the most
            // recently created check wins.
            lastPlacementId = placementId;
        }

        public void run() {
            SenManager manager = SenManager.getInstance();

            SenLogger.e(TAG, "check ads begin");

            long start = System.currentTimeMillis();
            // The elapsed time and offer count are only logged. The fetch result alone decides the
            // path below.
            List<Offer> cachedOffers = manager.checkOffers(appContext, placementId, null);
            long checkAdsTime = System.currentTimeMillis() - start;
            SenLogger.e(TAG, "check ads cost=" + checkAdsTime + "," + (cachedOffers == null ? "0" : cachedOffers.size()));

            if (cachedOffers != null && cachedOffers.size() > 0) {
                handler.removeCallbacks(this);
                // The placement expires adInvalidTime seconds from now. For example, adInvalidTime
                // 1800 gives now + 1,800,000 ms, and every is…Available method fails once the
                // current time passes that value.
                manager.setTimestamp(placementId, System.currentTimeMillis()
                        + (manager.getOfferConfig().getSettings().getAdInvalidTime() * 1000));

                DataBaseStorage.getInstance(appContext).refreshAvailableOffers(cachedOffers, null);
                DataBaseStorage.getInstance(appContext).insertOrUpdateAllCampaignIds(cachedOffers);

                ArrayList<CampaignOffer> smashes = (ArrayList<CampaignOffer>) createSmashList(appContext, cachedOffers);
                // The placement's previous smash list is replaced as a whole.
                offerMap.put(placementId, smashes);

                SenLogger.e("OfferWall", " offerwall getoffer  size =   " + smashes.size());

                AdPlacement placement = SenManager.getInstance().findAvailablePlacement(placementId);
                String displayMode;
                // The display mode stays "1" when the placement is not found. Since only "5"
                // collects video offers below, that case builds no video list.
                displayMode = "1";
                if (placement != null) {
                    displayMode = placement.getAppWallType();
                }

                ArrayList<CampaignOffer> igeVideoList = new ArrayList<CampaignOffer>();
                igeVideoList.clear();
                if (smashes != null && smashes.size() > 0) {
                    for (int i = 0; i < smashes.size(); i++) {
                        int videoType = smashes.get(i).getVideoType();
                        // Example: an offer of type 3 with video type 1 is collected under wall
                        // type "5", but not under "1".
                        if (smashes.get(i).getOffer().getOfferType() == 3 && videoType == 1 && TextUtils.equals(displayMode, "5")) {
                            igeVideoList.add(smashes.get(i));
                            SenLogger.d(TAG, " mSmashArrayMap igeVideolist " + i);
                        }

                    }
                    // videoOfferMap is written only when at least one video offer was found, so a
                    // list stored by an earlier check for this placement stays in place.
                    if (igeVideoList.size() >= 1) {
                        videoOfferMap.put(placementId, igeVideoList);
                        SenLogger.e("OfferWall", " offerwall getoffer  videolist  size =   " + igeVideoList.size());

                    }
                }

                // Availability is announced as soon as the lists are stored, before any resource
                // below has finished downloading.
                if (adWallListener != null) {
                    adWallListener.onAdWallAvailabilityChanged(placementId, true, null);
                }

                // When isSdkSupported is false and settings exist, the settings' timeout length is
                // passed to setTimeoutMillis.
                if (!manager.isSdkSupported(appContext) && manager.getOfferConfig() != null && manager.getOfferConfig().getSettings() != null) {
                    manager.setTimeoutMillis(manager.getOfferConfig().getSettings().getTimeoutLength());

                }

                ArrayList<AppWallCoin> coinList = SenManager.getInstance().getOfferConfig().getAppWallCoins();
                if (coinList != null) {
                    for (AppWallCoin coin : coinList) {

                        triggerCoinH5Download(appContext, coin, coin.getCoinUrl(), coin.getCoinMd5());

                    }
                }


                // Icon type 1 fetches the wall icon. Type 3 fetches the video cover for type 3
                // offers with video type 1 and falls back to the wall icon for the others.
                triggerIconsDownload(appContext, cachedOffers, 1);
                triggerIconsDownload(appContext, cachedOffers, 3);
                // download  endcard zip
                triggerEndcardDownload(appContext, cachedOffers);
                // download  head  video
                triggerHeadVideoDownload(appContext, cachedOffers);
                // download lead content
                triggerLeadContentDownload(appContext, cachedOffers);
                // pauseAll is true here, so queued video downloads are paused before this
                // placement's offers are queued under the size budget that dispatchOffersDownload
                // enforces.
                dispatchOffersDownload(manager, appContext, cachedOffers, placementId, true, downloadListener);

            } else {
                SenLogger.d("DataBaseStorage", "CheckOffersRunnable return offers is null or size == 0");
                // An empty or failed fetch reports the placement as unavailable, with an
                // availability error naming it.
                if (adWallListener != null) {
                    adWallListener.onAdWallAvailabilityChanged(placementId, false, AdErrors.availabilityError(placementId));
                }
            }

        }
    }

    /**
     * Fetches the recover list and starts downloading its resources.
     */
    class RecoverListOfferRunnable implements Runnable {
        private String placementId;

        public RecoverListOfferRunnable(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Fetches the recover list and queues its icons, endcards, cover images, comment avatars,
         * videos and lead content. recoverCallback may ask for another fetch when the reply timed
         * out.
         */
        public void run() {
            SenManager manager = SenManager.getInstance();

            long start = System.currentTimeMillis();
            // The result overwrites the recoverOffers field on every run.
            recoverOffers = manager.recoverOffers(appContext, "", recoverCallback);
            long checkAdsTime = System.currentTimeMillis() - start;
            SenLogger.e(TAG, " recoverlist check ads cost=" + checkAdsTime + "," + (recoverOffers == null ? "0" : recoverOffers.size()));

            // download the endcard and bottom icon by the recoverList
            if (recoverOffers != null && recoverOffers.size() > 0) {
                // A non-empty result ends any timeout-retry sequence by resetting the counter.
                recoverRetryCount = 0;
                for (int i = 0; i < recoverOffers.size(); i++) {
                    // These fields are zeroed before wrapping, so every recover smash gets video
                    // type 0. isOfferCached then picks the IGE md5 only when the IGE offline url
                    // is non-empty.
                    recoverOffers.get(i).setIgeVideoType(0);
                    recoverOffers.get(i).setIge_leadvideo_flag(0);
                    recoverOffers.get(i).setPaidCountTime(0);
                }
                ArrayList<CampaignOffer> recoverSmashes = (ArrayList<CampaignOffer>) createSmashList(appContext, recoverOffers);
                // This is the only key getNextShowRecoverList reads.
                recoverOfferMap.put("RECOVERLIST", recoverSmashes);

                DataBaseStorage.getInstance(appContext).refreshAvailableRecoverList(recoverOffers, null);
                DataBaseStorage.getInstance(appContext).insertOrUpdateAllCampaignIds(recoverOffers);


                // add th downloader of icon
                triggerIconsDownload(appContext, recoverOffers, 1);
                // add th downloader of endcard
                triggerEndcardDownload(appContext, recoverOffers);


                // 预加载 推荐列表 icon
                triggerIconsDownload(appContext, recoverOffers, 2);
                //预加载 评论者的头像
                List<Offer> commentOffers = new ArrayList<>();
                // Each comment becomes a placeholder Offer carrying only its avatar url, so
                // triggerIconsDownload with type 4 can read getCommentAvatarUrl. For example, two
                // offers with 3 and 0 comments give 3 placeholders, stored under
                // local_comment_cover.
                for (Offer offer : recoverOffers) {
                    if (offer.getCommentBeanArrayList() != null) {
                        if (!offer.getCommentBeanArrayList().isEmpty()) {
                            for (CommentBean commentBean : offer.getCommentBeanArrayList()) {
                                Offer commentOffer = new Offer();
                                commentOffer.setCommentAvatarUrl(commentBean.getCom_head_portrait());
                                commentOffers.add(commentOffer);
                            }
                        }
                    }
                }
                triggerIconsDownload(appContext, commentOffers, 4);
                // 预加载 推荐 素材
                triggerRecoverVideoDownload(appContext, recoverOffers);

                // 预加载 中间页 素材
                triggerLeadContentDownload(appContext, recoverOffers);
            } else {
                SenLogger.d("DataBaseStorage", "recoverListOfferRunnable return offers is null or size == 0");
            }
        }
    }

    /**
     * Handles the recover fetch reply. A reply of exactly "time_out" requests another refresh, for
     * at most three retries in a row.
     */
    SenManager.OfferCallback recoverCallback = new SenManager.OfferCallback() {
        @Override
        public void onSuccess(String jsonData) {

            // Any reply other than "time_out", including an empty one, returns without retrying.
            if (TextUtils.isEmpty(jsonData) || !TextUtils.equals(jsonData, "time_out")) {
                return;
            }
            recoverRetryCount++;
            // The counter goes 1, 2, 3 with a refresh each time. The fourth consecutive timeout
            // makes it 4, and it returns without a refresh.
            if (recoverRetryCount > 3) {
                return;
            }

            SenLogger.e(TAG, " Retry checkRecoverListOfferRunnable Num : " + recoverRetryCount);
            // The retry goes through SenManager.refreshOffers, not requestRecoverList directly.
            SenManager.getInstance().refreshOffers();
        }

        @Override
        public void onFailure(String error) {
            // Failures are ignored whether or not the error string is empty.
            if (TextUtils.isEmpty(error)) {
                return;
            }
        }
    };

    /**
     * Like checkOffers, this does nothing without a network and gives the rewarded listener no
     * callback.
     */
    public void requestBestOffer(String placementId) {

        boolean hasConnection = AdStatStore.isNetworkAvailable(appContext);
        if (hasConnection) {
            try {
                new Thread(new ValidGetBestOfferRunnable(placementId)).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
    }

    class ValidGetBestOfferRunnable implements Runnable {
        private String placementId;

        public ValidGetBestOfferRunnable(String placementId) {
            this.placementId = placementId;
        }

        /**
         * Fetches one best rewarded offer, queues its icon, endcard and lead content, and
         * publishes a smash for it in readyRewardedOffers.
         */
        public void run() {

            SenManager manager = SenManager.getInstance();
            // The argument 2 is passed to getOffer here, while the play icon runnable passes 3.
            Offer bestOffer = manager.getOffer(appContext, placementId, 2, null);

            // The old ready entry is removed before the result is checked, so a null result leaves
            // the placement not ready and the listener is not called.
            readyRewardedOffers.remove(placementId);

            if (bestOffer == null) {
                SenLogger.e(TAG, "ValidGetBestOfferRunnable return temp = null");
                return;
            }

            ArrayList<Offer> offerList = new ArrayList<>();
            offerList.add(bestOffer);
            DataBaseStorage.getInstance(OfferManager.this.appContext).refreshAvailableBestOffer(offerList, null);
            DataBaseStorage.getInstance(OfferManager.this.appContext).insertOrUpdateAllCampaignIds(offerList);

            // download  wall icon
            triggerIconsDownload(appContext, offerList, 1);
            // download  endcard zip
            triggerEndcardDownload(appContext, offerList);
            // download  lead content
            triggerLeadContentDownload(appContext, offerList);

            manager.setTimestamp(placementId, System.currentTimeMillis()
                    + (manager.getOfferConfig().getSettings().getAdInvalidTime() * 1000));
            // When offerMap already holds a list for the placement, the smash from that list is
            // reused, so it carries the download status downloadListener maintains.
            ArrayList<CampaignOffer> smashes = offerMap.get(placementId);
            if (null != smashes && smashes.size() > 0) {

                for (int i = 0; i < smashes.size(); i++) {

                    // If the best campaign is not in the list, nothing is published and the
                    // listener stays silent. If it appears more than once, the last match wins.
                    if (TextUtils.equals(smashes.get(i).getCampaignId(), bestOffer.getCampaignid())) {
                        SenLogger.e(TAG, "Oh found it the best offer !  " + placementId);
                        readyRewardedOffers.put(placementId, smashes.get(i));
                    }
                }

            } else {
                // Otherwise a standalone smash is built for the best offer. It is published, but
                // not added to offerMap.
                ArrayList<Offer> offers = new ArrayList<>();
                offers.add(bestOffer);
                ArrayList<CampaignOffer> bestSmashes = (ArrayList<CampaignOffer>) createSmashList(appContext, offers);
                if (bestSmashes != null && bestSmashes.size() > 0) {
                    readyRewardedOffers.put(placementId, bestSmashes.get(0));
                    SenLogger.e(TAG, "else Oh found it the best offer !  " + placementId);
                }

            }

            // The availability callback fires only when a smash was actually published.
            if (readyRewardedOffers.get(placementId) != null) {
                handler.removeCallbacks(this);
                if (rewardedListener != null) {
                    rewardedListener.onRewardedAdAvailabilityChanged(placementId, true, null);
                }
            }


        }
    }

    /**
     * No network means no thread and no listener callback.
     */
    public void requestPlayIconOffer(String placementId) {

        boolean hasConnection = AdStatStore.isNetworkAvailable(appContext);
        if (hasConnection) {
            try {
                new Thread(new PlayIconValidGetBestOfferRunnable(placementId)).start();

            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (OutOfMemoryError outOfMemoryError) {
                outOfMemoryError.printStackTrace();
            }
        }
    }

    class PlayIconValidGetBestOfferRunnable implements Runnable {
        private String placementId;

        public PlayIconValidGetBestOfferRunnable(String placementId) {
            this.placementId = placementId;
        }

        public void run() {
            SenManager manager = SenManager.getInstance();
            // Asks for the best play icon offer, fills in the placement's h5 data, queues its
            // resources, and publishes it in readyRewardedOffers once both the video and the h5
            // are on disk.
            Offer bestOffer = manager.getOffer(appContext, placementId, 3, null);

            // This shares readyRewardedOffers with the rewarded path, so a play icon request for a
            // placement removes any rewarded entry stored under the same id.
            readyRewardedOffers.remove(placementId);

            if (bestOffer == null) {
                SenLogger.e(TAG, "PlayIconValidGetBestOfferRunnable return temp = null");
                return;
            }
            // The flag is raised before the offer's resources are checked or downloaded.
            playIconReady = true;
            ArrayList<Offer> offerList = new ArrayList<>();
            offerList.add(bestOffer);
            DataBaseStorage.getInstance(OfferManager.this.appContext).refreshAvailablePlayIcon(offerList, null);
            DataBaseStorage.getInstance(OfferManager.this.appContext).insertOrUpdateAllCampaignIds(offerList);
            ArrayList<Offer> playIconOffers = new ArrayList<>();
            // fill the   placementId in playIcon h5  url
            Offer filledOffer = fillPlayIconOffer(placementId, bestOffer);
            // filledOffer is the same object as bestOffer, because fillPlayIconOffer returns its
            // argument, so this reset also applies to the offer saved above.
            filledOffer.setPaidCountTime(0);
            playIconOffers.add(filledOffer);


            // download  wall icon
            triggerIconsDownload(appContext, playIconOffers, 1);
            // download  endcard zip
            triggerEndcardDownload(appContext, playIconOffers);
            // download lead content
            triggerLeadContentDownload(appContext, playIconOffers);
            // download   h5
            if (!isPlayIconH5Cached(appContext, filledOffer.getPlayicon_h5(), filledOffer.getPlayicon_md5(), filledOffer.getPlayicon_version())) {
                // The h5 is queued here when it is missing. The branches below may queue it again,
                // but triggerPlayIconDownload skips any url whose IconDownloader status is not 64.
                SenLogger.d(TAG, "startPlayIconH5  Downloading");
                triggerPlayIconDownload(appContext, placementId, playIconOffers);
            } else {
                SenLogger.d(TAG, "PlayIconH5 has been downloaded");
            }


            // Expiry is adInvalidTime seconds from now, the same rule CheckOffersRunnable uses.
            manager.setTimestamp(placementId, System.currentTimeMillis()
                    + (manager.getOfferConfig().getSettings().getAdInvalidTime() * 1000));
            // playIconOffers holds exactly one offer, so index 0 always exists, and the placement's list
            // becomes that single smash.
            ArrayList<CampaignOffer> smashes = (ArrayList<CampaignOffer>) createSmashList(appContext, playIconOffers);
            CampaignOffer bestSmash = smashes.get(0);
            offerMap.put(placementId, smashes);
            // Records the creative id of the smash now stored for the placement.
            creativeIdMap.put(placementId, bestSmash.getOffer().getCreativeid());

            // Publishes only when the smash is flagged video-ready and the video file is present
            // at the localPlayIconVideo path that isVideoCached builds.
            if (bestSmash.isVideoReady() && isVideoCached(appContext, filledOffer.getCampaignid(), filledOffer.getCreativeid(), filledOffer.getVersion())) {
                SenLogger.e("sanObject", " prepare to Video Exists ");
                // check play ICON H5 ready．
                if (isPlayIconH5Cached(appContext, bestSmash.getOffer().getPlayicon_h5(), bestSmash.getOffer().getPlayicon_md5(), bestSmash.getOffer().getPlayicon_version())) {

                    // Both resources are present, so the smash becomes visible to
                    // isPlayIconOfferAvailable right away.
                    SenLogger.e(TAG, " playicon video Exists  && h5  Exists  init webview ");
                    readyRewardedOffers.put(placementId, bestSmash);
                    if (playIconListener != null) {
                        playIconListener.onPlayIconAdAvailabilityChanged(placementId, true, null);
                    }

                } else {
                    SenLogger.e(TAG, " playicon video Exists  && download h5 ");
                    // download ＰＬＡＹICON H5
                    triggerPlayIconDownload(appContext, placementId, playIconOffers);
                }
            } else {
                SenLogger.e(TAG, " prepare to download play icon Video ");
                // Queued videos are paused so this placement's video downloads next. When it
                // finishes, downloadListener publishes the smash, provided the h5 is cached by
                // then.
                videoDownloader.pauseAll();
                OfferManager.downloadPlacementOffers(appContext, placementId, OfferManager.this.offerMap, downloadListener);

            }


        }

    }

    /**
     * Called when the play icon's video starts playing: the play icon is up, and its offer's
     * session starts.
     */
    public void startPlayIcon(Activity activity, String placementId, String uuid, Offer offer) {
        // The flag is set before the preload starts, and nothing in this class clears it.
        playIconInit = true;
        preloadPlayIconOffer(activity, placementId, uuid, offer);
    }

    public void preloadPlayIconOffer(final Context context, final String placementId, final String uuid, Offer offer) {
        // Each preload gets a fresh random session id. Later click tracking reads getNewSessionId,
        // so clicks are attributed to the most recent preload of this offer.
        final String sessionId = UUID.randomUUID().toString();
        offer.setNewSessionId(sessionId);
        offer.setSessionIdBeforeAppendScenesAndLevel(sessionId);
        // Cleared so a url from an earlier offer is not used before this preload's callback
        // arrives.
        finalJumpUrl = "";

        // The impression event is sent with the new session id before the click url is resolved.
        AdEventTracker.getInstance(context).trackEvent(placementId, uuid
                , offer.getOfferid(), DeviceUtils.getDeviceId(context)
                , "4", -1, sessionId, "6");


        // The resolved URL is stored in clickUrlMap under the placement id, which the first path
        // of showPlayIconOffer reads, and under placementId_campaignId, which its fallback reads.
        SenManager.getInstance().preloadClickUrl(context, placementId, offer.getAdClickUrl()
                , offer.getAppstore_url(), offer.getPkg_name(), "-1", false
                , 2, -1, offer.getNewSessionId(), offer.getReq_id(), offer, new SenManager.ResultCallback() {
                    @Override
                    public void onResult(String finalUrl, String value) {
                        finalJumpUrl = finalUrl;
                        clickUrlMap.put(placementId, finalUrl);
                        clickUrlMap.put(placementId + "_" + offer.getCampaignid(), finalUrl);
                        SenLogger.d(TAG, "playicon 2 preload finalJumpUrl " + finalJumpUrl);
                    }
                });
    }


    public synchronized void showRewardedAd(final String placementId) {
        SenLogger.d(TAG, "OfferManager:showRewardedAd(placeid: " + placementId + ")");
        // rewardedListener is dereferenced here without a check, so it must be set before this
        // method is called.
        if (!AdStatStore.isNetworkAvailable(appContext)) {
            SenLogger.e(TAG, "showRewardedAd network not available!");
            rewardedListener.onRewardedAdShowFailed(placementId, AdErrors.notAvailable("Rewarded Video"));
            return;
        }

        // Each ready entry can be shown once. It is removed below, and a new requestBestOffer is
        // needed before the placement can show again.
        if (readyRewardedOffers != null && readyRewardedOffers.get(placementId) != null) {

            // The style name becomes the display mode passed to show. It is empty when the
            // placement has no style.
            OfferBundle style = SenManager.getInstance().getOfferStyle(placementId);
            String displayMode = "";
            if (style != null) {
                displayMode = style.getStyleName();
            }

            // show runs on the stored smash with the shared appContext, not with an Activity
            // passed in here.
            readyRewardedOffers.get(placementId).show(appContext, placementId, false, displayMode, 0, 0, -1, 0, 1, null);

            final Offer shownOffer = readyRewardedOffers.get(placementId).getOffer();
            // The session key uses type 0, the same key isRewardedAdAvailable uses for its
            // tracking.
            final String sessionId = AdStatStore.getUuid(appContext, 0, placementId);
            SenManager.getInstance().trackEvent(placementId, sessionId, "show", 0
                    , "1", "", -1, shownOffer != null ? shownOffer.getAb_flag() : 0);

            // The entry is removed only after show and the show event, and the listener is then
            // told the placement is used up.
            readyRewardedOffers.remove(placementId);
            rewardedListener.onRewardedAdAvailabilityChanged(placementId, false, AdErrors.getAlreadyShownError(" The Placement Has the show once ."));

        } else {
            // An unready placement is only logged. rewardedListener gets no show-failed callback
            // here.
            SenLogger.e(TAG, "showRewardedAd mReadyRewardedSmash not ready!");
        }

    }

    public void showAdWall(String placementId, String adWallId, String uuid) {
        // Calls that ClickThrottle reports as within 500 ms of an earlier one are dropped without
        // any callback.
        if (ClickThrottle.isThrottled(500L)) {
            return;
        }


        // A placement with no list in offerMap reports a show failure instead of opening the wall.
        if (offerMap != null && offerMap.get(placementId) != null) {
            ArrayList<CampaignOffer> offerList = offerMap.get(placementId);
            adWallOfferMap.put(placementId, offerList);
            if (videoOfferMap != null && videoOfferMap.get(placementId) != null) {
                ArrayList<CampaignOffer> videoList = videoOfferMap.get(placementId);
                adWallVideoMap.put(placementId, videoList);
            }

            // Empty lists are passed to the activity as null, so OfferWallActivity receives either
            // a non-empty list or null.
            ArrayList<CampaignOffer> coverList = null;
            if (adWallOfferMap != null && adWallOfferMap.get(placementId) != null && adWallOfferMap.get(placementId).size() > 0) {

                coverList = adWallOfferMap.get(placementId);

            }

            ArrayList<CampaignOffer> videoList = null;
            if (adWallVideoMap != null && adWallVideoMap.get(placementId) != null && adWallVideoMap.get(placementId).size() > 0) {

                videoList = adWallVideoMap.get(placementId);

            }

            SenLogger.d("OfferWall", " adWallList " + (coverList != null ? coverList.size() : null) + " adWallVideoList  " + (videoList != null ? videoList.size() : null));
            // The wall opens with appContext, which is whatever context initialize last stored.
            OfferWallActivity.open(appContext, placementId, userId, adWallId, uuid, coverList, videoList);
        } else if (adWallListener != null) {
            // When adWallListener is null, a placement with no offers fails silently.
            adWallListener.onAdWallShowFailed(placementId, AdErrors.getNoAdsError(" Ad Wall no ads show "));
        }


    }

    public void setFinalJumpUrl(String url) {
        this.finalJumpUrl = url;
    }

    public void showPlayIconOffer(final String placementId, String uuid) {
        SenLogger.d(TAG, "OfferManager:showPlayIconOffer(placeid: " + placementId + ")");
        // Without a network the click is dropped, and neither listener callback fires.
        if (!AdStatStore.isNetworkAvailable(appContext)) {
            SenLogger.e(TAG, "showPlayIconOffer network not available!");
            return;
        }
        SenLogger.d(TAG, "get preload url=");

        // The main path uses the dedicated play icon map. The else branch falls back to the smash
        // in readyRewardedOffers and keeps it there, so repeated clicks go through again.
        if (readyPlayIconOffers != null && readyPlayIconOffers.get(placementId) != null) {


            SenLogger.e(TAG, " playicon Using clickUrl to ige first clickpreloadurl  " + clickUrlMap.get(placementId));


            // The shared playIconSmash holder takes this offer, so the fallback path below can
            // tell that a main-path click has happened.
            CampaignOffer bestSmash = readyPlayIconOffers.get(placementId);
            playIconSmash.setOffer(bestSmash.getOffer());
            final String playIconType = bestSmash.getOffer().getPlayicon_type();

            // installType is 0 when playicon_type is "1" and 1 for any other value, including
            // null.
            int installType = 1;

            if ("1".equals(playIconType)) {
                installType = 0;
            }
            // The click is reported before it is handled, so the event is saved even if the
            // handling below fails.
            reportPlayIconClick(placementId, readyPlayIconOffers.get(placementId).getOffer().getOfferid(), readyPlayIconOffers.get(placementId).getOffer().getCampaignid(), installType);


            OfferBundle style = SenManager.getInstance().getOfferStyle(placementId);
            String displayMode = "";
            if (style != null) {
                displayMode = style.getStyleName();
            }
            // Type "1" hands the click to SenManager.handleOfferClick with the preloaded url. Any
            // other type shows the smash instead.
            if ("1".equals(playIconType)) {

                String adClickUrl = playIconSmash.getOffer().getAdClickUrl();
                // The url stored under the bare placement id is used. It is empty when
                // preloadPlayIconOffer's callback has not stored one yet.
                String clickPreloadUrl = clickUrlMap.containsKey(placementId) ? clickUrlMap.get(placementId) : "";
                SenLogger.e(TAG, "Using clickUrl to launch GP first：final_url= " + clickPreloadUrl);
                AdEventTracker.getInstance(appContext).trackClick(placementId, AdStatStore.getUuid(appContext, 2, placementId), playIconSmash.getOffer().getNewSessionId(), 0);


                SenManager.getInstance().handleOfferClick(playIconType, placementId, playIconSmash.getOffer().getCampaignid(), playIconSmash.getOffer().getOfferid()
                        , adClickUrl, playIconSmash.getOffer().getAppstore_url(), -1, "7", clickPreloadUrl, "4", false, 2, playIconSmash.getOffer().getNewSessionId(), playIconSmash.getOffer().getReq_id(), false, playIconSmash.getOffer().getAbClickUrl(), playIconSmash.getOffer().getAbClickTaskJson(), "", null, playIconSmash.getOffer());
            } else {
                // The last trackClick argument is 1 on this path and 0 on the "1" path, matching
                // installType.
                AdEventTracker.getInstance(appContext).trackClick(placementId, AdStatStore.getUuid(appContext, 2, placementId), playIconSmash.getOffer().getNewSessionId(), 1);
                readyPlayIconOffers.get(placementId).show(appContext, placementId, false, displayMode, 0, 0, -1, 2, 1, null);

            }
            // playIconListener is dereferenced without a check on both paths, so it must be set
            // before a click arrives.
            playIconListener.onPlayIconAdClicked(placementId, readyPlayIconOffers.get(placementId).getOffer().getCampaignid());

            // The entry is removed before the unavailability callback, so a listener that calls
            // isPlayIconOfferAvailable right away sees it gone.
            readyPlayIconOffers.remove(placementId);
            playIconListener.onPlayIconAdAvailabilityChanged(placementId, false, AdErrors.getAlreadyShownError(" The Placement Has the show once ."));

        } else {

            // The fallback requires the holder to carry an offer from an earlier main-path click
            // and a smash ready in readyRewardedOffers.
            if (playIconSmash != null && playIconSmash.getOffer() != null) {
                if (readyRewardedOffers != null && readyRewardedOffers.get(placementId) != null) {

                    String adClickUrl = readyRewardedOffers.get(placementId).getOffer().getAdClickUrl();

                    // The fallback always reports installType 0, whatever the offer's
                    // playicon_type.
                    reportPlayIconClick(placementId, readyRewardedOffers.get(placementId).getOffer().getOfferid(), readyRewardedOffers.get(placementId).getOffer().getCampaignid(), 0);
                    SenLogger.e(TAG, " playicon Using clickUrl to launch GP second： " + adClickUrl);


                    final String playIconType = readyRewardedOffers.get(placementId).getOffer().getPlayicon_type();
                    AdEventTracker.getInstance(appContext).trackClick(placementId, AdStatStore.getUuid(appContext, 2, placementId), readyRewardedOffers.get(placementId).getOffer().getNewSessionId(), 0);


                    // The url is looked up under "<placementId>_<campaignId>". For example,
                    // placement "p1" and campaign "c9" give "p1_c9", and a missing key yields "".
                    String finalClickUrl = clickUrlMap.containsKey(placementId + "_" + readyRewardedOffers.get(placementId).getOffer().getCampaignid()) ? clickUrlMap.get(placementId + "_" + readyRewardedOffers.get(placementId).getOffer().getCampaignid()) : "";
                    SenLogger.e(TAG, " playicon  Using clickUrl to launch GP second：final_url= " + finalClickUrl);
                    // Compared with the main path, the call differs in passing true as the
                    // eleventh argument and in using the fallback's lookup url.
                    SenManager.getInstance().handleOfferClick(playIconType, placementId, readyRewardedOffers.get(placementId).getOffer().getCampaignid(), readyRewardedOffers.get(placementId).getOffer().getOfferid()
                            , adClickUrl, readyRewardedOffers.get(placementId).getOffer().getAppstore_url(), -1, "7", finalClickUrl, "4", true, 2, readyRewardedOffers.get(placementId).getOffer().getNewSessionId(), readyRewardedOffers.get(placementId).getOffer().getReq_id(), false, readyRewardedOffers.get(placementId).getOffer().getAbClickUrl(), readyRewardedOffers.get(placementId).getOffer().getAbClickTaskJson(), "", null, readyRewardedOffers.get(placementId).getOffer());
                    playIconListener.onPlayIconAdClicked(placementId, readyRewardedOffers.get(placementId).getOffer().getCampaignid());
                }


            }

            // Logged on every fallback call, including when the fallback did handle the click.
            SenLogger.e(TAG, "showPlayIconOffer mReadyRewardedSmash not ready!");
        }

    }


    private void reportPlayIconClick(String placementId, String offerId, String campaignId, int installType) {
        try {
            // The event body is SdkParams' JSON plus the placement's type-2 uuid, the ids, and
            // installType as "flag".
            JSONObject body = SdkParams.getInstance().toJson();
            String uuid = AdStatStore.getUuid(appContext, 2, placementId);
            body.put("uuid", uuid);
            body.put("placement_id", placementId);
            body.put("offer_id", offerId);
            body.put("campaign_id", campaignId);
            body.put("flag", installType);

            // The body is saved through SenManager.saveEvent as an "ibclick" event, with 4 as its
            // second constructor argument.
            EventAnalyzeData event = new EventAnalyzeData("ibclick", 4, body);
            SenManager.getInstance().saveEvent(placementId, event);
        } catch (Exception ex) {
            // A failure while building the event is printed and swallowed, so the click handling
            // in showPlayIconOffer continues.
            ex.printStackTrace();
        }

    }

    /**
     * Queues the downloads of one placement's smashes. Only that placement's key in the given map
     * is processed.
     */
    protected static void downloadPlacementOffers(Context appContext, String placementId,
                                                  ConcurrentHashMap<String, ArrayList<CampaignOffer>> smashArrayMap, OfferDownloadCallback callback) {
        // A null or empty map means there is nothing to queue.
        if (smashArrayMap == null || smashArrayMap.isEmpty() || smashArrayMap.keySet() == null) {
            return;
        }
        // 遍历公共下载Map
        for (String pid : smashArrayMap.keySet()) {
            // Keys other than the requested placement are skipped, so at most one list is handled.
            if (!TextUtils.equals(placementId, pid)) {
                continue;
            }

            ArrayList<CampaignOffer> smashes = smashArrayMap.get(pid);

            //遍历Map的每个Smash列表，处理列表内的每一项
            if (smashes != null && smashes.size() > 0) {

                for (int i = 0; i < smashes.size(); i++) {
                    CampaignOffer smash = smashes.get(i);
                    if (smash == null || smash.getOffer() == null) {
                        continue;
                    }

                    SenLogger.e(TAG, "Smash type is playicon download  " + smash.getOffer().getCampaignid());

                    //判断：如果已经是ige视频，无需下载
                    Offer offerBean = smash.getOffer();
                    // Type 3 offers are skipped here. Since downloadOffer acts only on type 4,
                    // only type 4 offers end up queued by this method.
                    if ((offerBean != null) && (offerBean.getOfferType() == 3)) {
                        SenLogger.d(TAG, "Smash type is IGE ,no need to san_icon_dialog_download");
                        continue;
                    }
                    if (TextUtils.isEmpty(smash.getOffer().getResourceUrl())) {
                        SenLogger.d(TAG, "Smash has no Res Url ,no need to san_icon_dialog_download");
                        continue;
                    }
                    // Already cached or already queued offers are skipped, so calling this again
                    // does not queue duplicates.
                    if (isOfferCached(smash.getOffer(), smash.getCacheBean())) {
                        SenLogger.d(TAG, "Smash cache is available ,no need to san_icon_dialog_download");
                        continue;
                    } else if (isOfferDownloading(offerBean)) {
                        SenLogger.d(TAG, "Smash offer has been in san_icon_dialog_download queue ,no need to san_icon_dialog_download");
                        continue;
                    }
                    // Each remaining offer is queued with the placement id, which the completion
                    // callback writes into the cache record's pid.
                    downloadOffer(appContext, placementId, offerBean, callback);
                }

            }
        }
    }

    /**
     * Downloads the video of a play icon offer; other offer types are ignored.
     */
    private static void downloadOffer(final Context context, final String pid, final Offer offer,
                                      final OfferDownloadCallback callback) {
        // Offers of any type other than 4 return without doing anything.
        if (offer.getOfferType() == 4) {
            String downloadUrl = offer.getResourceUrl();
            SenLogger.d(TAG, "downloadurl=" + downloadUrl);
            // The url must be non-empty and start with "http". For example, a relative or file url
            // is skipped.
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
                SenLogger.d(TAG, "downloadurl not valid no need to downlaod");
                return;
            }
            // Spaces become underscores here, while downloadOfferCache encodes them as "%20".
            Uri downloadUri = Uri.parse(downloadUrl.replace(" ", "_"));

            // For type 4 the destination is
            // <localPlayIconVideo>/<creativeid>_<campaignid>_<version>/video.mp4, the same file
            // isVideoCached checks.
            String localFile = getOfferLocalPath(context, offer, offer.getOfferType());
            if (TextUtils.isEmpty(localFile)) {
                SenLogger.d(TAG, "Smash no cached file to san_icon_dialog_download");
                return;
            }
            //生成一个本地文件的URI
            Uri localUri = Uri.parse(localFile);
            if (downloadUri == null) {
                SenLogger.d(TAG, "downloadUri not valid no need to downlaod");
                return;
            }
            // The request runs at HIGH priority on H5Downloader's queue, the queue
            // isOfferDownloading checks for type 4.
            DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                    .setConfig(new DownloadRequestConfig())
                    .setExtra(offer)
                    .setDestination(localUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH)
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {
                            // The offer travels in the request's extra. A request without it is
                            // ignored.
                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            String srcFile = downloadRequest.getDestination().toString();
                            String offerMd5 = extra.getMd5();

                            // A file that fails the MD5 check is deleted at once, so later cache
                            // checks cannot find a bad file.
                            boolean isMd5Valid = Md5Checker.verify(srcFile, offerMd5);
                            if (!isMd5Valid) {
                                SenLogger.d(TAG, "Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nofferMd5=" + offerMd5);
                                FileUtils.deleteFile(srcFile);
                            }

                            boolean isUnzipSuccess = false;
                            // A ".zip" file is unzipped only after its MD5 check passes. A ".mp4"
                            // file counts as successful here whatever its MD5 result, and any
                            // other extension counts as a failure.
                            if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                                isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                                if (!isUnzipSuccess) {
                                    SenLogger.e(TAG, "unzip Error");
                                    FileUtils.deleteFile(srcFile);
                                }

                            } else if (downloadRequest.getDestination().toString().endsWith(".mp4")) {
                                isUnzipSuccess = true;
                            }

                            // The cache record carries the placement id and download status 0 on
                            // success or 4 on failure. The listener is called before the record is
                            // written.
                            CacheBean status = createCacheBean(context, extra);
                            if (isMd5Valid && isUnzipSuccess) {
                                status.setPid(pid);
                                status.setStatusDownload(0);
                            } else {
                                status.setPid(pid);
                                status.setStatusDownload(4);
                            }

                            // With downloadListener as the callback, this updates the smash in
                            // offerMap and may publish the play icon to readyRewardedOffers.
                            if (callback != null) {
                                callback.onDownloadResult(extra.getCampaignid(), status, isMd5Valid && isUnzipSuccess);
                            }
                            //将此下载记录到数据库
                            if (isMd5Valid && isUnzipSuccess) {
                                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 0);
                            } else {
                                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 4);
                            }
                            //排优化清单之外的其他老的视频
                            if (!TextUtils.isEmpty(lastPlacementId)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        List<Offer> offers = DataBaseStorage.getInstance(context).getAllOffers(2);
                                        dispatchOffersDownload(SenManager.getInstance(), context, offers, lastPlacementId, false, callback);
                                    }
                                }).start();

                            }

                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String msg) {
                            // A cancelled download deletes its partial file and returns, writing
                            // no cache record, calling no callback and starting no re-dispatch.
                            if (errorCode == DownloadCallback.ERROR_DOWNLOAD_CANCELLED) {
                                SenLogger.e(TAG, " playicon ERROR_DOWNLOAD_CANCELLED=" + errorCode);
                                FileUtils.deleteFile(downloadRequest.getDestination().toString());
                                return;
                            }
                            SenLogger.e(TAG, "onDownloadFailed=" + downloadRequest.getSource());
                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            // A failed download is recorded with status 1 before the callback
                            // marks the smash NOT_AVAILABLE.
                            CacheBean status = createCacheBean(context, extra);
                            status.setStatusDownload(1);

                            //将此下载记录到数据库
                            DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 1);

                            if (callback != null) {
                                callback.onDownloadFailed(extra.getCampaignid(), status);
                            }

                            // The partial file is deleted after the record and the callback.
                            SenLogger.e(TAG, " playicon failed " + extra.getCampaignid());
                            //删除无效文件HTTP ERROR OR RUNTIME ERROR
                            FileUtils.deleteFile(downloadRequest.getDestination().toString());
                            //排优化清单之外的其他老的视频
                            if (!TextUtils.isEmpty(lastPlacementId)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        List<Offer> offers = DataBaseStorage.getInstance(context).getAllOffers(2);
                                        dispatchOffersDownload(SenManager.getInstance(), context, offers, lastPlacementId, false, callback);
                                    }
                                }).start();
                            }
                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                            // Only progress below 3 or above 98 percent is logged. For http
                            // sources the log shows the last path segment, including its leading
                            // slash.
                            if (progress < 3 || progress > 98) {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d(TAG, "downloading progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    });

            // Nothing checks the status of this url before enqueueing here, because
            // downloadPlacementOffers has already skipped offers that isOfferDownloading reports
            // as queued.
            H5Downloader.getInstance().enqueue(downloadRequest);
        }
    }

    public static void downloadAllOffers(final Context context, final ConcurrentHashMap<String, ArrayList<CampaignOffer>> smashArrayMap, final OfferDownloadCallback callback) {
        // Without a network nothing is queued. onNetworkAvailabilityChanged calls this again when
        // Wi-Fi returns.
        if (!AdStatStore.isNetworkAvailable(context)) {
            SenLogger.d("DataBaseStorage", "Smash no need to san_icon_dialog_download caused by network status");
            return;
        }
        // 遍历公共下载Map
        Iterator<ArrayList<CampaignOffer>> iterator = smashArrayMap.values().iterator();
        // Every list in the map is processed, whatever its placement key.
        while (iterator.hasNext()) {

            ArrayList<CampaignOffer> smashes = new ArrayList<>();
            // If reading the next entry throws, smashes stays the empty list created above, and
            // that entry is skipped.
            try {
                smashes = iterator.next();
            } catch (Exception ex) {
                // the entry is skipped
            }
            //遍历Map的每个Smash列表，处理列表内的每一项
            if (smashes == null || smashes.size() <= 0) {
                continue;
            }
            for (int i = 0; i < smashes.size(); i++) {
                CampaignOffer smash = smashes.get(i);
                if (smash == null || smash.getOffer() == null) {
                    continue;
                }

                Offer offerBean = smash.getOffer();
                if (offerBean == null) {
                    SenLogger.d("DataBaseStorage", "Smash type is IGE ,no need to download");
                    continue;
                }
                // The video url depends on the video type. For example, video type 1 uses the IGE
                // offline url, and any other value uses the resource url.
                String videoUrl = offerBean.getIgeVideoType() == 1 ? offerBean.getIgeOfflineUrl() : offerBean.getResourceUrl();
                if (TextUtils.isEmpty(videoUrl)) {
                    SenLogger.d("DataBaseStorage", "Smash has no Res Url ,no need to download");
                    continue;
                }
                // Offers that are cached or already queued are skipped, so repeated calls do not
                // queue duplicates.
                if (isOfferCached(smash.getOffer(), smash.getCacheBean())) {
                    SenLogger.d("DataBaseStorage", "Smash cache is available ,no need to download");
                    continue;
                } else if (isOfferDownloading(offerBean)) {
                    SenLogger.d("DataBaseStorage", "Smash offer has been in ownload queue ,no need to download");
                    continue;
                }
                SenLogger.d("DataBaseStorage", "Smash offer real down : " + offerBean.getCreativeid() + "_" + offerBean.getCampaignid() + "_" + offerBean.getVersion() + " offertype  " + offerBean.getOfferType() + "  igeVideotype " + offerBean.getIgeVideoType());
                // downloadOfferCache picks the url, the destination and the queue according to the
                // offer type.
                downloadOfferCache(context, offerBean, callback);
            }
        }

    }

    /**
     * Queues each offer's lead (head) video into the type-5 folder. leadOffers must be non-null,
     * because its size is logged before any check.
     */
    protected static void triggerHeadVideoDownload(final Context context, final List<Offer> leadOffers) {
        SenLogger.d("initHeadVideo", "triggerEndcardsDownload" + leadOffers.size());
        if (!AdStatStore.isNetworkAvailable(context)) {
            SenLogger.d(TAG, "endcard no need to caused by network status");
            return;
        }

        // Offers without a lead video url are skipped.
        for (Offer offerBean : leadOffers) {

            String headVideoUrl = offerBean.getIge_leadvideo_offline_url();
            SenLogger.d("initHeadVideo", "leadVideoOfflineUrl  Url" + headVideoUrl);
            if (headVideoUrl == null || TextUtils.isEmpty(headVideoUrl)) {
                SenLogger.d("initHeadVideo", "leadVideoOfflineUrl has no Res Url ,no need to download");
                continue;
            }
            // The destination is <localIGEHeadVideo>/<creativeid>_<campaignid>_<version>_<url file
            // name>/video.mp4, the same path loadHeadVideoCache writes.
            String localPath = getOfferLocalPath(context, offerBean, 5);
            SenLogger.d("initHeadVideo", " offerBean.getIge_leadvideo_md5(): " + offerBean.getIge_leadvideo_md5());
            // Being cached means the file at that path matches the lead video MD5. No database
            // record is consulted.
            if (Md5Checker.verify(localPath, offerBean.getIge_leadvideo_md5())) {
                SenLogger.d("initHeadVideo", "Smash cache is available ,no need to san_icon_dialog_download");
                continue;
            } else if (isHeadVideoDownloading(offerBean)) {
                SenLogger.d("initHeadVideo", "Smash offer has been in san_icon_dialog_download queue ,no need to san_icon_dialog_download");
                continue;
            }
            // loadHeadVideoCache downloads only when the file does not exist, so a file present
            // with the wrong hash is not fetched again here.
            loadHeadVideoCache(context, offerBean);
        }
    }

    /**
     * Queues the IGE offline video of each recover offer into the type-6 folder. A null or empty
     * list returns before the network check.
     */
    protected static void triggerRecoverVideoDownload(final Context context, final List<Offer> recoverOffers) {
        if (recoverOffers == null || recoverOffers.isEmpty()) {
            return;
        }
        SenLogger.d("RecoverVideo", "triggerRecoverVideoDownload" + recoverOffers.size());
        if (!AdStatStore.isNetworkAvailable(context)) {
            SenLogger.d(TAG, "RecoverVideo no need to caused by network status");
            return;
        }

        for (Offer offerBean : recoverOffers) {

            String recoverOfflineUrl = offerBean.getIgeOfflineUrl();
            SenLogger.d("RecoverVideo", "ige_landscape_offline_url  Url" + recoverOfflineUrl);
            if (recoverOfflineUrl == null || TextUtils.isEmpty(recoverOfflineUrl)) {
                SenLogger.d("RecoverVideo", "ige_landscape_offline_url has no Res Url ,no need to download");
                continue;
            }
            // The type-6 path is <localRecoverVideo>/<creativeid>_<campaignid>_<version>_<url file
            // name>/video.mp4.
            String localPath = getOfferLocalPath(context, offerBean, 6);
            SenLogger.d("RecoverVideo", " offerBean.getIgeLandscapeOffmd5(): " + offerBean.getIgeLandscapeOffmd5());
            // A cached file must match the landscape offline MD5. Otherwise the url is checked
            // against LeadVideoDownloader, the queue loadRecoverVideoCache uses.
            if (Md5Checker.verify(localPath, offerBean.getIgeLandscapeOffmd5())) {
                SenLogger.d("RecoverVideo", "Smash cache is available ,no need to san_icon_dialog_download");
                continue;
            } else if (isRecoverVideoDownloading(offerBean)) {
                SenLogger.d("RecoverVideo", "Smash offer has been in san_icon_dialog_download queue ,no need to san_icon_dialog_download");
                continue;
            }
            loadRecoverVideoCache(context, offerBean);
        }

    }

    /**
     * Queues the endcard zip of each distinct endcard id in the list.
     */
    protected static void triggerEndcardDownload(final Context context, List<Offer> offerList) {
        SenLogger.d(TAG, "triggerEndcardsDownload");
        if (!AdStatStore.isNetworkAvailable(context)) {
            SenLogger.d(TAG, "endcard no need to caused by network status");
            return;
        }
        // Keying by endcard id removes duplicates, and the last offer with an id wins. For
        // example, offers A(e1), B(e1) and C(e2) give e1 → B and e2 → C, so there are two
        // downloads.
        Map<String, Offer> endcardsMap = new HashMap<>();

        if (offerList == null || offerList.isEmpty()) {
            return;
        }

        for (Offer offerBean : offerList) {
            endcardsMap.put(offerBean.getEndcardId(), offerBean);
        }

        if (endcardsMap.isEmpty() || endcardsMap.keySet() == null) {
            return;
        }

        for (String endcardId : endcardsMap.keySet()) {
            Offer offerBean = endcardsMap.get(endcardId);
            if (offerBean == null) {
                continue;
            }
            String md5 = offerBean.getEndcardMd5();
            if (TextUtils.isEmpty(endcardId) || TextUtils.isEmpty(md5)) {
                SenLogger.d(TAG, "endcard no need to caused by endCardId or md5 is null");
                continue;
            }
            // Only urls whose IconDownloader status is 64 are queued. Any other status is treated
            // as already downloading.
            if (IconDownloader.getInstance().getStatus(offerBean.getEndcardUrl()) != 64) {
                SenLogger.d(TAG, "endcard no need to caused by has been downloading");
                continue;
            }
            String localPath = getEndcardPath(context, endcardId);
            File file = new File(localPath);
            // The MD5 saved after the last successful unzip decides whether the existing zip is
            // current.
            String savedMd5 = AdStatStore.getEndcardMd5(context, endcardId);
            if (file.exists() && TextUtils.equals(md5, savedMd5)) {
                SenLogger.d(TAG, "endcard no need to caused by has been downloaded");
                continue;
            } else {
                // A stale zip and its unzipped folder are deleted first, because loadEndcardCache
                // downloads only when the file is absent.
                if (file.exists()) {
                    FileUtils.deleteFile(localPath);
                    // The folder is the zip path without ".zip". For example,
                    // …/localEndcard/e1/data.zip gives …/localEndcard/e1/data.
                    String destFolder = localPath.replace(".zip", "");
                    FileUtils.deleteFile(destFolder);
                }
            }
            // Queued with the same offer that won the id in the map.
            loadEndcardCache(context, offerBean);

        }

    }

    /**
     * @param offerList cached offers
     * @param type      1:Icon, 2:recoverlist , 3:Cover of the ige video, 4:comment avatar
     */
    protected static void triggerIconsDownload(final Context context, final List<Offer> offerList, int type) {
        SenLogger.d(TAG, "triggerIconsDownload");

        // A null or empty list returns at once. Null entries inside the list are skipped.
        if (offerList == null || offerList.isEmpty()) {
            return;
        }
        for (Offer offerBean : offerList) {
            if (offerBean == null) {
                continue;
            }
            String icon;
            // This url choice must match loadIconCache and getIconPath. For example, type 3 on an
            // offer of type 2 falls through to the wall icon and is stored under local_cover.
            if ((offerBean.getOfferType() == 3) && (offerBean.getIgeVideoType() == 1) && (type == 3)) {
                icon = offerBean.getIgeVideoCoverUrl();
            } else if (type == 2) {
                icon = offerBean.getIgeVideoCoverUrl();
            } else if (type == 4) {
                icon = offerBean.getCommentAvatarUrl();
            } else {
                icon = offerBean.getWallIcon();
            }
            if (TextUtils.isEmpty(icon)) {
                SenLogger.e(TAG, "icon no need to caused by icon is null");
                continue;
            }
            // Urls that IconDownloader reports with a status other than 64 are treated as already
            // queued.
            if (IconDownloader.getInstance().getStatus(icon) != 64) {
                SenLogger.e(TAG, "icon no need to caused by has been downloading");
                continue;
            }
            String localPath = getIconPath(context, offerBean, type);
            File file = new File(localPath);
            // Existence of the file is the only cache test for icons. No MD5 is checked.
            if (file.exists()) {
                SenLogger.d(TAG, "icon no need to caused by has been downloaded");
                continue;
            }
            loadIconCache(context, offerBean, type);
        }

    }

    /**
     * Queues the play icon h5 page of each offer. offerList must be non-empty, because the first
     * smash is read unconditionally.
     */
    protected static void triggerPlayIconDownload(final Context context, String placementId, final List<Offer> offerList) {
        SenLogger.d(TAG, "triggerPlayIconDownload");
        // One smash is built from the first offer and passed on for every offer in the list.
        List<CampaignOffer> smashes = createSmashList(context, offerList);
        CampaignOffer smash = smashes.get(0);

        for (Offer offerBean : offerList) {
            if (offerBean == null) {
                continue;
            }
            String playIconH5 = offerBean.getPlayicon_h5();

            String md5 = offerBean.getPlayicon_md5();

            if (TextUtils.isEmpty(playIconH5) || TextUtils.isEmpty(md5)) {

                SenLogger.d(TAG, "playiconH5 no need to caused by playiconH5 is null");
                continue;
            }
            if (IconDownloader.getInstance().getStatus(offerBean.getPlayicon_h5()) != 64) {
                SenLogger.d(TAG, "playiconH5 no need to caused by has been downloading");
                continue;
            }
            String localPath = getPlayIconH5Path(context, offerBean.getPlayicon_h5());
            File file = new File(localPath);
            // The saved MD5 is looked up by the play icon version, not by url, so a new version
            // counts as not cached until its download succeeds.
            String savedMd5 = AdStatStore.getPlayIconMd5(context, offerBean.getPlayicon_version());

            // The file must exist and the version's saved MD5 must equal the offer's md5. For
            // example, the same url with a new version and no saved MD5 is downloaded again.
            if (file.exists() && TextUtils.equals(md5, savedMd5)) {
                SenLogger.d(TAG, "playiconH5 no need to caused by has been downloaded");
                continue;
            }
            loadPlayIconH5Cache(context, placementId, offerBean, smash);
        }

    }

    /**
     * Queues one cutscene video. A null url or an empty md5 skips it.
     */
    protected static void triggerLoadingVideoDownload(final Context context, final CutsceneVideo cutsceneVideo) {
        SenLogger.d(TAG, "loadingVideoDownload");
        if (cutsceneVideo.getVideoUrl() == null) {

            SenLogger.d(TAG, "loadingVideo no need to caused by video_url is null");
            return;
        }
        if (TextUtils.isEmpty(cutsceneVideo.getVideoMd5())) {

            SenLogger.d(TAG, "loadingVideo no need to caused by video_md5 is null");
            return;
        }

        // A url that IconDownloader reports with a status other than 64 is treated as already
        // queued.
        if (IconDownloader.getInstance().getStatus(cutsceneVideo.getVideoUrl()) != 64) {

            SenLogger.d(TAG, "CoinH5 no need to caused by has been downloading");
            return;
        }


        // The path is <localLoadingVideo>/<orientation>/<encoded url>. For example, orientation 1
        // puts the file under the "1" subfolder.
        String localPath = getLoadingVideoPath(context, cutsceneVideo);
        File file = new File(localPath);
        // The cache test re-hashes the file, because loadLoadingVideoCache saves no record.
        if (file.exists() && Md5Checker.verify(file.getPath(), cutsceneVideo.getVideoMd5())) {
            SenLogger.d(TAG, "loadingVideoFile no need to caused by has been downloaded");
            return;
        }
        loadLoadingVideoCache(context, cutsceneVideo);
    }

    /**
     * Queues the lead content file of each offer. leadOffers must be non-null, because its size is
     * logged first.
     */
    protected static void triggerLeadContentDownload(final Context context, final List<Offer> leadOffers) {
        SenLogger.d("Lead_content", "recoverLeadContentDownload: " + leadOffers.size());
        // The loop runs over a copy, so it never iterates the caller's list directly.
        List<Offer> leadContentOffers = new ArrayList<>();
        leadContentOffers.addAll(leadOffers);
        for (Offer offerBean : leadContentOffers) {
            SenLogger.d("Lead_content", offerBean.getPkg_name()+"-----   offerBean.getLead_content_url()： "+offerBean.getLead_content_url()+" offerBean.getLead_content_md5(): "+offerBean.getLead_content_md5());
            if (offerBean.getLead_content_url() == null) {

                SenLogger.d("Lead_content", "getLead_content_url no need to caused by video_url is null");
                continue;
            }
            if (TextUtils.isEmpty(offerBean.getLead_content_md5())) {

                SenLogger.d("Lead_content", "getLead_content_md5 no need to caused by video_md5 is null");
                continue;
            }

            if (IconDownloader.getInstance().getStatus(offerBean.getLead_content_url()) != 64) {

                SenLogger.d("Lead_content", "Lead_content no need to caused by has been downloading");
                continue;
            }


            String localPath = getLeadContentPath(context, offerBean);
            File file = new File(localPath);
            // The file must exist and match the lead content MD5. No database record is consulted.
            if (file.exists() && Md5Checker.verify(file.getPath(), offerBean.getLead_content_md5())) {
                SenLogger.d("Lead_content", "loadingVideoFile no need to caused by has been downloaded");
                continue;
            }
            loadLeadContentCache(context, offerBean);
        }
    }

    /**
     * Queues one coin h5 file for the ad wall. A null or empty url or md5 returns early.
     */
    protected static void triggerCoinH5Download(final Context context, final AppWallCoin appWallCoin, String jsUrl, String md5) {
        SenLogger.d(TAG, "triggerCoinH5Download");
        if (jsUrl == null) {
            return;
        }

        if (TextUtils.isEmpty(jsUrl) || TextUtils.isEmpty(md5)) {

            SenLogger.d(TAG, "CoinH5 no need to caused by playiconH5 is null");
            return;
        }
        // Urls that IconDownloader reports with a status other than 64 are skipped as already
        // queued.
        if (IconDownloader.getInstance().getStatus(jsUrl) != 64) {

            SenLogger.d(TAG, "CoinH5 no need to caused by has been downloading");
            return;
        }

        String localPath = getCoinH5Path(context, jsUrl);
        File file = new File(localPath);

        SenLogger.d(TAG, "CoinH5  downloaded" + md5 + " cache: " + AdStatStore.getCoinMd5(context, "" + appWallCoin.getAnimationType()));
        // The saved MD5 is keyed by the coin's animation type as text. For example, animation type
        // 2 uses key "2", so two coins with the same animation type share one key.
        if (file.exists() && TextUtils.equals(md5, AdStatStore.getCoinMd5(context, "" + appWallCoin.getAnimationType()))) {
            SenLogger.d(TAG, "CoinH5 no need to caused by has been downloaded");
            return;
        }
        loadCoinH5Cache(context, appWallCoin, jsUrl, md5);

    }

    /**
     * Downloads a play icon h5 page and, on success, saves its MD5 under the play icon version,
     * then publishes the offer if its video is also present.
     */
    private static void loadPlayIconH5Cache(Context context, String pid, Offer offerBean, CampaignOffer smash) {
        String url = offerBean.getPlayicon_h5();
        SenLogger.d(TAG, "loadPlayIconH5Cache url=" + url);
        Uri sourceUri = Uri.parse(url);
        if (sourceUri == null) {

            SenLogger.d(TAG, "loadPlayIconH5Cache not valid no need to downlaod");
            return;
        }

        // The destination uses the same formula as fillPlayIconOffer and isPlayIconH5Cached, so
        // those lookups find this file.
        Uri destinationUri = Uri.parse(getPlayIconH5Path(context, url));

        if (destinationUri == null) {

            SenLogger.d(TAG, "destinationUri not valid no need to downlaod");
            return;
        }

        DownloadRequest request = new DownloadRequest(sourceUri)
                .setConfig(new DownloadRequestConfig())
                .setExtra(offerBean)
                .setDestination(destinationUri)
                .setPriority(DownloadRequest.DownloadPriority.HIGH)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {

                        SenLogger.d(TAG, "down playicon_h5 complete =" + downloadRequest.getSource().toString());
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        String srcFile = downloadRequest.getDestination().toString();
                        String playiconMd5 = extra.getPlayicon_md5();

                        // The h5 file is not unzipped. It is stored as downloaded, and a bad MD5
                        // deletes it.
                        boolean isMd5Valid = Md5Checker.verify(srcFile, playiconMd5);
                        if (!isMd5Valid) {
                            SenLogger.d(TAG, "playCoin_h5 Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nplayiconMd5=" + playiconMd5);
                            FileUtils.deleteFile(srcFile);
                        }
                        // Saving the version's MD5 is what makes isPlayIconH5Cached and
                        // triggerPlayIconDownload treat this version as cached from now on.
                        if (isMd5Valid) {
                            // save the md5 of this play icon version
                            AdStatStore.savePlayIconMd5(context, extra.getPlayicon_version(), extra.getPlayicon_md5());
                            ArrayList<Offer> offerList = new ArrayList<>();
                            offerList.add(extra);
                            // The published entry is a new smash built from the offer, not the
                            // smash stored in offerMap; its status is the video's cache state now,
                            // which the video's download may have changed since this h5 was queued.
                            ArrayList<CampaignOffer> smashes = (ArrayList<CampaignOffer>) createSmashList(context, offerList);
                            CampaignOffer readySmash = smashes.get(0);
                            if (readySmash.isVideoReady() && isVideoCached(context, extra.getCampaignid(), extra.getCreativeid(), extra.getVersion())) {

                                SenLogger.e(TAG, " playicon h5 Exists && video Exists  init webview ");
                                readyRewardedOffers.put(pid, readySmash);
                                if (playIconListener != null) {
                                    playIconListener.onPlayIconAdAvailabilityChanged(pid, true, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest
                                                         downloadRequest, int errorCode, String errorMessage) {
                        SenLogger.d(TAG, "down playCoin_h5 FAIL =" + downloadRequest.getSource().toString());
                        // A failed download only deletes the partial file. No MD5 is saved and no
                        // listener is called.
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        //删除无效文件HTTP ERROR OR RUNTIME ERROR
                        FileUtils.deleteFile(downloadRequest.getDestination().toString());

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d(TAG, "down playCoin_h5 progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    }
                });

        IconDownloader.getInstance().enqueue(request);
    }

    /**
     * Downloads one cutscene video into its orientation folder. It writes no database record and
     * no saved MD5.
     */
    private static void loadLoadingVideoCache(Context context, CutsceneVideo cutsceneVideo) {
        Uri sourceUri = Uri.parse(cutsceneVideo.getVideoUrl());
        if (sourceUri == null) {
            SenLogger.d(TAG, "loadPlayIconH5Cache not valid no need to downlaod");
            return;
        }

        // The destination is built by getLoadingVideoPath, the same path
        // triggerLoadingVideoDownload checks.
        Uri destinationUri = Uri.parse(getLoadingVideoPath(context, cutsceneVideo));
        if (destinationUri == null) {

            SenLogger.d(TAG, "destinationUri not valid no need to downlaod");
            return;
        }

        DownloadRequest request = new DownloadRequest(sourceUri)
                .setConfig(new DownloadRequestConfig())
                .setExtra(cutsceneVideo)
                .setDestination(destinationUri)
                .setPriority(DownloadRequest.DownloadPriority.HIGH)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {

                        SenLogger.d(TAG, "down loadCoinH5Cache complete =" + downloadRequest.getSource().toString());
                        CutsceneVideo extra = (CutsceneVideo) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        String srcFile = downloadRequest.getDestination().toString();
                        String loadingVideoMd5 = extra.getVideoMd5();

                        // A bad MD5 deletes the file, so the next triggerLoadingVideoDownload call
                        // finds it missing and downloads again.
                        boolean isMd5Valid = Md5Checker.verify(srcFile, loadingVideoMd5);
                        if (!isMd5Valid) {
                            SenLogger.d(TAG, "loadingVideoMd5 Md5 valid return false " + "\nsrcFile=" + srcFile + "\nloadingVideoMd5=" + loadingVideoMd5);
                            FileUtils.deleteFile(srcFile);
                        }
                        boolean isUnzipSuccess;
                        // Only ".zip" files with a good MD5 are unzipped. The file is deleted if
                        // unzipping fails.
                        if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                            isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                            if (!isUnzipSuccess) {
                                SenLogger.e(TAG, "unzip Error");
                                FileUtils.deleteFile(srcFile);
                            }

                        }

                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest
                                                         downloadRequest, int errorCode, String errorMessage) {
                        SenLogger.d(TAG, "down playicon_h5 FAIL =" + downloadRequest.getSource().toString());
                        CutsceneVideo extra = (CutsceneVideo) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        //删除无效文件HTTP ERROR OR RUNTIME ERROR
                        FileUtils.deleteFile(downloadRequest.getDestination().toString());

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d(TAG, "down loadingVide progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    }
                });

        IconDownloader.getInstance().enqueue(request);
    }

    /**
     * Downloads one offer's lead content into <localLeadContent>/<creativeId>/<encoded url>.
     */
    private static void loadLeadContentCache(Context context, Offer offerBean) {
        Uri sourceUri = Uri.parse(offerBean.getLead_content_url());
        if (sourceUri == null) {
            SenLogger.d("Lead_content", "recoverLeadContentCache not valid no need to downlaod");
            return;
        }


        // triggerLeadContentDownload uses this same path for its cache check.
        Uri destinationUri = Uri.parse(getLeadContentPath(context, offerBean));
        if (destinationUri == null) {

            SenLogger.d("Lead_content", "leadContentLocalPath not valid no need to downlaod");
            return;
        }

        DownloadRequest request = new DownloadRequest(sourceUri)
                .setConfig(new DownloadRequestConfig())
                .setExtra(offerBean)
                .setDestination(destinationUri)
                .setPriority(DownloadRequest.DownloadPriority.HIGH)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {

                        SenLogger.d("Lead_content", "down loadCoinH5Cache complete =" + downloadRequest.getSource().toString());
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        String srcFile = downloadRequest.getDestination().toString();
                        String leadContentMd5 = extra.getLead_content_md5();

                        // As with cutscene videos, correctness is judged only by re-hashing the
                        // file. A mismatch deletes it.
                        boolean isMd5Valid = Md5Checker.verify(srcFile, leadContentMd5);
                        if (!isMd5Valid) {
                            SenLogger.d("Lead_content", "leadContentMd5 Md5 valid return false " + "\nsrcFile=" + srcFile + "\nleadContentMd5=" + leadContentMd5);
                            FileUtils.deleteFile(srcFile);
                        }
                        boolean isUnzipSuccess;
                        if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                            isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                            if (!isUnzipSuccess) {
                                SenLogger.e("Lead_content", "unzip Error");
                                FileUtils.deleteFile(srcFile);
                            }

                        }

                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest
                                                         downloadRequest, int errorCode, String errorMessage) {
                        SenLogger.d("Lead_content", "down playicon_h5 FAIL =" + downloadRequest.getSource().toString());
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        //删除无效文件HTTP ERROR OR RUNTIME ERROR
                        FileUtils.deleteFile(downloadRequest.getDestination().toString());

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d("Lead_content", "down loadingVide progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    }
                });

        IconDownloader.getInstance().enqueue(request);
    }

    /**
     * Downloads one coin h5 file to <localCoinH5><encoded url> and records its MD5 under the
     * coin's animation type.
     */
    private static void loadCoinH5Cache(Context context, AppWallCoin appWallCoin, String jsUrl, String md5) {
        SenLogger.d(TAG, "appwall_coin_url =" + jsUrl);

        Uri sourceUri = Uri.parse(jsUrl);
        if (sourceUri == null) {

            SenLogger.d(TAG, "loadPlayIconH5Cache not valid no need to downlaod");
            return;
        }

        // The encoded url is appended to the directory with no separator added, the same formula
        // getCoinH5Path uses everywhere.
        Uri destinationUri = Uri.parse(getCoinH5Path(context, jsUrl));

        if (destinationUri == null) {

            SenLogger.d(TAG, "destinationUri not valid no need to downlaod");
            return;
        }

        DownloadRequest request = new DownloadRequest(sourceUri)
                .setConfig(new DownloadRequestConfig())
                .setExtra(appWallCoin)
                .setDestination(destinationUri)
                .setPriority(DownloadRequest.DownloadPriority.HIGH)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {

                        SenLogger.d(TAG, "down loadCoinH5Cache complete =" + downloadRequest.getSource().toString());
                        AppWallCoin extra = (AppWallCoin) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        String srcFile = downloadRequest.getDestination().toString();
                        String coinMd5 = extra.getCoinMd5();

                        boolean isMd5Valid = Md5Checker.verify(srcFile, coinMd5);
                        if (!isMd5Valid) {
                            SenLogger.d(TAG, "loadCoinH5Cache Md5 valid return false " + "\nsrcFile=" + srcFile + "\nplayiconMd5=" + coinMd5);
                            FileUtils.deleteFile(srcFile);
                        }
                        boolean isUnzipSuccess = false;
                        if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                            isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                            if (!isUnzipSuccess) {
                                SenLogger.e(TAG, "unzip Error");
                                FileUtils.deleteFile(srcFile);
                            }

                        }
                        // The MD5 is saved whenever the check passed, even if unzipping then
                        // failed and deleted the file. triggerCoinH5Download still requires the
                        // file to exist, so such a coin is downloaded again.
                        if (isMd5Valid) {
                            // save the md5 of this coin h5
                            AdStatStore.saveCoinMd5(context, "" + extra.getAnimationType(), extra.getCoinMd5());

                        }
                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest
                                                         downloadRequest, int errorCode, String errorMessage) {
                        SenLogger.d(TAG, "down playicon_h5 FAIL =" + downloadRequest.getSource().toString());
                        AppWallCoin extra = (AppWallCoin) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        //删除无效文件HTTP ERROR OR RUNTIME ERROR
                        FileUtils.deleteFile(downloadRequest.getDestination().toString());

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d(TAG, "down playicon_h5 progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    }
                });

        IconDownloader.getInstance().enqueue(request);
    }


    /**
     * Downloads one icon-like image (wall icon, video cover or comment avatar) to the folder
     * getIconPath picks.
     */
    private static void loadIconCache(Context context, final Offer offerBean, int type) {
        String url;
        // The url choice must stay in step with triggerIconsDownload and getIconPath, or the
        // existence check and the download would use different files.
        if ((offerBean.getOfferType() == 3) && (offerBean.getIgeVideoType() == 1) && (type == 3)) {
            url = offerBean.getIgeVideoCoverUrl();
        } else if (type == 2) {
            url = offerBean.getIgeVideoCoverUrl();
        } else if (type == 4) {
            url = offerBean.getCommentAvatarUrl();
        } else {
            url = offerBean.getWallIcon();
        }
        SenLogger.d(TAG, "loadIconCache url=" + url);
        Uri sourceUri = Uri.parse(url);
        if (sourceUri == null) {

            SenLogger.d(TAG, "loadIconCache not valid no need to downlaod");
            return;
        }
        // The destination depends on the type: local_recover for 2, local_comment_cover for 4, and
        // local_cover otherwise.
        Uri destinationUri = Uri.parse(getIconPath(context, offerBean, type));
        if (destinationUri == null) {

            SenLogger.d(TAG, "destinationUri not valid no need to downlaod");
            return;
        }
        DownloadRequest request = new DownloadRequest(sourceUri)
                .setConfig(new DownloadRequestConfig())
                .setExtra(offerBean)
                .setDestination(destinationUri)
                .setPriority(DownloadRequest.DownloadPriority.HIGH)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        SenLogger.d(TAG, "down icon complete =" + downloadRequest.getSource().toString());

                        String cachePath = downloadRequest.getDestination().toString();
                        // A completed icon is recorded with only its path and timestamps. No MD5
                        // is checked.
                        CacheStatus status = new CacheStatus();
                        status.setCachePath(cachePath);
                        status.setStampUpdate("" + System.currentTimeMillis());
                        status.setStampCreate("" + System.currentTimeMillis());
                        DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 1);

                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest
                                                         downloadRequest, int errorCode, String errorMessage) {
                        SenLogger.d(TAG, "down icon FAIL =" + downloadRequest.getSource().toString());
                        // A failed icon download deletes the partial file, so the next existence
                        // check queues it again.
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        //删除无效文件HTTP ERROR OR RUNTIME ERROR
                        FileUtils.deleteFile(downloadRequest.getDestination().toString());

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                           long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            {
                                String url = "";
                                try {
                                    url = downloadRequest.getSource().toString();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                SenLogger.d(TAG, "down icon progress =" +
                                        (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                            }
                        }
                    }
                });

        IconDownloader.getInstance().enqueue(request);
    }

    /**
     * Downloads one endcard zip to <localEndcard>/<endcardId>/data.zip, unzips it, and saves its
     * MD5 under the endcard id.
     */
    private static void loadEndcardCache(final Context context, final Offer offerBean) {

        final String endcardId = offerBean.getEndcardId();
        offerBean.getEndcardMd5();
        String endcardUrl = offerBean.getEndcardUrl();
        SenLogger.d(TAG, "loadEndcardCache url=" + endcardUrl);
        Uri sourceUri = Uri.parse(endcardUrl);
        if (sourceUri == null) {

            SenLogger.d(TAG, "endcardUrl not valid no need to downlaod");
            return;
        }
        // The path always ends in "data.zip", so a completed download always goes through the
        // unzip step.
        String path = getEndcardPath(context, endcardId);
        File file = null;
        try {
            file = new File(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The download starts only when the path is non-empty and no file is there yet.
        // triggerEndcardDownload deletes stale files beforehand for this reason.
        if (!TextUtils.isEmpty(path) && (file == null || !file.exists())) {
            Uri destinationUri = Uri.parse(path);
            if (destinationUri == null) {

                SenLogger.d(TAG, "destinationUri not valid no need to downlaod");
                return;
            }

            //触发下载
            DownloadRequest request = new DownloadRequest(sourceUri)
                    .setConfig(new DownloadRequestConfig())
                    .setExtra(offerBean)
                    .setDestination(destinationUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH)
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            String srcFile = downloadRequest.getDestination().toString();
                            String offerMd5 = extra.getEndcardMd5();

                            // A bad MD5 deletes the zip and skips unzipping.
                            boolean isMd5Valid = Md5Checker.verify(srcFile, offerMd5);
                            if (!isMd5Valid) {
                                SenLogger.d(TAG, "endcard Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nofferMd5=" + offerMd5);
                                FileUtils.deleteFile(srcFile);
                            }

                            boolean isUnzipSuccess = false;
                            if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                                isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                                if (!isUnzipSuccess) {
                                    SenLogger.e(TAG, "unzip Error");
                                    FileUtils.deleteFile(srcFile);
                                }

                            }
                            // The MD5 is saved only after both the check and the unzip succeed,
                            // which is what triggerEndcardDownload compares next time.
                            if (isMd5Valid && isUnzipSuccess) {
                                AdStatStore.saveEndcardMd5(context, endcardId, offerMd5);
                            }
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest
                                                             downloadRequest, int errorCode, String errorMessage) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            //删除无效文件HTTP ERROR OR RUNTIME ERROR
                            FileUtils.deleteFile(downloadRequest.getDestination().toString());

                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                               long downloadedBytes, int progress) {
                            if (progress < 3 || progress > 98) {
                                {
                                    String url = "";
                                    try {
                                        url = downloadRequest.getSource().toString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    SenLogger.d(TAG, "down Endcard progress =" +
                                            (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                                }
                            }
                        }
                    });

            IconDownloader.getInstance().enqueue(request);

        } else {
            // An existing file ends the call without queuing anything.
            SenLogger.d(TAG, "endcard no cached file to san_icon_dialog_download");
            return;
        }
    }

    /**
     * Downloads one lead video to the type-5 folder on LeadVideoDownloader's queue, and records
     * the outcome on the offer's cache record.
     */
    private static void loadHeadVideoCache(final Context context, final Offer offerBean) {

        String headVideoUrl = offerBean.getIge_leadvideo_offline_url();
        SenLogger.d("initHeadVideo", "headVideoUrl url=" + headVideoUrl);
        Uri sourceUri = Uri.parse(headVideoUrl);
        if (sourceUri == null) {

            SenLogger.d("initHeadVideo", "endcardUrl not valid no need to downlaod");
            return;
        }
        // The path embeds the url's file name, so a new url for the same offer and version gets a
        // new folder.
        String path = getOfferLocalPath(context, offerBean, 5);
        File file = null;
        try {
            file = new File(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An existing file is not fetched again, even if its hash is wrong.
        if (!TextUtils.isEmpty(path) && (file == null || !file.exists())) {
            Uri destinationUri = Uri.parse(path);
            if (destinationUri == null) {

                SenLogger.d("initHeadVideo", "destinationUri not valid no need to downlaod");
                return;
            }

            //触发下载
            DownloadRequest request = new DownloadRequest(sourceUri)
                    .setConfig(new DownloadRequestConfig())
                    .setExtra(offerBean)
                    .setDestination(destinationUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH)
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            String srcFile = downloadRequest.getDestination().toString();
                            String headVideoMd5 = extra.getIge_leadvideo_md5();

                            // Unlike the offer video callbacks, this one records the result before
                            // any unzip step. The path ends in ".mp4", so no unzip runs.
                            boolean isMd5Valid = Md5Checker.verify(srcFile, headVideoMd5);
                            SenLogger.d("initHeadVideo", "headVideoMd5 isMd5Valid " + isMd5Valid + " headVideoMd5: " + headVideoMd5 + " srcFile" + srcFile);

                            // Both the overall download status and the lead video status are set,
                            // 0 for a good MD5 and 4 for a bad one, and written under the offer's
                            // own type path.
                            CacheBean status = createCacheBean(context, extra);
                            if (isMd5Valid) {
                                //将此下载成功的记录到数据库
                                status.setStatusDownloadLeadVideo(0);
                                status.setStatusDownload(0);
                                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 0);

                            } else {
                                status.setStatusDownload(4);
                                status.setStatusDownloadLeadVideo(4);
                                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 4);
                                // delete invalid file
                                SenLogger.d("initHeadVideo", "headVideoMd5 Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nheadVideoMd5=" + headVideoMd5);
                                FileUtils.deleteFile(srcFile);
                            }

                            // Reached only for ".zip" destinations, which the type-5 path never
                            // produces.
                            if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                                boolean isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                                if (!isUnzipSuccess) {
                                    SenLogger.e(TAG, "unzip Error");
                                    FileUtils.deleteFile(srcFile);
                                }

                            }
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest
                                                             downloadRequest, int errorCode, String errorMessage) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            // A transfer failure writes status 1 to both fields and deletes the
                            // partial file.
                            CacheBean status = createCacheBean(context, extra);
                            status.setStatusDownload(1);
                            status.setStatusDownloadLeadVideo(1);
                            DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 1);

                            //删除无效文件HTTP ERROR OR RUNTIME ERROR
                            FileUtils.deleteFile(downloadRequest.getDestination().toString());

                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                               long downloadedBytes, int progress) {
                            if (progress < 3 || progress > 98) {
                                {
                                    String url = "";
                                    try {
                                        url = downloadRequest.getSource().toString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    SenLogger.d("initHeadVideo", "down Endcard progress =" +
                                            (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                                }
                            }
                        }
                    });

            // This queue is separate from the icon, h5 and video queues that
            // onNetworkAvailabilityChanged stops.
            LeadVideoDownloader.getInstance().enqueue(request);

        } else {
            SenLogger.d("initHeadVideo", "endcard no cached file to san_icon_dialog_download");
            return;
        }
    }

    /**
     * Downloads one recover offer's IGE offline video to the type-6 folder on
     * LeadVideoDownloader's queue.
     */
    private static void loadRecoverVideoCache(final Context context, final Offer offerBean) {

        String recoverOfflineUrl = offerBean.getIgeOfflineUrl();
        SenLogger.d("RecoverVideo", "igeRecoverOfflineUrl url=" + recoverOfflineUrl);
        Uri sourceUri = Uri.parse(recoverOfflineUrl);
        if (sourceUri == null) {

            SenLogger.d("RecoverVideo", "igeRecoverOfflineUrl not valid no need to downlaod");
            return;
        }
        // The type-6 path embeds the offline url's file name, matching the check in
        // triggerRecoverVideoDownload.
        String path = getOfferLocalPath(context, offerBean, 6);
        File file = null;
        try {
            file = new File(path);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (!TextUtils.isEmpty(path) && (file == null || !file.exists())) {
            Uri destinationUri = Uri.parse(path);
            if (destinationUri == null) {

                SenLogger.d("RecoverVideo", "destinationUri not valid no need to downlaod");
                return;
            }

            //触发下载
            DownloadRequest request = new DownloadRequest(sourceUri)
                    .setConfig(new DownloadRequestConfig())
                    .setExtra(offerBean)
                    .setDestination(destinationUri)
                    .setPriority(DownloadRequest.DownloadPriority.HIGH)
                    .setCallback(new DownloadCallback() {
                        @Override
                        public void onDownloadComplete(DownloadRequest downloadRequest) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            String srcFile = downloadRequest.getDestination().toString();
                            String igeLandscapeOffmd5 = extra.getIgeLandscapeOffmd5();

                            // The file is judged by the landscape offline MD5.
                            boolean isMd5Valid = Md5Checker.verify(srcFile, igeLandscapeOffmd5);
                            SenLogger.d("RecoverVideo", "igeLandscapeOffmd5 isMd5Valid " + isMd5Valid + " igeLandscapeOffmd5: " + igeLandscapeOffmd5 + " srcFile" + srcFile);

                            // A verified file is recorded through
                            // insertRecoverOrUpdateCacheStatus, while a bad MD5 and a failed
                            // download go through insertOrUpdateCacheStatus.
                            CacheBean status = createCacheBean(context, extra);
                            if (isMd5Valid) {
                                //将此下载成功的记录到数据库
                                status.setStatusDownloadLeadVideo(0);
                                status.setStatusDownload(0);
                                DataBaseStorage.getInstance(context).insertRecoverOrUpdateCacheStatus(status, 0);

                            } else {
                                // A bad MD5 writes status 4 to both fields and deletes the file.
                                status.setStatusDownload(4);
                                status.setStatusDownloadLeadVideo(4);
                                DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 4);
                                // delete invalid file
                                SenLogger.d("initHeadVideo", "igeLandscapeOffmd5 Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nigeLandscapeOffmd5=" + igeLandscapeOffmd5);
                                FileUtils.deleteFile(srcFile);
                            }
                        }

                        @Override
                        public void onDownloadFailed(DownloadRequest
                                                             downloadRequest, int errorCode, String errorMessage) {

                            Offer extra = (Offer) downloadRequest.getExtra();
                            if (extra == null) {
                                return;
                            }
                            CacheBean status = createCacheBean(context, extra);
                            status.setStatusDownload(1);
                            status.setStatusDownloadLeadVideo(1);
                            DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 1);

                            //删除无效文件HTTP ERROR OR RUNTIME ERROR
                            FileUtils.deleteFile(downloadRequest.getDestination().toString());

                        }

                        @Override
                        public void onProgress(DownloadRequest downloadRequest, long totalBytes,
                                               long downloadedBytes, int progress) {
                            if (progress < 3 || progress > 98) {
                                {
                                    String url = "";
                                    try {
                                        url = downloadRequest.getSource().toString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    SenLogger.d("RecoverVideo", "down progress =" +
                                            (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                                }
                            }
                        }
                    });

            // The request shares LeadVideoDownloader with head videos, which
            // isRecoverVideoDownloading also checks.
            LeadVideoDownloader.getInstance().enqueue(request);

        } else {
            SenLogger.d("RecoverVideo", "endcard no cached file to san_icon_dialog_download");
            return;
        }
    }

    /**
     * Picks the source url, destination and queue for an offer's main resource.
     */
    protected static void downloadOfferCache(Context context, Offer offer, OfferDownloadCallback callback) {
        Uri downloadUri;
        // Types 1, 2 and 4, and type 3 with video type 1, get a url. For example, type 3 with
        // video type 0 leaves downloadUri null, and the method returns at the null check below.
        if (offer.getOfferType() != 1 && offer.getOfferType() != 2 && offer.getOfferType() != 4
                && (offer.getOfferType() != 3 || offer.getIgeVideoType() != 1)) {
            downloadUri = null;
        } else {
            String downloadUrl;
            // The resource url is used only when video type is not 1 and there is no IGE offline
            // url. For example, a type 2 offer that has an offline url downloads the offline url.
            if (offer.getIgeVideoType() != 1 && TextUtils.isEmpty(offer.getIgeOfflineUrl())) {
                downloadUrl = offer.getResourceUrl();
                SenLogger.d(TAG, "  downloadurl =  " + downloadUrl);
            } else {
                downloadUrl = offer.getIgeOfflineUrl();
                SenLogger.d(TAG, " ige  downloadurl =  " + downloadUrl);
            }
            if (TextUtils.isEmpty(downloadUrl) || !downloadUrl.startsWith("http")) {
                SenLogger.d(TAG, " downloadurl not valid no need to downlaod");
                return;
            }
            // Spaces are encoded as "%20" before parsing.
            downloadUri = Uri.parse(downloadUrl.replaceAll(" ", "%20"));
        }
        // The destination follows the offer's own type, so type 1 saves data.zip and types 2, 3
        // and 4 save video.mp4.
        String localFile = getOfferLocalPath(context, offer, offer.getOfferType());
        if (TextUtils.isEmpty(localFile)) {
            SenLogger.d(TAG, "Smash no cached file to san_icon_dialog_download");
            return;
        }
        //生成一个本地文件的URI
        Uri localUri = Uri.parse(localFile);
        // The null check comes after the path lookup, so an unsupported type still computes its
        // path before returning.
        if (downloadUri == null) {
            SenLogger.d(TAG, "downloadUri not valid no need to downlaod");
            return;
        }
        DownloadRequest downloadRequest = buildDownloadTask(context, downloadUri, localUri, offer, callback);
        // Type 4 goes to H5Downloader and every other type to VideoDownloader. isOfferDownloading
        // checks the same two queues.
        if (offer.getOfferType() == 4) {
            H5Downloader.getInstance().enqueue(downloadRequest);
        } else {
            VideoDownloader.getInstance().enqueue(downloadRequest);
        }
    }

    /**
     * Builds a NORMAL-priority request whose callbacks check MD5, unzip archives, write the cache
     * record and then notify callback.
     */
    private static DownloadRequest buildDownloadTask(final Context context, Uri sourceUrl, Uri destFile, final Offer offerBean, final OfferDownloadCallback callback) {
        return new DownloadRequest(sourceUrl)
                .setConfig(new DownloadRequestConfig())
                .setExtra(offerBean)
                .setDestination(destFile)
                .setPriority(DownloadRequest.DownloadPriority.NORMAL)
                .setCallback(new DownloadCallback() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        String srcFile = downloadRequest.getDestination().toString();
                        String offerMd5;
                        // The MD5 choice uses the same rule as the url choice in
                        // downloadOfferCache and the check in isOfferCached: the IGE landscape MD5
                        // when video type is 1 or an offline url exists, and the plain MD5
                        // otherwise.
                        if (offerBean.getIgeVideoType() == 1 || !TextUtils.isEmpty(offerBean.getIgeOfflineUrl())) {
                            offerMd5 = extra.getIgeLandscapeOffmd5();
                        } else {
                            offerMd5 = extra.getMd5();
                        }

                        boolean isMd5Valid = Md5Checker.verify(srcFile, offerMd5);
                        if (!isMd5Valid) {
                            SenLogger.d(TAG, "Md5 valid return false campaignid is " + extra.getCampaignid() + "\nsrcFile=" + srcFile + "\nofferMd5=" + offerMd5);
                            FileUtils.deleteFile(srcFile);
                        }

                        boolean isUnzipSuccess = false;
                        // A ".zip" file with a good MD5 is unzipped and a ".mp4" file counts as
                        // successful. Other extensions count as failures and get status 4.
                        if (downloadRequest.getDestination().toString().endsWith(".zip") && isMd5Valid) {
                            isUnzipSuccess = ZipUtils.unzip(new File(downloadRequest.getDestination().toString()), null);
                            if (!isUnzipSuccess) {
                                SenLogger.e(TAG, "unzip Error");
                                FileUtils.deleteFile(srcFile);
                            }

                        } else if (downloadRequest.getDestination().toString().endsWith(".mp4")) {
                            isUnzipSuccess = true;
                        }

                        // The database record is written before the callback, so callback code
                        // that reads the database sees the new status.
                        CacheBean status = createCacheBean(context, extra);
                        if (isMd5Valid && isUnzipSuccess) {
                            //将此下载成功的记录到数据库
                            status.setStatusDownload(0);
                            DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 0);

                        } else {
                            status.setStatusDownload(4);
                            DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 4);
                        }


                        // With downloadListener, true marks the smash AVAILABLE and false marks it
                        // UNZIP_FAIL.
                        if (callback != null) {
                            callback.onDownloadResult(extra.getCampaignid(), status, isMd5Valid && isUnzipSuccess);
                        }

                    }

                    @Override
                    public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String msg) {
                        // A cancelled download returns without a record, a callback or a file
                        // deletion, so a paused or stopped download leaves its partial file.
                        if (errorCode == DownloadCallback.ERROR_DOWNLOAD_CANCELLED) {
                            SenLogger.e(TAG, " ERROR_DOWNLOAD_CANCELLED=" + errorCode);
                            return;
                        }
                        SenLogger.e(TAG, errorCode + " onDownloadFailed=" + downloadRequest.getSource());
                        Offer extra = (Offer) downloadRequest.getExtra();
                        if (extra == null) {
                            return;
                        }
                        // A failed transfer is recorded with status 1, and the callback marks the
                        // smash NOT_AVAILABLE.
                        CacheBean status = createCacheBean(context, extra);
                        status.setStatusDownload(1);

                        //将此下载记录到数据库
                        DataBaseStorage.getInstance(context).insertOrUpdateCacheStatus(status, 1);

                        if (callback != null) {
                            callback.onDownloadFailed(extra.getCampaignid(), status);
                        }

                    }

                    @Override
                    public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {
                        if (progress < 3 || progress > 98) {
                            String url = "";
                            try {
                                url = downloadRequest.getSource().toString();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            SenLogger.d(TAG, "downloading progress =" +
                                    (url.startsWith("http") ? url.substring(url.lastIndexOf("/")) : downloadRequest.getProgress()) + "=: " + progress);
                        }
                    }
                });
    }

    /**
     * 播放素材是否已下载
     *
     * @param offerBean 广告数据
     * @param cacheBean 广告缓存数据
     * @return 是否已下载
     */
    private static boolean isOfferCached(Offer offerBean, CacheBean cacheBean) {

        //判断规则：version相同并且MD5相同并且文件存在
        if (cacheBean == null || !TextUtils.equals(offerBean.getVersion(), cacheBean.getVersion())) {
            SenLogger.d(TAG, "Smash cache is not available ,step 1: cacheBean is null || version is different" + offerBean.getVersion());
            return false;
        }
        SenLogger.d(TAG, "Smash cache is " + offerBean.getVersion() + " cacheVsersion: " + cacheBean.getVersion());

        // The MD5 to compare follows the same rule buildDownloadTask uses when the file arrives.
        String offerVideoMd5;
        if (offerBean.getIgeVideoType() == 1 || !TextUtils.isEmpty(offerBean.getIgeOfflineUrl())) {
            offerVideoMd5 = offerBean.getIgeLandscapeOffmd5();
        } else {
            offerVideoMd5 = offerBean.getMd5();
        }
        // The file at the cached path must hash to the expected MD5. A version match alone is not
        // enough.
        if (!Md5Checker.verify(cacheBean.getCachePath(), offerVideoMd5)) {
            SenLogger.d(TAG, "Smash cache is not available ," +
                    "step 1-1: CachePath is MD5 is different " + cacheBean.getCachePath() + " MD5: " + offerBean.getMd5());
            return false;
        } else if (cacheBean.getStatusDownload() != 0) {
            SenLogger.d(TAG, "Smash cache is not available ,step 2: cacheBean status is not success");
            return false;
        }


        // The file's existence is checked separately from the MD5 result.
        File localFile = new File(cacheBean.getCachePath());
        if (!localFile.exists()) {
            SenLogger.d(TAG, "Smash cache is not available ,step 3: cache file not exist");
            return false;
        }
        // A type 1 offer also needs its unzipped page. For example, …/localZip/cr_c9_3/data.zip
        // requires …/localZip/cr_c9_3/data/index.html.
        if (offerBean.getOfferType() == 1) {
            File indexFile = new File(localFile.getParentFile().getAbsolutePath() + "/data/index.html");
            if (!indexFile.exists()) {
                SenLogger.d(TAG, "Smash cache is not available ,step 4: index file not exist");
                return false;
            }
        }
        SenLogger.d(TAG, "Smash cache is end " + true);
        return true;
    }

    /**
     * 播放素材是否正在下载队列中
     */
    private static boolean isOfferDownloading(Offer offerBean) {
        // Reports whether the offer's main resource already has a non-64 status in the queue
        // downloadOfferCache would use.
        int downloadStatus;
        int offerType = offerBean.getOfferType();
        // The condition groups as (1) || (2) || (3 && video type 1). Types 1 and 2 check the
        // resource url unless their video type is 1, in which case the offline url is checked.
        if ((offerType == 1) || (offerType == 2) ||
                (offerType == 3) && (offerBean.getIgeVideoType() == 1)) {
            //ige视频的离线播放地址
            if (offerBean.getIgeVideoType() == 1) {
                downloadStatus = VideoDownloader.getInstance().getStatus(offerBean.getIgeOfflineUrl());
            } else {
                downloadStatus = VideoDownloader.getInstance().getStatus(offerBean.getResourceUrl());
            }
        } else if (offerType == 4) {
            downloadStatus = H5Downloader.getInstance().getStatus(offerBean.getResourceUrl());
        } else {
            // Any other type, such as 3 with video type 0, counts as not downloading.
            downloadStatus = 64;
        }
        // Only status 64 counts as not queued.
        return downloadStatus != 64;
    }

    /**
     * Checks the lead video url on LeadVideoDownloader.
     */
    private static boolean isHeadVideoDownloading(Offer offerBean) {
        int downloadStatus;
        downloadStatus = LeadVideoDownloader.getInstance().getStatus(offerBean.getIge_leadvideo_offline_url());
        return downloadStatus != 64;
    }

    /**
     * Recover videos share LeadVideoDownloader with head videos but are checked by their IGE
     * offline url.
     */
    private static boolean isRecoverVideoDownloading(Offer offerBean) {
        int downloadStatus;
        downloadStatus = LeadVideoDownloader.getInstance().getStatus(offerBean.getIgeOfflineUrl());
        return downloadStatus != 64;
    }

    @Override
    public void onNetworkAvailabilityChanged(boolean isAvailable) {
        SenLogger.d(TAG, "Network Availability Changed To: " + isAvailable);
        // When SEN turns tracking off, network changes neither resume nor stop any queue.
        if (!trackNetworkState) {
            return;
        }
        if (isAvailable) {

            // if the network turn to mobilization cancel all the download queue WIFI
            String networkType = DeviceUtils.getNetworkType(appContext);
            // Only Wi-Fi resumes downloads, and then only for the lists currently in offerMap.
            if (TextUtils.equals(networkType, "wifi")) {
                SenLogger.d(TAG, "Network state Changed To wifi =" + networkType);
                downloadAllOffers(appContext, offerMap, downloadListener);
            } else {
                SenLogger.d(TAG, "Network state Changed To NOT WIFI " + networkType);
                // On any other connected network, the icon, h5 and video queues are stopped.
                iconDownloader.stopAll();
                h5Downloader.stopAll();
                videoDownloader.stopAll();
            }

        } else {
            // Losing the network stops the same three queues.
            iconDownloader.stopAll();
            h5Downloader.stopAll();
            videoDownloader.stopAll();
        }
    }

    /**
     * 视频下载的本地地址 ， 目录 + creativeid_campaignid_version + 文件名
     * localPath/creativeid_campaignid_version/video.mp4 or data.zip
     */
    public static String getOfferLocalPath(Context context, Offer offer, int offerType) {
        // For example, type 2 with creative cr1, campaign c9 and version 3 gives
        // <localVideo>/cr1_c9_3/video.mp4. Type 1 ends in data.zip.
        String path = "";
        if (offerType == 2) {
            path = getOfferFolder(context, offer, offerType) + "/video.mp4";
        } else if (offerType == 3) {
            path = getOfferFolder(context, offer, offerType) + "/video.mp4";
        } else if (offerType == 1) {
            path = getOfferFolder(context, offer, offerType) + "/data.zip";
        } else if (offerType == 4) {
            path = getOfferFolder(context, offer, offerType) + "/video.mp4";
        } else if (offerType == 5) {
            path = getOfferFolder(context, offer, offerType) + "/video.mp4";
        } else if (offerType == 6) {
            path = getOfferFolder(context, offer, offerType) + "/video.mp4";
        }
        // Types other than 1 to 6 return "", and downloadOffer and downloadOfferCache skip an
        // empty path.
        return path;
    }

    private static String getOfferFolder(Context context, Offer offer, int offerType) {
        String path = "";
        // Each type has its own directory. Types 5 and 6 also add the url's file name to the
        // folder, so a changed url gets a new folder.
        if (offerType == 2) {
            path = FileUtils.getDirPath(context, "localVideo")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();

        } else if (offerType == 3) {
            path = FileUtils.getDirPath(context, "localIGEVideo")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();
        } else if (offerType == 5) {
            path = FileUtils.getDirPath(context, "localIGEHeadVideo")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();
            // The folder name gets the URL's file name without ".mp4" appended. For example,
            // ".../intro.mp4" gives "<creativeid>_<campaignid>_<version>_intro"; a name without
            // ".mp4" is appended whole.
            String leadVideoOfflineUrl = offer.getIge_leadvideo_offline_url();
            if (leadVideoOfflineUrl != null && !TextUtils.isEmpty(leadVideoOfflineUrl)) {
                SenLogger.d(TAG, "igeLeadOffline: " + leadVideoOfflineUrl);
                String name = leadVideoOfflineUrl.substring(leadVideoOfflineUrl.lastIndexOf("/") + 1);
                path += "_" + (name.contains(".mp4") ? name.substring(0, name.indexOf(".mp4")) : name);
            }

        } else if (offerType == 1) {
            path = FileUtils.getDirPath(context, "localZip")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();
        } else if (offerType == 4) {
            path = FileUtils.getDirPath(context, "localPlayIconVideo")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();
        } else if (offerType == 6) {
            path = FileUtils.getDirPath(context, "localRecoverVideo")
                    + "/" + offer.getCreativeid() + "_"
                    + offer.getCampaignid() + "_"
                    + offer.getVersion();
            // Type 6 applies the same file-name suffix rule as type 5, taken from the IGE offline
            // url.
            String igeLandscapeOfflineUrl = offer.getIgeOfflineUrl();
            if (igeLandscapeOfflineUrl != null && !TextUtils.isEmpty(igeLandscapeOfflineUrl)) {
                SenLogger.d(TAG, " recover igeOfflineUrl: " + igeLandscapeOfflineUrl);
                String name = igeLandscapeOfflineUrl.substring(igeLandscapeOfflineUrl.lastIndexOf("/") + 1);
                path += "_" + (name.contains(".mp4") ? name.substring(0, name.indexOf(".mp4")) : name);
            }

        }
        return path;
    }

    public static String getPlayIconH5Path(Context context, String url) {
        // The encoded url is appended directly, with no separator added. fillPlayIconOffer and
        // isPlayIconH5Cached repeat this formula, and all three must stay identical.
        return FileUtils.getDirPath(context, "localPlayIconH5") + UrlEncoder.encode(url);

    }

    private static String getCoinH5Path(Context context, String url) {
        return FileUtils.getDirPath(context, "localCoinH5") + UrlEncoder.encode(url);


    }

    /**
     * Returns null when there is no video URL. Otherwise the path is
     * localLoadingVideo/<orientation>/<encoded url>.
     */
    public static String getLoadingVideoPath(Context context, CutsceneVideo cutsceneVideo) {

        // An empty url also returns null, and callers that build a File or Uri from the result
        // need a non-null path.
        if (cutsceneVideo == null || TextUtils.isEmpty(cutsceneVideo.getVideoUrl())) {

            return null;
        }
        int orientation = cutsceneVideo.getOrientation();
        return FileUtils.getDirPath(context, "localLoadingVideo") + "/" + orientation + "/" + UrlEncoder.encode(cutsceneVideo.getVideoUrl());
    }

    public static String getLeadContentPath(Context context, Offer offer) {

        if (offer == null ) {

            return null;
        }
        String creativeId = offer.getCreativeid();
        // Files are grouped by creative id. For example, creative cr1 stores its file under
        // <localLeadContent>/cr1/.
        return FileUtils.getDirPath(context, "localLeadContent") + "/" + creativeId + "/" + UrlEncoder.encode(offer.getLead_content_url());
    }

    /**
     * Cached means all three values are non-empty, the file exists, and the md5 saved for that
     * version equals the given md5. A version change looks up a new key that has no saved md5.
     */
    public boolean isPlayIconH5Cached(final Context context, String url, String md5, String version) {

        //判断规则：playicon_version相同并且MD5相同并且文件存在
        // 版本改变了就重新下载一次
        File localFile = null;
        // Any empty argument leaves localFile null, so the result is false without a disk lookup.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5) && !TextUtils.isEmpty(version)) {
            String filePath = FileUtils.getDirPath(context, "localPlayIconH5") + UrlEncoder.encode(url);
            localFile = new File(filePath);
        }
        if (localFile == null || !localFile.exists()) {
            return false;
        }


        // For example, with version "7" saved with MD5 "abc" and an offer MD5 of "abc", this
        // returns true once the file exists.
        return TextUtils.equals(md5, AdStatStore.getPlayIconMd5(context, version));
    }

    public static boolean isVideoCached(final Context context, String campaignid, String creativeid, String version) {
        File localVideoFile = null;
        if (!TextUtils.isEmpty(campaignid) && !TextUtils.isEmpty(creativeid) && !TextUtils.isEmpty(version)) {
            // This is the same folder getOfferFolder builds for type 4, the place downloadOffer
            // saves play icon videos.
            String videoPath = FileUtils.getDirPath(context, "localPlayIconVideo")
                    + "/" + creativeid + "_"
                    + campaignid + "_"
                    + version + "/video.mp4";

            localVideoFile = new File(videoPath);
        }
        // Existence alone counts as cached. The file's MD5 is not checked here.
        return localVideoFile != null && localVideoFile.exists();
    }


    /**
     * One zip per endcard id, shared by every offer that uses that id.
     */
    private static String getEndcardPath(Context context, String endcardId) {
        return FileUtils.getDirPath(context, "localEndcard")
                + "/" + endcardId + "/data.zip";
    }

    private static String getIconPath(Context context, Offer offerBean, int iconType) {
        String icon;
        if ((offerBean.getOfferType() == 3) && (offerBean.getIgeVideoType() == 1) && (iconType == 3)) {
            icon = offerBean.getIgeVideoCoverUrl();
        } else if (iconType == 2) {
            icon = offerBean.getIgeVideoCoverUrl();
        } else if (iconType == 4) {
            icon = offerBean.getCommentAvatarUrl();
        } else {
            icon = offerBean.getWallIcon();
        }


        // The file name is the encoded url, so the same url downloaded under different types lands
        // in different folders.
        String fileName = UrlEncoder.encode(icon);
        if (iconType == 2) {
            return FileUtils.getDirPath(context, "local_recover") + File.separator + fileName;
        } else if (iconType == 4) {
            return FileUtils.getDirPath(context, "local_comment_cover") + File.separator + fileName;
        } else {
            return FileUtils.getDirPath(context, "local_cover") + File.separator + fileName;
        }


    }

    private static CacheBean createCacheBean(Context context, Offer offerBean) {
        CacheBean cache = new CacheBean();
        // The source url is the resource url for types 1, 2 and 4 and the IGE offline url for type
        // 3. It is left unset for other types.
        if (offerBean.getOfferType() == 2 || offerBean.getOfferType() == 1 || offerBean.getOfferType() == 4) {
            cache.setSrcUrl(offerBean.getResourceUrl());
        } else if (offerBean.getOfferType() == 3) {
            cache.setSrcUrl(offerBean.getIgeOfflineUrl());
        }

        cache.setStampUpdate(System.currentTimeMillis());
        // The cache path follows the offer's own type, even when the bean records a head or
        // recover video download.
        cache.setCachePath(getOfferLocalPath(context, offerBean, offerBean.getOfferType()));
        cache.setVersion(offerBean.getVersion());
        cache.setCampaignid(offerBean.getCampaignid());
        cache.setCreativeid(offerBean.getCreativeid());
        cache.setOfferType(offerBean.getOfferType());
        cache.setApp_size(TextUtils.isEmpty(offerBean.getApp_size()) ? "0" : offerBean.getApp_size());

        cache.setIge_leadvideo_filesize(offerBean.getIge_leadvideo_filesize());
        // The lead video path is always the type-5 path, whatever the offer type.
        cache.setLeadVideoPath(getOfferLocalPath(context, offerBean, 5));
        return cache;
    }

    /**
     * Picks which offers to download under a size budget, then queues them through
     * downloadAllOffers.
     */
    public static void dispatchOffersDownload(final SenManager manager,
                                              final Context context, final List<Offer> offers, final String pid,
                                              boolean pauseAll, OfferDownloadCallback callback) {
        ArrayList<Offer> ads = new ArrayList<>();
        SenLogger.d("DataBaseStorage", "CheckOffersRunnable  offers is size == " + offers.size());
        if (offers == null || offers.size() == 0) {
            SenLogger.d("DataBaseStorage", "offers == null ||  offers size == 0");
            return;
        }
        // The budget is rewardAmount plus controlLimit from the settings, or "30" plus "0" when
        // there are no settings.
        String limitSize = (manager.getOfferConfig() != null
                && manager.getOfferConfig().getSettings() != null) ? manager.getOfferConfig().getSettings().getRewardAmount() : "30";
        String controlLimit = (manager.getOfferConfig() != null
                && manager.getOfferConfig().getSettings() != null) ? manager.getOfferConfig().getSettings().getControlLimit() : "0";
        // A setting that is not numeric makes Double.parseDouble throw NumberFormatException,
        // which this method does not catch.
        Double totalLimit = MathUtils.add(Double.parseDouble(limitSize), Double.parseDouble(controlLimit));

        SenLogger.d("DataBaseStorage", "CheckOffersRunnable  limitsSize: " + limitSize + " control_limit: " + controlLimit + " total_limit" + totalLimit);
        double recordSize = 0;
        for (Offer offerBean : offers) {
            // The "INIT" list ignores the budget and keeps every offer.
            if (TextUtils.equals(pid, "INIT")) {
                ads.add(offerBean);
                continue;
            }
            // An empty app_size counts as 0, so offers without a size never use up the budget.
            recordSize = MathUtils.add(recordSize, Double.parseDouble(TextUtils.isEmpty(offerBean.getApp_size()) ? "0" : offerBean.getApp_size()));
            // The loop stops at the first offer that pushes the total over the limit. For example,
            // with limit 30 and sizes 12, 10, 9, 2, the running totals 12 and 22 are kept, 31
            // stops the loop, and the offer of size 2 is skipped too.
            if (MathUtils.compare(recordSize, totalLimit) > 0) {
                break;
            }
            ads.add(offerBean);
        }
        SenLogger.d("DataBaseStorage", "CheckOffersRunnable  offers is not IGE == " + ads.size());
        ArrayList<CampaignOffer> smashes;
        ConcurrentHashMap<String, ArrayList<CampaignOffer>> smashArrayMap;
        // Both branches wrap the chosen offers in a fresh single-entry map, so offerMap itself is
        // not changed here.
        if (TextUtils.equals(pid, "INIT")) {
            smashes = (ArrayList<CampaignOffer>) createSmashList(context, ads);
            smashArrayMap = new ConcurrentHashMap<>();
            smashArrayMap.put(pid, smashes);
            downloadAllOffers(context, smashArrayMap, callback);
        } else {
            // Pausing first lets this placement's videos be queued ahead of the paused ones.
            if (pauseAll) {
                VideoDownloader.getInstance().pauseAll();
                SenLogger.d("DataBaseStorage", "CheckOffersRunnable  offers is not IGE and pauseAll down== ");
            }
            SenLogger.d("DataBaseStorage", "CheckOffersRunnable  offers is not IGE and start down== " + ads.size());
            for (Offer offerBean : ads) {
                SenLogger.d("DataBaseStorage", "CheckOffersRunnable  offertype = " + offerBean.getOfferType() + "  ige_video_type = " + offerBean.getIgeVideoType() + " offers is  start down== " + offerBean.getCreativeid() + "_" + offerBean.getCampaignid() + "_" + offerBean.getVersion());
            }

            smashes = (ArrayList<CampaignOffer>) createSmashList(context, ads);
            smashArrayMap = new ConcurrentHashMap<>();
            smashArrayMap.put(pid, smashes);
            downloadAllOffers(context, smashArrayMap, callback);
        }
    }

    public static List<CampaignOffer> createSmashList(Context context, List<Offer> offers) {
        List<CampaignOffer> smashes = new ArrayList<CampaignOffer>();
        // A null list gives an empty result, and the order of offers is kept.
        for (int i = 0; offers != null && i < offers.size(); i++) {
            Offer offer = offers.get(i);

            // Each smash is created with SenManager's config limit, the same limit
            // getNextShowRecoverList compares show counts against.
            CampaignOffer smash = new CampaignOffer(SenManager.getInstance().getConfigLimit());
            // The cache record comes from the database, so a smash starts AVAILABLE only if
            // isOfferCached accepts that record and the file on disk.
            CacheBean cacheBean = DataBaseStorage.getInstance(context).getCacheResourceByOffer(offer);
            smash.campaignId = offer.getCampaignid();
            smash.setVideoType(offer.getIgeVideoType());
            smash.setOffer(offer);
            smash.setCacheBean(cacheBean);
            // 判断 Smash　是否 Ready for show
            smash.setStatus(isOfferCached(smash.getOffer(), smash.getCacheBean()) ? CampaignOffer.SmashStatus.AVAILABLE
                    : CampaignOffer.SmashStatus.NOT_AVAILABLE);
            smashes.add(smash);
        }
        return smashes;
    }

    public boolean isRewardedAdAvailable(String placementId, Context appContext, int triggerType) {
        boolean available;
        // The tracking key is the placement's type-0 uuid, the same key showRewardedAd uses.
        String adStatKey = AdStatStore.getUuid(appContext, 0, placementId);
        // Checks run in a fixed order, and the first failure is tracked with its reason ("5", "2",
        // "-1", "1" or "4") before returning false.
        if (!AdStatStore.isNetworkAvailable(appContext)) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "5", triggerType, -1);
            return false;
        } else if (WebViewHelper.selectedIndex == 0) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "2", triggerType, -1);
            return false;
        } else if (readyRewardedOffers == null) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "-1", triggerType, -1);
            return false;
        } else if (readyRewardedOffers.get(placementId) == null) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "1", triggerType, -1);
            return false;
        } else if (SenManager.getInstance().getTimestamp(placementId) < System.currentTimeMillis()) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "4", triggerType, -1);
            return false;
        }

        // Reached only when every check passed, so available is always true here.
        available = true;
        String value = "0";

        // The reported value is "10" for selectedIndex 1, "3" for -1, and "0" otherwise.
        if (WebViewHelper.selectedIndex == 1) {
            value = "10";
        } else if (WebViewHelper.selectedIndex == -1) {
            value = "3";
        }

        SenManager.getInstance().trackEvent(placementId, adStatKey,
                "isavailable", 16, available ? "1" : "0", value, triggerType, -1);


        return available;
    }

    /**
     * Reads readyRewardedOffers, the map the play icon preload fills. Past the first two checks,
     * failures are tracked only when adStatKey is non-empty. The video is checked on disk only
     * when the smash is not flagged as video-ready.
     */
    public boolean isPlayIconOfferAvailable(String placementId, String adStatKey, int triggerType) {
        // The network and selectedIndex failures are tracked even when adStatKey is empty, unlike
        // the checks after them.
        boolean available;
        if (!AdStatStore.isNetworkAvailable(appContext)) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "5", triggerType, -1);
            return false;
        } else if (WebViewHelper.selectedIndex == 0) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "2", triggerType, -1);
            return false;
        }
        // Each later failure tracks two things: a trackPlayIconFailure code and an isavailable
        // reason. For example, a missing smash gives failure code 2 and reason "6".
        if (readyRewardedOffers == null) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 5);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "-1", triggerType, -1);


            }

            SenLogger.e(TAG, "isPlayIconOfferAvailable false cause by No Smash map");
            return false;
        } else if (readyRewardedOffers.get(placementId) == null) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 2);

                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "6", triggerType, -1);


            }
            SenLogger.e(TAG, "isPlayIconOfferAvailable false cause by No Smash pid");
            return false;
        } else if (readyRewardedOffers.get(placementId).getOffer() == null) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 1);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "1", triggerType, -1);


            }
            SenLogger.e(TAG, "isPlayIconOfferAvailable false cause by Smash offerben is null ");
            return false;
        } else if (SenManager.getInstance().getTimestamp(placementId) < System.currentTimeMillis()) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 4);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "4", triggerType, -1);


            }
            SenLogger.e(TAG, "isPlayIconOfferAvailable false cause by Over timer from preload stamp");
            return false;
        } else if (TextUtils.isEmpty(readyRewardedOffers.get(placementId).getOffer().getPlayicon_h5())) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 5);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "-1", triggerType, -1);

            }
            SenLogger.e(TAG, "isPlayIconOfferAvailable false cause by  two show playicon  h5 is null ");
            return false;

        }

        // At this point the smash and its offer are known to exist, so only the h5 and the video
        // remain to be checked.
        Offer playIconOffer = readyRewardedOffers.get(placementId).getOffer();
        // check whether the play icon h5 is cached
        if (playIconOffer != null && !isPlayIconH5Cached(appContext, playIconOffer.getPlayicon_h5(), playIconOffer.getPlayicon_md5(), playIconOffer.getPlayicon_version())) {

            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 3);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "7", triggerType, -1);

            }
            SenLogger.e(TAG, "checkPlayIconH5Exists false cause by   playicon  h5 no Exists ");
            return false;
        }


        // The disk check for the video runs only when the smash is not flagged as video-ready. A
        // missing file then gives failure code 2 and reason "8".
        if (playIconOffer != null && !readyRewardedOffers.get(placementId).isVideoReady()) {
            if (playIconOffer != null && !isVideoCached(appContext, playIconOffer.getCampaignid(), playIconOffer.getCreativeid(), playIconOffer.getVersion())) {
                if (!TextUtils.isEmpty(adStatKey)) {
                    AdEventTracker.getInstance(appContext).trackPlayIconFailure(placementId, adStatKey, 2);
                    SenManager.getInstance().trackEvent(placementId, adStatKey,
                            "isavailable", 16, "0", "8", triggerType, -1);


                }
                SenLogger.e(TAG, " checkPlayIconVideoExists ||  isMediationAvailable false  cause by  video no Exists ");
                return false;

            }
        }


        available = true;
        String value = "0";

        if (WebViewHelper.selectedIndex == 1) {
            value = "10";
        } else if (WebViewHelper.selectedIndex == -1) {
            value = "3";
        }

        SenManager.getInstance().trackEvent(placementId, adStatKey,
                "isavailable", 16, available ? "1" : "0", value, triggerType, -1);


        return available;
    }

    /**
     * Requires an entry in SenManager.wallStyles, a non-empty offerMap list and an unexpired
     * preload time. The failure reason codes are "9", "1" and "4" respectively.
     */
    public boolean isOfferWallAvailable(String placementId, String adStatKey, int triggerType) {
        // Unlike the play icon check, this one looks only at the style, the list and the expiry
        // time. No file on disk is checked.
        boolean available;
        // The network and selectedIndex failures are tracked with reasons "5" and "2" even when
        // adStatKey is empty.
        if (!AdStatStore.isNetworkAvailable(appContext)) {

            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "5", triggerType, -1);


            return false;
        } else if (WebViewHelper.selectedIndex == 0) {
            SenManager.getInstance().trackEvent(placementId, adStatKey,
                    "isavailable", 16, "0", "2", triggerType, -1);


            return false;
        } else if (SenManager.getInstance().wallStyles == null || SenManager.getInstance().wallStyles.get(placementId) == null) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackWallFailure(placementId, adStatKey, 1);
                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "9", triggerType, -1);


            }
            SenLogger.e("Available", "isOfferWallAvailable(): wallstyle is null " + (SenManager.getInstance().wallStyles == null));
            return false;
        } else if (offerMap == null || offerMap.get(placementId) == null || offerMap.get(placementId).size() <= 0) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackWallFailure(placementId, adStatKey, 2);

                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "1", triggerType, -1);

            }
            SenLogger.e("Available", "isOfferWallAvailable false cause by No Smash map");
            return false;

        } else if (SenManager.getInstance().getTimestamp(placementId) < System.currentTimeMillis()) {
            if (!TextUtils.isEmpty(adStatKey)) {
                AdEventTracker.getInstance(appContext).trackWallFailure(placementId, adStatKey, 3);

                SenManager.getInstance().trackEvent(placementId, adStatKey,
                        "isavailable", 16, "0", "4", triggerType, -1);


            }
            SenLogger.e("Available", "isOfferWallAvailable false cause by Over timer from preload stamp");
            return false;
        }
        available = true;
        String value = "0";

        if (WebViewHelper.selectedIndex == 1) {
            value = "10";
        } else if (WebViewHelper.selectedIndex == -1) {
            value = "3";
        }

        SenManager.getInstance().trackEvent(placementId, adStatKey,
                "isavailable", 16, available ? "1" : "0", value, triggerType, -1);


        return available;
    }


}
