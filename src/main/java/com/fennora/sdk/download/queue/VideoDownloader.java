package com.fennora.sdk.download.queue;

/**
 * The download queue for the videos and zips of every offer type but play icon offers.
 * One per process; its workers start with the first request.
 */
public class VideoDownloader extends DownloadRequestQueue {

    private static VideoDownloader instance;

    private boolean started;

    private VideoDownloader() {
    }

    public static synchronized VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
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
     * Cancels every queued and running request so that requests queued next start at once; the
     * workers keep running.
     */
    public synchronized void pauseAll() {
        cancelAll();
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
