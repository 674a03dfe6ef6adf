package com.fennora.sdk.download.queue;

/**
 * The download queue for the creatives of play icon (type 4) offers.
 * One per process; its workers start with the first request.
 */
public class H5Downloader extends DownloaderQueue {

    private static H5Downloader instance;

    private H5Downloader() {
    }

    public static synchronized H5Downloader getInstance() {
        if (instance == null) {
            instance = new H5Downloader();
        }
        return instance;
    }
}
