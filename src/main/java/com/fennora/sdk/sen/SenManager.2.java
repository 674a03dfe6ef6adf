package com.fennora.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.offers.CampaignOffer;
import com.fennora.sdk.offers.Offer;
import com.fennora.sdk.offers.OfferBundle;
import com.fennora.sdk.sen.playicon.PlayIconView;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.NumberUtils;
import com.fennora.sdk.utils.PlayIconTimer;
import com.fennora.sdk.utils.SenLogger;
import java.util.HashMap;
import java.util.UUID;

/**
 * Entry point for preparing and showing ad placements: it validates placements, enforces a minimum
 * gap between shows per ad type, and builds, scales, times and hides the play-icon view.
 */
public class SenManager
        implements ConfigInitializerListener {
   public static Context appContext;
   private PlayIconView playIconView;
   private String currentPlacementId;
   private String currentUuid;
   public AdManager adManager;
   public ListenersWrapper adListener;
   int playIconWidthPix;
   int playIconHeightPix;
   int rawX;
   int rawY;
   private final Object lock = new Object();
   private AdConfig config = null;
   public HashMap<String, OfferBundle> loadedOffers = null;
   private int bannerCount = 0;
   private int screenShortSide = 0;
   private int interstitialCount = 0;
   private int viewWidth = 0;
   private int playIconCount = 0;
   private int offerCount = 0;
   /**
    * Reference frame used to scale play-icon size and position when the caller passes no frame
    * size of its own.
    */
   private float designWidth = 1080.0f;
   private float designHeight = 1920.0f;
   long lastRequestTime = 0L;
   private HashMap<String, PlayIconView> playIconViews = new HashMap<>();
   private HashMap<String, PlayIconTimer> pendingCallbacks = new HashMap<>();
   private Handler mainHandler = new Handler(Looper.getMainLooper());
   private boolean isPaused = false;
   private long lastClickTime = 0L;
   int playIconRotation = 20;
   boolean enabled = true;

   public interface ResultListener {
      void onResult(String first, String second);
   }

   public interface LoadListener {
      void onSuccess(String result);

      void onFailure(String message);
   }

   public void validatePlayIcon(String paramString) {
      // Prepare id is a random UUID, then "_", then epoch millis. It is saved under type 2 (play
      // icon) before the config check, so a prepare is recorded even when the config is not ready.
      String uuid1 = UUID.randomUUID().toString()+"_"+System.currentTimeMillis();
      if(appContext!=null){
         AdStatStore.saveUuid(appContext, 2, paramString,uuid1);
         AdEventTracker.getInstance(appContext).trackPrepare(paramString);
      }

      if (!isInitialized()) {
         SenLogger.e("SanObject", "validPlayIconOffer Failed : Config is Not Ready");
         return;
      }
      AdPlacement placement = findAvailablePlacement(paramString);

      if (placement != null && placement.isValid()) {

         // An entry of true here means an icon for this placement was displayed and not yet
         // closed. It blocks a new prepare for that placement.
         if (adManager != null && adManager.availabilityMap != null && adManager.availabilityMap.get(paramString) != null && adManager.availabilityMap.get(paramString)) {
            SenLogger.e("SanObject", "validPlayIconOffer Failed :PlayIconAd can't preparePlayIconAd in show  or  PlayIconAd didn't close");
            if (this.adListener != null) {
               this.adListener.onPlayIconAdDisplayFailed(paramString, AdErrors.alreadyShowing("PlayIconAd can't preparePlayIconAd in show or  PlayIconAd didn't close"));
            }
            return;
         }
         // Type 3 selects the play-icon interval.
         if (isIntervalElapsed(paramString, 3)) {
            this.adManager.requestPlayIconOffer(paramString);
         } else {
            SenLogger.e("SanObject", "validPlayIconOffer Failed :The Placement interval is not up .");
            if (this.adListener != null) {
               this.adListener.onPlayIconAdAvailabilityChanged(paramString, false, AdErrors.intervalNotUp("validPlayIconOffer Failed : The Placement interval is not up ."));
            }
         }
      } else {
         SenLogger.e("SanObject", "validPlayIconOffer Failed : Placement is Not Valid");
         if (this.adListener != null) {
            this.adListener.onPlayIconAdAvailabilityChanged(paramString, false, AdErrors.invalidPlacement("validPlayIconAd Failed : Placement is Not Valid"));
         }
      }
   }

   public void validateOffer(String paramString) {
      String uuid1 = UUID.randomUUID().toString()+"_"+System.currentTimeMillis();
      if(appContext!=null){
         AdStatStore.saveUuid(appContext, 1, paramString,uuid1);
         AdEventTracker.getInstance(appContext).trackPrepare(paramString);
      }
      SenLogger.d("SanObject", "adwall prepare uuid1:  "+uuid1);

      if (!isInitialized()) {
         SenLogger.e("SanObject", "validOffers Failed : Config is Not Ready");
         return;
      }
      AdPlacement placement = findAvailablePlacement(paramString);

      if (placement != null && placement.isValid())
      {
         if (isIntervalElapsed(paramString, 1)) {
            this.adManager.checkOffers(paramString);
         } else {
            SenLogger.e("SanObject", "validOffers Failed :The Placement interval is not up .");
            if (this.adListener != null) {
               this.adListener.onAdWallAvailabilityChanged(paramString, false, AdErrors.intervalNotUp("validOffers Failed : The Placement interval is not up ."));
            }
         }
         // When no offers are loaded for this placement, a play-icon prepare starts on a new
         // thread, keyed by config.getPidConfigs(). This runs whether or not the interval check
         // above passed.
         if ((this.loadedOffers == null) || (!this.loadedOffers.containsKey(paramString))) {
            new Thread(){
               @Override
               public void run() {
                  SenManager.this.validatePlayIcon(SenManager.this.config.getPidConfigs());
               }
            }.start();
         }
      } else {
         SenLogger.e("SanObject", "validOffers Failed : Placement is Not Valid.");
         if (this.adListener != null) {
            this.adListener.onAdWallAvailabilityChanged(paramString, false, AdErrors.invalidPlacement("validOffers Failed : Placement is Not Valid."));
         }
      }
   }

   // Minimum seconds since the last show, by ad type; fixed defaults apply when no settings are loaded.
   private boolean isIntervalElapsed(String paramString, int paramInt) {
      boolean bool = true;
      long l1 = AdStatStore.getLastShowTime(this.appContext, paramString);
      long l2 = System.currentTimeMillis() - l1;
      int sec = 10;
      if ((getInstance().getOfferConfig() == null) || (getInstance().getOfferConfig().getSettings() == null)) {
             if (paramInt == 1) {
                sec = 20;
             } else if (paramInt == 2) {
                sec = 5;
             } else if (paramInt == 3) {
                sec = 60;
             }
      } else if (paramInt == 1) {
         sec =getInstance().getOfferConfig().getSettings().getAdWallInterval();
      } else if (paramInt == 2) {
         sec = getInstance().getOfferConfig().getSettings().getRewardedInterval();
      } else if (paramInt == 3) {
         sec = getInstance().getOfferConfig().getSettings().getPlayIconInterval();
      }else if (paramInt == 4) {
         sec = getInstance().getOfferConfig().getSettings().getInterstitialInterval();
      }
      // Whole seconds only: 19.9 s elapsed counts as 19, so a 20 s gap still fails. With no
      // settings loaded, type 4 and unknown types keep the 10 s default.
      if (l2 / 1000L < sec) {
         bool = false;
      }
      return bool;
   }

   public void initOffers() {
      if (!isInitialized()) {
         SenLogger.e("SanObject", "initOffers Failed : Config is Not Ready");
         return;
      }
      this.adManager.loadOffers(appContext, getAppKey(),getUserId());
   }

   public void refreshOffers() {
      if (!isInitialized()) {
         SenLogger.e("SanObject", "initOffers Failed : Config is Not Ready");
         return;
      }
      this.adManager.requestRecoverList();
   }

   public void showRewardedAd3(String paramString) {
      String message = "showRewardedAd(" + paramString + ")";
      SenLogger.d("SanObject", message);

      // Reuses the id saved at prepare time under type 0, so prepare and show events share one id.
      // A new one is made only when none is stored.
      String str = AdStatStore.getUuid(appContext, 0, paramString);
      if ((str == null) || (TextUtils.isEmpty(str))) {
         str = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
      }
      currentUuid=str;
      AdEventTracker.getInstance(appContext).trackShowRequest(paramString, currentUuid);
      if (appContext != null) {
         AdStatStore.saveUuid(appContext, 0, currentUuid,paramString);
      }
      try {
                    // Check order decides which error the caller gets: not initialized, then not
                    // available, then invalid placement.
                    if (!isInitialized()) {
                       this.adListener.onRewardedAdShowFailed(paramString, AdErrors.notInitialized("showOffer can't be called before the Config initialization completed successfully", "Rewarded Video"));
                       return;
                    }
                    if ((this.adManager != null) && (!this.adManager.isRewardedAdAvailable(paramString, appContext, 0))) {
                       this.adListener.onRewardedAdShowFailed(paramString, AdErrors.notAvailable("Rewarde Video"));
                       return;
                    }
         AdPlacement placement = findAvailablePlacement(paramString);
         if ((placement != null) && (placement.isValid())) {
            this.adManager.showRewardedAd2(paramString);
         } else {
            SenLogger.e("cappedMessage", "onRewardedAdShowFailed: ");
            this.adListener.onRewardedAdShowFailed(paramString, AdErrors.invalidPlacement("showOffer can't be called caused by invalid placement"));
         }
      } catch (Exception localException) {
         SenLogger.e("SanObject", message, localException);
         this.adListener.onRewardedAdShowFailed(paramString, AdErrors.notInitialized("showOffer can't be called before the Rewarded Video ad unit initialization completed successfully", "Rewarded Video"));
      }
   }

   /**
    * Size and position are given in a pwidth by pheight frame. If either is not positive, the 1080
    * by 1920 design frame is used. The icon is built on the main thread after this method returns,
    * so success and layout failures reach the listener later.
    */
   public void displayPlayIconAd2(final Activity activityContext, final String placementId,
                                  final FrameLayout rootContainer, final int widthPix, final int heightPix,
                                  final int x, final int y, final int rotation, final int pwidth, final int pheight) {
      playIconRotation = rotation;
      SenLogger.d("SanObject", "displayPlayIconAd(" + placementId + ")");
      SenLogger.d("SanObject", "  开发者调用show Playicon的方法 ");
      SenLogger.d("SanObject", " 接收的坐标  x "+x+" y "+y+"  widthPix "+widthPix+" heightPix  "+heightPix);

      String str = AdStatStore.getUuid(appContext, 2, placementId);
      if ((str == null) || (TextUtils.isEmpty(str))) {
         str = UUID.randomUUID().toString() + "_" + System.currentTimeMillis();
      }
      SenLogger.d("SanObject", " show uuid1:  "+str);
      currentUuid=str;
      AdEventTracker.getInstance(appContext).trackShowRequest(placementId, currentUuid);

      if (appContext == null) {
         SenLogger.e("SanObject", "displayPlayIconAd Fail caused by activityContext is NULL ");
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
      if ((placement == null) || (!placement.isValid())) {
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.invalidPlacement("displayPlayIconAd can't be called caused by invalid placement "));
         AdEventTracker.getInstance(appContext).trackShowFailed(placementId, currentUuid,5);
         return;
      }

      // A missing offer is only reported to the listener. No show failure is tracked, unlike the
      // checks above.
      if (!this.adManager.isPlayIconOfferAvailable(placementId,currentUuid,0)) {
         this.adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.notAvailable(" Play Icon "));
         return;
      }

      try {
         currentPlacementId = placementId;
         adManager.hasInitialized = false;
         setTimeoutMillis(0L);
         hidePlayIconAd(placementId, rootContainer, false);
         SenLogger.d("SanObject", "Play_icon_style_type()"+placement.getStyleType());
         // Style 0 uses six sevenths of the requested height. For example, 140 px becomes 120 px.
         if(placement.getStyleType()==0){

             playIconWidthPix =widthPix;
             playIconHeightPix = (int) (heightPix * 6.0f / 7.0f) ;
         }else {

            playIconWidthPix =widthPix;
            playIconHeightPix = heightPix;
         }

         rawX  = x;
         rawY  = y;
         // Exceptions thrown inside this runnable are not caught by the surrounding try, because
         // it runs later on the main looper.
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               DisplayMetrics dm2 = Resources.getSystem().getDisplayMetrics();
               int screenHeightPixels2 = dm2.widthPixels;
               int screenWidthPixels2 = dm2.heightPixels;

               // bannerCount takes the larger display side and screenShortSide the smaller. Width
               // and x therefore always scale against the short side and height and y against the
               // long side, whatever the orientation.
               if (screenHeightPixels2 > screenWidthPixels2) {
                  bannerCount=screenHeightPixels2;
                  screenShortSide=screenWidthPixels2;
               } else {
                  bannerCount=screenWidthPixels2;
                  screenShortSide=screenHeightPixels2;
               }


               SenLogger.d("SanObject", " 接收的坐标  x "+x+" y "+y+"  widthPix "+widthPix+" heightPix  "+heightPix+ " rotation "+rotation
                       +  " pwidth  " +pwidth+ "  pheight "+pheight);

               // Scale the requested size and position from the caller's frame (or the design size) to this screen.
               if(pwidth>0.0f &&  pheight>0.0f){
                  // Each ratio is rounded to two places, so scaling moves in 1% steps. For
                  // example, in a 1080 by 1920 frame, a 216 by 192 icon at x 540, y 960 gives
                  // ratios 0.2, 0.1, 0.5 and 0.5. On a 720 by 1280 screen that becomes a 144 by
                  // 128 view at left 360, top 640.
                  double heightPercentage = NumberUtils.round((playIconHeightPix *1.0f)/ pheight, 2);
                  double widthPercentage = NumberUtils.round((playIconWidthPix*1.0f) / pwidth, 2);

                  double xtPercentage = NumberUtils.round((rawX*1.0f) / pwidth, 2);
                  double ytPercentage = NumberUtils.round((rawY*1.0f) / pheight, 2);

                  viewWidth = (int) (screenShortSide * widthPercentage);
                  interstitialCount  = (int) (bannerCount * heightPercentage);
                  offerCount = (int) (screenShortSide * xtPercentage);
                  playIconCount = (int) (bannerCount * ytPercentage);
               }else {
                  double heightPercentage = NumberUtils.round((playIconHeightPix *1.0f)/ designHeight, 2);
                  double widthPercentage = NumberUtils.round((playIconWidthPix*1.0f) / designWidth, 2);

                  double xtPercentage = NumberUtils.round((rawX*1.0f) / designWidth, 2);
                  double ytPercentage = NumberUtils.round((rawY*1.0f) / designHeight, 2);

                  viewWidth = (int) (screenShortSide * widthPercentage);
                  interstitialCount  = (int) (bannerCount * heightPercentage);
                  offerCount = (int) (screenShortSide * xtPercentage);
                  playIconCount = (int) (bannerCount * ytPercentage);
               }

               SenLogger.d("SanObject", " p_height  : "+bannerCount+" p_with   "+screenShortSide + " view_width  "+viewWidth +
                       "  view_height "+interstitialCount  + " view_maginTop  "+playIconCount+"  view_maginLeft "+offerCount);


               FrameLayout rl_parent = new FrameLayout(appContext);
               // All four values must be positive, so an icon placed at x 0 or y 0, or one that
               // scales down to zero size, is reported as a display failure.
               if (viewWidth> 0 && interstitialCount> 0 && playIconCount > 0 && offerCount> 0) {

                  // The container is a square as wide as the view's diagonal, with the view centered in it.
                  int sqrt = (int) Math.sqrt(viewWidth*viewWidth + interstitialCount*interstitialCount);
                  // Continuing the example, a 144 by 128 view gives sqrt(37120) = 192. The inner
                  // margins are 32 top and 24 left, and the container is placed at top 608, left
                  // 336, so the view's center stays where the caller asked.
                  int marginTop = playIconCount- (sqrt - interstitialCount) / 2;
                  int marginLeft = offerCount - (sqrt - viewWidth) / 2;

                  int c_marginTop =  (sqrt - interstitialCount) / 2;
                  int c_marginLeft = (sqrt - viewWidth) / 2;
                  SenLogger.d("SanObject", " sqrt  : "+sqrt+" marginTop   "+marginTop+"  marginLeft  "+marginLeft
                          +"  c_marginTop "+c_marginTop+" c_marginLeft  "+c_marginLeft);

                  playIconView = new PlayIconView(activityContext);
                  if(activityContext != null  && !activityContext.isFinishing()){
                     activityContext.getWindow().setFlags(
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                             WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                  }
                  playIconView.loadH5Controller(placementId,currentUuid,rl_parent, AdManager.readyRewardedOffers.get(placementId));

                  // Views and timers are both keyed by placement id. updatePlayIconTimer acts only
                  // when both maps hold an entry.
                  playIconViews.put(placementId,playIconView);

                  FrameLayout.LayoutParams playiconViewLayoutParams = new FrameLayout.LayoutParams(viewWidth, interstitialCount);
                  playiconViewLayoutParams.topMargin = c_marginTop;
                  playiconViewLayoutParams.leftMargin = c_marginLeft;
                  playIconView.setLayoutParams(playiconViewLayoutParams);
                  // The view is tagged with the show id and its container with the placement id.
                  // setPlayIconVisibility finds the container by that placement tag.
                  playIconView.setTag(currentUuid);
                  rl_parent.setTag(placementId);

                  FrameLayout.LayoutParams rlparams = new FrameLayout.LayoutParams(sqrt, sqrt);
                  rlparams.topMargin = marginTop;
                  rlparams.leftMargin = marginLeft;
                  rl_parent.setLayoutParams(rlparams);
                  rl_parent.setClipChildren(false);
                  int color = appContext.getResources().getColor(android.R.color.transparent);
                  rl_parent.setBackgroundColor(color);
                  rl_parent.setFocusable(true);
                  rl_parent.setFocusableInTouchMode(true);
                  rl_parent.requestFocus();
                  rootContainer.addView(rl_parent);
                  rootContainer.setClipChildren(false);
                  rl_parent.addView(playIconView, playiconViewLayoutParams);

                  int style_type = placement.getAnimationType();
                  SenLogger.d("SanObject", " animation  : "+style_type);
                  // Animations and display() run only above API 21. On API 21 and below the view
                  // is added and resized but display() is not called.
                  if(Build.VERSION.SDK_INT>21) {
                     if (style_type == 1) {
                        playIconView.display(rotation);
                        playIconView.startAnimate();
                     } else if (style_type == 2) {
                        animatePlayIcon(playIconView);
                     } else {
                        playIconView.display(rotation);
                     }
                  }
                  playIconView.resize(viewWidth);

                  isPaused = false;
                  lastClickTime = 0L;
                  // Duration comes from settings when initialized and is 2000 otherwise. It is
                  // handed to the timer created below.
                  lastRequestTime = isInitialized() ? getInstance().getOfferConfig().getSettings().getPlayIconDuration() : 2000L;

                  PlayIconTimer playIconTimer = new PlayIconTimer(placementId,currentUuid,lastRequestTime,AdManager.readyPlayIconOffers,appContext);
                  pendingCallbacks.put(placementId,playIconTimer);

                  updatePlayIconTimer(placementId,1);
                  // Cleared to 0 before the new icon is built and set to the current time once its
                  // timer has started.
                  setTimeoutMillis(System.currentTimeMillis());

                  persistData(appContext,AdManager.readyRewardedOffers.get(placementId).getOffer().getCampaignid());
                  AdEventTracker.getInstance(appContext).trackShowSuccess(placementId,currentUuid);
                  CampaignOffer offerResp =  AdManager.readyRewardedOffers.get(placementId);
                  Offer offer = offerResp.getOffer();
                  String uuid1 = AdStatStore.getUuid(appContext, 2, placementId);
                  // The show event reads ab_flag before the type "1" branch below resets it.
                  trackEvent(placementId,uuid1,"show",0,"1","",-1,offer != null ? offer.getAb_flag() : 0);

                  if(TextUtils.equals(offer.getPlayicon_type(),"1")){
                     offer.setAb_flag(0);
                     offer.setAbClickUrl(null);
                     offer.setAbClickTaskJson("");
                  }
                  // The H5 content is cleared after loadH5Controller has already received this
                  // offer.
                  offer.setPlayicon_h5("");
                  adListener.onPlayIconAdDisplayed(placementId);
                  // After a successful show, availability is reported as false and the placement
                  // is marked as showing. That mark makes validatePlayIcon refuse further prepares
                  // for this placement.
                  adListener.onPlayIconAdAvailabilityChanged(placementId,false,AdErrors.alreadyShown(" The Placement Has the show once ."));
                  AdManager.readyPlayIconOffers.put(placementId,offerResp);
                  adManager.availabilityMap.put(placementId, true);
                  trackAdEvent(placementId, currentUuid,AdManager.readyRewardedOffers.get(placementId).getOffer(), "ibimp",3);
               }else{
                 if(adListener != null){
                    adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed(" error width or height  no valid "));
                  }
               }
            }
         });
      } catch (Exception e) {
         if(adListener != null){
            adListener.onPlayIconAdDisplayFailed(placementId, AdErrors.displayFailed(" error "+(e.getCause() != null ? e.getCause() : e).toString()));
         }
         e.printStackTrace();
      }
   }


   /**
    * Style codes: 1 starts, 2 pauses, 3 resumes, anything else stops. Nothing happens if the
    * placement has no view or no timer.
    */
   private void updatePlayIconTimer(String placementId,int style){
      if(playIconViews !=null && playIconViews.get(placementId) !=null){
         if(pendingCallbacks !=null && pendingCallbacks.get(placementId)!=null){
            SenLogger.e("SanObject", placementId +"    playiconTimer  ");
            PlayIconTimer playIconTimer= pendingCallbacks.get(placementId);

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
    * Hiding pauses the icon's timer and showing resumes it. The timer's paused state, read on the
    * main thread, decides which branch runs.
    */
   public void setPlayIconVisibility(final String placementId, final Context activity, final FrameLayout rootContainer, final boolean paramBoolean){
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
              // Walks children from last to first and acts on every container tagged with this
              // placement id. TextUtils.equals treats a null tag as no match.
              for (int i = rootContainer.getChildCount() - 1; i >= 0; i--) {
                 View aa = rootContainer.getChildAt(i);
                 if (TextUtils.equals((String) aa.getTag(), placementId)) {
                    FrameLayout rlchild44 = (FrameLayout) rootContainer.getChildAt(i);
                    int ii = rlchild44.getChildCount();
                    SenLogger.e("SanObject", "   playicon childCount " + ii);


                    // Only containers holding at least one child are toggled.
                    if (ii - 1 >= 0) {
                       if (paramBoolean && pendingCallbacks != null && pendingCallbacks.get(placementId)!=null && !pendingCallbacks.get(placementId).isPaused()) {
                          isPaused = true;
                          updatePlayIconTimer(placementId, 2);
                          // GONE also frees the container's layout space. The timer stays paused
                          // until the second branch resumes it.
                          rlchild44.setVisibility(View.GONE);
                          SenLogger.e("SanObject", "  hide playicon  ");
                       } else if (pendingCallbacks!= null && pendingCallbacks.get(placementId)!=null && pendingCallbacks.get(placementId).isPaused()) {
                          isPaused = false;
                          updatePlayIconTimer(placementId, 3);
                          rlchild44.setVisibility(View.VISIBLE);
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


}
