/*
 * Tracks per-placement show counts and cap end times in AdStatStore, under keys made from a fixed
 * prefix plus the placement id. checkShowCap and recordShow share a counter and a window end time.
 * checkShowCap resets the counter once the window has passed; otherwise it reports a cap when the
 * counter reaches the maximum. recordShow starts the window on a counted show when the count is
 * zero, then increments the count. getCappingResult reads only a separate over-cap stamp that
 * setOverCapStamp writes, and applyCappingConfig copies a placement's capping and pacing settings
 * into the store. Every public method except buildKey is synchronized on the class, so their
 * read-then-write steps on the store cannot interleave.
 */
package com.fennora.sdk.sen;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.CappingConfig;
import com.fennora.sdk.model.CappingType;
import com.fennora.sdk.utils.SenLogger;

public class CappingManager {//广告次数管理
    public enum CappingResult {
        CAPPED_PER_COUNT, CAPPED_PER_PACE, NOT_CAPPED
    }

    /**
     * Each prefix is joined to a placement id by buildKey, so every placement gets its own
     * counter, window end and over-cap stamp.
     */
    private static final String CAPPING_TIME_THRESHOLD_OFFER = "CappingManager.CAPPING_TIME_THRESHOLD_OFFER";
    private static final String CURRENT_NUMBER_OF_SHOWS_OFFER = "CappingManager.CURRENT_NUMBER_OF_SHOWS_OFFER";
    private static final String PIDSTAMP_OVER_CAP = "CappingManager.PIDSTAMP_OVER_CAP";

    public static synchronized void applyCappingConfig(Context context, AdPlacement adPlacement) {//保存adPlacement的IS_CAPPING_ENABLED、MAX_NUMBER_OF_SHOWS、CAPPING_TYPE、IS_PACING_ENABLED和SECONDS_BETWEEN_SHOWS到AdStatStore
        if (context == null || adPlacement == null) {
            return;
        }
        CappingConfig capping = adPlacement.getCappingConfig();
        if (capping == null) {
            return;
        }
        saveCappingSettings(context, adPlacement.getPlacementId(), capping);
    }

    public static synchronized CappingResult getCappingResult(Context context, AdPlacement adPlacement) {
        if (context == null || adPlacement == null) {
            return CappingResult.NOT_CAPPED;
        }
        // A missing stamp reads as 0, which the check below treats as no cap.
        long capExpiresAt = AdStatStore.getLong(context, buildKey(PIDSTAMP_OVER_CAP, adPlacement.getPlacementId()), 0L);//获取上限结束时间
        // The bound is inclusive: at exactly capExpiresAt the placement is still capped.
        if ( (capExpiresAt > 0)
                && (System.currentTimeMillis() <= capExpiresAt)
                ) {//若上限结束时间存在且未过，则超过封顶限制；反之，则未超过封顶限制
            return CappingResult.CAPPED_PER_COUNT;
        }
        return CappingResult.NOT_CAPPED;
    }

    public static synchronized CappingResult checkShowCap(Context context, String pid, int maxShows ) {
        // A non-positive maximum turns the check off rather than capping every show.
        if (context == null || TextUtils.isEmpty(pid) || (maxShows <= 0)) {
            return CappingResult.NOT_CAPPED;
        }
        long now = System.currentTimeMillis();

        int currentNumberOfShows = 0;

        //step 1:获取当前展示次数，Key = CURRENT_NUMBER_OF_SHOWS_OFFER_$pid
        String key = buildKey(CURRENT_NUMBER_OF_SHOWS_OFFER, pid);
        currentNumberOfShows = AdStatStore.getInt(context, key, 0);

        //step 2:封顶刷新时间的Key = CAPPING_TIME_THRESHOLD_OFFER_$pid
        key = buildKey(CAPPING_TIME_THRESHOLD_OFFER, pid);


        // step 4:now >= cappingTimeThreshold，满足封顶刷新条件，封顶生效时间已过
        if (now >= AdStatStore.getLong(context, key, 0)) {
            // reset the number of shows and push the capping time threshold forward
            AdStatStore.putInt(context, buildKey(CURRENT_NUMBER_OF_SHOWS_OFFER, pid), 0);
            // The window length is the impression unit in hours, converted to milliseconds. A unit
            // of 24 gives 24 * 3600 * 1000 = 86,400,000 ms, so the window ends one day from now.
            long cappingTimeThreshold =
                    now
                            + (long)(SenManager.getInstance().getOfferConfig().getSettings().getImpressionUnit() * 3600.0F * 1000.0F);
            AdStatStore.putLong(context, buildKey(CAPPING_TIME_THRESHOLD_OFFER, pid), cappingTimeThreshold);
        }
        else {
            // step 3:检查当前展示number是否>=最大展示上限, 未满足封顶刷新条件，如果达到上限，退出显示
            if (currentNumberOfShows >= maxShows) {
                SenLogger.d("CappingManager", "step 3 currentNumberOfShows=" + currentNumberOfShows + " maxAdsPerDay= " + maxShows);
                return CappingResult.CAPPED_PER_COUNT;
            }
        }
        return CappingResult.NOT_CAPPED;
    }

