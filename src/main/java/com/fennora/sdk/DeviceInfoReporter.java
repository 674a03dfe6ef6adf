package com.fennora.sdk;

import android.content.Context;
import android.os.Build;

import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.environment.DeviceEnvironment;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.PayloadFormatter;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.util.SystemInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the device report (device, system and advertising id values) to the data server once, on
 * its own thread, as soon as it is built. Nothing is sent while GDPR is open.
 */
public class DeviceInfoReporter {

    private static final String TAG = "DeviceInfoReporter";

    private final Context context;
    private final String gaid;
    private final String gaidEnable;

    public DeviceInfoReporter(Context context, String gaid, String gaidEnable) {
        this.context = context.getApplicationContext();
        this.gaid = gaid;
        this.gaidEnable = gaidEnable;
        report();
    }

    private void report() {
        if (!AdStatStore.canReport(context)) {
            SenLogger.d(TAG, "GDPR is open, device info not sent");
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    String params = buildParams().toString();
                    SenLogger.d(TAG, "device info params=" + params);
                    String result = HttpFunctions.postJsonDecrypted(ApiUrls.getDeviceUrl(), PayloadFormatter.encode(params), null);
                    SenLogger.d(TAG, "device info result=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The request parameters saved at the last init (the app key is not validated yet when this
     * runs), with this start's advertising id and the device values.
     */
    private JSONObject buildParams() throws Exception {
        JSONObject json = AdStatStore.getBaseParams(context);
        json.put("gaid", gaid);
        json.put("gaidEnable", gaidEnable);
        json.put("gdpr", AdStatStore.getGdprStatus(context));
        json.put("pkg_name", context.getPackageName());
        json.put("app_version", SystemInfo.getAppVersion(context, context.getPackageName()));
        json.put("osv", SystemInfo.getOsVersion(context));
        json.put("country", SystemInfo.getCountry());
        json.put("language", SystemInfo.getLanguage());
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("chipset", new JSONArray(Build.SUPPORTED_ABIS));
        json.put("ram", DeviceEnvironment.getRam(context));
        json.put("rom", DeviceEnvironment.getRom());
        json.put("platform", "Android");
        return json;
    }
}
