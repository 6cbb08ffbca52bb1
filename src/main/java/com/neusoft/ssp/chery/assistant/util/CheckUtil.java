/*
 * Static helpers for the app-store client: checking app metadata from the server, rewriting one
 * host address inside its URLs, comparing dotted version strings, and running the self-update
 * check. checkVersion and checkVersionT17 each pick a server from marker files on external
 * storage, record the installed version in Config, then ask DownLoadApi for the latest version.
 * The listener compares versions with compareVersion and getApkVersion, posts a red-point message
 * to SettingFragment's handler and may show a dialog or toast. Results and file paths are shared
 * through static Config fields and appNoUpdate, so any later reader sees what the last callback
 * wrote.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.fragment.manage.SettingFragment;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.AppVersionListener;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.ImageSmallBigBean;
import com.neusoft.ssp.downloadfile.bean.NewVersionInfoBean;

import java.io.File;

public class CheckUtil {
    /**
     * Starts true and is set false only when a version callback finds an update; nothing here sets
     * it back to true.
     */
    public static boolean appNoUpdate = true;

    /**
     * Returns true when the value is missing (null or "") and false otherwise, so callers treat
     * true as invalid. Whitespace is not trimmed, so " " gives false.
     */
    public static boolean checkValidValue(String value) {
        boolean flag = false;
        if (value == null || "".equals(value)) {
            return true;
        }
        return flag;
    }

    /**
     * Returns true only when appInfo is non-null, every listed text field and both icon paths are
     * non-empty, and the car download entry passes the URL check. The first missing field found is
     * printed and makes the result false.
     */
    public static boolean checkAppInfoValid(AppInfoBean appInfo) {
        System.out.println("hehe:1");
        boolean isValid = false;

        if (appInfo == null) {
            System.out.println("hehe:2");
            return isValid;
        }
        System.out.println("hehe:3");

        // Read outside the try, so a null package info object throws to the caller instead of
        // producing false.
        DownloadUrlBean downloadUrlCar = appInfo.getPackageInfo().getCar();
        boolean isUrlValid;

        // The size must parse as a long, and the package name, process name and URL must all be
        // present. A bad number or a null car entry lands in the catch and also marks the URL
        // invalid.
        try {
            System.out.println("hehe:4");
            // 下载url有两个，一个是手机，一个是车机，此处只检验一个
            Long.parseLong(downloadUrlCar.getSize());

            System.out.println("hehe:5");
            if (checkValidValue(downloadUrlCar.getPackageName())
                    || checkValidValue(downloadUrlCar.getProcessName()) || checkValidValue(downloadUrlCar.getUrl())) {
                System.out.println("hehe:6");
                isUrlValid = false;
            } else {
                isUrlValid = true;
            }
        } catch (Exception e) {
            System.out.println("hehe:7");
            isUrlValid = false;
        }

        // The else-if chain stops at the first empty field, so only that field is logged. isValid
        // stays false unless every test passes, and then the URL result decides. Example: a record
        // with every field set but size "12MB" fails parseLong and returns false.
        if (checkValidValue(appInfo.getAmount())) {

            System.out.println("appInfo.getAmount():" + appInfo.getAmount());

        } else if (checkValidValue(appInfo.getAppId())) {

            System.out.println("appInfo.getAppId():" + appInfo.getAppId());

        } else if (checkValidValue(appInfo.getName())) {

            System.out.println("appInfo.getName():" + appInfo.getName());

        } else if (checkValidValue(appInfo.getVersion())) {

            System.out.println("appInfo.getVersion():" + appInfo.getVersion());

        } else if (checkValidValue(appInfo.getDetailInfo())) {

            System.out.println("appInfo.getDetailInfo():" + appInfo.getDetailInfo());

        } else if (checkValidValue(appInfo.getGrade())) {

            System.out.println("appInfo.getGrade():" + appInfo.getGrade());

        } else if (checkValidValue(appInfo.getIconPath().getCar())) {

            System.out.println("appInfo.getIconPath().getCar():" + appInfo.getIconPath().getCar());

        } else if (checkValidValue(appInfo.getIconPath().getPhone())) {

            System.out.println("appInfo.getIconPath().getPhone():" + appInfo.getIconPath().getPhone());

        } else if (checkValidValue(appInfo.getAuthor())) {

            System.out.println("appInfo.getAuthor():" + appInfo.getAuthor());

        } else if (checkValidValue(appInfo.getSummary())) {

            System.out.println("appInfo.getSummary():" + appInfo.getSummary());

        } else {
            isValid = isUrlValid;
        }

        return isValid;

    }

    /**
     * Rewrites one fixed host address to another in every car and phone screenshot URL, both icon
     * paths and both package download URLs. It changes appInfo in place and returns the same
     * object. Image and icon strings are dereferenced without null checks, while null download
     * URLs are skipped.
     */
    public static AppInfoBean replaceAppUrl(AppInfoBean appInfo) {
        ImageSmallBigBean[] carImage = appInfo.getCarImage();
        for (int i = 0; i < carImage.length; i++) {
            String simple = carImage[i].getSimple();
            // String.replace changes every occurrence in the string, not just the first. The small
            // and large URL of each image are handled the same way.
            if (simple.contains("203.0.113.10")) {
                simple = simple.replace("203.0.113.10", "10.100.3.84");
            }
            carImage[i].setSimple(simple);

            String detail = carImage[i].getDetail();
            if (detail.contains("203.0.113.10")) {
                detail = detail.replace("203.0.113.10", "10.100.3.84");
            }
            carImage[i].setDetail(detail);
        }
        ImageSmallBigBean[] phoneImage = appInfo.getPhoneImage();
        for (int i = 0; i < phoneImage.length; i++) {
            String simple = phoneImage[i].getSimple();
            if (simple.contains("203.0.113.10")) {
                simple = simple.replace("203.0.113.10", "10.100.3.84");
            }
            phoneImage[i].setSimple(simple);

            String detail = phoneImage[i].getDetail();
            if (detail.contains("203.0.113.10")) {
                detail = detail.replace("203.0.113.10", "10.100.3.84");
            }
            phoneImage[i].setDetail(detail);
        }

        String phone = appInfo.getIconPath().getPhone();
        if (phone.contains("203.0.113.10")) {
            phone = phone.replace("203.0.113.10", "10.100.3.84");
            // Icon paths are written back only when they held the old host, while image URLs are
            // always written back.
            appInfo.getIconPath().setPhone(phone);
        }

        String car = appInfo.getIconPath().getCar();
        if (car.contains("203.0.113.10")) {
            car = car.replace("203.0.113.10", "10.100.3.84");
            appInfo.getIconPath().setCar(car);
        }

        DownloadUrlBean downloadUrl = appInfo.getPackageInfo().getPhone();
        if (downloadUrl.getUrl() != null) {
            String url = downloadUrl.getUrl();
            if (url.contains("203.0.113.10"))
                url = url.replace("203.0.113.10", "10.100.3.84");

            downloadUrl.setUrl(url);
        }

        downloadUrl = appInfo.getPackageInfo().getCar();
        if (downloadUrl.getUrl() != null) {
            String url = downloadUrl.getUrl();
            if (url.contains("203.0.113.10"))
                url = url.replace("203.0.113.10", "10.100.3.84");

            downloadUrl.setUrl(url);
        }
        return appInfo;
    }

    /**
     * Runs the update check for the T15 setup. click marks a user-started check: only then does an
     * up-to-date result show a dialog. A found update shows the red point and a prompt whatever
     * click is. Results come back through the listener passed to requestAppVersion.
     */
    public static void checkVersion(final Context mContext, final boolean click) {
        // Default device type sent with the request. It is replaced only in the branch where the
        // jwcl_zh marker file exists.
        String deviceType = "2435";
        try {
            // Server choice by marker files: without jwcl_zh the release URL is used, or a fixed
            // address when jwcl_zh_1 also exists. With jwcl_zh the test URL is used whether or not
            // jwcl_zh_1 exists, since both inner branches make the same call.
            File gpsFile = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File gpsTestFile = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if (!gpsFile.exists()) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                if (gpsTestFile.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.20:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
                Log.i("tracer", "checkVersion not exists T15");
                Config.gpsType = "T15";
            } else {
                if (!gpsTestFile.exists()) {
                    Log.i("tracer", "原开发服务器,现测试服务器");

                    HttpUrl.setURLAndPort(Config.testUrl, false);
                } else {
                    Log.i("tracer", "现开发服务器");

                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }

                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T15");
                Log.i("tracer", "checkVersion exists T15");
                Config.gpsType = "T15";
                deviceType = "9";
            }
        } catch (Exception e) {
            // Any failure above, including getSDPath throwing when storage is not mounted, falls
            // back to the release server and the default device type.
            e.printStackTrace();
            HttpUrl.setURLAndPort(Config.releaseUrl, true);
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T15");
            Log.e("tracer", "checkVersion Exception T15");
            Config.gpsType = "T15";
        }
        // If the package lookup below fails, the exception is only printed and versionName is then
        // read from whatever Config.info already held.
        Config.manager = mContext.getPackageManager();

        try {
            Config.info = Config.manager.getPackageInfo(mContext.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Config.nowversion = Config.info.versionName;
        Log.e("tracer", "下载助手 Config.gpsType ################# " + Config.gpsType);
        Log.e("tracer", "实际下载助手T15");
        // Factory and model passed here are the same values set on HttpUrl above.
        DownLoadApi downLoadApi = new DownLoadApi("CAQC", "T15");
        downLoadApi.requestAppVersion(new AppVersionListener() {
            @Override
            public void onGetVersion(NewVersionInfoBean newVersion) {
                Config.newversion = newVersion.getVersionCode();
                Config.phoneUrl = newVersion.getPhoneAppUrl();
                Config.phoneSize = newVersion.getPhonePackSize();
                Config.carUrl = newVersion.getCarAppUrl();
                Config.carSize = newVersion.getCarPackSize();
                FileCacheUtil.getInstance(mContext);
                File file = new File(FileCacheUtil.getSdCheryAssistantUpgradePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                Config.apkPath = FileCacheUtil.getSdCheryAssistantUpgradePath()
                        + "/CheryMobileAssistant.apk";

                Config.carPath = FileCacheUtil.getSdCheryAssistantUpgradePath()
                        + "/CheryCarAssistant.apk";
                Config.apkversion = getApkVersion(mContext, Config.apkPath);
                Log.v("tracer", "Config.apkversion:" + Config.apkversion);

                if (Config.nowversion != null && Config.newversion != null) {
                    Log.v("tracer", "Config.nowversion:" + Config.nowversion);
                    Log.v("tracer", "Config.newversion:" + Config.newversion);
                    try {
                        // Three outcomes: identical strings, installed version ranked newer, or
                        // else an update. Equality is textual first, so "1.0" and "1.0.0" are not
                        // equal; compareVersion gives 2-3 = -1 for them, so they fall into the
                        // update branch.
                        if (Config.nowversion.equals(Config.newversion)) {
                            Log.v("tracer", "相等" + Config.newversion);
                            // The red-point message is sent even when click is false, so a
                            // background check still updates SettingFragment.
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_NOTSHOW);
                            msg.sendToTarget();
                            if (click) {
                                if (AppUtil.isEn((MainActivity) MainActivity.getInstance())) {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile_en);
                                } else {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile);
                                }

                            }
                        } else if (compareVersion(Config.nowversion, Config.newversion) > 0) {
                            Log.v("tracer", "大于" + Config.newversion);
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_NOTSHOW);
                            msg.sendToTarget();
                            if (click) {
                                if (AppUtil.isEn(mContext)) {
                                    Toast.makeText(mContext, "Current is the latest version",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, "当前为最新版本", Toast.LENGTH_SHORT).show();
                                }

                            }
                        } else {
                            Log.v("tracer", "小于" + Config.newversion);
                            // Any server version that is neither equal to nor ranked below the
                            // installed one clears appNoUpdate and asks SettingFragment to show
                            // the red point.
                            appNoUpdate = false;
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_SHOW);
                            msg.sendToTarget();

                            if (Config.apkPath != null && !"".equals(Config.apkPath)) {
                                File apk = new File(Config.apkPath);
                                if (apk.exists()) {
                                    Log.v("tracer", "apk存在");
                                    Log.v("tracer",
                                            "apk & now --- "
                                                    + compareVersion(Config.apkversion,
                                                    Config.newversion));
                                    // The install prompt appears only when the downloaded APK's
                                    // version matches the server's; otherwise the update prompt
                                    // appears. With no readable APK the version is "", which
                                    // splits into one empty segment. Against "2.1" the length
                                    // check gives 0-1 = -1, so the update dialog is shown.
                                    if (compareVersion(Config.apkversion, Config.newversion) == 0) {
                                        Log.v("tracer", "显示安装Dialog");
                                        if (AppUtil.isEn(mContext)) {
                                            AppUtil.InstallDialog(mContext,
                                                    R.string.txt_tip_install_en);
                                        } else {
                                            AppUtil.InstallDialog(mContext,
                                                    R.string.txt_tip_install);
                                        }

                                    } else {
                                        Log.v("tracer", "显示升级Dialog");
                                        if (AppUtil.isEn(mContext)) {
                                            AppUtil.UpdateDialog(mContext,
                                                    R.string.txt_update_titile_en);
                                        } else {
                                            AppUtil.UpdateDialog(mContext,
                                                    R.string.txt_update_titile);
                                        }
                                    }
                                } else {
                                    Log.v("tracer", "apk不存在");
                                    Log.v("tracer", "显示升级Dialog");
                                    if (AppUtil.isEn(mContext)) {
                                        AppUtil.UpdateDialog(mContext,
                                                R.string.txt_update_titile_en);
                                    } else {
                                        AppUtil.UpdateDialog(mContext, R.string.txt_update_titile);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from compareVersion or the UI calls are logged and end this
                        // check.
                        Log.e("tracer", "catch", e);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure only a log line is written; Config version fields and the red point
                // keep their earlier state.
                Log.e("tracer", "@@@@@@@@@ " + message);
            }
        }, deviceType);

    }

    /**
     * Same flow as checkVersion for the T17 setup, with its own device type values and without
     * setting Config.gpsType. When the installed version ranks above the server's and click is
     * set, it shows the same-version dialog instead of a toast.
     */
    public static void checkVersionT17(final Context mContext, final boolean click) {
        String deviceType = "2498";
        try {
            File gpsFile = new File(getSDPath() + "/phoneassis/jwcl_zh");
            File gpsTestFile = new File(getSDPath() + "/phoneassis/jwcl_zh_1");
            if (!gpsFile.exists()) {
                HttpUrl.setURLAndPort(Config.releaseUrl, true);
                if (gpsTestFile.exists()) {
                    HttpUrl.setURLAndPort("http://203.0.113.20:8200", true);
                }
                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
                Log.i("tracer", "checkVersion not exists T17");
            } else {
                if (!gpsTestFile.exists()) {
                    Log.i("tracer", "原开发服务器,现测试服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                } else {
                    Log.i("tracer", "现开发服务器");
                    HttpUrl.setURLAndPort(Config.testUrl, false);
                }

                HttpUrl.setVehicleFactoryName("CAQC");
                HttpUrl.setVehicleType("T17");
                Log.i("tracer", "checkVersion exists T17");
                // Replaces the default device type only in this branch; the catch path keeps the
                // default.
                deviceType = "111";
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpUrl.setURLAndPort(Config.releaseUrl, true);
            HttpUrl.setVehicleFactoryName("CAQC");
            HttpUrl.setVehicleType("T17");

            Log.i("tracer", "checkVersion not exists T17");
        }

        Config.manager = mContext.getPackageManager();

        try {
            Config.info = Config.manager.getPackageInfo(mContext.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Config.nowversion = Config.info.versionName;
        Log.e("tracer", "实际下载助手T17");
        DownLoadApi downLoadApi = new DownLoadApi("CAQC", "T17");
        downLoadApi.requestAppVersion(new AppVersionListener() {
            @Override
            public void onGetVersion(NewVersionInfoBean newVersion) {
                Config.newversion = newVersion.getVersionCode();
                Config.phoneUrl = newVersion.getPhoneAppUrl();
                Config.phoneSize = newVersion.getPhonePackSize();
                Config.carUrl = newVersion.getCarAppUrl();
                Config.carSize = newVersion.getCarPackSize();

                FileCacheUtil.getInstance(mContext);
                File file = new File(FileCacheUtil.getSdCheryAssistantUpgradePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                Config.apkPath = FileCacheUtil.getSdCheryAssistantUpgradePath()
                        + "/CheryMobileAssistant.apk";
                Config.carPath = FileCacheUtil.getSdCheryAssistantUpgradePath()
                        + "/CheryCarAssistant.apk";
                Config.apkversion = getApkVersion(mContext, Config.apkPath);
                Log.e("tracer", "Config.nowversion:" + Config.nowversion);
                Log.e("tracer", "Config.newversion:" + Config.newversion);
                Log.e("tracer", "Config.apkversion:" + Config.apkversion);
                if (Config.nowversion != null && Config.newversion != null) {
                    try {
                        if (Config.nowversion.equals(Config.newversion)) {
                            Log.v("tracer", "相等" + Config.newversion);
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_NOTSHOW);
                            msg.sendToTarget();
                            if (click) {
                                if (AppUtil.isEn((MainActivity) MainActivity.getInstance())) {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile_en);
                                } else {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile);
                                }
                            }
                        } else if (compareVersion(Config.nowversion, Config.newversion) > 0) {
                            Log.v("tracer", "大于" + Config.newversion);
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_NOTSHOW);
                            msg.sendToTarget();
                            if (click) {
                                if (AppUtil.isEn((MainActivity) MainActivity.getInstance())) {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile_en);
                                } else {
                                    AppUtil.SameVersionDialog(mContext,
                                            R.string.txt_newest_version_titile);
                                }
                            }
                        } else {
                            Log.v("tracer", "小于" + Config.newversion);
                            appNoUpdate = false;
                            Message msg = SettingFragment.UpdateRedPointHandler
                                    .obtainMessage(Config.RED_POINT_SHOW);
                            msg.sendToTarget();

                            if (Config.apkPath != null && !"".equals(Config.apkPath)) {
                                File apk = new File(Config.apkPath);
                                if (apk.exists()) {
                                    Log.v("tracer", "apk存在");
                                    Log.v("tracer",
                                            "apk & now --- "
                                                    + compareVersion(Config.apkversion,
                                                    Config.newversion));
                                    if (compareVersion(Config.apkversion, Config.newversion) == 0) {
                                        Log.v("tracer", "显示安装Dialog");
                                        if (AppUtil.isEn(mContext)) {
                                            AppUtil.InstallDialog(mContext,
                                                    R.string.txt_tip_install_en);
                                        } else {
                                            AppUtil.InstallDialog(mContext,
                                                    R.string.txt_tip_install);
                                        }
                                    } else {
                                        Log.v("tracer", "显示升级Dialog");
                                        if (AppUtil.isEn(mContext)) {
                                            AppUtil.UpdateDialog(mContext,
                                                    R.string.txt_update_titile_en);
                                        } else {
                                            AppUtil.UpdateDialog(mContext,
                                                    R.string.txt_update_titile);
                                        }
                                    }
                                } else {
                                    Log.v("tracer", "apk不存在");
                                    Log.v("tracer", "显示升级Dialog");
                                    if (AppUtil.isEn(mContext)) {
                                        AppUtil.UpdateDialog(mContext,
                                                R.string.txt_update_titile_en);
                                    } else {
                                        AppUtil.UpdateDialog(mContext, R.string.txt_update_titile);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("tracer", "catch", e);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                Log.e("tracer", "@@@@@@@@@ " + message);
            }
        }, deviceType);
    }

    /**
     * Reads versionName from an APK file on disk without installing it, through
     * getPackageArchiveInfo. Returns "" when that call yields null, as for a missing or unparsable
     * file; compareVersion ranks "" below a version such as "1.0".
     */
    public static String getApkVersion(Context context, String ApkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(ApkPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            return packageInfo.versionName;
        } else
            return "";
    }

    /**
     * Compares dotted versions segment by segment, first by segment length, then by string order,
     * so numeric segments without leading zeros order by value. For "1.10" vs "1.9", segment
     * lengths give 2-1 = 1. When all shared segments match, the one with more segments wins: "1.2"
     * vs "1.2.1" gives 2-3 = -1. Only the sign and zero are meaningful; the size is a length or
     * character difference.
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        // Null is rejected with a checked exception, which the version callbacks catch and log.
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int index = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // Each test assigns diff, so after the loop diff holds the first non-zero difference, or 0
        // when all shared segments matched.
        while (index < minLength && ((diff = versionArr1[index].length() - versionArr2[index].length()) == 0) && (diff = versionArr1[index].compareTo(versionArr2[index])) == 0) {
            ++index;
        }
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }

    /**
     * Returns the external storage root path when it is mounted. Otherwise sdDir stays null and
     * toString throws a NullPointerException, which the catch blocks in both version checks turn
     * into the release-server fallback.
     */
    private static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir.toString();
    }

}
