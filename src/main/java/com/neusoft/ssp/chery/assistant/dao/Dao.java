/*
 * Persists the app store's catalogue and local app state in SQLite and rebuilds catalogue beans
 * from the stored rows. A single shared instance hands out database handles through getDB. Each
 * public operation opens a handle, runs its queries or writes, and closes the handle before
 * returning, so no connection is kept open between calls. Tables "apps", "app_package",
 * "installed", "download" and "subicon" are keyed by app id or package name, and
 * setAppInfoByCursor turns one "apps" row back into an AppInfoBean. The car-listing methods join
 * those tables with the files found in the car download folder.
 */
package com.neusoft.ssp.chery.assistant.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.entity.SubApp;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.downloadfile.bean.ImageSmallBigBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;

import java.io.File;
import java.util.ArrayList;

public class Dao {
    /**
     * Lazily created singleton; every caller shares this one instance and therefore the one
     * Context captured at creation.
     */
    private static Dao dao;
    /**
     * Static handle shared by all methods. Each public call reassigns it through getDB or
     * tabIsExist and normally closes it at the end, so it is valid only inside one call.
     */
    private static SQLiteDatabase db;
    private Context context;

    private Dao(Context context) {
        this.context = context;
    }

    /**
     * The Context passed on the first call is kept; the Context passed on any later call is
     * ignored because the instance already exists.
     */
    public static synchronized Dao getInstance(Context context) {
        if (dao == null) {
            dao = new Dao(context);
        }
        return dao;
    }

    /**
     * Clears the shared field first, then asks DBManager for a writable or readable database
     * depending on the flag. The result is also stored in the static field, so the handle stays
     * reachable from closeDB.
     */
    public synchronized SQLiteDatabase getDB(boolean isWrite) {
        db = null;
        if (isWrite)
            db = DBManager.getInstantce(context).getWritableDatabase();
        else
            db = DBManager.getInstantce(context).getReadableDatabase();
        return db;
    }

