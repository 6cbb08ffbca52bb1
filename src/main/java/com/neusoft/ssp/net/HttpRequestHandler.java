package com.neusoft.ssp.net;

import org.apache.http.Header;

/**
 * Result of one request made through WeatherAPI: the status, headers and body of the answer, or the
 * failure with whatever status and body came back.
 */
public interface HttpRequestHandler {
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
