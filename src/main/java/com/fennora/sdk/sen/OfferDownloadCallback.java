package com.fennora.sdk.sen;

import com.fennora.sdk.model.CacheBean;

/**
 * Told by OfferManager's download tasks how an offer's creative download ended, with the cache
 * record of the file.
 */
public interface OfferDownloadCallback {

    /**
     * The download ended; available is true when the file passed its MD5 check (and unzipped, for a
     * zip).
     */
    void onDownloadResult(String campaignId, CacheBean cacheBean, boolean available);

    void onDownloadFailed(String campaignId, CacheBean cacheBean);
}
