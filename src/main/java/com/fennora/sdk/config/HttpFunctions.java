package com.fennora.sdk.config;

import com.fennora.sdk.sen.PayloadFormatter;
import com.fennora.sdk.sen.SenManager;
import com.fennora.sdk.utils.SenLogger;
import com.fennora.websdk.http.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The SDK's blocking HTTP calls to its servers, over HttpURLConnection. Each returns the response
 * body, or null on a failure or a status other than 200, and tells the callback (when one is
 * given) onSuccess with that body or onFailure with the reason.
 */
public class HttpFunctions {

    private static final String TAG = "HttpFunctions";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * GETs url and returns the body as it arrived (not decoded).
     */
    public static String getStringFromUrl(String url, SenManager.OfferCallback callback) {
        String response;
        try {
            response = send(url, null, null);
        } catch (Exception e) {
            return failed(url, e, callback);
        }
        return succeeded(response, callback);
    }

    /**
     * POSTs a body that {@link PayloadFormatter#encode} has already encoded and returns the
     * decoded response.
     */
    public static String postJsonDecrypted(String url, String encodedBody, SenManager.OfferCallback callback) {
        String response;
        try {
            response = PayloadFormatter.decode(send(url, "application/json; charset=UTF-8",
                    encodedBody.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return failed(url, e, callback);
        }
        return succeeded(response, callback);
    }

    /**
     * POSTs params as an URL-encoded form and returns the body as it arrived.
     */
    public static String postForm(String url, Map<String, String> params, SenManager.OfferCallback callback) {
        String response;
        try {
            response = send(url, "application/x-www-form-urlencoded; charset=UTF-8",
                    HttpUtil.buildQuery(params, true).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return failed(url, e, callback);
        }
        return succeeded(response, callback);
    }

    /**
     * POSTs the files as one multipart/form-data request, one part named "file" each, and returns
     * the body as it arrived.
     */
    public static String uploadFiles(String url, File[] files, SenManager.OfferCallback callback) {
        String response;
        try {
            String boundary = "----SenBoundary" + System.currentTimeMillis();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (File file : files) {
                body.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, body);
                } finally {
                    in.close();
                }
                body.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            response = send(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
        } catch (Exception e) {
            return failed(url, e, callback);
        }
        return succeeded(response, callback);
    }

    /**
     * GETs url for its status only.
     *
     * @return the HTTP status, or -1 when no answer came
     */
    public static int getResponseCodeFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = open(url);
            return connection.getResponseCode();
        } catch (Exception e) {
            SenLogger.e(TAG, "GET " + url + " failed: " + e);
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends a GET (body null) or a POST of body, and returns the body of a 200 answer.
     */
    private static String send(String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection connection = open(url);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                copy(in, response);
                return new String(response.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static String succeeded(String response, SenManager.OfferCallback callback) {
        if (callback != null) {
            callback.onSuccess(response);
        }
        return response;
    }

    private static String failed(String url, Exception e, SenManager.OfferCallback callback) {
        SenLogger.e(TAG, url + " failed: " + e);
        if (callback != null) {
            callback.onFailure(e.toString());
        }
        return null;
    }
}