    public static synchronized void recordShow(Context context, String pid) {
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        //step 1:获取当前展示次数，Key = CURRENT_NUMBER_OF_SHOWS_OFFER_$pid
        String key = buildKey(CURRENT_NUMBER_OF_SHOWS_OFFER, pid);
        // The count only goes back to 0 through the reset in checkShowCap, so the window restarts
        // here only after that reset or on a pid's very first show.
        int currentNumberOfShows = AdStatStore.getInt(context, key, 0);
        //step 2：首次展示时设置封顶刷新时间
        boolean isFirstDisplayForPid = (0 == currentNumberOfShows);
        // A zero count means the first show ever or the first since a reset; in both cases the
        // window end is set again from the current time.
        if (isFirstDisplayForPid) {
            long cappingTimeThreshold =
                    System.currentTimeMillis()
                            + (long)(SenManager.getInstance().getOfferConfig().getSettings().getImpressionUnit() * 3600.0F * 1000.0F);
            //step 3:保存封顶刷新时间，Key = CAPPING_TIME_THRESHOLD_OFFER_$pid
            key = buildKey(CAPPING_TIME_THRESHOLD_OFFER, pid);
            AdStatStore.putLong(context, key, cappingTimeThreshold);
        }
        //step 4:展示次数++，Key = CURRENT_NUMBER_OF_SHOWS_OFFER_$pid
        ++currentNumberOfShows;
        key = buildKey(CURRENT_NUMBER_OF_SHOWS_OFFER, pid);
        AdStatStore.putInt(context, key, currentNumberOfShows);//<key,value> 存入AdStatStore
    }

    public static synchronized void setOverCapStamp(Context context, String pid, long overCapStamp) {
        // checkShowCap and recordShow never write this key and getCappingResult only reads it, so
        // that path reports a cap only after this call stores a future stamp.
        AdStatStore.putLong(context, buildKey(PIDSTAMP_OVER_CAP, pid), overCapStamp);
    }

    public static String buildKey(String keyName, String pid) {
        // Prefix CappingManager.PIDSTAMP_OVER_CAP with pid p1 gives
        // CappingManager.PIDSTAMP_OVER_CAP_p1.
        return keyName + '_' + pid;
    }

    private static void saveCappingSettings(Context context, String placementId, CappingConfig capping) {
        //save cappedConfig  key = CappingManager.IS_CAPPING_ENABLED_$placementId
        boolean cappingEnabled = capping.isCappingEnabled();
        AdStatStore.putBoolean(context, buildKey("CappingManager.IS_CAPPING_ENABLED", placementId), cappingEnabled);
        // Max shows and capping type are written only while capping is on, so turning it off
        // leaves any earlier values in the store.
        if (cappingEnabled) {
            int maxNumberOfShows = capping.getMaxNumberOfShows();
            AdStatStore.putInt(context, buildKey("CappingManager.MAX_NUMBER_OF_SHOWS", placementId), maxNumberOfShows);
            CappingType cappingType = capping.getCappingType();
            AdStatStore.putString(context, buildKey("CappingManager.CAPPING_TYPE", placementId), cappingType.toString());
        }
        boolean pacingEnabled = capping.isPacingEnabled();
        AdStatStore.putBoolean(context, buildKey("CappingManager.IS_PACING_ENABLED", placementId), pacingEnabled);
        // Likewise, the gap between shows is stored only while pacing is on.
        if (pacingEnabled) {
            int secondsBetweenShows = capping.getSecondsBetweenShows();
            AdStatStore.putInt(context, buildKey("CappingManager.SECONDS_BETWEEN_SHOWS", placementId), secondsBetweenShows);
        }
    }

}
