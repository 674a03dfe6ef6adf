/*
 * Saves stack traces of reported throwables as text files in an at_crash folder inside the app's
 * external cache, then hands every file found there to CrashUploadTask. getInstance must run first
 * with a non-null Context: it fixes the context and reads aid and gaid once from SdkParams.
 * reportThrowable writes one file per accepted throwable. Each file starts with a pipe-separated
 * key=value header line, and saving then calls uploadCachedCrashes to send the whole folder.
 */
package com.fennora.sdk.sen;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.utils.SenLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler {

    private static volatile CrashHandler instance;
    private Context context;
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private static String aid;
    private static String gaid;

    private CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking on the class, with the volatile field, lets only the first caller
     * build the instance. Later calls return it and ignore their context argument, so a first call
     * with null disables saving and uploading for good.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler(context);
                    defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                    // aid and gaid are read only here. If the first context was null they stay
                    // null, and the header shows them as the text null.
                    if (context != null) {
                        aid = SdkParams.getInstance().get("aid");
                        gaid = SdkParams.getInstance().get("gaid");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存目录中的CrashFiles 并进行上报
     */
    public void uploadCachedCrashes() {

        if (context == null) {
            return;
        }
        // A failure while reading storage state is swallowed, and the method carries on as if
        // storage were mounted.
        try {
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (!isSDPresent) {
                SenLogger.d("crash", " init ------ no external stouage ");
                return;
            }
        } catch (Exception e) {
        }

        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null) {
            return;
        }

        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return;
            }
        }
        String dirPath = appCacheDir.getAbsolutePath() + File.separator + "at_crash";
        File dir = new File(dirPath);
        // Unlike saveCrashFile, this method does not create a missing at_crash folder, because
        // there is nothing to upload.
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            // Every entry of the folder, whatever its name, is passed in one batch.
            new CrashUploadTask(context).uploadCrashFiles(files);
        }
    }

    /**
     * 上报异常，此方法用于捕获异常，并交付给崩溃日志库处理
     *
     * @param throwable 检查到的异常
     */
    public void reportThrowable(Throwable throwable) {
        // Crash type 1 is written into the header as crash_type=1.
        saveCrashFile(throwable, 1);
    }

    private void saveCrashFile(Throwable throwable,int crashType) {
        if (throwable == null) {
            return;
        }
        if (context == null) { // 表示还未进行初始化，加大可用性，校验
            return;
        }

        if (TextUtils.isEmpty(throwable.toString())) {
            return;
        }

        File appCacheDir = context.getExternalCacheDir();
        if (appCacheDir == null) {
            return;
        }

        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return;
            }
        }

        String dirPath = appCacheDir.getAbsolutePath() + File.separator + "at_crash";
        Log.d("sdkCrash", "dirPath: " + dirPath);

        File dir = new File(dirPath);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // After the full trace, each cause along the chain is printed again in turn into the same
        // buffer.
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String crashes = stringWriter.toString();

        // Traces that do not contain "com.fennora." are only logged and never saved, so only crashes
        // from this SDK's own code are kept.
        SenLogger.e("crash", "-----crashes----------" + crashes);

        // 保存
        if (TextUtils.isEmpty(crashes) || !crashes.contains("com.fennora.")) {
            SenLogger.e("crash", "saveExceptions " + crashes);
            return;
        }

        // 保存在本地
        File file = new File(dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".txt");
        // The file is named by the current millisecond. If a second throwable arrives in the same
        // millisecond, createNewFile returns false and that throwable is dropped.
        boolean created = false;
        try {
            created = file.createNewFile();
        } catch (IOException e) {
            SenLogger.e("crash", "<uncaughtException>-<saveExceptions>: \n" + e);
        }
        if (!created) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        String pkg = context.getPackageName();
        // Stays empty if the package lookup fails, giving version= with no value.
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            SenLogger.e("crash", "<uncaughtException>-<saveExceptions>: \n" + e);
        }
        String model = Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;

        builder.append("aid=").append(aid)
                .append("|")
                .append("gaid=").append(gaid)
                .append("|")
                .append("pkg=").append(pkg)
                .append("|")
                .append("version=").append(appVersionName)
                .append("|")
                .append("model=").append(model)
                .append("|")
                .append("os_version=").append(osVersion)
                .append("|")
                .append("sdk_version=").append("1.1.7.3")
                .append("|")
                .append("time=").append(System.currentTimeMillis())
                .append("|")
                .append("crash_type=").append(crashType)
                .append("\n")
        ;
        builder.append(crashes);

        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            writer.write(builder.toString());
            // The flush puts the text on disk before uploadCachedCrashes lists the folder, so the
            // new file is sent along with any older ones.
            writer.flush();

            uploadCachedCrashes();
        } catch (Exception e) {
            SenLogger.e("crash", "<uncaughtException>-<saveExceptions>: \n" + e);
        } finally {
            // The writer is closed whether or not writing or uploading failed.
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
