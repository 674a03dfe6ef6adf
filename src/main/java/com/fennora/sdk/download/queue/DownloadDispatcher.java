/*
 * Runs one download worker: the thread blocks on the queue shared with its sibling workers, takes
 * one request at a time and streams its source into the destination file. Results leave the thread
 * only through the delivery, as progress, completion or an error code. The request's cancelled
 * flag is set from other threads and is read before each attempt and after each read of the body.
 */
package com.fennora.sdk.download.queue;

import com.fennora.sdk.utils.SenLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;

/**
 * A worker thread of a {@link DownloadRequestQueue}: takes requests from the queue, downloads each
 * source to its destination file over HttpURLConnection and reports through the delivery.
 */
public class DownloadDispatcher extends Thread {

    private static final String TAG = "DownloadDispatcher";

    /**
     * Shared with the other workers of the same queue; take() removes a request, so each request
     * goes to only one worker.
     */
    private final BlockingQueue<DownloadRequest> queue;
    private final DownloadRequestQueue.ResponseDelivery delivery;
    /**
     * Written by quit() on another thread and read by the run loop, hence volatile.
     */
    private volatile boolean quit;

    public DownloadDispatcher(BlockingQueue<DownloadRequest> queue,
                              DownloadRequestQueue.ResponseDelivery delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    /**
     * Ends the worker once its current download is over; a waiting worker ends at once.
     */
    public void quit() {
        // The flag is set before the interrupt so that the take() woken by it finds quit already
        // true.
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            DownloadRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt sends the loop back to its check of quit; if quit is still false,
                // the worker waits again.
                continue;
            }
            execute(request);
        }
    }

    private void execute(DownloadRequest request) {
        int attempts = 0;
        while (true) {
            // Checked before each attempt, retries included, so a cancelled request is reported
            // once and never downloaded.
            if (request.isCancelled()) {
                fail(request, DownloadCallback.ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                return;
            }
            try {
                download(request);
                return;
            } catch (IOException e) {
                attempts++;
                SenLogger.e(TAG, "download " + request.getSource() + " failed (" + attempts + "): " + e);
                // With maxRetries 1, the first IOException makes attempts 1 and the loop tries
                // again; the second makes it 2 and the request fails with ERROR_HTTP_DATA.
                if (attempts > request.getConfig().getMaxRetries()) {
                    fail(request, DownloadCallback.ERROR_HTTP_DATA, e.toString());
                    return;
                }
            }
        }
    }

    private void download(DownloadRequest request) throws IOException {
        DownloadRequestConfig config = request.getConfig();
        // A new connection is opened for each attempt.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getSource().toString()).openConnection();
        try {
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            int code = connection.getResponseCode();
            // A status other than 200 is reported right away and is never retried or completed.
            if (code != HttpURLConnection.HTTP_OK) {
                fail(request, DownloadCallback.ERROR_HTTP_CODE, "HTTP " + code + " for " + request.getSource());
                return;
            }
            // This is -1 when the server sends no length, and then no progress is posted.
            long total = connection.getContentLengthLong();
            File destination = new File(request.getDestination().toString());
            File parent = destination.getParentFile();
            // If the directories cannot be made, opening the stream throws an IOException, which
            // counts as a failed attempt.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }

            InputStream in = connection.getInputStream();
            // Opening the stream truncates the file, so each attempt writes from the first byte.
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (request.isCancelled()) {
                        fail(request, DownloadCallback.ERROR_DOWNLOAD_CANCELLED, "Download cancelled");
                        return;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (total > 0) {
                        // A 20000 byte file read in blocks of 8192 gives 40, 81 and then 100; the
                        // long product keeps large files from overflowing, and only changed values
                        // are posted.
                        int progress = (int) (downloaded * 100 / total);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            request.setProgress(progress);
                            delivery.postProgress(request, total, downloaded, progress);
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Runs on every path, including a bad status and cancellation.
            connection.disconnect();
        }
        // The delivery takes it off the active set just before the callback runs, so the callback can
        // queue the same URL again, and until then the URL still reads as downloading.
        delivery.postComplete(request);
    }

    private void fail(DownloadRequest request, int errorCode, String message) {
        delivery.postError(request, errorCode, message);
    }
}
