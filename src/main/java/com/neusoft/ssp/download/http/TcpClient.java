/*
 * Keeps one shared channel for sending JSON messages and pairs each send with a callback through
 * TcpClientHandler.listenerMap. Static initialisation runs getBootstrap, then getChannel, which
 * leaves the channel null if connecting throws. sendMsg registers the listener under the message
 * id before writing the encoded JSON.
 */
package com.neusoft.ssp.download.http;

import a.a.a.d;
import a.a.c.a.n;
import a.a.c.af;
import a.a.c.ay;
import a.a.c.b.a.a_2;

import com.google.gson.Gson;
import com.neusoft.lock.DESUtil;
import com.neusoft.ssp.downloadfile.DownLoadListener;

/**
 * Netty消息发送客户端
 */
public class TcpClient {
	/**
	 * Seconds, read from the reconnectDelay system property with 5 as default; a non-numeric value
	 * makes parseInt throw while the class loads.
	 */
	static final int RECONNECT_DELAY = Integer.parseInt(System.getProperty(
			"reconnectDelay", "5"));

	public static String HOST = "203.0.113.10";
	public static int PORT = 9999;

	private static Gson gson = new Gson();

	public static d bootstrap = getBootstrap();// 创建BootStrap
	/**
	 * Must stay after bootstrap: static fields initialise in order, and a null bootstrap would
	 * make getChannel return null.
	 */
	public static af channel = getChannel(HOST, PORT);

	/**
	 * 【描述】 创建BOOTSTRAP
	 */
	public static final d getBootstrap() {
		n group = new n();
		d bootstrap = new d();
		bootstrap.a(group).a(a_2.class);
		bootstrap.a(new Initializer());
		bootstrap.a(ay.n, true);
		return bootstrap;
	}

	/**
	 * 【描述】 创建NETTY CHANNEL，连接失败时返回null
	 */
	public static final af getChannel(String host, int port) {
		af channel = null;
		try {
			channel = bootstrap.a(host, port).f().e();
		} catch (Exception e) {
		}
		return channel;
	}


	/**
	 * 【描述】 发送消息，并登记该消息的回调
	 */
	public static void sendMsg(final NettyBean netty, DownLoadListener listener) {
		try {
			if (channel != null) {
				TcpClientHandler.listenerMap.put(netty.getId(), listener);
				channel.a(DESUtil.encode(gson.toJson(netty))).f();
			} else {
				listener.onFailure("消息发送失败,连接尚未建立!");
			}
		} catch (Exception e) {
			TcpClientHandler.listenerMap.remove(netty.getId());
			listener.onFailure("消息发送失败!");
		}
	}

}
