package com.lidroid.xutils.exception;

/**
 * Replacement for xUtils' HttpException (xUtils is not served by any registry): a failed request,
 * with the HTTP status when the server answered one.
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
