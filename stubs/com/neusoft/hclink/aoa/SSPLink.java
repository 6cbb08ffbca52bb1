package com.neusoft.hclink.aoa;

import com.neusoft.parse.DataParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the car-link SDK's SSP channel (the SDK is not available). The phone's SSP APIs
 * attach here by app id. A frame from the stand-in {@link Car} is parsed with DataParser and
 * handed, in arrival order and on one worker thread, to the API of its app id; a frame that does
 * not parse, or names no attached app, is dropped. Frames the phone sends go to the car.
 */
public final class SSPLink {

    public interface Receiver {
        void onRequest(String appID, String funcID, int flowID, String[] datas);
    }

    private static final Map<String, Receiver> RECEIVERS = new ConcurrentHashMap<String, Receiver>();

    private static ExecutorService worker;

    private SSPLink() {
    }

    public static void attach(String appID, Receiver receiver) {
        RECEIVERS.put(appID, receiver);
    }

    public static void send(String frame) {
        Car.receive(frame);
    }

    static synchronized boolean deliver(String text) {
        final DataParser.Frame frame = DataParser.parseData(text);
        final Receiver receiver = frame == null ? null : RECEIVERS.get(frame.appID);
        if (receiver == null) {
            System.out.println("car -> phone dropped: " + text);
            return false;
        }
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ssp-link");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        worker.execute(new Runnable() {
            public void run() {
                try {
                    receiver.onRequest(frame.appID, frame.funcID, frame.flowID, frame.datas);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        return true;
    }

    static synchronized void stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }
}
