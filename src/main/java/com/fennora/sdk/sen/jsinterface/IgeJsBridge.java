/*
 * Turns the callbacks of an Ige session for one offer, delivered through the DownloadListener
 * interface, into SDK reports. The constructor copies the offer's ids, currency and impression URL
 * and stores the context weakly. It also starts the startTime clock, which every cost and load
 * time is measured from. onReport does the main work: while the stored "Impression" preference is
 * not 1, it reports the impression, saves a show event, records capping and signals that the
 * rewarded ad started. onConnectFail records a failure time, and onTrailEnd signals the end of the
 * rewarded ad.
 */
package com.fennora.sdk.sen.jsinterface;

import android.content.Context;

import com.fennora.sdk.data.Offer;
import com.fennora.sdk.model.AdModel;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.CappingManager;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkPreferences;
import com.fennora.websdk.listener.DownloadListener;

import java.lang.ref.WeakReference;

public class IgeJsBridge implements DownloadListener {
	private final String logTag = "IGEJsInterface";
	private String placementId;
	private String campaignId;
	private String offerId; // offer id
	private Offer offerBean;
	/**
	 * Time of the first onReport that passed the preference gate; it is 0 until then and is not
	 * overwritten afterwards.
	 */
	private long connectedTime = 0;
	private long startTime;
	private String sessionId;
	private String reqId;
	private String impressionUrl;
	private WeakReference<Context> contextRef;
	private String currencyUnit;
	private String currencyAmount;
	private String adPkg;
	private int adType;
	private int adSubType;
	/**
	 * offerBean must not be null, since its getters are called straight away; a null context
	 * leaves contextRef null and turns off every report below that needs one.
	 */
	public IgeJsBridge(Context context, String placementId, Offer offerBean, int adType , int adSubType) {
		this.offerBean = offerBean;
		this.campaignId = offerBean.getCampaignid();
		this.offerId = offerBean.getOfferid();
		this.placementId = placementId;
		this.currencyUnit = offerBean.getAdCurrencyUnit();
		this.currencyAmount = offerBean.getAdCurrencyAmount();
		this.adPkg = offerBean.getAdPkg();
		this.impressionUrl = offerBean.getAdImpressionUrl();
		this.sessionId = offerBean.getNewSessionId();
		this.reqId = offerBean.getReq_id();
		if (context != null) {
			this.contextRef = new WeakReference<Context>(context);
		}
		startTime = System.currentTimeMillis();
		this.adType = adType;
		this.adSubType = adSubType;
		if (contextRef != null && contextRef.get() != null) {
			AdEventTracker.getInstance(contextRef.get()).trackCostTime("IGEStartCostTime_Begin",0,this.campaignId+"");
		}
	}
	public String getPlacementId() {
		return placementId;
	}

	public int getAdType() {
		return adType;
	}

	@Override
	public void onReport(long loadedTime, long elapsedTime, String result, String igeData, String igeExp, AdModel adModel) {
		SenLogger.d("ListenersWrapper", "Ige onConnectSuccess() dnsValueTime " + elapsedTime);
		if (contextRef!=null && contextRef.get() != null) {
			// This only reads the gate; nothing in this class writes the preference, so each
			// onReport reports again while the value is not 1.
			if (SdkPreferences.getInt(contextRef.get(), "Impression", 0) != 1) {
				SenLogger.d("ListenersWrapper", "Ige notifyServerImpression() and tsdata loadtime = " + (loadedTime - startTime));
				// Event type "3" with a load time of loadedTime - startTime: built at 1,000 ms and
				// loaded at 3,500 ms gives 2,500, while elapsedTime goes in the cost slot.
				SenManager.getInstance()
						.notifyAdEvent(placementId, campaignId, offerId, impressionUrl, "3", loadedTime - startTime, true, true, adType , adSubType, sessionId, reqId, DeviceInfo.isConnected(), DeviceInfo.getNetworkType(), elapsedTime, result, igeData, igeExp, offerBean, adModel);

				// The show event is keyed by the uuid that AdStatStore gives for this ad type and
				// placement.
				String statKey = AdStatStore.getUuid(contextRef.get(), adType, placementId);
				SenManager.getInstance().saveAdShowEvent(contextRef.get(), offerBean, placementId, statKey, "tsdata", 11);

				CappingManager.recordShow(contextRef.get(), campaignId);

				SenManager.getInstance().notifyRewardStarted(placementId);
				// Keeps the first connection time only, so later reports do not move it.
				if (connectedTime <= 0) {
					connectedTime = System.currentTimeMillis();
				}
				AdEventTracker.getInstance(contextRef.get()).trackCostTime("IGEStartCostTime_Suc",(System.currentTimeMillis() - startTime),this.campaignId+"");
			}
		}
	}

	@Override
	public void onConnectFail() {
		SenLogger.d("IGEJsInterface", "onConnectFail()" );
		if (contextRef!=null && contextRef.get() != null) {
			// The failure time uses the same startTime base as the success time in onReport.
			AdEventTracker.getInstance(contextRef.get()).trackCostTime("IGEStartCostTime_Fail",(System.currentTimeMillis() - startTime),this.campaignId+"");
		}
	}

	@Override
	public void onDisconnect() {
		SenLogger.d("IGEJsInterface", "disConnect()" );
	}

	@Override
	public void onQuit() {
		SenLogger.d("IGEJsInterface", "quit()" );
	}

	@Override
	public void onProgress() {
		SenLogger.d("IGEJsInterface", "progress()" );
	}

	@Override
	public void onTrailEnd() {
		SenLogger.d("IGEJsInterface", "trailEnd()" );
		// Only the end of the rewarded ad is signalled here; no reward report is made by this
		// class.
		SenManager.getInstance().notifyRewardedAdEnded(placementId);
	}
}
