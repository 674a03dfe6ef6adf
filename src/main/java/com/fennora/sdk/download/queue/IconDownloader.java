package com.fennora.sdk.download.queue;

/**
 * The download queue for small creatives: icons, end cards, play icon and coin pages, cutscene
 * videos, lead content and the H5 player page.
 * One per process; its workers start with the first request.
 */
public class IconDownloader extends DownloaderQueue {

    private static IconDownloader instance;

    private IconDownloader() {
    }

    public static synchronized IconDownloader getInstance() {
        if (instance == null) {
            instance = new IconDownloader();
        }
        return instance;
    }
}
