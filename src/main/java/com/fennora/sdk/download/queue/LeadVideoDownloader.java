package com.fennora.sdk.download.queue;

/**
 * The download queue for the lead (head) videos and recover videos of offers.
 * One per process; its workers start with the first request.
 */
public class LeadVideoDownloader extends DownloaderQueue {

    private static LeadVideoDownloader instance;

    private LeadVideoDownloader() {
    }

    public static synchronized LeadVideoDownloader getInstance() {
        if (instance == null) {
            instance = new LeadVideoDownloader();
        }
        return instance;
    }
}
