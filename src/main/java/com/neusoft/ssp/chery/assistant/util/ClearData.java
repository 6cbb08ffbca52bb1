/*
 * Stops active downloads and trims the saved download list through Dao; clearAll also drops cached
 * lists held in Config. Both walk Config.HttpHandlerMap, and for each key whose task is
 * DOWNLOADING they cancel the handler, mark the task PAUSE and save it. Then they delete records
 * marked INSTALLED and set all stored downloads to paused. clearAll acts only once per process
 * because of a static flag, while clearAll2 runs every time and keeps the Config caches.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;

public class ClearData {
    /**
     * Static, so once cleared it stays false until the class is loaded again in a new process.
     */
    private static boolean firstOpen = true;

    public static void clearAll(Context context) {
        Log.i("tracer", "ClearData firstOpen --- " + firstOpen);
        if (firstOpen) {
            firstOpen = false;
            if (Config.HttpHandlerMap != null) {
                for (String httpHandlerKey : Config.HttpHandlerMap.keySet()) {

                    // A key with no task, a null status or a status other than DOWNLOADING is
                    // skipped. The status is changed in memory first and then written with
                    // insertOrUpdateDownloadApp.
                    if (Config.DownloadTaskMap.get(httpHandlerKey) != null &&
                            Config.DownloadTaskMap.get(httpHandlerKey).getStatus() != null &&
                            Config.DownloadTaskMap.get(httpHandlerKey).getStatus().intValue() == Constants.DOWNLOADING) {
                        Config.HttpHandlerMap.get(httpHandlerKey).cancel();
                        Config.DownloadTaskMap.get(httpHandlerKey).setStatus(Constants.PAUSE);
                        Dao.getInstance(context).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(httpHandlerKey));
                    }
                }
            }
            // INSTALLED rows are deleted before setAllDownloadPause runs, so only the remaining
            // rows are paused.
            for (DownloadTaskInfo info : Dao.getInstance(context).getDownloadApps()) {
                if (info.getStatus().intValue() == Constants.INSTALLED) {
                    Log.i("tracer", "Download INSTALLED --- " + info.getAppId());
                    Dao.getInstance(context).delDownloadApp(info);
                }
            }
            Dao.getInstance(context).setAllDownloadPause();
            Config.DownloadApp = null;
            Config.DownloadListener = null;
            ToastUtil.toast = null;
            Config.AppInfoList = null;
            Config.UpdateInfoList = null;
            Config.DownloadAppInfoList = null;
            Config.InstallList = null;
            Config.CAR_PACKAGE_LIST = null;
            System.out.println("清理缓存");
        }
    }

    public static void clearAll2(Context context) {
        if (Config.HttpHandlerMap != null) {
            for (String httpHandlerKey : Config.HttpHandlerMap.keySet()) {

                if (Config.DownloadTaskMap.get(httpHandlerKey) != null &&
                        Config.DownloadTaskMap.get(httpHandlerKey).getStatus() != null &&
                        Config.DownloadTaskMap.get(httpHandlerKey).getStatus().intValue() == Constants.DOWNLOADING) {
                    Config.HttpHandlerMap.get(httpHandlerKey).cancel();
                    Config.DownloadTaskMap.get(httpHandlerKey).setStatus(Constants.PAUSE);
                    Dao.getInstance(context).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(httpHandlerKey));
                }
            }
        }
        for (DownloadTaskInfo info : Dao.getInstance(context).getDownloadApps()) {
            if (info.getStatus().intValue() == Constants.INSTALLED) {
                Log.i("tracer", "Download INSTALLED --- " + info.getAppId());
                Dao.getInstance(context).delDownloadApp(info);
            }
        }
        Dao.getInstance(context).setAllDownloadPause();
        System.out.println("清理缓存2");
    }
}
