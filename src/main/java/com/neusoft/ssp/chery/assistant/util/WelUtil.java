/*
 * Builds the app lists that the rest of the assistant reads from shared Config fields.
 * setDownloadPath runs first: it picks the server address and vehicle type from Config.carType and
 * two marker files on external storage. getAppList then requests the app list for Config.gpsType.
 * On success or failure it rebuilds the lists from the local database through initApps,
 * getInstallAndUpdateApps, getDownloadApps and reInitInstallApps, in that order. One instance is
 * shared through getInstance, and the Activity it was last given is kept in static fields for
 * database access, file paths and UI-thread toasts.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.CarTypeManageActivity;
import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.dao.DBManager;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.AppListFragment;
import com.neusoft.ssp.download.http.HttpUrl;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.DownLoadListener;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.DownloadUrlBean;
import com.neusoft.ssp.downloadfile.bean.FirstJsonBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.downloadfile.bean.PackageBean;
import com.ssp.subapputil.SubAppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Singleton: the constructor is private, so instances come only from getInstance.
 */
public class WelUtil {
	
	/**
	 * Used by every method for Dao, FileCacheUtil and resource access; because it is static it
	 * holds the last Activity passed to getInstance, not one per instance.
	 */
	private static Context context;
	/**
	 * Replaced by each getAppList call and used only there.
	 */
	private DownLoadApi downLoadApi;
	private static WelUtil instance;
	/**
	 * Same object as context, kept as an Activity so getAppList can post toasts with
	 * runOnUiThread.
	 */
	private static Activity activity;
	private WelUtil(Activity context){
		WelUtil.context=context;
		activity = context;
	}

	/**
	 * Creates the instance on the first call, then swaps in any non-null Activity on later calls,
	 * so the stored context follows the latest caller. The first call needs a non-null Activity,
	 * because the constructor stores whatever it gets and later methods dereference it.
	 */
	public static WelUtil getInstance(Activity context){
		if(instance ==null){
			instance = new WelUtil(context);
		}
		if (context != null) {
			WelUtil.context = context;
			activity = context;
		}
		return instance;
	}

