/*
 * Holds static SDK state and gates WebView launches on whether an h5 bundle can be used. init
 * stores the context and caller listener, then starts an UpdateTask whose callback sets
 * initSuccess; on failure it still marks success when an index.html exists in the h5 directory,
 * before passing onFailure on. isReady rechecks that file on each call and overwrites the flag,
 * and startWebview launches WebviewActivity only while the flag is set.
 */
package com.fennora.websdk;

import android.content.Context;

import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.model.SdkInfo;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.activity.WebviewActivity;
import com.fennora.websdk.listener.DownloadListener;
import com.fennora.websdk.listener.InitListener;
import com.fennora.websdk.update.UpdateTask;
import com.fennora.websdk.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class WebSdkManager {

    /**
     * Static, so whatever context init receives stays referenced for the life of the process.
     */
    private static Context appContext;
    private static InitListener initCallback;
    private static boolean initSuccess;
    private static String sdkVersion;

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static void setInitSuccess(boolean initSuccess) {
        WebSdkManager.initSuccess = initSuccess;
    }


    /**
     * Each call replaces the stored context and listener, so only the latest listener receives the
     * UpdateTask result.
     */
    public static void init(Context context, SdkInfo sdkInfo, InitListener initListener) {
        appContext = context;
        initCallback = initListener;


        UpdateTask updateTask = new UpdateTask(context, sdkInfo, new InitListener() {
            @Override
            public void onSuccess() {
                initSuccess = true;
                SenLogger.d(SdkConstants.TAG, "IGE init Success");
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                // Cleared first, then set back to true when the local bundle's index.html exists,
                // so an earlier extracted bundle still allows launches.
                initSuccess = false;
                try {
                    if (appContext != null) {

                        // Fall back to a previously extracted local h5 bundle
                        String h5Dir = FileUtils.getDirPath(appContext, "h5");
                        File file = new File(h5Dir, "index.html");
                        if (file.exists()) {
                            setInitSuccess(true);
                        } else {
                            setInitSuccess(false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The caller is told of failure even when the local fallback above has set
                // initSuccess to true.
                if (initCallback != null) {
                    initCallback.onFailure();
                }
            }
        });
        updateTask.start();
    }


    /**
     * Before init, with no context stored, the file check is skipped and the last stored flag is
     * returned, false unless set otherwise.
     */
    public static boolean isReady() {
        if (appContext != null) {

            String h5Dir = FileUtils.getDirPath(appContext, "h5");
            File file = new File(h5Dir, "index.html");
            if (file.exists()) {
                setInitSuccess(true);
            } else {
                setInitSuccess(false);
            }

        }
        return initSuccess;
    }

    public static void startWebview(Context context, final String url, int time,
                                    Offer offer, int position, String host,
                                    String cks, final DownloadListener downloadListener
            , Map<String, Object> replace,
                                    ArrayList<CampaignOffer> campaignOffers) {

        // Reads the stored flag without rechecking the file, so it reflects the last init result,
        // isReady call or setInitSuccess call.
        if (!initSuccess) {
            SenLogger.d(SdkConstants.TAG, "IGE init Failed,return");
            return;
        }

        WebviewActivity.start(context, url, time,
                offer, position, host,
                cks, downloadListener, replace, campaignOffers);
    }

}
