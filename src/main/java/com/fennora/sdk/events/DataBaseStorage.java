/*
 * Keeps the SDK's persistent state in one SQLite database that is opened through a single instance
 * bound to the application context. Every public method is synchronized on that instance, so reads
 * and writes from different threads run one at a time. Event tables work as FIFO buffers: a load
 * returns at most 100 rows by ascending _id, and the caller then clears as many rows as it sent.
 * Offer lists are replaced whole per list type inside a transaction. Cache and campaign rows are
 * upserted, by creative, path or campaign id.
 */
package com.fennora.sdk.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennora.sdk.data.Offer;
import com.fennora.sdk.model.CacheBean;
import com.fennora.sdk.model.CacheStatus;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.SenLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's SQLite store: the events waiting for upload (ad events, interactive events, usage
 * statistics, connect errors), the offer lists of the last requests, the cache records of the
 * downloaded creatives and the campaigns seen. Loads give the oldest rows first, and a clear of n
 * deletes the n oldest, so a load, upload and clear removes exactly what was sent.
 */
public class DataBaseStorage extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseStorage";
    private static final String DB_NAME = "sen_sdk.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which as written changes no table.
     */
    private static final int DB_VERSION = 1;
    /** Most events loaded for one upload. */
    private static final int UPLOAD_BATCH = 100;

    /**
     * The events and ive_events tables share one column layout, so insertEvent, loadEvents and
     * deleteOldest serve both of them.
     */
    private static final String TABLE_EVENTS = "events";
    private static final String TABLE_IVE_EVENTS = "ive_events";
    private static final String TABLE_TGA_EVENTS = "tga_events";
    private static final String TABLE_ERRORS = "errors";
    private static final String TABLE_OFFERS = "offers";
    private static final String TABLE_CACHE = "cache";
    private static final String TABLE_ICON_CACHE = "icon_cache";
    private static final String TABLE_CAMPAIGNS = "campaigns";

    /** Offer lists, by the request that returned them. */
    private static final int LIST_INIT = 1;
    /**
     * These values go into offers.list_type; callers of getAllOffers pass the same numbers.
     */
    private static final int LIST_AVAILABLE = 2;
    private static final int LIST_RECOVER = 3;
    private static final int LIST_BEST_OFFER = 4;
    private static final int LIST_PLAY_ICON = 5;

    /** Download status of a cache record that is complete and checked. */
    private static final int STATUS_DONE = 0;

    private static DataBaseStorage instance;

    private DataBaseStorage(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Bound to the application context so the long-lived singleton holds no activity; synchronized
     * so that two threads cannot create two helpers.
     */
    public static synchronized DataBaseStorage getInstance(Context context) {
        if (instance == null) {
            instance = new DataBaseStorage(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Runs only when the database file is first created. AUTOINCREMENT makes _id grow with each
     * insert and never reuse a value, so ordering by _id is insertion order, which the loads and
     * clears depend on.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_name TEXT, event_id INTEGER, data TEXT, event_time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_IVE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_name TEXT, event_id INTEGER, data TEXT, event_time INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_TGA_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " event_name TEXT, event_time INTEGER, distinct_id TEXT, ip TEXT, properties TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_ERRORS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " data TEXT, error_time INTEGER)");
        // All five offer lists share this table and are told apart only by list_type.
        db.execSQL("CREATE TABLE " + TABLE_OFFERS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " list_type INTEGER, campaignid TEXT, creativeid TEXT, offerid TEXT, offer_type INTEGER,"
                + " version TEXT, md5 TEXT, resource_url TEXT, resource_on_url TEXT, app_size TEXT, ige_video_type INTEGER,"
                + " ige_offline_url TEXT, ige_offline_md5 TEXT, ige_video_cover_url TEXT,"
                + " ige_leadvideo_offline_url TEXT, ige_leadvideo_md5 TEXT, ige_leadvideo_filesize TEXT,"
                + " lead_content_url TEXT, lead_content_md5 TEXT, pkg_name TEXT, ab_flag INTEGER)");
        // The table has no unique key on campaignid and creativeid; saveCache keeps one row per
        // pair by trying an update before any insert.
        db.execSQL("CREATE TABLE " + TABLE_CACHE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " campaignid TEXT, creativeid TEXT, pid TEXT, src_url TEXT, cache_path TEXT, version TEXT,"
                + " offer_type INTEGER, app_size TEXT, ige_leadvideo_filesize TEXT, lead_video_path TEXT,"
                + " status_download INTEGER, status_download_lead_video INTEGER, recover INTEGER,"
                + " stamp_update INTEGER)");
        // Keyed by file path, so each icon file has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_ICON_CACHE + " (cache_path TEXT PRIMARY KEY,"
                + " status_download INTEGER, stamp_create TEXT, stamp_update TEXT)");
        // Keyed by campaignid, which lets CONFLICT_REPLACE overwrite an earlier row of the same
        // campaign.
        db.execSQL("CREATE TABLE " + TABLE_CAMPAIGNS + " (campaignid TEXT PRIMARY KEY,"
                + " pkg_name TEXT, ab_flag INTEGER, stamp_update INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ------------------------------------------------------------------ events

    public synchronized void saveEventAnalyze(EventAnalyzeData event) {
        insertEvent(TABLE_EVENTS, event);
    }

    public synchronized ArrayList<EventAnalyzeData> loadEventAnalyzes() {
        return loadEvents(TABLE_EVENTS);
    }

    /**
     * Pass the size of the list that the last load returned, so that only rows already sent are
     * removed.
     */
    public synchronized void clearEventAnalyzes(int count) {
        deleteOldest(TABLE_EVENTS, count);
    }

    public synchronized void saveIveAnalyze(EventAnalyzeData event) {
        insertEvent(TABLE_IVE_EVENTS, event);
    }

    public synchronized ArrayList<EventAnalyzeData> loadIveAnalyzes() {
        return loadEvents(TABLE_IVE_EVENTS);
    }

    public synchronized void clearIveAnalyzes(int count) {
        deleteOldest(TABLE_IVE_EVENTS, count);
    }

    public synchronized void saveTgaEvent(ThinkingEventData event) {
        ContentValues values = new ContentValues();
        values.put("event_name", event.getEventName());
        values.put("event_time", event.getEventTime());
        values.put("distinct_id", event.getDistinctId());
        values.put("ip", event.getIp());
        // The properties object must not be null; it is stored as JSON text and parsed again on
        // load.
        values.put("properties", event.getProperties().toString());
        getWritableDatabase().insert(TABLE_TGA_EVENTS, null, values);
    }

    public synchronized ArrayList<ThinkingEventData> loadTgaEvent() {
        ArrayList<ThinkingEventData> events = new ArrayList<>();
        // Ordered by _id and limited to UPLOAD_BATCH, so this returns the oldest 100 rows at most,
        // to pair with clearTgaEvent.
        Cursor cursor = getReadableDatabase().query(TABLE_TGA_EVENTS,
                new String[]{"event_name", "event_time", "distinct_id", "ip", "properties"},
                null, null, null, null, "_id", String.valueOf(UPLOAD_BATCH));
        try {
            while (cursor.moveToNext()) {
                events.add(new ThinkingEventData(cursor.getString(0), cursor.getLong(1), cursor.getString(2),
                        cursor.getString(3), parseJson(cursor.getString(4))));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public synchronized void clearTgaEvent(int count) {
        deleteOldest(TABLE_TGA_EVENTS, count);
    }

    public synchronized void saveError(Context context, ErrorData error) {
        ContentValues values = new ContentValues();
        // The context parameter is not read; only the data and the time are stored.
        values.put("data", error.getData().toString());
        values.put("error_time", error.getErrorTime());
        getWritableDatabase().insert(TABLE_ERRORS, null, values);
    }

    public synchronized ArrayList<ErrorData> loadErrors() {
        ArrayList<ErrorData> errors = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_ERRORS, new String[]{"data", "error_time"},
                null, null, null, null, "_id", String.valueOf(UPLOAD_BATCH));
        try {
            while (cursor.moveToNext()) {
                errors.add(new ErrorData(parseJson(cursor.getString(0)), cursor.getLong(1)));
            }
        } finally {
            cursor.close();
        }
        return errors;
    }

    public synchronized void clearErrors(int count) {
        deleteOldest(TABLE_ERRORS, count);
    }

    /**
     * Shared by the events and ive_events tables; event.getData() must not be null, because it is
     * stored as text.
     */
    private void insertEvent(String table, EventAnalyzeData event) {
        ContentValues values = new ContentValues();
        values.put("event_name", event.getEventName());
        values.put("event_id", event.getEventId());
        values.put("data", event.getData().toString());
        values.put("event_time", event.getEventTime());
        getWritableDatabase().insert(table, null, values);
    }

    private ArrayList<EventAnalyzeData> loadEvents(String table) {
        ArrayList<EventAnalyzeData> events = new ArrayList<>();
        // Returns the same oldest-first batch of at most 100 rows as the other loads.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"event_name", "event_id", "data", "event_time"},
                null, null, null, null, "_id", String.valueOf(UPLOAD_BATCH));
        try {
            while (cursor.moveToNext()) {
                events.add(new EventAnalyzeData(cursor.getString(0), cursor.getInt(1),
                        parseJson(cursor.getString(2)), cursor.getLong(3)));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    /** Deletes the count oldest rows of the table. */
    private void deleteOldest(String table, int count) {
        // The subquery picks the first count ids in ascending order. For example, with rows 5 to 9
        // and a count of 3, rows 5, 6 and 7 are deleted. A count of 0 deletes nothing, and a count
        // above the row count deletes all rows. The count is bound as text, and SQLite converts it
        // to an integer for LIMIT.
        int deleted = getWritableDatabase().delete(table,
                "_id IN (SELECT _id FROM " + table + " ORDER BY _id LIMIT ?)", new String[]{String.valueOf(count)});
        SenLogger.d(TAG, table + " deleted " + deleted);
    }

    private static JSONObject parseJson(String text) {
        try {
            // A null column makes the constructor throw NullPointerException, and text that is not
            // a JSON object throws JSONException. Both give an empty object, so one bad row does
            // not stop a load.
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    // ------------------------------------------------------------------ offer lists

    /** Replaces the stored offers of the init request. */
    public synchronized void initOffers(List<Offer> offers, SenManager.OfferCallback callback) {
        replaceOffers(LIST_INIT, offers, callback);
    }

    /** Replaces the stored offers of the ad wall offer request. */
    public synchronized void refreshAvailableOffers(List<Offer> offers, SenManager.OfferCallback callback) {
        replaceOffers(LIST_AVAILABLE, offers, callback);
    }

    /** Replaces the stored offers of the recover list request. */
    public synchronized void refreshAvailableRecoverList(List<Offer> offers, SenManager.OfferCallback callback) {
        replaceOffers(LIST_RECOVER, offers, callback);
    }

    /** Replaces the stored offers of the rewarded (best offer) request. */
    public synchronized void refreshAvailableBestOffer(List<Offer> offers, SenManager.OfferCallback callback) {
        replaceOffers(LIST_BEST_OFFER, offers, callback);
    }

    /** Replaces the stored offers of the play icon request. */
    public synchronized void refreshAvailablePlayIcon(List<Offer> offers, SenManager.OfferCallback callback) {
        replaceOffers(LIST_PLAY_ICON, offers, callback);
    }

    /**
     * The stored offers of one list (1 init, 2 ad wall, 3 recover list, 4 rewarded, 5 play icon)
     * in the order the server gave them, with the fields their downloads need.
     */
    public synchronized List<Offer> getAllOffers(int listType) {
        List<Offer> offers = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_OFFERS, null, "list_type = ?",
                new String[]{String.valueOf(listType)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                offers.add(readOffer(cursor));
            }
        } finally {
            cursor.close();
        }
        return offers;
    }

    /**
     * The delete and the inserts share one transaction. An exception skips
     * setTransactionSuccessful, so endTransaction rolls everything back, the old list stays, and
     * onFailure is called. On success, onSuccess gets the count as text: three offers give "3",
     * and a null list clears the list type and gives "0". The callback runs after the transaction
     * has ended, while the monitor is still held.
     */
    private void replaceOffers(int listType, List<Offer> offers, SenManager.OfferCallback callback) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_OFFERS, "list_type = ?", new String[]{String.valueOf(listType)});
            if (offers != null) {
                for (Offer offer : offers) {
                    ContentValues values = offerValues(offer);
                    values.put("list_type", listType);
                    db.insert(TABLE_OFFERS, null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SenLogger.e(TAG, "offers of list " + listType + " not saved", e);
            if (callback != null) {
                callback.onFailure(e.toString());
            }
            return;
        } finally {
            db.endTransaction();
        }
        if (callback != null) {
            callback.onSuccess(String.valueOf(offers == null ? 0 : offers.size()));
        }
    }

    /**
     * list_type is added by the caller. Each column here must match the one that readOffer reads
     * back, for example ige_offline_md5 with the landscape offline md5.
     */
    private static ContentValues offerValues(Offer offer) {
        ContentValues values = new ContentValues();
        values.put("campaignid", offer.getCampaignid());
        values.put("creativeid", offer.getCreativeid());
        values.put("offerid", offer.getOfferid());
        values.put("offer_type", offer.getOfferType());
        values.put("version", offer.getVersion());
        values.put("md5", offer.getMd5());
        values.put("resource_url", offer.getResourceUrl());
        values.put("resource_on_url", offer.getResourceOnUrl());
        values.put("app_size", offer.getApp_size());
        values.put("ige_video_type", offer.getIgeVideoType());
        values.put("ige_offline_url", offer.getIgeOfflineUrl());
        values.put("ige_offline_md5", offer.getIgeLandscapeOffmd5());
        values.put("ige_video_cover_url", offer.getIgeVideoCoverUrl());
        values.put("ige_leadvideo_offline_url", offer.getIge_leadvideo_offline_url());
        values.put("ige_leadvideo_md5", offer.getIge_leadvideo_md5());
        values.put("ige_leadvideo_filesize", offer.getIge_leadvideo_filesize());
        values.put("lead_content_url", offer.getLead_content_url());
        values.put("lead_content_md5", offer.getLead_content_md5());
        values.put("pkg_name", offer.getPkg_name());
        values.put("ab_flag", offer.getAb_flag());
        return values;
    }

    /**
     * The query selects all columns; getColumnIndexOrThrow throws IllegalArgumentException if a
     * named column is missing.
     */
    private static Offer readOffer(Cursor c) {
        Offer offer = new Offer(readString(c, "campaignid"), readString(c, "resource_url"), readString(c, "version"), readString(c, "md5"),
                c.getInt(c.getColumnIndexOrThrow("offer_type")), readString(c, "resource_on_url"), readString(c, "creativeid"));
        offer.setOfferid(readString(c, "offerid"));
        offer.setApp_size(readString(c, "app_size"));
        offer.setIgeVideoType(c.getInt(c.getColumnIndexOrThrow("ige_video_type")));
        offer.setIgeOfflineUrl(readString(c, "ige_offline_url"));
        offer.setIgeLandscapeOffmd5(readString(c, "ige_offline_md5"));
        offer.setIgeVideoCoverUrl(readString(c, "ige_video_cover_url"));
        offer.setIge_leadvideo_offline_url(readString(c, "ige_leadvideo_offline_url"));
        offer.setIge_leadvideo_md5(readString(c, "ige_leadvideo_md5"));
        offer.setIge_leadvideo_filesize(readString(c, "ige_leadvideo_filesize"));
        offer.setLead_content_url(readString(c, "lead_content_url"));
        offer.setLead_content_md5(readString(c, "lead_content_md5"));
        offer.setPkg_name(readString(c, "pkg_name"));
        offer.setAb_flag(c.getInt(c.getColumnIndexOrThrow("ab_flag")));
        return offer;
    }

    private static String readString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    // ------------------------------------------------------------------ campaigns

    /** Adds the campaigns of these offers to the campaigns seen, or updates them. */
    public synchronized void insertOrUpdateAllCampaignIds(List<Offer> offers) {
        // A null list writes nothing; an empty list opens and commits an empty transaction.
        if (offers == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Offer offer : offers) {
                ContentValues values = new ContentValues();
                values.put("campaignid", offer.getCampaignid());
                values.put("pkg_name", offer.getPkg_name());
                values.put("ab_flag", offer.getAb_flag());
                values.put("stamp_update", System.currentTimeMillis());
                // Replaces the whole row of a campaign that was already seen and refreshes its
                // stamp_update to now.
                db.insertWithOnConflict(TABLE_CAMPAIGNS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized List<String> getAllCampaignIds() {
        return queryStrings(TABLE_CAMPAIGNS, "campaignid", null, null);
    }

    /** The packages (store app ids) of the campaigns that came in an A/B test (ab_flag not 0). */
    public synchronized List<String> getAllABAdvertAppId() {
        // Rows whose ab_flag is 0 are left out; the distinct query returns each package once.
        return queryStrings(TABLE_CAMPAIGNS, "pkg_name", "ab_flag != ?", new String[]{"0"});
    }

    // ------------------------------------------------------------------ creative cache

    /** Records the download state of an offer's creative (0 done, 1 failed download, 4 failed check). */
    public synchronized void insertOrUpdateCacheStatus(CacheBean cache, int status) {
        saveCache(cache, status, false);
    }

    /** As insertOrUpdateCacheStatus, and marks the creative as one of the recover list. */
    public synchronized void insertRecoverOrUpdateCacheStatus(CacheBean cache, int status) {
        saveCache(cache, status, true);
    }

    /** Records the state of a downloaded icon file, keyed by its path. */
    public synchronized void insertOrUpdateCacheStatus(CacheStatus cache, int status) {
        ContentValues values = new ContentValues();
        values.put("cache_path", cache.getCachePath());
        values.put("status_download", status);
        values.put("stamp_create", cache.getStampCreate());
        values.put("stamp_update", cache.getStampUpdate());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of changed rows; 0 means the path is new, so the row is
        // inserted.
        if (db.update(TABLE_ICON_CACHE, values, "cache_path = ?", new String[]{cache.getCachePath()}) == 0) {
            db.insert(TABLE_ICON_CACHE, null, values);
        }
    }

    /**
     * Upserts by campaignid and creativeid. recover is only ever written as 1 on an update, so a
     * plain update leaves an earlier recover mark as it was. A new row gets recover 0 unless it
     * comes through the recover path. For example, a recover save followed by a normal save keeps
     * recover 1.
     */
    private void saveCache(CacheBean cache, int status, boolean recover) {
        ContentValues values = new ContentValues();
        values.put("campaignid", cache.getCampaignid());
        values.put("creativeid", cache.getCreativeid());
        values.put("pid", cache.getPid());
        values.put("src_url", cache.getSrcUrl());
        values.put("cache_path", cache.getCachePath());
        values.put("version", cache.getVersion());
        values.put("offer_type", cache.getOfferType());
        values.put("app_size", cache.getApp_size());
        values.put("ige_leadvideo_filesize", cache.getIge_leadvideo_filesize());
        values.put("lead_video_path", cache.getLeadVideoPath());
        values.put("status_download", status);
        values.put("status_download_lead_video", cache.getStatusDownloadLeadVideo());
        values.put("stamp_update", cache.getStampUpdate());
        if (recover) {
            values.put("recover", 1);
        }
        SQLiteDatabase db = getWritableDatabase();
        // The ids are bound as text through String.valueOf, the same way as in
        // getCacheResourceByOffer.
        String[] args = new String[]{String.valueOf(cache.getCampaignid()), String.valueOf(cache.getCreativeid())};
        if (db.update(TABLE_CACHE, values, "campaignid = ? AND creativeid = ?", args) == 0) {
            if (!recover) {
                values.put("recover", 0);
            }
            db.insert(TABLE_CACHE, null, values);
        }
    }

    /** The cache record of the offer's creative, or null when it was never downloaded. */
    public synchronized CacheBean getCacheResourceByOffer(Offer offer) {
        Cursor cursor = getReadableDatabase().query(TABLE_CACHE, null, "campaignid = ? AND creativeid = ?",
                new String[]{String.valueOf(offer.getCampaignid()), String.valueOf(offer.getCreativeid())},
                null, null, null);
        try {
            // Only the first matching row is read; saveCache keeps at most one row for each pair.
            return cursor.moveToFirst() ? readCache(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every cache record of the offer creatives. */
    public synchronized List<CacheBean> getCacheCoverBeans() {
        List<CacheBean> caches = new ArrayList<>();
        // Ordered by _id, so records come back in the order they were first inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_CACHE, null, null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                caches.add(readCache(cursor));
            }
        } finally {
            cursor.close();
        }
        return caches;
    }

    /** Creatives whose download is complete and checked. */
    public synchronized List<String> getCachedCreativeIds() {
        return queryStrings(TABLE_CACHE, "creativeid", "status_download = ?", new String[]{String.valueOf(STATUS_DONE)});
    }

    /** Creatives of the recover list whose download is complete and checked. */
    public synchronized List<String> getCachedRecoverListCreativeIds() {
        return queryStrings(TABLE_CACHE, "creativeid", "recover = ? AND status_download = ?",
                new String[]{"1", String.valueOf(STATUS_DONE)});
    }

    /** Creatives whose download failed or did not pass its check. */
    public synchronized List<String> getErrorCreativeIds() {
        // Matches every status other than 0, which covers both 1 (failed download) and 4 (failed
        // check).
        return queryStrings(TABLE_CACHE, "creativeid", "status_download != ?", new String[]{String.valueOf(STATUS_DONE)});
    }

    /**
     * The recover column is not read into the bean; only the recover query filters on it.
     */
    private static CacheBean readCache(Cursor c) {
        CacheBean cache = new CacheBean();
        cache.setCampaignid(readString(c, "campaignid"));
        cache.setCreativeid(readString(c, "creativeid"));
        cache.setPid(readString(c, "pid"));
        cache.setSrcUrl(readString(c, "src_url"));
        cache.setCachePath(readString(c, "cache_path"));
        cache.setVersion(readString(c, "version"));
        cache.setOfferType(c.getInt(c.getColumnIndexOrThrow("offer_type")));
        cache.setApp_size(readString(c, "app_size"));
        cache.setIge_leadvideo_filesize(readString(c, "ige_leadvideo_filesize"));
        cache.setLeadVideoPath(readString(c, "lead_video_path"));
        cache.setStatusDownload(c.getInt(c.getColumnIndexOrThrow("status_download")));
        cache.setStatusDownloadLeadVideo(c.getInt(c.getColumnIndexOrThrow("status_download_lead_video")));
        cache.setStampUpdate(c.getLong(c.getColumnIndexOrThrow("stamp_update")));
        return cache;
    }

    private List<String> queryStrings(String table, String column, String selection, String[] args) {
        List<String> values = new ArrayList<>();
        // The first argument true makes the query DISTINCT, so repeated values come back once.
        // With no ORDER BY, the order is whatever SQLite returns.
        Cursor cursor = getReadableDatabase().query(true, table, new String[]{column}, selection, args,
                null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return values;
    }
}
