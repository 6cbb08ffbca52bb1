/*
 * Binds each AppInfoBean in the list to a reusable row view and turns the app's download task
 * status into that row's button text and click action. The constructor passes the list and
 * adpListener to setConditions, and adpListener.onGetView then fills one row per call. It reuses
 * widgets through a Cache holder stored as the view's tag, picks the size labels, fills the
 * progress panel from the task's byte counts, and loads the icon. The click handlers share static
 * state in Config (DownloadTaskMap, DownloadAppInfoList, HttpHandlerMap). They write status
 * changes back through Dao, cancel any running handler for the app, call RefreshUtil.notifyAllAdp
 * so rows are redrawn, and hand the app to DownloadUtil.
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
import android.widget.RatingBar;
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
 * List adapter for app entries. Each row shows name, rating, size and download count, plus a
 * button whose label and action follow the task status in Config.DownloadTaskMap (DOWNLOADING pause, PAUSE
 * continue, INSTALL install, INSTALLED open or done, DOWNLOAD_FAIL retry, WAITTING waiting).
 */
public class AppsAdp extends BaseAdp {

    /**
     * The activity supplies the inflater, the strings and the context for every util call, and it
     * is captured by the click handlers.
     */
    private Activity activity;
    /**
     * Rows are read by position from this list, so it must hold at least as many entries as the
     * positions onGetView is asked for.
     */
    private ArrayList<AppInfoBean> list;
    /**
     * The bitmap loader is shared by all rows and created once per adapter, with a default loading
     * image.
     */
    private BitmapLoaderUtil bitLoader;
    private DownloadUtil downloadUtil;
    /**
     * Each onGetView call reassigns the row widget fields from the Cache of the row being bound,
     * so they refer to that row only until the next call. The click handlers never read them.
     */
    private RatingBar appStar;
    private ImageView imgApp;
    private TextView txtAppName;
    private TextView txtAppSize;
    private TextView txtAppDownloadNum;
    private TextView txtDesc;
    private Button btnControl;
    private LinearLayout lltDownload;
    private TextView txtCurrent;
    private TextView txtSize;
    private TextView txtSpeed;
    private ProgressBar progressBar;
    private LinearLayout lltInfo;
    /**
     * The Cache of the row currently being bound. The icon check compares against this Cache's
     * image view.
     */
    private Cache cache;

    /**
     * The constructor order matters only in that adpListener, as a field initializer, has already
     * run before the body, so setConditions receives a non-null listener.
     */
    public AppsAdp(Activity activity, ArrayList<AppInfoBean> list) {
        this.activity = activity;
        this.list = list;
        // These two lines only log the cache file and cache path name from FileCacheUtil and have
        // no effect on binding.
        Log.i("hq",FileCacheUtil.getInstance(activity).getCacheFile()+"|||getCacheFile();");
        Log.i("hq", FileCacheUtil.getInstance(activity).getCachePathName()+"|||getCachePathName();");

        bitLoader = new BitmapLoaderUtil(activity);
        // The default loading image is set once here, so it shows in any row whose network icon
        // has not arrived yet.
        bitLoader.setDefaultLoadingImage(R.drawable.pic_loading_icon);
        setConditions(list, adpListener);
        // A single DownloadUtil instance obtained here serves every row's download and install
        // clicks.
        downloadUtil = DownloadUtil.getInstance(activity);

        Config.setAppPackageList();

    }

