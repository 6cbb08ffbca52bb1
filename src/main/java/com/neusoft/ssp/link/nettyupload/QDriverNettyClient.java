package com.neusoft.ssp.link.nettyupload;

import com.neusoft.ssp.assistant.netty.CallbackImpl;
import com.neusoft.ssp.assistant.netty.CallbackListener;
import com.neusoft.ssp.assistant.netty.NLog;
import com.neusoft.ssp.assistant.netty.NettyBean;
import com.neusoft.ssp.assistant.netty.NettyClient;
import com.neusoft.ssp.link.nettyupload.bean.AliAppEnd;
import com.neusoft.ssp.link.nettyupload.bean.AliAppStart;
import com.neusoft.ssp.link.nettyupload.bean.AliGpsInfo;
import com.neusoft.ssp.link.nettyupload.bean.AliLinkEnd;
import com.neusoft.ssp.link.nettyupload.bean.AliLinkStart;
import com.neusoft.ssp.link.nettyupload.bean.AliUseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton Netty client for usage and location uploads. Each upload copies bean fields into a map
 * keyed by wire field names, tags it with a message type code and sends it through qDriverHandler.
 */
public class QDriverNettyClient extends NettyClient {

    /**
     * These are read only in the constructor. Changing them affects the connection only after
     * runFinish clears the instance and a new one is built.
     */
    public static String NETTY_HOST = System.getProperty("collector.host", "203.0.113.10");
    public static int NETTY_PORT = Integer.getInteger("collector.port", 9999);

    /**
     * Message type codes carried by each NettyBean; the server tells payloads apart by these
     * values.
     */
    public static final int UPLOAD_GPS = 300;
    public static final int UPLOAD_APP_START = 301;
    public static final int UPLOAD_APP_END = 302;
    public static final int UPLOAD_APP_USE = 305;
    public static final int UPLOAD_LINK_START = 303;
    public static final int UPLOAD_LINK_END = 304;
    private AtomicBoolean isRun = new AtomicBoolean(false);

    private QDriverNettyClient() {
        HOST = NETTY_HOST;
        PORT = NETTY_PORT;
    }

    // 单例模式
    private volatile static QDriverNettyClient instance;

    /**
     * Every call, including one that returns an existing instance, goes through
     * startConnectThread. A connect thread is started only while isRun is false.
     */
    public static QDriverNettyClient getInstance() {
        QDriverNettyClient client = instance;
        if (client == null) {
            synchronized (QDriverNettyClient.class) {
                client = instance;
                if (client == null) {
                    client = new QDriverNettyClient();
                    instance = client;
                }

            }
        }
        client.startConnectThread();
        return client;
    }

    public void startConnectThread() {
        if (isRun.compareAndSet(false, true)) {
            // The flag is raised before the thread starts, so later getInstance calls return
            // without starting another connect until runFinish lowers it.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // connect runs off the caller's thread. An exception here is only printed,
                        // and isRun is not reset in this block.
                        instance.connect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void runFinish() {
        // Clearing the singleton makes the next getInstance build a fresh client with the current
        // NETTY_HOST and NETTY_PORT and connect again.
        instance = null;
        qDriverHandler.setActive(false);
        isRun.getAndSet(false);
    }

    /**
     * The upload methods reach this through getInstance(), so a cleared singleton is re-created
     * and reconnected before sending.
     */
    void requestData(NettyBean bean, CallbackListener callback) {
        qDriverHandler.sendMsg(bean, callback);
    }

    /**
     * 软件启动
     *
     * @param appStart
     */
    public void appStart(AliAppStart appStart, final CallbackImpl<String> callback) {
        // Keys are the wire field names, so renaming one changes the payload. Values go in as they
        // are, nulls included.
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", appStart.AppId);
        map.put("AppVer", appStart.AppVer);
        map.put("Brand", appStart.Brand);
        map.put("BTMac", appStart.BTMac);
        map.put("IMEI", appStart.IMEI);
        map.put("Operators", appStart.Operators);
        map.put("OS", appStart.OS);
        map.put("OSVer", appStart.OSVer);
        map.put("Start", appStart.Start);
        map.put("UserAddr", appStart.UserAddr);
        map.put("UserId", appStart.UserId);
        map.put("UserName", appStart.UserName);
        map.put("WMac", appStart.WMac);
        map.put("HU", appStart.HU);
        map.put("Models", appStart.Models);
        map.put("Factory", appStart.Factory);

        NettyBean nettyBean = new NettyBean(UPLOAD_APP_START, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                // A null callback makes the upload fire-and-forget; the server reply is dropped.
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });

    }

    /**
     * 软件关闭
     *
     * @param appEnd
     */
    public void appEnd(AliAppEnd appEnd, final CallbackImpl<String> callback) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", appEnd.AppId);
        map.put("End", appEnd.End);
        map.put("IMEI", appEnd.IMEI);
        NettyBean nettyBean = new NettyBean(UPLOAD_APP_END, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * GPS 数据上传
     *
     * @param gpsInfo
     */
    public void gpsUpload(AliGpsInfo gpsInfo, final CallbackImpl<String> callback) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("IMEI", gpsInfo.IMEI);
        map.put("Altitude", gpsInfo.Altitude);
        map.put("Bearing", gpsInfo.Bearing);
        map.put("Latitude", gpsInfo.Latitude);
        map.put("Longitude", gpsInfo.Longitude);
        map.put("Speed", gpsInfo.Speed);
        // Lower-case bean fields are sent under capitalized keys, matching the other GPS fields.
        map.put("Province", gpsInfo.province);
        map.put("City", gpsInfo.city);
        map.put("District", gpsInfo.district);
        NettyBean nettyBean = new NettyBean(UPLOAD_GPS, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    public void useApp(AliUseApp useApp, final CallbackImpl<String> callback) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", useApp.AppId);
        map.put("HU", useApp.HU);
        map.put("IMEI", useApp.IMEI);
        map.put("Factory", useApp.Factory);
        map.put("Models", useApp.Models);

        NettyBean nettyBean = new NettyBean(UPLOAD_APP_USE, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });
    }

    /**
     * 手机连接数据上传
     *
     * @param linkStart
     */
    public void linkStart(AliLinkStart linkStart, final CallbackImpl<String> callback) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", linkStart.AppId);
        map.put("Factory", linkStart.Factory);
        map.put("HU", linkStart.HU);
        map.put("HUID", linkStart.HUID);
        map.put("IMEI", linkStart.IMEI);
        map.put("Models", linkStart.Models);
        map.put("Version", linkStart.Version);
        NettyBean nettyBean = new NettyBean(UPLOAD_LINK_START, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });

    }

    /**
     * 手机连接断开数据上传
     *
     * @param linkEnd
     */
    public void linkEnd(AliLinkEnd linkEnd, final CallbackImpl<String> callback) {
        final Map<String, Object> map = new HashMap<String, Object>();
        map.put("AppId", linkEnd.AppId);
        map.put("End", linkEnd.End);
        map.put("HUID", linkEnd.HUID);
        map.put("IMEI", linkEnd.IMEI);
        NettyBean nettyBean = new NettyBean(UPLOAD_LINK_END, map);
        QDriverNettyClient.getInstance().requestData(nettyBean, new CallbackListener() {
            @Override
            public void onSuccess(String message) {
                if (callback != null) {
                    callback.onSuccess(message);
                    NLog.e("onsuccess end");

                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure(message);
                }
            }
        });

    }

}
