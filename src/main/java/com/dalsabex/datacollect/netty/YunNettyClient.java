/*
 * Keeps one client per connection cycle, created lazily with double-checked locking on a volatile
 * field. Each getInstance call also tries to start a connect thread, but isRun lets only one run
 * until runFinish clears it along with the instance, so the next call builds a new client and
 * connects again.
 */
package com.dalsabex.datacollect.netty;

import com.google.gson.Gson;
import com.neusoft.ssp.assistant.netty.CallbackListener;
import com.neusoft.ssp.assistant.netty.NettyClient;
import com.neusoft.ssp.assistant.netty.QDriverChannelInBoundHandler;
import com.neusoft.ssp.xiami.log.LG;

import java.util.concurrent.atomic.AtomicBoolean;

public class YunNettyClient extends NettyClient {
    private static volatile YunNettyClient instance;
    private YunChannelInBoundHandler handler;
    protected Gson gson;
    private AtomicBoolean isRun;
    public static String YUN_HOST;
    public static int YUN_PORT;

    protected YunNettyClient() {
        gson = new Gson();
        isRun = new AtomicBoolean(false);
        // YUN_HOST and YUN_PORT are copied once here, so they must be set before the first
        // getInstance; later changes reach only a client created after runFinish.
        HOST = YUN_HOST;
        PORT = YUN_PORT;
    }

    public static YunNettyClient getInstance() {
        YunNettyClient client = instance;
        if (client == null) {
            synchronized (YunNettyClient.class) {
                client = instance;
                if (client == null) {
                    client = new YunNettyClient();
                    instance = client;
                }
            }
        }
        client.startConnectThread();
        return client;
    }

    void startConnectThread() {
        // compareAndSet makes concurrent callers start at most one thread.
        if (isRun.compareAndSet(false, true)) {
            Thread connectThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            connectThread.start();
        }
    }

    @Override
    protected void runFinish() {
        instance = null;
        qDriverHandler.setActive(false);
        isRun.getAndSet(false);
    }

    @Override
    protected QDriverChannelInBoundHandler getChannelInBoundHandler() {
        LG.e("getChannelInBoundHandler");
        if (handler == null) {
            LG.e("getChannelInBoundHandler 1");
            handler = new YunChannelInBoundHandler();
        }
        return handler;
    }

    public void requestData(GetId sendMsgBean, CallbackListener listener) {
        // handler is assigned only in getChannelInBoundHandler, so that call must have happened
        // first.
        handler.sendMsg(sendMsgBean, listener);
    }


}
