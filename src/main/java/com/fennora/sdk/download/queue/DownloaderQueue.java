package com.fennora.sdk.download.queue;

/**
 * A download queue whose workers start with the first request; the shape of the SDK's
 * per-kind download queues (IconDownloader, VideoDownloader, LeadVideoDownloader, H5Downloader).
 */
public class DownloaderQueue extends DownloadRequestQueue {

    private boolean started;

    /**
     * Queues a request, starting the workers if they are not running.
     *
     * @return the id given to the request
     */
    public synchronized int enqueue(DownloadRequest request) {
        if (!started) {
            start();
            started = true;
        }
        return addRequest(request);
    }

    /**
     * @return 64 when no queued or running request downloads this URL, otherwise that request's
     * priority value
     */
    public int getStatus(String url) {
        return getPriority(url);
    }

    /**
     * Cancels every queued and running request and ends the workers; the next request starts
     * them again.
     */
    public synchronized void stopAll() {
        cancelAllRequests();
        stopDispatchers();
        started = false;
    }
}
