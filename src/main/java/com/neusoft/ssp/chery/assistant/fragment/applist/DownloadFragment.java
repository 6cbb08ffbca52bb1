package com.neusoft.ssp.chery.assistant.fragment.applist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.http.HttpHandler;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.adp.DownloadAdp;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.DownloadUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.chery.assistant.widget.PopDelWidget;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;

import java.io.File;

/**
 * Download manage page in applications' list.
 * Download manage page can show all chery applications' download information.
 *
 */
public class DownloadFragment extends Fragment {
    private View view;
    /**
     * The static pause and start methods reach the activity through this field. It is null before
     * onCreateView and after a destroy that is not a refresh.
     */
    public static Activity INSTANCE;
    private static DownloadUtil downloadUtil;
    private static Context context;

    private ListView lVi;
    public static TextView txtDownloadDesc;
    public static Button btnCtrl;

    public static DownloadAdp adp;
    public static PopDelWidget pop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        INSTANCE = getActivity();
        context = INSTANCE;
        view = LayoutInflater.from(context).inflate(R.layout.fragment_download,null);
        initView();
        RefreshUtil.setLanguageBySetting(getActivity());
        return view;
    }

    private void initView() {
        txtDownloadDesc = (TextView) view.findViewById(R.id.txtDownloadDesc);
        setDownloadSizeTxt();

        //allPause button.
        btnCtrl = (Button) view.findViewById(R.id.btnCtrl);
        if (AppUtil.isEn(getActivity())) {
            btnCtrl.setText("All pause");
        } else {
            btnCtrl.setText("全部暂停");
        }

        btnCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pause download task.
                setAllTaskPause();
            }
        });

        lVi = (ListView) view.findViewById(R.id.lVi);

        lVi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                //show option.
                pop = new PopDelWidget(INSTANCE, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every task is paused while the delete alert is open. Both buttons then
                        // restart all paused or failed tasks, including ones that were paused
                        // before the alert.
                        setAllTaskPause();

                        //show alert.
                        final AlertWidget alert = new AlertWidget(INSTANCE);
                        if (AppUtil.isEn(INSTANCE)) {
                            alert.show(R.layout.alert_del_en, false);
                        } else {
                            alert.show(R.layout.alert_del, false);
                        }

                        Window window = alert.getWindow();
                        //alert's title show app's name.
                        TextView txtTitle = (TextView) window.findViewById(R.id.txtTitle);
                        // The title uses the entry at the long-pressed position.
                        txtTitle.setText(Config.DownloadAppInfoList.get(position).getName() + "？");

                        //btn cancel.
                        Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alert.close();
                                setAllTaskStart(INSTANCE);
                            }
                        });

                        //btn clear.
                        Button btnClear = (Button) window.findViewById(R.id.btnClear);
                        btnClear.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                //delete app.
                                alert.close();
                                // The task is deleted before restarting, so the deleted task is
                                // not resumed.
                                delDownloadTask(position);
                                setAllTaskStart(INSTANCE);
                            }
                        });

                        pop.dismiss();
                    }
                });

                //show pop window.
                pop.showAsDropDown(view.findViewById(R.id.imgApp));
                // The long click is not consumed. This list has no item click listener to receive
                // it.
                return false;
            }
        });

        // Backed by Config.DownloadAppInfoList, so every change to that list is followed by
        // RefreshUtil.notifyAllAdp.
        adp = new DownloadAdp(INSTANCE, Config.DownloadAppInfoList);
        lVi.setAdapter(adp);
    }

    /**
     * Returns a new fragment on every call.
     */
    public static DownloadFragment getInstance() {
        return new DownloadFragment();
    }

    /**
     * Set all download task's status into pause.
     */
    public static void setAllTaskPause() {
        if (Config.DownloadTaskMap != null) {
            //update DownloadTaskMap.
            for (String key : Config.DownloadTaskMap.keySet()) {
                // Only tasks in status DOWNLOADING or WAITTING are paused. Their handler is cancelled before the
                // status is changed.
                if (Config.DownloadTaskMap.get(key).getStatus() == Constants.DOWNLOADING || Config.DownloadTaskMap.get(key).getStatus() == Constants.WAITTING) {
                    //set into pause just when download task's status is start or wait.
                    if (Config.HttpHandlerMap.get(key) != null) {
                        //cancel download task.
                        Config.HttpHandlerMap.get(key).cancel();
                    }
                    Config.DownloadTaskMap.get(key).setStatus(Constants.PAUSE);
                    // Each changed task is saved on its own, so the stored status matches memory.
                    Dao.getInstance(INSTANCE).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(key));
                }
            }

            //update adp.
            RefreshUtil.notifyAllAdp();
        }
    }

    /**
     * Start all download task.
     *
     * @param context Context used to get the download util.
     */
    public static void setAllTaskStart(Context context) {
        downloadUtil = DownloadUtil.getInstance(context);

        if (Config.DownloadTaskMap != null) {
            //update DownloadTaskMap.
            for (String key : Config.DownloadTaskMap.keySet()) {
                // Status WAITTING is set only when a handler already exists for the key. The task is
                // saved using the static context, not the parameter.
                if (Config.DownloadTaskMap.get(key).getStatus() == Constants.PAUSE || Config.DownloadTaskMap.get(key).getStatus() == Constants.DOWNLOAD_FAIL) {
                    //start download task just when download task's status is pause or failure.
                    if (Config.HttpHandlerMap.get(key) != null) {
                        Config.DownloadTaskMap.get(key).setStatus(Constants.WAITTING);
                    }
                    Dao.getInstance(DownloadFragment.context).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(key));

                    //resume download.
                    for (int i = 0; i < Config.DownloadAppInfoList.size(); i++) {
                        // Linear search by app id. With no matching entry, the saved task is not
                        // restarted.
                        if (Config.DownloadAppInfoList.get(i).getAppId().equals(key)) {
                            downloadUtil.download(Config.DownloadAppInfoList.get(i));
                            break;
                        }
                    }
                }
            }

            //update adp.
            RefreshUtil.notifyAllAdp();
        }
    }

    /**
     * Set total size text.
     */
    private void setDownloadSizeTxt() {
        //total download size.
        long totalSize = 0;

        // Sums the sizes of apps that have a task entry whose status is not INSTALL. For example, sizes
        // "1048576" and "2097152" with the second finished give 1048576. A size that is not
        // numeric makes Long.parseLong throw.
        if (Config.DownloadAppInfoList != null) {
            for (int i = 0; i < Config.DownloadAppInfoList.size(); i++) {
                if ((Config.DownloadAppInfoList.get(i) != null) && (Config.DownloadAppInfoList.get(i).getSize() != null)) {
                    if (Config.DownloadTaskMap != null && Config.DownloadTaskMap.get(Config.DownloadAppInfoList.get(i).getAppId()) != null) {
                        //check the app has been successed downloaded.
                        if (Config.DownloadTaskMap.get(Config.DownloadAppInfoList.get(i).getAppId()).getStatus() != Constants.INSTALL) {
                            //sum it just when the app hasn't been successed downloaded.
                            totalSize += Long.parseLong(Config.DownloadAppInfoList.get(i).getSize());
                        }
                    }
                }
            }
        }

        //show text according to the total size.
        if (totalSize > 0) {
            if (AppUtil.isEn(INSTANCE)) {
                txtDownloadDesc.setText(
                        INSTANCE.getResources().getString(R.string.downOnlyNeed) +
                                FileCacheUtil.getInstance(INSTANCE).formatFileSize(totalSize));
            } else {
                txtDownloadDesc.setText(
                        "全部下载只需要" + FileCacheUtil.getInstance(INSTANCE).formatFileSize(totalSize));
            }
        } else {
            //0 means the current app no need to download.
            if (AppUtil.isEn(getActivity())) {
                txtDownloadDesc.setText(R.string.noNeedDownApps);
            } else {
                txtDownloadDesc.setText("当前没有需要下载的应用信息");
            }
        }
    }

    /**
     * Delete app.
     *
     * @param position Download app's index.
     */
    private void delDownloadTask(int position) {
        // The entry is read before removal by index, because the map and database are keyed by its
        // app id.
        AppInfoBean appInfoBean = Config.DownloadAppInfoList.get(position);

        //remove it from memory list and memory map.
        Config.DownloadAppInfoList.remove(position);
        Config.DownloadTaskMap.remove(appInfoBean.getAppId());

        //remove it from database.
        DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
        downloadTaskInfo.setAppId(appInfoBean.getAppId());
        Dao.getInstance(INSTANCE).delDownloadApp(downloadTaskInfo);

        //remove it's download file.
        delDownloadFile(appInfoBean);

        //remove it's httpHandle.
        HttpHandler httpHandler = Config.HttpHandlerMap.get(appInfoBean.getAppId());
        // The handler is cancelled and dropped so that no handler is left behind for the deleted
        // app.
        if (httpHandler != null) {
            httpHandler.cancel();
            Config.HttpHandlerMap.remove(appInfoBean.getAppId());
        }

        RefreshUtil.notifyAllAdp();
    }

    /**
     * delete download file.
     *
     * @param appInfoBean There are some about download app's information in it.
     */
    private void delDownloadFile(AppInfoBean appInfoBean) {
        // getPackageInfo and getPhone are dereferenced without a null check. File.delete returns
        // false for a missing file, and any exception is ignored.
        String phonePackageName = appInfoBean.getPackageInfo().getPhone().getPackageName();
        if (phonePackageName != null) {
            try {
                new File(FileCacheUtil.getInstance(INSTANCE)
                        .getDownloadAppPathName() + "/" + phonePackageName).delete();
                new File(FileCacheUtil.getInstance(INSTANCE)
                        .getDownloadAppPathName() + "/" + appInfoBean.getVersion() + phonePackageName).delete();
            } catch (Exception e) {
            }
        }

        String carPackageName = appInfoBean.getPackageInfo().getCar().getPackageName();
        if (carPackageName != null) {
            try {
                new File(FileCacheUtil.getInstance(INSTANCE)
                        .getDownloadCarPathName() + "/" + carPackageName).delete();
                new File(FileCacheUtil.getInstance(INSTANCE)
                        .getDownloadCarPathName() + "/" + appInfoBean.getVersion() + carPackageName).delete();
            } catch (Exception e) {
            }
            try {
                // The car file may also be stored under the package name's hashCode. For example,
                // "abc" gives the file name 96354.
                new File(FileCacheUtil.getInstance(INSTANCE)
                        .getDownloadCarPathName() + "/" + carPackageName.hashCode()).delete();
            } catch (Exception e) {
            }

            //remove car package from car package list.
            try {
                if (Config.CAR_PACKAGE_LIST != null) {
                    int index = 0;
                    boolean isExist = false;
                    // Only the first entry with a matching app id is removed. The index is kept
                    // after the loop for that removal.
                    for (index = 0; index < Config.CAR_PACKAGE_LIST.size(); index++) {
                        if (Config.CAR_PACKAGE_LIST.get(index).getAppId().equals(
                                appInfoBean.getAppId())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        Config.CAR_PACKAGE_LIST.remove(index);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // During a refresh the static references survive so they can be updated. Otherwise they
        // are cleared.
        if (!Config.IS_REFRESH) {
            adp = null;
            txtDownloadDesc = null;
            INSTANCE = null;
            btnCtrl = null;
        }
        super.onDestroy();
    }
}
