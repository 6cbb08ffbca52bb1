/*
 * Shows the details page for the app held in Config.AppInfo and runs one action control
 * (btnControl plus the multifunction widget) from the shared download state in Config. onCreate
 * registers a DownloadListener in Config, so each status change calls setDownloadAppStatus, which
 * picks one of six set*Status methods from Config.DownloadApp's status. Each of those methods sets
 * the label, icon and progress, then attaches the click listener for that state. The listeners
 * change the shared task in Config.DownloadTaskMap, save it through Dao, and start or cancel
 * transfers through DownloadUtil and Config.HttpHandlerMap. onDestroy clears the static INSTANCE
 * and the registered listener.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.event.listener.DownloadStatusListener;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.ArithUtil;
import com.neusoft.ssp.chery.assistant.util.DensityUtil;
import com.neusoft.ssp.chery.assistant.util.DownloadUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.chery.assistant.widget.MultifunctionalCtrlWidget;
import com.neusoft.ssp.chery.assistant.widget.PopImgDetailWidget;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.ImageSmallBigBean;
import com.ssp.subapputil.SubAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息
 */
public class AppInfoActivity extends BaseActivity{

	/**
	 * Static handle to the live page, set in onCreate and set to null in onDestroy; the listeners
	 * and status methods use it as the Context for Dao, DownloadUtil and AppUtil.isEn.
	 */
	public static Activity INSTANCE;
	@ViewInject(R.id.appStar)
	private RatingBar appStar;
	@ViewInject(R.id.btnControl)
	private Button btnControl;
	@ViewInject(R.id.imgApp)
	private ImageView imgApp;
	@ViewInject(R.id.lltImgs)
	private LinearLayout lltImgs;
	/**
	 * Every status method gives this widget and btnControl the same text and the same listener, so
	 * the two act as one action button.
	 */
	@ViewInject(R.id.multifunctionalCtrlWidget)
	private MultifunctionalCtrlWidget ctrl;
	@ViewInject(R.id.txtAppDownloadNum)
	private TextView txtAppDownloadNum;
	@ViewInject(R.id.txtAppName)
	private TextView txtAppName;
	@ViewInject(R.id.txtAppSize)
	private TextView txtAppSize;
	@ViewInject(R.id.txtDesc)
	private TextView txtDesc;
	@ViewInject(R.id.txtDescTitle)
	private TextView txtDescTitle;
	@ViewInject(R.id.txtStatus)
	private TextView txtStatus;
	@ViewInject(R.id.txtVersion)
	private TextView txtVersion;
	/**
	 * Loads the icon and screenshots from their URLs, with a disk cache under FileCacheUtil's
	 * cache path.
	 */
	private BitmapUtils bitmapUtils;
    /**
     * True when the intent carries an "is_from_update" extra with any value; the idle label then
     * reads update, and starting a download marks the app in Config.UpdateFlagMap.
     */
    private boolean isFromUpdate = false;
    /**
     * Byte count chosen by initView and used as the progress maximum; it must hold a number before
     * setDownloadAppStatus reaches the downloading or paused case, because both parse it with
     * Long.parseLong.
     */
    private String size = "";
    /**
     * Listener for the idle state, attached by setNormalStatus.
     */
    OnClickListener normalListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new task starts in waiting (WAITTING) with zero bytes downloaded. It is keyed by app id
			// in DownloadTaskMap and saved before the download is queued.
			DownloadTaskInfo info = new DownloadTaskInfo();
			// Config.DownloadApp now points at the new task, so the next setDownloadAppStatus
			// reads its WAITTING status.
			Config.DownloadApp = info;
			info.setStatus(Constants.WAITTING);
			RefreshUtil.notifyAllAdp();
			info.setAppId(Config.AppInfo.getAppId());
			info.setDownloadSize("0");
			Config.DownloadTaskMap.put(Config.AppInfo.getAppId(), info);
			Config.DownloadAppInfoList.add(Config.AppInfo);
			Dao.getInstance(INSTANCE).insertOrUpdateDownloadApp(info);
			if (isFromUpdate) {
				Config.UpdateFlagMap.put(Config.AppInfo.getAppId(), true);
			}
			// The transfer is queued only after the task is registered, listed and saved.
			DownloadUtil.getInstance(INSTANCE).download(Config.AppInfo);
		}
	};
	
	/**
	 * Listener for the downloading state, attached by setDownloadStatus.
	 */
	OnClickListener downloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shown while downloading, so a click pauses: the status becomes PAUSE, it is saved, and
			// any running HTTP transfer is cancelled. The task must already be in DownloadTaskMap,
			// or get() returns null and setStatus throws.
			Config.DownloadTaskMap.get(Config.AppInfo.getAppId()).setStatus(Constants.PAUSE);
			Dao.getInstance(INSTANCE).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(Config.AppInfo.getAppId()));
			// A handler is cancelled only when one is recorded for this app id.
			if (Config.HttpHandlerMap.get(Config.AppInfo.getAppId()) != null) {
				Config.HttpHandlerMap.get(Config.AppInfo.getAppId()).cancel();
			}
			RefreshUtil.notifyAllAdp();
		}
	};
	
	/**
	 * Listener for the paused state, attached by setPauseStatus.
	 */
	OnClickListener pauseListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Attached in the paused state, so a click resumes: the task goes back to waiting (WAITTING)
			// and is queued again.
			Config.DownloadTaskMap.get(Config.AppInfo.getAppId()).setStatus(Constants.WAITTING);
			RefreshUtil.notifyAllAdp();
			DownloadUtil.getInstance(INSTANCE).download(Config.AppInfo);
		}
	};
	
	OnClickListener installListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// When the install call fails, installApk offers a re-download dialog.
			installApk(Config.AppInfo);
		}
	};
	
	OnClickListener failedListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retry after failure works like resume: the task is set to waiting (WAITTING) and queued
			// again.
			Config.DownloadTaskMap.get(Config.AppInfo.getAppId()).setStatus(Constants.WAITTING);
			RefreshUtil.notifyAllAdp();
			DownloadUtil.getInstance(INSTANCE).download(Config.AppInfo);
		}
	};
	
	/**
	 * Listener for the waiting state; clicks while the task is queued do nothing.
	 */
	OnClickListener waittingListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	/**
	 * The retry dialog and the activity that alertRetry hands to DownloadUtil; alertRetry sets
	 * both each time it runs.
	 */
	private AlertWidget alert=null;
	private Activity alertActivity=null;
	
	
	/**
	 * Config holds one listener at a time; this one re-renders the action control whenever
	 * download status changes.
	 */
	class DownloadListener implements DownloadStatusListener {
		@Override
		public void onDownloadStatusChanged() {
			setDownloadAppStatus();
		}
	
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		addContentLayout(R.layout.activity_app_info);
		isShowTitle(true);
		bitmapUtils = new BitmapUtils(this, FileCacheUtil.getInstance(this).getCachePathName());
		// INSTANCE is assigned before initView because the status methods pass it to AppUtil.isEn.
		INSTANCE = AppInfoActivity.this;
		Config.DownloadListener = new DownloadListener();
		// Any value of the extra sets the flag, even an empty one; only a missing extra leaves it
		// false.
		isFromUpdate = getIntent().getStringExtra("is_from_update") != null;
		// Without Config.AppInfo the layout shows no data and no status.
		if (Config.AppInfo != null) {
			initView();
		}
		
	}

	private void initView() {
		setTitleTxt(Config.AppInfo.getName());
		setTitleTxtColor(getResources().getColor(R.color.light_green));
		// These three names, compared literally, use bundled drawables for contacts, messages and
		// calendar; every other app loads its phone icon URL.
		if ("通讯录".equals(Config.AppInfo.getName())) {
			imgApp.setImageResource(R.drawable.icon180_contacts);
		} else if ("短信".equals(Config.AppInfo.getName())) {
			imgApp.setImageResource(R.drawable.icon180_message);
		} else if ("日历".equals(Config.AppInfo.getName())) {
			imgApp.setImageResource(R.drawable.icon180_calendar);
		} else {
			// Loading is skipped when the view's tag already equals the icon URL.
			if (!Config.AppInfo.getIconPath().getPhone().equals(imgApp.getTag())) {
				bitmapUtils.display(imgApp, Config.AppInfo.getIconPath().getPhone());
			}
		}
		txtAppName.setText(Config.AppInfo.getName());
		// Size choice: if the app is not installed and its APK is downloaded, or
		// Config.IS_SHOW_ALL_SIZE is set, AppInfo.getSize() is shown; otherwise the car package
		// size is shown. If the app is installed, only IS_SHOW_ALL_SIZE decides. Either string
		// must parse as a long.
		if (!AppUtil.isAppInstalled(AppInfoActivity.this, Dao.getInstance(this).getAppPackageName(Config.AppInfo))) { // 没有安装本地应用
			boolean isDownApk = AppUtil.isDownApk(this, Config.AppInfo);
			if (isDownApk||Config.IS_SHOW_ALL_SIZE) { // 并且已经下次了应用就显示本地的应用大小
				txtAppSize.setText(FileCacheUtil.getInstance(this).formatFileSize(Long.parseLong(Config.AppInfo.getSize())));
				size = Config.AppInfo.getSize();
			} else { // 没有安装上级又没有下载显示车机传过的应用大小
				txtAppSize.setText(FileCacheUtil.getInstance(this).formatFileSize(Long.parseLong(Config.AppInfo.getPackageInfo().getCar().getSize())));
				size = Config.AppInfo.getPackageInfo().getCar().getSize();
			}
		} else { // 安装了本地应用
			if (Config.IS_SHOW_ALL_SIZE) {
				txtAppSize.setText(FileCacheUtil.getInstance(this).formatFileSize(Long.parseLong(Config.AppInfo.getSize())));
				size = Config.AppInfo.getSize();
			} else {
				txtAppSize.setText(FileCacheUtil.getInstance(this).formatFileSize(Long.parseLong(Config.AppInfo.getPackageInfo().getCar().getSize())));
				size = Config.AppInfo.getPackageInfo().getCar().getSize();
			}
		}
		// A grade that will not parse is ignored, and the rating bar keeps its previous value.
		try {
			appStar.setRating(Float.parseFloat(Config.AppInfo.getGrade()));
		} catch (Exception e) {
		}
		// Shows, for example, "V1.2 " with a trailing space.
		txtVersion.setText("V" + Config.AppInfo.getVersion() + " ");
		// English text comes from string resources; Chinese text is written as literals here.
		if(AppUtil.isEn(INSTANCE)){
			txtDescTitle.setText(getString(R.string.yyjsh));
			txtAppDownloadNum.setText(getString(R.string.down) +Config.AppInfo.getAmount()+getString(R.string.times));
		}else{
			txtDescTitle.setText("应用介绍");
			txtAppDownloadNum.setText(Config.AppInfo.getAmount()+"次下载");
		}
		txtDesc.setText(Config.AppInfo.getDetailInfo());
		// Runs after size is set, because the downloading and paused cases use it as the maximum.
		setDownloadAppStatus();
		initImage();
	}
	
	/**
	 * Renders the action control from Config.DownloadApp. A null task means idle. A status outside
	 * the six cases leaves the control unchanged. A null downloaded size counts as 0. Example:
	 * DOWNLOADING, with size "2048000" and downloaded "1024000", calls setDownloadStatus(2048000,
	 * 1024000).
	 */
	private void setDownloadAppStatus() {
		if (Config.DownloadApp == null) {
			setNormalStatus();
			return;
		}
		// DOWNLOADING, PAUSE, INSTALL (downloaded), INSTALLED, DOWNLOAD_FAIL (failed), WAITTING
		switch (Config.DownloadApp.getStatus()) {
			case Constants.DOWNLOADING:
				setDownloadStatus(Long.parseLong(size), Long.parseLong(Config.DownloadApp.getDownloadSize() != null ? Config.DownloadApp.getDownloadSize() : "0"));
				break;
			case Constants.PAUSE:
				setPauseStatus(Long.parseLong(size), Long.parseLong(Config.DownloadApp.getDownloadSize() != null ? Config.DownloadApp.getDownloadSize() : "0"));
				break;
			case Constants.INSTALL:
				setInstallStatus();
				break;
			case Constants.INSTALLED:
				setInstalledStatus();
				// Once installed, the full app size is shown whatever IS_SHOW_ALL_SIZE holds, and
				// it becomes the stored size.
				txtAppSize.setText(FileCacheUtil.getInstance(this).formatFileSize(Long.parseLong(Config.AppInfo.getSize())));
				size = Config.AppInfo.getSize();
				break;
			case Constants.DOWNLOAD_FAIL:
				setFailedStatus();
				break;
			case Constants.WAITTING:
				setWaittingStatus();
				break;
		}
	}
	
	/**
	 * Builds the screenshot strip from phone images that are non-null and have a non-empty simple
	 * URL. imgIndex keeps each shown image's position in the full array, so the popup opens at the
	 * right place. Example: imgs [a, null, c] gives imgShow [a, c] and imgIndex [0, 2]. Tapping
	 * the view with id 2 opens index imgIndex.get(1) = 2. Views are appended, not replaced, so
	 * this runs once per page.
	 */
	private void initImage() {
		LayoutParams linearParams = new LayoutParams(DensityUtil.dip2px(this, 280), DensityUtil.dip2px(this, 168));
		// setMargins takes pixels, so the 15 here is not scaled the way the dp width and height
		// are.
		linearParams.setMargins(15, 0, 15, 0);
		final ImageSmallBigBean[] imgs = Config.AppInfo.getPhoneImage();
		List<String>imgShow=new ArrayList<String>();
		final List<Integer> imgIndex = new ArrayList<Integer>();
		for(int i = 0;i<imgs.length;i++){
			if(imgs[i]!=null){
				if(imgs[i].getSimple()!=null&&!"".equals(imgs[i].getSimple())){
					imgShow.add(imgs[i].getSimple());
					imgIndex.add(i);
				}
			}
		}
		ImageView[] imgViews = new ImageView[imgShow.size()];
		for (int i = 0; i < imgShow.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Ids start at 1, and the click handler subtracts 1 to recover the position in
			// imgShow.
			imageView.setId(i + 1);
			imageView.setScaleType(ScaleType.FIT_XY);
			imageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopImgDetailWidget mPopImgDetailWidget = new PopImgDetailWidget(INSTANCE, imgs, imgIndex.get(v.getId() - 1));
					// The popup is anchored to the title bar and shifted up by its height, so it
					// opens over the title area.
					mPopImgDetailWidget.showAsDropDown(getTitleRlt(), 0, -getTitleRlt().getHeight());
				}
			});
			bitmapUtils.configDefaultLoadingImage(R.drawable.pic_loading);
			bitmapUtils.display(imageView, imgShow.get(i));
			imgViews[i] = imageView;
			lltImgs.addView(imgViews[i], i, linearParams);
		}
	}
	
	/**
	 * Idle state: a full 100/100 bar, a download or update label chosen by isFromUpdate and the
	 * language, and normalListener.
	 */
	private void setNormalStatus() {
		ctrl.isShowProgress(true);
		ctrl.setMax(100);
		ctrl.setProgress(100);
		if (isFromUpdate) {
			if(AppUtil.isEn(INSTANCE)){
				ctrl.setText(getString(R.string.txt_multifunctional_update_en));
				btnControl.setText(getString(R.string.txt_multifunctional_update_en));
			}else{
				ctrl.setText(getString(R.string.txt_multifunctional_update));
				btnControl.setText(getString(R.string.txt_multifunctional_update));
			}
		} else {
			if(AppUtil.isEn(INSTANCE)){
				ctrl.setText(getString(R.string.txt_multifunctional_download_en));
				btnControl.setText(getString(R.string.txt_multifunctional_download_en));
			}else{
				ctrl.setText(getString(R.string.txt_multifunctional_download));
				btnControl.setText(getString(R.string.txt_multifunctional_download));
			}
			
		}
		ctrl.setIcon(R.drawable.details_download);
		txtStatus.setText("");
		btnControl.setOnClickListener(normalListener);
		ctrl.setOnClickListener(normalListener);
	}
	
	/**
	 * Downloading state: the bar shows progress against max, the label offers pause, and
	 * downloadListener is attached at the end.
	 */
	private void setDownloadStatus(long max, long progress) {
		ctrl.isShowProgress(true);
		ctrl.setMax(max);
		ctrl.setProgress(progress);
		// Both of these no-op listeners are overwritten by downloadListener at the end of this
		// method.
		btnControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		ctrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		if(AppUtil.isEn(INSTANCE)){
			ctrl.setText(getString(R.string.txt_multifunctional_pause_en));
		}else{
			ctrl.setText(getString(R.string.txt_multifunctional_pause));
		}
		
		ctrl.setIcon(R.drawable.details_pause);
		// A progress above max shows "100%". Otherwise the percent is ArithUtil.div(progress, max,
		// 2) times 100, cut to an int; for example, a quotient of 0.5 shows "50%".
		if (progress > max) {
			txtStatus.setText("100%");
		} else {
			txtStatus.setText((int) ArithUtil.mul(ArithUtil.div(progress, max, 2), 100) + "%");
		}
		if(AppUtil.isEn(INSTANCE)){
			btnControl.setText(getString(R.string.txt_multifunctional_pause_en));
		}else{
			btnControl.setText(getString(R.string.txt_multifunctional_pause));
		}
		btnControl.setOnClickListener(downloadListener);
		ctrl.setOnClickListener(downloadListener);
	}
	
	/**
	 * Paused state: the same progress and percent as downloading, a continue label and icon, and
	 * pauseListener to resume.
	 */
	private void setPauseStatus(long max, long progress) {
		ctrl.isShowProgress(true);
		ctrl.setMax(max);
		ctrl.setProgress(progress);
		if(AppUtil.isEn(INSTANCE)){
			ctrl.setText(getString(R.string.txt_multifunctional_continue_en));
		}else{
			ctrl.setText(getString(R.string.txt_multifunctional_continue));
		}
		ctrl.setIcon(R.drawable.details_continue);
		if (progress > max) {
			txtStatus.setText("100%");
		} else {
			txtStatus.setText((int) ArithUtil.mul(ArithUtil.div(progress, max, 2), 100) + "%");
		}
		if(AppUtil.isEn(INSTANCE)){
			btnControl.setText(getString(R.string.txt_multifunctional_continue_en));
		}else{
			btnControl.setText(getString(R.string.txt_multifunctional_continue));
		}
		btnControl.setOnClickListener(pauseListener);
		ctrl.setOnClickListener(pauseListener);
	}
	
	/**
	 * Downloaded state: a full 1/1 bar, an install label, and installListener.
	 */
	private void setInstallStatus() {
		ctrl.isShowProgress(true);
		ctrl.setMax(1);
		ctrl.setProgress(1);
		if(AppUtil.isEn(INSTANCE)){
			ctrl.setText(getString(R.string.txt_multifunctional_install_en));
			btnControl.setText(getString(R.string.txt_multifunctional_install_en));
		}else{
			ctrl.setText(getString(R.string.txt_multifunctional_install));
			btnControl.setText(getString(R.string.txt_multifunctional_install));
		}
		
		ctrl.setIcon(R.drawable.details_installation);
		txtStatus.setText("");
		btnControl.setOnClickListener(installListener);
		ctrl.setOnClickListener(installListener);
	}
	
	/**
	 * Installed state. The package name comes from Dao. A known package opens the app on click;
	 * the KAOLA client package shows the done label but still opens. A null package shows done,
	 * and clicks do nothing.
	 */
	private void setInstalledStatus() {
		ctrl.isShowProgress(true);
		ctrl.setMax(1);
		ctrl.setProgress(1);
		ctrl.setIcon(R.drawable.details_open);
		txtStatus.setText("");
		// Final because both click listeners capture it.
		final String appPackageName = Dao.getInstance(INSTANCE).getAppPackageName(Config.AppInfo);
		if (appPackageName != null) {
			if (appPackageName.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)) {
				if(AppUtil.isEn(INSTANCE)){
					btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_done_en));
					ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_done_en));
				}else{
					btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_done));
					ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_done));
				}
				
			} else {
				if(AppUtil.isEn(INSTANCE)){
					btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_open_en));
					ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_open_en));
				}else{
					btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_open));
					ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_open));
				}
				
			}
			btnControl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtil.openApp(INSTANCE, appPackageName);
				}
			});
			ctrl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AppUtil.openApp(INSTANCE, appPackageName);
				}
			});
		} else {
			if(AppUtil.isEn(INSTANCE)){
				btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_done_en));
				ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_done_en));
			}else{
				btnControl.setText(INSTANCE.getString(R.string.txt_multifunctional_done));
				ctrl.setText(INSTANCE.getString(R.string.txt_multifunctional_done));
			}
			btnControl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			ctrl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	
	/**
	 * Failed state: the progress bar is hidden, a retry label is shown, and failedListener
	 * re-queues the task.
	 */
	private void setFailedStatus() {
		ctrl.isShowProgress(false);
		if(AppUtil.isEn(INSTANCE)){
			ctrl.setText(getString(R.string.txt_multifunctional_retry_en));
			btnControl.setText(getString(R.string.txt_multifunctional_retry_en));
		}else{
			ctrl.setText(getString(R.string.txt_multifunctional_retry));
			btnControl.setText(getString(R.string.txt_multifunctional_retry));
		}
		
		ctrl.setIcon(R.drawable.details_refresh);
		txtStatus.setText("");
		btnControl.setOnClickListener(failedListener);
		ctrl.setOnClickListener(failedListener);
	}
	
	/**
	 * Queued state: the progress bar is hidden, a waiting label is shown, and clicks are ignored.
	 */
	private void setWaittingStatus() {
		ctrl.isShowProgress(false);
		if(AppUtil.isEn(INSTANCE)){
			ctrl.setText(getString(R.string.txt_multifunctional_waitting_en));
		    btnControl.setText(getString(R.string.txt_multifunctional_waitting_en));	
		}else{
			ctrl.setText(getString(R.string.txt_multifunctional_waitting));
		    btnControl.setText(getString(R.string.txt_multifunctional_waitting));	
		}
		ctrl.setIcon(R.drawable.details_installation_ing);
		txtStatus.setText("");
		btnControl.setOnClickListener(waittingListener);
		ctrl.setOnClickListener(waittingListener);
	}
	
	/**
	 * Builds the dialog on this page if it is alive, or else on MainActivity.INSTANCE. The
	 * activity used is kept in alertActivity for the download call.
	 */
	private void alertRetry(final AppInfoBean bean){
		alertActivity=null;
		if(INSTANCE!=null){
			alert= new AlertWidget(INSTANCE);
			alertActivity = INSTANCE;
		}else if(MainActivity.INSTANCE!=null){
			alert= new AlertWidget(MainActivity.INSTANCE);
			alertActivity= MainActivity.INSTANCE;
		}
     	if(alert!=null){
		// Reuses the alert_del layout: the sure, delete and cancel views are hidden, leaving the
		// title and one button relabelled for re-download.
		alert.show(R.layout.alert_del,false);
		Window window = alert.getWindow();
		View sure = window.findViewById(R.id.txtSure);
		sure.setVisibility(View.GONE);
		View del = window.findViewById(R.id.txtDel);
		del.setVisibility(View.GONE);
		TextView txtTitle = (TextView) window.findViewById(R.id.txtTitle);
		if(AppUtil.isEn(INSTANCE)){
			txtTitle.setText(bean.getName()+getString(R.string.downNotComplete));
		}else{
			txtTitle.setText(bean.getName()+"下载文件不完整!");
		}
        View btnC = window.findViewById(R.id.btnCancel);
        btnC.setVisibility(View.GONE);
        Button btnClear = (Button) window.findViewById(R.id.btnClear);
        if(AppUtil.isEn(INSTANCE)){
        	btnClear.setText(R.string.downRetry);
        }else{
        	btnClear.setText("重新下载");
        }
        btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Queues Config.AppInfo again through the chosen activity, then closes the dialog.
				DownloadUtil.getInstance(alertActivity).download(Config.AppInfo);
				alert.close();
			}
		});
     	}

	}
	
	
	/**
	 * When AppUtil.installAPK reports failure, Config.DownloadApp is cleared so the next
	 * setDownloadAppStatus shows the idle state, and the user is offered a re-download.
	 */
	private void installApk(AppInfoBean bean) {
		if(!AppUtil.installAPK(AppInfoActivity.this, bean, true)){
			Config.DownloadApp=null;
			alertRetry(bean);
		}
	}
	
	/**
	 * Clears the shared listener and INSTANCE, so Config no longer points at this page once it is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		Config.DownloadListener = null;
		INSTANCE = null;
		super.onDestroy();
	}
	
	/**
	 * Returns false for a null or empty name, and also when the package manager throws
	 * NameNotFoundException. GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled
	 * but kept their data.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Returns null when no details page is alive.
	 */
	public static Activity getInstance() {
		return INSTANCE;
	}
	
}