	/**
	 * 区分正式和测试服务器
	 *
	 */
	public void setDownloadPath() {
		Config.dbType();
		Log.e("welutil", "Config.dbType() "+Config.dbType());
		// Drops the stored DBManager instance before the Dao call below initialises the database.
		DBManager.instance = null;
		Dao.getInstance(context).getInstalledApp();//初始化数据库
		// ControlFac and ControlType start as the fixed factory string and Config.carType; only
		// carType "T21" is remapped by sub-type below, e.g. a T21 whose subCarType matches neither
		// listed name ends with ControlType "M1A".
		Config.ControlFac = "Chery";
		Config.ControlType = Config.carType;
		if ("T21".equals(Config.ControlType)) {
			if ("新瑞虎5".equals(Config.subCarType)) {
				Config.ControlType = "T21";
			}else if ("凯翼X5".equals(Config.subCarType)) {
				Config.ControlFac = "Kaiyi";
				Config.ControlType = "K21";
			}else {
				Config.ControlType = "M1A";
			}
		}
		// If marker file jwcl_zh is absent, the release URL is used unless jwcl_zh_1 exists, which
		// replaces it with the fixed test address; if jwcl_zh exists, Config.testUrl is used
		// whatever jwcl_zh_1 says. For the five listed types gpsType becomes carType, which
		// getAppList later reads; any other carType leaves gpsType unchanged.
		try {
			// getSDPath cannot build a path when storage is not mounted; the resulting exception
			// lands in the catch block below, which falls back to the release server.
			File file = new File(getSDPath()+"/phoneassis/jwcl_zh");
			File file1 = new File(getSDPath()+"/phoneassis/jwcl_zh_1");
			if (!file.exists()) {
				//正式服务器
				if ("T21".equals(Config.carType)) {
					// The boolean passed with the URL is true for the release and fixed test
					// addresses and false for Config.testUrl.
					HttpUrl.setURLAndPort(Config.releaseUrl,true);
					//测试服务器
					if(file1.exists()){
						HttpUrl.setURLAndPort("http://203.0.113.10:8200",true);
					}
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T21");
					Log.e("welutil", "not exists 正式服务器 DS" );
					Config.gpsType = "T21";
				}else if ("T15".equals(Config.carType)) {
					HttpUrl.setURLAndPort(Config.releaseUrl,true);
					if(file1.exists()){
						HttpUrl.setURLAndPort("http://203.0.113.10:8200",true);
					}
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T15");
					Log.e("welutil", "not exists 正式服务器 T15" );
					Config.gpsType = "T15";
				}else if ("T17".equals(Config.carType)) {
					HttpUrl.setURLAndPort(Config.releaseUrl,true);
					if(file1.exists()){
						HttpUrl.setURLAndPort("http://203.0.113.10:8200",true);
					}
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T17");
					Log.i("welutil", "not exists 正式服务器 T17" );
					Config.gpsType = "T17";
				}else if ("T18_TB".equals(Config.carType)) {
					HttpUrl.setURLAndPort(Config.releaseUrl,true);
					if(file1.exists()){
						HttpUrl.setURLAndPort("http://203.0.113.10:8200",true);
					}
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T18_TB");
					Log.i("welutil", "not exists 正式服务器 T18_TB" );
					Config.gpsType = "T18_TB";
				}else if ("T15T".equals(Config.carType)) {
					HttpUrl.setURLAndPort(Config.releaseUrl,true);
					if(file1.exists()){
						HttpUrl.setURLAndPort("http://203.0.113.10:8200",true);
					}
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T15T");
					Log.e("welutil", "Exception T15T");
					Config.gpsType = "T15T";
				}
			}else {
				// Both branches pick Config.testUrl; only the log line differs.
				if (!file1.exists()) {
					//原开发服务器
					Log.i("welutil", "原开发服务器,现测试服务器");
					HttpUrl.setURLAndPort(Config.testUrl,false);
				}else {
					//测试服务器
					Log.i("welutil", "现开发服务器");
					HttpUrl.setURLAndPort(Config.testUrl,false);
				}
				if ("T21".equals(Config.carType)) {
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T21");
					Log.e("welutil", "exists 测试服务器 T21");
					Config.gpsType = "T21";
				}else if ("T15".equals(Config.carType)) {
					// The T15 and T17 branches set only the vehicle type, leaving the factory name
					// as HttpUrl already holds it.
					HttpUrl.setVehicleType("T15");
					Log.e("welutil", "exists T15");
					Config.gpsType = "T15";
				}else if ("T17".equals(Config.carType)) {
					HttpUrl.setVehicleType("T17");
					Log.e("welutil", "exists T17");
					Config.gpsType = "T17";
				}else if ("T18_TB".equals(Config.carType)) {
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T18_TB");
					Log.i("welutil", "exists T18_TB");
					Config.gpsType = "T18_TB";
				}else if ("T15T".equals(Config.carType)) {
					HttpUrl.setVehicleFactoryName("CAQC");
					HttpUrl.setVehicleType("T15T");
					Log.i("welutil", "exists T15T");
					Config.gpsType = "T15T";
				}
			}
		} catch (Exception e) {
			// Fallback when the marker checks throw: the same per-type settings as the release
			// branch, without the test-address override.
			e.printStackTrace();
			if ("T21".equals(Config.carType)) {
				HttpUrl.setURLAndPort(Config.releaseUrl,true);
				HttpUrl.setVehicleFactoryName("CAQC");
				HttpUrl.setVehicleType("T21");
				Log.e("welutil", "Exception 正式服务器 DS");
				Config.gpsType = "T21";
			}else if ("T15".equals(Config.carType)) {
				HttpUrl.setURLAndPort(Config.releaseUrl,true);
				HttpUrl.setVehicleFactoryName("CAQC");
				HttpUrl.setVehicleType("T15");
				Log.e("welutil", "Exception T15");
				Config.gpsType = "T15";
			}else if ("T17".equals(Config.carType)) {
				HttpUrl.setURLAndPort(Config.releaseUrl,true);
				HttpUrl.setVehicleFactoryName("CAQC");
				HttpUrl.setVehicleType("T17");
				Log.i("welutil", "Exception 正式服务器 T17");
				Config.gpsType = "T17";
			}else if ("T18_TB".equals(Config.carType)) {
				HttpUrl.setURLAndPort(Config.releaseUrl,true);
				HttpUrl.setVehicleFactoryName("CAQC");
				HttpUrl.setVehicleType("T18_TB");
				Log.i("welutil", "Exception 正式服务器 T18_TB");
				Config.gpsType = "T18_TB";
			}else if ("T15T".equals(Config.carType)) {
				HttpUrl.setURLAndPort(Config.releaseUrl,true);
				HttpUrl.setVehicleFactoryName("CAQC");
				HttpUrl.setVehicleType("T15T");
				Log.e("welutil", "Exception T15T");
				Config.gpsType = "T15T";
			}
		}
	}

