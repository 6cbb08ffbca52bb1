/*
 * Keeps the app list and management screens in sync with shared static state. notifyAllAdp
 * refreshes each fragment adapter that exists, then updates the clean-up button count and
 * description, fires the download listener and rewrites the install, download and update summary
 * texts from the lists held in Config. The download and update summaries add up per-app byte
 * counts parsed from AppInfoBean size strings and format them with binary units.
 * setLanguageBySetting reads a "language_switch" setting, writes English or Chinese labels through
 * setEn or setCh, and then calls notifyAllAdp so the count and size texts are rebuilt on top of
 * those labels. Views are reached through static fields of MainActivity and the fragments, and
 * null checks skip most views that have not been created yet.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.view.View;

import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.fragment.AppListFragment;
import com.neusoft.ssp.chery.assistant.fragment.ManageFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.AppsFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.DownloadFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.InstallFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.UpdateFragment;
import com.neusoft.ssp.chery.assistant.fragment.manage.CarAppClearFragment;
import com.neusoft.ssp.chery.assistant.fragment.manage.SettingFragment;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Static-only helper that holds no state of its own; every method reads and writes static fields
 * of Config, MainActivity and the fragment classes.
 */
public class RefreshUtil {
    /**
     * 刷新所有的listview和数据
     */
    public static void notifyAllAdp() {
        // Each adapter is a static field that stays null until its fragment sets it, so fragments
        // that have not been built yet are skipped.
        if (AppsFragment.adp != null) {
            AppsFragment.adp.notifyDataSetChanged();
        }
        if (DownloadFragment.adp != null) {
            DownloadFragment.adp.notifyDataSetChanged();
        }
        if (InstallFragment.adp != null) {
            InstallFragment.adp.notifyDataSetChanged();
        }
        if (UpdateFragment.adp != null) {
            UpdateFragment.adp.notifyDataSetChanged();
        }
        if (CarAppClearFragment.adp != null) {
            CarAppClearFragment.adp.notifyDataSetChanged();
            // setDesc runs only while the clean-up adapter exists, because it writes to that
            // fragment's views.
            setDesc();
            // The button shows how many entries are checked, e.g. a check list of true, false,
            // true gives the label followed by "(2)". An empty list or one with nothing checked
            // gives the plain label, and a null list leaves the button text unchanged.
            if(Config.CLEAR_CHECK_LIST!=null){
                if(Config.CLEAR_CHECK_LIST.size()>0){
                    // contains(true) autoboxes to Boolean.TRUE, so this tests whether any entry is
                    // checked before the entries are counted.
                    boolean flag=Config.CLEAR_CHECK_LIST.contains(true);
                    if(flag){
                        int selectNum = 0;
                        for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
                            if(Config.CLEAR_CHECK_LIST.get(i)){
                                selectNum++;
                            }
                        }
                        // In English mode the label comes from string resources, and otherwise the
                        // Chinese text is hard-coded.
                        if(AppUtil.isEn(MainActivity.INSTANCE)){
                            CarAppClearFragment.btnCtrl.setText(MainActivity.INSTANCE.getString(R.string.pLQingLi) + "(" + selectNum + ")");
                        }else{
                            CarAppClearFragment.btnCtrl.setText("批量清理" + "(" + selectNum + ")");
                        }
                    }else{
                        if(AppUtil.isEn(MainActivity.INSTANCE)){
                            CarAppClearFragment.btnCtrl.setText(MainActivity.INSTANCE.getString(R.string.pLQingLi));
                        }else{
                            CarAppClearFragment.btnCtrl.setText("批量清理");
                        }
                    }
                }else{
                    if(AppUtil.isEn(MainActivity.INSTANCE)){
                        CarAppClearFragment.btnCtrl.setText(MainActivity.INSTANCE.getString(R.string.pLQingLi));
                    }else{
                        CarAppClearFragment.btnCtrl.setText("批量清理");
                    }
                }
            }
        }
        // The listener is notified on every refresh, whether or not any adapter exists.
        if (Config.DownloadListener != null) {
            Config.DownloadListener.onDownloadStatusChanged();
        }
        if (Config.InstallList != null) {
            // The count is the size of InstallList, e.g. three entries give "Applications were
            // installed 3" in English mode.
            if (InstallFragment.INSTANCE != null && InstallFragment.txtInstallNum != null) {
                if(AppUtil.isEn(InstallFragment.INSTANCE)){
                    InstallFragment.txtInstallNum.setText("Applications were installed " + Config.InstallList.size());
                }else{
                    InstallFragment.txtInstallNum.setText("共安装应用" + Config.InstallList.size() + "个");
                }
            }
        }
        if (Config.DownloadAppInfoList != null) {
            // setDownloadSizeTxt writes to txtDownloadDesc without its own check, so it is called
            // only once the download fragment and its text view exist.
            if (DownloadFragment.INSTANCE != null && DownloadFragment.txtDownloadDesc != null) {
                setDownloadSizeTxt();
            }
        }
        if (Config.UpdateInfoList != null) {
            if (UpdateFragment.INSTANCE != null && UpdateFragment.txtUpdateDesc != null) {
                setUpdateSizeTxt();
            }
        }
    }

    /**
     * Sums the bytes needed to apply every pending update, shows or hides the update badge on the
     * app list tab, and writes either the formatted total or a no-updates message.
     */
    private static void setUpdateSizeTxt() {
        long size = 0;
        String sizeapp = null, sizecar = null;
        if (Config.UpdateInfoList != null) {
            // The badge follows only whether UpdateInfoList has entries, even when every entry is
            // later left out of the total.
            if (Config.UpdateInfoList.size() == 0) {
                AppListFragment.imageview_flag_update.setVisibility(View.GONE);
            } else {
                AppListFragment.imageview_flag_update.setVisibility(View.VISIBLE);
            }
            for (int k = 0; k < Config.UpdateInfoList.size(); k++) {
                // Entries that are null or have no size string add nothing to the total.
                if (Config.UpdateInfoList.get(k) != null && Config.UpdateInfoList.get(k).getSize() != null) {
                    AppInfoBean appInfoBean = Config.UpdateInfoList.get(k);
                    // Items whose task in DownloadTaskMap has status INSTALL are left out of the total;
                    // items with no task yet are counted.
                    if (Config.DownloadTaskMap != null && (Config.DownloadTaskMap.get(Config.UpdateInfoList.get(k).getAppId()) == null || Config.DownloadTaskMap.get(Config.UpdateInfoList.get(k).getAppId()).getStatus() != Constants.INSTALL)) {
                        if (AppUtil.isAppInstalled(UpdateFragment.INSTANCE, Dao.getInstance(UpdateFragment.INSTANCE).getAppPackageName(appInfoBean)) && !Config.IS_SHOW_ALL_SIZE) {
                            sizecar = appInfoBean.getPackageInfo().getCar().getSize();
                        } else {
                            sizecar = appInfoBean.getSize();
                        }
                        // Counts the full package size when the apk is already downloaded, when
                        // IS_SHOW_ALL_SIZE is set, or when isUpdateApk holds, and the car package
                        // size otherwise. Example: with size "2048", car size "512", not
                        // downloaded, not show-all and isUpdateApk false, 512 is added.
                        sizeapp = AppUtil.isDownApk(UpdateFragment.INSTANCE, appInfoBean) || Config.IS_SHOW_ALL_SIZE ? appInfoBean.getSize() : AppUtil.isUpdateApk(UpdateFragment.INSTANCE, appInfoBean) ? appInfoBean.getSize() : appInfoBean.getPackageInfo().getCar().getSize();
                        // A size string that is not a whole number makes parseLong throw, and
                        // nothing in this class catches it before it leaves notifyAllAdp.
                        size = size + Long.parseLong(sizeapp + "");
                    }
                }
            }
        }
        // A zero total, which includes an empty list or one where every item was skipped, shows
        // the no-updates message. This summary formats through FileCacheUtil, while the download
        // summary uses formatFileSize below.
        if (size > 0) {
            if (AppUtil.isEn(InstallFragment.INSTANCE)) {
                UpdateFragment.txtUpdateDesc.setText(MainActivity.INSTANCE.getString(R.string.updateOnlyNeed)
                        + FileCacheUtil.getInstance(UpdateFragment.INSTANCE).formatFileSize(size));
            } else {
                UpdateFragment.txtUpdateDesc.setText("全部更新只需要" + FileCacheUtil.getInstance(UpdateFragment.INSTANCE).formatFileSize(size));
            }
        } else {
            if (AppUtil.isEn(InstallFragment.INSTANCE)) {
                UpdateFragment.txtUpdateDesc.setText(MainActivity.INSTANCE.getString(R.string.noNeedUpdateApps));
            } else {
                UpdateFragment.txtUpdateDesc.setText("当前没有需要更新的应用信息");
            }
        }
    }

    /**
     * Sums sizes like the update summary but counts only apps that already have a task in
     * DownloadTaskMap whose status is not INSTALL, so apps without a task add nothing. It writes
     * to DownloadFragment.txtDownloadDesc without a null check, so callers must make sure that
     * view exists.
     */
    public static void setDownloadSizeTxt() {
        long size = 0;
        String sizeapp = null;
        String sizecar = null;
        if (Config.DownloadAppInfoList != null) {
            for (int k = 0; k < Config.DownloadAppInfoList.size(); k++) {
                if (Config.DownloadAppInfoList.get(k) != null && Config.DownloadAppInfoList.get(k).getSize() != null) {
                    AppInfoBean appInfoBean = Config.DownloadAppInfoList.get(k);
                    if (Config.DownloadTaskMap != null && Config.DownloadTaskMap.get(Config.DownloadAppInfoList.get(k).getAppId()) != null
                            && Config.DownloadTaskMap.get(Config.DownloadAppInfoList.get(k).getAppId()).getStatus() != Constants.INSTALL) {
                        if (AppUtil.isAppInstalled(DownloadFragment.INSTANCE, Dao.getInstance(DownloadFragment.INSTANCE).getAppPackageName(appInfoBean))
                                && !Config.IS_SHOW_ALL_SIZE) {
                            sizecar = appInfoBean.getPackageInfo().getCar().getSize();
                        } else {
                            sizecar = appInfoBean.getSize();
                        }
                        // Same choice as the update sum with the test inverted: the full size when
                        // downloaded or show-all, otherwise the full size if isUpdateApk holds,
                        // else the car package size.
                        sizeapp = (!AppUtil.isDownApk(DownloadFragment.INSTANCE, appInfoBean) && !Config.IS_SHOW_ALL_SIZE)
                                ? (AppUtil.isUpdateApk(DownloadFragment.INSTANCE, appInfoBean)) ? appInfoBean.getSize() : appInfoBean.getPackageInfo().getCar().getSize() : appInfoBean.getSize();
                        size = size + Long.parseLong(sizeapp + "");
                    }
                }
            }
        }
        // Zero covers a null or empty list and lists whose apps all lack a task or are in INSTALL
        // state.
        if (size > 0) {
            if (AppUtil.isEn(MainActivity.INSTANCE)) {
                DownloadFragment.txtDownloadDesc.setText(MainActivity.INSTANCE.getString(R.string.downOnlyNeed)
                        + formatFileSize(size));
            } else {
                DownloadFragment.txtDownloadDesc.setText("全部下载只需要" + formatFileSize(size));
            }
        } else {
            if (AppUtil.isEn(InstallFragment.INSTANCE)) {
                DownloadFragment.txtDownloadDesc.setText(MainActivity.INSTANCE.getString(R.string.noNeedDownApps));
            } else {
                DownloadFragment.txtDownloadDesc.setText("当前没有需要下载的应用信息");
            }
        }
    }

    /**
     * Picks the largest binary unit below the value and divides by it. Example: 1536 is at least
     * 1024 but below 1048576, so 1536 / 1024 = 1.5 is formatted as "1.50K". Zero returns an empty
     * string rather than "0B".
     */
    public static String formatFileSize(long size) {
        String sizeStr = "";
        // The pattern always prints two fraction digits, e.g. 2097152 bytes becomes "2.00M".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return sizeStr;
        } else if (size < 1024) {
            sizeStr = df.format((double) size) + "B";
        } else if (size < 1048576) {
            sizeStr = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            sizeStr = df.format((double) size / 1048576) + "M";
        } else {
            sizeStr = df.format((double) size / 1073741824) + "G";
        }
        return sizeStr;
    }

    /***
     * 描述 ：设置清理页面
     */
    private static void setDesc() {
        // With no car packages it shows the nothing-to-clean message and unchecks and disables
        // select-all. A null list or a missing txtDesc leaves the page unchanged.
        if (Config.CAR_PACKAGE_LIST != null && Config.CAR_PACKAGE_LIST.size() == 0 && CarAppClearFragment.txtDesc != null) {
            if (AppUtil.isEn(MainActivity.INSTANCE)) {
                CarAppClearFragment.txtDesc.setText(MainActivity.INSTANCE.getString(R.string.notPackClear));
            } else {
                CarAppClearFragment.txtDesc.setText("没有需要清理的车机包");
            }
            CarAppClearFragment.chkSelectAll.setChecked(false);
            CarAppClearFragment.chkSelectAll.setEnabled(false);
        } else if (Config.CAR_PACKAGE_LIST != null && Config.CAR_PACKAGE_LIST.size() > 0 && CarAppClearFragment.txtDesc != null) {
            // CLEAR_CHECK_LIST is read here without a null check, so it must be set whenever
            // CAR_PACKAGE_LIST has entries.
            int selectNum = 0;
            for (int i = 0; i < Config.CLEAR_CHECK_LIST.size(); i++) {
                if (Config.CLEAR_CHECK_LIST.get(i)) {
                    selectNum++;
                }
            }
            // Select-all is checked only when every package is checked, e.g. 4 of 4 checks it and
            // 3 of 4 unchecks it.
            if (Config.CAR_PACKAGE_LIST.size() == selectNum) {
                CarAppClearFragment.chkSelectAll.setChecked(true);
            } else {
                CarAppClearFragment.chkSelectAll.setChecked(false);
            }
            CarAppClearFragment.chkSelectAll.setEnabled(true);
            String size = null;
            // If summing the package files throws, the size of the whole link-car folder reported
            // by FileCacheUtil is shown instead.
            try {
                size = getCarSize();
            } catch (Exception e) {
                e.printStackTrace();
                size = FileCacheUtil.getInstance(MainActivity.INSTANCE).getCacheFileSizeByFolder(FileCacheUtil.getInstance(MainActivity.INSTANCE).getLinkCarPathName());
            }
            if (AppUtil.isEn(MainActivity.INSTANCE)) {
                CarAppClearFragment.txtDesc.setText("Total" + Config.CAR_PACKAGE_LIST.size() + "car package，clear up can save storage space " + size);
            } else {
                CarAppClearFragment.txtDesc.setText("共有" + Config.CAR_PACKAGE_LIST.size() + "个车机包，清理可节省存储空间" + size);
            }
        }
    }

    /***
     * 描述 ：根据设置读取语言进行切换
     * @param context 上下文环境
     */
    public static void setLanguageBySetting(Context context) {
        // Reading the setting, writing the labels and refreshing share one try block, so any
        // failure, including a size parse failure in notifyAllAdp, is printed and swallowed and
        // can leave the views partly updated.
        try {
            XmlUtil pxlUtil = new XmlUtil(context, "setting");
            String language_switch = pxlUtil.get("language_switch");
            System.out.println("Constants.LANGUAGE_SWITCH==" + language_switch);
            // Only the exact value "on" selects English, and a missing or different value falls
            // back to Chinese.
            if ("on".equals(language_switch)) {
                setEn();
            } else {
                setCh();
            }
            // This runs after the labels are set so that texts built from data overwrite the plain
            // ones, e.g. the clean-up button set by setCh gains its "(n)" count here.
            notifyAllAdp();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置为中文的功能
     */
    public static void setCh() {
        // Views that are still null are skipped and keep their current text until this runs again,
        // and any exception from a setText call stops the remaining labels.
        try {
            if (MainActivity.txtApp != null) {
                MainActivity.txtApp.setText("应用列表");
            }
            if (MainActivity.txtManage != null) {
                MainActivity.txtManage.setText("应用管理");
            }
            if (AppListFragment.txtInstall != null) {
                AppListFragment.txtInstall.setText("已安装");
            }
            if (AppListFragment.txtApps != null) {
                AppListFragment.txtApps.setText("软件");
            }
            if (AppsFragment.txtDesc != null) {
                AppsFragment.txtDesc.setText("我们为您提供了丰富的APP资源，快来下载吧！");
            }
            if (AppListFragment.txtUpdate != null) {
                AppListFragment.txtUpdate.setText("更新");
            }
            if (AppListFragment.txtDownload != null) {
                AppListFragment.txtDownload.setText("下载");
            }
            if (UpdateFragment.btnCtrl != null) {
                UpdateFragment.btnCtrl.setText("全部更新");
            }
            if (DownloadFragment.btnCtrl != null) {
                DownloadFragment.btnCtrl.setText("全部暂停");
            }
            if (ManageFragment.txtCarAppClear != null) {
                ManageFragment.txtCarAppClear.setText("音响主机包清理");
            }
            if (CarAppClearFragment.selectAll != null) {
                CarAppClearFragment.selectAll.setText("全选");
            }
            if (CarAppClearFragment.btnCtrl != null) {
                CarAppClearFragment.btnCtrl.setText("批量清理");
            }
            if (ManageFragment.txtSetting != null) {
                ManageFragment.txtSetting.setText("设置");
            }
            if (SettingFragment.txtSaveFlow != null) {
                SettingFragment.txtSaveFlow.setText("省流量设置");
            }
            if (SettingFragment.wifiDownload != null) {
                SettingFragment.wifiDownload.setText("仅在wifi网络下载");
            }
            if (SettingFragment.txtUpdate != null) {
                SettingFragment.txtUpdate.setText("省流量更新");
            }
            if (SettingFragment.txtDes != null) {
                SettingFragment.txtDes.setText("仅wifi网络自动下载升级包(电量低于30%则不开启)");
            }
            if (SettingFragment.txtSwitchLanguage != null) {
                SettingFragment.txtSwitchLanguage.setText("中英文切换");
            }
            if (SettingFragment.txtCarTypeManager != null) {
                SettingFragment.txtCarTypeManager.setText("切换互联版本");
            }
            if (SettingFragment.txtNewVewVersion != null) {
                SettingFragment.txtNewVewVersion.setText("新版本说明");
            }
            if (SettingFragment.txtUseDesc != null) {
                SettingFragment.txtUseDesc.setText("使用攻略");
            }
            if (SettingFragment.txtUpdateCheck != null) {
                SettingFragment.txtUpdateCheck.setText("升级检查");
            }
            if (SettingFragment.txtAbout != null) {
                SettingFragment.txtAbout.setText("关于");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置为英文的功能
     */
    public static void setEn() {
        // English counterpart of setCh that writes the same views in the same order and skips null
        // views the same way.
        try {
            if (MainActivity.txtApp != null) {
                MainActivity.txtApp.setText("Apps List");
            }
            if (MainActivity.txtManage != null) {
                MainActivity.txtManage.setText("Apps Manage");
            }
            if (AppListFragment.txtInstall != null) {
                AppListFragment.txtInstall.setText("Installed");
            }
            if (AppListFragment.txtApps != null) {
                AppListFragment.txtApps.setText("Software");
            }
            if (AppsFragment.txtDesc != null) {
                AppsFragment.txtDesc.setText("We provide you with a wealth of APP resources, Come download it ");
            }
            if (AppListFragment.txtUpdate != null) {
                AppListFragment.txtUpdate.setText("Update");
            }
            if (AppListFragment.txtDownload != null) {
                AppListFragment.txtDownload.setText("Download");
            }
            if (UpdateFragment.btnCtrl != null) {
                UpdateFragment.btnCtrl.setText("All updates");
            }
            if (DownloadFragment.btnCtrl != null) {
                DownloadFragment.btnCtrl.setText("All pause");
            }
            if (ManageFragment.txtCarAppClear != null) {
                ManageFragment.txtCarAppClear.setText("Car Pack Cleanup");
            }
            if (CarAppClearFragment.selectAll != null) {
                CarAppClearFragment.selectAll.setText("Select All");
            }
            if (CarAppClearFragment.btnCtrl != null) {
                CarAppClearFragment.btnCtrl.setText("Batch Processing");
            }
            if (ManageFragment.txtSetting != null) {
                ManageFragment.txtSetting.setText("Settings");
            }
            if (SettingFragment.txtSaveFlow != null) {
                SettingFragment.txtSaveFlow.setText("Set Save Traffic");
            }
            if (SettingFragment.wifiDownload != null) {
                SettingFragment.wifiDownload.setText("Only wifi network download");
            }
            if (SettingFragment.txtUpdate != null) {
                SettingFragment.txtUpdate.setText("Provincial traffic updates");
            }
            if (SettingFragment.txtDes != null) {
                SettingFragment.txtDes.setText("Only wifi network automatically download the upgrade package (capacity less than 30% is not open)");
            }
            if (SettingFragment.txtSwitchLanguage != null) {
                SettingFragment.txtSwitchLanguage.setText("Switch Chinese Or English");
            }
            if (SettingFragment.txtCarTypeManager != null) {
                SettingFragment.txtCarTypeManager.setText("Switched Internet version");
            }
            if (SettingFragment.txtNewVewVersion != null) {
                SettingFragment.txtNewVewVersion.setText("New version description");
            }
            if (SettingFragment.txtUseDesc != null) {
                SettingFragment.txtUseDesc.setText("Tips&Help");
            }
            if (SettingFragment.txtUpdateCheck != null) {
                SettingFragment.txtUpdateCheck.setText("Upgrade Check");
            }
            if (SettingFragment.txtAbout != null) {
                SettingFragment.txtAbout.setText("About");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取车机包大小
     */
    private static String getCarSize() {
        // Adds up the on-disk length of each car package file, found under the link-car folder by
        // its package name. Files that do not exist add zero, and any exception here, such as
        // missing package info, is handled by the fallback in setDesc.
        long carSize = 0l;
        for (int i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
            AppInfoBean infoBean = Config.CAR_PACKAGE_LIST.get(i);
            File carFile = new File(FileCacheUtil.getInstance(MainActivity.INSTANCE).getLinkCarPathName() + "/" + infoBean.getPackageInfo().getCar().getPackageName());
            if (carFile.exists()) {
                carSize += carFile.length();
            }
        }
        // Long.parseLong(carSize + "") returns carSize unchanged, so the summed byte count goes
        // straight to FileCacheUtil's formatter.
        return FileCacheUtil.getInstance(MainActivity.INSTANCE).formatFileSize(Long.parseLong(carSize + ""));
    }
}
