package com.fennora.sdk.utils;

import android.content.Context;
import android.os.Build;

import com.fennora.sdk.environment.DeviceUtils;
import com.fennora.sdk.sen.videob.context.AppContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Device facts for the timing reports, read without a context argument: the device description
 * added to cost-time events (pst) and the current network state.
 */
public class DeviceInfo {
    /** Field name under which the joined pstMap values are sent. */
    public static final String pstKey = "pst";

    /** Brand, model and OS version of the device, in this order. */
    public static final Map<String, String> pstMap = new LinkedHashMap<>();

    static {
        pstMap.put("brand", Build.BRAND);
        pstMap.put("model", Build.MODEL);
        pstMap.put("osv", Build.VERSION.RELEASE);
    }

    /** True when the device has a connected network; false before the SDK has a context. */
    public static boolean isConnected() {
        Context context = AppContextHolder.getContext();
        return context != null && DeviceUtils.isNetworkAvailable(context);
    }

    /** The network kind as DeviceUtils.getNetworkType gives it; "" before the SDK has a context. */
    public static String getNetworkType() {
        Context context = AppContextHolder.getContext();
        return context == null ? "" : DeviceUtils.getNetworkType(context);
    }
}
