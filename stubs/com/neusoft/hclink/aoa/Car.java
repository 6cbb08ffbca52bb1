package com.neusoft.hclink.aoa;

import com.neusoft.parse.DataParser;
import com.neusoft.ssp.assis2.core.UsbLinkListener;
import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in car head unit: a run or a test acts as the car through this class.
 *
 * Settings: {@link #version} and {@link #type} (system properties car.version and car.type,
 * default "1.0.0" and "T21") are what the car reports when the phone asks for its version.
 * The car connects whenever the phone asks (AssisApi.usbConnect / connectDevice).
 *
 * Feeding the phone: {@code Car.request(appId, funcId, flowId, datas...)} sends a request frame to
 * the SSP API that started work under appId; it is handled on the link's worker thread. Each data
 * is an encoded value, e.g. {@code Car.encode("s", "T15")} or {@code Car.encode("(isi)", 500, "x", 1)}.
 * {@code Car.send(frame)} sends raw frame text. Both return false when the frame was dropped (no
 * frame, or no app attached under its id). {@code Car.askAdbCopy()} puts the ADB-copy question;
 * {@code Car.unplug()} pulls the USB cable (the phone's link listener hears closeConnectPage).
 *
 * Reading what the phone sent: {@code Car.replies()} lists every SSP frame as a {@link Reply}
 * (appId, funcId, flowId, the raw datas, and values: each data decoded to Java, ints, strings,
 * doubles and booleans boxed, arrays and tuples as lists; a data that is no encoded value stays
 * text). {@code Car.awaitReply(appId, funcId, millis)} waits for one. {@code Car.linkMessages()}
 * lists the link-level messages ("usbConnect", "connect", "versionRequest", "vehicleUpgrade 1",
 * "appPackage name size ok|bad", "adbCopy copy length path flag", "upgradeRet n", "openAppMirror",
 * "usbDisconnect", "exitSubApp", "connectDevice port"). Everything is also printed.
 * {@code Car.reset()} forgets both lists and the plugged phone and stops the link's worker thread.
 */
public final class Car {

    public static volatile String version = System.getProperty("car.version", "1.0.0");

    public static volatile String type = System.getProperty("car.type", "T21");

    private static final List<Reply> REPLIES = new ArrayList<Reply>();

    private static final List<String> LINK = new ArrayList<String>();

    static volatile ScmanagerServer session;

    private static volatile UsbLinkListener usbListener;

    private Car() {
    }

    /** One SSP frame from the phone. */
    public static final class Reply {
        public final String appId;
        public final String funcId;
        public final int flowId;
        public final String[] datas;
        public final List<Object> values;
        public final String frame;

        Reply(String frame, DataParser.Frame parsed) {
            this.frame = frame;
            this.appId = parsed == null ? null : parsed.appID;
            this.funcId = parsed == null ? null : parsed.funcID;
            this.flowId = parsed == null ? -1 : parsed.flowID;
            this.datas = parsed == null ? new String[0] : parsed.datas;
            List<Object> decoded = new ArrayList<Object>();
            for (String data : datas) {
                Object[] value = SSPProtocol.getInstance().sspDataGetBaseType_x64(data, "v");
                decoded.add(value == null ? data : value[0]);
            }
            this.values = Collections.unmodifiableList(decoded);
        }

        public Object value(int i) {
            return values.get(i);
        }

        @Override
        public String toString() {
            return appId + "/" + funcId + "/" + flowId + " " + values;
        }
    }

    public static boolean request(String appId, String funcId, int flowId, String... datas) {
        return send(DataParser.createData(flowId, appId, funcId, datas));
    }

    public static boolean send(String frame) {
        System.out.println("car -> phone: " + frame);
        return SSPLink.deliver(frame);
    }

    /** The encoded text of a value: a single letter for a scalar, "(…)" for a tuple. */
    public static String encode(String fmt, Object... args) {
        SSPProtocol protocol = SSPProtocol.getInstance();
        Handle h = protocol.sspDataNewBaseType(fmt, args);
        String text = protocol.getStr(h);
        protocol.sspDataRelease(h);
        return text;
    }

    /** Asks the connected phone whether it allows ADB copy; false when there is no session. */
    public static boolean askAdbCopy() {
        ScmanagerServer server = session;
        final ScmanagerServer.ScmanagerServerNotifyAdbCopy listener = server == null ? null : server.adbCopyListener;
        if (listener == null) {
            return false;
        }
        later(new Runnable() {
            public void run() {
                listener.notifyPhoneAndCarAdbCopy(new com.neusoft.hclink.aoa.message.AdbCopy());
            }
        });
        return true;
    }

    /** The phone's USB link listener (AssisApi.usbConnect), told when the cable is pulled. */
    public static void plugged(UsbLinkListener listener) {
        usbListener = listener;
    }

    /** Pulls the USB cable: the listener hears closeConnectPage on the car's thread; false when none. */
    public static boolean unplug() {
        final UsbLinkListener listener = usbListener;
        usbListener = null;
        if (listener == null) {
            return false;
        }
        later(new Runnable() {
            public void run() {
                listener.closeConnectPage();
            }
        });
        return true;
    }

    public static List<Reply> replies() {
        synchronized (REPLIES) {
            return new ArrayList<Reply>(REPLIES);
        }
    }

    /** The first reply of appId (and funcId, unless null) within millis; null when none came. */
    public static Reply awaitReply(String appId, String funcId, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        synchronized (REPLIES) {
            while (true) {
                for (Reply r : REPLIES) {
                    if (appId.equals(r.appId) && (funcId == null || funcId.equals(r.funcId))) {
                        return r;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                REPLIES.wait(left);
            }
        }
    }

    public static List<String> linkMessages() {
        synchronized (LINK) {
            return new ArrayList<String>(LINK);
        }
    }

    public static void reset() {
        synchronized (REPLIES) {
            REPLIES.clear();
        }
        synchronized (LINK) {
            LINK.clear();
        }
        usbListener = null;
        SSPLink.stop();
    }

    static void receive(String frame) {
        System.out.println("phone -> car: " + frame);
        Reply reply = new Reply(frame, DataParser.parseData(frame));
        synchronized (REPLIES) {
            REPLIES.add(reply);
            REPLIES.notifyAll();
        }
    }

    /** Records a link-level message from the phone. */
    public static void link(String message) {
        System.out.println("phone -> car (link): " + message);
        synchronized (LINK) {
            LINK.add(message);
        }
    }

    /** Runs a callback of the car on its own thread, as the head unit's events arrive. */
    public static void later(Runnable event) {
        Thread t = new Thread(event, "car");
        t.setDaemon(true);
        t.start();
    }
}