	/**
	 * Each call makes a new DownLoadApi from the fixed factory string and Config.gpsType, so
	 * setDownloadPath should run first; otherwise gpsType keeps whatever value it had before.
	 */
	public void getAppList(){
		downLoadApi = new DownLoadApi("CAQC", Config.gpsType);
		downLoadApi.requestAppList(new DownLoadListener() {
			@Override
			public void onSuccess(FirstJsonBean firstJsonBean) {
				Log.e("welutil", "WelUtil getAppList onSuccess");
				// Fresh collections replace the old ones instead of clearing them, so entries from
				// an earlier load are not carried over, while any holder of the previous list
				// objects keeps the old contents.
				Config.AppInfoList = new ArrayList<>();
				Config.InstallList = new ArrayList<>();
				Config.DownloadAppInfoList = new ArrayList<>();
				Config.CAR_PACKAGE_LIST = new ArrayList<>();
				Config.DownloadTaskMap = new HashMap<String, DownloadTaskInfo>();
				Config.HttpHandlerMap = new HashMap<>();
				Config.CLEAR_CHECK_LIST = new ArrayList<>();
				Config.UpdateInfoList = new ArrayList<>();
				AppInfoBean[] appInfoBeans = firstJsonBean.getResult();
				// checkResult turns false at the first bean that fails CheckUtil.checkAppInfoValid
				// and the loop stops there, so at most one toast is shown and the server data is
				// not written to the database; an empty result leaves it true.
				boolean checkResult = true;
				for (int i=0; i<appInfoBeans.length; i++) {
					AppInfoBean appInfoBean = appInfoBeans[i];
					appInfoBean.getCarImage();
					checkResult = CheckUtil.checkAppInfoValid(appInfoBean);
					if (!checkResult) {
						// Posted through runOnUiThread so the toast shows on the main thread
						// whichever thread delivers the callback.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (AppUtil.isEn(context)) {
									ToastUtil.show(context, context.getString(R.string.severDataAnormal));
								}else {
									ToastUtil.show(context, "服务器数据异常！");
								}
							}
						});
						break;
					}
				}
				if(checkResult) {
					// The three built-in entries go into the installed-app table only when the
					// database has no installed version for them, so an existing version record is
					// kept; then every server bean is synced with insertApps.
					for (int i=0; i<firstJsonBean.getResult().length; i++){
						AppInfoBean appInfoBean = firstJsonBean.getResult()[i];
						String CallRecordName = "通讯录";
						String MessageName = "短信";
						String CalendarName = "日历";
						if (appInfoBean.getName().equals(CallRecordName)|| appInfoBean.getName().equals(CalendarName)	|| appInfoBean.getName().equals(MessageName))
						{
							String appVersion = null;
							Log.e("wowowo","isPass~~~getName~~~~"+appInfoBean.getName());
							appVersion = Dao.getInstance(context).getInstalledAppVersion(appInfoBean);
							if(appVersion == null){
								Log.e("wowowo","isPass~~~appVersion == null~~~~insertInstalledApp");
								Dao.getInstance(context).insertInstalledApp(appInfoBean);
							}
						}
					}
					Dao.getInstance(context).insertApps(firstJsonBean.getResult());//同步到数据库
				}
				// The rebuild runs from the database even when validation failed, so what is
				// already stored is still shown. Order matters: initApps fills AppInfoList,
				// getInstallAndUpdateApps builds InstallList from it and prunes it,
				// getDownloadApps adds download state and may drop the plugin entry, and
				// reInitInstallApps reorders the finished InstallList.
				initApps();//初始化应用
				getInstallAndUpdateApps();//获取已安装应用
				getDownloadApps();//获取已下载应用
				reInitInstallApps();
				// A database error here leaves an empty car-package list instead of ending the
				// callback, so the screen refresh and flags below still run.
				try {
					Config.CAR_PACKAGE_LIST = Dao.getInstance(context).getCarPackageDownloadWel();
					Log.e("welutil", "WelUtil CAR_PACKAGE_LIST try "+Config.CAR_PACKAGE_LIST.size());
				}catch (Exception e){
					Config.CAR_PACKAGE_LIST = new ArrayList<>();
					Log.e("welutil", "WelUtil CAR_PACKAGE_LIST catch "+Config.CAR_PACKAGE_LIST.size());
				}
				if (MainActivity.getInstance() != null) {
					((MainActivity) MainActivity.getInstance()).Refreshfragment();
				}
				RefreshUtil.notifyAllAdp();
				if (CarTypeManageActivity.getInstance() != null) {
					((CarTypeManageActivity) CarTypeManageActivity.getInstance()).setBtnEvent();
				}
				// Both flags are set only after every list and screen refresh above has run.
				Config.getListOK = true;
				Config.lockOpened = true;
				Log.e("welutil", "WelUtil getAppList onSuccess end");
			}

			@Override
			public void onFailure(String s) {
				// The failure path does the same rebuild from the database as the success path,
				// without validating or syncing server data, so the lists show what the database
				// already holds.
				Log.e("welutil", "WelUtil getAppList onFailure === "+s);
				System.out.println("访问失败："+s);
				Config.AppInfoList = new ArrayList<>();
				Config.InstallList = new ArrayList<>();
				Config.DownloadAppInfoList = new ArrayList<>();
				Config.CAR_PACKAGE_LIST = new ArrayList<>();
				Config.DownloadTaskMap = new HashMap<String, DownloadTaskInfo>();
				Config.HttpHandlerMap = new HashMap<>();
				Config.CLEAR_CHECK_LIST = new ArrayList<>();
				Config.UpdateInfoList = new ArrayList<>();
				initApps();//初始化应用
				getInstallAndUpdateApps();//获取已安装应用
				getDownloadApps();//获取已下载应用
				reInitInstallApps();
				try {
					Config.CAR_PACKAGE_LIST = Dao.getInstance(context).getCarPackageDownloadWel();
				}catch (Exception e){
					Config.CAR_PACKAGE_LIST = new ArrayList<>();
				}
				if (MainActivity.getInstance() != null) {
					((MainActivity) MainActivity.getInstance()).Refreshfragment();
				}
				RefreshUtil.notifyAllAdp();
				if (CarTypeManageActivity.getInstance() != null) {
					((CarTypeManageActivity) CarTypeManageActivity.getInstance()).setBtnEvent();
				}
				Config.getListOK = true;
				Config.lockOpened = true;
				Log.e("welutil", "WelUtil getAppList onFailure end");
			}

			// The string form of the callback is left empty for the app list request.
			@Override
			public void onSuccess(String s) {

			}
		});
	}

	private void initApps() {
		// Reloads AppInfoList from the database and registers the three bundled icons. For each
		// app it starts an icon download when the network is up, and it deletes download records
		// in INSTALL state whose files are gone. For example, a record whose car package file is
		// missing from the download car directory is deleted even when the phone APK exists.
		Config.AppInfoList = Dao.getInstance(context).getApps();//从数据库中取出并初始化应用
		Log.e("welutil", "WelUtil initApps() Config.AppInfoList.size() --- "+Config.AppInfoList.size());
		//新增加联系人、短信、日历icon判断
		addIcon("通讯录");
		addIcon("短信");
		addIcon("日历");
		for (int i = 0; i < Config.AppInfoList.size(); i++) {
			// The network check is made once per app, when the loop reaches it; a thread already
			// started keeps retrying even if the network later drops.
			if (AddIconUtil.isNetWorkAvailable(context)) {
				final AppInfoBean appInfoItem = Config.AppInfoList.get(i);
				// One thread per app, each calling AddIconUtil.getbitmap every three seconds until
				// a bitmap comes back, then registering it under the id that Config.appPackageList
				// maps to the app name; the plugin entry is skipped.
				new Thread(new Runnable() { //开启线程下载图片
					@Override
					public void run() {
						if (!"考拉插件".equals(appInfoItem.getName())) {
							String id = Config.appPackageList.get(appInfoItem.getName());
							String url = appInfoItem.getIconPath().getCar(); //服务器icon路径
							Log.e("iconlog", "id=="+id+"url=="+url);
							boolean isResult = true;
							while (isResult) {
								Bitmap apk = AddIconUtil.getbitmap(url); //获取新icon
								if (apk!=null) { //判断新icon是否为空
									isResult = false;
									AddIconUtil.addIcon(id, apk,context); //动态替换icon
								} else {
									try {
										Thread.sleep(3000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}).start();
			}
			//判断应用是否已下载但已删除
			DownloadTaskInfo downloadTaskInfo = Dao.getInstance(context).getDownloadAppByAppId(Config.AppInfoList.get(i).getAppId());//根据AppId从数据库中取出
			//判断是否为已安装状态并且是否存在已下载应用及车机包
			if (downloadTaskInfo != null && downloadTaskInfo.getStatus() != null && downloadTaskInfo.getStatus() == Constants.INSTALL) {
				//取出相应文件名并判断是否存在
				String apkName = Config.AppInfoList.get(i).getPackageInfo().getPhone().getPackageName();//已下载应用的名称
				String carName = Config.AppInfoList.get(i).getPackageInfo().getCar().getPackageName();//车机包名称
				boolean isNoneApk = false;
				// A null apkName skips the phone check, so only the car package decides; a missing
				// file of either kind marks the record for deletion.
				if (apkName != null) {
					//从手机判断是否存在已安装应用
					File file = new File(FileCacheUtil.getInstance(context).getDownloadAppPathName() + "/" + apkName);
					if (!file.exists()) { //true为存在，false相反
						isNoneApk = true;
					}
				}
				//从手机判断是否存在已安装车机包
				File fileCar = new File(FileCacheUtil.getInstance(context).getDownloadCarPathName() + "/" + carName);
				if (!fileCar.exists()) {
					isNoneApk = true;
				}
				if (isNoneApk) {//若手机中不存在对应应用，则在数据库中删除对应的应用表
					Dao.getInstance(context).delDownloadApp(downloadTaskInfo);
				}
			}
		}
	}

	/**
	 * 获取已安装应用
	 */
	public void getInstallAndUpdateApps(){
		// Decides app by app whether it counts as installed. Each named app has its own test: car
		// package file under the link-car directory, phone package installed, SubAppUtil metadata,
		// not a pending download. Apps with any other name are not shown, and a visible app joins
		// InstallList only if the database has an installed version for it.
		String mainPath = FileCacheUtil.getInstance(context.getApplicationContext()).getLinkCarPathName();
		mainPath = mainPath + "" + "/";
		//这几个应用初始化车机包不再需要，已手机安装为准
		String CallRecordName = "通讯录";
		String MessageName = "短信";
		String CalendarName = "日历";
		Iterator<AppInfoBean> iterator = Config.AppInfoList.iterator();
		for ( ; iterator.hasNext(); ) {
			// visible starts true for each app and is cleared by any branch whose test fails; the
			// three built-in names keep it true.
			boolean visible = true;
			AppInfoBean appInfo = iterator.next();
			PackageBean packageBean = appInfo.getPackageInfo();
			DownloadUrlBean phone = packageBean.getPhone();
			String appPackageName = Dao.getInstance(context).getAppPackageName(appInfo);
			Log.i("hq",appPackageName+"===||||||==appPackageName");
			DownloadUrlBean car = packageBean.getCar();
			String carPackageName = packageBean.getCar().getPackageName();
			File carFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carPackageName);
			Log.e("iconlog", "WelUtil carFile:"+carFile);
			if ("考拉FM电台".equals(appInfo.getName())) {
				Log.e("iconlog", "WelUtil carFile.exists():"+carFile.exists());
				Log.e("iconlog", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QT_PACKAGENAME):"+AppUtil.getInstalledAppByPackageName(context, "com.itings.myradio"));
				Log.e("iconlog", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):"+!AppUtil.isDownApk(context, appInfo));
				if (carFile.exists() && AppUtil.getInstalledAppByPackageName(context, "com.itings.myradio") && !AppUtil.isDownApk(context, appInfo)) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "考拉FM电台已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("QQ音乐".equals(appInfo.getName())) {
				Log.e("iconlog", "WelUtil carFile.exists():"+carFile.exists());
				Log.e("iconlog", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QT_PACKAGENAME):"+AppUtil.getInstalledAppByPackageName(context, "com.tencent.qqmusic"));
				Log.e("iconlog", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):"+!AppUtil.isDownApk(context, appInfo));
				if (carFile.exists() && AppUtil.getInstalledAppByPackageName(context, "com.tencent.qqmusic") && !AppUtil.isDownApk(context, appInfo)) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "QQ音乐已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("蜻蜓FM".equals(appInfo.getName())) {
				Log.e("iconlog", "WelUtil carFile.exists():"+carFile.exists());
				Log.e("iconlog", "AppUtil.getInstalledAppByPackageName(INSTANCE,SubAppUtil.QT_PACKAGENAME):"+AppUtil.getInstalledAppByPackageName(context, SubAppUtil.QT_PACKAGENAME));
				Log.e("iconlog", "welcome !AppUtil.isDownApk(INSTANCE, appInfo):"+!AppUtil.isDownApk(context, appInfo));
				Log.e("iconlog", "welcome SubAppUtil.getInstance(INSTANCE).getQTMetaData():"+SubAppUtil.getInstance(context).getQTMetaData());
				if (carFile.exists() && AppUtil.getInstalledAppByPackageName(context, SubAppUtil.QT_PACKAGENAME) && SubAppUtil.getInstance(context).getQTMetaData() && !AppUtil.isDownApk(context, appInfo)) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "蜻蜓已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("考拉FM".equals(appInfo.getName())) {
				// Besides its own car package, this entry needs the client plugin metadata, a
				// stored record for the client package and that record's car package file; when
				// any of these is missing it gets an INSTALLED task in DownloadTaskMap and stays
				// hidden.
				if (visible && carFile.exists() && AppUtil.getInstalledAppByPackageName(context, SubAppUtil.KAOLA_PACKAGENAME) && SubAppUtil.getInstance(context).getKaolaMetaData() && !AppUtil.isDownApk(context, appInfo)
						&& visible && Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME) != null) {
					Log.i("iconlog", "考拉已安装并且车机包存在===="+appInfo.getName());
					Dao.getInstance(context).insertAppPackage(appInfo);
					if (SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
						AppInfoBean koalaclientappInfo = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
						if (koalaclientappInfo != null ) {
							//已安装
							String carClientePackageName = koalaclientappInfo.getPackageInfo().getCar().getPackageName();
							File carClientFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + carClientePackageName);
							if (carClientFile.exists()) {
								visible = true;
							}else {
								visible = false;
								DownloadTaskInfo downTask = new DownloadTaskInfo();
								downTask.setAppId(appInfo.getAppId());
								downTask.setStatus(Constants.INSTALLED);
								Config.DownloadTaskMap.put(appInfo.getAppId(), downTask);
								Log.e("welutil", "考拉, 没有考拉插件车机包");
							}
						}else {
							visible = false;
							DownloadTaskInfo downTask = new DownloadTaskInfo();
							downTask.setAppId(appInfo.getAppId());
							downTask.setStatus(Constants.INSTALLED);
							Config.DownloadTaskMap.put(appInfo.getAppId(), downTask);
							Log.e("welutil", "koalaclientappInfo ====== null");
						}
					}else {
						visible = false;
						DownloadTaskInfo downTask = new DownloadTaskInfo();
						downTask.setAppId(appInfo.getAppId());
						downTask.setStatus(Constants.INSTALLED);
						Config.DownloadTaskMap.put(appInfo.getAppId(), downTask);
						Log.i("iconlog", "考拉插件未安装"+appInfo.getName());
					}
				}else {
					visible = false;
				}
			}else if ("考拉插件".equals(appInfo.getName())) {
				// The plugin entry is not listed as installed; it only goes to the update list
				// when its stored installed version compares lower than the server version.
				String appInfVersion = Dao.getInstance(context).getInstalledAppVersion(appInfo);
				if (appInfVersion!=null) {
					Log.e("welutil", "考拉插件 --- appVersion === "+appInfVersion);
					Log.e("welutil", "考拉插件 --- appInfo.getVersion() === "+appInfo.getVersion());
					Log.e("welutil", "compareTo === "+appInfVersion.compareTo(appInfo.getVersion()));
					if (AppUtil.compareVersionParts(appInfVersion, appInfo.getVersion())<0) {
						//不对等
						Config.UpdateInfoList.add(appInfo); //插入到需要更新列表
						AppListFragment.isupdate = true; //显示小红点
					}
				}else{
					Log.i("welutil", "考拉插件 --- appVersion === null");
				}
				visible = false;
			}else if ("虾米音乐".equals(appInfo.getName())) {
				if (carFile.exists()) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "虾米已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("新闻".equals(appInfo.getName())) {
				if (carFile.exists()) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "新闻已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("大众点评".equals(appInfo.getName())) {
				if (carFile.exists()) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "大众点评已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if ("天气".equals(appInfo.getName())) {
				if (carFile.exists()) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "天气已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}else if (CallRecordName.equals(appInfo.getName()) || CalendarName.equals(appInfo.getName())|| MessageName.equals(appInfo.getName()))
			{
				// 通讯录、日历、短信保持可见
			}
			else if ("萌驾地图".equals(appInfo.getName())) {
				Log.e("iconlog", "welcome carFile.exists():"+carFile.exists());
				if (carFile.exists() && AppUtil.getInstalledAppByPackageName(context, "com.qdrive.navi") && !AppUtil.isDownApk(context, appInfo)) {
					Dao.getInstance(context).insertAppPackage(appInfo);
					Log.i("iconlog", "萌驾地图已安装并且车机包存在===="+appInfo.getName());
				}else {
					visible = false;
				}
			}
			else {
				visible = false;
			}
			//已安装应用中是否已存在数据库
			if (visible && Dao.getInstance(context).getInstalledAppVersion(appInfo) != null) {
				Config.InstallList.add(appInfo);
				Log.e("welutil", "getInstallAndUpdateApps()中: 插入到已安装列表： "+appInfo.getName());
			}
		}
		/**
		 * 已安装应用中判断车机包是否存在，若不存在则不显示
		 * 或者判断已安装应用是否需要更新，需要更新显示小红点，提示手机更新
		 */
		for (AppInfoBean appInfo : Config.InstallList) {
			//判断应用是否需要更新
			String appVersion = Dao.getInstance(context).getInstalledAppVersion(appInfo);
			Log.i("hq",appInfo.getName() + "|||appVersion===" + appVersion);
			// A negative compareVersionParts(installed, server) means the server has a newer
			// version; the app then goes to UpdateInfoList and AppListFragment shows the update
			// dot.
			if (appVersion != null && AppUtil.compareVersionParts(appVersion, appInfo.getVersion())<0) {
				//不对等
				Config.UpdateInfoList.add(appInfo); //插入到需要更新列表
				AppListFragment.isupdate = true; //显示小红点
			}
			// Entries without car package data skip the file check below, but they may already
			// have been added to the update list above.
			if (appInfo==null || appInfo.getPackageInfo()==null || appInfo.getPackageInfo().getCar()==null) {
				continue;
			}
			// An installed app whose car package file exists is removed from AppInfoList so it
			// shows only in the installed list; the three built-ins are removed from AppInfoList
			// even without the file.
			File file = new File(mainPath + "/" + appInfo.getPackageInfo().getCar().getPackageName());
			if (file.exists()) {
				//判断为已安装应用
				Config.AppInfoList.remove(appInfo);
				//将已安装应用插入数据库
				if (appVersion == null) {
					Dao.getInstance(context).insertInstalledApp(appInfo);
				}
			} else if (appInfo.getName().equals(MessageName)
					|| appInfo.getName().equals(CalendarName)
					|| appInfo.getName().equals(CallRecordName)) {
				//当无车机包时，中间3个图标不显示(新联系人，新短信，新日历)
				Config.AppInfoList.remove(appInfo);
			}
		}

		//手机应用
		//获取手机应用
		addTempApp();
	}

	/**
	 * After this runs, InstallList holds the three built-in entries. Each flag starts true and is
	 * cleared when an entry of that name is already present, and a placeholder is added only for
	 * flags still true. Placeholders have version "1.0", empty icon paths and a car package with
	 * only a process name; no phone package is set.
	 */
	private void addTempApp() {
		boolean hasContacts = true;
		boolean hasMessage = true;
		boolean hasCalendar = true;

		for (AppInfoBean appInfo : Config.InstallList) {
			if(appInfo.getName().equals("通讯录")){
				hasContacts = false;
			}
			else if(appInfo.getName().equals("短信")){
				hasMessage = false;
			}
			else if(appInfo.getName().equals("日历")){
				hasCalendar = false;
			}
		}

		//新增联系人
		if(hasContacts){
			AppInfoBean appInfoBean = new AppInfoBean();
			appInfoBean.setAppId("com.android.contacts");
			appInfoBean.setName("通讯录");
			appInfoBean.setVersion("1.0");
			IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();
			iconPhoneCarBean.setPhone("");
			iconPhoneCarBean.setCar("");
			appInfoBean.setIconPath(iconPhoneCarBean);

			DownloadUrlBean downloadUrlBean =  new DownloadUrlBean();
			downloadUrlBean.setProcessName("CheryLink_Contact.apk");
			PackageBean packageBean = new PackageBean();
			packageBean.setCar(downloadUrlBean);
			appInfoBean.setPackageInfo(packageBean);
			Config.InstallList.add(appInfoBean);
		}

		//新增日历管理
		if(hasCalendar){
			AppInfoBean appInfoBean = new AppInfoBean();
			appInfoBean.setAppId("com.android.calendar");
			appInfoBean.setName("日历");
			appInfoBean.setVersion("1.0");
			IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();
			iconPhoneCarBean.setPhone("");
			iconPhoneCarBean.setCar("");
			appInfoBean.setIconPath(iconPhoneCarBean);

			DownloadUrlBean downloadUrlBean =  new DownloadUrlBean();
			downloadUrlBean.setProcessName("CheryLink_Calendar.apk");
			PackageBean packageBean = new PackageBean();
			packageBean.setCar(downloadUrlBean);
			appInfoBean.setPackageInfo(packageBean);
			Config.InstallList.add(appInfoBean);
		}

		//新增短信管理
		if(hasMessage){
			AppInfoBean appInfoBean = new AppInfoBean();
			appInfoBean.setAppId("com.android.mms");
			appInfoBean.setName("短信");
			appInfoBean.setVersion("1.0");
			IconPhoneCarBean iconPhoneCarBean = new IconPhoneCarBean();
			iconPhoneCarBean.setPhone("");
			iconPhoneCarBean.setCar("");
			appInfoBean.setIconPath(iconPhoneCarBean);

			DownloadUrlBean downloadUrlBean =  new DownloadUrlBean();
			downloadUrlBean.setProcessName("CheryLink_Message.apk");
			PackageBean packageBean = new PackageBean();
			packageBean.setCar(downloadUrlBean);
			appInfoBean.setPackageInfo(packageBean);
			Config.InstallList.add(appInfoBean);
		}

	}

	/**
	 * Registers a bundled bitmap for the three built-in names under their system package ids; any
	 * other name decodes nothing and registers nothing.
	 */
	private void addIcon(String appName){
		String applicationId = null;
		Bitmap apk = null;
		if ("通讯录".equals(appName)) {
			apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_contacts);
			applicationId = "com.android.contacts";
		}
		else if ("日历".equals(appName)){
			apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_calendar);
			applicationId = "com.android.calendar";
		}
		else if ("短信".equals(appName)){
			apk = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon180_message);
			applicationId = "com.android.mms";
		}

		if (applicationId != null && apk != null) {
			AddIconUtil.addIcon(applicationId, apk, context);
		}
	}

	private void getDownloadApps() {
		// Loads every stored download task into DownloadTaskMap by app id, with its app bean in
		// DownloadAppInfoList; a later task with the same app id replaces the earlier one in the
		// map, but both beans stay in the list.
		List<DownloadTaskInfo> downloadList = Dao.getInstance(context).getDownloadApps();
		for(DownloadTaskInfo downTask : downloadList){
			Config.DownloadTaskMap.put(downTask.getAppId(), downTask);
			Config.DownloadAppInfoList.add(Dao.getInstance(context).getAppByAppId(downTask.getAppId()));
		}
		boolean hasClientPlugin = false;
		for (AppInfoBean appInfo : Config.AppInfoList) {
			File file = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());
			// The plugin entry counts as installed when its client metadata is set, the client
			// package exists on the phone, it is not a pending download and its car package file
			// exists; an INSTALLED task is then saved to the database and the map.
			if (appInfo.getName().equals("考拉插件") && SubAppUtil.getInstance(context).getKaolaClientMetaData()
					&& checkApkExist(context, SubAppUtil.KAOLA_CLIENT_PACKAGENAME)
					&& !AppUtil.isDownApk(context, appInfo)
					&& file.exists()) {
				DownloadTaskInfo downTask = new DownloadTaskInfo();
				downTask.setAppId(appInfo.getAppId());
				downTask.setStatus(Constants.INSTALLED);
				Log.i("hq",appInfo.getName()+ "appInfo.getName()111");
				Dao.getInstance(context).insertOrUpdateDownloadApp(downTask);
				Config.DownloadTaskMap.put(appInfo.getAppId(), downTask);
				hasClientPlugin = true;
			}
		}
		// Removal waits until the enhanced-for above has ended, since removing from AppInfoList
		// inside it would break that iteration; only the first entry with the plugin name is
		// removed.
		if (hasClientPlugin) {
			for (int i = 0; i < Config.AppInfoList.size(); i++) {
				Log.e("welutil", "AppName: "+Config.AppInfoList.get(i).getName());
				Log.e("welutil", "AppId: "+Config.AppInfoList.get(i).getAppId());
				if (Config.AppInfoList.get(i).getName().equals("考拉插件")) {
					Config.AppInfoList.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Puts the three built-ins first, in the order contacts, calendar, messages, then all other
	 * apps in their previous order; e.g. [天气, 短信, 通讯录] becomes [通讯录, 短信, 天气]. Only the first entry
	 * of each built-in name is kept, and a second entry with the same name is dropped.
	 */
	private void reInitInstallApps() {
		// 已安装应用重新排序

		ArrayList<AppInfoBean> FixedArray = new ArrayList<>();
		// A copy is needed because InstallList is cleared and refilled from it.
		for (AppInfoBean appInfo : Config.InstallList) {
			FixedArray.add(appInfo);
		}

		Config.InstallList.clear();

		for (AppInfoBean appInfo : FixedArray) {
			if (appInfo.getName().equals("通讯录")) {
				Config.InstallList.add(appInfo);
				break;
			}
		}

		for (AppInfoBean appInfo : FixedArray) {
			if (appInfo.getName().equals("日历")) {
				Config.InstallList.add(appInfo);
				break;
			}
		}

		for (AppInfoBean appInfo : FixedArray) {
			if (appInfo.getName().equals("短信")) {
				Config.InstallList.add(appInfo);
				break;
			}
		}

		for (AppInfoBean appInfo : FixedArray) {
			if(!appInfo.getName().equals("短信")
					&& !appInfo.getName().equals("日历")
					&& !appInfo.getName().equals("通讯录")) {
				Config.InstallList.add(appInfo);
			}
		}
	}

	/**
	 * Returns true when the package manager knows the package; GET_UNINSTALLED_PACKAGES also
	 * matches packages that were removed but kept their data. A null or empty name, or a null
	 * context, returns false without a lookup.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName) || context == null)
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the external storage root as a string when media is mounted; otherwise sdDir stays
	 * null and the toString call throws, which the catch block in setDownloadPath absorbs.
	 */
	private static String getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		}
		return sdDir.toString();
	}
}
