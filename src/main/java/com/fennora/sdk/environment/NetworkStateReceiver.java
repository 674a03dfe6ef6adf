package com.fennora.sdk.environment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the connectivity broadcasts and tells its listener, on each change, whether a network
 * is now available.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /** Told on each connectivity change whether a network is available. */
    public interface NetworkListener {
        void onNetworkAvailabilityChanged(boolean isAvailable);
    }

    private final Context context;
    private final NetworkListener listener;

    public NetworkStateReceiver(Context context, NetworkListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        if (listener != null) {
            listener.onNetworkAvailabilityChanged(DeviceUtils.isNetworkAvailable(context));
        }
    }
}
