/*
 * Polls a remote disable flag on a background thread and reacts to each reply on the UI thread.
 * When the flag is true, it either tells the UsbSuccessActivity screen and broadcasts a pirated
 * notice, or, when there is no such screen and no USB link, shows a toast and shuts the app down.
 * getInstance builds the object and stores the Context statically, and startServerControlTread
 * then starts the loop. Each reply is parsed into serverResult, which the UI-thread runnable reads
 * and finally copies into AssisApi.serverControl.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.neusoft.ssp.assis2.AssisApi;
import com.neusoft.ssp.chery.assistant.UsbSuccessActivity;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.DownLoadListener;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;

public class ServerControlUtil {
    /**
     * Overwritten by every getInstance call, so it always holds the most recently built object.
     */
    private static ServerControlUtil instance = null;
    /**
     * Static, so all instances share the latest Context; the reply handler casts it to Activity,
     * so getInstance must be given an Activity or the cast throws ClassCastException.
     */
    private static Context context = null;
    public XmlUtil xml;//解析Xml文件对象
    public DownLoadApi downLoadApi;//请求API
    /**
     * Written in the download callback and then read inside the UI-thread runnable posted from
     * that same callback.
     */
    boolean serverResult = false;
    /**
     * The loop's only exit condition; it is cleared only on the shutdown path below.
     */
    boolean runningFlag = true;

    private ServerControlUtil(Context context) {
        ServerControlUtil.context = context;
        xml = new XmlUtil(context, "is_server_allow");
        // Built from the Config values current at construction; the polling loop rebuilds it
        // before each request.
        downLoadApi = new DownLoadApi(Config.ControlFac, Config.ControlType);
        Log.i("kestrel", "ServerControlUtil fac==" + Config.ControlFac + "  type==" + Config.ControlType);
    }

    /**
     * Builds a new object on each call instead of reusing the stored one, and replaces the shared
     * static context as a side effect.
     */
    public static ServerControlUtil getInstance(Context context) {
        instance = new ServerControlUtil(context);
        return instance;
    }

    /**
     * App结束（关闭）
     */
    public static void exit() {
        // killProcess ends the current process by its own pid; System.exit(0) follows it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void startServerControlTread() {
        // requestServerThread is only used here as the Runnable of a new Thread, so each call
        // starts another polling loop.
        new Thread(requestServerThread).start();
    }

    Thread requestServerThread = new Thread(new Runnable() {
        @Override
        public void run() {

            Log.i("kestrel", "request=============start");
            while (runningFlag) {
                // The wait comes before the request, so the first check happens 300000 ms (five
                // minutes) after start.
                sleep(300000);//5分钟请求一次
                // Rebuilt on every pass so that changes to Config.ControlFac or Config.ControlType
                // between passes are used.
                downLoadApi = new DownLoadApi(Config.ControlFac, Config.ControlType);
                Log.i("kestrel", "request fac==" + Config.ControlFac + "  type==" + Config.ControlType);
                downLoadApi.getDisableValue(new DownLoadListener() {
                    @Override
                    public void onSuccess(FirstJsonBean result) {
                    }

                    @Override
                    public void onSuccess(String result) {
                        //请求成功
                        Log.i("kestrel", "request onSuccess=============" + result);
                        // parseBoolean returns true only for "true" in any letter case; null, an
                        // empty reply or text such as "1" all yield false.
                        serverResult = Boolean.parseBoolean(result);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Boolean isActivity = false;
                                // A null here means no UsbSuccessActivity is registered, and that
                                // is the only thing isActivity records.
                                UsbSuccessActivity instance = (UsbSuccessActivity) UsbSuccessActivity.getInstance();
                                if (instance != null) {
                                    isActivity = true;
                                }
                                // With a true flag, only two combinations act: screen present and
                                // USB connected, or screen absent and USB disconnected; the mixed
                                // cases only record the result.
                                if (serverResult) {
                                    if (isActivity && AssisApi.usbConnectFlag == true) {
                                        ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).showPirated(serverResult);
                                        context.sendBroadcast(new Intent("com.neusoft.ssp.chery.assistant.PiratedBroadcast"));
                                    } else if (isActivity == false && AssisApi.usbConnectFlag == false) {
                                        Toast.makeText(context, "You are using pirated software!", Toast.LENGTH_LONG).show();
                                        // The 2000 ms delay lets the toast appear first; the
                                        // service is stopped before the activity stack is cleared,
                                        // and the process is killed last.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                //终止同屏服务
                                                stopScreenService();
                                                //再退出Activity栈
                                                ActivityControl.getInstance().exit();
                                                //最后关闭进程
                                                exit();
                                            }
                                        }, 2000);
                                        // Ends the loop the next time its condition is tested, so
                                        // no further requests are made after shutdown is
                                        // scheduled.
                                        runningFlag = false;
                                    }
                                } else {
                                    if (isActivity && AssisApi.usbConnectFlag == true) {
                                        ((UsbSuccessActivity) UsbSuccessActivity.getInstance()).showPirated(serverResult);
                                    }
                                }
                                // Recorded for every successful reply, including the combinations
                                // above that take no visible action.
                                AssisApi.serverControl = serverResult;
                                Log.i("kestrel", new StringBuffer()
                                        .append("serverResult : " + serverResult + "\n")
                                        .append("ConnectFlag : " + AssisApi.usbConnectFlag + "\n")
                                        .append("UsbSuccessActivity : " + isActivity).toString());
                            }

                        });
                    }

                    // Failures are ignored, and the next pass retries after another five-minute
                    // wait.
                    @Override
                    public void onFailure(String error) {

                    }
                });
            }
        }
    });

    /**
     * usb拔出弹出activity之后同步终止screen control服务
     */
    private void stopScreenService() {
        Log.v("wren", "usb unconnect stopScreenService start");
        // The intent is limited to this app's package with the screen-control action; stopService
        // has no effect if that service is not running.
        Intent stopScreenServiceIntent = new Intent();
        stopScreenServiceIntent.setPackage(context.getPackageName());
        stopScreenServiceIntent
                .setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
        context.stopService(stopScreenServiceIntent);
    }

    /**
     * 休眠毫秒数
     */
    public void sleep(int millisec) {
        try {
            // An interrupt is printed and swallowed, so it only shortens the current wait and the
            // loop keeps running.
            Thread.sleep(millisec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
