package com.fennora.websdk.util;

import android.content.Context;

import java.io.File;

/**
 * The SDK's folders under the app's files dir, and file removal.
 */
public class FileUtils {

    /** The path of the folder name under the app's files dir, made when missing. */
    public static String getDirPath(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Deletes the file, or the folder with everything in it. Returns true when nothing is left. */
    public static boolean deleteFile(String path) {
        return deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
