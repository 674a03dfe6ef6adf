package com.fennora.sdk.download.queue;

/**
 * Hears how a {@link DownloadRequest} ends. The queue calls it on the main thread.
 */
public interface DownloadCallback {

    /** The server answered with a status other than 200, or 206 for a resumed request. */
    int ERROR_HTTP_CODE = 1002;
    /** The connection or the transfer failed, after the retries of the request's config. */
    int ERROR_HTTP_DATA = 1004;
    /** The request was cancelled before it finished. */
    int ERROR_DOWNLOAD_CANCELLED = 1008;

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    /**
     * @param totalBytes      the size of the whole file
     * @param downloadedBytes the bytes on disk so far
     * @param progress        downloadedBytes in percent of totalBytes
     */
    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
