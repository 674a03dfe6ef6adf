package com.fennora.sdk.utils;

import com.fennora.websdk.util.ZipExtractor;

import java.io.File;

/**
 * Unzips a downloaded creative archive.
 */
public class ZipUtils {
    private static final String TAG = "ZipUtils";

    /**
     * Extracts zipFile into destDir, or into the zip's own folder when destDir is null. Returns
     * false when the archive cannot be read or extracted.
     */
    public static boolean unzip(File zipFile, String destDir) {
        String dir = destDir != null ? destDir : zipFile.getParent();
        try {
            ZipExtractor.unzip(zipFile.getPath(), dir);
            return true;
        } catch (Exception e) {
            SenLogger.e(TAG, "unzip " + zipFile + " failed: " + e);
            return false;
        }
    }
}
