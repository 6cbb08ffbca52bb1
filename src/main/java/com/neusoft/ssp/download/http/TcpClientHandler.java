/*
 * Decodes each incoming message into a NettyBean and reports it to the listener that
 * TcpClient.sendMsg registered under the same id. Codes 300 to 305 call onSuccess with the JSON
 * text, code 500 calls onFailure, and any other code gets no callback. The entry is removed in the
 * finally block. When the channel is unregistered, the shared channel is cleared and every waiting
 * listener is failed.
 */
package com.neusoft.ssp.download.http;

import a.a.c.as;
import a.a.c.cy;

import com.google.gson.Gson;
import com.neusoft.lock.DESUtil;
import com.neusoft.ssp.downloadfile.DownLoadListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Netty消息接收处理类
 */

public class TcpClientHandler extends cy<Object> {
	private Gson gson = new Gson();
	public static Map<String, DownLoadListener> listenerMap = Collections.synchronizedMap(new HashMap<String, DownLoadListener>());

	@Override
	protected void channelRead0(as ctx, Object msg) {
		NettyBean nettyBean = gson.fromJson( DESUtil.decode(msg.toString()), NettyBean.class );
		try {
			switch (nettyBean.getCode()) {
			case 300:
			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
				listenerMap.get(nettyBean.getId()).onSuccess(nettyBean.getJson().toString());
				break;
			case 500:
				listenerMap.get(nettyBean.getId()).onFailure("数据格式错误,上传失败!");
				break;
			}
		} catch (Exception e) {
			listenerMap.get(nettyBean.getId()).onFailure("数据解析异常!");
		} finally {
			listenerMap.remove(nettyBean.getId());
		}
	}

	@Override
	public void channelReadComplete(as ctx) {
		ctx.o();
	}

	@Override
	public void channelUnregistered(as ctx) {
		// 连接已关闭：清空通道，之后的发送走"连接尚未建立"的失败回调；仍在等待回复的消息回调失败
		TcpClient.channel = null;
		// Iterating a synchronized map's view must hold the map's lock, or a concurrent sendMsg
		// could change it mid-loop.
		synchronized (listenerMap) {
			for (DownLoadListener listener : listenerMap.values()) {
				listener.onFailure("连接已断开!");
			}
			listenerMap.clear();
		}
		ctx.a().f()
				.a(new onClose(), TcpClient.RECONNECT_DELAY, TimeUnit.SECONDS);
	}

	class onClose implements Runnable {

		@Override
		public void run() {
		}
	}

	/**
	 * 【描述】 异常未处理时，关闭消息通道
	 */
	@Override
	public void exceptionCaught(as ctx, Throwable cause) {
		cause.printStackTrace();
		ctx.j();
	}

}
