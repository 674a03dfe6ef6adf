package com.fennora.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fennora.sdk.config.AdConfig;
import com.fennora.sdk.model.AdSettings;
import com.fennora.sdk.sen.SenManager;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Measures, in the background, how well the device reaches the addresses the config lists
 * (ping_address): every ping_interval seconds each address is tried ping_count times with
 * ping_timeout milliseconds each, and its average time and losses are tracked as a "ping" event.
 */
public class PingHelper {
    private static final String TAG = "PingUtil";

    private final Context context;

    public PingHelper(Context context) {
        this.context = context;
    }

    /** Starts the measuring thread; without config settings nothing is measured. */
    public void start() {
        Thread thread = new Thread("sen-ping") {
            @Override
            public void run() {
                AdConfig config = SenManager.getInstance().getOfferConfig();
                if (config == null || config.getSettings() == null) {
                    SenLogger.d(TAG, "no config, ping not started");
                    return;
                }
                AdSettings settings = config.getSettings();
                ArrayList<String> addresses = settings.getPingAddresses();
                if (addresses == null || addresses.isEmpty()) {
                    SenLogger.d(TAG, "no ping address");
                    return;
                }
                while (true) {
                    for (String address : addresses) {
                        ping(address, settings.getPingCount(), settings.getPingTimeout());
                    }
                    try {
                        Thread.sleep(settings.getPingInterval() * 1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    private void ping(String address, int count, int timeout) {
        String host = address.contains("://") ? Uri.parse(address).getHost() : address.split(":")[0];
        if (TextUtils.isEmpty(host)) {
            return;
        }
        long totalTime = 0;
        int received = 0;
        for (int i = 0; i < count; i++) {
            long begin = System.currentTimeMillis();
            try {
                if (InetAddress.getByName(host).isReachable(timeout)) {
                    totalTime += System.currentTimeMillis() - begin;
                    received++;
                }
            } catch (Exception e) {
                SenLogger.d(TAG, "ping " + host + " failed: " + e);
            }
        }
        long average = received > 0 ? totalTime / received : -1;
        SenLogger.d(TAG, "ping " + host + " avg=" + average + " lost=" + (count - received) + "/" + count);
        AdEventTracker.getInstance(context).trackCostTime("ping", average, host + "," + (count - received) + "/" + count);
    }
}
