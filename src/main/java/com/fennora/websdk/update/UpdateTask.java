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

/**
 * Downloads the h5 bundle, checks its MD5, extracts it and swaps it in. The listener hears
 * onSuccess or onFailure.
 */
public class UpdateTask extends Thread {
	SdkInfo _updateInfo;
	String downloadUrl = "";
	private InitListener _listener;
	private Context _context;
	private boolean _exists;
	private int oldVersionCode = 0;
	String oldVersionName = "0.0.0";

	public UpdateTask(Context context, SdkInfo updateInfo, InitListener listener) {
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUrl())) {
			downloadUrl = SdkDefaults.DEFAULT_URL;
		} else {
			downloadUrl = updateInfo.getUrl();
		}
		this._updateInfo = updateInfo;
		_context = context;
		_listener = listener;
		// The version code and name of the bundle installed last, read from these keys.
		oldVersionCode = SdkPreferences.getInt(_context, "android_debug", 0);
		oldVersionName = SdkPreferences.getString(_context, "android_debug_", "0.0.0");

		String assetsPath = FileUtils.getDirPath(_context, "h5");
		// Init counts as successful only if an extracted bundle is already on disk.
		_exists = new File(assetsPath, "index.html").exists();
		SenLogger.e("ige_sdk", "_exists: " + _exists);
		WebSdkManager.setInitSuccess(_exists);
	}

	@Override
	public void run() {

		try {

			// With no update info there is nothing to compare, so this always fails, even if a
			// cached bundle exists.
			if (_updateInfo == null) {
				if (_listener != null) {
					_listener.onFailure();
				}
				return;
			}

			int newVersionCode = _updateInfo.getVersionCode();
			String newVersionName = _updateInfo.getVersionName();
			String url = downloadUrl;
			String fileMd5 = _updateInfo.getMd5();

			SenLogger.d(SdkConstants.LOG_TAG, " versionCode=" + newVersionCode + " versionName=" + newVersionName + " url=" + url + " md5="+fileMd5);

			// Any differing version code triggers a download, including a lower one. A missing
			// index.html also forces one.
			if (newVersionCode == oldVersionCode && _exists) {
				SenLogger.d(SdkConstants.LOG_TAG, "version check find cache websdk for running!!!");
				if (_listener != null)
					_listener.onSuccess();
				return;
			}

			Context ctx = _context;
			if (ctx == null) {
				return;
			}

			long dl_start_time = System.currentTimeMillis();

			String assetsPath = FileUtils.getDirPath(ctx, "h5");
			String editingPath = FileUtils.getDirPath(ctx, "cache");

			// The download result is only logged. The MD5 check below decides whether the file is
			// used.
			boolean dl_rs = new FileDownloader().download(url, editingPath, "ige.zip");
			SenLogger.d(SdkConstants.LOG_TAG, "version check download file = " + dl_rs);

			final String filePath = editingPath + File.separator + "ige.zip";

            boolean md5Compare = Md5Checker.verify(filePath, fileMd5);
            // On an MD5 mismatch, the existing h5 folder is left untouched. The final index.html
            // check then decides the outcome.
            if (md5Compare) {
				String _pst = "";
				StringBuffer sb = new StringBuffer();
				// Joins the pst values with a trailing comma, e.g. "p1,p2,".
				for(Map.Entry<String, String> p : DeviceInfo.pstMap.entrySet()){
					SenLogger.d(SdkConstants.LOG_TAG, " pst  " + p.getValue());
					sb.append(p.getValue());
					sb.append(",");
				}
				_pst = sb.toString();
				long dl_time = System.currentTimeMillis() - dl_start_time;
				AdEventTracker.getInstance(ctx).trackCostTime("ige_dist_downSuccess", dl_time,  _pst);

				SenLogger.d(SdkConstants.LOG_TAG, "version check md5 check ok !");
				try {
					long uzip_star_time = System.currentTimeMillis();

					// 解压文件
					ZipExtractor.unzip(filePath, editingPath);
					SenLogger.d(SdkConstants.LOG_TAG, "version check unzip file check ok !");

					// 删除旧文件
					FileUtils.deleteFile(assetsPath);
					SenLogger.d(SdkConstants.LOG_TAG, "version check delete old websdk ok !");
					// 重命名
					new File(editingPath).renameTo(new File(assetsPath));
					SenLogger.d(SdkConstants.LOG_TAG, "version check rename assert ok !");
					if (_context != null) {
						long uzip_time = System.currentTimeMillis() - uzip_star_time;
						SenLogger.d(SdkConstants.LOG_TAG, "ige_dist costTime  " + uzip_time + " pst: " + _pst);
						AdEventTracker.getInstance(_context).trackCostTime("ige_dist_UnZip", uzip_time, _pst);
					}

					// 更新sp值
					SdkPreferences.putInt(_context, "android_debug", newVersionCode);
					SdkPreferences.putString(_context, "android_debug_", newVersionName);
				} catch (Exception e) {
					SenLogger.d(SdkConstants.LOG_TAG, "web sdk 解压异常，退出.");
					// 删除失败文件
					FileUtils.deleteFile(editingPath);
				} finally {
                    //删除下载的zip文件
                    try {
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

			if (_listener != null) {
				if (exists) {
					_listener.onSuccess();
				} else {
					_listener.onFailure();
				}
			}
		} catch (Exception e) {

			if (_listener != null) {
				_listener.onFailure();
			}
			e.printStackTrace();
		}
	}
}
