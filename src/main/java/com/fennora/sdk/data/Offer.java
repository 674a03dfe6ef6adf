/*
 * A mutable holder for one offer's values. The no-argument constructor leaves every field at its
 * Java default (null, 0 or false). The seven-argument constructor fills the creative's identity
 * and download fields. Each field has a getter and setter pair that reads and replaces it. No
 * setter checks or converts its value, so sizes and times held as strings stay text until a caller
 * parses them. The only derived value is isShowRecoverList, which is computed from recover_flag on
 * each call and so follows any later setRecover_flag.
 */
package com.fennora.sdk.data;

import com.fennora.sdk.model.CommentBean;

import java.util.ArrayList;

/**
 * One ad offer as the server sends it (init offers, getoffer, recover): its creative, the store
 * app it advertises, its end card, ad wall, H5 game and play icon data. SenManager's parsers fill
 * it; OfferManager caches and shows it, and the ad screens and their bridges read it.
 */
public class Offer {
    /** Campaign id ("0" when the server sent none). */
    private String campaignid;
    /**
     * Kept apart from campaignid. Neither constructor sets it, so it stays null until setOfferid
     * is called.
     */
    private String offerid;
    /**
     * The seven-argument constructor takes it as its last parameter. An Offer built with the
     * no-argument constructor holds null here until setCreativeid runs.
     */
    private String creativeid;
    /** resource_type: 1 interactive zip, 2 video, 3 H5 game (ige), 4 play icon video. */
    private int offerType;
    /** The creative's offline (downloadable) URL. */
    private String resourceUrl;
    /** The creative's online URL. */
    private String resourceOnUrl;
    /** The creative's version, part of its cache folder name. */
    private String version;
    /** MD5 of the downloaded creative. */
    private String md5;
    /** Size of the creative in bytes, as sent ("0" when unknown). */
    private String app_size;
    /**
     * Neither constructor sets these four app fields, so each is null until its own setter runs.
     * Readers must be ready for null.
     */
    private String appname;
    private String pkg_name;
    private String appstore_url;
    private String iconUrl;
    /** The offer request's session id. */
    private String req_id;
    /** Session id of the current show. */
    private String newSessionId;
    /**
     * Held beside newSessionId as a separate value. Nothing in this class derives one from the
     * other, so a caller that changes one must set the other itself.
     */
    private String sessionIdBeforeAppendScenesAndLevel;
    /**
     * ab_flag, abClickUrl and abClickTaskJson are stored side by side but nothing here links them.
     * abClickTaskJson is a plain string that this class neither parses nor checks.
     */
    private int ab_flag;
    private String abClickUrl;
    private String abClickTaskJson;
    /** Package of the H5 game (ige_pkgname). */
    private String adPkg;
    /**
     * The ad fields from adClickUrl to adImpressionUrl are plain strings. adCurrencyAmount stays
     * text, so a caller that needs a number must parse it and handle null or non-numeric text.
     */
    private String adClickUrl;
    private String adCountry;
    private String adCurrencyAmount;
    private String adCurrencyUnit;
    private String adImpressionUrl;
    /** Ad wall: seconds the offer must be shown. */
    private int paidCountTime;
    /** Seconds of trial play of an H5 game (180 when the server sends 0). */
    private int trailTime;
    /**
     * Two separate booleans, both false by default. Setting one does not change the other, so a
     * reader checking either condition must read both.
     */
    private boolean iveIsRewardedByLastState;
    private boolean iveIsRewardedByTimeOut;
    /** Seconds an interactive ad must be played for the reward. */
    private int ivePaidCount;
    /** Orientation of the creative (resource_orientation). */
    private int orientation;
    /** 1 shows the end card after the video, 0 goes straight to the store. */
    private int if_show_endcard;
    /**
     * The end card button text and colour fields are strings set one by one. This class applies no
     * default, so an unset one reads null rather than a fallback colour.
     */
    private String endDownBtnText;
    private String endDownBtnBgColor;
    private String endDownBtnTextColor;
    private String endDownBtnEdgeColor;
    /**
     * endShopPic and the four endcard fields are likewise plain strings, null until set. This
     * class does not compare endcardMd5 against any file.
     */
    private String endShopPic;
    private String endcardId;
    private String endcardUrl;
    private String endcardMd5;
    private String endcardDes;
    /** Extra H5 game parameters as JSON text ("{}" when none). */
    private String igeAddParams;
    /** 1 when an H5 game offer comes as a cached video. */
    private int igeVideoType;
    /**
     * These H5 game URLs, cover, checksum and size are all strings. igeLandscapeFilesize, like
     * app_size, needs parsing by any caller that wants a number.
     */
    private String igeOfflineUrl;
    private String igeOnlineUrl;
    private String igeVideoCoverUrl;
    private String igeLandscapeOffmd5;
    private String igeLandscapeFilesize;
    /** 0 no lead video, 1 before the game, 2 while the game connects. */
    private int ige_leadvideo_flag;
    /**
     * ige_average_playtime is a string, while average_playtime further down is an int. The two are
     * separate fields and neither is filled from the other.
     */
    private String ige_switch_scene;
    private String ige_average_playtime;
    private String ige_leadvideo_online_url;
    private String ige_leadvideo_offline_url;
    private String ige_small_cover;
    private String ige_leadvideo_filesize;
    private String ige_leadvideo_md5;
    /**
     * ige_prefail and is_show_lead_content are ints defaulting to 0. lead_content_url and
     * lead_content_md5 stay null until set.
     */
    private int ige_prefail;
    private int is_show_lead_content;
    private String lead_content_url;
    private String lead_content_md5;
    /**
     * wallIcon through wallCover are strings set one by one. wallRate and wallDownloads stay text,
     * so any sorting or arithmetic on them needs parsing first.
     */
    private String wallIcon;
    /** File name of the wall icon in the icon cache. */
    private String wallIconName;
    private String wallTitle;
    private String wallTips;
    private String wallRate;
    private String wallDownloads;
    private String wallCover;
    /** Avatar of a comment, for an Offer that only carries a comment's avatar to the icon cache. */
    private String commentAvatarUrl;
    /**
     * Null until set, not an empty list, so a reader must check for null before iterating.
     */
    private ArrayList<CommentBean> commentBeanArrayList;
    /**
     * A string, unlike int flags such as recover_flag, so any check on it compares text and must
     * handle null.
     */
    private String com_if_show;
    /** 1 when the offer has a recover list to show after it. */
    private int recover_flag;
    /**
     * The three recoverlist_ ints default to 0 and are only stored here. isShowRecoverList reads
     * recover_flag alone, not these.
     */
    private int recoverlist_oops;
    private int recoverlist_re_en;
    private int recoverlist_endcard;
    /**
     * An int, unlike ige_average_playtime, which is kept as a string.
     */
    private int average_playtime;
    /**
     * The remote play icon values and the two localPath fields are independent. Setting a remote
     * URL does not fill or clear its local path.
     */
    private String playicon_type;
    private String playicon_video;
    private String playicon_video_localPath;
    private String playicon_h5;
    private String playicon_md5;
    private String playicon_version;
    /** The placement's play icon settings as JSON text. */
    private String playiconObj;
    /**
     * Paired with playicon_h5 only by name. Nothing here keeps the two in step, so a caller that
     * replaces one must update the other.
     */
    private String playicon_h5_localPath;

