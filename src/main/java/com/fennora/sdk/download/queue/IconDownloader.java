package com.fennora.sdk.download.queue;

/**
 * The download queue for small creatives: icons, end cards, play icon and coin pages, cutscene
 * videos, lead content and the H5 player page.
 * One per process; its workers start with the first request.
 */
public class IconDownloader extends DownloadRequestQueue {

    private static IconDownloader instance;

    private boolean started;

    private IconDownloader() {
    }

    public static synchronized IconDownloader getInstance() {
        if (instance == null) {
            instance = new IconDownloader();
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
