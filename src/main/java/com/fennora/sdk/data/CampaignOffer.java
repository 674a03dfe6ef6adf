package com.fennora.sdk.data;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.model.CacheBean;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.CappingManager;
import com.fennora.sdk.sen.WebViewContainerActivity;
import com.fennora.sdk.sen.jsinterface.IgeJsBridge;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.util.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * One offer in OfferManager's lists: the offer, the cache state of its creative and its reward
 * state, and the show that opens its ad screen.
 */
public class CampaignOffer {

    private static final String TAG = "CampaignOffer";

    /** The offer type of an H5 game, played through the H5 bundle's game page. */
    private static final int OFFER_TYPE_GAME = 3;
    /** The video type of an H5 game offer that also comes as a cached video. */
    private static final int VIDEO_TYPE_CACHED = 1;
    /** The display mode that shows H5 game offers of video type 1 as their video. */
    private static final String DISPLAY_MODE_GAME_VIDEO = "5";

    /**
     * The cache state of the offer's creative.
     */
    public enum SmashStatus {
        NOT_AVAILABLE, AVAILABLE, UNZIP_FAIL
    }

    public String campaignId;

    /** Shows per campaign before it is left out of the campaign list handed to a game page. */
    private final int limit;
    private Offer offer;
    private CacheBean cacheBean;
    private SmashStatus status = SmashStatus.NOT_AVAILABLE;
    private int videoType;
    private boolean earned;
    private boolean pending;

    public CampaignOffer(int limit) {
        this.limit = limit;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public Offer getOffer() {
        return offer;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
    }

    public CacheBean getCacheBean() {
        return cacheBean;
    }

    public void setCacheBean(CacheBean cacheBean) {
        this.cacheBean = cacheBean;
    }

    public void setStatus(SmashStatus status) {
        this.status = status;
    }

    /**
     * True once the creative is downloaded and checked.
     */
    public boolean isVideoReady() {
        return status == SmashStatus.AVAILABLE;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public boolean isEarned() {
        return earned;
    }

    public void setEarned(boolean earned) {
        this.earned = earned;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Opens the ad screen of the offer. An H5 game offer is played on the H5 bundle's game page
     * through WebSdkManager.startWebview, its bridge reporting the show; in display mode "5" an
     * H5 game offer of video type 1 is played as its cached video instead. Every other offer
     * (video, interactive) opens WebViewContainerActivity.
     *
     * @param isRetention    whether the show is a retention show (logged)
     * @param displayMode    the placement's style name
     * @param time           the game's time limit in seconds; 0 takes the offer's trial time
     * @param scenes         the game scene of the show (logged)
     * @param position       the offer's place in its list, -1 for none
     * @param format         the ad kind: 0 rewarded, 1 ad wall, 2 play icon
     * @param adSubType      the sub type the game bridge reports the show with
     * @param campaignOffers other offers handed to the game page, or null; campaigns shown
     *                       limit times already are left out
     */
    public void show(Context context, String placementId, boolean isRetention, String displayMode, int time, int scenes,
                     int position, int format, int adSubType, ArrayList<CampaignOffer> campaignOffers) {
        SenLogger.d(TAG, "show(" + placementId + ") campaign=" + campaignId + " type=" + offer.getOfferType()
                + " videoType=" + videoType + " displayMode=" + displayMode + " format=" + format
                + " retention=" + isRetention + " scenes=" + scenes);
        // The show's session, which the screen's reports carry; a play icon offer's started at its preload.
        if (offer.getNewSessionId() == null) {
            String sessionId = UUID.randomUUID().toString();
            offer.setNewSessionId(sessionId);
            offer.setSessionIdBeforeAppendScenesAndLevel(sessionId);
        }
        boolean gameVideo = videoType == VIDEO_TYPE_CACHED && TextUtils.equals(displayMode, DISPLAY_MODE_GAME_VIDEO);
        if (offer.getOfferType() == OFFER_TYPE_GAME && !gameVideo) {
            String url = "file:///" + FileUtils.getDirPath(context, "h5") + File.separator + "index.html#/";
            int gameTime = time > 0 ? time : offer.getTrailTime();
            WebSdkManager.startWebview(context, url, gameTime, offer, position, offer.getResourceOnUrl(),
                    offer.getNewSessionId(), new IgeJsBridge(context, placementId, offer, format, adSubType),
                    gameParams(), belowLimit(context, campaignOffers));
        } else {
            WebViewContainerActivity.start(context, placementId, offer, format, position);
        }
    }

    /**
     * The offer's ige_add_params as a map, for the game page; empty when they are not JSON.
     */
    private Map<String, Object> gameParams() {
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(offer.getIgeAddParams())) {
            return params;
        }
        try {
            JSONObject json = new JSONObject(offer.getIgeAddParams());
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.get(key));
            }
        } catch (JSONException e) {
            SenLogger.e(TAG, "bad ige_add_params " + offer.getIgeAddParams(), e);
        }
        return params;
    }

    /**
     * The offers whose campaign has been shown fewer than limit times, the count CappingManager
     * records per campaign.
     */
    private ArrayList<CampaignOffer> belowLimit(Context context, ArrayList<CampaignOffer> campaignOffers) {
        if (campaignOffers == null) {
            return null;
        }
        ArrayList<CampaignOffer> list = new ArrayList<>();
        for (CampaignOffer campaignOffer : campaignOffers) {
            String showKey = CappingManager.buildKey("CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER",
                    campaignOffer.getCampaignId());
            if (AdStatStore.getInt(context, showKey, 0) < limit) {
                list.add(campaignOffer);
            }
        }
        return list;
    }
}
