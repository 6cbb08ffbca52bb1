/*
 * Runs package downloads for listed apps and tracks their progress, where each app may have a
 * phone package, a car package, or both. download and downloadR first gate on Constants.netType,
 * then call down or downByAlert. Those pick a URL and target path, start an HttpUtils download,
 * and register callbacks that keep a DownloadTaskInfo in Config.DownloadTaskMap, persist it
 * through Dao and refresh the adapters. When the phone package finishes, downloadCar fetches the
 * car package. afterDownloaded then sets the install status and updates the shared Config lists.
 * The url, path, directcar and isInUpdate instance fields are overwritten by each call, so
 * callbacks copy what they need into final locals.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.ssp.chery.assistant.AppInfoActivity;
import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.InstallAdp;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.applist.DownloadFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.InstallFragment;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.downloadfile.DownLoadListener;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;
import com.ssp.subapputil.SubAppUtil;

import java.io.File;

/**
 * Singleton that owns one HttpUtils for all app downloads and the shared bookkeeping around them.
 * Most state it touches lives in static Config collections that the UI adapters also read.
 */
public class DownloadUtil {

    /**
     * Lazily created in getInstance and then kept for the life of the process, together with the
     * Context passed on the first call.
     */
    private static DownloadUtil instance;
    /**
     * One HttpUtils instance serves every phone and car download, so all handlers stored in
     * Config.HttpHandlerMap come from it.
     */
    private HttpUtils downloadHttp = new HttpUtils(); // 下载专用Http类

    private Context context;
    /**
     * Set by down when the app id appears in Config.UpdateInfoList. afterDownloaded reads it
     * later, so it reflects the most recent down call rather than a value stored per task.
     */
    boolean isInUpdate = false;
    /**
     * Target file chosen by the latest down or downByAlert call. It is overwritten on every call,
     * so callbacks must not rely on it.
     */
    private String path = "";
    /**
     * URL chosen by the latest call. The callbacks log this field but compare against their own
     * captured taskUrl copy, because a newer call may have replaced it by then.
     */
    private String url = "";
    /**
     * Set to true only by down, when the recorded progress already covers the phone package and
     * the car package is downloaded directly. It is snapshotted into taskDirectCar for the
     * callbacks.
     */
    private boolean directcar = false;

    /**
     * Holds the most recent retry dialog so that its button listener can close it.
     */
    private AlertWidget alert = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private DownloadUtil(Context context) {
        this.context = context;
    }

