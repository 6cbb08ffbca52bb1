// Stand-in for the upload / data-collection server that QDriverNettyClient and YunNettyClient talk
// to: frames with a 4-byte length, UTF-8 JSON (plain from QDriver, AES + Base64 from Yun); each
// message gets a reply with its id and code (or code 500 while answer500 is set).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;
import io.netty.util.CharsetUtil;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CollectorServer {
    /** The AES key of the data-collection payloads. */
    static final String KEY = "1234567890098765";

    /** Every message received, decoded to JSON, in order. */
    public final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<JsonObject>();
    /** While set, every reply carries code 500 (the server refuses the data). */
    public volatile boolean answer500;

    private EventLoopGroup group;
    private Channel channel;

    /** Listens on 127.0.0.1:port (0 picks a free port) and returns the port. */
    public int start(int port) throws InterruptedException {
        group = new NioEventLoopGroup(1);
        channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(Integer.MAX_VALUE, 0, 4, 0, 4, true),
                                new LengthFieldPrepender(4, false), new StringDecoder(CharsetUtil.UTF_8),
                                new StringEncoder(CharsetUtil.UTF_8), new Handler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    public void stop() {
        if (channel != null) channel.close().syncUninterruptibly();
        if (group != null) group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
    }

    static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(CharsetUtil.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), CharsetUtil.UTF_8);
    }

    private class Handler extends SimpleChannelInboundHandler<String> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
            String text = msg.trim();
            JsonObject message = JsonParser.parseString(text.startsWith("{") ? text : decrypt(text)).getAsJsonObject();
            received.add(message);
            System.out.println("collector received: " + message);
            JsonObject reply = new JsonObject();
            reply.add("id", message.get("id"));
            reply.addProperty("code", answer500 ? 500 : message.get("code").getAsInt());
            reply.addProperty("json", answer500 ? "refused" : "ok");
            ctx.writeAndFlush(reply.toString());
        }
    }

    /** Usage: CollectorServer [port (default 9999)] [500] */
    public static void main(String[] args) throws Exception {
        CollectorServer server = new CollectorServer();
        server.answer500 = args.length > 1 && "500".equals(args[1]);
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 9999);
        System.out.println("collector stand-in on 127.0.0.1:" + port + (server.answer500 ? " (answers 500)" : ""));
        server.channel.closeFuture().sync();
    }
}
