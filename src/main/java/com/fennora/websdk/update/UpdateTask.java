/*
 * Runs on its own thread to bring the local H5 bundle up to the version described by an SdkInfo
 * and reports the result to an InitListener. The constructor reads the stored version code and
 * name and checks whether h5/index.html exists, passing that to WebSdkManager.setInitSuccess.
 * run() skips the work when the stored code matches and the bundle exists. Otherwise it downloads
 * ige.zip into the cache directory, checks its MD5, unzips it there, swaps the cache directory in
 * as h5 and stores the new version. Except on the early exits, the final callback depends only on
 * whether h5/index.html exists afterwards.
 */
package com.fennora.websdk.update;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.utils.AdEventTracker;
import com.fennora.sdk.utils.DeviceInfo;
import com.fennora.sdk.utils.Md5Checker;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkConstants;
import com.fennora.websdk.SdkDefaults;
import com.fennora.websdk.SdkPreferences;
import com.fennora.websdk.WebSdkManager;
import com.fennora.websdk.download.FileDownloader;
import com.fennora.websdk.listener.InitListener;
import com.fennora.websdk.util.FileUtils;
import com.fennora.websdk.util.ZipExtractor;

import java.io.File;
import java.util.Map;

public class UpdateTask extends Thread {
	SdkInfo updateInfo;
	String downloadUrl = "";
	private InitListener listener;
	private Context context;
	private boolean bundleExists;
	private int oldVersionCode = 0;
	String oldVersionName = "0.0.0";

	public UpdateTask(Context context, SdkInfo updateInfo, InitListener listener) {
		// When updateInfo is null or has no URL, SdkDefaults.DEFAULT_URL is used.
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUrl())) {
			downloadUrl = SdkDefaults.DEFAULT_URL;
		} else {
			downloadUrl = updateInfo.getUrl();
		}
		this.updateInfo = updateInfo;
		this.context = context;
		this.listener = listener;
		// These keys are the same ones written after a successful install. The defaults 0 and
		// "0.0.0" mean no bundle has been recorded yet.
		oldVersionCode = SdkPreferences.getInt(context, "android_debug", 0);
		oldVersionName = SdkPreferences.getString(context, "android_debug_", "0.0.0");

		String assetsPath = FileUtils.getDirPath(context, "h5");
		bundleExists = new File(assetsPath, "index.html").exists();
		SenLogger.e("ige_sdk", "_exists: " + bundleExists);
		// Bundle presence is published at construction time, before run() starts.
		WebSdkManager.setInitSuccess(bundleExists);
	}

	@Override
	public void run() {

		try {

			// A null updateInfo reports failure at once, whatever bundle is already on disk.
			if (updateInfo == null) {
				if (listener != null) {
					listener.onFailure();
				}
				return;
			}

			int newVersionCode = updateInfo.getVersionCode();
			String newVersionName = updateInfo.getVersionName();
			String url = downloadUrl;
			String fileMd5 = updateInfo.getMd5();

			SenLogger.d(SdkConstants.LOG_TAG, " versionCode=" + newVersionCode + " versionName=" + newVersionName + " url=" + url + " md5="+fileMd5);

			// Only the version code is compared, not the name. Example: stored code 3, new code 3
			// and an existing index.html give onSuccess with no download.
			if (newVersionCode == oldVersionCode && bundleExists) {
				SenLogger.d(SdkConstants.LOG_TAG, "version check find cache websdk for running!!!");
				if (listener != null)
					listener.onSuccess();
				return;
			}

			Context ctx = context;
			// A null context ends the task without calling the listener.
			if (ctx == null) {
				return;
			}

			long downloadStartTime = System.currentTimeMillis();

			String assetsPath = FileUtils.getDirPath(ctx, "h5");
			String editingPath = FileUtils.getDirPath(ctx, "cache");

			// The download result is only logged; whether to install depends on the MD5 check of
			// the file path below.
			boolean downloaded = new FileDownloader().download(url, editingPath, "ige.zip");
			SenLogger.d(SdkConstants.LOG_TAG, "version check download file = " + downloaded);

			final String filePath = editingPath + File.separator + "ige.zip";

            boolean md5Matches = Md5Checker.verify(filePath, fileMd5);
            if (md5Matches) {
				String pst = "";
				StringBuffer sb = new StringBuffer();
				// pst is the pstMap values each followed by a comma, e.g. "x,y,". It is attached
				// to both timing events.
				for(Map.Entry<String, String> entry : DeviceInfo.pstMap.entrySet()){
					SenLogger.d(SdkConstants.LOG_TAG, " pst  " + entry.getValue());
					sb.append(entry.getValue());
					sb.append(",");
				}
				pst = sb.toString();
				long downloadTime = System.currentTimeMillis() - downloadStartTime;
				AdEventTracker.getInstance(ctx).trackCostTime("ige_dist_downSuccess", downloadTime,  pst);

				SenLogger.d(SdkConstants.LOG_TAG, "version check md5 check ok !");
				try {
					long unzipStartTime = System.currentTimeMillis();

					// 解压文件
					ZipExtractor.unzip(filePath, editingPath);
					SenLogger.d(SdkConstants.LOG_TAG, "version check unzip file check ok !");

					// 删除旧文件
					FileUtils.deleteFile(assetsPath);
					SenLogger.d(SdkConstants.LOG_TAG, "version check delete old websdk ok !");
					// 重命名
					new File(editingPath).renameTo(new File(assetsPath));
					SenLogger.d(SdkConstants.LOG_TAG, "version check rename assert ok !");
					if (context != null) {
						long unzipTime = System.currentTimeMillis() - unzipStartTime;
						SenLogger.d(SdkConstants.LOG_TAG, "ige_dist costTime  " + unzipTime + " pst: " + pst);
						AdEventTracker.getInstance(context).trackCostTime("ige_dist_UnZip", unzipTime, pst);
					}

					// 更新sp值
					SdkPreferences.putInt(context, "android_debug", newVersionCode);
					SdkPreferences.putString(context, "android_debug_", newVersionName);
				} catch (Exception e) {
					// The cache directory with any partial extraction is deleted. The stored
					// version stays unchanged, so the next run downloads again.
					SenLogger.d(SdkConstants.LOG_TAG, "web sdk 解压异常，退出.");
					// 删除失败文件
					FileUtils.deleteFile(editingPath);
				} finally {
                    //删除下载的zip文件
                    try {
                        // This runs whether or not installation succeeded.
                        File zipFile = new File(filePath);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

			}

			// 额外检查 index.html
			boolean exists = new File(assetsPath, "index.html").exists();
			SenLogger.d(SdkConstants.LOG_TAG, "version check index.html file " + exists);

			// A failed update still reports success if the old index.html is still in place.
			if (listener != null) {
				if (exists) {
					listener.onSuccess();
				} else {
					listener.onFailure();
				}
			}
		} catch (Exception e) {

			// Any exception in run() is reported as a failure.
			if (listener != null) {
				listener.onFailure();
			}
			e.printStackTrace();
		}
	}
}
