package com.lidroid.xutils.http;

/**
 * Replacement for xUtils' ResponseInfo (xUtils is not served by any registry): the result of a
 * finished request (for a download, the file).
 */
public class ResponseInfo<T> {
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
