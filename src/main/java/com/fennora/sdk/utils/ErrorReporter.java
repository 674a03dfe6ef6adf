package com.fennora.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fennora.sdk.SdkParams;
import com.fennora.sdk.config.ApiUrls;
import com.fennora.sdk.config.HttpFunctions;
import com.fennora.sdk.events.DataBaseStorage;
import com.fennora.sdk.events.ErrorData;
import com.fennora.sdk.sen.AdStatStore;
import com.fennora.sdk.sen.PayloadFormatter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the stored connect errors of the ad pages (the interrupt report) on the calling thread and
 * deletes the ones sent once the server has answered. Nothing is sent while GDPR is open.
 */
public class ErrorReporter {
    private static final String TAG = "interrupt";

    public static void report(Context context, boolean isRetention, int adPosition, int errorType) {
        if (!AdStatStore.canReport(context)) {
            return;
        }
        try {
            ArrayList<ErrorData> errors = DataBaseStorage.getInstance(context).loadErrors();
            if (errors.isEmpty()) {
                return;
            }
            JSONArray list = new JSONArray();
            for (ErrorData error : errors) {
                list.put(error.toJsonObj());
            }
            JSONObject json = SdkParams.getInstance().toJson();
            json.put("gdpr", AdStatStore.getGdprStatus(context));
            json.put("is_retention", isRetention ? 1 : 0);
            json.put("ad_position", adPosition);
            json.put("error_type", errorType);
            json.put("errors", list);
            String params = json.toString();
            SenLogger.d(TAG, "interrupt params=" + params);
            String result = HttpFunctions.postJsonDecrypted(ApiUrls.getInterruptUrl(), PayloadFormatter.encode(params), null);
            SenLogger.d(TAG, "interrupt result=" + result);
            if (!TextUtils.isEmpty(result)) {
                DataBaseStorage.getInstance(context).clearErrors(errors.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
