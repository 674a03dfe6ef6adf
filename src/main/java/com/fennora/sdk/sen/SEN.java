/*
 * Serves as the static entry point of the SDK. Every method forwards to the SenManager singleton
 * except setLogListener, which goes to SenLogger, and tryException. The methods fall into groups:
 * setup (init, user id, GDPR flag, listeners); preparing, availability checks and showing for
 * rewarded, wall and play-icon ads by type string; and lifecycle relays through onResume and
 * onPause.
 */
package com.fennora.sdk.sen;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.fennora.sdk.listener.AdWallListener;
import com.fennora.sdk.listener.BgameAdListener;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.LogListener;
import com.fennora.sdk.listener.PlayIconAdListener;
import com.fennora.sdk.listener.RewardedAdListener;
import com.fennora.sdk.utils.SenLogger;

public abstract class SEN {

    @SuppressWarnings("WeakerAccess")
    public static final int KEY_REQUEST_SHOW_OFFER = 0x80;

    @SuppressWarnings("WeakerAccess")
    public static final float PERCENT_TO_POST_BONUS = 0.80f;

    public static void setUserId(String userIdentifier) {
        SenManager.getInstance().setUserId(userIdentifier);//设置用户id
    }

    public static void init(Application context) {//用于初始化SDK
        // Delegates with an empty app key, so it goes through the same null check as the
        // two-argument form.
        init(context, "");
    }

    public static void init(Application context, String appKey) {
        // Both the Application and its application context must be non-null; otherwise the error
        // is logged and this call never reaches SenManager.
        if (context == null || context.getApplicationContext() == null) {
            SenLogger.e("SanObject","init() ERROR!!!! Context should not be null");
            return;
        }
        SenManager.getInstance().init(context, appKey);
    }

    public static void onResume() {
        SenManager.getInstance().onResume();
    }

    public static void onPause() {
        SenManager.getInstance().onPause();
    }

    public static void removeRewardedAdListener() {
        SenManager.getInstance().removeRewardedAdListener();
    }
    public static void removeAdWallListener() {
        SenManager.getInstance().removeAdWallListener();
    }
    public static void removePlayIconListener() {
        SenManager.getInstance().removePlayIconListener();
    }
    public static void shouldTrackNetworkState(Context applicationContext, boolean trackNetworkState) {
        // The flag goes to SenManager.setConfigUpdated together with the given context.
        SenManager.getInstance().setConfigUpdated(applicationContext, trackNetworkState);//设置是否监听网络变化
    }
    public static void prepareRewardedAd(String type) {
        SenManager.getInstance().validateRewardedAd(type);//填充广告
    }
    public static void prepareWallAds(String type) {
        SenManager.getInstance().validateOffer(type);
    }
    public static void showRewardedAd(String type) {
        SenManager.getInstance().showRewardedAd(type);
    }
    public static void preparePlayIconAd(String type) {
        SenManager.getInstance().validatePlayIcon(type);
    }
    /**
     * All position, size and layout arguments are passed unchanged to
     * SenManager.displayPlayIconAd.
     */
    public static void showPlayIconAd(Activity activity, String type, FrameLayout frameLayout, int size, int x, int y, int width, int height, int gravity, int margin) {
        SenManager.getInstance().displayPlayIconAd(activity, type, frameLayout, size, x, y, width, height, gravity, margin);

    }
    public static void tryException() {
        // Integer division by zero throws ArithmeticException on every call, so this method never
        // returns normally.
        int i=10/0;
    }
    public static void hidePlayIconAd(String type, Context ctx, FrameLayout frameLayout) {
        // SenManager receives the type and frame layout together with a fixed flag of true.
        SenManager.getInstance().hidePlayIconAd(type, frameLayout, true);

    }
    public static void playIconViewShowOrHide(String type, Context ctx, FrameLayout frameLayout, boolean visibility) {
        SenManager.getInstance().setPlayIconVisibility(type, ctx, frameLayout, visibility);
    }
    public static boolean isPlayIconAdAvailable(String type) {
        // Each availability check in this class passes the same fixed value 0x01 as its second
        // argument.
        return SenManager.getInstance().isPlayIconOfferAvailable(type, 0x01);
    }
    public static boolean isRewardedAdAvailable(String type) {
        return SenManager.getInstance().isRewardedAdAvailable(type, 0x01);
    }
    public static void setRewardedAdListener(RewardedAdListener listener) {
        SenManager.getInstance().setRewardedAdListener(listener);

    }
    public static void setPlayIconOfferListener(PlayIconAdListener listener) {
        SenManager.getInstance().setPlayIconAdListener(listener);
    }
    public static void setBgameAdListener(BgameAdListener listener) {
        SenManager.getInstance().setBgameAdListener(listener);
    }
    public static void setConfigInitializerListener(ConfigInitializerListener configInitializerListener) {
        SenManager.getInstance().setConfigInitializerListener(configInitializerListener);
    }
    public static void setLogListener(LogListener listener) {
        // Unlike the other setters, this hands the log listener to SenLogger rather than
        // SenManager.
        SenLogger.setLogListener(listener);
    }

    public static void showAdWall(String type) {
        SenManager.getInstance().showAdWall(type);
    }

    public static boolean isAdWallAvailable(String type) {
        return SenManager.getInstance().isOfferWallAvailable(type, 0x01);
    }

    public static void setAdWallListener(AdWallListener listener) {
        SenManager.getInstance().setAdWallListener(listener);
    }

    public static void setGDPR(boolean isOpen) {
        // The flag is stored through SenManager, and isGDPROpen asks SenManager for it.
        SenManager.getInstance().setGdprOpen(isOpen);
    }

    public static boolean isGDPROpen() {
        return SenManager.getInstance().isGdprOpen();
    }

}
