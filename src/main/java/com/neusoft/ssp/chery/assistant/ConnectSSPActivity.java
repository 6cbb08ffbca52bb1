/*
 * Lets the user open the phone's hotspot settings or link to the car unit through AssisApi, and
 * reports link events as toasts. onCreate must run first, because it creates the shared assApi and
 * sets its service action. The Connect button then hands a LinkListener to connectDevice. A
 * successful link starts the calendar service and binds the message service on the UI thread,
 * storing the bind result in messageBound so that onDestroy unbinds only a binding that was made.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.ssp.assis2.AssisApi;
import com.neusoft.ssp.assis2.core.LinkListener;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class ConnectSSPActivity extends BaseActivity {
    /**
     * Set once in onCreate, and used by both connect and the success callback, so neither may run
     * before onCreate.
     */
    AssisApi assApi = null;
    private Activity activity;
    /**
     * True only when the bindService call in connectSuccess returned true; onDestroy reads it to
     * decide whether to unbind.
     */
    private boolean messageBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentLayout(R.layout.activity_connect_ssp);
        ActivityControl.getInstance().addActivity(this);
        activity = this;

        setTitleTxt("连接SSPLink");

        assApi = AssisApi.getInstance(this, "com.neusoft.ssp.chery.assistant");
        assApi.setServiceAction("com.neusoft.ssp.chery.service");

    }

    @OnClick(R.id.btnOpenSetting)
    public void openSetting(View v) {
        this.startActivity(AppUtil.getHotspotSetting(false));
    }

    @OnClick(R.id.btnConnect)
    public void connectSSP(View v) {
        connect();
    }

    private void connect() {
        // Each callback that shows a toast posts it through runOnUiThread, so the listener works
        // on whichever thread the link code calls it.
        LinkListener listener = new LinkListener() {
            @Override
            public void refreshList(List<HashMap<String, Object>> arg0) {

            }

            @Override
            public void connectFailed() {
                Log.v("chuxl", "连接失败");
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.show(activity, "连接失败，请重新连接！");
                    }
                });

            }

            @Override
            public void connectSuccess() {
                Log.v("chuxl", "连接成功");
                runOnUiThread(new Runnable() {
                    public void run() {

                        ToastUtil.show(activity, "连接成功！");
                        assApi.startCalendarService();

                        // start the message service
                        Intent intent = new Intent("com.neusoft.ssp.msg.service.chery");
                        // Limiting the intent to this app's package makes it explicit, which
                        // bindService requires on Android 5.0 and later.
                        intent.setPackage(getPackageName());
                        // BIND_AUTO_CREATE creates the message service if it is not already
                        // running. The binding goes through the serviceMessageConnection field and
                        // is released in onDestroy.
                        messageBound = bindService(intent, serviceMessageConnection, Context.BIND_AUTO_CREATE);
                    }

                });
            }

            @Override
            public void disConnect() {
                Log.v("chuxl", "车机断开连接");
                runOnUiThread(new Runnable() {
                    public void run() {

                        ToastUtil.show(activity, "车机断开连接！");

                    }
                });
            }
        };

        // Each button press builds a new listener and starts a new connect attempt with the fixed
        // argument 9994.
        assApi.connectDevice(listener, 9994);
    }

    @Override
    protected void onDestroy() {
        // Unbinding a connection that was never bound throws IllegalArgumentException, so the flag
        // guards the call.
        if (messageBound) {
            unbindService(serviceMessageConnection);
        }
        super.onDestroy();
    }

    //get local IP
    public static String getLocalIpAddress(Context context) {
        // Returns the current Wi-Fi IPv4 address as dotted text, or null when WifiInfo reports 0,
        // meaning no address.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        if (ipAddress == 0) {
            return null;
        }
        // The int holds the first octet in its lowest byte, so the shifts read bytes from low to
        // high, and masking with 0xff drops the sign bits the arithmetic shift brings in. For
        // example, 0x0100A8C0 gives 192.168.0.1.
        return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "." + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    // connection to the message service
    private ServiceConnection serviceMessageConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.v("xy", "message serviceMessageDisconnected");
        }

        // Both callbacks only log, and no reference to the binder is kept.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v("xy", "message serviceMessageConnected");
        }
    };
}
