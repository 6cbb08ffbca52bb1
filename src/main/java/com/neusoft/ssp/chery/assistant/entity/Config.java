/*
 * Holds process-wide mutable state as plain static fields, shared without synchronization: app
 * lists and maps, version and URL strings, the selected car model and per-model AppLink paths. The
 * car model drives dbType(), whose result DBManager uses as its file name. A changed carType
 * therefore affects the database file only if dbType() runs before the first
 * DBManager.getInstantce. The helpers store AppLink version and MD5 in a private SharedPreferences
 * file per car model, and a cloud-drive version in one file per package; null or empty input keeps
 * the stored value.
 */
package com.neusoft.ssp.chery.assistant.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lidroid.xutils.http.HttpHandler;
import com.neusoft.ssp.chery.assistant.event.listener.DownloadStatusListener;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.ssp.subapputil.SubAppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class Config {

	public static AppInfoBean AppInfo;

	public static ArrayList<AppInfoBean> AppInfoList = new ArrayList<>();// 应用信息列表
	public static ArrayList<AppInfoBean> InstallList = new ArrayList<>();// 安装列表中的应用
	public static ArrayList<AppInfoBean> DownloadAppInfoList = new ArrayList<>();// 下载列表中的应用
	public static ArrayList<AppInfoBean> UpdateInfoList = new ArrayList<>();// 更新列表
	public static ArrayList<AppInfoBean> CAR_PACKAGE_LIST = new ArrayList<>();// 车机应用包列表
	public static ArrayList<Boolean> CLEAR_CHECK_LIST = new ArrayList<>();// 清除车机缓存列表
	public static HashMap<String, DownloadTaskInfo> DownloadTaskMap = new HashMap<>();// 手机下载应用的Map
	public static HashMap<String, SubApp> SubAppIconMap = new HashMap<>();// 手机子包图标Map
	public static HashMap<String, HttpHandler> HttpHandlerMap = new HashMap<String, HttpHandler>();
	public static HashMap<String, Boolean> UpdateFlagMap = new HashMap<String, Boolean>();
	public static HashMap<String, String> CurrentVersionMap = new HashMap<String, String>();

	public static String appOldVersion;// 第一个当前版本
	public static String appNowVersion;
	public static String newversion;// 最新版本
	public static String nowversion;// AppLink当前版本
	public static String apkversion;// AppLink新版本
	public static String phoneUrl;// 手机AppLink地址
	public static String carUrl;// 车机AppLink地址
	public static String phoneSize;// 手机AppLink大小
	public static String carSize;// 车机AppLink大小
	public static String apkPath;
	public static String carPath;

	public static boolean IS_SHOW_ALL_SIZE = false;// 判断是展示车机还是全部大小
	public static boolean IS_SWITCH_LANGUAGE = false;// 是否切换语言
	public static boolean IS_REFRESH = true;// 判断全局是否要刷新
	public static PackageInfo info = null;

	public static final int RED_POINT_SHOW = 10000;// 推荐应用显示小红点
	public static final int RED_POINT_NOTSHOW = 10001;// 推荐应用不显示小红点

	public static String subCarType = "艾瑞泽5";// 个人中心按需初始化,从sp中取出进行显示
	public static String tempCarType = "";// 个人中心按需初始化,从sp中取出进行显示
	public static String carType = "T21";// 车型
	/**
	 * The default matches carType T21. Only dbType() overwrites it, and DBManager reads it once,
	 * when its single instance is built.
	 */
	public static String dbType = "t21";// 数据库车型
	public static String gpsType = "T21";//GPS配置车型

	public static DownloadStatusListener DownloadListener = null;
	public static DownloadTaskInfo DownloadApp = null;

	public static String ControlFac = "Chery";
	public static String ControlType = "T15T";

	//产品线名称
	public static String applinkCarType = "";

	public static String testUrl = "http://10.10.94.46:8081";//测试版地址
	public static String releaseUrl = "http://www.appstore.example:8100";//线上地址

	public static boolean lockOpened = false;
	public static boolean getListOK = true;
	public static PackageManager manager;

	public static HashMap<String, String> appPackageList = new HashMap<String, String>();

	public static String AppLinkVersion = "";// 当前存在的applink版本
	/**
	 * Copied from FileCacheUtil when Config is first loaded, so a later reassignment of the
	 * FileCacheUtil field is not seen here.
	 */
	public static String AppLinkPath = FileCacheUtil.sdCheryAssistantAppLinkPath;// 下载保存路径
	public static String AppLinkMD5 = "";

	public static String AppLinkVersion_T17 = "";// 当前存在的applink版本
	public static String AppLinkPath_T17 = FileCacheUtil.sdCheryAssistantAppLinkPath_T17;
	public static String AppLinkMD5_T17 = "";

	public static String AppLinkVersion_T18_TB = "";// 当前存在的applink版本
	public static String AppLinkPath_T18_TB = FileCacheUtil.sdCheryAssistantAppLinkPath_T18_TB;
	public static String AppLinkMD5_T18_TB = "";

	public static String LinkVersion = "";// 当前存在的applink版本
	/**
	 * Starts as the same path as AppLinkPath but is a separate field, so reassigning one leaves
	 * the other unchanged.
	 */
	public static String LinkPath = FileCacheUtil.sdCheryAssistantAppLinkPath;// 下载保存路径
	public static String LinkMD5 = "";

// T21 AppLink参数：包括三种
	public static String AppLinkVersion_T21 = "";// 当前存在的applink版本
	public static String AppLinkPath_T21 = FileCacheUtil.sdCheryAssistantAppLinkPath_T21;// 下载保存路径
	public static String AppLinkMD5_T21 = "";

	public static String AppLinkVersion_M1A = "";// 当前存在的applink版本
	public static String AppLinkPath_M1A = FileCacheUtil.sdCheryAssistantAppLinkPath_M1A;// 下载保存路径
	public static String AppLinkMD5_M1A = "";

	public static String AppLinkVersion_K21 = "";// 当前存在的applink版本
	public static String AppLinkPath_K21 = FileCacheUtil.sdCheryAssistantAppLinkPath_K21;// 下载保存路径
	public static String AppLinkMD5_K21 = "";

	public static boolean supressEvent = true;//true:不处理云镜event
	public static boolean ShowSuccess = false;
	public static boolean assistantShow = false ;
	/**
	 * Set to true by DBManager.onUpgrade when the database is upgraded to version 2; nothing in
	 * this class resets it.
	 */
	public static boolean DaoUpdate = false ;
	public static boolean MirrorOn = false;


	/**
	 * Maps carType to its lower-case database name; for example, "T18_TB" gives "t18_tb". For a
	 * model not listed, such as "M1A", dbType keeps whatever value it had, and a null carType
	 * throws NullPointerException.
	 */
	public static String dbType(){
		if (carType.equals("T21")) {
			dbType = "t21";
		} else if (carType.equals("T15")) {
			dbType = "t15";
		} else if (carType.equals("T17")) {
			dbType = "t17";
		} else if (carType.equals("T18_TB")) {
			dbType = "t18_tb";
		} else if (carType.equals("T15T")) {
			dbType = "t15t";
		}
		return dbType;
	}
	/*
	 * 放入常用应用对应的包名
	 */
	public static void setAppPackageList() {
		// Keys are display names, and a later put with an existing key replaces its value. The
		// repeated 考拉FM entry and repeated calls therefore leave the map the same, and several
		// names may share one package.
		appPackageList.put("考拉FM", SubAppUtil.KAOLA_PACKAGENAME);
		appPackageList.put("考拉车载电台", SubAppUtil.KAOLA_PACKAGENAME);
		appPackageList.put("考拉插件", SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
		appPackageList.put("蜻蜓FM", SubAppUtil.QT_PACKAGENAME);
		appPackageList.put("短信", "com.android.mms");
		appPackageList.put("日历", "com.android.calendar");
		appPackageList.put("通讯录", "com.android.contacts");
		appPackageList.put("考拉FM", SubAppUtil.KAOLA_PACKAGENAME);
		appPackageList.put("天气", "com.android");
		appPackageList.put("虾米音乐", "com.xiami");
		appPackageList.put("新闻", "com.zaker");
		appPackageList.put("大众点评", "com.dzdp");
		appPackageList.put("萌驾地图", "com.qdrive.navi");
		appPackageList.put("QQ音乐", "com.tencent.qqmusic");
		appPackageList.put("考拉FM电台","com.itings.myradio");
	}

	/**
	 * Mode 0 is MODE_PRIVATE. A null or empty version or md5 leaves that stored key unchanged; for
	 * example, ("2.1", "") updates VERSION but keeps the old MD5. commit writes synchronously
	 * before returning.
	 */
	public static void saveAppLink(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5", md5);
		edit.commit();
	}

	/**
	 * Same rules as saveAppLink, but with its own file and suffixed keys, so each car model's
	 * AppLink data is stored separately.
	 */
	public static void saveAppLink_T17(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_T17", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION_T17", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5_T17", md5);
		edit.commit();
	}
	public static void saveAppLink_T18_TB(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_T18_TB", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION_T18_TB", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5_T18_TB", md5);
		edit.commit();
	}

	/**
	 * The T21 counterpart writes VERSION_T21 and MD5_T21 into the AppLink_T21 file.
	 */
	public static void saveAppLink_T21(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_T21", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION_T21", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5_T21", md5);
		edit.commit();
	}
	public static void saveAppLink_M1A(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_M1A", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION_M1A", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5_M1A", md5);
		edit.commit();
	}

	/**
	 * Writes VERSION_K21 and MD5_K21 into AppLink_K21; as with the others, a blank value keeps
	 * what was stored.
	 */
	public static void saveAppLink_K21(Context context, String version, String md5) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_K21", 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString("VERSION_K21", version);
		if (md5 != null && !"".equals(md5))
			edit.putString("MD5_K21", md5);
		edit.commit();
	}

	/**
	 * Removes every key in the AppLink file, both VERSION and MD5, and commits at once.
	 */
	public static void clearAppLink(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppLink", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	/**
	 * Clears only the T17 file; other models' files are untouched.
	 */
	public static void clearAppLink_T17(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_T17", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	public static void clearAppLink_T21(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_T21", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}

	public static void clearAppLink_M1A(Context context) {
		SharedPreferences sp = context.getSharedPreferences("AppLink_M1A", 0);
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
	/**
	 * The file name and the key are the same string; for example, package "com.a" gives file and
	 * key "com.aCLOUDRIVEVERSION". A null or empty version writes nothing and keeps the old value.
	 */
	public static void saveClouDriveVersion(Context context, String packageName, String version) {
		String tag = packageName + "CLOUDRIVEVERSION";
		SharedPreferences sp = context.getSharedPreferences(tag, 0);
		SharedPreferences.Editor edit = sp.edit();
		if (version != null && !"".equals(version))
			edit.putString(tag, version);
		edit.commit();
	}
	/**
	 * Reads the same file and key as saveClouDriveVersion, and returns null when nothing was
	 * stored for that package.
	 */
	public static String getCouldDriveVersion(Context context, String packageName) {
		String tag = packageName + "CLOUDRIVEVERSION";
		SharedPreferences sp = context.getSharedPreferences(tag, 0);
		String appVersion = sp.getString(tag, null);
		Log.e("zhangsan","getCouldDriveVersion appVersion==" + appVersion);
		return appVersion;
	}
}
