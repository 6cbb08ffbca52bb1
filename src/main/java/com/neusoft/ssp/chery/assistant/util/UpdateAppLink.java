/*
 * Checks a remote server for a newer car-side package for one of several vehicle types, asks the
 * user whether to download it, then downloads, unpacks and records it while an ongoing
 * notification shows progress. Each checkAppLinkVersion variant first configures the shared
 * HttpUrl settings through its chooseLinkAddress variant, then requests the version, and its reply
 * handler copies the result into static fields that the dialog, downloadCar and the notification
 * code read later. WHATDOWNLOAD, set in that reply handler, picks the file names and the Config
 * save method that downloadCar's success handler uses, so the latest reply decides the target. The
 * notification button sends broadcasts to NotificationACTIONReceiver, which pauses, resumes,
 * retries or closes the download and redraws the notification through updateNotification. All of
 * this state is static, so only one download handle and one task record exist at a time.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.UsbSuccessActivity;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.ssp7z.SSP_7z;
import com.neusoft.ssp.chery.assistant.widget.UpdateAlertWidget;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.AppVersionListener;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A holder of static helpers and static state; nothing here reads instance state, so the class is
 * used without creating an object.
 */
public class UpdateAppLink {

    /**
     * 从assets中复制文件到指定路径
     */
    public static boolean copyApkFromAssets(Context context, String fileName, String path) {
        // Copies an asset byte for byte to path and returns true only if every step, including the
        // explicit closes, finished without an IOException; any failure is printed and yields
        // false. The parent directory of path must already exist, since only the file itself is
        // created.
        boolean copyIsFinish = false;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(fileName);
            File file = new File(path);
            // If the file already exists this does nothing, and the FileOutputStream below
            // truncates it, so an old copy is overwritten rather than appended to.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] temp = new byte[1024];
            int i = 0;
            // Copies in 1 KB chunks until read stops returning a positive count; a 2500-byte asset
            // is written as 1024, 1024 and 452 bytes.
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            // Closing here, before the flag is set, means an error while flushing the output on
            // close is reported as a failed copy instead of a success.
            fos.close();
            is.close();
            copyIsFinish = true;
        } catch(IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both paths, so streams are also released when open or read throws; on
            // success they are closed a second time, which closeQuietly tolerates.
            closeQuietly(fos);
            closeQuietly(is);
        }
        return copyIsFinish;
    }

    /**
     * Closes a stream if it is non-null and only prints an IOException from close, so cleanup in a
     * finally block never replaces the original outcome.
     */
    private static void closeQuietly(Closeable c) {
        if(c != null) {
            try {
                c.close();
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the archive path as directory plus "/" plus name and extracts it into that same
     * directory; for example unPack7z(dir, "applink.7z") reads dir/applink.7z and writes its
     * entries next to it, which is why the callers later look for files under dir/applink/.
     */
    public static void unPack7z(String localFile, String fileName) {
        Log.e("UnpackTag", "filePath:" + localFile);
        Log.e("UnpackTag", "fileName:" + fileName);
        StringBuilder fullFileName = new StringBuilder(localFile).append("/").append(fileName);
        SSP_7z.getInstance()._7z_ExtractFile(fullFileName.toString(), localFile);
    }

    /**
     * The boolean from renameTo is not checked, so a failed rename passes silently and the
     * following unpack step works on whatever file already has the target name.
     */
    public static void reNameFile(String from, String to) {
        Log.i("UpdateTag", "from==" + from);
        Log.i("UpdateTag", "to==" + to);
        File file = new File(from);
        File fileTo = new File(to);
        file.renameTo(fileTo);
    }

    /**
     * Reads the bundled md5.txt asset as GB2312 text and returns it untouched, without trimming,
     * so a trailing newline in the asset stays part of the value.
     */
    public static String getAppLinkMD5(Context context) {
        String md5 = null;
        try {
            //Return an AssetManager instance for your application's package
            AssetManager am = context.getAssets();
            InputStream is = am.open("md5.txt");
            // The buffer is sized from available() and filled by one read call; the result holds
            // only what that single read returned.
            int available = is.available();
            byte[] data = new byte[available];
            is.read(data);
            is.close();
            md5 = new String(data, "GB2312");
        } catch(IOException e) {
            // An IOException, for example a missing md5.txt asset, is rethrown unchecked, so
            // callers get an exception instead of a null value.
            throw new RuntimeException(e);
        }
        return md5;
    }

    /**
     * The appLink fields below hold the latest server reply; every version check overwrites them,
     * and the dialog, downloadCar and the notification receiver read them when the user acts
     * later.
     */
    public static String appLinkCarUrl;
    public static String appLinkCarSize;
    public static String appLinkUrl;
    public static String appLinkSize;
    public static String appLinknewversion;
    public static String appLinkPath;
    public static String appLinkCarPath;
    /**
     * Shown as the explanation text in the update dialog; the placeholder stays until a version
     * reply replaces it.
     */
    public static String appDetailInfo = "XXXXXXXXXXXXXXXXX\nXXXXXXXXXXXXXXXXX";
    /**
     * Filled from the reply's package name and parsed by inVersionRange as "min-max" SDK levels;
     * the empty default makes that check pass.
     */
    public static String versionRange = "";
    /**
     * Set by each reply handler to the vehicle key it served; downloadCar's success handler
     * compares it against exact strings, so a value outside that set downloads the file but skips
     * the rename, unpack and save.
     */
    public static String WHATDOWNLOAD = "";

    /**
     * Version check for the T15 package. chooseLinkAddress configures the shared HttpUrl settings
     * and supplies the link id, then the reply handler stores the result and decides whether to
     * offer the update dialog. The dialog is offered when the stored version is empty and
     * carversion is older, when the stored version is older, or when the versions match but one of
     * the unpacked files is missing.
     */
    public static void checkAppLinkVersion(final Context context, String carversion) {

        // Must run before the request is built, because it writes the static HttpUrl address,
        // vehicle factory name and vehicle type that the request relies on.
        String linkId = chooseLinkAddress();

        new DownLoadApi("CAQC", "T15")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        // Marks the reply as T15 so a later successful download is renamed to
                        // applink.7z and saved with Config.saveAppLink.
                        WHATDOWNLOAD = "T15";
                        FileLogUtil.fileLog("T15---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        // Parses the car package size from the reply; a null or non-numeric size
                        // throws here and the rest of the handler, including the dialog decision,
                        // does not run.
                        totalsize = Long.valueOf(appLinkCarSize);
                        // Only the T15 handler sets appLinkPath; the other variants log this
                        // field, so they print whatever the last T15 reply left in it.
                        appLinkPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink.7z";
                        // The download target carries the version as a prefix, for example version
                        // "2.1.0" gives upgrade-dir/2.1.0applink.7z, which the success handler
                        // renames to the fixed applink.7z.
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        Log.i("UpdateTag", "appLinknewversion --- " + appLinknewversion);
                        Log.i("UpdateTag", "appLinkUrl --- " + appLinkUrl);
                        Log.i("UpdateTag", "appLinkSize --- " + appLinkSize);
                        Log.i("UpdateTag", "appLinkCarUrl --- " + appLinkCarUrl);
                        Log.i("UpdateTag", "appLinkCarSize --- " + appLinkCarSize);
                        Log.i("UpdateTag", "appLinkPath --- " + appLinkPath);
                        Log.i("UpdateTag", "appLinkCarPath --- " + appLinkCarPath);
                        Log.i("UpdateTag", "appDetailInfo --- " + appDetailInfo);
                        Log.i("UpdateTag", "versionRange --- " + versionRange);
                        Log.i("UpdateTag", "carversion --- " + carversion);
                        // Nothing further happens unless the device SDK level falls inside the
                        // range the server sent in versionRange.
                        if(inVersionRange()) {
                            // Mode 0 is Context.MODE_PRIVATE; the "VERSION" and "MD5" keys read
                            // here are the values that Config.saveAppLink is expected to write
                            // after a successful download.
                            SharedPreferences sp = context.getSharedPreferences("AppLink", 0);
                            Config.AppLinkVersion = sp.getString("VERSION", "");
                            Config.AppLinkMD5 = sp.getString("MD5", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion.compareTo(appLinknewversion));
                            // No stored version means nothing has been downloaded yet, so the
                            // version reported by the car is compared instead; when carversion is
                            // null no dialog is shown.
                            if(Config.AppLinkVersion == null || "".equals(Config.AppLinkVersion)) {
                                if(carversion != null) {
                                    // Compares part by part through AppUtil.compareVersionParts;
                                    // only a strictly older car version, a negative result, leads
                                    // to the dialog.
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        // CheckUtil.appNoUpdate gates every dialog this handler
                                        // can show; when it is false the reply is stored but the
                                        // user is not asked.
                                        if(CheckUtil.appNoUpdate) {
                                            // When that activity instance exists the dialog is
                                            // attached to it with mode 1; otherwise the caller's
                                            // context is used with mode 0.
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A stored version older than the server's means a newer package
                                // exists, so the dialog is offered regardless of which files are
                                // on disk.
                                if(AppUtil.compareVersionParts(Config.AppLinkVersion, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    // When the stored version is not older, the update is offered
                                    // again if the archive, the unpacked package or the unpacked
                                    // md5 file is missing, so deleted files are downloaded again
                                    // even at the same version.
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink/applink.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink/md5.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // A failed version request is only written to the file log; no dialog
                        // appears and the fields keep their previous values.
                        FileLogUtil.fileLog("链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }

    /**
     * The handle of the download in progress; cancel calls from the receiver, the failure handler
     * and DestoryNotification act on it, and each new downloadCar call replaces it.
     */
    private static HttpHandler<File> handlerCar;

    /**
     * Starts an HTTP download of the car package into carPath and drives the shared task record
     * and the notification from the download callbacks. On success it turns the versioned archive
     * into the per-vehicle fixed name, unpacks it, reads the md5 text from the unpacked folder and
     * stores version and md5 through Config.
     */
    private static void downloadCar(final Context context, String carUrl, String carPath) {

        HttpUtils httpUtils = new HttpUtils();
        // The two flags ask xUtils to resume into an existing partial file and not to rename the
        // target, which is what lets a paused download continue from the bytes already written.
        handlerCar = httpUtils.download(carUrl, carPath, true, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> perfect) {
                FileLogUtil.fileLog("donwloadCar onSuccess");
                // The task is marked INSTALLED here; if no task exists, one is built with the size
                // set to carSize so the notification can show a full bar.
                if(downloadTaskInfo != null) {
                    downloadTaskInfo.setStatus(Constants.INSTALLED);
                } else {
                    downloadTaskInfo = new DownloadTaskInfo();
                    downloadTaskInfo.setAppId(downloadTaskInfoAppid);
                    downloadTaskInfo.setStatus(Constants.INSTALLED);
                    downloadTaskInfo.setDownloadSize(carSize + "");
                    downloadTaskInfo.setCurrent(carSize);
                }
                // Redraws the notification with cur equal to carSize, which gives 100 percent and
                // the Finish button before unpacking starts.
                if(AppUtil.isEn(context)) {
                    updateNotification(context, carSize, true);
                } else {
                    updateNotification(context, carSize, false);
                }
                // Only the branch that matches WHATDOWNLOAD runs, so the reply last received
                // decides the archive name, the unpack folder and which Config save method records
                // the version.
                if("T18_TB".equals(WHATDOWNLOAD)) {
                    // The app id set in each branch is read only when a new task record is created
                    // later, by onStart or this handler, so it labels the next task rather than
                    // the current one.
                    downloadTaskInfoAppid = "updateapplink_t18_tb";
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T18_TB.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink_T18_TB.7z");
                    Config.AppLinkMD5_T18_TB = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T18_TB/md5_T18_TB.txt");
                    FileLogUtil.fileLog("T18_TB downAppLink 读文件 : " + Config.AppLinkMD5_T18_TB);
                    Config.saveAppLink_T18_TB(context, appLinknewversion, Config.AppLinkMD5_T18_TB);
                } else if("T17".equals(WHATDOWNLOAD)) {
                    downloadTaskInfoAppid = "updateapplink_t17";
                    FileLogUtil.fileLog("appLinkCarPath" + appLinkCarPath);
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T17.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink_T17.7z");
                    Config.AppLinkMD5_T17 = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T17/md5_T17.txt");
                    FileLogUtil.fileLog("T17 downAppLink 读文件 : " + Config.AppLinkMD5_T17);
                    Config.saveAppLink_T17(context, appLinknewversion, Config.AppLinkMD5_T17);
                } else if("T15".equals(WHATDOWNLOAD)) {
                    downloadTaskInfoAppid = "updateapplink_t15";
                    // For T15, upgrade-dir/2.1.0applink.7z becomes upgrade-dir/applink.7z, which
                    // is unpacked in place; the md5 is then read from upgrade-dir/applink/md5.txt,
                    // the same files the version check tests for.
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink.7z");

                    // convertCodeAndGetText returns an empty string for a missing file, so a
                    // failed unpack saves an empty md5 alongside the new version.
                    Config.AppLinkMD5 = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink/md5.txt");
                    FileLogUtil.fileLog("T15 donwloadCar 读文件 : " + Config.AppLinkMD5);
                    Config.saveAppLink(context, appLinknewversion, Config.AppLinkMD5);
                } else if("T21".equals(WHATDOWNLOAD)) {
                    downloadTaskInfoAppid = "updateapplink_t21";
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T21.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink_T21.7z");
                    Config.AppLinkMD5_T21 = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T21/md5_T21.txt");
                    FileLogUtil.fileLog("T21 downAppLink 读文件 : " + Config.AppLinkMD5_T21);
                    Config.saveAppLink_T21(context, appLinknewversion, Config.AppLinkMD5_T21);
                } else if("M1A".equals(WHATDOWNLOAD)) {
                    downloadTaskInfoAppid = "updateapplink_m1a";
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_M1A.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink_M1A.7z");
                    Config.AppLinkMD5_M1A = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_M1A/md5_M1A.txt");
                    FileLogUtil.fileLog("M1A downAppLink 读文件 : " + Config.AppLinkMD5_M1A);
                    Config.saveAppLink_M1A(context, appLinknewversion, Config.AppLinkMD5_M1A);
                } else if("K21".equals(WHATDOWNLOAD)) {
                    downloadTaskInfoAppid = "updateapplink_k21";
                    reNameFile(appLinkCarPath, FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_K21.7z");
                    unPack7z(FileCacheUtil.sdCheryAssistantLinkUpgradePath, "applink_K21.7z");
                    Config.AppLinkMD5_K21 = convertCodeAndGetText(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_K21/md5_K21.txt");
                    FileLogUtil.fileLog("K21 downAppLink 读文件 : " + Config.AppLinkMD5_K21);
                    Config.saveAppLink_K21(context, appLinknewversion, Config.AppLinkMD5_K21);
                }

            }

            @Override
            public void onStart() {
                super.onStart();
                FileLogUtil.fileLog("donwloadCar onStart");
                // Marks the task DOWNLOADING, or creates one with size 0 if none exists, so the
                // next notification redraw shows the Pause button.
                if(downloadTaskInfo != null) {
                    downloadTaskInfo.setStatus(Constants.DOWNLOADING);
                } else {
                    if(downloadTaskInfo != null) {
                        downloadTaskInfo.setStatus(Constants.DOWNLOADING);
                    } else {
                        downloadTaskInfo = new DownloadTaskInfo();
                        downloadTaskInfo.setAppId(downloadTaskInfoAppid);
                        downloadTaskInfo.setStatus(Constants.DOWNLOADING);
                        downloadTaskInfo.setDownloadSize("0");
                        downloadTaskInfo.setCurrent(0);
                    }
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // Progress beyond the size announced by the server is only logged; the task record
                // and the notification keep the last accepted value.
                if(current <= totalsize) {
                    if(downloadTaskInfo != null) {
                        // Speed is the bytes gained since the previous callback; if it comes out
                        // negative, for example 1200 after a stored 5000 when a download restarts
                        // from zero, the stored value is reset so the speed becomes 1200.
                        long speed = current - downloadTaskInfo.getCurrent();
                        if(speed < 0) {
                            downloadTaskInfo.setCurrent(0);
                            speed = current - downloadTaskInfo.getCurrent();
                        }
                        downloadTaskInfo.setSpeed(speed);
                        downloadTaskInfo.setCurrent(current);
                        downloadTaskInfo.setDownloadSize(current + "");
                    }
                    if(AppUtil.isEn(context)) {
                        // The byte count is passed as an int because updateNotification and the
                        // progress bar work with int values.
                        updateNotification(context, (int) current, true);
                    } else {
                        updateNotification(context, (int) current, false);
                    }

                } else {
                    FileLogUtil.fileLog("current > totalsize !!!!");
                    Log.e("UpdateTag", "current----" + current + "total:" + total);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    FileLogUtil.fileLog("donwloadCar onFailure");
                    // This message means the request failed although the file may already be
                    // complete; the handler deletes the target and downloads it again from zero,
                    // so no partial or stale archive is reused.
                    if("maybe the file has downloaded completely".equals(s)) {
                        FileLogUtil.fileLog("donwloadCar onFailure ERROR 1");
                        if(AppUtil.isEn(context)) {
                            updateNotification(context, carSize, true);
                        } else {
                            updateNotification(context, carSize, false);
                        }
                        if(handlerCar != null) {
                            // The old handle is cancelled before the new download replaces it, so
                            // two downloads never write to the same file.
                            handlerCar.cancel();
                        }
                        AppUtil.deleteFile(new File(appLinkCarPath));
                        downloadCar(context, appLinkCarUrl, appLinkCarPath);
                    } else {
                        FileLogUtil.fileLog("donwloadCar onFailure ERROR 2");
                        // Any other failure marks the task DOWNLOAD_FAIL and redraws at the last
                        // recorded progress, which shows the failure text and the retry button.
                        downloadTaskInfo.setStatus(Constants.DOWNLOAD_FAIL);
                        if(AppUtil.isEn(context)) {
                            updateNotification(context, cur, true);
                        } else {
                            updateNotification(context, cur, false);
                        }
                    }
                } catch(Exception ex) {
                    // Exceptions here, including one from a null task record, are printed and
                    // logged so a failing callback cannot crash the app.
                    ex.printStackTrace();
                    FileLogUtil.fileLog("donwloadCar onFailure Exception");
                }
            }
        });
    }

    /**
     * Reads a text file whose encoding is guessed from its first bytes and returns all lines
     * joined into one string; a missing file or a read error gives an empty string.
     */
    public static String convertCodeAndGetText(String path) {
        File file = new File(path);
        String value = "";
        FileInputStream fis = null;
        try {
            //取文件编码格式
            fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // The mark allows the stream to be rewound after peeking, so the reader below sees the
            // file from its first byte, including any byte order mark.
            bis.mark(4);
            byte[] first3bytes = new byte[3];
            bis.read(first3bytes);//找到文档的前三个字节并自动判断文档类型。
            bis.reset();
            //知道文件编码类型
            BufferedReader br;
            // Checks byte order marks: EF BB BF selects UTF-8, FF FE selects the "unicode"
            // charset, FE FF selects UTF-16BE and FF FF selects UTF-16LE. The two-byte checks are
            // tested in this order.
            if(first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {
                br = new BufferedReader(new InputStreamReader(bis, "utf-8"));
            } else if(first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                br = new BufferedReader(new InputStreamReader(bis, "unicode"));
            } else if(first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                br = new BufferedReader(new InputStreamReader(bis, "utf-16be"));
            } else if(first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                br = new BufferedReader(new InputStreamReader(bis, "utf-16le"));
            } else {
                // A file without any of these leading byte patterns, such as plain ASCII, is read
                // as GBK.
                br = new BufferedReader(new InputStreamReader(bis, "GBK"));
            }
            // 逐行读取并拼接
            String str = br.readLine();
            while(str != null) {
                // Lines are joined with no separator, so "ab\ncd" yields "abcd"; a single-line md5
                // file simply loses its line ending.
                value = value + str;
                str = br.readLine();
            }
            br.close();
        } catch(FileNotFoundException e) {
            // A missing file only prints the error; value is still empty, so callers get an empty
            // string.
            e.printStackTrace();
        } catch(IOException e) {
            e.printStackTrace();
            value = "";
        } finally {
            // Closing the underlying file stream also covers paths where br was never created or
            // readLine threw.
            closeQuietly(fis);
        }
        return value;
    }

    /**
     * Points the shared HttpUrl settings at a server chosen by marker files and returns the link
     * id for the T15 request. Without the jwcl_zh file the release server is used, or a fixed
     * address if jwcl_zh_1 exists, and the default id is returned. With jwcl_zh the test server is
     * used and the id is "12". Any exception falls back to release settings with the default id.
     */
    private static String chooseLinkAddress() {
        String datas = "2437";
        try {
            // Both markers sit under phoneassis on external storage; getSDPath throws when storage
            // is not mounted, which sends control to the catch block below.
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                // Overrides the release URL just set, so jwcl_zh_1 without jwcl_zh switches the
                // release branch to a fixed address while keeping the default link id.
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
            } else {
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    // Both test sub-branches set the same URL and the same id; only the log text
                    // differs.
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
                datas = "12";
            }
        } catch(Exception e) {
            // Reached mainly when external storage is unavailable; release settings are applied in
            // full so the request still has an address, factory name and vehicle type.
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T15");
        }
        return datas;
    }


    /**
     * Same marker-file logic as chooseLinkAddress but for vehicle type T17, with default id "2494"
     * and id "92" whenever jwcl_zh exists.
     */
    private static String chooseLinkAddress_T17() {
        String datas = "2494";
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
            } else {
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
                datas = "92";
            }
        } catch(Exception e) {
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T17");
        }
        return datas;
    }


    /**
     * Same marker-file logic for T18_TB, except that the test branch returns a different id
     * depending on jwcl_zh_1: "275" without it and "290" with it.
     */
    private static String chooseLinkAddress_T18_TB() {
        String datas = "2640";
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T18_TB");
            } else {
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "275";
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "290";
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T18_TB");

            }
        } catch(Exception e) {
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T18_TB");
        }
        return datas;
    }

    /**
     * Server selection for T21. In the release branch and in the catch block the vehicle type is
     * set to T17, and only the test branch sets T21; the returned id is "2572", "179" or "192"
     * depending on the marker files.
     */
    private static String chooseLinkAddress_T21() {
        String datas = "2572";
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
            } else {
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T21");
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "179";
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "192";
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T17");
        }
        return datas;
    }

    /**
     * Server selection used by the M1A check; it sets vehicle types exactly as the T21 variant
     * does, T17 for release and T21 for test, and returns "2573", "178" or "191".
     */
    private static String chooseLinkAddress_M1A() {
        String datas = "2573";
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
            } else {
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T21");
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "178";
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "191";
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T17");
        }
        return datas;
    }

    /**
     * Server selection for K21 under its own factory name, which is set in every branch; it
     * returns "2577", "190" or "199" depending on the marker files.
     */
    private static String chooseLinkAddress_K21() {
        String datas = "2577";
        try {
            File file = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File file1 = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if(!file.exists()) {
                Log.i("UpdateTag", "链路---正式服务器---");
                HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
                if(file1.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.10:8200", true);
                }
                HttpUrl.setVehicleFactoryName("Kaiyi");
                HttpUrl.setVehicleType("K21");
            } else {
                HttpUrl.setVehicleFactoryName("Kaiyi");
                HttpUrl.setVehicleType("K21");
                if(!file1.exists()) {
                    Log.i("UpdateTag", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "190";
                } else {
                    Log.i("UpdateTag", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                    datas = "199";
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            FileLogUtil.fileLog("链路---正式服务器---");
            HttpUrl.setURLAndPort(Config.releaseUrl, true);//正式服务器
            HttpUrl.setVehicleFactoryName("Kaiyi");
            HttpUrl.setVehicleType("K21");
        }
        return datas;
    }

    // 未挂载存储时抛出NullPointerException，调用方据此回退到正式服务器
    private static String getSDPath() {
        // Returns the external storage root as a string.
        File sdDir = null;
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    /**
     * Version check for T17, parallel to checkAppLinkVersion but using the T17 preferences, the
     * T17 archive and folder names and the file log instead of logcat. It does not set
     * appLinkPath.
     */
    public static void checkAppLinkVersion_T17(final Context context, String carversion) {
        String linkId = chooseLinkAddress_T17();
        new DownLoadApi("CAQC", "T17")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        WHATDOWNLOAD = "T17";
                        FileLogUtil.fileLog("T17---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        totalsize = Long.valueOf(appLinkCarSize);
                        // The versioned target, for example upgrade-dir/2.1.0applink_T17.7z, is
                        // renamed to applink_T17.7z after a successful download.
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink_T17" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        FileLogUtil.fileLog("appLinknewversion --- " + appLinknewversion);
                        FileLogUtil.fileLog("appLinkUrl --- " + appLinkUrl);
                        FileLogUtil.fileLog("appLinkSize --- " + appLinkSize);
                        FileLogUtil.fileLog("appLinkCarUrl --- " + appLinkCarUrl);
                        FileLogUtil.fileLog("appLinkCarSize --- " + appLinkCarSize);
                        // appLinkPath is not updated by this handler, so the logged value comes
                        // from an earlier T15 reply or is null.
                        FileLogUtil.fileLog("appLinkPath --- " + appLinkPath);
                        FileLogUtil.fileLog("appLinkCarPath --- " + appLinkCarPath);
                        FileLogUtil.fileLog("appDetailInfo --- " + appDetailInfo);
                        FileLogUtil.fileLog("versionRange --- " + versionRange);
                        FileLogUtil.fileLog("carversion --- " + carversion);
                        if(inVersionRange()) {
                            // Reads the version and md5 from the "AppLink_T17" store, under the
                            // T17 key names.
                            SharedPreferences sp = context.getSharedPreferences("AppLink_T17", 0);
                            Config.AppLinkVersion_T17 = sp.getString("VERSION_T17", "");
                            Config.AppLinkMD5_T17 = sp.getString("MD5_T17", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion_T17);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion_T17.compareTo(appLinknewversion));
                            if(Config.AppLinkVersion_T17 == null || "".equals(Config.AppLinkVersion_T17)) {
                                if(carversion != null) {
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {

                                if(AppUtil.compareVersionParts(Config.AppLinkVersion_T17, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    // Offers the download again when the archive, the unpacked
                                    // applink_T17.pkg or md5_T17.txt is missing, even though the
                                    // stored version is current.
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T17.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T17/applink_T17.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T17/md5_T17.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        FileLogUtil.fileLog("T17---链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }

    /**
     * Version check for T18_TB, parallel to the T15 check but with its own preferences, archive
     * and folder names.
     */
    public static void checkAppLinkVersion_T18_TB(final Context context, String carversion) {
        String linkId = chooseLinkAddress_T18_TB();
        new DownLoadApi("CAQC", "T18_TB")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        WHATDOWNLOAD = "T18_TB";
                        FileLogUtil.fileLog("T18_TB---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        totalsize = Long.valueOf(appLinkCarSize);
                        // The versioned target, for example upgrade-dir/2.1.0applink_T18_TB.7z,
                        // becomes applink_T18_TB.7z after download.
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink_T18_TB" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        Log.i("UpdateTag", "appLinknewversion --- " + appLinknewversion);
                        Log.i("UpdateTag", "appLinkUrl --- " + appLinkUrl);
                        Log.i("UpdateTag", "appLinkSize --- " + appLinkSize);
                        Log.i("UpdateTag", "appLinkCarUrl --- " + appLinkCarUrl);
                        Log.i("UpdateTag", "appLinkCarSize --- " + appLinkCarSize);
                        Log.i("UpdateTag", "appLinkPath --- " + appLinkPath);
                        Log.i("UpdateTag", "appLinkCarPath --- " + appLinkCarPath);
                        Log.i("UpdateTag", "appDetailInfo --- " + appDetailInfo);
                        Log.i("UpdateTag", "versionRange --- " + versionRange);
                        Log.i("UpdateTag", "carversion --- " + carversion);
                        if(inVersionRange()) {
                            // Reads the version and md5 from the "AppLink_T18_TB" store, under the
                            // T18_TB key names.
                            SharedPreferences sp = context.getSharedPreferences("AppLink_T18_TB", 0);
                            Config.AppLinkVersion_T18_TB = sp.getString("VERSION_T18_TB", "");
                            Config.AppLinkMD5_T18_TB = sp.getString("MD5_T18_TB", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion_T18_TB);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion_T18_TB.compareTo(appLinknewversion));
                            if(Config.AppLinkVersion_T18_TB == null || "".equals(Config.AppLinkVersion_T18_TB)) {
                                if(carversion != null) {
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if(AppUtil.compareVersionParts(Config.AppLinkVersion_T18_TB, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    // The missing-file check uses the T18_TB archive, package and
                                    // md5 names, the same ones downloadCar's T18_TB branch
                                    // produces.
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T18_TB.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T18_TB/applink_T18_TB.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T18_TB/md5_T18_TB.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }


                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        FileLogUtil.fileLog("T18_TB---链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }

    /**
     * Version check for T21, parallel to the T15 check with T21 preferences and file names.
     */
    public static void checkAppLinkVersion_T21(final Context context, String carversion) {
        String linkId = chooseLinkAddress_T21();
        new DownLoadApi("CAQC", "T21")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        WHATDOWNLOAD = "T21";
                        FileLogUtil.fileLog("T21---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        totalsize = Long.valueOf(appLinkCarSize);
                        // The versioned T21 target is renamed to applink_T21.7z once the download
                        // succeeds.
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink_T21" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        Log.i("UpdateTag", "appLinknewversion --- " + appLinknewversion);
                        Log.i("UpdateTag", "appLinkUrl --- " + appLinkUrl);
                        Log.i("UpdateTag", "appLinkSize --- " + appLinkSize);
                        Log.i("UpdateTag", "appLinkCarUrl --- " + appLinkCarUrl);
                        Log.i("UpdateTag", "appLinkCarSize --- " + appLinkCarSize);
                        Log.i("UpdateTag", "appLinkPath --- " + appLinkPath);
                        Log.i("UpdateTag", "appLinkCarPath --- " + appLinkCarPath);
                        Log.i("UpdateTag", "appDetailInfo --- " + appDetailInfo);
                        Log.i("UpdateTag", "versionRange --- " + versionRange);
                        Log.i("UpdateTag", "carversion --- " + carversion);
                        if(inVersionRange()) {
                            // Reads the version and md5 from the "AppLink_T21" store, under the
                            // T21 key names.
                            SharedPreferences sp = context.getSharedPreferences("AppLink_T21", 0);
                            Config.AppLinkVersion_T21 = sp.getString("VERSION_T21", "");
                            Config.AppLinkMD5_T21 = sp.getString("MD5_T21", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion_T21);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion_T21.compareTo(appLinknewversion));
                            if(Config.AppLinkVersion_T21 == null || "".equals(Config.AppLinkVersion_T21)) {
                                if(carversion != null) {
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if(AppUtil.compareVersionParts(Config.AppLinkVersion_T21, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T21.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T21/applink_T21.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_T21/md5_T21.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        FileLogUtil.fileLog("T21---链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }

    /**
     * Version check for M1A. The request is built with vehicle type T21, but the reply is stored
     * and downloaded under the M1A keys, preferences and file names.
     */
    public static void checkAppLinkVersion_M1A(final Context context, String carversion) {
        String linkId = chooseLinkAddress_M1A();
        new DownLoadApi("CAQC", "T21")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        // Setting M1A here routes a successful download to the M1A rename, unpack
                        // and Config.saveAppLink_M1A step.
                        WHATDOWNLOAD = "M1A";
                        FileLogUtil.fileLog("M1A---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        totalsize = Long.valueOf(appLinkCarSize);
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink_M1A" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        Log.i("UpdateTag", "appLinknewversion --- " + appLinknewversion);
                        Log.i("UpdateTag", "appLinkUrl --- " + appLinkUrl);
                        Log.i("UpdateTag", "appLinkSize --- " + appLinkSize);
                        Log.i("UpdateTag", "appLinkCarUrl --- " + appLinkCarUrl);
                        Log.i("UpdateTag", "appLinkCarSize --- " + appLinkCarSize);
                        Log.i("UpdateTag", "appLinkPath --- " + appLinkPath);
                        Log.i("UpdateTag", "appLinkCarPath --- " + appLinkCarPath);
                        Log.i("UpdateTag", "appDetailInfo --- " + appDetailInfo);
                        Log.i("UpdateTag", "versionRange --- " + versionRange);
                        Log.i("UpdateTag", "carversion --- " + carversion);
                        if(inVersionRange()) {
                            // Reads the version and md5 from the "AppLink_M1A" store, under the
                            // M1A key names.
                            SharedPreferences sp = context.getSharedPreferences("AppLink_M1A", 0);
                            Config.AppLinkVersion_M1A = sp.getString("VERSION_M1A", "");
                            Config.AppLinkMD5_M1A = sp.getString("MD5_M1A", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion_M1A);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion_M1A.compareTo(appLinknewversion));
                            if(Config.AppLinkVersion_M1A == null || "".equals(Config.AppLinkVersion_M1A)) {
                                if(carversion != null) {
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if(AppUtil.compareVersionParts(Config.AppLinkVersion_M1A, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_M1A.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_M1A/applink_M1A.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_M1A/md5_M1A.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        FileLogUtil.fileLog("M1A---链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }

    /**
     * Version check for K21, built with its own factory name and vehicle type and stored under the
     * K21 preferences and file names.
     */
    public static void checkAppLinkVersion_K21(final Context context, String carversion) {
        String linkId = chooseLinkAddress_K21();
        new DownLoadApi("Kaiyi", "K21")
                .requestAppVersion(new AppVersionListener() {

                    @Override
                    public void onGetVersion(NewVersionInfoBean newVersionInfoBean) {
                        WHATDOWNLOAD = "K21";
                        FileLogUtil.fileLog("K21---链路---onGetVersion---");
                        appLinknewversion = newVersionInfoBean.getVersionCode();
                        appLinkUrl = newVersionInfoBean.getPhoneAppUrl();
                        appLinkSize = newVersionInfoBean.getPhonePackSize();
                        appLinkCarUrl = newVersionInfoBean.getCarAppUrl();
                        appLinkCarSize = newVersionInfoBean.getCarPackSize();
                        totalsize = Long.valueOf(appLinkCarSize);
                        // The versioned K21 target is renamed to applink_K21.7z once the download
                        // succeeds.
                        appLinkCarPath = FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + appLinknewversion + "applink_K21" + ".7z";
                        appDetailInfo = newVersionInfoBean.getDetailInfo();
                        versionRange = newVersionInfoBean.getPackageName();
                        Log.i("UpdateTag", "appLinknewversion --- " + appLinknewversion);
                        Log.i("UpdateTag", "appLinkUrl --- " + appLinkUrl);
                        Log.i("UpdateTag", "appLinkSize --- " + appLinkSize);
                        Log.i("UpdateTag", "appLinkCarUrl --- " + appLinkCarUrl);
                        Log.i("UpdateTag", "appLinkCarSize --- " + appLinkCarSize);
                        Log.i("UpdateTag", "appLinkPath --- " + appLinkPath);
                        Log.i("UpdateTag", "appLinkCarPath --- " + appLinkCarPath);
                        Log.i("UpdateTag", "appDetailInfo --- " + appDetailInfo);
                        Log.i("UpdateTag", "versionRange --- " + versionRange);
                        Log.i("UpdateTag", "carversion --- " + carversion);
                        if(inVersionRange()) {
                            // Reads the version and md5 from the "AppLink_K21" store, under the
                            // K21 key names.
                            SharedPreferences sp = context.getSharedPreferences("AppLink_K21", 0);
                            Config.AppLinkVersion_K21 = sp.getString("VERSION_K21", "");
                            Config.AppLinkMD5_K21 = sp.getString("MD5_K21", "");
                            Log.i("UpdateTag", "onGetVersion AppLinkVersion --- " + Config.AppLinkVersion_K21);
                            Log.i("UpdateTag", "onGetVersion compareTo --- " + Config.AppLinkVersion_K21.compareTo(appLinknewversion));
                            if(Config.AppLinkVersion_K21 == null || "".equals(Config.AppLinkVersion_K21)) {
                                if(carversion != null) {
                                    if(AppUtil.compareVersionParts(carversion, appLinknewversion) < 0) {
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if(AppUtil.compareVersionParts(Config.AppLinkVersion_K21, appLinknewversion) < 0) {
                                    if(CheckUtil.appNoUpdate) {
                                        if(UsbSuccessActivity.getInstance() != null) {
                                            showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                        } else {
                                            showUpdateAppLinkDialog(context, 0);
                                        }
                                    }
                                } else {
                                    if(!(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_K21.7z").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_K21/applink_K21.pkg").exists())
                                            || !(new File(FileCacheUtil.sdCheryAssistantLinkUpgradePath + "/" + "applink_K21/md5_K21.txt").exists())) {
                                        FileLogUtil.fileLog("链路文件不存在，重新下载。。。");
                                        if(CheckUtil.appNoUpdate) {
                                            if(UsbSuccessActivity.getInstance() != null) {
                                                showUpdateAppLinkDialog(UsbSuccessActivity.getInstance(), 1);
                                            } else {
                                                showUpdateAppLinkDialog(context, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        FileLogUtil.fileLog("K21---链路---onFailure---" + errorMsg);
                    }
                }, linkId);
    }


    /**
     * The server-announced car package size in bytes; onLoading ignores progress above it.
     */
    private static long totalsize;

    /**
     * Shows the update dialog with the server's explanation text; confirming starts the
     * notification and the download for whichever reply last filled the shared fields. Cancelling
     * only closes the dialog. The button labels and title follow AppUtil.isEn.
     */
    public static void showUpdateAppLinkDialog(final Context context, final int mode) {
        // 自定义对话框
        final UpdateAlertWidget dialog = new UpdateAlertWidget(context);
        // 为对话框显示一个布局
        dialog.show(R.layout.update_applink_dialog);
        // 设置对话框居中
        Window window = dialog.getWindow();
        // The layout must be shown before the window exists, which is why the window and its views
        // are looked up only after dialog.show.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        TextView txtUpdateApplinkTitle = (TextView) window.findViewById(R.id.txtUpdateApplinkTitle);
        TextView update_applink_explain_tv = (TextView) window.findViewById(R.id.update_applink_explain_tv);
        TextView update_applink_explains_tv = (TextView) window.findViewById(R.id.update_applink_explains_tv);

        Button update_applink_cancel_btn = (Button) window.findViewById(R.id.update_applink_cancel_btn);
        // 对取消按钮添加点击事件
        update_applink_cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling leaves the stored fields as they are, so a later version check can
                // offer the dialog again.
                dialog.close();
            }
        });
        Button update_applink_btn = (Button) window.findViewById(R.id.update_applink_btn);
        // 对确认按钮添加点击事件
        update_applink_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.close();

                // The receiver is registered before the notification is posted, so the
                // notification buttons already have a listener when they appear.
                registeReceiver(context);

                // createNotification draws its initial button label from the task record that
                // still exists at this point, showing Update when there is none; the new record is
                // created only afterwards.
                createNotification(context, mode);

                // A fresh record with no status; onStart sets it to DOWNLOADING when the transfer
                // begins.
                downloadTaskInfo = new DownloadTaskInfo();
                FileLogUtil.fileLog("btn appLinkCarPath--" + appLinkCarPath);
                downloadCar(context, appLinkCarUrl, appLinkCarPath);

                // carSize is the progress bar maximum and the divisor for the percentage; before
                // this assignment it keeps its previous value, 100 on the first run. A non-numeric
                // size throws here, after the download has already been started.
                carSize = Integer.parseInt(appLinkCarSize);
            }
        });

        // Both branches show appDetailInfo unchanged; only the labels are translated.
        if(AppUtil.isEn(context)) {
            txtUpdateApplinkTitle.setText("Wisdom cloud Internet Update");
            update_applink_cancel_btn.setText("Cancel");
            update_applink_btn.setText("Download");
            update_applink_explain_tv.setText("Explains : ");
            update_applink_explains_tv.setText(appDetailInfo);

        } else {
            txtUpdateApplinkTitle.setText("智云互联更新");
            update_applink_cancel_btn.setText("取消");
            update_applink_btn.setText("下载");
            update_applink_explain_tv.setText("说明 : ");
            update_applink_explains_tv.setText(appDetailInfo);
        }
    }

    /**
     * Set by createNotification and cleared by DestoryNotification; changeLanguageBySetting uses
     * the null check as the sign that a notification is showing.
     */
    private static NotificationManager mNotificationManager;
    // 通知栏设置
    private static Notification mNotification;
    /**
     * The notification's custom view; updateNotification edits this same object and reposts
     * mNotification, so createNotification must have run first.
     */
    private static RemoteViews remoteViews;

    /**
     * The total size used for the bar and the percentage; it starts at 100 so an empty
     * notification draws 0 of 100.
     */
    private static int carSize = 100;
    /**
     * The last progress value drawn; the receiver redraws at this value when pausing, resuming or
     * retrying.
     */
    private static int cur = 0;

    /**
     * The app id given to a newly created task record; the success handler changes it per vehicle
     * for later records.
     */
    private static String downloadTaskInfoAppid = "updateapplink_t15";
    /**
     * The single shared task record; its status selects the notification button label and the
     * broadcast that the button sends.
     */
    private static DownloadTaskInfo downloadTaskInfo;

    private boolean isNotifyCancel;

    /**
     * Builds and posts the ongoing progress notification under id 1. The layout gets a title, 0
     * percent, a button label matching the current task status, an empty bar, a close button that
     * broadcasts ACTION_CLOSE and a tap action that opens the app. A null context does nothing.
     */
    private static void createNotification(Context context, int mode) {
        if(context == null) {
            return;
        }
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.update_applink_notification);
        if(AppUtil.isEn(context)) {
            remoteViews.setTextViewText(R.id.update_applink_txtAppName, "Wisdom cloud Internet Update");
            remoteViews.setTextViewText(R.id.update_applink_txtStatus, "0%");
            // A task status other than the five checked leaves the button text from the layout
            // unchanged.
            if(downloadTaskInfo != null) {
                if(downloadTaskInfo.getStatus() == Constants.DOWNLOADING) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Pause");
                } else if(downloadTaskInfo.getStatus() == Constants.PAUSE) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Continue");
                } else if(downloadTaskInfo.getStatus() == Constants.WAITTING) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Wait");
                } else if(downloadTaskInfo.getStatus() == Constants.INSTALLED) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Finish");
                } else if(downloadTaskInfo.getStatus() == Constants.DOWNLOAD_FAIL) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Retry");
                }
            } else {
                remoteViews.setTextViewText(R.id.update_applink_btnControl, "Update");
            }
        } else {
            remoteViews.setTextViewText(R.id.update_applink_txtAppName, "智云互联更新");
            remoteViews.setTextViewText(R.id.update_applink_txtStatus, "0%");
            if(downloadTaskInfo != null) {
                if(downloadTaskInfo.getStatus() == Constants.DOWNLOADING) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "暂停");
                } else if(downloadTaskInfo.getStatus() == Constants.PAUSE) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "继续");
                } else if(downloadTaskInfo.getStatus() == Constants.WAITTING) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "等待");
                } else if(downloadTaskInfo.getStatus() == Constants.INSTALLED) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "完成");
                } else if(downloadTaskInfo.getStatus() == Constants.DOWNLOAD_FAIL) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "重试");
                }
            } else {
                remoteViews.setTextViewText(R.id.update_applink_btnControl, "更新");
            }
        }

        // Starts at 0 of 100 regardless of carSize; the first updateNotification call rescales the
        // bar to carSize.
        remoteViews.setProgressBar(R.id.update_applink_progressBar, 100, 0, false);
        Intent closeIntent = new Intent(ACTION_CLOSE);
        // Request code 1 keeps the close intent separate from the code-2 button intents set by
        // updateNotification.
        PendingIntent close = PendingIntent.getBroadcast(context, 1, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.update_applink_close, close);

        //构建状态栏与通知栏中间的显示
        //把builder和remoteViews联系起来
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Opens the app's own launch activity when the notification body is tapped.
        Intent hangbikongDemo = context.getPackageManager().
                getLaunchIntentForPackage("com.neusoft.ssp.chery.assistant");
        hangbikongDemo.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent hangbikongDemoPendingIntent = PendingIntent.getActivity(context, 0, hangbikongDemo, PendingIntent.FLAG_UPDATE_CURRENT);
        builder
                .setContent(remoteViews)
                .setSmallIcon(R.drawable.icon_app)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentIntent(hangbikongDemoPendingIntent);
        //创建一个notification
        mNotification = builder.build();
        // Assigning flags replaces every flag the builder set with FLAG_ONGOING_EVENT, and
        // contentView is set directly so the custom layout is the one displayed.
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotification.contentView = remoteViews;
        mNotification.defaults = Notification.DEFAULT_LIGHTS;
        //发通知
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 lets updateNotification replace this notification in place and
        // DestoryNotification remove it.
        mNotificationManager.notify(1, mNotification);
    }

    /**
     * Cancels the download, marks the task PAUSE and removes notification 1. Afterwards
     * changeLanguageBySetting skips redraws, and any other updateNotification call fails inside
     * its try block without showing anything.
     */
    public static void DestoryNotification() {
        if(handlerCar != null) {
            handlerCar.cancel();
        }
        if(downloadTaskInfo != null) {
            downloadTaskInfo.setStatus(Constants.PAUSE);
        }
        if(mNotificationManager != null) {
            mNotificationManager.cancel(1);
            mNotificationManager = null;
        }
    }

    /**
     * Each action names the task status at the moment the button was drawn, not the command: a
     * click while DOWNLOADING pauses and a click while PAUSE resumes.
     */
    public static final String ACTION_WAITTING = "notification:waitting";
    public static final String ACTION_CLOSE = "notification:close";
    public static final String ACTION_DOWNLOADING = "notification:downloading";
    public static final String ACTION_PAUSE = "notification:pause";
    public static final String ACTION_INSTALLED = "notification:installed";
    public static final String ACTION_DOWNLOAD_FAIL = "notification:downloadfail";

    /**
     * 自定义广播 处理通知栏点击事件
     */
    private static NotificationACTIONReceiver notificationReceiver = new NotificationACTIONReceiver();

    /**
     * 注册接收通知栏点击事件的广播
     *
     * @param context 上下文
     */
    private static void registeReceiver(Context context) {
        // Registers the shared receiver once per action; each confirm in the update dialog calls
        // this again for the same receiver.
        IntentFilter intentFilterClose = new IntentFilter(ACTION_CLOSE);
        IntentFilter intentFilterWaitting = new IntentFilter(ACTION_WAITTING);
        IntentFilter intentFilterDownloading = new IntentFilter(ACTION_DOWNLOADING);
        IntentFilter intentFilterPause = new IntentFilter(ACTION_PAUSE);
        IntentFilter intentFilterInstalled = new IntentFilter(ACTION_INSTALLED);
        IntentFilter intentFilterDonwloadFail = new IntentFilter(ACTION_DOWNLOAD_FAIL);
        if(context != null) {
            // The application context keeps the registration tied to the app rather than to the
            // dialog's activity.
            context = context.getApplicationContext();
            context.registerReceiver(notificationReceiver, intentFilterClose);
            context.registerReceiver(notificationReceiver, intentFilterWaitting);
            context.registerReceiver(notificationReceiver, intentFilterDownloading);
            context.registerReceiver(notificationReceiver, intentFilterPause);
            context.registerReceiver(notificationReceiver, intentFilterInstalled);
            context.registerReceiver(notificationReceiver, intentFilterDonwloadFail);
        }
    }

    /**
     * 用该类接收 点击通知栏 的广播，以便做相应操作
     */
    public static class NotificationACTIONReceiver extends BroadcastReceiver {
        /**
         * Handles the notification broadcasts by changing the task status, cancelling or
         * restarting downloadCar and redrawing at the last progress. An intent with an action
         * outside the six is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                String action = intent.getAction();
                if(ACTION_CLOSE.equals(action)) {
                    DestoryNotification();
                } else if(ACTION_WAITTING.equals(action)) {
                    // 等待状态下不做处理
                } else if(ACTION_DOWNLOADING.equals(action)) {//当点击“暂停”时
                    // Pausing cancels the transfer and marks PAUSE; the redraw then shows
                    // Continue, whose click sends ACTION_PAUSE.
                    if(handlerCar != null) {
                        handlerCar.cancel();
                    }
                    if(downloadTaskInfo != null) {
                        downloadTaskInfo.setStatus(Constants.PAUSE);
                    }
                    if(AppUtil.isEn(context)) {
                        updateNotification(context, cur, true);
                    } else {
                        updateNotification(context, cur, false);
                    }
                } else if(ACTION_PAUSE.equals(action)) {//当点击“继续”时
                    // Resuming cancels any old handle, marks WAITTING and starts downloadCar on
                    // the same path; the resume flag continues the partial file and onStart later
                    // sets DOWNLOADING.
                    if(handlerCar != null) {
                        handlerCar.cancel();
                    }
                    if(downloadTaskInfo != null) {
                        downloadTaskInfo.setStatus(Constants.WAITTING);
                    }
                    Log.e("UpdateTag", "appLinkCarUrl:---" + appLinkCarUrl);
                    FileLogUtil.fileLog("notify appLinkCarPath--" + appLinkCarPath);

                    downloadCar(context, appLinkCarUrl, appLinkCarPath);
                    if(AppUtil.isEn(context)) {
                        updateNotification(context, cur, true);
                    } else {
                        updateNotification(context, cur, false);
                    }
                } else if(ACTION_INSTALLED.equals(action)) {//当点击“完成”时
                    // Finishing redraws at full size and then removes the notification through
                    // DestoryNotification, which also marks the task PAUSE.
                    if(downloadTaskInfo != null) {
                        downloadTaskInfo.setStatus(Constants.INSTALLED);
                    }
                    if(AppUtil.isEn(context)) {
                        updateNotification(context, carSize, true);
                    } else {
                        updateNotification(context, carSize, false);
                    }
                    DestoryNotification();
                } else if(ACTION_DOWNLOAD_FAIL.equals(action)) {
                    // A retry restarts the download on the same path and shows Wait until onStart
                    // switches the status to DOWNLOADING.
                    if(downloadTaskInfo != null) {
                        downloadTaskInfo.setStatus(Constants.WAITTING);
                    }
                    downloadCar(context, appLinkCarUrl, appLinkCarPath);
                    if(AppUtil.isEn(context)) {
                        updateNotification(context, cur, true);
                    } else {
                        updateNotification(context, cur, false);
                    }
                }
            }
        }
    }

    /**
     * 更新通知栏
     *
     * @param context 上下文
     * @param cur     当前下载大小 单位：Bytes
     */
    private static void updateNotification(Context context, int cur, boolean isEn) {
        // Stores cur for later redraws, then rewrites the percentage, title, button label, button
        // action and bar for the current task status and reposts notification 1. Every button
        // intent uses request code 2 with FLAG_UPDATE_CURRENT; the differing actions keep them
        // distinct.
        UpdateAppLink.cur = cur;
        // The percentage is 100 times ArithUtil.div(cur, carSize, 2), cast to int; for example cur
        // 512 and carSize 1024 give a ratio of 0.5 and show 50%.
        int percent = (int) ArithUtil.mul(100.0, ArithUtil.div(cur, carSize, 2));
        // The status text is reset to white on every redraw, so the red colour set for a failure
        // lasts only until the next redraw in another state.
        remoteViews.setTextColor(R.id.update_applink_txtStatus, context.getResources().getColor(R.color.white));
        remoteViews.setTextViewText(R.id.update_applink_txtStatus, percent + "%");
        if(isEn) {
            remoteViews.setTextViewText(R.id.update_applink_txtAppName, "Wisdom cloud Internet Update");
        } else {
            remoteViews.setTextViewText(R.id.update_applink_txtAppName, "智云互联更新");
        }
        // The status picks the button label and the action its click sends; the bar always shows
        // cur out of carSize.
        if(downloadTaskInfo != null) {
            if(downloadTaskInfo.getStatus() == Constants.DOWNLOADING) {
                if(isEn) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Pause");
                } else {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "暂停");
                }
                remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.VISIBLE);
                //注册一个 广播，当用户点击“暂停”时触发ACTION_DOWNLOADING事件
                Intent doingIntent = new Intent(ACTION_DOWNLOADING);
                PendingIntent pausePI = PendingIntent.getBroadcast(context, 2, doingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl, pausePI);
                remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
            } else if(downloadTaskInfo.getStatus() == Constants.PAUSE) {
                if(isEn) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Continue");
                } else {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "继续");
                }
                remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.VISIBLE);
                //注册一个 广播，当用户点击“继续”时触发ACTION_PAUSE事件
                Intent pauseIntent = new Intent(ACTION_PAUSE);
                PendingIntent pausePI = PendingIntent.getBroadcast(context, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl, pausePI);
                remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
            } else if(downloadTaskInfo.getStatus() == Constants.WAITTING) {
                if(isEn) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Wait");
                } else {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "等待");
                }
                remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.VISIBLE);
                //注册一个 广播，当用户点击“等待”时触发ACTION_WAITTING事件
                Intent pauseIntent = new Intent(ACTION_WAITTING);
                PendingIntent pausePI = PendingIntent.getBroadcast(context, 2, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl, pausePI);
                remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
            } else if(downloadTaskInfo.getStatus() == Constants.INSTALLED) {
                if(isEn) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Finish");
                } else {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "完成");
                }
                remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.VISIBLE);
                //注册一个 广播，当用户点击“完成”时触发ACTION_INSTALLED事件
                Intent installIntent = new Intent(ACTION_INSTALLED);
                PendingIntent installPI = PendingIntent.getBroadcast(context, 2, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl, installPI);
                remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
            } else if(downloadTaskInfo.getStatus() == Constants.DOWNLOAD_FAIL) {
                if(isEn) {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "Retry");
                    remoteViews.setTextViewText(R.id.update_applink_txtStatus, "download failed");
                } else {
                    remoteViews.setTextViewText(R.id.update_applink_btnControl, "重试");
                    remoteViews.setTextViewText(R.id.update_applink_txtStatus, "下载失败");
                }
                // On failure the normal button is hidden and the retry action is attached to a
                // separate fail button, and the status text shows the failure message in red
                // instead of a percentage.
                remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.INVISIBLE);
                //注册一个 广播，当用户点击“重试”时触发ACTION_DOWNLOAD_FAIL事件
                Intent installIntent = new Intent(ACTION_DOWNLOAD_FAIL);
                PendingIntent installPI = PendingIntent.getBroadcast(context, 2, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl_fail, installPI);
                remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
                remoteViews.setTextColor(R.id.update_applink_txtStatus, context.getResources().getColor(R.color.light_red));
            }
        } else {
            // With no task record the button shows Update and sends ACTION_WAITTING, which the
            // receiver ignores.
            if(isEn) {
                remoteViews.setTextViewText(R.id.update_applink_btnControl, "Update");
            } else {
                remoteViews.setTextViewText(R.id.update_applink_btnControl, "更新");
            }
            remoteViews.setViewVisibility(R.id.update_applink_btnControl, View.VISIBLE);
            //注册一个 广播，当用户点击“更新”时
            Intent updateIntent = new Intent(ACTION_WAITTING);
            PendingIntent updatePI = PendingIntent.getBroadcast(context, 2, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.update_applink_btnControl, updatePI);
            remoteViews.setProgressBar(R.id.update_applink_progressBar, carSize, cur, false);
        }
        // Any exception from posting, including a null manager after DestoryNotification, is
        // swallowed, so progress callbacks keep running without a notification.
        try {
            mNotificationManager.notify(1, mNotification);
        } catch(Exception e) {

        }
    }

    /**
     * Redraws in the requested language at the last progress, only while a notification is
     * showing.
     */
    public static void changeLanguageBySetting(Context context, boolean isEn) {
        if(mNotificationManager != null) {
            updateNotification(context, cur, isEn);
        }
    }


    /**
     * Returns whether the device SDK level lies within versionRange, read as "min-max" with both
     * ends inclusive. A missing or unparsable bound is treated as open, so an empty range, a
     * single value or a string with more than one dash all pass.
     */
    private static boolean inVersionRange() {
        boolean isInVersion = false;
        String sInfo = Build.VERSION.SDK_INT + "";
        String min = "";
        String max = "";
        if(versionRange != null && !"".equals(versionRange)) {
            // Only a split into exactly two parts sets the bounds; "21-28" gives min "21" and max
            // "28", while "21" alone leaves both empty.
            String[] vv = versionRange.split("-");
            if(vv != null) {
                switch(vv.length) {
                    case 1:
                        FileLogUtil.fileLog("vv 111111");
                        break;
                    case 2:
                        FileLogUtil.fileLog("vv 222222");
                        min = vv[0];
                        max = vv[1];
                        break;
                }
            } else {
                FileLogUtil.fileLog("vv == null");
            }
        }
        FileLogUtil.fileLog("sdk==" + sInfo + "、min==" + min + "、max==" + max);
        int sdk = Build.VERSION.SDK_INT;
        // A bound is applied only if its trimmed text is one to nine digits, which also keeps
        // parseInt within int range; with range "21-28" an SDK level of 30 fails the max test and
        // the method returns false.
        if((!min.trim().matches("\\d{1,9}") || sdk >= Integer.parseInt(min.trim()))
                && (!max.trim().matches("\\d{1,9}") || sdk <= Integer.parseInt(max.trim()))) {
            isInVersion = true;
        }
        FileLogUtil.fileLog("inVersionRange return === " + isInVersion);
        return isInVersion;
    }
}
