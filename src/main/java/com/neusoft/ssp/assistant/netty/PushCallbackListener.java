/*
 * Receives pushed messages, each delivered as a NettyCode carrying a code and JSON text.
 */
package com.neusoft.ssp.assistant.netty;

public interface PushCallbackListener {
	public void onPush(NettyCode nettyCode);
}
