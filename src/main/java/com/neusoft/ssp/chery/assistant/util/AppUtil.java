/*
 * Static helpers that decide, for a fixed set of apps matched by display name and package, whether
 * to download, update or re-register them, and that move, unpack, install and delete their files.
 * Each AppInfoBean carries a phone package file and a car archive file. These sit in
 * FileCacheUtil's download directories until moveDoneFile moves them into the link directories and
 * unpacks the archive there. moveLinkFile moves them back and removes the unpacked directory.
 * Paths built from bean names are checked with isInDir before the moves, installs, unpacks and
 * deletes that use them, and Dao records are kept in step with those files. Most version decisions
 * go through compareVersionParts, and one static CustomDialog is shared by the dialog helpers,
 * each of which dismisses the current dialog before showing its own.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;

import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.neusoft.ssp.chery.assistant.MApplication;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.UpGradeProgressActivity;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.dialog.CustomDialog;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.ssp7z.SSP_7z;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.ssp.subapputil.SubAppUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtil {

    public static String CARTYPE;
    /**
     * Holds the dialog shown last by any of the dialog helpers below. Each helper dismisses it
     * first and then replaces it, so only one dialog is tracked at a time.
     */
    private static CustomDialog customDialog;

    /**
     * 通过包名获取应用程序的名称。
     * 
     * @param context
     *            Context对象。
     * @param packageName
     *            包名。
     * @return 返回包名所对应的应用程序的名称。
     */
    public static String getAppNameByPackageName(Context context, String packageName) {

        // Resolves the label through the package's ApplicationInfo. A package that is not
        // installed throws NameNotFoundException, which is swallowed, so the method returns null.
        // isAppInstalled treats exactly that null as not installed.
        PackageManager pm = context.getPackageManager();
        String name = null;
        try {
            name = pm.getApplicationLabel(
                    pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
        } catch (PackageManager.NameNotFoundException e) {

        }
        return name;

    }
  
    //比较app版本与base的版本
    public static int compareQQAppVersion(String appV, String webV) {

        // Returns 1, 0 or -1 for installed newer, equal or older, using compareVersionParts on the
        // full strings. Callers pass version codes as one-part numbers: "41000" against "40901"
        // compares 41000 > 40901 and gives 1.
        int bigger = 0;
        Log.e("mirelo", "version=========" + webV + "=====" + appV);

        if (compareVersionParts(appV, webV) > 0) {
            bigger = 1;
        } else if (compareVersionParts(appV, webV) == 0) {
            bigger = 0;
        } else {
            bigger = -1;
        }
        return bigger;
    }
    
    //比较app版本与base的版本
    public static int compareAppVersion(String appV, String basev) {
    	   
        int bigger = 0;
        String versionv ="";  
        // Only the first five characters of the installed version are logged, e.g. "5.2.7.1234"
        // becomes "5.2.7"; the full version is compared. A version shorter than five characters throws
        // StringIndexOutOfBoundsException, which is not caught here.
        versionv = appV.substring(0, 5);
        Log.e("mirelo", "version=========" + basev + "=====" + versionv);

        // Same 1/0/-1 mapping as compareQQAppVersion. For example, "5.2.10" against "5.2.7" gives
        // 1, because the third parts compare as the numbers 10 > 7, not as text.
        if (compareVersionParts(appV, basev) > 0) {
            bigger = 1;
        } else if (compareVersionParts(appV, basev) == 0) {
            bigger = 0;
        } else {
            bigger = -1;
        }
        return bigger;
    }
    
    //比较app版本与base的版本
    public static int mapcompareAppVersion(String appV, String basev) {
    	   
        int bigger = 0;
        String versionv ="";  
        // Same as compareAppVersion apart from the log tag, including the five-character cut of
        // appV that is used only for logging.
        versionv = appV.substring(0, 5);
        Log.e("mirelo", "map-------version=========" + basev + "=====" + versionv);

        // With the map base "0.1.0219", an installed "0.1.0300" gives 1 because 300 > 219, and
        // "0.1.219" gives 0, since the leading zero disappears in the numeric part comparison.
        if (compareVersionParts(appV, basev) > 0) {
            bigger = 1;
        } else if (compareVersionParts(appV, basev) == 0) {
            bigger = 0;
        } else {
            bigger = -1;
        }
        return bigger;
    }
    
    public static int compareWebVersion(String appV, String webV) {
  
        int bigger = 0;
        // Only the first five characters of the server version go into the log, and the comparison
        // below uses the full strings. A server version shorter than five characters throws
        // StringIndexOutOfBoundsException here.
        String version = webV.substring(0, 5);

        Log.e("mirelo", "version=========" + version + "=====" + appV);

        if (compareVersionParts(appV, webV) > 0) {
            bigger = 1;
        } else if (compareVersionParts(appV, webV) == 0) {
            bigger = 0;
        } else {
            bigger = -1;
        }
        return bigger;
    }
    
    public static int mapcompareWebVersion(String appV, String webV) {
    	  
        int bigger = 0;
        String version = webV.substring(0, 5); 
        
        // The full versions are compared, taken before the truncation below. A short installed
        // version makes substring throw. That is caught, and the full string is logged instead. A
        // short webV is not caught.
        int cmp = compareVersionParts(appV, webV);
        try {
			appV = appV.substring(0, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}

        Log.e("mirelo", "version=========" + version + "=====" + appV);

        if (cmp > 0) {
            bigger = 1;
        } else if (cmp == 0) {
            bigger = 0;
        } else {
            bigger = -1;
        }
        return bigger;
    }

    /**
     * Decides whether a server-listed app still needs downloading. The answer is true unless one
     * of six hard-coded package/name pairs matches an installed app whose version is at least the
     * fixed base for that pair. Branches are tried in order, and only the first whose package is
     * installed and whose name equals the bean's name is used. A bean matching none keeps the
     * default true, and the server version is only logged.
     */
    public static boolean isDownApk(Context context, AppInfoBean appInfoBean) {

        String version = appInfoBean.getVersion();

        boolean isDown = true;
        // The first two pairs compare the integer versionCode, as text, through
        // compareQQAppVersion; the others compare versionName strings. For example, an installed
        // versionCode 40900 against base "40901" gives -1, so isDown stays true.
        if (isAppInstalled(context, "com.itings.myradio") && appInfoBean.getName().equals("考拉FM电台")) {

            String versionu = getAppVersionCode(context, "com.itings.myradio");
            Log.e("mirelo", " version 考拉FM电台=========" + versionu);
            Log.e("mirelo", " web version 考拉FM电台=========" + version);

            if (compareQQAppVersion(versionu, "40901") == 0) {
                isDown = false;
                Log.e("mirelo", "考拉FM电台 apk == base && apk == web");
            } else {

                if (compareQQAppVersion(versionu, "40901") < 0) {

                    Log.e("mirelo", "考拉FM电台 apk < base && apk < web");
                } else if (compareQQAppVersion(versionu, "40901") > 0) {
                    isDown = false;
                    Log.e("mirelo", "考拉FM电台 apk > base && apk == web");
                } else {
                    Log.e("mirelo", " result 考拉FM电台=========" + isDown);
                }

            }

        } else if (isAppInstalled(context, "com.tencent.qqmusic") && appInfoBean.getName().equals("QQ音乐")) {

            String versionu = getAppVersionCode(context, "com.tencent.qqmusic");
            Log.e("mirelo", " version qq=========" + versionu);
            Log.e("mirelo", " web version qq=========" + version);
            if (compareQQAppVersion(versionu, "586") == 0) {
                isDown = false;
                Log.e("mirelo", "qq apk == base && apk == web");
            } else {

                if (compareQQAppVersion(versionu, "586") < 0) {

                    Log.e("mirelo", "qq apk < base && apk < web");
                } else if (compareQQAppVersion(versionu, "586") > 0) {
                    isDown = false;
                    Log.e("mirelo", "qq apk > base && apk == web");
                } else {
                    Log.e("mirelo", " result qq=========" + isDown);
                }

            }   

        } else if (isAppInstalled(context, SubAppUtil.QT_PACKAGENAME)
                && appInfoBean.getName().equals("蜻蜓FM")) {
            String versionu = getAppVersion(context, SubAppUtil.QT_PACKAGENAME);
            Log.e("mirelo", " versionqing=========" + versionu);
            Log.e("mirelo", " web versionqing=========" + version);
            // Example: an installed "5.3.0" against the base "5.2.7" differs at the second part, 3
            // > 2, so the result is 1 and isDown becomes false.
            if (compareAppVersion(versionu, "5.2.7") == 0) {
                isDown = false;
                Log.e("mirelo", "qing apk == base && apk == web");
            } else {

                if (compareAppVersion(versionu, "5.2.7") < 0) {

                    Log.e("mirelo", "qing apk < base && apk < web");
                } else if (compareAppVersion(versionu, "5.2.7") > 0) {
                    isDown = false;
                    Log.e("mirelo", "qing apk > base && apk == web");
                } else {
                    Log.e("mirelo", " result qing=========" + isDown);
                }

            }

        } else if (isAppInstalled(context, SubAppUtil.KAOLA_PACKAGENAME)
                && appInfoBean.getName().equals("考拉FM")) {
            String versionu = getAppVersion(context, SubAppUtil.KAOLA_PACKAGENAME);
            Log.e("mirelo", " versionkao=========" + versionu);
            Log.e("mirelo", " web versionkao=========" + version);
            if (compareAppVersion(versionu, "3.2.5") == 0) {
                isDown = false;
                Log.e("mirelo", "kaola apk == base && apk == web");
            } else {

                if (compareAppVersion(versionu, "3.2.5") < 0) {

                    Log.e("mirelo", "kaola apk < base && apk < web");
                } else if (compareAppVersion(versionu, "3.2.5") > 0) {
                    isDown = false;
                    Log.e("mirelo", "kaola apk == base && apk == web");
                } else {
                    Log.e("mirelo", " result kaola=========" + isDown);
                }

            }
        } else if (isAppInstalled(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME)
                && appInfoBean.getName().equals("考拉插件")) {

            String versionu = getAppVersion(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
            Log.e("mirelo", " versionkaoclient=========" + versionu);
            Log.e("mirelo", "web versionkaoclient=========" + version);
            if (compareAppVersion(versionu, "1.0.3") == 0) {
                isDown = false;
                Log.e("mirelo", "kaola client apk == base && apk == web");
            } else {

                if (compareAppVersion(versionu, "1.0.3") < 0) {

                    Log.e("mirelo", "kaola client apk < base && apk < web");
                } else if (compareAppVersion(versionu, "1.0.3") > 0) {
                    isDown = false;
                    Log.e("mirelo", "kaola client apk == base && apk == web");
                } else {
                    Log.e("mirelo", "kaola client result =========" + isDown);
                }

            }
        } else if (isAppInstalled(context, "com.qdrive.navi") && appInfoBean.getName().equals("萌驾地图")) {

            String versionu = getAppVersion(context, "com.qdrive.navi");
            Log.i("mirelo", " versionmap=========" + versionu);
            Log.i("mirelo", " web versionmap=========" + version);
            // The base goes through mapcompareAppVersion, whose numeric part comparison reads
            // "0219" as 219.
            if (mapcompareAppVersion(versionu, "0.1.0219") == 0) {
                isDown = false;
                Log.i("mirelo", "map apk == base && apk == web");
            } else {

                if (mapcompareAppVersion(versionu, "0.1.0219") < 0) {

                    Log.i("mirelo", "map apk < base && apk < web");
                } else if (mapcompareAppVersion(versionu, "0.1.0219") > 0) {
                    isDown = false;
                    Log.i("mirelo", "map apk == base && apk == web");
                } else {
                    Log.i("mirelo", " result map=========" + isDown);
                }

            }
        }
        // true means download: either no pair matched, or the installed version is below that
        // pair's base.
        return isDown;
    }

    /**
     * Decides whether an installed app should be updated to the server version carried in
     * appInfoBean. The result is false when the installed version equals or exceeds it. Only four
     * of the pairs used by isDownApk are checked here, and any other bean, or a matching name
     * whose package is not installed, gives true.
     */
    public static boolean isUpdateApk(Context context, AppInfoBean appInfoBean) { //appInfoBean为服务器数据

        String version = appInfoBean.getVersion();

        boolean isUpdate = true;
        if (isAppInstalled(context, SubAppUtil.QT_PACKAGENAME)
                && appInfoBean.getName().equals("蜻蜓FM")) {
            String versionu = getAppVersion(context, SubAppUtil.QT_PACKAGENAME);
            // compareWebVersion cuts the server version to five characters for its log, so that
            // version needs at least five characters. The comparison itself uses the full strings:
            // an installed "5.2.9" against a server "5.2.10" gives -1, and isUpdate stays true.
            if (compareWebVersion(versionu, version) == 0) {
                isUpdate = false;
            } else {

                if (compareWebVersion(versionu, version) < 0) {

                    isUpdate = true;
                } else if (compareWebVersion(versionu, version) > 0) {
                    isUpdate = false;
                }

            }

        } else if (isAppInstalled(context, SubAppUtil.KAOLA_PACKAGENAME)
                && appInfoBean.getName().equals("考拉FM")) {
            String versionu = getAppVersion(context, SubAppUtil.KAOLA_PACKAGENAME);
            if (compareWebVersion(versionu, version) == 0) {
                isUpdate = false;
            } else {

                if (compareWebVersion(versionu, version) < 0) {

                    isUpdate = true;
                } else if (compareWebVersion(versionu, version) > 0) {
                    isUpdate = false;
                }

            }
        } else if (isAppInstalled(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME)
                && appInfoBean.getName().equals("考拉插件")) {

            String versionu = getAppVersion(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
            Log.e("tavors", "考拉插件 appVersion --- " + versionu);
            if (compareWebVersion(versionu, version) == 0) {
                isUpdate = false;
                Log.e("tavors", "考拉插件 compareWebVersion --- =0");
            } else {

                if (compareWebVersion(versionu, version) < 0) {

                    isUpdate = true;
                    Log.e("tavors", "考拉插件 compareWebVersion --- <0");
                } else if (compareWebVersion(versionu, version) > 0) {
                    isUpdate = false;
                    Log.e("tavors", "考拉插件 compareWebVersion --- >0");
                } else {
                    Log.e("tavors", "考拉插件 compareWebVersion --- else");
                }

            }
        } else if (isAppInstalled(context, "com.qdrive.navi") && appInfoBean.getName().equals("萌驾地图")) {
            String versionu = getAppVersion(context, "com.qdrive.navi");

            // mapcompareWebVersion computes the comparison once per call, but it is still called
            // up to three times here, once for each test.
            if (mapcompareWebVersion(versionu, version) == 0) {
                isUpdate = false;
                Log.i("tavors", "mapcompareWebVersion --- =0 false");
            } else {

                if (mapcompareWebVersion(versionu, version) < 0) {

                    isUpdate = true;
                    Log.i("tavors", "mapcompareWebVersion --- <0 true");
                } else if (mapcompareWebVersion(versionu, version) > 0) {
                    isUpdate = false;
                    Log.i("tavors", "mapcompareWebVersion --- >0 false");
                }


            }
        }

        return isUpdate;
    }

    /**
     * Re-registers an app that is already installed on the phone. For the first matching installed
     * package/name pair it sets the bean's package name and deletes its Dao record. It inserts the
     * record again, as both an app package and an installed app, only when the car file exists in
     * the link or download car directory. Returns true exactly when a pair matched, whether or not
     * the record was reinserted.
     */
    public static boolean isAppInstalledBefore(Context context, AppInfoBean appInfoBean) {

        boolean status = false;
        String name = appInfoBean.getName();
                // The bean must carry package info with a car entry, because its car package name
                // is the file name looked up in both car directories.
                String carName = appInfoBean.getPackageInfo().getCar().getPackageName();
        FileCacheUtil fileUtil = FileCacheUtil.getInstance(context);
        File carlinkFile = new File(fileUtil.getLinkCarPathName() + "/" + carName);
        File cardonwFile = new File(fileUtil.getDownloadCarPathName() + "/" + carName);

        if (isAppInstalled(context, "com.itings.myradio") && name.equals("考拉FM电台")) {

            status = true;
            appInfoBean.setAppPackageName("com.itings.myradio");
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getAppId());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getName());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            // The delete runs before the existence check, so a matched app whose car file is
            // absent ends with no record at all.
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "考拉FM电台：" + appInfoBean.getAppPackageName());
            }

        } else if (isAppInstalled(context, "com.tencent.qqmusic") && name.equals("QQ音乐")) {

            status = true;
            appInfoBean.setAppPackageName("com.tencent.qqmusic");
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getAppId());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getName());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "QQ音乐：" + appInfoBean.getAppPackageName());
            }

        } else if (isAppInstalled(context, SubAppUtil.QT_PACKAGENAME)
                && name.equals("蜻蜓FM")) {

            status = true;
            appInfoBean.setAppPackageName(SubAppUtil.QT_PACKAGENAME);
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getAppId());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getName());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "蜻蜓：" + appInfoBean.getAppPackageName());
            }

        } else if (isAppInstalled(context, SubAppUtil.KAOLA_PACKAGENAME)
                && name.equals("考拉FM")) {

            status = true;
            appInfoBean.setAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "考拉：" + appInfoBean.getAppPackageName());
            }
        } else if (isAppInstalled(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME)
                && name.equals("考拉插件")) {

            status = true;
            appInfoBean.setAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "考拉插件：" + appInfoBean.getAppPackageName());
            }
        } else if (isAppInstalled(context, "com.qdrive.navi") && name.equals("萌驾地图")) {

            status = true;
            appInfoBean.setAppPackageName("com.qdrive.navi");
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getAppId());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getName());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            Dao.getInstance(context).delAppPackage(appInfoBean);
            if (carlinkFile.exists() || cardonwFile.exists()) {

                Dao.getInstance(context).insertAppPackage(appInfoBean);
                Dao.getInstance(context).insertInstalledApp(appInfoBean);
                Log.e("mirelo", "萌驾地图：" + appInfoBean.getAppPackageName());
            }
        }  


        return status;
    }

    /**
     * Runs the self-upgrade cleanup for one bean. When Config.appNowVersion is strictly newer than
     * Config.appOldVersion, the matched app's Dao record and its car files in both car directories
     * are removed, and some pairs also remove link files below an old-version threshold. For every
     * matched branch the bean's app package name is set, even when no cleanup runs.
     */
    public static void isAppInstalledBefore2(Context context, AppInfoBean appInfoBean) {

        String name = appInfoBean.getName();
        String carName = appInfoBean.getPackageInfo().getCar().getPackageName();
        FileCacheUtil fileUtil = FileCacheUtil.getInstance(context);
        File carlinkFile = new File(fileUtil.getLinkCarPathName() + "/" + carName);
        File cardonwFile = new File(fileUtil.getDownloadCarPathName() + "/" + carName);
        // carLinkFilePath names the same file as carlinkFile. Cutting its last three characters
        // gives the unpacked directory name, so "App.7z" becomes "App", the name of a directory in
        // the link car directory. The car name therefore needs at least three characters.
        String carLinkFilePath = fileUtil.getLinkCarPathName() + "/"
                + appInfoBean.getPackageInfo().getCar().getPackageName();
        File carLinkFlie = new File(carLinkFilePath);
        // All four derived paths must resolve inside their own directories: the two car files, the
        // unpacked directory and the phone file in the link app directory. If any does not, the
        // method returns before any branch runs, so nothing is renamed or deleted.
        if (!isInDir(fileUtil.getLinkCarPathName(), carlinkFile)
                || !isInDir(fileUtil.getDownloadCarPathName(), cardonwFile)
                || !isInDir(fileUtil.getLinkCarPathName(),
                        new File(carLinkFilePath.substring(0, carLinkFilePath.length() - 3)))
                || !isInDir(fileUtil.getLinkAppPathName(), new File(fileUtil.getLinkAppPathName() + "/"
                        + appInfoBean.getPackageInfo().getPhone().getPackageName()))) {
            Log.e("mirelo", "invalid package file name:" + name);
            return;
        }
        if (isAppInstalled(context, "com.itings.myradio") && name.equals("考拉FM电台")) {

            appInfoBean.setAppPackageName("com.itings.myradio");
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getAppId());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getName());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "考拉FM电台：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            // Cleanup happens only on a strict upgrade of this app; the same version or a
            // downgrade leaves records and files alone.
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {

                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());    
                if (Config.appOldVersion.compareTo("15.11.28.01") < 0) {
                    try {
                        carLinkFlie.delete();
                        File appFile = new File(fileUtil.getLinkAppPathName() + "/"
                                + appInfoBean.getPackageInfo().getPhone().getPackageName());
                        appFile.delete();
                        File newFile = new File(carLinkFilePath.substring(0,
                                carLinkFilePath.length() - 3));
                        deleteFile(newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (isAppInstalled(context, "com.tencent.qqmusic") && name.equals("QQ音乐")) {

            appInfoBean.setAppPackageName("com.tencent.qqmusic");
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getAppId());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getName());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "QQ音乐：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {

                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());    
                if (Config.appOldVersion.compareTo("15.11.28.01") < 0) {
                    try {
                        carLinkFlie.delete();
                        File appFile = new File(fileUtil.getLinkAppPathName() + "/"
                                + appInfoBean.getPackageInfo().getPhone().getPackageName());
                        appFile.delete();
                        File newFile = new File(carLinkFilePath.substring(0,
                                carLinkFilePath.length() - 3));
                        deleteFile(newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (isAppInstalled(context, SubAppUtil.QT_PACKAGENAME)
                && name.equals("蜻蜓FM")) {

            appInfoBean.setAppPackageName(SubAppUtil.QT_PACKAGENAME);
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getAppId());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getName());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "蜻蜓：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {

                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());   
                if (Config.appOldVersion.compareTo("15.11.28.01") < 0) {
                    try {
                        carLinkFlie.delete();
                        File appFile = new File(fileUtil.getLinkAppPathName() + "/"
                                + appInfoBean.getPackageInfo().getPhone().getPackageName());
                        appFile.delete();
                        File newFile = new File(carLinkFilePath.substring(0,
                                carLinkFilePath.length() - 3));
                        deleteFile(newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (isAppInstalled(context, "com.qdrive.navi") && name.equals("萌驾地图")) {

            appInfoBean.setAppPackageName("com.qdrive.navi");
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getAppId());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getName());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getPackageInfo().getPhone().getPackageName());
            Log.e("mirelo", "萌驾地图：" + appInfoBean.getPackageInfo().getCar().getPackageName());
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {

                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());
                if (Config.appOldVersion.compareTo("15.11.28.01") < 0) {
                    try {
                        carLinkFlie.delete();
                        File appFile = new File(fileUtil.getLinkAppPathName() + "/"
                                + appInfoBean.getPackageInfo().getPhone().getPackageName());
                        appFile.delete();
                        File newFile = new File(carLinkFilePath.substring(0,
                                carLinkFilePath.length() - 3));
                        deleteFile(newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (isAppInstalled(context, SubAppUtil.KAOLA_PACKAGENAME)
                && name.equals("考拉FM")) {

            appInfoBean.setAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());     
                if (Config.appOldVersion.compareTo("15.11.26.02") < 0) {
                    try {
                        carLinkFlie.delete();
                        File appFile = new File(fileUtil.getLinkAppPathName() + "/"
                                + appInfoBean.getPackageInfo().getPhone().getPackageName());
                        appFile.delete();
                        File newFile = new File(carLinkFilePath.substring(0,
                                carLinkFilePath.length() - 3));
                        deleteFile(newFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (isAppInstalled(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME)
                && name.equals("考拉插件")) {

            // The plugin pair and the name-only pairs below stop after removing the Dao record and
            // the two car files; linked phone files and unpacked directories are left.
            appInfoBean.setAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        } else if ("虾米音乐".equals(name)) {

            // From here on, branches match on the name alone, with no installed check. They assign
            // fixed package names that getAppInfoBySystemAppPackageName maps back to the same
            // names.
            appInfoBean.setAppPackageName("com.xiami");
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        } else if ("新闻".equals(name)) {

            appInfoBean.setAppPackageName("com.zaker");
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        } else if ("大众点评".equals(name)) {

            appInfoBean.setAppPackageName("com.dzdp");
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        } else if ("天气".equals(name)) {

            appInfoBean.setAppPackageName("com.android");
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        } else if ("萌驾地图".equals(name)) {

            // This name also appears in the installed-check branch above, so this branch runs only
            // when that package is not installed.
            appInfoBean.setAppPackageName("com.qdrive.navi");
            if (compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                Dao.getInstance(context).delAppPackage(appInfoBean);
                delete(carlinkFile);
                delete(cardonwFile);
                Log.i("mirelo", "delete carlinkfile:" + appInfoBean.getName());  
            }
        }

    }

    /**
     * 判断某个应用是否已经安装。 原理是：解析应用程序清单文件，如果没有找到对应的包名，
     * <p>
     * 则抛PackageManager.NameNotFoundException异常，那么就证明没有安装该应用。 <br>
     */
    public static boolean isAppInstalled(Context context, String packageName) {

        // A null package name returns false before the package manager is touched. Otherwise,
        // installed means getAppNameByPackageName found an application label.
        if (packageName == null) {
            return false;
        }
        return getAppNameByPackageName(context, packageName) != null;
    }

    /**
     * 安装APK
     * 
     * @param context
     * @param bean
     * @param isUpdateDb
     *            是否操作数据库
     * @return
     */
    public static boolean installAPK(Context context, AppInfoBean bean, boolean isUpdateDb) {
        // Installs the downloaded phone file for bean and returns true once the installer activity
        // has been started; the install's own outcome is not observed. savePath stays empty until
        // the path check passes, which matters for the cleanup in the catch block.
        String savePath = "";
        boolean isSuccess = false;
        // 更新DB
        try {
            String appPath = FileCacheUtil.getInstance(context).getDownloadAppPathName() + "/"
                    + bean.getPackageInfo().getPhone().getPackageName();
            // The phone package name is a file name in the download app directory. If it resolves
            // outside that directory, the IOException sends control to the catch block.
            if (!isInDir(FileCacheUtil.getInstance(context).getDownloadAppPathName(), new File(appPath))) {
                throw new IOException("Invalid package file name");
            }
            savePath = appPath;
            if (isUpdateDb) {
                // With isUpdateDb set, the package name is read from the archive file itself, not
                // from the bean, and the bean is stored through Dao before installing.
                // getPackageArchiveInfo returns null for a file it cannot parse, and the next line
                // then throws into the catch block.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(
                        savePath, PackageManager.GET_ACTIVITIES);
                String packageName = packageInfo.applicationInfo.packageName;

                bean.setAppPackageName(packageName);
                Dao.getInstance(context).insertAppPackage(bean);
            }
            // 安装
            installApk(context, new File(savePath));
            isSuccess = true;

        } catch (Exception e2) {
            // On any failure the downloaded phone file and the car file in the download car
            // directory are deleted, the car file only if it resolves inside that directory.
            // Errors from this cleanup are ignored.
            e2.printStackTrace();
            try {
                new File(savePath).delete();
                File carFile = new File(FileCacheUtil.getInstance(context).getDownloadCarPathName() + "/"
                        + bean.getPackageInfo().getCar().getPackageName());
                if (isInDir(FileCacheUtil.getInstance(context).getDownloadCarPathName(), carFile)) {
                    carFile.delete();
                }
            } catch (Exception e) {
                // Do nothing...
            }
            // The retry from the link app directory runs only when the exception has no message.
            // The IOException thrown for a rejected path carries one, so that case never gets
            // here. isSuccess stays false on this path even when the installer opens.
            if (e2.getMessage() == null) {
                try {
                    String linkPath = FileCacheUtil.getInstance(context).getLinkAppPathName() + "/"
                            + bean.getPackageInfo().getPhone().getPackageName();
                    if (!isInDir(FileCacheUtil.getInstance(context).getLinkAppPathName(), new File(linkPath))) {
                        return isSuccess;
                    }
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appIntent.setDataAndType(Uri.fromFile(new File(linkPath)),
                            "application/vnd.android.package-archive");
                    context.startActivity(appIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * 安装应用程序
     */
    public static void installApk(Context context, File file) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            appIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(MApplication.getInstance(), "com.neusoft.ssp.chery.assistant.fileprovider", file);
            appIntent.setDataAndType(uri,
                    "application/vnd.android.package-archive");
        } else {
            appIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }

        context.startActivity(appIntent);
    }

    /**
     * 打开App
     * 
     * @param context
     * @param appPackageName
     */
    public static boolean openApp(Context context, String appPackageName) {
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // startActivity then throws. Any exception leads to one retry after 500 ms, slept on the
        // calling thread. The method returns false only when the retry also throws.
        try {
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
                    appPackageName));
            FileLogUtil.fileLog("起动了appPackageName");
            return true;
        } catch (Exception e) {
            FileLogUtil.fileLog("未起动" + appPackageName + "---" + "e");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
                        appPackageName));
                FileLogUtil.fileLog("起动了appPackageName222");
                return true;
            } catch (Exception e1) {
                FileLogUtil.fileLog("未起动" + appPackageName + "-222--" + e1);
                return false;
            }
        }
    }

    /**
     * 判断服务是否开启
     * 
     * @return
     */
    public static boolean isServiceWorked(Context context, String serviceName) {
        // Matches a running service by its fully qualified class name only; the owning package is
        // not compared. Integer.MAX_VALUE asks for every running service the platform reports.
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
                .getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /** 校验一个应用是否正在运行 */
    public static boolean isAppRunning(Context context, String appPackageName) {
        boolean ismRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A package counts as running only when it owns the top activity of a returned task, and
        // the loop stops at the first match.
        List<ActivityManager.RunningTaskInfo> runTasks = am.getRunningTasks(Integer.MAX_VALUE);
        ActivityManager.RunningTaskInfo rti;
        for (Iterator<ActivityManager.RunningTaskInfo> i = runTasks.iterator(); i.hasNext();) {
            rti = i.next();
            if (rti.topActivity.getPackageName().equals(appPackageName)) {
                ismRunning = true;
                break;
            }
        }
        return ismRunning;
    }

    /**
     * 获取打开热点设置窗口的Intent
     * @param newTask
     */
    public static Intent getHotspotSetting(boolean newTask) {
        // Builds an explicit intent for the settings app's tethering screen. The intent is
        // returned, not started; newTask adds FLAG_ACTIVITY_NEW_TASK for callers that start it
        // without an Activity context.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.TetherSettings"));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * 通过系统应用的packageName获取app
     * 
     * @param packageName
     * @return
     */
    public static AppInfoBean getAppInfoBySystemAppPackageName(Context context, String packageName) {

        // Maps fixed package names to the display names stored by Dao, then looks the bean up by
        // name. Any other package, null included, returns null. The last four package names are
        // the ones isAppInstalledBefore2 assigns for the same names, so the mapping round-trips.
        if ("com.android.mms".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("短信");
        } else if ("com.android.calendar".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("日历");
        } else if ("com.android.contacts".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("电话");
        } else if ("com.xiami".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("虾米音乐");
        } else if ("com.zaker".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("新闻");
        } else if ("com.dzdp".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("大众点评");
        } else if ("com.android".equals(packageName)) {
            return Dao.getInstance(context).getAppByAppName("天气");
        } else {
            return null;
        }

    }

    /**
     * 通过系统应用的packageName获取carFileName
     * 
     * @param packageName
     * @return
     */
    public static String getCarFileNameByAppPackageName(String packageName) {

        // Only two packages have car archive names; every other input, null included, gives an
        // empty string, not null.
        if ("com.android.mms".equals(packageName)) {
            return "CheryLink_Message.7z";
        } else if ("com.android.calendar".equals(packageName)) {
            return "CheryLink_Calendar.7z";
        } else {
            return "";
        }

    }

    /**
     * 通过系统应用的packageName获取CarProcessName
     * 
     * @param packageName
     * @return
     */
    public static String getCarProcessNameByAppPackageName(String packageName) {

        // Covers the same two packages as getCarFileNameByAppPackageName, returning process names
        // instead; anything else gives an empty string.
        if ("com.android.mms".equals(packageName)) {
            return "SSPChery_Message.exe";
        } else if ("com.android.calendar".equals(packageName)) {
            return "SSPChery_Calendar.exe";
        } else {
            return "";
        }

    }

    /**
     * 将已经运行的APP提至最前
     * 
     * @param context
     * @param packageName
     */
    public static void moveTaskToFrontByPackageName(Context context, String packageName) {
        // Brings the first task whose top activity belongs to packageName to the front, which
        // needs the REORDER_TASKS permission. If no task matches, the app is launched fresh when
        // it has a launch intent; otherwise nothing happens.
        boolean isExs = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runTasks = am.getRunningTasks(Integer.MAX_VALUE);
        for (int i = 0; i < runTasks.size(); i++) {
            if (runTasks.get(i).topActivity.getPackageName().equals(packageName)) {
                am.moveTaskToFront(runTasks.get(i).id, 0);
                isExs = true;
                break;
            }
        }
        if (!isExs) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 拷贝下载文件
     * 
     * @param context
     * @param bean
     */
    public static void moveDoneFile(Context context, AppInfoBean bean) {
        // Moves a finished download into the link directories and unpacks its car archive there.
        // The order matters: unPack7z reads the archive from the link car directory, so the car
        // file must be moved first. An exception in the car part stops the method before unpacking
        // and is only printed.
        try {
            FileCacheUtil fileUtil = FileCacheUtil.getInstance(context);
            String phoneFilePath = fileUtil.getDownloadAppPathName() + "/"
                    + bean.getPackageInfo().getPhone().getPackageName();
            String carFilePath = fileUtil.getDownloadCarPathName() + "/"
                    + bean.getPackageInfo().getCar().getPackageName();
            // Only the link car directory is created here; the link app directory used by the
            // phone move is not created.
            File linkFile = new File(fileUtil.getLinkCarPathName());
            if (!linkFile.exists()) {
                linkFile.mkdirs();
            }
            // phone file
            try {
                // The phone move has its own catch, so a failure there does not skip the car move
                // or the unpacking.
                if (bean.getPackageInfo().getPhone().getPackageName() != null
                        && isInDir(fileUtil.getDownloadAppPathName(), new File(phoneFilePath)))
                    FileCacheUtil.moveFileToDir(phoneFilePath, fileUtil.getLinkAppPathName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // car file
            if (bean.getPackageInfo().getCar().getPackageName() != null
                    && isInDir(fileUtil.getDownloadCarPathName(), new File(carFilePath)))
                FileCacheUtil.moveFileToDir(carFilePath, fileUtil.getLinkCarPathName());

            unPack7z(context, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拷贝软链文件
     * 
     * @param context
     * @param bean
     */
    public static void moveLinkFile(Context context, AppInfoBean bean) {
        // Reverses moveDoneFile. Phone and car files go from the link directories back to the
        // download directories, and then the unpacked archive directory is deleted.
        try {
            FileCacheUtil fileUtil = FileCacheUtil.getInstance(context);
            String phoneFilePath = fileUtil.getLinkAppPathName() + "/"
                    + bean.getPackageInfo().getPhone().getPackageName();
            Log.i("hq", "moveLinkFile===||||"
                    + bean.getPackageInfo().getPhone().getPackageName());
            String carFilePath = fileUtil.getLinkCarPathName() + "/"
                    + bean.getPackageInfo().getCar().getPackageName();
            // phone file
            try {
                if (bean.getPackageInfo().getPhone().getPackageName() != null
                        && isInDir(fileUtil.getLinkAppPathName(), new File(phoneFilePath)))
                    FileCacheUtil.moveFileToDir(phoneFilePath, fileUtil.getDownloadAppPathName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // car file
            if (bean.getPackageInfo().getCar().getPackageName() != null
                    && isInDir(fileUtil.getLinkCarPathName(), new File(carFilePath)))
                FileCacheUtil.moveFileToDir(carFilePath, fileUtil.getDownloadCarPathName());
            Log.e("quenby", "fileUtil.getDownloadCarPathName():" + fileUtil.getDownloadCarPathName());
            // The directory name is the car file name minus its last three characters, so "App.7z"
            // gives "App". A null or shorter name throws here and is caught by the outer handler,
            // and the files already moved stay where they are.
            String carFileName = bean.getPackageInfo().getCar().getPackageName();
            Log.e("quenby", "car7zName:" + carFilePath + "/" + carFileName.substring(0, carFileName.length() - 3));
            File car7zDir = new File(fileUtil.getLinkCarPathName() + "/" + carFileName.substring(0, carFileName.length() - 3));
            // The directory is deleted only when it resolves inside the link car directory.
            if (isInDir(fileUtil.getLinkCarPathName(), car7zDir)) {
                deleteFile(car7zDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检索本地安装的某个App
     * 
     * @param context
     * @param appPackageName
     * @return
     */
    public static Boolean getInstalledAppByPackageName(Context context, String appPackageName) {
        // Unlike isAppInstalled, this finds only packages that have a launcher activity, since it
        // scans the activities resolving MAIN/LAUNCHER. appPackageName must be non-null.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        boolean isExist = false;
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ResolveInfo mResolveInfo = new ResolveInfo();
        for (int i = 0; i < list.size(); i++) {
            if (appPackageName.equals(list.get(i).activityInfo.packageName)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    public static String getAppVersion(Context context, String pkName){  
         
        // When the package is not found, the exception leaves packageInfo as this fresh
        // PackageInfo, whose versionName is null, so the method returns null.
        PackageInfo packageInfo = new PackageInfo();  
        try  
        {  
            packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);  
        }  
        catch (PackageManager.NameNotFoundException e)  
        {  
            e.printStackTrace();  
        }
        String versionName = null;
        if (packageInfo != null) {  
        int app_code = packageInfo.versionCode; 
        versionName = packageInfo.versionName;
        }
        return versionName;  
    }
    public static String getAppVersionCode(Context context, String pkName){  
        
        // For a missing package the fresh PackageInfo keeps versionCode 0, so the result is "0".
        // Otherwise the result is the decimal versionCode, for example "40901", which is the form
        // compareQQAppVersion is given.
        PackageInfo packageInfo = new PackageInfo();  
        try  
        {  
            packageInfo = context.getPackageManager().getPackageInfo(pkName, 0);  
        }  
        catch (PackageManager.NameNotFoundException e)  
        {  
            e.printStackTrace();  
        }
        int app_code = 0;
        if (packageInfo != null) {  
        app_code = packageInfo.versionCode; 
        String versionName = packageInfo.versionName;
        }
        return "" + app_code;  
    }
    public static boolean isPreInstallApp(String appName) {
        // Only these two names count as preinstalled, and null gives false.
        if ("短信".equals(appName) || "日历".equals(appName)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEn(Context context) {
        // A null context falls back to the service's static context. The result is true only when
        // the "language_switch" entry in the "setting" store is exactly "on"; a missing entry
        // gives false.
        if (context == null) {
            context = AssisCheryService.context;
        }
        XmlUtil xmlUtil = new XmlUtil(context, "setting");
        if ("on".equals(xmlUtil.get("language_switch"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void unPack7z(Context context, AppInfoBean bean) {
        FileCacheUtil fileUtil = FileCacheUtil.getInstance(context);
        String filePath = fileUtil.getLinkCarPathName();
        String fileName = bean.getPackageInfo().getCar().getPackageName();

        SSP_7z ssp7z = SSP_7z.getInstance();

        // 解压缩
        Log.e("quenby", "filePath:" + filePath);
        Log.e("quenby", "fileName:" + fileName); 
        // A file name that resolves outside the link car directory is logged and skipped.
        // moveDoneFile calls this right after moving the car file in.
        if (!isInDir(filePath, new File(filePath + "/" + fileName))) {
            Log.e("quenby", "invalid fileName:" + fileName);
            return;
        }
        // The archive is extracted into the directory it sits in. moveLinkFile and
        // isAppInstalledBefore2 later delete a directory there named after the archive minus its
        // last three characters.
        ssp7z._7z_ExtractFile(filePath + "/" + fileName, filePath);
    }

    private static boolean isInDir(String dir, File file) {
        try {
            // Both paths are resolved canonically, so ".." segments and symlinks are followed
            // before comparing, and any IOException during resolution gives false.
            String base = new File(dir + "/").getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/appx" from passing as inside
            // "/data/app". It also means a file equal to the directory itself does not count as
            // inside it.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Compares dot-separated versions part by part: all-digit parts numerically, others as text.
    // A missing part counts as "0".
    /** Compares two versions part by part, numeric parts as numbers. */
    public static int compareVersionParts(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Example: "1.2.10" against "1.2.9" is positive at the third part, since 10 > 9
        // numerically, and "1.0" against "1" is 0 because the missing part is "0". "1.2a" against
        // "1.2b" falls back to text order. BigInteger keeps digit runs of any length from
        // overflowing.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c = x.matches("\\d+") && y.matches("\\d+")
                    ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
            if (c != 0) {
                // The result is only signed, not limited to -1..1, when parts compare as text, so
                // callers test it against zero.
                return c;
            }
        }
        return 0;
    }

    // 删除文件，若为文件夹则连同其下所有文件一并删除
    public static void deleteFile(File file) {
        // Deletes depth-first, so each directory is emptied before its own delete. A directory
        // whose listing returns null is left in place, a missing path is only logged, and delete
        // results are not checked.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                if (files == null) {
                    return;
                }
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.v("xy", "要删除的文件不存在！");
        }
    }

    public static SpannableString setShowTextNotSystem(String _content) {
        int len = _content.length();

        SpannableString ss = new SpannableString(_content);
        // The span covers the whole text with the monospace family. Size 0 and null colour lists
        // leave the existing size and colours unchanged.
        ss.setSpan(new TextAppearanceSpan("monospace", 0, 0, null, null), 0, len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    public static void SameVersionDialog(Context context, int messageId) {
        try {
            // Each dialog helper starts by dismissing whatever dialog the shared field holds,
            // catching any failure, so the new dialog replaces the old one.
            if (customDialog != null) { 
                customDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("tavors", "SameVersionDialog Exception " + e);
        }
        try {
            // The held instance was dismissed above and is replaced, so a new one with this
            // context and a dismiss-only listener is made on every call.
            customDialog = null;
            if (customDialog == null) {
                customDialog = new CustomDialog(context, new CustomDialog.CustomDialogListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener reads the shared field when clicked, so any click dismisses
                        // whichever dialog is held at that moment.
                        customDialog.dismiss();
                    }
                });
            }
            if (customDialog != null) {
                // show() runs before the message and button type are set, here and in the other
                // helpers. This dialog uses button type 0; UpdateDialog uses 1, TipDialog 2,
                // InstallDialog 3 and ClearCarTypeDialog 4.
                customDialog.show();
                customDialog.setMessageInfoText(messageId);
                customDialog.setBtnType(0);
            }
        } catch (Exception e) {
            Log.e("tavors", "SameVersionDialog Exception " + e);
        }
    }

    public static void UpdateDialog(final Context context, int messageId) {
        try {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("tavors", "UpdateDialog Exception " + e);
        }
        try {
            customDialog = new CustomDialog(context, new CustomDialog.CustomDialogListener() {
                @Override
                public void onClick(View v) {
                    // The upgrade button opens UpGradeProgressActivity with the given context. The
                    // cancel button closes everything through ActivityControl.exit().
                    switch (v.getId()) {
                    case R.id.upgrade_btn:
                        customDialog.dismiss();

                        Intent intent = new Intent();
                        intent.setClass(context, UpGradeProgressActivity.class);
                        context.startActivity(intent);
                        break;
                    case R.id.upgrade_cancel_btn:
                        customDialog.dismiss();
                        ActivityControl.getInstance().exit();
                        break;
                    }
                }
            });
            customDialog.show();
            customDialog.setMessageInfoText(messageId);
            customDialog.setBtnType(1);
        } catch (Exception e) {
            Log.e("tavors", "UpdateDialog Exception " + e);
        }
    }

    public static void ClearCarTypeDialog(Context context, String carType) {
        try {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("tavors", "ClearCarTypeDialog Exception " + e);
        }
        try {
            customDialog = new CustomDialog(context, new CustomDialog.CustomDialogListener() {
                @Override
                public void onClick(View v) {

                    // The confirm button only dismisses; the cancel button also calls
                    // ActivityControl.exit().
                    switch (v.getId()) {
                    case R.id.upgrade_btn:
                        customDialog.dismiss();
                        break;
                    case R.id.upgrade_cancel_btn:
                        customDialog.dismiss();
                        ActivityControl.getInstance().exit();
                        break;
                    }
                }
            });
            customDialog.show();
            // Unlike the other helpers, the message here is built from the carType text, not from
            // a resource id.
            customDialog.setMessageClearCarType(carType);
            customDialog.setBtnType(4);
        } catch (Exception e) {
            Log.e("tavors", "ClearCarTypeDialog Exception " + e);
        }
    }

    public static void TipDialog(Activity activity, int messageId) {
        try {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("tavors", "TipDialog Exception " + e);
        }
        try {
            // The listener does nothing, so a click never closes this dialog through it;
            // dismissDialog or the next dialog helper does.
            customDialog = new CustomDialog(activity, new CustomDialog.CustomDialogListener() {

                @Override
                public void onClick(View v) {
                }
            });
            customDialog.show();
            customDialog.setMessageInfoText(messageId);
            customDialog.setBtnType(2);
        } catch (Exception e) {
            Log.e("tavors", "TipDialog Exception " + e);
        }
    }

    public static void InstallDialog(final Context context, int messageId) {
        try {
            if (customDialog != null) {
                customDialog.dismiss();
                // Only this helper also calls colseDialog on the previous dialog after dismissing
                // it.
                customDialog.colseDialog();
            }
        } catch (Exception e) {
            Log.e("tavors", "InstallDialog Exception " + e);
        }
        try {
            customDialog = new CustomDialog(context, new CustomDialog.CustomDialogListener() {
                @Override
                public void onClick(View v) {

                    switch (v.getId()) {
                        case R.id.upgrade_btn:
                            customDialog.dismiss();
                            // Confirm starts installing the file at Config.apkPath through the
                            // private overload and then exits. Cancel exits without installing.
                            AppUtil.installApk(context);
                            ActivityControl.getInstance().exit();
                            break;
                        case R.id.upgrade_cancel_btn:
                            customDialog.dismiss();
                            ActivityControl.getInstance().exit();
                            break;

                    }
                }
            });
            customDialog.show();
            customDialog.setMessageInfoText(messageId);
            customDialog.setBtnType(3);
        } catch (Exception e) {
            Log.e("tavors", "InstallDialog Exception " + e);
        }
    }

    public static void dismissDialog() {
        try {
            if (customDialog != null) {
                customDialog.dismiss();
            }
        } catch (Exception e) {
            Log.e("tavors", "dismissDialog Exception " + e);
        }
    }
    private static void installApk(Context context) {

        // Config.apkPath must hold the package path before the install button in InstallDialog is
        // pressed.
        installApk(context, new File(Config.apkPath));
    }

    public static AppInfoBean getAppInfo(Context context) {

        // Returns the stored bean for the plugin package constant, or whatever Dao returns when
        // none is stored.
        AppInfoBean appInfoBean = Dao.getInstance(context).getAppByAppPackageName(
                SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
        return appInfoBean;
    }

    /**
     * get appNowVersion
     * 
     * @param context
     * @return
     */
    public static String getNowVersion(Context context) {
        String now_version = "";
        try {
            // Reads the versionName of the fixed package id. If that package is not found, the
            // fallback text "未知" is returned instead of null.
            now_version = context.getPackageManager().getPackageInfo(
                    "com.neusoft.ssp.chery.assistant", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            now_version = "未知";
        }
        return now_version;
    }

    /**
     * set SelfVersion
     * 
     * @param context
     * @param Version
     */
    public static void setSelfVersion(Context context, String Version) {
        // The store name and the default in getSelfVersion are the same literal. Both methods must
        // keep using it to read and write the same "version" entry.
        XmlUtil xmlUtil = new XmlUtil(context, "15.10.08.01");
        xmlUtil.set("version", Version);
    }

    /**
     * get SelfVersion
     * 
     * @param context
     * @return
     */
    public static String getSelfVersion(Context context) {
        XmlUtil xmlUtil = new XmlUtil(context, "15.10.08.01");
        // A missing entry returns that literal, so a store that was never set reads as that
        // version.
        return xmlUtil.get("version", "15.10.08.01");
    }

    /**
     * compare SelfVersion
     * 
     * @param versionu
     *            NowVersion
     * @param web
     *            OldVersion
     * @return
     */
    public static boolean compareSelfVersion(String versionu, String web) {
        
        // True only when versionu is strictly newer than web, part by part. Equal or lower
        // gives false, and so does a null versionu. web must be non-null whenever versionu is.
        boolean isUpdate = false;

        if (versionu != null) {
            if (compareVersionParts(versionu, web) > 0) {
                isUpdate = true;
            } else if (compareVersionParts(versionu, web) == 0) {
                isUpdate = false;
            } else {
                isUpdate = false;
            }
        }

        return isUpdate;
    }
    
    /**
     * Works depth-first like deleteFile but without the existence check or log. A missing path
     * matches neither isFile nor isDirectory, so nothing happens. A directory whose listing is
     * null or empty is deleted directly, and File.delete succeeds on a directory only when it is
     * empty.
     */
    public static void delete(File file) {

        if (file.isFile()) {
            file.delete();
            return;
        }
    
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }
    
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }
    
    public static boolean isDaoUpdate(Context context) {
        // True only when the "is_daoupdate" entry is exactly "yes"; a missing entry or any other
        // value gives false.
        XmlUtil xmlUtil = new XmlUtil(context, "is_daoupdate");
        String isDaoupdate = xmlUtil.get("is_daoupdate");
        if ("yes".equals(isDaoupdate)) {
            return true;
        }
        return false;
    }

    public static void renameDatabaseFile(Context context) {
        // Both paths come from the application's database directory. Only the main database file
        // is renamed, if it is present, and the boolean from renameTo is not checked. Other files
        // in that directory are left as they are.
        File oldFile = new File(context.getApplicationContext()
                .getDatabasePath("chery_assistant.db").getAbsolutePath());
        File newFile = new File(context.getApplicationContext()
                .getDatabasePath("chery_assistant_t21.db")
                .getAbsolutePath());
        if (oldFile.exists()) { 
            Log.i("tavors", "chery_assistant.db exists renameTo chery_assistant_t21");
            oldFile.renameTo(newFile);
        } else {
            Log.e("tavors", "chery_assistant.db not exists");

        }
    }
}
