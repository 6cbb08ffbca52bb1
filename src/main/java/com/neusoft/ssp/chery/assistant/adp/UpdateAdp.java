/*
 * Binds the update screen: each AppInfoBean row shows the installed and new versions, the package
 * size, a description, an icon, a download progress panel and one control button. The row builder
 * is an AdapterListener, passed with the list to BaseAdp through setConditions. Each row looks up
 * the app's DownloadTaskInfo in Config.DownloadTaskMap and picks the button's label and click
 * action from its status. The button moves a task through update, waiting, downloading, pause or
 * failure, then install and open. Clicks change the shared Config maps, and some also change the
 * database, then refresh adapters through RefreshUtil.notifyAllAdp or start work through
 * DownloadUtil.
 */
package com.neusoft.ssp.chery.assistant.adp;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.event.listener.AdapterListener;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.BitmapLoaderUtil;
import com.neusoft.ssp.chery.assistant.util.DownloadUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.ssp.subapputil.SubAppUtil;

import java.util.ArrayList;

/**
 * @FileName com.neusoft.ssp.chery.assistant.adp.UpdateAdp.java
 * @Description: 升级界面使用的适配器
 */
public class UpdateAdp extends BaseAdp {
    private Activity activity;
    private ArrayList<AppInfoBean> list;
    private BitmapLoaderUtil bitLoader;
    private DownloadUtil downloadUtil;

    /**
     * Row views are held in fields shared by every onGetView call. Each call first points them at
     * the views of the row it binds, so their values only hold for the row currently being built.
     */
    private ImageView imgApp;
    private TextView txtAppName;
    private TextView txtCurrentVersion;
    private TextView txtNewVersion;
    private TextView txtNewVersionSize;
    private TextView txtDesc;
    private Button btnControl;

    private LinearLayout lltDownload;
    private TextView txtCurrent;
    private TextView txtSize;
    private TextView txtSpeed;
    private ProgressBar progressBar;
    /**
     * Holder stored as a row's tag, so a recycled row need not look up its twelve child views
     * again.
     */
    class Cache {
        private ImageView imgApp;
        private TextView txtAppName;
        private TextView txtCurrentVersion;
        private TextView txtNewVersion;
        private TextView txtNewVersionSize;
        private TextView txtDesc;
        private Button btnControl;

        private LinearLayout lltDownload;
        private TextView txtCurrent;
        private TextView txtSize;
        private TextView txtSpeed;
        private ProgressBar progressBar;
    }

    private AdapterListener adpListener = new AdapterListener() {

        @Override
        public View onGetView(int position, View convertView) {
            // New rows are inflated from adp_update and their views are saved in a new Cache.
            // Recycled rows copy their Cache back into the shared fields.
            Cache cache = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.adp_update, null);
                imgApp = (ImageView) convertView.findViewById(R.id.imgApp);
                txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
                txtCurrentVersion = (TextView) convertView.findViewById(R.id.txtCurrentVersion);
                txtNewVersion = (TextView) convertView.findViewById(R.id.txtNewVersion);
                txtNewVersionSize = (TextView) convertView.findViewById(R.id.txtNewVersionSize);
                txtDesc = (TextView) convertView.findViewById(R.id.txtDesc);
                btnControl = (Button) convertView.findViewById(R.id.btnControl);

                lltDownload = (LinearLayout) convertView.findViewById(R.id.lltDownload);
                txtCurrent = (TextView) convertView.findViewById(R.id.txtCurrent);
                txtSize = (TextView) convertView.findViewById(R.id.txtSize);
                txtSpeed = (TextView) convertView.findViewById(R.id.txtSpeed);
                progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                cache = new Cache();
                cache.imgApp = imgApp;
                cache.txtAppName = txtAppName;
                cache.txtCurrentVersion = txtCurrentVersion;
                cache.txtNewVersion = txtNewVersion;
                cache.txtNewVersionSize = txtNewVersionSize;
                cache.txtDesc = txtDesc;
                cache.btnControl = btnControl;

                cache.lltDownload = lltDownload;
                cache.txtCurrent = txtCurrent;
                cache.txtSize = txtSize;
                cache.txtSpeed = txtSpeed;
                cache.progressBar = progressBar;
                convertView.setTag(cache);
            } else {
                cache = (Cache) convertView.getTag();
                imgApp = cache.imgApp;
                txtAppName = cache.txtAppName;
                txtCurrentVersion = cache.txtCurrentVersion;
                txtNewVersion = cache.txtNewVersion;
                txtNewVersionSize = cache.txtNewVersionSize;
                txtDesc = cache.txtDesc;
                btnControl = cache.btnControl;

                lltDownload = cache.lltDownload;
                txtCurrent = cache.txtCurrent;
                txtSize = cache.txtSize;
                txtSpeed = cache.txtSpeed;
                progressBar = cache.progressBar;
            }
            // appInfo is final so that the click listeners below can capture it.
            final AppInfoBean appInfo = list.get(position);
            // Installed version read from the database; null means unknown and is labelled that
            // way below.
            String currVersion = Dao.getInstance(activity).getInstalledAppVersion(appInfo);

