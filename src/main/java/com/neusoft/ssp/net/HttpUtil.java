package com.neusoft.ssp.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Sends GET requests on android-async-http; the handler hears the answer on the thread that made
 * the request when that thread has a Looper, otherwise on the client's worker thread.
 */
public class HttpUtil {
	private AsyncHttpClient client = new AsyncHttpClient();

	public HttpUtil() {
	}

	/**
	 * Goes through the given proxy with the given credentials.
	 */
	public HttpUtil(String proxyHost, int proxyPort, String user, String password) {
		client.setProxy(proxyHost, proxyPort, user, password);
	}

	public void request(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}
}