    /**
     * Closes whatever handle the last getDB or tabIsExist call stored. It does nothing if no
     * handle was opened or the handle is already closed.
     */
    public synchronized void closeDB() {
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * Replaces the whole catalogue: every "apps" row is deleted before the loop, so afterwards the
     * table holds exactly the rows built from this array, one per bean.
     */
    public synchronized void insertApps(AppInfoBean[] beans) {
        db = getDB(true);
        db.delete("apps", null, null);
        for (int i = 0; i < beans.length; i++) {
            AppInfoBean appInfo = beans[i];
            ContentValues cv = new ContentValues();
            cv.put("app_author", appInfo.getAuthor());
            cv.put("app_amount", appInfo.getAmount());
            cv.put("app_desc_detail", appInfo.getDetailInfo());
            cv.put("app_grade", appInfo.getGrade());
            cv.put("app_icon", appInfo.getIconPath().getPhone());
            cv.put("app_id", appInfo.getAppId());
            Log.v("DaoLog", "insertApps Constants.APP_ID === " + appInfo.getAppId());
            ImageSmallBigBean[] imgBeans = appInfo.getPhoneImage();
            // Image paths are flattened into one string per column, each followed by ';'. For two
            // images with detail d1,d2 and simple s1,s2 the result is "d1;d2;" and "s1;s2;". Null
            // array entries are skipped, so both strings stay the same length in items.
            StringBuffer bigImg = new StringBuffer();
            StringBuffer smallImg = new StringBuffer();
            if (imgBeans != null) {
                for (int k = 0; k < imgBeans.length; k++) {
                    if (imgBeans[k] != null) {
                        bigImg.append(imgBeans[k].getDetail() + ";");
                        smallImg.append(imgBeans[k].getSimple() + ";");
                    }
                }
            }
            cv.put("app_img_detail", bigImg.toString());
            cv.put("app_img_simple", smallImg.toString());

            cv.put("app_name", appInfo.getName());
            PackageBean packageBean = appInfo.getPackageInfo();
            // With no package info, none of the URL, package, process or size columns are set for
            // this row.
            if (packageBean != null) {
                DownloadUrlBean phoneUrl = packageBean.getPhone();
                DownloadUrlBean carUrl = packageBean.getCar();
                cv.put("app_package_name", phoneUrl.getPackageName());
                cv.put("app_process_name", phoneUrl.getProcessName());
                cv.put("app_url", phoneUrl.getUrl());
                cv.put("app_phone_size", phoneUrl.getSize());
                cv.put("app_car_size", carUrl.getSize());
                // app_size is the sum of the phone and car sizes when both are present, for
                // example "1200" and "300" give "1500". When only one size is present, that value
                // alone is stored. When neither is present, no app_size value is put.
                if (phoneUrl.getSize() != null && carUrl.getSize() != null) {
                    // A size string that is not a plain integer makes Long.parseLong throw
                    // NumberFormatException, and the loop stops there.
                    long pSize = Long.parseLong(phoneUrl.getSize());
                    long cSize = Long.parseLong(carUrl.getSize());
                    cv.put("app_size", "" + (pSize + cSize));
                } else if (phoneUrl.getSize() == null && carUrl.getSize() != null) {
                    cv.put("app_size", "" + Long.parseLong(carUrl.getSize()));
                } else if (phoneUrl.getSize() != null && carUrl.getSize() == null) {
                    cv.put("app_size", "" + Long.parseLong(phoneUrl.getSize()));
                }
                cv.put("car_package_name", carUrl.getPackageName());
                cv.put("car_process_name", carUrl.getProcessName());
                cv.put("car_url", carUrl.getUrl());
            }
            cv.put("app_summary", appInfo.getSummary());
            cv.put("app_version", appInfo.getVersion());
            cv.put("car_icon", appInfo.getIconPath().getCar());
            ImageSmallBigBean[] csBeans = appInfo.getCarImage();
            StringBuffer bigImgc = new StringBuffer();
            StringBuffer smallImgc = new StringBuffer();
            if (csBeans != null) {
                for (int p = 0; p < csBeans.length; p++) {
                    if (csBeans[p] != null) {
                        bigImgc.append(csBeans[p].getDetail() + ";");
                        smallImgc.append(csBeans[p].getSimple() + ";");
                    }
                }
            }
            cv.put("car_img_detail", bigImgc.toString());
            cv.put("car_img_simple", smallImgc.toString());
            db.insert("apps", null, cv);
        }
        db.close();
    }

    /**
     * Replaces a single catalogue row: the old row with the same app id is deleted, then the new
     * one is inserted. Unlike insertApps, this method does not check the image arrays, their
     * entries or the package info for null before using them.
     */
    public synchronized void insertApp(AppInfoBean appInfo) {
        db = getDB(true);
        db.delete("apps", "app_id = ?", new String[]{appInfo.getAppId()});
        ContentValues cv = new ContentValues();
        cv.put("app_author", appInfo.getAuthor());
        cv.put("app_amount", appInfo.getAmount());
        cv.put("app_desc_detail", appInfo.getDetailInfo());
        cv.put("app_grade", appInfo.getGrade());
        cv.put("app_icon", appInfo.getIconPath().getPhone());
        cv.put("app_id", appInfo.getAppId());
        ImageSmallBigBean[] imgBeans = appInfo.getPhoneImage();
        StringBuffer bigImg = new StringBuffer();
        StringBuffer smallImg = new StringBuffer();
        for (int k = 0; k < imgBeans.length; k++) {
            bigImg.append(imgBeans[k].getDetail() + ";");
            smallImg.append(imgBeans[k].getSimple() + ";");
        }
        cv.put("app_img_detail", bigImg.toString());
        cv.put("app_img_simple", smallImg.toString());
        cv.put("app_name", appInfo.getName());
        PackageBean packageBean = appInfo.getPackageInfo();
        DownloadUrlBean phoneUrl = packageBean.getPhone();
        DownloadUrlBean carUrl = packageBean.getCar();
        cv.put("app_package_name", phoneUrl.getPackageName());
        cv.put("app_process_name", phoneUrl.getProcessName());
        cv.put("app_url", phoneUrl.getUrl());
        cv.put("app_phone_size", phoneUrl.getSize());
        cv.put("app_car_size", carUrl.getSize());
        if (phoneUrl.getSize() != null && carUrl.getSize() != null) {
            long pSize = Long.parseLong(phoneUrl.getSize());
            long cSize = Long.parseLong(carUrl.getSize());
            cv.put("app_size", "" + (pSize + cSize));
        } else if (phoneUrl.getSize() == null && carUrl.getSize() != null) {
            cv.put("app_size", "" + Long.parseLong(carUrl.getSize()));
        } else if (phoneUrl.getSize() != null && carUrl.getSize() == null) {
            cv.put("app_size", "" + Long.parseLong(phoneUrl.getSize()));
        }
        cv.put("car_package_name", carUrl.getPackageName());
        cv.put("car_process_name", carUrl.getProcessName());
        cv.put("car_url", carUrl.getUrl());
        cv.put("app_summary", appInfo.getSummary());
        cv.put("app_version", appInfo.getVersion());
        cv.put("car_icon", appInfo.getIconPath().getCar());
        ImageSmallBigBean[] csBeans = appInfo.getCarImage();
        StringBuffer bigImgc = new StringBuffer();
        StringBuffer smallImgc = new StringBuffer();
        for (int p = 0; p < csBeans.length; p++) {
            bigImgc.append(csBeans[p].getDetail() + ";");
            smallImgc.append(csBeans[p].getSimple() + ";");
        }
        cv.put("car_img_detail", bigImgc.toString());
        cv.put("car_img_simple", smallImgc.toString());
        db.insert("apps", null, cv);
        db.close();
    }

    /**
     * Keeps at most one installed-package row per app id. The method does nothing when the bean
     * has no package name; otherwise it updates the existing row or inserts a new one.
     */
    public synchronized void insertAppPackage(AppInfoBean appInfo) {
        if (appInfo.getAppPackageName() == null)
            return;
        db = getDB(true);
        ContentValues cv = new ContentValues();
        cv.put("app_install_package", appInfo.getAppPackageName());
        cv.put("app_id", appInfo.getAppId());
        Cursor cursor = db.query("app_package", null, "app_id = ?",
                new String[]{appInfo.getAppId()}, null, null, null);
        if (cursor.moveToNext()) {
            db.update("app_package", cv, "app_id = ?",
                    new String[]{appInfo.getAppId()});
        } else
            db.insert("app_package", null, cv);
        cursor.close();
        db.close();
    }

    /**
     * Removes mapping rows by installed package name rather than by app id, so every row carrying
     * that package name is deleted.
     */
    public synchronized void delAppPackage(AppInfoBean appInfo) {
        Log.i("DaoTrace", "delAppPackage====" + appInfo.getName());
        db = getDB(true);
        db.delete("app_package", "app_install_package = ?",
                new String[]{appInfo.getAppPackageName()});
        db.close();
    }

    /**
     * Returns the installed package name recorded by insertAppPackage for the bean's app id, or
     * null when no mapping exists. It opens a writable handle although it only reads.
     */
    public synchronized String getAppPackageName(AppInfoBean appInfo) {
        db = getDB(true);
        Cursor cursor = db.query("app_package", null, "app_id = ?",
                new String[]{appInfo.getAppId()}, null, null, null);
        String packageName = null;
        if (cursor.moveToNext()) {
            packageName = cursor.getString(cursor.getColumnIndex("app_install_package"));
        }
        cursor.close();
        db.close();
        return packageName;
    }

    /**
     * Reads every catalogue row in table order and converts each one with setAppInfoByCursor. An
     * empty table gives an empty list, not null.
     */
    public synchronized ArrayList<AppInfoBean> getApps() {
        ArrayList<AppInfoBean> apps = new ArrayList<AppInfoBean>();
        db = getDB(false);
        Cursor cursor = db.query("apps", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            AppInfoBean appInfo = setAppInfoByCursor(cursor);
            apps.add(appInfo);
        }
        cursor.close();
        db.close();
        return apps;
    }

    /**
     * The insert-or-update choice depends on whether a non-null app_version is already stored for
     * this id. If no row exists, or the stored version is null, a new row is inserted.
     */
    public synchronized void insertInstalledApp(AppInfoBean appInfo) {
        db = getDB(true);
        Cursor cursor = db.query("installed", new String[]{"app_version"}, "app_id = ?",
                new String[]{appInfo.getAppId()}, null, null, null);

        String version = null;
        if (cursor.moveToNext())
            version = cursor.getString(cursor.getColumnIndex("app_version"));
        ContentValues cv = new ContentValues();
        cv.put("app_id", appInfo.getAppId());
        cv.put("app_version", appInfo.getVersion());
        if (version == null) {
            db.insert("installed", null, cv);
            Log.v("DaoLog", "insertInstalledApp insert ~~~");
        } else {
            db.update("installed", cv, "app_id = ?", new String[]{appInfo.getAppId()});
            Log.v("DaoLog", "insertInstalledApp update ~~~");
        }
        cursor.close();
        db.close();
    }

    /**
     * Only the delete uses the bean's app id. The ContentValues built before it are not passed to
     * any call.
     */
    public synchronized void delInstalledApp(AppInfoBean appInfo) {
        db = getDB(true);
        ContentValues cv = new ContentValues();
        cv.put("app_id", appInfo.getAppId());
        cv.put("app_version", appInfo.getVersion());
        db.delete("installed", "app_id = ?", new String[]{appInfo.getAppId()});
        db.close();
    }

    /**
     * Returns the version last written by insertInstalledApp for this app id, or null when the app
     * has no "installed" row.
     */
    public synchronized String getInstalledAppVersion(AppInfoBean appInfo) {
        db = getDB(false);
        Cursor cursor = db.query("installed", new String[]{"app_version"}, "app_id = ?",
                new String[]{appInfo.getAppId()}, null, null, null);
        String version = null;
        if (cursor.moveToNext())
            version = cursor.getString(cursor.getColumnIndex("app_version"));
        cursor.close();
        db.close();
        return version;
    }

    /**
     * Upserts the full download state (size and status) for one app id. The existing row is found
     * with a query first, so at most one row is created per id through this path.
     */
    public synchronized void insertOrUpdateDownloadApp(DownloadTaskInfo download) {
        db = getDB(true);
        ContentValues cv = new ContentValues();
        cv.put("app_id", download.getAppId());
        cv.put("download_size", download.getDownloadSize());
        cv.put("download_status", download.getStatus());
        Cursor cursor = db.query("download", null, "app_id = ?",
                new String[]{download.getAppId()}, null, null, null);
        if (cursor.moveToNext()) {
            db.update("download", cv, "app_id = ?",
                    new String[]{download.getAppId()});
        } else
            db.insert("download", null, cv);
        cursor.close();
        db.close();
    }

    /**
     * Returns null when no download row matches. Otherwise it returns a new DownloadTaskInfo
     * holding the row's id, status and size.
     */
    public synchronized DownloadTaskInfo getDownloadAppByAppId(String appId) {
        db = getDB(false);
        DownloadTaskInfo downloadApp = null;
        Cursor cursor = db.query("download", null, "app_id = ?",
                new String[]{appId}, null, null, null);
        if (cursor.moveToNext()) {
            downloadApp = new DownloadTaskInfo();
            downloadApp.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
            downloadApp.setStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            downloadApp
                    .setDownloadSize(cursor.getString(cursor.getColumnIndex("download_size")));
        }
        cursor.close();
        db.close();
        return downloadApp;
    }

    /**
     * Writes only the status and id. On update, the row's download_size is left unchanged. On
     * insert, the new row gets no size value from this call.
     */
    public synchronized void setDownloadStatus(DownloadTaskInfo downloadTaskInfo) {
        db = getDB(true);
        ContentValues cv = new ContentValues();
        cv.put("download_status", downloadTaskInfo.getStatus());
        cv.put("app_id", downloadTaskInfo.getAppId());
        Cursor cursor = db.query("download", null, "app_id = ?",
                new String[]{downloadTaskInfo.getAppId()}, null, null, null);
        if (cursor.moveToNext()) {
            db.update("download", cv, "app_id = ?",
                    new String[]{downloadTaskInfo.getAppId()});
        } else
            db.insert("download", null, cv);
        cursor.close();
        db.close();
    }

    public synchronized void delDownloadApp(DownloadTaskInfo downloadTaskInfo) {
        db = getDB(true);
        db.delete("download", "app_id = ?", new String[]{downloadTaskInfo.getAppId()});
        db.close();
    }

    /**
     * Builds one DownloadTaskInfo per "download" row, reading the same three columns as
     * getDownloadAppByAppId.
     */
    public synchronized ArrayList<DownloadTaskInfo> getDownloadApps() {
        ArrayList<DownloadTaskInfo> apps = new ArrayList<DownloadTaskInfo>();
        db = getDB(false);
        Cursor cursor = db.query("download", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            DownloadTaskInfo downloadApp = new DownloadTaskInfo();
            downloadApp.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
            downloadApp.setStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            downloadApp
                    .setDownloadSize(cursor.getString(cursor.getColumnIndex("download_size")));
            apps.add(downloadApp);
        }
        cursor.close();
        db.close();
        return apps;
    }

    /**
     * Only the first matching row is used. A missing id returns null.
     */
    public synchronized AppInfoBean getAppByAppId(String appId) {
        AppInfoBean appInfo = null;
        db = getDB(false);
        Cursor cursor = db.query("apps", null, "app_id = ?",
                new String[]{appId}, null, null, null);
        if (cursor.moveToNext()) {
            appInfo = setAppInfoByCursor(cursor);
        }
        cursor.close();
        db.close();
        return appInfo;
    }

    /**
     * Two-step lookup on one handle: the first query maps the installed package name to an app id
     * through "app_package", then the second query reads the catalogue row for that id. The cursor
     * is closed between the queries and reused for the second one.
     */
    public synchronized AppInfoBean getAppByAppPackageName(String packageName) {
        AppInfoBean appInfo = null;
        db = getDB(false);
        String appid = "";
        Cursor cursor = db.query("app_package", null,
                "app_install_package = ?", new String[]{packageName}, null,
                null, null);
        if (cursor.moveToNext()) {
            appid = cursor.getString(cursor.getColumnIndex("app_id"));
        }
        cursor.close();
        cursor = db.query("apps", null, "app_id = ?",
                new String[]{appid}, null, null, null);
        if (cursor.moveToNext()) {
            appInfo = setAppInfoByCursor(cursor);
        }
        cursor.close();
        db.close();
        return appInfo;
    }

    /**
     * Matches the display name exactly and returns the first matching row, or null if there is
     * none.
     */
    public synchronized AppInfoBean getAppByAppName(String name) {
        AppInfoBean appInfo = null;
        db = getDB(false);
        Cursor cursor = db.query("apps", null, "app_name = ?",
                new String[]{name}, null, null, null);
        if (cursor.moveToNext()) {
            appInfo = setAppInfoByCursor(cursor);
        }
        cursor.close();
        db.close();
        return appInfo;
    }

    /**
     * Inverse of the insert mapping; the cursor must be positioned on an "apps" row. The package
     * info and both URL beans are always created, even when their columns are null, so callers can
     * chain getPackageInfo().getCar() without null checks.
     */
    private AppInfoBean setAppInfoByCursor(Cursor cursor) {
        AppInfoBean appInfo = new AppInfoBean();
        IconPhoneCarBean iconBean = new IconPhoneCarBean();
        iconBean.setPhone(cursor.getString(cursor.getColumnIndex("app_icon")));
        iconBean.setCar(cursor.getString(cursor.getColumnIndex("car_icon")));
        appInfo.setIconPath(iconBean);

        appInfo.setAuthor(cursor.getString(cursor.getColumnIndex("app_author")));
        appInfo.setDetailInfo(cursor.getString(cursor
                .getColumnIndex("app_desc_detail")));
        appInfo.setGrade(cursor.getString(cursor.getColumnIndex("app_grade")));
        appInfo.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
        appInfo.setAmount(cursor.getString(cursor.getColumnIndex("app_amount")));

        String bigImg = cursor.getString(cursor.getColumnIndex("app_img_detail"));
        String smallImg = cursor.getString(cursor.getColumnIndex("app_img_simple"));
        ImageSmallBigBean[] phoneImage = null;
        if (smallImg != null) {
            // The simple list is split with the default limit, which drops trailing empty strings.
            // The detail list uses limit -1, which keeps them. For "s1;s2;" and "d1;d2;" this
            // gives [s1,s2] and [d1,d2,""], so index s stays in range. An empty stored string
            // gives one bean whose simple and detail are both empty.
            String[] small_img = smallImg.split(";");
            String[] big_img = bigImg.split(";", -1);
            phoneImage = new ImageSmallBigBean[small_img.length];
            for (int s = 0; s < small_img.length; s++) {
                phoneImage[s] = new ImageSmallBigBean();
                phoneImage[s].setSimple(small_img[s]);
                phoneImage[s].setDetail(big_img[s]);
            }
        }
        appInfo.setPhoneImage(phoneImage);
        appInfo.setName(cursor.getString(cursor.getColumnIndex("app_name")));
        PackageBean packageBean = new PackageBean();
        appInfo.setPackageInfo(packageBean);

        DownloadUrlBean phoneUrl = new DownloadUrlBean();
        phoneUrl.setPackageName(cursor.getString(cursor.getColumnIndex("app_package_name")));
        phoneUrl.setSize(cursor.getString(cursor.getColumnIndex("app_phone_size")));
        phoneUrl.setProcessName(cursor.getString(cursor.getColumnIndex("app_process_name")));
        // The combined app_size goes onto the AppInfoBean itself, while the phone and car sizes go
        // onto their URL beans.
        appInfo.setSize(cursor.getString(cursor.getColumnIndex("app_size")));
        phoneUrl.setUrl(cursor.getString(cursor.getColumnIndex("app_url")));
        packageBean.setPhone(phoneUrl);

        appInfo.setSummary(cursor.getString(cursor.getColumnIndex("app_summary")));
        appInfo.setVersion(cursor.getString(cursor.getColumnIndex("app_version")));

        DownloadUrlBean carUrl = new DownloadUrlBean();
        carUrl.setPackageName(cursor.getString(cursor.getColumnIndex("car_package_name")));
        carUrl.setProcessName(cursor.getString(cursor.getColumnIndex("car_process_name")));
        carUrl.setUrl(cursor.getString(cursor.getColumnIndex("car_url")));
        carUrl.setSize(cursor.getString(cursor.getColumnIndex("app_car_size")));
        packageBean.setCar(carUrl);

        String bigImgc = cursor.getString(cursor.getColumnIndex("car_img_detail"));
        String smallImgc = cursor.getString(cursor.getColumnIndex("car_img_simple"));
        ImageSmallBigBean[] carImage = null;
        if (smallImgc != null) {
            // Same split rule as the phone images, so the car detail and simple lists pair up by
            // index.
            String[] small_imgc = smallImgc.split(";");
            String[] big_imgc = bigImgc.split(";", -1);
            carImage = new ImageSmallBigBean[small_imgc.length];
            for (int b = 0; b < small_imgc.length; b++) {
                carImage[b] = new ImageSmallBigBean();
                carImage[b].setSimple(small_imgc[b]);
                carImage[b].setDetail(big_imgc[b]);
            }
        }
        appInfo.setCarImage(carImage);
        return appInfo;
    }

    /**
     * 修改所有下载类表项为暂停
     */
    public synchronized void setAllDownloadPause() {
        // The value written is Constants.PAUSE. Rows whose status equals Constants.INSTALL are
        // excluded by the where clause below.
        ContentValues cv = new ContentValues();
        cv.put("download_status", Constants.PAUSE);
        db = getDB(true);
        // Every download row whose status is not INSTALL gets status PAUSE; rows already at INSTALL are left as
        // they are.
        db.update("download", cv, "download_status != ?", new String[]{String.valueOf(Constants.INSTALL)});
        db.close();
    }

    /**
     * 根据车机下载的包名读取信息
     */
    public synchronized AppInfoBean getAppInfoByCarPackageName(String packageName) {
        // Looks up the catalogue by the car-side package name written from carUrl in insertApps
        // and insertApp. Only the first match is returned; a missing name returns null.
        AppInfoBean appInfo = null;
        db = getDB(false);
        Cursor cursor = db.query("apps", null,
                "car_package_name = ?", new String[]{packageName}, null,
                null, null);
        if (cursor.moveToNext()) {
            appInfo = setAppInfoByCursor(cursor);
        }
        cursor.close();
        db.close();
        return appInfo;
    }

    /**
     * 获取车机下载路径的信息
     */
    public synchronized ArrayList<AppInfoBean> getCarPackageDownload() {
        // Each call to getAppInfoByCarPackageName and getInstalledAppVersion inside the loop opens
        // and closes its own handle. The synchronized lock is re-entrant, so these nested calls do
        // not block this method.
        AppInfoBean appInfo;
        FileCacheUtil fileCacheUtil = FileCacheUtil.getInstance(context);
        File[] files = fileCacheUtil.getFilesByFolder(new File(fileCacheUtil.getLinkCarPathName()));
        ArrayList<AppInfoBean> infos = new ArrayList<AppInfoBean>();
        // 因为车机安装路径下的文件名是包名，和数据库存储表项里面有个车机的包名是匹配的，所以可以知道是那个图标
        for (File file : files) {
            appInfo = getAppInfoByCarPackageName(file.getName());
            Log.e("DaoLog", "appInfo != null ---" + (appInfo != null));
            Log.e("DaoLog", "!AppUtil.compareSelfVersion(Config.appNowVersion,Config.appOldVersion) ---" + (!AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)));
            // A file is only considered when the catalogue knows its package and
            // AppUtil.compareSelfVersion returns false for Config.appNowVersion against
            // Config.appOldVersion. When that call returns true, the result is empty for every
            // file.
            if (appInfo != null && !AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)) {
                // The installed version, when one is recorded, replaces the catalogue version, so
                // the list shows what is on the car rather than what is offered.
                String version = getInstalledAppVersion(appInfo);
                if (version != null)
                    appInfo.setVersion(version);
                // The car size is replaced by the length in bytes of the file actually found in
                // the folder, not the stored catalogue size.
                appInfo.getPackageInfo().getCar().setSize(file.length() + "");
                if (appInfo.getName() != null) {
                    Log.e("DaoLog", "appInfo.getName() != null ---" + appInfo.getName());
                    // Apps with any of these four names are left out of the list, as are apps with
                    // a null name.
                    if (!appInfo.getName().equals("考拉插件") && !appInfo.getName().equals("短信") && !appInfo.getName().equals("日历") && !appInfo.getName().equals("通讯录")) {
                        infos.add(appInfo);
                    }
                }
            }
        }
        return infos;
    }
    /**
     * 获取车机下载路径的信息  显示常用应用
     */
    public synchronized ArrayList<AppInfoBean> getCarPackageDownloadWel() {
        // Same scan as getCarPackageDownload, without the version-comparison gate, and with an
        // additional filter that keeps only apps named in Config.InstallList.
        AppInfoBean appInfo;
        FileCacheUtil fileCacheUtil = FileCacheUtil.getInstance(context);
        File[] files = fileCacheUtil.getFilesByFolder(new File(fileCacheUtil.getLinkCarPathName()));
        ArrayList<AppInfoBean> infos = new ArrayList<AppInfoBean>();
        // 因为车机安装路径下的文件名是包名，和数据库存储表项里面有个车机的包名是匹配的，所以可以知道是那个图标
        for (File file : files) {
            appInfo = getAppInfoByCarPackageName(file.getName());
            if (appInfo != null) {
                String version = getInstalledAppVersion(appInfo);
                if (version != null)
                    appInfo.setVersion(version);
                appInfo.getPackageInfo().getCar().setSize(file.length() + "");
                if (appInfo.getName() != null) {
                    Log.e("DaoLog", "appInfo.getName() != null ---" + appInfo.getName());
                    if (!appInfo.getName().equals("考拉插件") && !appInfo.getName().equals("短信") && !appInfo.getName().equals("日历") && !appInfo.getName().equals("通讯录")) {
                        // The first name match adds the app and breaks out of the loop, so
                        // duplicate names in InstallList cannot add the same app twice.
                        for (int i=0;i<Config.InstallList.size();i++){

                            if(appInfo.getName().equals(Config.InstallList.get(i).getName())){
                                infos.add(appInfo);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return infos;
    }

   /**
    * Fills Config.CurrentVersionMap from the "installed" table and returns nothing. Existing map
    * entries with the same app id are overwritten; entries for other ids are left in place.
    */
   public synchronized void getInstalledApp(){
       db = getDB(false);

       // An empty column array selects all columns. Every row is read into CurrentVersionMap, and
       // a row with a null version or app id adds nothing.
       Cursor cursor = db.query("installed", new String[]{}, null,
               new String[]{}, null, null, null);
       while(cursor.moveToNext()){
           String version = cursor.getString(cursor.getColumnIndex("app_version"));
           String appid = cursor.getString(cursor.getColumnIndex("app_id"));
           if(version!=null&&appid!=null){
               Config.CurrentVersionMap.put(appid,version);
               Log.e("DaoLog","Config.CurrentVersionMap.put:+"+appid+"-"+version);
           }

       }
       cursor.close();
       db.close();

   }
    /**
     * One icon row per sub-app package: an existing row is updated, otherwise a new one is
     * inserted. The icon is stored as the string returned by getBitmapbyte.
     */
    public synchronized void insertSubApp(SubApp subApp) {
        db = getDB(true);
        ContentValues cv = new ContentValues();
        cv.put("subapp_package", subApp.getSubapp_package());
        cv.put("subapp_icon", subApp.getBitmapbyte());
        // tabIsExist assigns the shared db field to the handle it opens itself. The create, query
        // and write calls that follow therefore go through that handle, not the writable one
        // obtained just above.
        if (!this.tabIsExist("subicon")) {
            db.execSQL("create table if not exists subicon(id integer PRIMARY KEY AUTOINCREMENT, subapp_package string, subapp_icon string)");
        }else{
            Log.e("DaoTrace","表已经存在了");
        }
        Cursor cursor = db.query("subicon", null, "subapp_package = ?",
                new String[]{subApp.getSubapp_package()}, null, null, null);
        if (cursor.moveToNext()) {
            db.update("subicon", cv, "subapp_package = ?",
                    new String[]{subApp.getSubapp_package()});
        } else
            db.insert("subicon", null, cv);
        cursor.close();
        db.close();
    }

    /**
     * Each stored icon string is decoded from Base64 to bytes and then to a Bitmap.
     * BitmapFactory.decodeByteArray returns null for bytes it cannot decode, so getSubappicon may
     * be null for such a row.
     */
    public synchronized ArrayList<SubApp> getSubApps() {
        ArrayList<SubApp> subApps = new ArrayList<SubApp>();
       db = getDB(false);
        // The table is created here as well, so reading before any insertSubApp call returns an
        // empty list instead of failing on a missing table.
        if (!this.tabIsExist("subicon")) {
            db.execSQL("create table if not exists subicon(id integer PRIMARY KEY AUTOINCREMENT, subapp_package string, subapp_icon string)");
        }else{
            Log.e("DaoTrace","表已经存在了");
        }
        Cursor cursor = db.query("subicon", null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            SubApp downloadApp = new SubApp();
            downloadApp.setSubapp_package(cursor.getString(cursor.getColumnIndex("subapp_package")));
            String strs = cursor.getString(cursor.getColumnIndex("subapp_icon"));
            downloadApp.setBitmapbyte(strs);
            byte[] mbyte=Base64.decode(strs, Base64.DEFAULT);
            Bitmap b=BitmapFactory.decodeByteArray(mbyte, 0, mbyte.length, null);
            downloadApp.setSubappicon(b);
            subApps.add(downloadApp);
        }
        cursor.close();
        db.close();
        return subApps;
    }


    /**
     * Renders a Drawable into a new Bitmap at its intrinsic size. Non-opaque drawables get
     * ARGB_8888 so transparency is kept; opaque ones use the smaller RGB_565. A drawable whose
     * intrinsic width or height is not positive makes Bitmap.createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Returns true only when sqlite_master lists a table with the trimmed name. A null name, no
     * match, or any exception while querying all give false.
     */
    public boolean tabIsExist(String tabName){
        boolean result = false;
        if(tabName == null){
            return false;
        }
        Cursor cursor = null;
        try {
            // This assigns the shared static db field, which changes the handle used by any caller
            // that continues with db after this method returns.
            db=DBManager.getInstantce(context).getReadableDatabase();
            // The name is passed as a bind argument instead of being concatenated into the SQL, so
            // quotes in a table name cannot change the statement.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            cursor.close();

        } catch (Exception e) {
        }
        return result;
    }
}
