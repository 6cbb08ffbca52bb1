/*
 * send runs request on a shared thread pool and posts the result to the main looper, where a
 * non-null body goes to onSuccessMessage and null to onFailureMessage. request builds the URL from
 * HttpUrl's base, cmd and the encoded query parameters, and switches to a form POST only when body
 * parameters exist. Any exception or a code other than 200 ends as null.
 */
package com.neusoft.ssp.download.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one request to the app store on a worker thread and hands the answer's body to the
 * callback on the main thread. Only a 200 answer counts as success.
 */
public class HttpGetJson {
	private static final String TAG = "HttpGetJson";
	private static final int TIMEOUT = 15000;
	/**
	 * One pool for all instances; a cached pool adds threads as requests overlap.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public void send(final String cmd, final RequestParams params, final HttpGetJsonBackCall callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = request(cmd, params);
				} catch (Exception e) {
					Log.e(TAG, cmd + " failed: " + e);
				}
				final String response = body;
				// Posting through a handler on the main looper runs the callback on the UI thread,
				// whichever pool thread finished.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (response != null) {
							callBack.onSuccessMessage(cmd, params, response);
						} else {
							callBack.onFailureMessage(cmd, params);
						}
					}
				});
			}
		});
	}

	private String request(String cmd, RequestParams params) throws Exception {
		String url = HttpUrl.getBaseUrl() + cmd;
		String query = encode(params.getQueryStringParams());
		// With no query parameters the URL gets no question mark.
		if (query.length() > 0) {
			url = url + "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Without body parameters the connection stays a GET.
			if (!params.getBodyParams().isEmpty()) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(encode(params.getBodyParams()).getBytes("UTF-8"));
				out.close();
			}
			// Any other code ends as onFailureMessage; its body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, cmd + " answered " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				data.write(buf, 0, len);
			}
			in.close();
			// Read as UTF-8 whatever charset the answer names.
			return data.toString("UTF-8");
		} finally {
			// Disconnects whether the request returns or throws.
			conn.disconnect();
		}
	}

	private static String encode(Map<String, String> values) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : values.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as empty: key a with no value gives a=. URLEncoder turns spaces
			// into +.
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}
}
