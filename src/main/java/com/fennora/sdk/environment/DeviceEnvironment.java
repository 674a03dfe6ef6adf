package com.fennora.sdk.environment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.fennora.sdk.sen.AdStatStore;

import java.util.UUID;

/**
 * The device's own id and its memory and storage sizes.
 */
public class DeviceEnvironment {
    private static final String KEY_DEVICE_UUID = "device_uuid";

    /** A random UUID made on the first call and kept in AdStatStore, so it stays the same. */
    public static synchronized String getUuid(Context context) {
        String uuid = AdStatStore.getString(context, KEY_DEVICE_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            AdStatStore.putString(context, KEY_DEVICE_UUID, uuid);
        }
        return uuid;
    }

    /** Total memory in bytes. */
    public static long getRam(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /** Total internal storage in bytes. */
    public static long getRom() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes();
    }
}
