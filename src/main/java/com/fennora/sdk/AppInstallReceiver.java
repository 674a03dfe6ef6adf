/*
 * Turns package added or removed broadcasts into an incremental install report posted to the
 * server. onReceive filters the intent and checks the reporting gate. It then calls goAsync and
 * hands the work to a thread. The thread builds the JSON from the saved base parameters, encodes
 * it and posts it, and finishes the pending result afterwards.
 */
package com.fennora.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.PayloadFormatter;
import com.fennora.sdk.utils.SenLogger;

import org.json.JSONObject;

/**
 * Hears apps being installed or removed and sends each change as an incremental install report.
 * Nothing is sent while GDPR is open.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    private static final String TAG = "AppInstallReceiver";

    /** The "action" value of the report. */
    private static final int ACTION_INSTALLED = 1;
    private static final int ACTION_REMOVED = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri data = intent.getData();
        // A broadcast without a package URI has no package to report.
        if (data == null) {
            return;
        }
        final int installAction;
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            installAction = ACTION_INSTALLED;
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            installAction = ACTION_REMOVED;
        } else {
            return;
        }
        // The data is a package URI, so its scheme-specific part is the package name.
        final String packageName = data.getSchemeSpecificPart();
        // An update may arrive as a removal followed by an add. When the broadcast carries this
        // extra as true, both reports go out with replacing set to 1.
        final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        final Context appContext = context.getApplicationContext();
        SenLogger.d(TAG, action + " " + packageName + " replacing=" + replacing);
        if (!AdStatStore.canReport(appContext)) {
            return;
        }

        // goAsync keeps the broadcast open after onReceive returns, so the thread's post is not
        // cut short.
        final PendingResult pendingResult = goAsync();
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject json = AdStatStore.getBaseParams(appContext);
                    json.put("gdpr", AdStatStore.getGdprStatus(appContext));
                    json.put("pkg_name", appContext.getPackageName());
                    json.put("app_pkg", packageName);
                    json.put("action", installAction);
                    json.put("replacing", replacing ? 1 : 0);
                    json.put("time", System.currentTimeMillis());
                    String params = json.toString();
                    SenLogger.d(TAG, "install params=" + params);
                    String result = HttpFunctions.postJsonDecrypted(ApiUrls.getIncrementalInstallUrl(), PayloadFormatter.encode(params), null);
                    SenLogger.d(TAG, "install result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finish call runs in finally so the broadcast is closed even when
                    // building or posting the report throws.
                    pendingResult.finish();
                }
            }
        }.start();
    }
}
