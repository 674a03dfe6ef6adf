package com.fennora.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ThinkingEventData;
import com.fennora.sdk.sen.SenManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the SDK's own usage statistics (request timings, prepares, shows, clicks, app state):
 * each track call builds a ThinkingEventData from the shared request parameters and its own
 * fields and stores it; SenManager.refreshState uploads the stored events (not while GDPR is
 * open). Events are stored and uploaded one at a time on the tracker's own thread.
 */
public class AdEventTracker {
    private static final String TAG = "AdEventTracker";

    private static AdEventTracker instance;

    private Context context;
    /** Set by start: from then on every stored event is uploaded right away. */
    private volatile boolean started = false;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sen-event-tracker");
        thread.setDaemon(true);
        return thread;
    });

    private AdEventTracker(Context context) {
        this.context = context;
    }

    /** The tracker of the process; it keeps the application context of the first non-null context. */
    public static synchronized AdEventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventTracker(context != null ? context.getApplicationContext() : null);
        } else if (instance.context == null && context != null) {
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    /** From now on each event is uploaded as soon as it is stored. */
    public void start() {
        started = true;
        SenLogger.d(TAG, "event tracking started");
    }

    /** Uploads the stored events now. */
    public void postEvents() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    /** A timed step (config pull, offer init, H5 engine download and start, ...): its name and cost. */
    public void trackCostTime(String eventName, long costTime, String extra) {
        JSONObject props = baseProperties();
        put(props, "cost_time", costTime);
        put(props, "extra", extra);
        save(eventName, props);
    }

    public void trackAppState(boolean inBackground) {
        JSONObject props = baseProperties();
        put(props, "background", inBackground);
        save("app_state", props);
    }

    /** The first offer request of this start. */
    public void trackDau() {
        save("dau", baseProperties());
    }

    public void trackPrepare(String placementId) {
        save("ad_prepare", placementProperties(placementId, null));
    }

    public void trackShowRequest(String placementId, String uuid) {
        save("ad_show_request", placementProperties(placementId, uuid));
    }

    public void trackShowFailed(String placementId, String uuid, int reason) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "reason", reason);
        save("ad_show_fail", props);
    }

    public void trackShowSuccess(String placementId, String uuid) {
        save("ad_show_success", placementProperties(placementId, uuid));
    }

    /** How long a play icon stayed on screen before it was hidden. */
    public void recordStayTime(String placementId, String uuid, long stayTime) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "stay_time", stayTime);
        save("playicon_stay", props);
    }

    /** Why a play icon was not available (reason code of the availability check). */
    public void trackPlayIconFailure(String placementId, String uuid, int reason) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "reason", reason);
        save("playicon_unavailable", props);
    }

    /** Why the ad wall was not available (reason code of the availability check). */
    public void trackWallFailure(String placementId, String uuid, int reason) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "reason", reason);
        save("adwall_unavailable", props);
    }

    public void trackWallViewed(String placementId, String uuid, String wallType, int animation) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "appwall_type", wallType);
        put(props, "animation", animation);
        save("adwall_viewed", props);
    }

    /** A play icon click: flag 0 goes to the store, 1 opens the ad. */
    public void trackClick(String placementId, String uuid, String sessionId, int flag) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "session_id", sessionId);
        put(props, "flag", flag);
        save("ad_click", props);
    }

    /** An offer click handled by SenManager.handleOfferClick. */
    public void trackClick(String placementId, String uuid, String campaignId, String network, String adType,
                           int adPosition, String sessionId, String trackId) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "campaign_id", campaignId);
        put(props, "network", network);
        put(props, "ad_type", adType);
        put(props, "ad_position", adPosition);
        put(props, "session_id", sessionId);
        put(props, "track_id", trackId);
        save("ad_click", props);
    }

    /** An impression: its kind, how long the ad took to load, and the session it belongs to. */
    public void trackAdEvent(String placementId, String uuid, String campaignId, String impressionType, long loadTime,
                             String sessionId, int adPosition, String network) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "campaign_id", campaignId);
        put(props, "impression_type", impressionType);
        put(props, "load_time", loadTime);
        put(props, "session_id", sessionId);
        put(props, "ad_position", adPosition);
        put(props, "network", network);
        save("ad_impression", props);
    }

    /** An ad screen closed without interruption; viewFinished is 1 when the ad was watched to the end. */
    public void trackAdClose(String placementId, String uuid, String campaignId, String network, String sessionId,
                             int adPosition, String exchangeId, long broadcastTime, int viewFinished) {
        JSONObject props = placementProperties(placementId, uuid);
        put(props, "campaign_id", campaignId);
        put(props, "network", network);
        put(props, "session_id", sessionId);
        put(props, "ad_position", adPosition);
        put(props, "exchange_id", exchangeId);
        put(props, "broadcast_time", broadcastTime);
        put(props, "view_finished", viewFinished);
        save("ad_close", props);
    }

    /** An ad step of an offer (for example the play icon preload), with the caller's extra JSON text. */
    public void trackEvent(String placementId, String extraJson, String offerId, String deviceId, String adType,
                           int adPosition, String sessionId, String action) {
        JSONObject props = placementProperties(placementId, null);
        put(props, "extra", extraJson);
        put(props, "offer_id", offerId);
        put(props, "device_id", deviceId);
        put(props, "ad_type", adType);
        put(props, "ad_position", adPosition);
        put(props, "session_id", sessionId);
        put(props, "action", action);
        save("ad_event", props);
    }

    public void trackOfferSize(String placementId, int size) {
        JSONObject props = placementProperties(placementId, null);
        put(props, "offer_size", size);
        save("offer_size", props);
    }

    /** Time of an offer request that returned offers. */
    public void trackOfferTime(String placementId, long costTime) {
        trackRequestTime("getoffer_time", placementId, costTime);
    }

    /** Time of an offer request that came back empty. */
    public void trackEmptyOfferTime(String placementId, long costTime) {
        trackRequestTime("getoffer_empty_time", placementId, costTime);
    }

    /** Time of an H5 engine offer request that returned offers. */
    public void trackIgeOfferTime(String placementId, long costTime) {
        trackRequestTime("ige_getoffer_time", placementId, costTime);
    }

    /** Time of an H5 engine offer request that came back empty. */
    public void trackEmptyIgeOfferTime(String placementId, long costTime) {
        trackRequestTime("ige_getoffer_empty_time", placementId, costTime);
    }

    private void trackRequestTime(String eventName, String placementId, long costTime) {
        JSONObject props = placementProperties(placementId, null);
        put(props, "cost_time", costTime);
        save(eventName, props);
    }

    private JSONObject baseProperties() {
        JSONObject props = SdkParams.getInstance().toJson();
        put(props, "time_stamp", System.currentTimeMillis());
        return props;
    }

    private JSONObject placementProperties(String placementId, String uuid) {
        JSONObject props = baseProperties();
        put(props, "placement_id", placementId);
        if (uuid != null) {
            put(props, "uuid", uuid);
        }
        return props;
    }

    private static void put(JSONObject props, String key, Object value) {
        try {
            props.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the event on the tracker's thread and, once started, uploads. The ip is "error" while
     * the server has not told it yet; the upload puts in the ip known by then.
     */
    private void save(final String eventName, final JSONObject props) {
        final Context ctx = context;
        if (ctx == null) {
            SenLogger.e(TAG, "no context, event dropped: " + eventName);
            return;
        }
        final long time = System.currentTimeMillis();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String distinctId = SdkParams.getInstance().get("user_id");
                    if (TextUtils.isEmpty(distinctId)) {
                        distinctId = DeviceUtils.getDeviceId(ctx);
                    }
                    String ip = SenManager.getIp();
                    if (TextUtils.isEmpty(ip)) {
                        ip = "error";
                    }
                    DataBaseStorage.getInstance(ctx).saveTgaEvent(new ThinkingEventData(eventName, time, distinctId, ip, props));
                    SenLogger.d(TAG, "saved event " + eventName);
                    if (started) {
                        upload();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void upload() {
        try {
            SenManager.getInstance().refreshState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
