/*
 * The two constants are fault codes passed to exception; NettyClient passes -1 for any other
 * failure.
 */
package com.neusoft.ssp.assistant.netty;

/**
 * 整个生命周期
 */
public interface NettyLife {
	public static final int EXCEPTION_REFUSED = 0;// 服务器未开启
	public static final int EXCEPTION_TIME_OUT = 1;// 超时

	public void registered();

	public void unRegistered();

	public void active();

	public void exception(int code);

	public void inactive();

	public void runFinish();
}
