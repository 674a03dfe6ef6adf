package com.fennora.sdk.sen;

import android.content.Context;
import android.text.TextUtils;
import com.fennora.sdk.download.UrlEncoder;
import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.listener.ConfigInitializerListener;
import com.fennora.sdk.listener.ListenersWrapper;
import com.fennora.sdk.model.AdPlacement;
import com.fennora.sdk.model.CommentBean;
import com.fennora.sdk.model.PidInfo;
import com.fennora.sdk.utils.AdErrors;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.util.FileUtils;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SenManager implements ConfigInitializerListener {
	/**
	 * Static and shared by all instances. Uuid lookups, offer-size tracking and capping use it
	 * instead of the context passed to each method.
	 */
	public static Context appContext;

	public ListenersWrapper adListener;

	private AdConfig config = null;

	private boolean gdprOpen = false;

	private int activityCounter = 0;

	long lastRequestTime = 0;

	private static String ip = "";

	public static interface OfferCallback {
		public void onSuccess(String offerJsonString);

		public void onFailure(String errorMsg);
	}

	public static interface ResultCallback {
		void onResult(String bidData, String page);
	}

	/**
	 * Returns null without any network call when ad stats are disabled. It also returns null when
	 * the response has no usable offers or any step throws. Otherwise it returns the first parsed
	 * offer.
	 */
	private Offer requestBestOffer(Context context,String pidOrZoneId,
			int requestFrom, OfferCallback offerCallback) {

		if (!AdStatStore.isAdStatEnabled(context)) {
			return null;
		}

		Offer offer = null;
		try {

			JSONObject params = SdkParams.getInstance().toJson();
			params.put("gdpr", AdStatStore.getGdprStatus(context));
			params.put("placement_id", pidOrZoneId);
			// Only requestFrom 2 and 3 add a uuid, with uuid types 0 and 2. Any other value sends
			// no uuid and records no timing event.
			if (requestFrom == 2) {
				params.put("uuid",
						AdStatStore.getUuid(appContext,
								0, pidOrZoneId));

			} else if (requestFrom == 3) {
				params.put("uuid", AdStatStore.getUuid(appContext, 2,
						pidOrZoneId));
			}
			// These keys are merged after the base parameters, so an effect-rule key with the same
			// name replaces the base value. A null config throws here, which ends the request with
			// null.
			JSONObject takeEffectReqParams = buildParams(context, config.getSettings().getEffectRules());
			Iterator<String> keys = takeEffectReqParams.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = takeEffectReqParams.get(key);
				params.put(key, value);// takeEffectReqParams生效逻辑的参数封装进最终参数里面
			}

			params.put("ab_app_list", getAdvertAppIds(context));

			SenLogger.d("SanObject", "supportIgeType=" +AdStatStore.getIgeType(context)+ ", igeAvailableNet=" + DeviceUtils.isNetworkAvailable(context)+", IgeInitSuc="+WebSdkManager.isReady());
			int supportIgeType = AdStatStore.getIgeType(context);
			SenLogger.d("SanObject"," ige_type supportIgeType sp =  "+ supportIgeType);
			DeviceUtils.isNetworkAvailable(context);
			boolean IgeInitSuc=WebSdkManager.isReady();

			// -2 means "no block code" and is never sent. 0 becomes 1 and -1 stays -1. Any other
			// type becomes 2 when the web SDK is not ready. Only values of -1 or more are put in
			// the request.
			int igeBlockCode = -2;
			if (supportIgeType == 0){
				igeBlockCode = 1;
			} else if (supportIgeType == -1) {
				igeBlockCode = -1;
			} else if (!IgeInitSuc){
				igeBlockCode = 2;
			}
			params.put("last_impression", AdStatStore.getLastImpression(context));//上一条广告的impression_id
			// A negative type, or a web SDK that is not ready, is sent as 0. For example, type -1
			// with the SDK ready sends ige_type 0 and ige_block_code -1.
			params.put("ige_type",WebSdkManager.isReady()?(supportIgeType <= -1 ? 0 : supportIgeType):0);//租户当前IGE广告支持情况
			SenLogger.d("SanObject", igeBlockCode+" best offer ige_type  =  "+WebSdkManager.isReady()+"------"+(!WebSdkManager.isReady()?0:(supportIgeType <= -1 ? 0 : supportIgeType)));

			AdPlacement adPlacement = findAvailablePlacement(pidOrZoneId);
			if (adPlacement != null) {
				params.put("wall_type", adPlacement.getWallType());
			}

			params.put("carrier",DeviceUtils.getCarrier(context));
			if (igeBlockCode >= -1) {
				params.put("ige_block_code", igeBlockCode);
			}
			// This call chain has no null checks. A missing config or settings throws, and the
			// request returns null.
			params.put("sdk_res_ver",getInstance().getOfferConfig().getSettings().getSdkResVer());

			boolean crashInstall = AdStatStore.getBoolean(context,"crash_install",false);

			params.put("crash_install",crashInstall?1:0);

			String paramsJson = params.toString();
			SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer paramsJson=" + paramsJson);
			paramsJson = PayloadFormatter.format(paramsJson);

			SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer params=" + paramsJson);
			// The timing covers only the POST call, not the parsing or building of parameters.
			long spent = System.currentTimeMillis();

			String responsStrn = HttpFunctions.postJsonDecrypted(ApiUrls.getOfferAltUrl(), paramsJson, offerCallback);
			spent = System.currentTimeMillis() - spent;

			// The counter rises on every completed POST, even when the response is empty or has no
			// offers.
			trackOfferCount(context);

			ArrayList<Offer> offers = parseOffers(context, pidOrZoneId, responsStrn);

			// Session timing is tracked by default. It is turned off only when settings exist and
			// disable it.
			boolean canTrackSession = true;
			if (getInstance()!=null&&getInstance().getOfferConfig()!=null&&getInstance().getOfferConfig().getSettings()!=null){
				canTrackSession = getInstance().getOfferConfig().getSettings().isSessionTrackingEnabled();
			}

			// An empty response records the "empty" timing event. A non-empty response records the
			// normal event even if no offer could be parsed from it.
			if (TextUtils.isEmpty(responsStrn)) {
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

			// The placement's frequency cap is applied from every response, whether or not it held
			// offers.
			parsePidInfo(pidOrZoneId, responsStrn);

			if (offers == null || offers.size() <= 0) {
				SenLogger.e("SanObject", "connectValidOfferAndGetBestOffer FAILED ");

				// The ad type of the first matching placement decides which availability callback
				// fires. Type "3" reports play-icon availability, and anything else, including no
				// match, reports rewarded availability.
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
	 * The counter belongs to this instance, so the DAU event fires only on the first offer request
	 * of this instance.
	 */
	private void trackOfferCount(Context context) {
		activityCounter += 1;
        SenLogger.d("SanObject", "connectValidOfferAndGetBestOffer getOfferCount=" + activityCounter);
		if (activityCounter == 1) {
			AdEventTracker.getInstance(context).trackDau();
            SenLogger.d("SanObject", "trackSeverDau=" + activityCounter);
        }
    }

	public static String getIp() {
		return ip;
	}

	public static void setIp(String ip) {
		SenManager.ip = ip;
	}

	/**
	 * Returns video offers (resource_type 4) first and all other offers after them, each group in
	 * response order. Returns null on an empty response, a missing data array or any parse error.
	 */
	private static ArrayList<Offer> parseInitOffers(String responsStrn) {
		try {
			if (TextUtils.isEmpty(responsStrn))
				return null;

			SenLogger.d("SanObject", "InitOffer result=" + responsStrn);

			JSONObject jsonObject = new JSONObject(responsStrn);

			// The static ip is overwritten by every init response and becomes "" when the field is
			// missing.
			setIp(jsonObject.optString("ip", ""));
			JSONArray jsonData = jsonObject.optJSONArray("data");

			if (jsonData == null)
				return null;

			ArrayList<Offer> offersInLocal = new ArrayList<Offer>();
			ArrayList<Offer> appendedWithVideoInLocal = new ArrayList<Offer>();
			for (int i = 0; i < jsonData.length(); i++) {
				JSONObject obj = jsonData.optJSONObject(i);
				// optLong gives 0 for a missing campaignid, so the id is "0" rather than empty.
				String campaignid = obj.optLong("campaignid") + "";
				String resource_onurl = obj.optString("resource_offurl");
				String resource_offveision = obj
						.optString("resource_offveision");
				String resource_offmd5 = obj.optString("resource_offmd5");
				String creativeid = obj.optString("creativeid");
				String resource_filesize = obj.optString("resource_filesize", "0");
				String appname = "";

				// A non-numeric resource_type throws, and the whole init list becomes null.
				int resource_type = Integer.parseInt(obj.optString("resource_type", "-1"));

				Offer offer = new Offer(campaignid, resource_onurl,
						resource_offveision, resource_offmd5, resource_type,
						appname, creativeid);
				offer.setApp_size(resource_filesize);

				if (resource_type == 3) {

					String IgeLeadvideoOfflineUrl = obj.optString("ige_leadvideo_offline_url");//ige专用视频包离线
					String IgeLeadvideoFilesize = obj.optString("ige_leadvideo_filesize");//ige专用视频包大小
					String IgeLeadvideoMd5 = obj.optString("ige_leadvideo_md5");//ige专用视频包md5

					offer.setIge_leadvideo_offline_url(IgeLeadvideoOfflineUrl);
					offer.setIge_leadvideo_filesize(IgeLeadvideoFilesize);
					offer.setIge_leadvideo_md5(IgeLeadvideoMd5);
				}

				int offerCacheSize = getInstance().getOfferConfig().getSettings().getCacheSize();
				SenLogger.e("SanObject", " InitFrom resType: " + resource_type);
				SenLogger.e("SanObject", "InitFrom cacheSize: " + offerCacheSize);

				// video offers (type 4) go first, up to the cache size
				if (resource_type == 4 && appendedWithVideoInLocal.size() <= offerCacheSize) {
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
	 * Returns null on an empty or unparseable response or a missing data array. An entry without
	 * resource_creative or offer_creative is skipped. A data element that is not an object, or a
	 * non-numeric resource_type or ige_video_type, makes the whole call return null.
	 */
	public ArrayList<Offer> parseOffers(Context context, String pidOrZoneId,
			String responsStrn) {
		try {
            if (TextUtils.isEmpty(responsStrn))
                return null;

            SenLogger.d("SanObject", "Offers responsStrn== " + responsStrn);

            JSONObject jsonObject = new JSONObject(responsStrn);

            String state = jsonObject.optString("state");
            JSONArray jsonData = jsonObject.optJSONArray("data");

            if (jsonData == null)
                return null;

            ArrayList<Offer> offers = new ArrayList<Offer>();
            ArrayList<String> showCreativeids = new ArrayList<String>();

            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject obj = jsonData.optJSONObject(i);
                String pkg_name = obj.optString("pkg_name");
                // Missing ids come out as "0", so the empty-campaignid check below never blocks
                // the local video path.
                String campaignid = obj.optLong("campaignid") + "";
                String offerid = obj.optLong("offerid") + "";
                String appstore_url = obj.optString("appstore_url");

                String country = obj.optString("country","");
                String currency_amount = obj.optString("currency_amount","");
                String currency_unit = obj.optString("currency_unit","");

				int if_show_endcard = obj.optInt("if_show_endcard",1);
                int ige_prefail = obj.optInt("ige_prefail",0);

                JSONObject resource_creative = obj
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
                JSONObject offer_creative = obj.optJSONObject("offer_creative");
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

                JSONObject endcard = obj.optJSONObject("endcard");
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
                        // If the config or settings are unavailable, the exception is caught and
                        // endcardUrl stays "". For example, template_id "12" gives the base URL
                        // followed by "12.zip".
                        endcardUrl = config.getSettings().getEndcardBaseUrl() + endcardId + ".zip";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONObject playiconInfo = obj.optJSONObject("playicon");
                String videoUrl = "";
                String playiconType = "";
                String appName = "";
                if (playiconInfo != null) {
                    videoUrl = playiconInfo.optString("video");
                    appName = playiconInfo.optString("appname");
                    // optInt yields "0" when playicon_type is missing. Without a playicon object
                    // the type stays "".
                    playiconType = String.valueOf(playiconInfo.optInt("playicon_type"));
                }

                JSONObject igeAddParams = obj.optJSONObject("ige_add_params");

                // Defaults to an empty JSON object so consumers always receive parseable JSON.
                String ige_add_params = "{}";
                if (igeAddParams != null) {
                    ige_add_params = igeAddParams.toString();
                }
                int ab_flag = obj.optInt("ab_flag",0);
                JSONObject recoverList = obj.optJSONObject("recoverlist");
                int recover_flag = obj.optInt("recover_flag",0);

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
                    // The comment list is set only when com_text has entries. A com_text element
                    // that is not an object makes the whole parse return null.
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

                // Any value other than 0 is stored as 1, so only an explicit 0 hides the endcard.
                if (if_show_endcard == 0){
                    offer.setIf_show_endcard(if_show_endcard);
                }else if (if_show_endcard==1){
                    offer.setIf_show_endcard(1);
                }else {
                    offer.setIf_show_endcard(1);
                }
                offer.setAb_flag(ab_flag);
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

                // Timeout rewarding is enabled only for a positive playback time. 0 or a negative
                // value disables it.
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

                // A bad orientation only leaves ori unset and does not drop the offer.
                try {
                    int ori = Integer.parseInt(resource_orientation);
                    offer.setOri(ori);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                offer.setWallIcon(icon);
                if (!TextUtils.isEmpty(icon)){
                    offer.setWallIconName(UrlEncoder.getFileName(icon));
                }
                offer.setWallTitle(title);
                offer.setEndcardDes(des);
                offer.setWallTips(offer_creative_des);
                offer.setWallRate(rate);
                offer.setWallDownloads(downloads);
                offer.setWallCover(cover);

                offer.setPlayicon_video(videoUrl);
                offer.setAppname(appName);
                // For example, creativeid "7", campaign 42 and version "3" give
                // <dir>/7_42_3/video.mp4. No path is set without a context, a creativeid or a
                // version.
                if (context != null&&!TextUtils.isEmpty(creativeid) && !TextUtils.isEmpty(campaignid)
                        && !TextUtils.isEmpty(resource_offveision)){
                    String localPlayIconDir = FileUtils.getLocalDir(context, "localPlayIconVideo");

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

            // These side effects run only for state "1" and a non-empty placement id, even when
            // every entry was skipped and the list is empty.
            if (TextUtils.equals(state, "1") && !TextUtils.isEmpty(pidOrZoneId)) {
                AdEventTracker.getInstance(appContext).trackOfferSize(pidOrZoneId, offers.size());
                AdStatStore.resetPlacementState(context, "");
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
	 * Returns null when the response is empty, has no pidinfo or cannot be parsed.
	 */
	public PidInfo parsePidInfo(String pidOrZoneId, String responsStrn) {
		try {
			if (TextUtils.isEmpty(responsStrn))
				return null;

			JSONObject jsonObject = new JSONObject(responsStrn);
			JSONObject jsonPidInfo = jsonObject.optJSONObject("pidinfo");

			if (jsonPidInfo == null)
				return null;

			boolean isFrequency = jsonPidInfo.optBoolean("is_frequency", false);
			int pidSleepTime = jsonPidInfo.optInt("pid_sleep_time", 0);

			PidInfo pidInfo = new PidInfo();
			pidInfo.isFrequency = isFrequency;
			// pid_sleep_time is added to a millisecond clock. For example, 60000 gives an expiry
			// one minute from now, and a missing value gives an expiry of now.
			pidInfo.expireTime = System.currentTimeMillis() + pidSleepTime;

			// The cap stamp is stored only when is_frequency is true. A false flag leaves any
			// earlier stamp untouched.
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
}
