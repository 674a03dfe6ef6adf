package com.fennora.sdk.download.queue;

/**
 * The download queue for the creatives of play icon (type 4) offers.
 * One per process; its workers start with the first request.
 */
public class H5Downloader extends DownloadRequestQueue {

    private static H5Downloader instance;

    private boolean started;

    private H5Downloader() {
    }

    public static synchronized H5Downloader getInstance() {
        if (instance == null) {
            instance = new H5Downloader();
        }
        return instance;
    }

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
