package com.neusoft.ssp.assis2;

import android.content.Context;
import android.content.Intent;

import com.neusoft.hclink.aoa.Car;
import com.neusoft.hclink.aoa.ScmanagerServer;
import com.neusoft.ssp.assis2.core.LinkListener;
import com.neusoft.ssp.assis2.core.UsbLinkListener;

/**
 * Stand-in for the car-link SDK's entry point (the SDK is not available): it opens the link to the
 * stand-in {@link Car}, which connects whenever asked. usbConnect hands the session to the
 * listener on the car's thread (Car.unplug tells it the cable is pulled); usbDisconnect and
 * exitSubApp are told to the car.
 */
public class AssisApi {

    public static boolean usbConnectFlag;

    public static boolean serverControl;

    private static AssisApi instance;

    private final Context context;

    private final String packageName;

    private String serviceAction;

    private String systemType;

    private ScmanagerServer session;

    private AssisApi(Context context, String packageName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.packageName = packageName;
    }

    public static synchronized AssisApi getInstance(Context context, String packageName) {
        if (instance == null) {
            instance = new AssisApi(context, packageName);
        }
        return instance;
    }

    public void setServiceAction(String action) {
        serviceAction = action;
    }

    public void setSystemType(String type) {
        systemType = type;
    }

    /** Opens a new session with the head unit. */
    public synchronized void usbNewHclink() {
        session = new ScmanagerServer();
    }

    public synchronized void usbConnect(final UsbLinkListener listener) {
        if (session == null) {
            session = new ScmanagerServer();
        }
        final ScmanagerServer server = session;
        Car.link("usbConnect");
        Car.plugged(listener);
        Car.later(new Runnable() {
            public void run() {
                usbConnectFlag = true;
                listener.connectSuccess(server);
            }
        });
    }

    public synchronized void usbDisconnect() {
        usbConnectFlag = false;
        session = null;
        Car.link("usbDisconnect");
    }

    public void exitSubApp() {
        Car.link("exitSubApp");
    }

    public void connectDevice(final LinkListener listener, int port) {
        Car.link("connectDevice " + port);
        Car.later(new Runnable() {
            public void run() {
                listener.connectSuccess();
            }
        });
    }

    /** Starts the calendar service of the app named in getInstance. */
    public void startCalendarService() {
        Intent intent = new Intent("com.neusoft.ssp.CalendarService.chery");
        intent.setPackage(packageName);
        context.startService(intent);
    }
}
