/*
 * Uploads a batch of crash files to a crash URL built from the package name, on a background task,
 * and deletes the batch once the upload reports success. The instance is both the uploader and the
 * callback handed to HttpFunctions.uploadFiles. cachedFiles is the state the two share:
 * uploadCrashFiles sets it and onSuccess deletes the files it holds. A new call while an upload is
 * pending replaces the batch that onSuccess will later delete.
 */
package com.fennora.sdk.sen;

import android.content.Context;

import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.task.TaskExecutor;
import com.fennora.sdk.utils.SenLogger;

import java.io.File;
import java.util.Arrays;

public class CrashUploadTask implements SenManager.OfferCallback {
    private final Context appContext;

    private File[] cachedFiles;

    public CrashUploadTask(Context context) {
        appContext = context;
    }

    protected void uploadCrashFiles(final File[] files) {
        if (files == null) {
            return;
        }
        try {
            // upload at most 10 files
            if (files.length > 10) {
                // Arrays.copyOf keeps the first ten entries in array order; the rest are neither
                // sent nor deleted by this call.
                cachedFiles = Arrays.copyOf(files, 10);
            } else {
                cachedFiles = files;
            }
            SenLogger.e("CrashUploadTask","-----CrashUpload-----url---------");
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        String response = null;
                        // Without a context no request is made, and the logged response is null.
                        if (appContext != null) {
                            response = HttpFunctions.uploadFiles(ApiUrls.getCrashUrl(appContext.getPackageName()), cachedFiles, CrashUploadTask.this);
                        }

                        SenLogger.e("CrashUploadTask"," uploadFile responsStrn=" + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String content) {
        try {
            // Once uploaded, each file in the batch is deleted, but only while an external cache
            // dir exists.
            if (cachedFiles != null && cachedFiles.length > 0) {
                for (File file : cachedFiles) {
                    if (appContext.getExternalCacheDir() != null) {
                        deleteRecursively(new File(file.getAbsolutePath()));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** A failed upload keeps the files for the next try (the next init). */
    @Override
    public void onFailure(String content) {
    }

    /**
     * Deletes children depth-first before the directory itself and stops at the first failure,
     * returning false. A missing file, a null listing or any exception also gives false, so a
     * partial run can leave some children already removed.
     */
    public static boolean deleteRecursively(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {

                    String[] children = file.list();
                    if (children == null) {
                        return false;
                    }
                    for (String child : children) {
                        if (!deleteRecursively(new File(file, child))) {
                            return false;
                        }
                    }
                }
                return file.delete();
            }
        } catch (Exception ignored) {}
        return false;
    }

}