    /**
     * onGetView rebinds every visible value and listener on each call, so a recycled row never
     * shows data left over from a different app.
     */
    private AdapterListener adpListener = new AdapterListener() {

        @Override
        public View onGetView(final int position, View view) {
            // A fresh view is inflated, its widgets are looked up once and stored in a new Cache
            // set as the view's tag. A recycled view skips the lookups and restores the widgets
            // from that tag.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.adp_apps, null);
                appStar = (RatingBar) view.findViewById(R.id.appStar);
                imgApp = (ImageView) view.findViewById(R.id.imgApp);
                txtAppName = (TextView) view.findViewById(R.id.txtAppName);
                txtAppSize = (TextView) view.findViewById(R.id.txtAppSize);
                txtAppDownloadNum = (TextView) view.findViewById(R.id.txtAppDownloadNum);
                txtDesc = (TextView) view.findViewById(R.id.txtDesc);
                btnControl = (Button) view.findViewById(R.id.btnControl);
                lltDownload = (LinearLayout) view.findViewById(R.id.lltDownload);
                txtCurrent = (TextView) view.findViewById(R.id.txtCurrent);
                txtSize = (TextView) view.findViewById(R.id.txtSize);
                txtSpeed = (TextView) view.findViewById(R.id.txtSpeed);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                lltInfo = (LinearLayout) view.findViewById(R.id.lltInfo);
                cache = new Cache();
                cache.appStar = appStar;
                cache.imgApp = imgApp;
                cache.txtAppName = txtAppName;
                cache.txtAppSize = txtAppSize;
                cache.txtAppDownloadNum = txtAppDownloadNum;
                cache.txtDesc = txtDesc;
                cache.btnControl = btnControl;
                cache.lltDownload = lltDownload;
                cache.txtCurrent = txtCurrent;
                cache.txtSize = txtSize;
                cache.txtSpeed = txtSpeed;
                cache.progressBar = progressBar;
                cache.lltInfo = lltInfo;
                view.setTag(cache);
            } else {
                // The tag on a recycled view must be the Cache set by the branch above. Any other
                // tag would make this cast fail.
                cache = (Cache) view.getTag();
                appStar = cache.appStar;
                imgApp = cache.imgApp;
                txtAppName = cache.txtAppName;
                txtAppSize = cache.txtAppSize;
                txtAppDownloadNum = cache.txtAppDownloadNum;
                txtDesc = cache.txtDesc;
                btnControl = cache.btnControl;
                lltDownload = cache.lltDownload;
                txtCurrent = cache.txtCurrent;
                txtSize = cache.txtSize;
                txtSpeed = cache.txtSpeed;
                progressBar = cache.progressBar;
                lltInfo = cache.lltInfo;
            }
            // The row's data comes from list at this position. Everything below reads appInfo, and
            // the click handlers capture this same instance.
            final AppInfoBean appInfo = list.get(position);
            // If the grade is null or not a number the rating is cleared, so a recycled row does
            // not keep the previous app's stars.
            try {
                appStar.setRating(Float.parseFloat(appInfo.getGrade()));
            } catch (Exception e) {
                appStar.setRating(0);
            }
            txtAppName.setText(appInfo.getName());
            txtDesc.setText(appInfo.getDetailInfo());
            // The first size label uses the car package size only when the app's package from Dao
            // is installed and Config.IS_SHOW_ALL_SIZE is false. Otherwise it uses the full size.
            // Both size strings must parse as decimal longs, and these parses sit outside the try
            // below.
            if(AppUtil.isAppInstalled(activity, Dao.getInstance(activity).getAppPackageName(appInfo))
                    && !Config.IS_SHOW_ALL_SIZE){
                txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
                Log.i("zhang","size car========="+FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
                Log.i("zhang","size car11========="+Config.IS_SHOW_ALL_SIZE);
            }else{
                txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getSize())));
                Log.i("zhang","size full========="+FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getSize())));
                Log.i("zhang","size full11========="+Config.IS_SHOW_ALL_SIZE);
            }
            // This block always sets txtAppSize again, so the label shown comes from here, unless
            // status INSTALLED replaces it below.
            if(!AppUtil.isDownApk(activity, appInfo)
                    && !Config.IS_SHOW_ALL_SIZE){
                // Car size is chosen when the APK is not downloaded and IS_SHOW_ALL_SIZE is false.
                // For example, with IS_SHOW_ALL_SIZE true both checks fall to the full size
                // whatever the install state is.
                txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
                Log.i("zhang","size car33========="+FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
            }else{
                txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getSize())));
                Log.i("zhang","size full33========="+FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getSize())));
                Log.i("zhang","size full1133========="+Config.IS_SHOW_ALL_SIZE);
            }

            // The English branch wraps the amount in the down and times strings. The other branch
            // appends a literal suffix to the amount.
            if (AppUtil.isEn(activity)) {
                txtAppDownloadNum.setText(activity.getString(R.string.down) + appInfo.getAmount()
                        + activity.getString(R.string.times));
            } else {
                txtAppDownloadNum.setText(appInfo.getAmount() + "次下载");
            }
            // 应用列表按钮操作
            final DownloadTaskInfo info = Config.DownloadTaskMap.get(appInfo.getAppId());
            try {
                // The progress panel is shown for every status except INSTALL and INSTALLED, including DOWNLOADING, PAUSE, DOWNLOAD_FAIL
                // and WAITTING.
                if (info != null && info.getStatus() != Constants.INSTALLED && info.getStatus() != Constants.INSTALL) {
                    lltDownload.setVisibility(View.VISIBLE);
                    lltInfo.setVisibility(View.GONE);
                    // The progress bar maximum and the total-size text follow the same two checks
                    // as the size label above, and the second check decides the final values.
                    if(AppUtil.isAppInstalled(activity, Dao.getInstance(activity).getAppPackageName(appInfo))
                            && !Config.IS_SHOW_ALL_SIZE){
                        // The maximum and the progress are both byte counts narrowed from long to
                        // int the same way. With 5,000,000 downloaded of 20,000,000, the bar shows
                        // a quarter.
                        progressBar.setMax((int)Long.parseLong(appInfo.getPackageInfo().getCar().getSize()));
                        txtSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                                Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
                    }else{
                        progressBar.setMax((int)Long.parseLong(appInfo.getSize()));
                        txtSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                                Long.parseLong(appInfo.getSize())));
                    }
                    if(!AppUtil.isDownApk(activity, appInfo)
                            && !Config.IS_SHOW_ALL_SIZE){
                        progressBar.setMax((int) Long.parseLong(appInfo.getPackageInfo().getCar().getSize()));
                        txtSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                                Long.parseLong(appInfo.getPackageInfo().getCar().getSize())));
                    }else{
                        progressBar.setMax((int)Long.parseLong(appInfo.getSize()));
                        txtSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                                Long.parseLong(appInfo.getSize())));
                    }
                    progressBar.setProgress((int) Long.parseLong(info.getDownloadSize()));
                    txtCurrent.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                            Long.parseLong(info.getDownloadSize())));
                    // Speed is formatted with the same file-size formatter, so it shows as a size
                    // without a per-second unit.
                    txtSpeed.setText(FileCacheUtil.getInstance(activity).formatFileSize(info.getSpeed().longValue()));
                } else {
                    lltDownload.setVisibility(View.GONE);
                    lltInfo.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 加载图标，通讯录、短信、日历使用内置图标
            if ("通讯录".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_contacts);
                imgApp.setTag(null);
            } else if ("短信".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_message);
                imgApp.setTag(null);
            } else if ("日历".equals(appInfo.getName())) {
                imgApp.setImageResource(R.drawable.icon180_calendar);
                imgApp.setTag(null);
            } else {
                // The icon is requested only when the image view's tag differs from this app's
                // phone icon path, which avoids reloading the same image on every redraw.
                if (!appInfo.getIconPath().getPhone().equals(cache.imgApp.getTag())) {
                    bitLoader.display(cache.imgApp, appInfo.getIconPath().getPhone());
                }
            }

            // Every branch sets both the text and a listener, because a recycled view still
            // carries the previous row's. A status outside DOWNLOADING–WAITTING leaves both unchanged.
            if (info == null) {
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_download_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_download));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A new task with download size "0" is created for this app id, stored in
                        // the shared map and persisted, then the download is started.
                        DownloadTaskInfo info = new DownloadTaskInfo();
                        // Status WAITTING goes into the map before download() starts, so redraws
                        // triggered meanwhile show the waiting button.
                        info.setStatus(Constants.WAITTING);
                        RefreshUtil.notifyAllAdp();
                        info.setAppId(appInfo.getAppId());
                        info.setDownloadSize("0");
                        Config.DownloadTaskMap.put(appInfo.getAppId(), info);

                        Dao.getInstance(activity).insertOrUpdateDownloadApp(info);
                        // 避免重复加入下载列表
                        boolean downloadAdd = true;
                        // The duplicate check compares apps by name, not by app id, and it scans
                        // the whole list even after a match.
                        for (int i = 0; i < Config.DownloadAppInfoList.size(); i++) {
                            if (appInfo.getName().equals(Config.DownloadAppInfoList.get(i).getName())) {
                                downloadAdd = false;
                            }
                        }
                        if (downloadAdd) {
                            Config.DownloadAppInfoList.add(appInfo);
                        }
                        // Any handler already registered for this app id is cancelled before
                        // download() is called.
                        if (Config.HttpHandlerMap.get(appInfo.getAppId()) != null) {
                            Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
                        }
                        downloadUtil.download(appInfo);//开始下载APK包
                    }
                });
            } else if (info.getStatus() == Constants.PAUSE) {
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_continue_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_continue));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Continue takes the task stored in the map for this app id, sets it back
                        // to WAITTING, persists it, cancels any handler and refreshes before
                        // restarting the download.
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.WAITTING);
                        Dao.getInstance(activity).insertOrUpdateDownloadApp(
                                Config.DownloadTaskMap.get(appInfo.getAppId()));

                        if (Config.HttpHandlerMap.get(appInfo.getAppId()) != null) {
                            Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
                        }
                        RefreshUtil.notifyAllAdp();
                        downloadUtil.download(appInfo);

                    }
                });

            } else if (info.getStatus() == Constants.DOWNLOADING) {
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_pause_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_pause));
                }
                btnControl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Pausing stores status PAUSE, which the next redraw renders as the continue
                        // button, and persists it before the transfer is cancelled.
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.PAUSE);
                        Dao.getInstance(activity).insertOrUpdateDownloadApp(
                                Config.DownloadTaskMap.get(appInfo.getAppId()));
                        // The cancel comes after the PAUSE status is saved, so anything that
                        // reacts to the cancellation already sees the task as paused.
                        if (Config.HttpHandlerMap.get(appInfo.getAppId()) != null) {
                            Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
                        }
                        RefreshUtil.notifyAllAdp();
                    }
                });

            } else if (info.getStatus() == Constants.INSTALLED) {
                // For INSTALLED the size label is overwritten with the full size, whatever the
                // checks above picked.
                txtAppSize.setText(FileCacheUtil.getInstance(activity).formatFileSize(
                        Long.parseLong(appInfo.getSize())
                ));
                // A non-null package name from Dao opens that package on click. A null name falls
                // back to the pre-install check below.
                final String appPackageName = Dao.getInstance(activity).getAppPackageName(appInfo);
                if(appPackageName!=null)
                {
                    // This one package shows the done text instead of open, yet its click still
                    // opens the app like any other package.
                    if (appPackageName.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)) {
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
                    lltInfo.setVisibility(View.VISIBLE);
                    btnControl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppUtil.openApp(activity, appPackageName);
                        }
                    });
                }  else {
                    // Without a package name from Dao, the open button appears only when AppUtil
                    // reports the app as installed before. Otherwise the button shows done and
                    // does nothing.
                    if(AppUtil.isAppInstalledBefore(activity, appInfo)) {
                        if (AppUtil.isEn(activity)) {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_open_en));
                        } else {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_open));
                        }
                        // The static pre-install package name is copied at bind time, so the click
                        // opens the name as it was when this row was bound, even if
                        // Constants.preInstallPackageName changes later.
                        final String tempPreInstallPackageName = Constants.preInstallPackageName;

                        Log.i("zhang", "预装应用啦~~~~~");
                        Log.i("zhang"," Constants.preInstallPackageName===="+Constants.preInstallPackageName);
                        Log.i("zhang"," tempPreInstallPackageName===="+tempPreInstallPackageName);

                        lltDownload.setVisibility(View.GONE);
                        lltInfo.setVisibility(View.VISIBLE);
                        btnControl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                AppUtil.openApp(activity, tempPreInstallPackageName);
                            }
                        });

                    } else {
                        if (AppUtil.isEn(activity)) {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_done_en));
                        } else {
                            btnControl.setText(activity.getString(R.string.txt_multifunctional_done));
                        }
                        lltDownload.setVisibility(View.GONE);
                        lltInfo.setVisibility(View.VISIBLE);
                        // An empty listener is still set so that a recycled button does not keep
                        // the previous row's action.
                        btnControl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                    }
                }

            } else if (info.getStatus() == Constants.INSTALL) {
                // INSTALL hides the progress panel and sends the click to DownloadUtil.installApk
                // for this app.
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_install_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_install));
                }
                lltDownload.setVisibility(View.GONE);
                lltInfo.setVisibility(View.VISIBLE);
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("luning", "点击安装" + "-------------start");
                        downloadUtil.installApk(appInfo);
                        Log.e("luning", "点击安装" + "-------------end");
                    }
                });
            } else if (info.getStatus() == Constants.DOWNLOAD_FAIL) {
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_retry_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_retry));
                }
                // Retry reads the task from the map at click time, so it requires the entry for
                // this app id to still be present.
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry goes straight to status WAITTING and restarts the download. Unlike
                        // continue, it does not write the status through Dao or cancel an existing
                        // handler.
                        Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.WAITTING);
                        RefreshUtil.notifyAllAdp();
                        downloadUtil.download(appInfo);
                    }
                });
            } else if (info.getStatus() == Constants.WAITTING) {
                if (AppUtil.isEn(activity)) {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting_en));
                } else {
                    btnControl.setText(activity.getString(R.string.txt_multifunctional_waitting));
                }
                // Waiting rows get a no-op listener, so tapping them does nothing until the status
                // changes and the row is redrawn.
                btnControl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
            }
            // The same view, fresh or recycled, is returned with its Cache tag still set for the
            // next reuse.
            return view;
        }
    };

    /**
     * Cache is the per-row view holder that is stored as the row view's tag, so a recycled row can
     * skip the findViewById lookups.
     */
    class Cache {
          private RatingBar appStar;
          private ImageView imgApp;
          private TextView txtAppName;
          private TextView txtAppSize;
          private TextView txtAppDownloadNum;
          private TextView txtDesc;
          private Button btnControl;
          private LinearLayout lltDownload;
          private TextView txtCurrent;
          private TextView txtSize;
          private TextView txtSpeed;
          private ProgressBar progressBar;
          private LinearLayout lltInfo;
      }

}
