package com.neusoft.ssp.download.http;

import com.lidroid.xutils.http.RequestParams;

/** Answer of one app-store request, on the main thread: cmd is the request's path. */
public interface HttpGetJsonBackCall {
	void onSuccessMessage(String cmd, RequestParams params, String response);

	void onFailureMessage(String cmd, RequestParams params);
}
