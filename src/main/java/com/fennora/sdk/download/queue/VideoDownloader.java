package com.fennora.sdk.download.queue;

/**
 * The download queue for the videos and zips of every offer type but play icon offers.
 * One per process; its workers start with the first request.
 */
public class VideoDownloader extends DownloaderQueue {

    private static VideoDownloader instance;

    private VideoDownloader() {
    }

    public static synchronized VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }
        return instance;
    }

    /**
     * Cancels every queued and running request so that requests queued next start at once; the
     * workers keep running.
     */
    public synchronized void pauseAll() {
        cancelAll();
    }
}