    /**
     * Leaves all fields at their defaults: strings and the comment list null, ints 0, booleans
     * false. isShowRecoverList therefore returns false until recover_flag is set to 1.
     */
    public Offer() {
    }

    /**
     * Parameter order differs from field order: offerType is the fifth argument and creativeid the
     * last. Swapping the string arguments still compiles but stores the values in the wrong
     * fields. Every field not listed here keeps its default.
     */
    public Offer(String campaignid, String resourceUrl, String version, String md5, int offerType,
                 String resourceOnUrl, String creativeid) {
        this.campaignid = campaignid;
        this.resourceUrl = resourceUrl;
        this.version = version;
        this.md5 = md5;
        this.offerType = offerType;
        this.resourceOnUrl = resourceOnUrl;
        this.creativeid = creativeid;
    }

    /**
     * True when the offer has a recover list to show after it (recover_flag 1).
     */
    public boolean isShowRecoverList() {
        // Exact comparison: any other value, such as the default 0, or 2, or -1, gives false.
        return recover_flag == 1;
    }

    public String getCampaignid() {
        return campaignid;
    }

    /**
     * Setters store the value unchecked, so null or an empty string is kept as given.
     */
    public void setCampaignid(String campaignid) {
        this.campaignid = campaignid;
    }

    public String getOfferid() {
        return offerid;
    }