            String apkSize = "";
            if (AppUtil.isAppInstalled(activity, Dao.getInstance(activity).getAppPackageName(appInfo))
                    && !Config.IS_SHOW_ALL_SIZE) {
                apkSize = appInfo.getPackageInfo().getCar().getSize();
            } else {
                apkSize = appInfo.getSize();
            }
            // Size shown for the new version. It is the full package size when AppUtil reports a
            // download apk or an update apk, or when Config.IS_SHOW_ALL_SIZE is set; otherwise it
            // is the car package size. It must parse as a long.
            final String apkSizeStr;
            if (AppUtil.isDownApk(activity, appInfo) || Config.IS_SHOW_ALL_SIZE) {
                apkSizeStr = appInfo.getSize();
            } else if (AppUtil.isUpdateApk(activity, appInfo)) {
                apkSizeStr = appInfo.getSize();
            } else {
                apkSizeStr = appInfo.getPackageInfo().getCar().getSize();
            }
            // English locales read the unknown label from resources, while others use the literal
            // Chinese text. A known version gets a V prefix, so 2.1.0 shows as V2.1.0.
            if (AppUtil.isEn(activity)) {
                txtCurrentVersion.setText(currVersion == null ? activity.getString(R.string.unknown) : "V" + currVersion);
            } else {
                txtCurrentVersion.setText(currVersion == null ? "未知" : "V" + currVersion);
            }
            txtNewVersion.setText("V" + appInfo.getVersion());
            txtAppName.setText(appInfo.getName());
            txtDesc.setText(appInfo.getDetailInfo());
            // This parse sits outside the try block below, so a non-numeric size throws out of the
            // row build.
            txtNewVersionSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                    Long.parseLong(apkSizeStr)));
            // Tasks are keyed by appId; null means no task is registered for this app.
            final DownloadTaskInfo downloadApp = Config.DownloadTaskMap.get(appInfo.getAppId());
            try {
                // The progress panel replaces the description for every status except INSTALL and INSTALLED.
                if (downloadApp != null && downloadApp.getStatus() != Constants.INSTALLED
                        && downloadApp.getStatus() != Constants.INSTALL) {
                    lltDownload.setVisibility(View.VISIBLE);
                    txtDesc.setVisibility(View.GONE);
                    // The bar counts bytes. For example, a size of 52428800 with 10485760
                    // downloaded sets max 52428800 and progress 10485760, which fills a fifth of
                    // the bar. Both longs are cast to int.
                    progressBar.setMax((int) Long.parseLong(apkSizeStr));
                    progressBar.setProgress((int) Long.parseLong(downloadApp.getDownloadSize()));
                    txtCurrent.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                            Long.parseLong(downloadApp.getDownloadSize())));
                    txtSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                            Long.parseLong(apkSizeStr)));
                    // Speed goes through the same file-size formatter as the byte counts.
                    txtSpeed.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                            downloadApp.getSpeed()));
                } else {
                    // Rows with no task, or with an INSTALL or INSTALLED task, show the
                    // description instead. A recycled row needs this reset because its panel may
                    // still be visible.
                    lltDownload.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A failure while parsing the panel's sizes is printed, and the rest of the row is
                // still bound.
                e.printStackTrace();
            }
            // The three built-in apps get bundled icons, matched by name. Other apps load their
            // phone icon path only when it differs from the image view's tag.
            if ("通讯录".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_contacts);
            } else if ("短信".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_message);
            } else if ("日历".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_calendar);
            } else if (!appInfo.getIconPath().getPhone().equals(cache.imgApp.getTag())) {
                bitLoader.display(cache.imgApp, appInfo.getIconPath().getPhone());
            }
            if (downloadApp != null) {
                // Debug output of this task's status and of Config.DownloadApp's status; it does
                // not change the row.
                Log.v("devlog", "downloadApp.status:" + downloadApp.getStatus());
            }
            if (Config.DownloadApp != null) {
                Log.v("devlog", "Config.DownloadApp:" + Config.DownloadApp.getStatus());
            }
            // The update button shows when there is no task, or when a finished task (status INSTALLED)
            // has a version that differs from CurrentVersionMap.get(appId).
            if (downloadApp == null
                    || (downloadApp != null && downloadApp.getStatus() == Constants.INSTALLED && !appInfo
                            .getVersion().equals(Config.CurrentVersionMap.get(appInfo.getAppId())))) {
                // Every button label below uses an _en string resource when AppUtil.isEn reports
                // English, and the plain resource otherwise.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_btn_update_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_btn_update));
                }
                // Each status branch below sets its own listener, replacing whatever the button of
                // a recycled row still held.
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new task starts at status WAITTING (waiting) with 0 bytes. It is registered
                        // in DownloadTaskMap, DownloadAppInfoList and the database, and
                        // UpdateFlagMap marks it as an update, all before the download starts.
                        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                        downloadTaskInfo.setStatus(Constants.WAITTING);
                        RefreshUtil.notifyAllAdp();
                        downloadTaskInfo.setAppId(appInfo.getAppId());
                        downloadTaskInfo.setDownloadSize("0");
                        Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
                        Config.DownloadAppInfoList.add(appInfo);
                        Dao.getInstance(activity).insertOrUpdateDownloadApp(downloadTaskInfo);
                        Config.UpdateFlagMap.put(appInfo.getAppId(), true);
                        // download is called only after the task is registered, and it is given
                        // the AppInfoBean rather than the task.
                        downloadUtil.download(appInfo);
                    }
                });
            } else if (downloadApp.getStatus() == Constants.PAUSE) {
                // A paused task keeps its DownloadTaskInfo and downloaded size. Continuing sets it
                // back to WAITTING, refreshes, and calls download again for the same app.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_continue_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_continue));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.WAITTING);
                        RefreshUtil.notifyAllAdp();
                        downloadUtil.download(appInfo);
                    }
                });
            } else if (downloadApp.getStatus() == Constants.DOWNLOADING) {
                // While downloading, the button pauses. Status PAUSE is written to the map and the
                // database first; then the handler for the appId is cancelled and all adapters are
                // refreshed.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_pause_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_pause));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.PAUSE);
                        Dao.getInstance(activity).insertOrUpdateDownloadApp(
                                Config.DownloadTaskMap.get(appInfo.getAppId()));
                        // Relies on a handler being registered in Config.HttpHandlerMap under this
                        // appId.
                        Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
                        RefreshUtil.notifyAllAdp();
                    }
                });
            } else if (downloadApp.getStatus() == Constants.INSTALLED) {
                // Only INSTALLED tasks whose version matches Config.CurrentVersionMap reach this
                // branch; mismatched ones took the update branch above.
                final String packageName2 = Dao.getInstance(activity).getAppPackageName(
                        appInfo);
                if(packageName2!=null){
                    // The package equal to SubAppUtil.KAOLA_CLIENT_PACKAGENAME is labelled done
                    // instead of open, but its click still opens the package like any other.
                    if (packageName2.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)) {
                        if (AppUtil.isEn(activity)) {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_done_en));
                        } else {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_done));
                        }
                    } else {
                        if (AppUtil.isEn(activity)) {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_open_en));
                        } else {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_open));
                        }
                    }
                    lltDownload.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.openApp(activity, packageName2);
                        }
                    });
                }else {
                    // Without a known package name there is nothing to open, so the row shows done
                    // and its click does nothing.
                    if (AppUtil.isEn(activity)) {
                        btnControl.setText(activity.getString(R.string.txt_multifunctional_done_en));
                    } else {
                        btnControl.setText(activity.getString(R.string.txt_multifunctional_done));
                    }
                    lltDownload.setVisibility(View.GONE);
                    txtDesc.setVisibility(View.VISIBLE);
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            } else if (downloadApp.getStatus() == Constants.INSTALL) {
                // A downloaded package that is not yet installed shows install, and the click
                // passes the AppInfoBean to DownloadUtil.installApk.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_install_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_install));
                }
                lltDownload.setVisibility(View.GONE);
                txtDesc.setVisibility(View.VISIBLE);
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadUtil.installApk(appInfo);
                    }
                });
            } else if (downloadApp.getStatus() == Constants.DOWNLOAD_FAIL) {
                // A failed download retries the same way as continue: the status goes back to
                // WAITTING, adapters refresh, and download is called again.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_retry_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_retry));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.WAITTING);
                        RefreshUtil.notifyAllAdp();
                        downloadUtil.download(appInfo);
                    }
                });
            } else if (downloadApp.getStatus() == Constants.WAITTING) {
                // Waiting tasks show a waiting label with an empty listener, so a recycled button
                // cannot still run an earlier row's action.
                if (AppUtil.isEn(activity)) {
                    btnControl
                            .setText(activity.getString(R.string.txt_multifunctional_waitting_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            return convertView;
        }
    };

    public UpdateAdp(Activity activity, ArrayList<AppInfoBean> list) {
        this.activity = activity;
        this.list = list;
        // Each adapter makes its own BitmapLoaderUtil with the loading placeholder, while
        // DownloadUtil comes from getInstance.
        bitLoader = new BitmapLoaderUtil(activity);
        bitLoader.setDefaultLoadingImage(R.drawable.pic_loading_icon);
        downloadUtil = DownloadUtil.getInstance(activity);
        // Hands the list and the row builder to BaseAdp. The builder reads activity, list,
        // bitLoader and downloadUtil, all set above.
        setConditions(list, adpListener);
    }
}
