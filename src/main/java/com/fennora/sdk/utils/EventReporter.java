package com.fennora.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.PayloadFormatter;
import com.fennora.sdk.task.BackgroundRunner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the list of the apps installed on the device (the whole install report) in the
 * background; later changes go out one by one from AppInstallReceiver. Nothing is sent while GDPR
 * is open.
 */
public class EventReporter {
    private static final String TAG = "EventReporter";

    public static void report(final Context context) {
        if (context == null || !AdStatStore.canReport(context)) {
            return;
        }
        BackgroundRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray apps = new JSONArray();
                    for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                        JSONObject app = new JSONObject();
                        app.put("app_pkg", info.packageName);
                        app.put("first_install_time", info.firstInstallTime);
                        app.put("last_update_time", info.lastUpdateTime);
                        apps.put(app);
                    }
                    JSONObject json = SdkParams.getInstance().toJson();
                    json.put("gdpr", AdStatStore.getGdprStatus(context));
                    json.put("pkg_name", context.getPackageName());
                    json.put("app_list", apps);
                    String params = json.toString();
                    SenLogger.d(TAG, "install list params=" + params);
                    String result = HttpFunctions.postJsonDecrypted(ApiUrls.getWholeInstallUrl(), PayloadFormatter.encode(params), null);
                    SenLogger.d(TAG, "install list result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
