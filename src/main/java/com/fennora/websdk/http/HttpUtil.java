/*
 * Builds and opens HTTP or HTTPS connections and sends the request before returning them.
 * openConnection adds GET params to the URL as a query string, or writes POST params or a JSON
 * body to the stream. It then calls getResponseCode, so the caller gets a connection whose
 * response is already available. buildQuery makes the key=value&... string used both for the query
 * and for the form body. For https URLs, initSslContext replaces the process-wide default SSL
 * socket factory first. Any Throwable leaves openConnection unwrapped through rethrow.
 */
package com.fennora.websdk.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fennora.sdk.sen.PayloadFormatter;
import com.fennora.websdk.SdkConstants;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class HttpUtil {

	private static final String logTag = SdkConstants.LOG_TAG;

	/**
	 * 指定URL和请求方式打开一个连接
	 * */
	public static HttpURLConnection openConnection(String url, String method, Map<String, String> params,
			JSONObject jsonData) {
		try {
			HttpURLConnection connection;
			OutputStream out;
			BufferedWriter writer;
			// A null or empty method means GET.
			if (TextUtils.isEmpty(method)) {
				method = "GET";
			}
			// Only GET puts params in the URL; for POST the same params go into the body below.
			if ("GET".equals(method)) {
				if (params != null && params.size() > 0) {
					String queryStr = buildQuery(params, true);
					if (!TextUtils.isEmpty(queryStr)) {
						url += "?" + queryStr;
					}
				}
			}

			URL urlObj = new URL(url);
			if (url.startsWith("https")) {
				try {
					// initSslContext already catches its own exceptions, so this catch only logs
					// if that changes.
					initSslContext();
				} catch (Exception e) {
					e.printStackTrace();
				}
				connection = (HttpsURLConnection) urlObj.openConnection();
			} else {
				connection = (HttpURLConnection) urlObj.openConnection();
			}
			connection.setDoInput(true);
			connection.setRequestMethod(method);
			// The connect timeout is 5 s and the read timeout is 30 s; a timeout surfaces from
			// getResponseCode or the stream calls below.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(30000);

			if (jsonData != null) {
				connection.setRequestProperty("Content-Type", "application/json");
			}

			// Below API 15 the request asks the server to close the connection after the response
			// instead of keeping it alive.
			if (Build.VERSION.SDK_INT < 15) {
				connection.setRequestProperty("Connection", "Close");
			}

			// Form params take precedence: jsonData is only sent when params is null or empty.
			if ("POST".equals(method)) {
				if (params != null && params.size() > 0) {
					try {
						connection.setDoOutput(true);
						connection.setUseCaches(false);

						out = connection.getOutputStream();
						writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
						writer.write(buildQuery(params, true));
						writer.flush();
						writer.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (jsonData != null) {
					try {
						connection.setDoOutput(true);
						connection.setUseCaches(false);

						out = connection.getOutputStream();
						writer = new BufferedWriter(new OutputStreamWriter(out, "UTF-8"));
						String json = jsonData == null ? "" : jsonData.toString();
						// The wire body is the result of PayloadFormatter.encode, not the raw
						// jsonData.toString(), even though Content-Type says application/json.
						json = PayloadFormatter.encode(json);
						writer.write(json);
						writer.flush();
						writer.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
			}
			// getResponseCode sends the request if it has not gone yet and blocks until the status
			// line is read.
			int responseCode = connection.getResponseCode();
			Log.d(logTag, "http response_code = " + responseCode + " --> url: " + url);
			return connection;
		} catch (Throwable e) {
			// rethrow never returns normally; throwing its return value only satisfies the
			// compiler's flow analysis.
			throw rethrow(e);
		}
	}

	/**
	 * Entries with an empty or null key or value are skipped, and "&" goes only between written
	 * entries. Order follows the map's keySet. Example with encoding: {a=1, b="", c="x y"} gives
	 * "a=1&c=x+y". A null or empty map gives "".
	 */
	public static String buildQuery(Map<String, String> params, boolean urlEncode) {
		StringBuilder query = new StringBuilder();
		if (params != null && params.size() > 0) {
			boolean first = true;
			for (String key : params.keySet()) {
				try {
					String value = params.get(key);
					if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
						continue;
					}
					if (first) {
						first = false;
					} else {
						query.append("&");
					}
					if (urlEncode) {
						query.append(URLEncoder.encode(key, "UTF-8")).append("=")
								.append(URLEncoder.encode(value, "UTF-8"));
					} else {
						query.append(key + "=" + value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return query.toString();
	}

	/**
	 * Null key and trust managers make init use the platform defaults. The new factory becomes the
	 * default for every HttpsURLConnection created afterwards in the process, not just the next
	 * one.
	 */
	public static void initSslContext() {
		try {
			// platform default trust managers and hostname verification
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 *
	 * @param e
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		// The type parameter is inferred as RuntimeException at call sites, so checked exceptions
		// such as IOException propagate without a throws clause.
		throw (T) e;
	}
}
