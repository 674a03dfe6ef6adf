package com.fennora.sdk.download.queue;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fennora.sdk.utils.SenLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {

  private Set<DownloadRequest> activeRequests = new HashSet<DownloadRequest>();
  private PriorityBlockingQueue<DownloadRequest> requestQueue =
    new PriorityBlockingQueue<DownloadRequest>();
  private AtomicInteger sequence = new AtomicInteger();

  private DownloadDispatcher[] dispatchers;
  private ResponseDelivery delivery;


  /**
   * Creates the delivery and one worker slot per processor core.
   */
  public DownloadRequestQueue() {
    initWorkers(new Handler(Looper.getMainLooper()));
  }

  /**
   * Creates the delivery and the worker slots.
   * @param threadCount - the number of workers to create for executing requests.
   */
  public DownloadRequestQueue(int threadCount) {
    initWorkers(new Handler(Looper.getMainLooper()), threadCount);
  }


  /**
   * Starts the dispatchers in this queue
   */
  public void start() {
    stopDispatchers();
    for (int i = 0; i < dispatchers.length; i++) {
      DownloadDispatcher dispatcher = new DownloadDispatcher(requestQueue, delivery);
      dispatchers[i] = dispatcher;
      dispatcher.start();
    }
  }

  /**
   * Adds a download request to the dispatch queue.
   * @param request - the parameters holder to download a file
   * @return - the id assigned to the request
   */
  int addRequest(DownloadRequest request) {
    request.prepare();
    int sequenceNumber = nextSequence();

    request.setRequestQueue(this);

    synchronized (activeRequests) {
      activeRequests.add(request);
    }

    request.setDownloadId(sequenceNumber);

    requestQueue.add(request);

    return sequenceNumber;
  }

  /**
   * Returns the priority of the specified download request.
   * @param key - the key of the request
   * @return - download priority of the request, 64 if no active request matches
   */
  int getPriority(String key) {
    synchronized (activeRequests) {
      for (DownloadRequest request : activeRequests) {
        if (TextUtils.equals(request.getKey().toString(), key)) {
          return request.getPriorityValue();
        }
      }
    }
    return 64;
  }

  /**
   * Cancel all the active requests in the queue.
   */
  void cancelAllRequests() {
    synchronized (activeRequests) {
      for (DownloadRequest request : activeRequests) {
        SenLogger.d("DataBaseStorage", " cancel " + request.getName());
        request.cancel();
      }
      activeRequests.clear();
    }
  }

  /**
   * Cancels and removes all active requests whose priority is not HIGH.
   */
  void cancelAllNotHigh() {
    synchronized (activeRequests) {
      Iterator<DownloadRequest> iterator = activeRequests.iterator();
      while (iterator.hasNext()) {
        SenLogger.d("DownloadRequestQue", "cancelAllNotHigh step");
        DownloadRequest request = iterator.next();
        if (request.getPriority() != DownloadRequest.DownloadPriority.HIGH) {
          SenLogger.d("DownloadRequestQue", "cancelAllNotHigh step remove");
          request.cancel();
          iterator.remove();
        } else {
          SenLogger.d("DownloadRequestQue", "cancelAllNotHigh step jump");
        }
      }
      SenLogger.d("DownloadRequestQue", "cancelAllNotHigh OVER ======");
    }
  }

  /**
   * Cancels all requests and resume features are disabled if they are present in the queue.
   */
  void cancelAll() {
    validateResume(-1);
    cancelAllRequests();
  }

  private void validateResume(int downloadId) {
    synchronized (activeRequests) {
      for (DownloadRequest request : activeRequests) {
        if (downloadId == -1 && !request.isResumable()) {
          SenLogger.e(
            "ThinDownManager",
            String.format(
              Locale.getDefault(),
              "This request has not enabled resume feature hence request will be cancelled. Request Id: %d",
              request.getDownloadId()));

        } else if (request.getDownloadId() != downloadId) {
          continue;

        } else if (!request.isResumable()) {
          throw new IllegalStateException(
            "You cannot pause the san_icon_dialog_download, unless you have enabled Resume feature in DownloadRequest.");
        }
      }
    }
  }

  /**
   * Removes from activeRequests list.
   * @param request - DownloadRequest object to be removed.
   */
  void removeRequest(DownloadRequest request) {
    if (activeRequests != null) {
      synchronized (activeRequests) {
        activeRequests.remove(request);
      }
    }
  }


  private void initWorkers(Handler workerSchedulerHandler) {
    //num of workers = num of cores
    dispatchers = new DownloadDispatcher[Runtime.getRuntime().availableProcessors()];
    delivery = new ResponseDelivery(workerSchedulerHandler);
  }

  private void initWorkers(Handler handler, int threadCount) {
    dispatchers = new DownloadDispatcher[threadCount];
    delivery = new ResponseDelivery(handler);
  }

  void stopDispatchers() {
    for (int i = 0; i < dispatchers.length; i++) {
      if (dispatchers[i] != null) {
        dispatchers[i].quit();
      }
    }
  }

  private int nextSequence() {
    return sequence.incrementAndGet();
  }

  class ResponseDelivery {

    private final Executor poster;

    /**
     * Creates a new response delivery interface.
     * @param handler {@link Handler} to post responses on
     */
    public ResponseDelivery(final Handler handler) {

      poster = new Executor() {
        @Override
        public void execute(Runnable command) {
          handler.post(command);
        }
      };

    }

    public void postComplete(final DownloadRequest request) {
      poster.execute(new Runnable() {
        @Override
        public void run() {
          request.finish();
          if (request.getListener() != null) {
            request.getListener().onDownloadComplete(request);
          }
        }
      });
    }

    public void postError(final DownloadRequest request, final int errorCode, final String errorMessage) {
      poster.execute(new Runnable() {
        @Override
        public void run() {
          request.finish();
          if (request.getListener() != null) {
            request.getListener().onDownloadFailed(request, errorCode, errorMessage);
          }
        }
      });
    }

    /**
     * Post the progress to DownloadRequest.
     * @param request - A DownloadRequest to post progress.
     * @param totalBytes - The total bytes to be downloaded.
     * @param downloadedBytes - The downloaded bytes.
     * @param progress - The current download progress in percentage.
     */
    public void postProgress(
      final DownloadRequest request,
      final long totalBytes,
      final long downloadedBytes,
      final int progress) {

      poster.execute(new Runnable() {
        @Override
        public void run() {
          if (request.getListener() != null) {
            request.getListener().onProgress(request, totalBytes, downloadedBytes, progress);
          }
        }
      });
    }

  }


}