    /**
     * Not synchronized. The Context given on the first call is kept and later arguments are
     * ignored, so the first caller decides which Context every Dao and FileCacheUtil lookup uses.
     */
    public static DownloadUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadUtil(context);
        }
        return instance;
    }

    // 公用下载管理
    public void download(AppInfoBean appInfo) {

        // Values 0, 1, 3 and any unlisted value start the download, 4 does nothing, and 2 shows a
        // Wi-Fi dialog instead of downloading.
        switch (Constants.netType) {
            case 0:
                down(appInfo);
                break;
            case 1:
                down(appInfo);
                break;
            case 2:
                // AppUtil.isEn picks which of the two MainActivity dialogs to show. Each call is
                // guarded by a null check on the activity instance.
                if (AppUtil.isEn((MainActivity) MainActivity.getInstance())) {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).showWiFiDialog2();
                    }
                } else {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).showWiFiDialog();
                    }
                }

                // When downloads are already queued, every task is paused through MainActivity.
                // Otherwise netType is written back as 2.
                if (Config.DownloadAppInfoList.size() > 0) {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).setAllTaskPause();
                    }
                } else {
                    Constants.netType = 2;
                }
                break;
            case 3:
                down(appInfo);
                break;
            case 4:
                break;
            default:
                down(appInfo);
                break;
        }

    }

    // 公用重新下载管理
    public void downloadR(AppInfoBean appInfo) {
        // Same network gating as download, but it routes to downByAlert. This is the entry point
        // the retry dialog uses.
        switch (Constants.netType) {
            case 0:
                downByAlert(appInfo);
                break;
            case 1:
                downByAlert(appInfo);
                break;
            case 2:
                if (AppUtil.isEn((MainActivity) MainActivity.getInstance())) {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).showWiFiDialog2();
                    }
                } else {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).showWiFiDialog();
                    }
                }

                if (Config.DownloadAppInfoList.size() > 0) {
                    if (MainActivity.getInstance() != null) {
                        ((MainActivity) MainActivity.getInstance()).setAllTaskPause();
                    }
                } else {
                    Constants.netType = 2;
                }
                break;
            case 3:
                downByAlert(appInfo);
                break;
            case 4:
                break;
            default:
                downByAlert(appInfo);
                break;
        }

    }

    // 重试
    public void downByAlert(AppInfoBean appInfo) {
        // Retry path: unlike down, it never consults update state or recorded progress. It
        // downloads the phone package when one has a URL, and the car package otherwise.
        Log.e("dl_trace", "downByAlert...");
        // Adds the app to Config.DownloadAppInfoList only if no entry with the same app id exists.
        // A null entry in the list aborts the whole retry before any download starts.
        if (Config.DownloadAppInfoList != null) {
            boolean isAdd = false;
            for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                if (Config.DownloadAppInfoList.get(k) == null) {
                    Log.e("dl_trace", "Config.DownloadAppInfoList item is null return");
                    return;
                }
                if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                    isAdd = true;
                    break;
                } else {
                    isAdd = false;
                }
            }
            if (!isAdd) {
                Config.DownloadAppInfoList.add(appInfo);
            }
        }
        // The phone target is named by the bare phone package name, with no version prefix, unlike
        // in down.
        PackageBean packageInfo = appInfo.getPackageInfo();

        String phonePaths = FileCacheUtil.getInstance(context)
                .getDownloadAppPathName()
                + "/"
                + packageInfo.getPhone().getPackageName();
        // The car target is named by the hash code of the car package name, so a package "a.b"
        // becomes the file whose name is the decimal string of "a.b".hashCode() inside the car
        // directory.
        String carPaths = FileCacheUtil.getInstance(context)
                .getDownloadCarPathName()
                + "/"
                + packageInfo.getCar().getPackageName().hashCode();

        Log.e("dl_flow", "packageInfo.getCar().getPackageName():"
                + packageInfo.getCar().getPackageName());
        // A non-null, non-empty phone URL means the phone package goes first and the car package
        // follows through downloadCar on success.
        if (packageInfo.getPhone().getUrl() != null
                && !packageInfo.getPhone().getUrl().equals("")) {
            url = packageInfo.getPhone().getUrl();
            path = phonePaths;

            Log.e("dl_trace", "downByAlert...path phone");
        } else {
            url = packageInfo.getCar().getUrl();
            path = carPaths;
            Log.e("dl_trace", "downByAlert...path car");
        }
        // No usable URL: the stored task is removed from the database and from the map, the
        // adapters are refreshed and a toast is shown, and no handler is registered.
        if (url == null || "".equals(url)) {
            if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
                Dao.getInstance(context).delDownloadApp(
                        Config.DownloadTaskMap.get(appInfo.getAppId()));
                Config.DownloadTaskMap.remove(appInfo.getAppId());
            }
            RefreshUtil.notifyAllAdp();
            ToastUtil.show(context, "服务器连接失败，请稍后再试！");
            return;
        }
        Log.e("dl_flow", "url:" + url);
        // Captured so that the callbacks compare against the URL this request actually used, even
        // if another call overwrites the url field meanwhile.
        final String taskUrl = url;
        Log.e("dl_flow", "path:" + path);

        final PackageBean packageInfoLink = packageInfo;
        // Both flags passed to HttpUtils.download are true. The returned handler is stored under
        // the app id after this statement, so pause and cancel code can find it.
        HttpHandler<File> httpHandler = downloadHttp.download(url, path, true,
                true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> result) {
                        Log.e("dl_flow", "onSuccess");
                        Log.e("dl_flow", "result.getName():" + result.result.getName());

                        Log.e("dl_trace", url);
                        // A result named exactly like the phone package means the phone part has
                        // finished and the car part is fetched next. Any other name is treated as
                        // the car package: it is moved into the car directory under its package
                        // name and the app is finalised.
                        if (packageInfoLink.getPhone().getPackageName() != null
                                && result.result.getName().equals(
                                packageInfoLink.getPhone().getPackageName())) {
                            downloadCar(appInfo);
                        } else {
                            File carDirector = new File(FileCacheUtil
                                    .getInstance(context)
                                    .getDownloadCarPathName());
                            File to2 = new File(
                                    carDirector,
                                    appInfo.getPackageInfo().getCar()
                                            .getPackageName());
                            result.result.renameTo(to2);
                            afterDownloaded(appInfo,
                                    Config.DownloadTaskMap.get(appInfo
                                            .getAppId()));
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("dl_flow", "onStart");
                        // Reuses the in-memory task if present. Otherwise it loads the database
                        // record, or creates a fresh one with size "0" and current 0. In every
                        // case the task is marked DOWNLOADING, persisted and kept in the map, so
                        // later callbacks find it there.
                        if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
                            Config.DownloadTaskMap.get(appInfo.getAppId())
                                    .setStatus(Constants.DOWNLOADING);

                            Dao.getInstance(context).insertOrUpdateDownloadApp(
                                    Config.DownloadTaskMap
                                            .get(appInfo.getAppId()));
                        } else {
                            DownloadTaskInfo info = Dao.getInstance(context)
                                    .getDownloadAppByAppId(appInfo.getAppId());
                            if (info != null) {
                                info.setStatus(Constants.DOWNLOADING);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(info);
                            } else {
                                info = new DownloadTaskInfo();
                                info.setAppId(appInfo.getAppId());
                                info.setStatus(Constants.DOWNLOADING);
                                info.setDownloadSize("0");
                                info.setCurrent(0);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(info);
                            }
                            Config.DownloadTaskMap.put(appInfo.getAppId(),
                                    info);
                        }
                        // The app detail screen tracks one download. This call claims that slot
                        // only when the screen exists and no download holds it yet.
                        if (AppInfoActivity.INSTANCE != null
                                && Config.DownloadApp == null) {
                            Config.DownloadApp = Config.DownloadTaskMap
                                    .get(appInfo.getAppId());
                        }
                        RefreshUtil.notifyAllAdp();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        Log.e("dl_flow", "onLoading");
                        DownloadTaskInfo info = Config.DownloadTaskMap
                                .get(appInfo.getAppId());
                        // When this request is the car URL and totals are shown for both packages,
                        // the phone size is added so progress covers the whole app. For example, a
                        // phone size of "5000" and 1200 car bytes make current 6200.
                        if (taskUrl.equals(packageInfoLink.getCar().getUrl())
                                && packageInfoLink.getPhone().getSize() != null
                                && Config.IS_SHOW_ALL_SIZE) {
                            current += Long.parseLong(packageInfoLink.getPhone()
                                    .getSize());
                        }

                        if (info != null) {
                            // Speed is the byte delta since the previous callback. A negative
                            // delta means this counter restarted below the stored value, for
                            // example 1200 after 5000. In that case the stored current is zeroed,
                            // so speed becomes the new count, 1200.
                            long speed = current - info.getCurrent();
                            if (speed < 0) {

                                info.setCurrent(0);
                                speed = current - info.getCurrent();
                            }
                            info.setSpeed(speed);
                            info.setCurrent(current);
                            // downloadSize here is simply the latest current, including any phone
                            // size added above. Each tick is written to the database and the
                            // adapters are refreshed.
                            info.setDownloadSize("" + current);

                            Dao.getInstance(context).insertOrUpdateDownloadApp(
                                    info);

                            RefreshUtil.notifyAllAdp();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            Log.e("dl_flow", "onFailure");

                            // Diagnostic lines only: they log whether the message is the one that
                            // treats the file as already complete, whether a phone URL exists, and
                            // whether this request was the phone URL.
                            Log.e("dl_trace", "judge 1 --- 416 " + "maybe the file has downloaded completely".equals(msg));

                            if (packageInfoLink.getPhone().getUrl() != null) {
                                Log.e("dl_trace", "judge 2 ture --- 有手机包应用");
                            } else {
                                Log.e("dl_trace", "judge 2 false --- 无手机包应用");
                            }

                            Log.e("dl_trace", "judge 3 url --- " + taskUrl); // 当前下载链接
                            Log.e("dl_trace", "judge 3 url2 --- " + packageInfoLink.getPhone().getUrl());
                            if (taskUrl.equals(packageInfoLink.getPhone().getUrl())) {
                                Log.e("dl_trace", "judge 3 true  --- phone");
                            } else {
                                Log.e("dl_trace", "judge 3 false --- not phone");
                            }

                            // "maybe the file has downloaded completely" on the phone URL is taken
                            // as a finished phone package. The task record is created or filled
                            // with the phone size, and the car download starts.
                            if ("maybe the file has downloaded completely".equals(msg)
                                    && packageInfoLink.getPhone().getUrl() != null
                                    && taskUrl.equals(packageInfoLink.getPhone().getUrl())) {
                                Log.e("dl_trace", "onFailure ERROR 1");
                                DownloadTaskInfo downloadTaskInfo = Config.DownloadTaskMap.get(appInfo.getAppId());
                                if (downloadTaskInfo == null) {
                                    downloadTaskInfo = new DownloadTaskInfo();
                                    downloadTaskInfo.setAppId(appInfo.getAppId());
                                    downloadTaskInfo.setDownloadSize("" + packageInfoLink.getPhone().getSize()); // 下载完成的大小
                                    downloadTaskInfo.setStatus(Constants.DOWNLOADING);
                                    Dao.getInstance(context).insertOrUpdateDownloadApp(downloadTaskInfo);
                                    Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                                } else {
                                    // Only an unset or "0" size is replaced, so a real recorded
                                    // byte count from earlier progress is kept.
                                    if (downloadTaskInfo.getDownloadSize() == null || downloadTaskInfo.getDownloadSize().equals("0")) {
                                        downloadTaskInfo.setDownloadSize("" + packageInfoLink.getPhone().getSize());
                                    }
                                }
                                downloadCar(appInfo);
                            } else if ("maybe the file has downloaded completely".equals(msg)) {
                                Log.e("dl_trace", "onFailure ERROR 2");
                                // Here, and in the branch below, the task is assumed to be in the
                                // map. If it is absent, the resulting exception is caught and
                                // logged by the catch at the end.
                                Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(appInfo.getAppId()));
                                AppUtil.deleteFile(new File(carPaths));

                                RefreshUtil.notifyAllAdp();
                            } else {
                                Log.e("dl_trace", "onFailure ERROR 3");
                                Config.DownloadTaskMap.get(appInfo.getAppId())
                                        .setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(
                                                Config.DownloadTaskMap
                                                        .get(appInfo.getAppId()));

                                RefreshUtil.notifyAllAdp();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dl_trace", "onFailure Exception");
                        }
                    }
                });

        // Stored under the app id, replacing any handler kept for this app. downloadCar later
        // replaces it again with the car handler.
        Config.HttpHandlerMap.put(appInfo.getAppId(), httpHandler);
    }

    // 点击下载
    public void down(AppInfoBean appInfo) {
        // Reset on every call, so only the size comparison below can turn the direct-car mode on
        // for this request.
        directcar = false;
        // Deduplicates by app id exactly as in downByAlert. A null entry returns before anything
        // starts.
        if (Config.DownloadAppInfoList != null) {
            boolean isAdd = false;
            for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                if (Config.DownloadAppInfoList.get(k) == null) {
                    Log.e("dl_trace", "Config.DownloadAppInfoList item is null return");
                    return;
                }
                if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                    isAdd = true;
                    break;
                } else {
                    isAdd = false;
                }
            }
            if (!isAdd) {
                Config.DownloadAppInfoList.add(appInfo);
            }
        }

        PackageBean packageInfo = appInfo.getPackageInfo();
        // Both targets are prefixed with the app version. For example, version "1.2.0" and package
        // "x.apk" give "1.2.0x.apk", which onSuccess renames to "x.apk".
        final String phonePaths = FileCacheUtil.getInstance(context)
                .getDownloadAppPathName() + "/" + appInfo.getVersion()
                + packageInfo.getPhone().getPackageName();
        final String carPaths = FileCacheUtil.getInstance(context)
                .getDownloadCarPathName() + "/" + appInfo.getVersion()
                + packageInfo.getCar().getPackageName();

        Log.e("dl_flow", "packageInfo.getCar().getPackageName():"
                + packageInfo.getCar().getPackageName());
        // With a phone URL, the choice depends on whether the app is being updated. Without one,
        // only the car package is downloaded.
        if (packageInfo.getPhone().getUrl() != null
                && !packageInfo.getPhone().getUrl().equals("")) {

            // Recomputed by a linear scan of Config.UpdateInfoList. The loop stops at the first
            // app id match.
            isInUpdate = false;
            if (Config.UpdateInfoList != null) {
                for (int k = 0; k < Config.UpdateInfoList.size(); k++) {
                    if (Config.UpdateInfoList.get(k).getAppId()
                            .equals(appInfo.getAppId())) {
                        isInUpdate = true;
                        break;
                    } else {
                        isInUpdate = false;
                    }
                }
            }
            if (isInUpdate) {
                // For an update whose phone APK AppUtil.isUpdateApk reports as needed, the
                // recorded progress decides where to resume. Both size strings must parse as longs
                // here.
                if (AppUtil.isUpdateApk(context, appInfo)) {
                    DownloadTaskInfo tasks = Config.DownloadTaskMap
                            .get(appInfo.getAppId());
                    if (tasks != null) {
                        Log.e("dl_flow", "update task not null !!! ");
                        long downloadedSize = Long
                                .parseLong(tasks.getDownloadSize());
                        long phoneSize = Long.parseLong(appInfo
                                .getPackageInfo().getPhone().getSize());
                        Log.e("dl_flow", "update downloadedSize==" + downloadedSize);
                        Log.e("dl_flow", "update phones==" + phoneSize);
                        Log.e("dl_flow", "update downloadedSize-phones==" + (downloadedSize - phoneSize));
                        // Example: with a recorded "3000" and a phone size of "5000", the phone
                        // package is downloaded again. With "5000" or more, the phone part counts
                        // as done, so the car package starts with directcar set.
                        if (downloadedSize < phoneSize) {
                            Log.e("dl_flow",
                                    "update getDownloadSize < phoneSize path set phone !!!");
                            url = packageInfo.getPhone().getUrl();
                            path = phonePaths;
                        } else {
                            Log.e("dl_flow",
                                    "update getDownloadSize else phoneSize path set car !!!");
                            url = packageInfo.getCar().getUrl();
                            path = carPaths;
                            directcar = true;
                        }
                    } else {
                        Log.e("dl_flow",
                                "update task is null !!! path set phone !!!");
                        url = packageInfo.getPhone().getUrl();
                        path = phonePaths;
                    }
                } else {
                    // The phone APK is not needed for this update, so only the car package is
                    // fetched.
                    url = packageInfo.getCar().getUrl();
                    path = carPaths;

                    Log.e("dl_flow", "update path car ==========" + path);
                }
            } else {
                // Picks phone or car from installed state and the per-app flag in
                // Config.UpdateFlagMap. An absent flag means car.
                if (AppUtil.isAppInstalled(
                        context,
                        Dao.getInstance(context).getAppPackageName(appInfo))) {

                    if (Config.UpdateFlagMap.get(appInfo.getAppId()) != null) {
                        if (Config.UpdateFlagMap != null
                                && Config.UpdateFlagMap.get(
                                appInfo.getAppId()).booleanValue()) {
                            url = packageInfo.getPhone().getUrl();
                            path = phonePaths;
                            Log.e("dl_flow", "111111111path:" + path);
                        } else {
                            url = packageInfo.getCar().getUrl();
                            path = carPaths;
                            Log.e("dl_flow", "111111111path:" + path);
                        }
                    } else {
                        url = packageInfo.getCar().getUrl();
                        path = carPaths;
                        Log.e("dl_flow", "111111111path:" + path);
                    }
                } else {
                    url = packageInfo.getPhone().getUrl();
                    path = phonePaths;
                    Log.e("dl_flow", "22222222211111path:" + path);
                }
                // Each branch from here assigns both url and path, so the pair in effect when the
                // download starts is the one set in this block. It uses the same size rule as the
                // update case, driven by AppUtil.isDownApk.
                if (AppUtil.isDownApk(context, appInfo)) {

                    DownloadTaskInfo tasks = Config.DownloadTaskMap
                            .get(appInfo.getAppId());
                    if (tasks != null) {
                        Log.e("dl_flow", "task not null !!! ");
                        long downloadedSize = Long
                                .parseLong(tasks.getDownloadSize());
                        long phoneSize = Long.parseLong(appInfo
                                .getPackageInfo().getPhone().getSize());
                        Log.e("dl_flow", "downloadedSize==" + downloadedSize);
                        Log.e("dl_flow", "phones==" + phoneSize);
                        Log.e("dl_flow", "downloadedSize-phones==" + (downloadedSize - phoneSize));
                        if (downloadedSize < phoneSize) {
                            Log.e("dl_flow",
                                    "getDownloadSize < phoneSize path set phone !!!");
                            url = packageInfo.getPhone().getUrl();
                            path = phonePaths;
                        } else {
                            Log.e("dl_flow",
                                    "getDownloadSize else phoneSize path set car !!!");
                            url = packageInfo.getCar().getUrl();
                            path = carPaths;
                            directcar = true;
                        }
                    } else {
                        Log.e("dl_flow", "task is null !!! path set phone !!!");
                        url = packageInfo.getPhone().getUrl();
                        path = phonePaths;
                    }
                } else {
                    url = packageInfo.getCar().getUrl();
                    path = carPaths;
                    Log.e("dl_flow", "path car ==========" + path);
                }
            }

        } else {
            url = packageInfo.getCar().getUrl();
            path = carPaths;
            Log.e("dl_flow", "333333333path:" + path);
        }
        // No usable URL: the task record is dropped and the adapters are refreshed. Unlike the
        // retry path, no toast is shown.
        if (url == null || "".equals(url)) {
            if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
                Dao.getInstance(context).delDownloadApp(
                        Config.DownloadTaskMap.get(appInfo.getAppId()));
                Config.DownloadTaskMap.remove(appInfo.getAppId());
            }
            RefreshUtil.notifyAllAdp();
            return;
        }
        Log.e("dl_flow", "url:" + url);
        final String taskUrl = url;
        // Snapshot of directcar for the callbacks, because the field is reset by the next down
        // call.
        final boolean taskDirectCar = directcar;
        Log.e("dl_flow", "path:" + path);

        final PackageBean packageInfoLink = packageInfo;
        HttpHandler<File> httpHandler = downloadHttp.download(url, path, true,
                true, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> result) {
                        Log.e("dl_flow", "onSuccess");
                        Log.e("dl_flow", "result.getName():" + result.result.getName());

                        Log.e("dl_trace", url);

                        // The phone file arrives as version plus package name. It is renamed to
                        // the bare package name in the app directory before the car download, so
                        // later lookups by package name find it.
                        if (packageInfoLink.getPhone().getPackageName() != null
                                && result.result.getName().equals(
                                appInfo.getVersion()
                                        + packageInfoLink.getPhone()
                                        .getPackageName())) {
                            File carDirector = new File(FileCacheUtil
                                    .getInstance(context)
                                    .getDownloadAppPathName());
                            File to2 = new File(carDirector, appInfo
                                    .getPackageInfo().getPhone()
                                    .getPackageName());
                            result.result.renameTo(to2);
                            downloadCar(appInfo);
                        } else {
                            // Any other result is the car file. It is renamed from the
                            // version-prefixed name to the bare car package name in the car
                            // directory, and the app is then finalised.
                            File carDirector = new File(FileCacheUtil
                                    .getInstance(context)
                                    .getDownloadCarPathName());
                            File to2 = new File(carDirector, appInfo
                                    .getPackageInfo().getCar()
                                    .getPackageName());
                            result.result.renameTo(to2);
                            afterDownloaded(appInfo,
                                    Config.DownloadTaskMap.get(appInfo
                                            .getAppId()));
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        Log.e("dl_flow", "onStart");
                        // Same task setup as in downByAlert: map entry, then database record, then
                        // a new zeroed record. The result is marked DOWNLOADING and kept in the
                        // map.
                        if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
                            Config.DownloadTaskMap.get(appInfo.getAppId())
                                    .setStatus(Constants.DOWNLOADING);
                            Dao.getInstance(context).insertOrUpdateDownloadApp(
                                    Config.DownloadTaskMap
                                            .get(appInfo.getAppId()));
                        } else {
                            DownloadTaskInfo info = Dao.getInstance(context)
                                    .getDownloadAppByAppId(appInfo.getAppId());
                            if (info != null) {
                                info.setStatus(Constants.DOWNLOADING);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(info);
                            } else {
                                info = new DownloadTaskInfo();
                                info.setAppId(appInfo.getAppId());
                                info.setStatus(Constants.DOWNLOADING);
                                info.setDownloadSize("0");
                                info.setCurrent(0);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(info);
                            }
                            Config.DownloadTaskMap.put(appInfo.getAppId(),
                                    info);
                        }
                        if (AppInfoActivity.INSTANCE != null
                                && Config.DownloadApp == null) {
                            Config.DownloadApp = Config.DownloadTaskMap
                                    .get(appInfo.getAppId());
                        }
                        RefreshUtil.notifyAllAdp();
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        Log.e("dl_flow", "onLoading");
                        DownloadTaskInfo info = Config.DownloadTaskMap
                                .get(appInfo.getAppId());
                        // Adds the phone size only when the phone phase really ran in this task.
                        // In direct-car mode the phone size is added to downloadSize below
                        // instead, so the two additions never combine.
                        if (!taskDirectCar && taskUrl.equals(packageInfoLink.getCar().getUrl())
                                && packageInfoLink.getPhone().getSize() != null
                                && Config.IS_SHOW_ALL_SIZE) {
                            current += Long.parseLong(packageInfoLink.getPhone()
                                    .getSize());
                        }
                        if (info != null) {
                            // Same reset rule as in downByAlert: a counter lower than the stored
                            // one zeroes the stored value, so speed equals the new count.
                            long speed = current - info.getCurrent();
                            if (speed < 0) {
                                info.setCurrent(0);
                                speed = current - info.getCurrent();
                            }
                            info.setSpeed(speed);
                            info.setCurrent(current);
                            // In direct-car mode the phone package is already on disk, so the
                            // total is phone size plus car bytes. For example, a phone size of
                            // "5000" and current 200 store "5200".
                            if (taskDirectCar) {
                                info.setDownloadSize(""
                                        + (Long.parseLong(appInfo
                                        .getPackageInfo().getPhone()
                                        .getSize()) + current));
                            } else {
                                info.setDownloadSize("" + current);
                            }

                            Dao.getInstance(context).insertOrUpdateDownloadApp(
                                    info);

                            RefreshUtil.notifyAllAdp();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            Log.e("dl_flow", "onFailure");

                            Log.e("dl_trace", "judge 1 --- 416 " + "maybe the file has downloaded completely".equals(msg));

                            if (packageInfoLink.getPhone().getUrl() != null) {
                                Log.e("dl_trace", "judge 2 ture --- 有手机包应用");
                            } else {
                                Log.e("dl_trace", "judge 2 false --- 无手机包应用");
                            }

                            Log.e("dl_trace", "judge 3 url --- " + taskUrl); // 当前下载链接
                            Log.e("dl_trace", "judge 3 url2 --- " + packageInfoLink.getPhone().getUrl());

                            if (taskUrl.equals(packageInfoLink.getPhone().getUrl())) {
                                Log.e("dl_trace", "judge 3 true  --- phone");
                            } else {
                                Log.e("dl_trace", "judge 3 false --- not phone");
                            }

                            // Same three outcomes as in downByAlert: a completed phone file chains
                            // to downloadCar, a completed car file is deleted and marked failed,
                            // and any other error is marked failed.
                            if ("maybe the file has downloaded completely".equals(msg)
                                    && packageInfoLink.getPhone().getUrl() != null
                                    && taskUrl.equals(packageInfoLink.getPhone().getUrl())) {
                                Log.e("dl_trace", "onFailure ERROR 1");
                                DownloadTaskInfo downloadTaskInfo = Config.DownloadTaskMap.get(appInfo.getAppId());
                                if (downloadTaskInfo == null) {
                                    downloadTaskInfo = new DownloadTaskInfo();
                                    downloadTaskInfo.setAppId(appInfo.getAppId());
                                    downloadTaskInfo.setDownloadSize("" + packageInfoLink.getPhone().getSize()); // 下载完成的大小
                                    downloadTaskInfo.setStatus(Constants.DOWNLOADING);
                                    Dao.getInstance(context).insertOrUpdateDownloadApp(downloadTaskInfo);
                                    Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                                } else {
                                    if (downloadTaskInfo.getDownloadSize() == null || downloadTaskInfo.getDownloadSize().equals("0")) {
                                        downloadTaskInfo.setDownloadSize("" + packageInfoLink.getPhone().getSize());
                                    }
                                }
                                downloadCar(appInfo);
                            } else if ("maybe the file has downloaded completely".equals(msg)) {
                                Log.e("dl_trace", "onFailure ERROR 2");
                                Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(appInfo.getAppId()));
                                // Deletes the version-prefixed car target used by this request,
                                // not the renamed final file.
                                AppUtil.deleteFile(new File(carPaths));

                                RefreshUtil.notifyAllAdp();
                            } else {
                                Log.e("dl_trace", "onFailure ERROR 3");
                                Config.DownloadTaskMap.get(appInfo.getAppId())
                                        .setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(
                                                Config.DownloadTaskMap
                                                        .get(appInfo.getAppId()));

                                RefreshUtil.notifyAllAdp();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dl_trace", "onFailure Exception");
                        }
                    }
                });

        // Replaces any earlier handler for this app id with the one for this request.
        Config.HttpHandlerMap.put(appInfo.getAppId(), httpHandler);
    }

    /**
     * Fetches the car package after the phone package is done. It relies on the task that the
     * phone phase put in Config.DownloadTaskMap for its progress and failure updates.
     */
    private void downloadCar(final AppInfoBean appInfo) {
        if (appInfo != null) {
            Log.v("dl_trace", "donwloadCar --- " + appInfo.getName());
        }

        DownloadUrlBean carInfo = appInfo.getPackageInfo().getCar();

        // The final car file has the bare package name. If it already exists, no request is made
        // and the app is finalised at once.
        File carFile = new File(FileCacheUtil
                .getInstance(context).getDownloadCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());

        if (carFile.exists()) {
            // Uses the stored record if there is one. Otherwise it persists a new record holding
            // only the app id before finalising.
            DownloadTaskInfo info = Dao.getInstance(context)
                    .getDownloadAppByAppId(appInfo.getAppId());
            if (info != null) {
                Config.DownloadTaskMap.put(appInfo.getAppId(), info);
                afterDownloaded(appInfo, info);
            } else {
                info = new DownloadTaskInfo();
                info.setAppId(appInfo.getAppId());
                Dao.getInstance(context).insertOrUpdateDownloadApp(info);
                afterDownloaded(appInfo, info);
            }

            return;
        }
        // Downloads under the version-prefixed name with the same two true flags. A partial file
        // from an earlier attempt can therefore resume, and the result is renamed only on success.
        HttpHandler<File> carHandler = downloadHttp.download(carInfo.getUrl(),
                FileCacheUtil.getInstance(context).getDownloadCarPathName()
                        + "/" + appInfo.getVersion()
                        + carInfo.getPackageName(), true, true,
                new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> result) {
                        Log.e("dl_flow", "donwloadCar onSuccess");
                        // Moves the finished file to the bare car package name, the name that the
                        // existence check above and the installed-app code expect.
                        File carDirector = new File(FileCacheUtil.getInstance(
                                context).getDownloadCarPathName());
                        File from = result.result;
                        Log.e("dl_trace", "donwloadCar from==" + from);
                        File to = new File(carDirector, appInfo
                                .getPackageInfo().getCar().getPackageName());
                        Log.e("dl_trace", "donwloadCar to==" + to);
                        from.renameTo(to);
                        Log.v("dl_flow", "from.getAbsolutePath():"
                                + from.getAbsolutePath());
                        afterDownloaded(appInfo,
                                Config.DownloadTaskMap.get(appInfo.getAppId()));
                    }

                    @Override
                    public void onLoading(long total, long current,
                                          boolean isUploading) {
                        Log.e("dl_flow", "donwloadCar onLoading");
                        // There is no null check: this callback expects the map entry created
                        // during the phone phase. It also sets DOWNLOADING, because no onStart is
                        // overridden here.
                        DownloadTaskInfo info = Config.DownloadTaskMap
                                .get(appInfo.getAppId());
                        info.setStatus(Constants.DOWNLOADING);
                        // The first car tick usually yields a negative delta, because the stored
                        // current still holds the phone phase's final count. Example: 5000 stored,
                        // 200 now, then reset, so speed is 200.
                        long speed = current - info.getCurrent();
                        if (speed < 0) {
                            info.setCurrent(0);
                            speed = current - info.getCurrent();
                        }
                        info.setSpeed(speed);
                        info.setCurrent(current);
                        // The total grows by each tick's delta on top of the phone bytes. A
                        // recorded "5000" plus a speed of 300 becomes "5300".
                        info.setDownloadSize(""
                                + (Long.parseLong(info.getDownloadSize()) + speed));
                        Dao.getInstance(context).insertOrUpdateDownloadApp(
                                info);
                        RefreshUtil.notifyAllAdp();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        try {
                            Log.e("dl_flow", "donwloadCar onFailure");
                            // The completed-file message marks the task failed and deletes the
                            // version-prefixed car file, so a retry downloads it fresh. Other
                            // errors only mark failure, and the partial file is kept for resuming.
                            if ("maybe the file has downloaded completely"
                                    .equals(msg)) {
                                Log.e("dl_trace",
                                        "donwloadCar onFailure ERROR 1");
                                Config.DownloadTaskMap.get(appInfo.getAppId())
                                        .setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(
                                                Config.DownloadTaskMap
                                                        .get(appInfo.getAppId()));
                                AppUtil.deleteFile(new File(FileCacheUtil
                                        .getInstance(context)
                                        .getDownloadCarPathName()
                                        + "/" + appInfo.getVersion()
                                        + carInfo.getPackageName()));

                                RefreshUtil.notifyAllAdp();
                            } else {
                                Log.e("dl_trace", "donwloadCar onFailure ERROR 2");
                                Config.DownloadTaskMap.get(appInfo.getAppId())
                                        .setStatus(Constants.DOWNLOAD_FAIL);
                                Dao.getInstance(context)
                                        .insertOrUpdateDownloadApp(
                                                Config.DownloadTaskMap
                                                        .get(appInfo.getAppId()));

                                RefreshUtil.notifyAllAdp();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dl_trace", "donwloadCar onFailure Exception");
                        }
                    }
                });

        // The car handler replaces the phone handler under the same app id, so pausing the app now
        // targets the car request.
        Config.HttpHandlerMap.put(appInfo.getAppId(), carHandler);
    }

    /**
     * Returns true when the final car file's length differs from the declared car size. For
     * example, a file of 4096 bytes against a size of "4100" counts as a mismatch. On a mismatch
     * it deletes both package files, removes every trace of the task and offers a retry.
     */
    private boolean check7z(AppInfoBean appInfo) {
        File file = new File(FileCacheUtil.getInstance(context).getDownloadCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());
        long packageSize = file.length();
        // The declared size must parse as a long, or this throws before any cleanup.
        long trueSize = Long.parseLong(appInfo.getPackageInfo().getCar().getSize());
        if (packageSize != trueSize) {
            try {
                file.delete();
                new File(FileCacheUtil.getInstance(context).getDownloadAppPathName() + "/" + appInfo.getPackageInfo().getPhone().getPackageName()).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the tracked detail download and the task map entry, then removes the first
            // list entry with this app id.
            Config.DownloadApp = null;
            Config.DownloadTaskMap.remove(appInfo.getAppId());
            if (Config.DownloadAppInfoList != null) {
                int i = 0;
                boolean isExist = false;
                for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                    if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                        i = k;
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                }
                if (isExist) {
                    Config.DownloadAppInfoList.remove(i);
                }
            }
            RefreshUtil.notifyAllAdp();
            alertRetry(appInfo);
            return true;
        } else {
            return false;
        }
    }

    // 下载存在问题，提醒用户重试
    private void alertRetry(final AppInfoBean appInfo) {
        if (AppInfoActivity.INSTANCE != null) {
            alert = new AlertWidget(AppInfoActivity.INSTANCE);
        } else if (MainActivity.INSTANCE != null) {
            alert = new AlertWidget(MainActivity.INSTANCE);
        }
        if (alert != null) {
            alert.show(R.layout.alert_del, false);
            Window window = alert.getWindow();
            // The shared delete layout is reused: the confirm, delete and cancel controls are
            // hidden, leaving the title and one relabelled button.
            window.findViewById(R.id.txtSure).setVisibility(View.GONE);
            window.findViewById(R.id.txtDel).setVisibility(View.GONE);
            TextView txtApp = (TextView) window.findViewById(R.id.txtTitle);
            txtApp.setText(appInfo.getName() + "下载文件不完整");
            window.findViewById(R.id.btnCancel).setVisibility(View.GONE);
            // 重新下载
            Button btnClear = (Button) window.findViewById(R.id.btnClear);
            btnClear.setText("重新下载");
            // The retry goes through downloadR, so the network gating applies again before
            // downByAlert runs. The dialog closes after that call.
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadR(appInfo);
                    alert.close();
                }
            });
        }
    }

    /**
     * Finalises a finished download. It reports the count, marks the task INSTALL and then,
     * depending on the package kind, marks it INSTALLED and moves the app from the download lists
     * into the install and car-link lists. info must be non-null.
     */
    public void afterDownloaded(AppInfoBean appInfo, DownloadTaskInfo info) {

        // 更新服务器下载次数
        MainActivity.downLoadApi.sendNetDownLoadCnt(appInfo.getAppId(), new DownLoadListener() {
            @Override
            public void onSuccess(String data) {
                Log.i("dl_count", "下载次数成功1：" + data);
            }

            @Override
            public void onSuccess(FirstJsonBean jsonBean) {
                Log.i("dl_count", "下载次数成功2：" + jsonBean);
            }

            @Override
            public void onFailure(String error) {
                Log.i("dl_count", "下载次数失败：" + error);
            }
        });

        // Persisted as INSTALL first. The branches below upgrade it to INSTALLED when no phone APK
        // still needs installing.
        info.setStatus(Constants.INSTALL);
        Log.i("dl_count", "afterDownloaded set INSTALL====== " + appInfo.getName());
        Dao.getInstance(context).insertOrUpdateDownloadApp(info);

        // 是否是车机包
        if (appInfo.getPackageInfo().getPhone().getPackageName() == null
                || "".equals(appInfo.getPackageInfo().getPhone().getPackageName())) {
            info.setStatus(Constants.INSTALLED);

            Dao.getInstance(context).insertOrUpdateDownloadApp(info);
            Dao.getInstance(context).insertInstalledApp(appInfo);

            AppUtil.moveDoneFile(context, appInfo);

            boolean isInstalled = false;
            for (int k = 0; k < Config.InstallList.size(); k++) {
                if (appInfo.getAppId().equals(
                        Config.InstallList.get(k).getAppId())) {
                    isInstalled = true;
                    break;
                }
                isInstalled = false;
            }
            if (!isInstalled) {
                // The plugin name literal and SubAppUtil's client package constant are kept out of
                // the install list. Other apps are added once, deduplicated by app id.
                if (!(appInfo.getName().equals("考拉插件")) && !SubAppUtil.KAOLA_CLIENT_PACKAGENAME.equals(Dao.getInstance(context).getAppPackageName(appInfo))) {
                    Config.InstallList.add(appInfo);
                }
            }
            // The install grid's adapter is created lazily when the list first has content. This
            // depends on InstallFragment's static view and instance being set.
            if (Config.InstallList.size() > 0 && InstallFragment.adp == null) {
                InstallFragment.adp = new InstallAdp(Config.InstallList,
                        InstallFragment.INSTANCE);
                InstallFragment.girdVi.setAdapter(InstallFragment.adp);
            }

            if (Config.DownloadAppInfoList != null) {
                int i = 0;
                boolean isExist = false;
                for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                    if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                        i = k;
                        isExist = true;
                        break;
                    } else {
                        isExist = false;
                    }
                }
                // Drops the app from the update list as well, then removes the download entry at
                // the index found above.
                if (isExist) {
                    // 修改完成下载的应用从更新列表删除
                    for (int q = 0; q < Config.UpdateInfoList.size(); q++) {
                        if (Config.UpdateInfoList.get(q).getAppId().equals(Config.DownloadAppInfoList.get(i).getAppId())) {
                            Config.UpdateInfoList.remove(q);
                        }
                    }
                    Config.DownloadAppInfoList.remove(i);
                }
            }

            addCarPackageList(appInfo);
        } else if (Config.UpdateFlagMap != null) {
            if (Config.UpdateFlagMap.get(appInfo.getAppId()) == null
                    || !Config.UpdateFlagMap.get(appInfo.getAppId()).booleanValue()) {
                for (AppInfoBean unit : Config.AppInfoList) {
                    String appVersion = AppUtil.getAppVersion(context,
                            Dao.getInstance(context).getAppPackageName(unit));
                    String version = appInfo.getVersion().substring(0, 5);
                    // An app entry matches if its phone app is installed at that version, or if
                    // AppUtil.isDownApk says no phone APK download is needed. In either case only
                    // the car package was outstanding.
                    if ((unit.getAppId().equals(appInfo.getAppId())
                            && AppUtil.isAppInstalled(
                            context,
                            Dao.getInstance(context)
                                    .getAppPackageName(unit)) && version.equals(appVersion))
                            || (unit.getAppId().equals(appInfo.getAppId()) && !AppUtil
                            .isDownApk(context, unit))) {
                        info.setStatus(Constants.INSTALLED);
                        Dao.getInstance(context)
                                .insertOrUpdateDownloadApp(info);
                        AppUtil.isAppInstalledBefore(context, appInfo);
                        Log.i("dl_count", "下载应用已安装，只下载车机包=====" + appInfo.getName());
                        Dao.getInstance(context).insertInstalledApp(appInfo);
                        AppUtil.moveDoneFile(context, appInfo);

                        boolean isInstalledAppList = false;
                        for (int k = 0; k < Config.InstallList.size(); k++) {
                            if (appInfo.getAppId().equals(
                                    Config.InstallList.get(k).getAppId())) {
                                isInstalledAppList = true;
                                break;
                            }
                            isInstalledAppList = false;
                        }
                        // An app name is added to the install list only once. Two specific names
                        // need extra checks: one needs SubAppUtil's QT metadata flag, and the
                        // other needs both metadata flags plus the client entry's car file in the
                        // link directory.
                        if (!isInstalledAppList) {
                            Log.e("dl_trace", "changeInstalledApkStatus ------ 不在已安装列表中 " + appInfo.getAppId());
                            if (!"考拉插件".equals(appInfo.getName())) {
                                Log.e("dl_trace", "不是考拉插件");
                                if("蜻蜓FM".equals(appInfo.getName())) {
                                    Log.e("dl_trace", "getQTMetaData()-------" + SubAppUtil.getInstance(context).getQTMetaData());
                                    if (SubAppUtil.getInstance(context).getQTMetaData()) {
                                        Config.InstallList.add(appInfo);
                                        Log.e("dl_trace", "蜻蜓, 添加到安装列表");
                                    }
                                }else if("考拉FM".equals(appInfo.getName())) {
                                    Log.e("dl_trace", "getKaolaMetaData()-------" + SubAppUtil.getInstance(context).getKaolaMetaData());
                                    Log.e("dl_trace", "getKaolaClientMetaData()-------" + SubAppUtil.getInstance(context).getKaolaClientMetaData());
                                    if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
                                        AppInfoBean koalaclientappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
                                        if (koalaclientappInfo != null) {
                                            String carPath = koalaclientappInfo.getPackageInfo().getCar().getPackageName();
                                            File carFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carPath);
                                            if (carFile.exists()) {
                                                Config.InstallList.add(appInfo);
                                                Log.e("dl_trace", "考拉, 添加到安装列表");
                                            } else {
                                                Log.e("dl_trace", "考拉, 没有考拉插件车机包");
                                            }
                                        }else {
                                            Log.e("dl_trace", "koalaclientappInfo ====== null");
                                        }
                                    }
                                }else {
                                    Config.InstallList.add(appInfo);
                                }
                            } else {
                                Log.e("dl_trace", "考拉插件");
                                // For the plugin name itself, the companion app found by
                                // SubAppUtil's package constant is added instead. This happens
                                // only when both metadata flags hold and its car file exists.
                                if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
                                    AppInfoBean koalaappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
                                    if (koalaappInfo != null) {
                                        String carPath = koalaappInfo.getPackageInfo().getCar().getPackageName();
                                        File carFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carPath);
                                        if (carFile.exists()) {
                                            Config.InstallList.add(koalaappInfo);
                                            Log.e("dl_trace", "考拉, 添加到安装列表");
                                        } else {
                                            Log.e("dl_trace", "考拉, 没有车机包");
                                        }
                                    }else {
                                        Log.e("dl_trace", "koalaappInfo ====== null");
                                    }
                                }
                            }
                        }
                        if (Config.InstallList.size() > 0 && InstallFragment.adp == null) {
                            InstallFragment.adp = new InstallAdp(Config.InstallList, InstallFragment.INSTANCE);
                            InstallFragment.girdVi.setAdapter(InstallFragment.adp);
                        }

                        if (Config.DownloadAppInfoList != null) {
                            int i = 0;
                            boolean isExist = false;
                            for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                                if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                                    i = k;
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (isExist) {
                                Config.DownloadAppInfoList.remove(i);
                            }
                        }
                        // Closes the download list's popup, if one is open, now that this app has
                        // left the download list.
                        if (DownloadFragment.pop != null)
                            DownloadFragment.pop.dismiss();
                        addCarPackageList(appInfo);
                        // Only the first matching entry is handled.
                        break;
                    }
                }
            } else if (isInUpdate && !AppUtil.isUpdateApk(context, appInfo)) {
                for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
                    AppInfoBean unit = Config.UpdateInfoList.get(i);
                    String appVersion = AppUtil.getAppVersion(context,
                            Dao.getInstance(context).getAppPackageName(unit));
                    String version = appInfo.getVersion().substring(0, 5);
                    if ((unit.getAppId().equals(appInfo.getAppId())
                            && AppUtil.isAppInstalled(
                            context,
                            Dao.getInstance(context)
                                    .getAppPackageName(unit)) && version.equals(appVersion))
                            || (unit.getAppId().equals(appInfo.getAppId()) && !AppUtil
                            .isDownApk(context, unit))) {
                        info.setStatus(Constants.INSTALLED);
                        Dao.getInstance(context)
                                .insertOrUpdateDownloadApp(info);
                        // Records the app's package through Dao before marking it installed, on
                        // top of the steps shared with the branch above.
                        Dao.getInstance(context).insertAppPackage(appInfo);
                        Dao.getInstance(context).insertAppPackage(appInfo);
                        Log.i("dl_count", "下载应用已安装，只下载车机包=====" + appInfo.getName());
                        Dao.getInstance(context).insertInstalledApp(appInfo);
                        AppUtil.moveDoneFile(context, appInfo);

                        boolean isInstalledAppList = false;
                        for (int k = 0; k < Config.InstallList.size(); k++) {
                            if (appInfo.getAppId().equals(
                                    Config.InstallList.get(k).getAppId())) {
                                isInstalledAppList = true;
                                break;
                            }
                            isInstalledAppList = false;
                        }
                        if (!isInstalledAppList) {
                            Log.e("dl_trace", "changeInstalledApkStatus ------ 不在已安装列表中 " + appInfo.getAppId());
                            if (!"考拉插件".equals(appInfo.getName())) {
                                Log.e("dl_trace", "不是考拉插件");
                                if("蜻蜓FM".equals(appInfo.getName())) {
                                    Log.e("dl_trace", "getQTMetaData()-------" + SubAppUtil.getInstance(context).getQTMetaData());
                                    if (SubAppUtil.getInstance(context).getQTMetaData()) {
                                        Config.InstallList.add(appInfo);
                                        Log.e("dl_trace", "蜻蜓, 添加到安装列表");
                                    }
                                }else if("考拉FM".equals(appInfo.getName())) {
                                    Log.e("dl_trace", "getKaolaMetaData()-------" + SubAppUtil.getInstance(context).getKaolaMetaData());
                                    Log.e("dl_trace", "getKaolaClientMetaData()-------" + SubAppUtil.getInstance(context).getKaolaClientMetaData());
                                    if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
                                        AppInfoBean koalaclientappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
                                        if (koalaclientappInfo != null) {
                                            String carPath = koalaclientappInfo.getPackageInfo().getCar().getPackageName();
                                            File carFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carPath);
                                            if (carFile.exists()) {
                                                Config.InstallList.add(appInfo);
                                                Log.e("dl_trace", "考拉, 添加到安装列表");
                                            } else {
                                                Log.e("dl_trace", "考拉, 没有考拉插件车机包");
                                            }
                                        }else {
                                            Log.e("dl_trace", "koalaclientappInfo ====== null");
                                        }
                                    }
                                }else {
                                    Config.InstallList.add(appInfo);
                                }
                            } else {
                                // Unlike the fresh-install branch, the plugin name adds nothing
                                // here.
                                Log.e("dl_trace", "考拉插件");
                            }
                        }
                        if (Config.InstallList.size() > 0 && InstallFragment.adp == null) {
                            InstallFragment.adp = new InstallAdp(Config.InstallList, InstallFragment.INSTANCE);
                            InstallFragment.girdVi.setAdapter(InstallFragment.adp);
                        }

                        if (Config.DownloadAppInfoList != null) {
                            int j = 0;
                            boolean isExist = false;
                            for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                                if (Config.DownloadAppInfoList.get(k).getAppId().equals(appInfo.getAppId())) {
                                    j = k;
                                    isExist = true;
                                    break;
                                } else {
                                    isExist = false;
                                }
                            }
                            if (isExist) {
                                Config.DownloadAppInfoList.remove(j);
                                // i is the index of the matching entry in the update list. The
                                // loop breaks right after this, so removing it cannot shift an
                                // element still to be visited.
                                Config.UpdateInfoList.remove(i);
                            }
                        }
                        if (DownloadFragment.pop != null)
                            DownloadFragment.pop.dismiss();
                        addCarPackageList(appInfo);
                        break;
                    }
                }
            }
        }

        // Runs on every path, so the adapters always reflect the new status even when no branch
        // matched.
        RefreshUtil.notifyAllAdp();
    }

    /**
     * If AppUtil.installAPK reports failure, the retry dialog is offered, which re-downloads
     * through downloadR.
     */
    public void installApk(final AppInfoBean appInfo) {
        if (!AppUtil.installAPK(context, appInfo, true)) {
            // 提醒重试
            alertRetry(appInfo);
        }
    }

    // 下载后，有车机包添加到汽车联链接列表
    private void addCarPackageList(AppInfoBean info) {
        // 如果下载后，应用为考拉插件就不向汽车联链接列表添加了
        if (info.getName().equals("考拉插件")) {
            return;
        }

        boolean flag = false;
        for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
            if (Config.CAR_PACKAGE_LIST.get(i).getAppId().equals(info.getAppId())) {
                flag = true;
                break;
            }
        }
        if (!flag) {
            // 添加前必须要有车机包才行
            String carpkName = info.getPackageInfo().getCar().getPackageName();
            File carFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carpkName);
            if (carFile.exists()) {
                Config.CAR_PACKAGE_LIST.add(info);
                Config.CLEAR_CHECK_LIST.add(false);
            }
        }
    }

    /**
     * Deletes a file or a directory tree depth first, because File.delete only removes empty
     * directories. A path that does not exist is ignored.
     */
    public void DeleteFile(File file) {
        if (file.exists() == false) {
            return;
        } else {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // listFiles returns null when the directory cannot be read. That case is handled
                // like an empty directory, with a single delete attempt.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }
}
