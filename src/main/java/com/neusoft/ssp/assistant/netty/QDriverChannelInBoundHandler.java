/*
 * Each bean is turned into JSON and either written at once or held in pending until channelActive
 * supplies the context, which then drains the queue in order. A listener is stored under the
 * bean's id and removed once, by whichever comes first of the matching reply, a timeout, or
 * failAll on disconnect. ctx and pending are read and changed only while holding the pending lock.
 * Channel lifecycle events are passed on to the NettyLife that was set, if any.
 */
package com.neusoft.ssp.assistant.netty;

import com.google.gson.Gson;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Last handler of NettyClient's pipeline: sends messages as JSON text, queues them until the
 * channel is up, and hands each reply to the listener registered under its id (code 500 is a
 * failure).
 */
@ChannelHandler.Sharable
public class QDriverChannelInBoundHandler extends SimpleChannelInboundHandler<String> implements NettyTimeOut {

	protected boolean hasTimer = NettyClient.TIME_OUT;
	/**
	 * The timer exists only when NettyClient.TIME_OUT is set; every use of nettyTimer checks
	 * hasTimer first.
	 */
	protected NettyTimer nettyTimer = hasTimer ? new NettyTimer(this) : null;
	protected Gson gson = new Gson();

	/**
	 * ConcurrentHashMap.remove hands a listener to only one caller, so a reply, a timeout and
	 * failAll cannot all notify the same listener.
	 */
	private Map<String, CallbackListener> listeners = new ConcurrentHashMap<String, CallbackListener>();
	private List<String> pending = new ArrayList<String>();
	private ChannelHandlerContext ctx;
	private NettyClient nettyClient;
	private NettyLife nettyLife;

	public void setNettyClient(NettyClient nettyClient) {
		this.nettyClient = nettyClient;
	}

	public void setNettyLife(NettyLife nettyLife) {
		this.nettyLife = nettyLife;
	}

	public void sendMsg(NettyBean bean, CallbackListener listener) {
		if (listener != null) {
			if (hasTimer) nettyTimer.schedule(bean.id);
			// A second message with the same id replaces the first listener, which then never
			// hears back.
			putListener(bean.id, listener);
		}
		writeAndFlush(gson.toJson(bean));
	}

	protected void putListener(String id, CallbackListener listener) {
		listeners.put(id, listener);
	}

	/** Writes at once while the channel is up; before that the message waits for channelActive. */
	protected void writeAndFlush(String msg) {
		ChannelHandlerContext c;
		// The null check and the add share the lock with channelActive, so a message can't be
		// queued after the queue was drained; the write itself is done outside the lock.
		synchronized (pending) {
			c = ctx;
			if (c == null) {
				pending.add(msg);
				return;
			}
		}
		c.writeAndFlush(msg);
	}

	public void setActive(boolean active) {
		if (!active) {
			synchronized (pending) {
				// With ctx cleared, later sends queue again until the next channelActive; messages
				// still waiting are dropped, not sent.
				ctx = null;
				pending.clear();
			}
			failAll("连接已断开!");
		}
	}

	public void exceptionThrow(int faultCode, String msg) {
		NLog.e("netty exception " + faultCode + ": " + msg);
		setActive(false);
	}

	private void failAll(String msg) {
		// Iterating a ConcurrentHashMap's keys while removing them is allowed and does not throw.
		for (String id : listeners.keySet()) {
			CallbackListener listener = listeners.remove(id);
			if (listener != null) listener.onFailure(msg);
		}
	}

	@Override
	public void onTimeOut(String id) {
		CallbackListener listener = listeners.remove(id);
		if (listener != null) listener.onFailure("消息超时!");
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		NLog.e("receive:" + msg);
		NettyId reply = gson.fromJson(msg, NettyId.class);
		if (hasTimer) nettyTimer.removeTask(reply.id);
		CallbackListener listener = listeners.remove(reply.id);
		if (listener == null) {
			NLog.e("no listener for id " + reply.id);
		} else if (reply.code == 500) {
			listener.onFailure("数据格式错误,上传失败!");
		} else {
			// A string payload is passed on as it is; any other payload is turned back into JSON
			// text.
			listener.onSuccess(reply.json instanceof String ? (String) reply.json : gson.toJson(reply.json));
		}
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		synchronized (pending) {
			this.ctx = ctx;
			// Queued messages are written in the order they were sent and flushed once below.
			for (String msg : pending) ctx.write(msg);
			pending.clear();
		}
		ctx.flush();
		if (nettyLife != null) nettyLife.active();
		super.channelActive(ctx);
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (nettyLife != null) nettyLife.inactive();
		super.channelInactive(ctx);
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		if (nettyLife != null) nettyLife.registered();
		super.channelRegistered(ctx);
	}

	@Override
	public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
		if (nettyLife != null) nettyLife.unRegistered();
		super.channelUnregistered(ctx);
	}
}