    public void setOfferid(String offerid) {
        this.offerid = offerid;
    }

    public String getCreativeid() {
        return creativeid;
    }

    public void setCreativeid(String creativeid) {
        this.creativeid = creativeid;
    }

    public int getOfferType() {
        return offerType;
    }

    /**
     * No range check: a value outside the types listed on the field is stored as is, and readers
     * must handle it.
     */
    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResourceOnUrl() {
        return resourceOnUrl;
    }

    public void setResourceOnUrl(String resourceOnUrl) {
        this.resourceOnUrl = resourceOnUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getApp_size() {
        return app_size;
    }

    /**
     * Kept as text; "0" and null both pass through unchanged, so a caller parsing it must handle
     * null and non-digits.
     */
    public void setApp_size(String app_size) {
        this.app_size = app_size;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public String getAppstore_url() {
        return appstore_url;
    }

    public void setAppstore_url(String appstore_url) {
        this.appstore_url = appstore_url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getReq_id() {
        return req_id;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public String getNewSessionId() {
        return newSessionId;
    }

    public void setNewSessionId(String newSessionId) {
        this.newSessionId = newSessionId;
    }

    public String getSessionIdBeforeAppendScenesAndLevel() {
        return sessionIdBeforeAppendScenesAndLevel;
    }

    public void setSessionIdBeforeAppendScenesAndLevel(String sessionIdBeforeAppendScenesAndLevel) {
        this.sessionIdBeforeAppendScenesAndLevel = sessionIdBeforeAppendScenesAndLevel;
    }

    public int getAb_flag() {
        return ab_flag;
    }

    public void setAb_flag(int ab_flag) {
        this.ab_flag = ab_flag;
    }

    public String getAbClickUrl() {
        return abClickUrl;
    }

    public void setAbClickUrl(String abClickUrl) {
        this.abClickUrl = abClickUrl;
    }

    public String getAbClickTaskJson() {
        return abClickTaskJson;
    }

    public void setAbClickTaskJson(String abClickTaskJson) {
        this.abClickTaskJson = abClickTaskJson;
    }

    public String getAdPkg() {
        return adPkg;
    }

    public void setAdPkg(String adPkg) {
        this.adPkg = adPkg;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    public String getAdCountry() {
        return adCountry;
    }

    public void setAdCountry(String adCountry) {
        this.adCountry = adCountry;
    }

    public String getAdCurrencyAmount() {
        return adCurrencyAmount;
    }

    public void setAdCurrencyAmount(String adCurrencyAmount) {
        this.adCurrencyAmount = adCurrencyAmount;
    }

    public String getAdCurrencyUnit() {
        return adCurrencyUnit;
    }

    public void setAdCurrencyUnit(String adCurrencyUnit) {
        this.adCurrencyUnit = adCurrencyUnit;
    }

    public String getAdImpressionUrl() {
        return adImpressionUrl;
    }

    public void setAdImpressionUrl(String adImpressionUrl) {
        this.adImpressionUrl = adImpressionUrl;
    }

    public int getPaidCountTime() {
        return paidCountTime;
    }

    /**
     * Stored as given; this setter does not reject 0 or a negative count.
     */
    public void setPaidCountTime(int paidCountTime) {
        this.paidCountTime = paidCountTime;
    }

    public int getTrailTime() {
        return trailTime;
    }

    /**
     * Stored as given. This setter does not turn 0 into 180, so that default must be applied
     * before the call.
     */
    public void setTrailTime(int trailTime) {
        this.trailTime = trailTime;
    }

    public boolean isIveIsRewardedByLastState() {
        return iveIsRewardedByLastState;
    }

    public void setIveIsRewardedByLastState(boolean iveIsRewardedByLastState) {
        this.iveIsRewardedByLastState = iveIsRewardedByLastState;
    }

    public boolean isIveIsRewardedByTimeOut() {
        return iveIsRewardedByTimeOut;
    }

    public void setIveIsRewardedByTimeOut(boolean iveIsRewardedByTimeOut) {
        this.iveIsRewardedByTimeOut = iveIsRewardedByTimeOut;
    }

    public int getIvePaidCount() {
        return ivePaidCount;
    }

    /**
     * Any int is accepted, including 0 and negatives. A caller comparing play time against it sees
     * the raw value.
     */
    public void setIvePaidCount(int ivePaidCount) {
        this.ivePaidCount = ivePaidCount;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getIf_show_endcard() {
        return if_show_endcard;
    }

    /**
     * Stored as given; values other than 0 and 1 are neither rejected nor mapped.
     */
    public void setIf_show_endcard(int if_show_endcard) {
        this.if_show_endcard = if_show_endcard;
    }

    public String getEndDownBtnText() {
        return endDownBtnText;
    }

    public void setEndDownBtnText(String endDownBtnText) {
        this.endDownBtnText = endDownBtnText;
    }

    public String getEndDownBtnBgColor() {
        return endDownBtnBgColor;
    }

    public void setEndDownBtnBgColor(String endDownBtnBgColor) {
        this.endDownBtnBgColor = endDownBtnBgColor;
    }

    public String getEndDownBtnTextColor() {
        return endDownBtnTextColor;
    }

    public void setEndDownBtnTextColor(String endDownBtnTextColor) {
        this.endDownBtnTextColor = endDownBtnTextColor;
    }

    public String getEndDownBtnEdgeColor() {
        return endDownBtnEdgeColor;
    }

    public void setEndDownBtnEdgeColor(String endDownBtnEdgeColor) {
        this.endDownBtnEdgeColor = endDownBtnEdgeColor;
    }

    public String getEndShopPic() {
        return endShopPic;
    }

    public void setEndShopPic(String endShopPic) {
        this.endShopPic = endShopPic;
    }

    public String getEndcardId() {
        return endcardId;
    }

    public void setEndcardId(String endcardId) {
        this.endcardId = endcardId;
    }

    public String getEndcardUrl() {
        return endcardUrl;
    }

    public void setEndcardUrl(String endcardUrl) {
        this.endcardUrl = endcardUrl;
    }

    public String getEndcardMd5() {
        return endcardMd5;
    }

    public void setEndcardMd5(String endcardMd5) {
        this.endcardMd5 = endcardMd5;
    }

    public String getEndcardDes() {
        return endcardDes;
    }

    public void setEndcardDes(String endcardDes) {
        this.endcardDes = endcardDes;
    }

    public String getIgeAddParams() {
        return igeAddParams;
    }

    /**
     * No check that the text is JSON, and null is not turned into "{}". A caller wanting that
     * default must pass it in.
     */
    public void setIgeAddParams(String igeAddParams) {
        this.igeAddParams = igeAddParams;
    }

    public int getIgeVideoType() {
        return igeVideoType;
    }

    public void setIgeVideoType(int igeVideoType) {
        this.igeVideoType = igeVideoType;
    }

    public String getIgeOfflineUrl() {
        return igeOfflineUrl;
    }

    public void setIgeOfflineUrl(String igeOfflineUrl) {
        this.igeOfflineUrl = igeOfflineUrl;
    }

    public String getIgeOnlineUrl() {
        return igeOnlineUrl;
    }

    public void setIgeOnlineUrl(String igeOnlineUrl) {
        this.igeOnlineUrl = igeOnlineUrl;
    }

    public String getIgeVideoCoverUrl() {
        return igeVideoCoverUrl;
    }

    public void setIgeVideoCoverUrl(String igeVideoCoverUrl) {
        this.igeVideoCoverUrl = igeVideoCoverUrl;
    }

    public String getIgeLandscapeOffmd5() {
        return igeLandscapeOffmd5;
    }

    public void setIgeLandscapeOffmd5(String igeLandscapeOffmd5) {
        this.igeLandscapeOffmd5 = igeLandscapeOffmd5;
    }

    public String getIgeLandscapeFilesize() {
        return igeLandscapeFilesize;
    }

    public void setIgeLandscapeFilesize(String igeLandscapeFilesize) {
        this.igeLandscapeFilesize = igeLandscapeFilesize;
    }

    public int getIge_leadvideo_flag() {
        return ige_leadvideo_flag;
    }

    /**
     * Any int is stored; values outside 0 to 2 are not caught here.
     */
    public void setIge_leadvideo_flag(int ige_leadvideo_flag) {
        this.ige_leadvideo_flag = ige_leadvideo_flag;
    }

    public String getIge_switch_scene() {
        return ige_switch_scene;
    }

    public void setIge_switch_scene(String ige_switch_scene) {
        this.ige_switch_scene = ige_switch_scene;
    }

    public String getIge_average_playtime() {
        return ige_average_playtime;
    }

    public void setIge_average_playtime(String ige_average_playtime) {
        this.ige_average_playtime = ige_average_playtime;
    }

    public String getIge_leadvideo_online_url() {
        return ige_leadvideo_online_url;
    }

    public void setIge_leadvideo_online_url(String ige_leadvideo_online_url) {
        this.ige_leadvideo_online_url = ige_leadvideo_online_url;
    }

    public String getIge_leadvideo_offline_url() {
        return ige_leadvideo_offline_url;
    }

    public void setIge_leadvideo_offline_url(String ige_leadvideo_offline_url) {
        this.ige_leadvideo_offline_url = ige_leadvideo_offline_url;
    }

    public String getIge_small_cover() {
        return ige_small_cover;
    }

    public void setIge_small_cover(String ige_small_cover) {
        this.ige_small_cover = ige_small_cover;
    }

    public String getIge_leadvideo_filesize() {
        return ige_leadvideo_filesize;
    }

    public void setIge_leadvideo_filesize(String ige_leadvideo_filesize) {
        this.ige_leadvideo_filesize = ige_leadvideo_filesize;
    }

    public String getIge_leadvideo_md5() {
        return ige_leadvideo_md5;
    }

    public void setIge_leadvideo_md5(String ige_leadvideo_md5) {
        this.ige_leadvideo_md5 = ige_leadvideo_md5;
    }

    public int getIge_prefail() {
        return ige_prefail;
    }

    public void setIge_prefail(int ige_prefail) {
        this.ige_prefail = ige_prefail;
    }

    public int getIs_show_lead_content() {
        return is_show_lead_content;
    }

    public void setIs_show_lead_content(int is_show_lead_content) {
        this.is_show_lead_content = is_show_lead_content;
    }

    public String getLead_content_url() {
        return lead_content_url;
    }

    public void setLead_content_url(String lead_content_url) {
        this.lead_content_url = lead_content_url;
    }

    public String getLead_content_md5() {
        return lead_content_md5;
    }

    public void setLead_content_md5(String lead_content_md5) {
        this.lead_content_md5 = lead_content_md5;
    }

    public String getWallIcon() {
        return wallIcon;
    }

    public void setWallIcon(String wallIcon) {
        this.wallIcon = wallIcon;
    }

    public String getWallIconName() {
        return wallIconName;
    }

    public void setWallIconName(String wallIconName) {
        this.wallIconName = wallIconName;
    }

    public String getWallTitle() {
        return wallTitle;
    }

    public void setWallTitle(String wallTitle) {
        this.wallTitle = wallTitle;
    }

    public String getWallTips() {
        return wallTips;
    }

    public void setWallTips(String wallTips) {
        this.wallTips = wallTips;
    }

    public String getWallRate() {
        return wallRate;
    }

    public void setWallRate(String wallRate) {
        this.wallRate = wallRate;
    }

    public String getWallDownloads() {
        return wallDownloads;
    }

    public void setWallDownloads(String wallDownloads) {
        this.wallDownloads = wallDownloads;
    }

    public String getWallCover() {
        return wallCover;
    }

    public void setWallCover(String wallCover) {
        this.wallCover = wallCover;
    }

    public String getCommentAvatarUrl() {
        return commentAvatarUrl;
    }

    public void setCommentAvatarUrl(String commentAvatarUrl) {
        this.commentAvatarUrl = commentAvatarUrl;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * Offer. The result may be null.
     */
    public ArrayList<CommentBean> getCommentBeanArrayList() {
        return commentBeanArrayList;
    }

    /**
     * Keeps the given reference, so later changes to that list by the caller are seen through the
     * getter.
     */
    public void setCommentBeanArrayList(ArrayList<CommentBean> commentBeanArrayList) {
        this.commentBeanArrayList = commentBeanArrayList;
    }

    public String getCom_if_show() {
        return com_if_show;
    }

    public void setCom_if_show(String com_if_show) {
        this.com_if_show = com_if_show;
    }

    public int getRecover_flag() {
        return recover_flag;
    }

    /**
     * isShowRecoverList reads this field on every call, so its next result follows this value at
     * once.
     */
    public void setRecover_flag(int recover_flag) {
        this.recover_flag = recover_flag;
    }

    public int getRecoverlist_oops() {
        return recoverlist_oops;
    }

    public void setRecoverlist_oops(int recoverlist_oops) {
        this.recoverlist_oops = recoverlist_oops;
    }

    public int getRecoverlist_re_en() {
        return recoverlist_re_en;
    }

    public void setRecoverlist_re_en(int recoverlist_re_en) {
        this.recoverlist_re_en = recoverlist_re_en;
    }

    public int getRecoverlist_endcard() {
        return recoverlist_endcard;
    }

    public void setRecoverlist_endcard(int recoverlist_endcard) {
        this.recoverlist_endcard = recoverlist_endcard;
    }

    public int getAverage_playtime() {
        return average_playtime;
    }

    public void setAverage_playtime(int average_playtime) {
        this.average_playtime = average_playtime;
    }

    public String getPlayicon_type() {
        return playicon_type;
    }

    public void setPlayicon_type(String playicon_type) {
        this.playicon_type = playicon_type;
    }

    public String getPlayicon_video() {
        return playicon_video;
    }

    public void setPlayicon_video(String playicon_video) {
        this.playicon_video = playicon_video;
    }

    public String getPlayicon_video_localPath() {
        return playicon_video_localPath;
    }

    public void setPlayicon_video_localPath(String playicon_video_localPath) {
        this.playicon_video_localPath = playicon_video_localPath;
    }

    public String getPlayicon_h5() {
        return playicon_h5;
    }

    public void setPlayicon_h5(String playicon_h5) {
        this.playicon_h5 = playicon_h5;
    }

    public String getPlayicon_md5() {
        return playicon_md5;
    }

    public void setPlayicon_md5(String playicon_md5) {
        this.playicon_md5 = playicon_md5;
    }

    public String getPlayicon_version() {
        return playicon_version;
    }

    public void setPlayicon_version(String playicon_version) {
        this.playicon_version = playicon_version;
    }

    public String getPlayiconObj() {
        return playiconObj;
    }

    /**
     * Stored as text with no parsed form kept here, so each reader must parse it and handle null.
     */
    public void setPlayiconObj(String playiconObj) {
        this.playiconObj = playiconObj;
    }

    public String getPlayicon_h5_localPath() {
        return playicon_h5_localPath;
    }

    /**
     * Nothing checks that the path exists; it is stored as given and may be null.
     */
    public void setPlayicon_h5_localPath(String playicon_h5_localPath) {
        this.playicon_h5_localPath = playicon_h5_localPath;
    }
}
