package com.fennora.sdk.download.queue;

/**
 * The connection settings a {@link DownloadRequest} is downloaded with: timeouts and how many
 * times a failed connection is tried again.
 */
public class DownloadRequestConfig {

    private final int connectTimeout = 15000;
    private final int readTimeout = 30000;
    private final int maxRetries = 1;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getMaxRetries() {
        return maxRetries;
    }
}
