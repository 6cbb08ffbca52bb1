/*
 * TCP client built on Netty that exchanges length-prefixed UTF-8 strings with HOST:PORT, which
 * subclasses must set before connect. The constructor links an inbound handler back to this
 * client; a subclass may supply that handler, and it sits at the end of the pipeline and receives
 * decoded strings. connect blocks the calling thread until the channel closes, reports failures
 * through the handler and an optional NettyLife, and shuts the event loop group down on every
 * exit. A listener marks the client connected or schedules a retry.
 */
package com.neusoft.ssp.assistant.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoop;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.handler.logging.LogLevel;
import io.netty.handler.logging.LoggingHandler;
import io.netty.util.CharsetUtil;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NettyClient {

	public static boolean TIME_OUT;
	public static boolean PRINT_HANDLER_LOG;// 是否打印netty通信日志

	protected String HOST;
	protected int PORT;
	protected QDriverChannelInBoundHandler qDriverHandler = null;
	private NettyLife nettyLife;

	private InetAddress addr;
	private NioSocketChannel nioSocketChannel;
	private EventLoopGroup workGroup;
	private Bootstrap mBootstrap;
	/**
	 * Set only by the connect listener on success and cleared by disconnect; reconnect proceeds
	 * only while it is true.
	 */
	private boolean isConnected = false;

	protected NettyClient() {
		// A subclass override supplies the handler; when it returns null, the default handler is
		// used.
		qDriverHandler = getChannelInBoundHandler();
		NLog.e("NettyClient 0");
		if (qDriverHandler == null) {
            NLog.e("NettyClient 1");
			qDriverHandler = new QDriverChannelInBoundHandler();
		}
		qDriverHandler.setNettyClient(this);
	}

	/**
	 * 必须先执行该方法再connect方法
	 */
	protected QDriverChannelInBoundHandler getChannelInBoundHandler() {
		NLog.e("getChannelInBoundHandler");
		return null;
	}

	/**
	 * 链接服务器
	 *
	 */
	public void connect() throws Exception {
		NLog.e("netty run start");
		workGroup = new NioEventLoopGroup();
		int faultCode = 1;
		try {
			mBootstrap = new Bootstrap();
			mBootstrap.group(workGroup);
			mBootstrap.channel(NioSocketChannel.class);
			mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			mBootstrap.handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel arg0) throws Exception {
					ChannelPipeline pipeline = arg0.pipeline();
					// Inbound bytes pass frameDecoder then decoder, while outbound strings pass
					// encoder then frameEncoder because Netty runs outbound handlers in reverse
					// order; received frames carry a 4-byte length prefix that is stripped, and
					// sent frames get one that excludes itself, so sending "hi" writes 00 00 00 02
					// followed by the two bytes.
					if (PRINT_HANDLER_LOG) pipeline.addLast("logging", new LoggingHandler(LogLevel.INFO));

					// 这里是记录收到数据的长度
					pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4, true));

					// 这里是记录发出数据的长度
					pipeline.addLast("frameEncoder", new LengthFieldPrepender(4, false));

					// 字符串解码和编码
					pipeline.addLast("decoder", new StringDecoder(CharsetUtil.UTF_8));
					pipeline.addLast("encoder", new StringEncoder(CharsetUtil.UTF_8));

					// Added last, so it receives already decoded Strings and its writes pass
					// through both encoders.
					pipeline.addLast(qDriverHandler);
				}
			});
			mBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			NLog.e("host:" + HOST + " port:" + PORT);
			// Resolution happens here, so an unknown host lands in the catch block; the address is
			// kept for reconnect.
			addr = InetAddress.getByName(HOST);
			ChannelFuture channelFuture = mBootstrap.connect(addr, PORT);
			channelFuture.addListener(channelFutureListener);// 监听
			// sync rethrows a failed connect as an exception, and the closeFuture sync then holds
			// this thread for the whole session.
			nioSocketChannel = (NioSocketChannel) channelFuture.sync().channel();
			nioSocketChannel.closeFuture().sync();
			NLog.e("netty run end");
		} catch (Exception e) {
			// faultCode stays 1 (NettyLife.EXCEPTION_TIME_OUT) for a timeout, becomes 0
			// (EXCEPTION_REFUSED) when the message mentions a refused connection, and -1 for any
			// other failure.
			if (e.getMessage() != null && e.getMessage().contains("Connection refused")) faultCode = 0;
			else if (e instanceof TimeoutException) {
				// 超时
				NLog.e("netty exception TimeoutException!");
			} else faultCode = -1;
			qDriverHandler.exceptionThrow(faultCode, e.getMessage());

			if (nettyLife != null) nettyLife.exception(faultCode);
			NLog.e("netty exception!", e);
			e.printStackTrace();
		} finally {
			// Runs on every exit path, stopping the group's threads before the lifecycle and
			// subclass runFinish hooks fire.
			workGroup.shutdownGracefully();
			if (nettyLife != null) nettyLife.runFinish();
			runFinish();
		}
		NLog.e("netty run finish");
	}

	// 定义链接监听
	private ChannelFutureListener channelFutureListener = new ChannelFutureListener() {
		@Override
		public void operationComplete(ChannelFuture channelFuture) throws Exception {
			if (!channelFuture.isSuccess()) {
				NLog.e("operationComplete failed");
				// On failure, a full connect is scheduled one second later on the failed channel's
				// event loop.
				final EventLoop loop = channelFuture.channel().eventLoop();
				loop.schedule(new Runnable() {
					public void run() {
						try {
							NLog.e("重新链接...");
							connect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 1L, TimeUnit.SECONDS);
			} else {
				isConnected = true;
				NLog.e("operationComplete success!");
			}
		}
	};

	/**
	 * Empty hook called at the end of each connect, for subclasses to override.
	 */
	protected void runFinish() {

	}

	protected void reconnect() {
		NLog.e("reconnect start");
		if (!isConnected) {
			NLog.e("connect is break!");
			return;
		}
		try {
			// Reuses the bootstrap and resolved address from connect and blocks until the new
			// connection completes.
			ChannelFuture channelFuture = mBootstrap.connect(addr, PORT).sync();
			channelFuture.channel();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag cleared by the caught exception so callers can still see
			// it.
			Thread.currentThread().interrupt();
			return;
		}
		NLog.e("reconnect end");
	}

	protected void disconnect() {
		if (workGroup != null) workGroup.shutdownGracefully();
		// Cleared so reconnect returns early until a new connect succeeds.
		isConnected = false;
	}

	public void setNettyLife(NettyLife nettyLife) {
		this.nettyLife = nettyLife;
		// Relies on qDriverHandler, which the constructor always sets, so the handler shares the
		// same lifecycle listener.
		qDriverHandler.setNettyLife(nettyLife);
	}
}
