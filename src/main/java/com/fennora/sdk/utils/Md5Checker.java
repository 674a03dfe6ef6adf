package com.fennora.sdk.utils;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Checks a downloaded file against the MD5 the server gave for it.
 */
public class Md5Checker {
    private static final String TAG = "Md5Checker";

    /**
     * True when the file exists and its MD5, as hex, equals expectedMd5 (case ignored). An empty
     * expected MD5 or a file that cannot be read gives false.
     */
    public static boolean verify(String filePath, String expectedMd5) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(expectedMd5)) {
            return false;
        }
        return expectedMd5.equalsIgnoreCase(md5Of(filePath));
    }

    private static String md5Of(String filePath) {
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            SenLogger.e(TAG, "md5 of " + filePath + " failed: " + e);
            return null;
        }
    }
}
