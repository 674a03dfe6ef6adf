package com.fennora.sdk.download.queue;

import android.net.Uri;

/**
 * One file to download: the source URI, the local destination (a file path parsed as a Uri), a
 * priority, an extra object for the callback and the callback. Built with chained setters and
 * handed to one of the downloader queues.
 */
public class DownloadRequest implements Comparable<DownloadRequest> {

    /** Higher priorities are taken from the queue first. */
    public enum DownloadPriority {
        NORMAL,
        HIGH
    }

    private final Uri source;
    private Uri destination;
    private DownloadPriority priority = DownloadPriority.NORMAL;
    private DownloadRequestConfig config = new DownloadRequestConfig();
    private DownloadCallback callback;
    private Object extra;

    private int downloadId;
    private DownloadRequestQueue requestQueue;
    private volatile boolean cancelled;
    private volatile int progress;

    public DownloadRequest(Uri source) {
        this.source = source;
    }

    public DownloadRequest setConfig(DownloadRequestConfig config) {
        this.config = config;
        return this;
    }

    public DownloadRequestConfig getConfig() {
        return config;
    }

    public DownloadRequest setExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public Object getExtra() {
        return extra;
    }

    public DownloadRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public Uri getDestination() {
        return destination;
    }

    public DownloadRequest setPriority(DownloadPriority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    /** The rank of the priority (higher is taken first); never 64, the queues' "not queued". */
    public int getPriorityValue() {
        return priority.ordinal();
    }

    public DownloadRequest setCallback(DownloadCallback callback) {
        this.callback = callback;
        return this;
    }

    public DownloadCallback getListener() {
        return callback;
    }

    /**
     * Whether a paused request can go on where it stopped. The dispatcher always downloads a
     * request from its first byte, so none can.
     */
    public boolean isResumable() {
        return false;
    }

    public Uri getSource() {
        return source;
    }

    /** The key the queues find a request by: its source. */
    public Uri getKey() {
        return source;
    }

    public String getName() {
        return source.getLastPathSegment();
    }

    public int getDownloadId() {
        return downloadId;
    }

    void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    /** The last progress reported, in percent. */
    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }

    void setRequestQueue(DownloadRequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /** Clears what an earlier run of this request left, before it is queued again. */
    void prepare() {
        cancelled = false;
        progress = 0;
    }

    /** Stops the request: a worker that takes or is running it reports it cancelled. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Takes the request off its queue's active set, once it has ended. */
    void finish() {
        if (requestQueue != null) {
            requestQueue.removeRequest(this);
        }
    }

    @Override
    public int compareTo(DownloadRequest other) {
        int mine = getPriorityValue();
        int theirs = other.getPriorityValue();
        // Same priority: the request queued first goes first.
        return mine == theirs ? downloadId - other.downloadId : theirs - mine;
    }
}
