package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement for xUtils' RequestParams (xUtils is not served by any registry): the query-string
 * and form-body parameters of one request.
 */
public class RequestParams {
	private final Map<String, String> queryStringParams = new LinkedHashMap<String, String>();
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public Map<String, String> getQueryStringParams() {
		return queryStringParams;
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}
}
