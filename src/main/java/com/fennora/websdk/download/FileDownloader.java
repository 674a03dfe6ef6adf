package com.fennora.websdk.download;

import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.SdkConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL to a file, on the calling thread.
 */
public class FileDownloader {

    /**
     * Saves the body of url as dir/name, creating dir if needed. A failed download leaves no file.
     *
     * @return true when the server answered 200 and the whole body was written
     */
    public boolean download(String url, String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File target = new File(folder, name);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                SenLogger.e(SdkConstants.LOG_TAG, "download " + url + " answered " + code);
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            SenLogger.e(SdkConstants.LOG_TAG, "download " + url + " failed: " + e);
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
