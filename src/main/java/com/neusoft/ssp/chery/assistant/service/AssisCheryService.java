/*
 * Runs as a sticky background service that links the phone to a car head unit through
 * SSP_ASSISTANT_QDRIVE_API. onCreate registers one request listener whose callbacks answer
 * app-list, icon and file requests, open and close mirrored apps or navigation, and react to link
 * and unplug events. Opening a mirror stores the car's request in carToPhoneObject, launches the
 * app, then polls every second through AppStateTopOrBackground and getTopActivity. That poll
 * either confirms the open to the car or ends the session when another app or the launcher takes
 * the foreground. Most close paths share one pattern: cancel both timers, stop the landscape
 * screen service, reset the mirror flags and tell the car. Package install and removal broadcasts
 * update the shared Config lists and Dao records and notify the car, and adbCopy keeps helper
 * files plus an MD5 manifest in the external cache.
 */
package com.neusoft.ssp.chery.assistant.service;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.neusoft.hclink.aoa.message.AdbCopy;
import com.neusoft.ssp.api.ASSISTANT_QDRIVE_RequestListener;
import com.neusoft.ssp.api.AppInfoItem;
import com.neusoft.ssp.api.SSP_ASSISTANT_CHERY_API;
import com.neusoft.ssp.api.SSP_ASSISTANT_QDRIVE_API;
import com.neusoft.ssp.assistant.core.AssistantCoreApi;
import com.neusoft.ssp.chery.assistant.AboutActivity;
import com.neusoft.ssp.chery.assistant.AppInfoActivity;
import com.neusoft.ssp.chery.assistant.CarTypeManageActivity;
import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.NewVersionActivity;
import com.neusoft.ssp.chery.assistant.R;
import com.neusoft.ssp.chery.assistant.TipsHelpActivity;
import com.neusoft.ssp.chery.assistant.USBAccessoryActivity;
import com.neusoft.ssp.chery.assistant.UpGradeProgressActivity;
import com.neusoft.ssp.chery.assistant.UsbSuccessActivity;
import com.neusoft.ssp.chery.assistant.adp.InstallAdp;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.entity.SubApp;
import com.neusoft.ssp.chery.assistant.event.listener.MirrorListener;
import com.neusoft.ssp.chery.assistant.fragment.applist.InstallFragment;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AdbCopyBean;
import com.neusoft.ssp.chery.assistant.util.AdbCopyUtils;
import com.neusoft.ssp.chery.assistant.util.AddIconUtil;
import com.neusoft.ssp.chery.assistant.util.AppAndGpsUseUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.MD5Generator;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.util.WelUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.downloadfile.bean.IconPhoneCarBean;
import com.neusoft.ssp.qdrive.util.QD_LogUtil;
import com.ssp.subapputil.SubAppUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * Most state lives in instance fields that binder callbacks, Timer threads and broadcast receivers
 * all read and write. The static context and as are set in onCreate, and static helpers such as
 * changeInstalledApkStatus and initApps reach Dao, FileCacheUtil and SubAppUtil through that
 * context, so they depend on the service having been created.
 */
public class AssisCheryService extends Service{
	/**
	 * True from the moment a mirror open request is accepted until a close path resets it. The
	 * home-key and screen-off receivers, sendExitMirror and the launcher watcher act only while it
	 * is true, so repeating one of them after the first close sends nothing more to the car.
	 */
	private boolean	flag = false;
	SSP_ASSISTANT_QDRIVE_API assisApi = SSP_ASSISTANT_QDRIVE_API.getInstance();
	AssistantCoreApi assisToolApi = AssistantCoreApi.getInstance(this);
	private AppStateReceiver receiver;
	/**
	 * Package id of the app currently mirrored to the car; the empty string means no session, and
	 * the timer task and the home-key and screen-off receivers skip their work while it is empty.
	 */
	String packageNameTopActivity = "";
	/**
	 * The car's pending open request, kept so replyOpenStateToCar can answer it; it becomes null
	 * once that answer is sent, and AssistantTopOrBackground reads non-null as "open not yet
	 * confirmed".
	 */
	Object carToPhoneObject = null;

	Timer timer = null;
	TimerTask task = null;
	public	static	Context	context;
	public	static	AssisCheryService	as;
	/**
	 * Last app list sent to the car by either list callback; setChangeAppinfo(0, id) searches it
	 * to report a removal, so removals are only reported after a list request has been answered.
	 */
	private List<AppInfoItem>	list;
	private	boolean	registerReceiver = false;

	/**
	 * Number of watcher ticks on which another app was on top; getTopActivity hands over to
	 * AssistantTopOrBackground once it passes 4 and zeroes it then and on every new open.
	 */
	private int	count = 0;
	/**
	 * Created in a field initializer, so the Handler binds to the looper of the thread that
	 * constructs the service; replyOpenStateToCar uses it to delay the app-open reply by 1.5 s.
	 */
	private Handler	openStateHandler = new Handler();
	/**
	 * Set true by replyOpenStateToCar; while true, getTopActivity treats this assistant or a
	 * launcher reaching the top as the user leaving the mirrored app and closes the session.
	 */
	boolean	appOpenFirstFlag = false;
	private KeyguardManager.KeyguardLock kl;
	private KeyguardManager km;
	/**
	 * Maps the display names carried by Config.InstallList beans to package ids; filled by
	 * setAppPackageList and read by both list callbacks to fill appId.
	 */
	HashMap<String, String> appPackageList = new HashMap<String, String>();
    WifiBroadcastReceiver mWifiReceiver;
	private MirrorListener ml;
	private ArrayList<String> T15list = new ArrayList<String>();
	/**
	 * Set true in replyOpenStateToCar when the car is told the mirror is open, and false on each
	 * close path.
	 */
	public static boolean	mirrorOpened;
	public boolean mirrorOK = true;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	/**
	 * True once a close has been handled. notifyAppMlinkClose, notifyNaviOff and ExitMirror send
	 * the phone to the launcher only while it is false, so a car close arriving after the home key
	 * already went home does not go home again.
	 */
	public	boolean hadOFF = false;
	/**
	 * Set by notifyAppOpen and cleared by the close paths; the delayed reply in
	 * replyOpenStateToCar checks it when it fires, so a session closed during the delay is not
	 * reported as opened.
	 */
	public static boolean appOpenAction;
	/**
	 * Chooses the close message on the phone-side close paths: sendNaviClose for a navigation
	 * mirror, replyAppExitToCar with the package for an app mirror.
	 */
	public boolean isNaviMirror = false;
	/**
	 * Set by notifyNaviOn while a mirror is already on. The next notifyAppMlinkClose or ExitMirror
	 * then opens the stored request through ml.NaviOpen, and notifyNaviOff opens it through
	 * ml.AppOpen. AppStateTopOrBackground clears it, so each switch happens once.
	 */
	private boolean ML = false;

	/**
	 * Drives SupportThread. ACTION_MIRROR_SURPPORT tells any running thread to stop and starts a
	 * new one; ACTION_SURPPORT_MAINRECEIVED stops the broadcasting once the other side has
	 * answered. It is registered by registerReceiver() in onCreate.
	 */
	private BroadcastReceiver supportReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			QD_LogUtil.i("QdriveConnService onReceive");
			if(intent!=null){
				if("ACTION_MIRROR_SURPPORT".equalsIgnoreCase(intent.getAction())){
					String action = intent.getAction();
					QD_LogUtil.i("QdriveConnService onReceive action:"+action);
					if("ACTION_MIRROR_SURPPORT".equalsIgnoreCase(action)){
						QD_LogUtil.i("startUSBActivity");
						if (sThread != null) {
							sThread.stopRun();
						}
						sThread = new SupportThread(true);
						sThread.start();
					}
				}else{
					if("ACTION_SURPPORT_MAINRECEIVED".equalsIgnoreCase(intent.getAction())){
						QD_LogUtil.i("main received support");
						if(sThread!=null){
							sThread.stopRun();
						}
					}
				}
			}else{
				QD_LogUtil.i("intent is null !!!");
			}
		}
	};
	private SupportThread sThread;
	/**
	 * Returning null means clients cannot bind; the service is only started, and onStartCommand
	 * asks the system to restart it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.v("xy", "AssisService ...onBind");
		return null;
	}

	/**
	 * Keys must match the bean names exactly, because the list callbacks look up appId by name; a
	 * name missing here yields a null appId in the reply, and a repeated key would replace the
	 * earlier id.
	 */
	public void setAppPackageList() {
		appPackageList.put("考拉FM", SubAppUtil.KAOLA_PACKAGENAME);
		appPackageList.put("蜻蜓FM", SubAppUtil.QT_PACKAGENAME);
		appPackageList.put("短信", "com.android.mms");
		appPackageList.put("日历", "com.android.calendar");
		appPackageList.put("通讯录", "com.android.contacts");
		appPackageList.put("天气", "com.android");
		appPackageList.put("虾米音乐", "com.xiami");
		appPackageList.put("新闻", "com.zaker");
		appPackageList.put("大众点评", "com.dzdp");
		appPackageList.put("萌驾地图", "com.qdrive.navi");
		appPackageList.put("QQ音乐", "com.tencent.qqmusic");
		appPackageList.put("考拉FM电台", "com.itings.myradio");
	}
	/**
	 * Sets up everything the car link needs: the static context, the receivers, the mirror switch
	 * listener and the request listener, then starts assisApi and registers for package add and
	 * remove broadcasts.
	 */
	@Override
	public void onCreate() {
		// context and as are assigned first because the receivers, the static helpers and the
		// XmlUtil calls below all reach the service through the static context field.
		context = this;
		as = this;
		setAppPackageList();
		// The same setAPI call is repeated after setContext and setAllServiceName further down, so
		// assisToolApi is handed assisApi once it is configured.
		assisToolApi.setAPI(assisApi);
		registerReceiver();
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mWifiReceiver = new WifiBroadcastReceiver();
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        registWifiReceiver();
        registBatteryService();
		registerReceiverPirated();
        ml = new MirrorListener() {
			// Opens an app mirror without cancelling earlier timers: it resets the session fields,
			// stores the request, launches the app, wakes and unlocks the screen and starts the
			// once-a-second watcher. Called from notifyNaviOff when ML is set.
			@Override
			public void AppOpen(Object phoneToCarObject) {
				isNaviMirror = false;
				count = 0;
				carToPhoneObject = phoneToCarObject;
				flag = true;
				mirrorOK = true;
				hadOFF = false;
				// The request is a Hashtable whose appId entry is the package to mirror; any other
				// object type throws ClassCastException here.
				String id = (String)((Hashtable) phoneToCarObject).get("appId");
				appOpenFirstFlag = false;
				packageNameTopActivity = id;
				AppUtil.openApp(context, id);
				// 拉起解锁功能
				wakeUpAndUnlock(context);
				AppStateTopOrBackground();
			}

			// Same sequence as AppOpen but marks the session as a navigation mirror, so the close
			// paths send sendNaviClose; called from the close paths when ML is set.
			@Override
			public void NaviOpen(Object phoneToCarObject) {
				isNaviMirror = true;
				count = 0;
				carToPhoneObject = phoneToCarObject;
				flag = true;
				mirrorOK = true;
				hadOFF = false;
				String id = (String)((Hashtable) phoneToCarObject).get("appId");
				appOpenFirstFlag = false;
				packageNameTopActivity = id;
				Log.v("xy", "ml open pageage:" + packageNameTopActivity);
				// The phone is sent to the launcher first, then the navigation app is started on
				// top of it.
				goHomePage();
				AppUtil.openApp(context, id);
				wakeUpAndUnlock(context);
				AppStateTopOrBackground();
			}

			
		};
		
		assisApi.setContext(this);
		assisApi.setAllServiceName("com.neusoft.ssp.chery.service");
		assisToolApi.setAPI(assisApi);

		// Every car request arrives through this listener; methods left empty ignore that request.
		// It is installed before assisApi.startWork() at the end of onCreate.
		assisApi.setListener(new ASSISTANT_QDRIVE_RequestListener() {

			@Override
			public void notifyPhoneData() {
			}

			@Override
			public void notifyPlayform(Object arg0, String arg1, String arg2, String arg3) {
			}

			@Override
			public void notifyBTDisconnect(Object arg0) {
			}

			@Override
			public void notifyAuth(String arg0, String arg1, String arg2, String arg3, String arg4) {
			}

			@Override
			public void notifySPINFO_REQ(Object arg0) {
			}

			@Override
			public void notifyVRSwitch(Object arg0) {
			}

			@Override
			public void notifyVEHICLEINFO(Object arg0) {
			}

			@Override
			public void notifyAppCarInfoList(Object arg0) {
			}

			@Override
			public void notifyMIRROR_QDRIVE(Object arg0, int arg1) {
			}

			@Override
			public void notifyASSISTANT_STATE(Object arg0) {
			}

			// Handles the car's request to mirror one app: stops any previous watcher, resets the
			// session for the new package, wakes the phone, shows UsbSuccessActivity, launches the
			// app and starts the foreground watcher.
			@Override
			public void notifyAppOpen(Object arg0) {
				FileLogUtil.fileLog("打开镜像...start");
				FileLogUtil.fileLog("Config.MirrorOn --- " + Config.MirrorOn);
				// Both watchers from an earlier session are cancelled here because
				// AppStateTopOrBackground replaces timer and task without cancelling the old ones.
				if (timer != null) {
					timer.cancel();
				}
				if (task != null) {
					task.cancel();
				}
				if (assistimer != null) {
					assistimer.cancel();
				}
				if (assistask != null) {
					assistask.cancel();
				}
				// ML is cleared so a pending navigation switch is dropped, count and
				// appOpenFirstFlag restart, and carToPhoneObject keeps the request until
				// replyOpenStateToCar answers it.
				ML = false;
				isNaviMirror = false;
				count = 0;
				carToPhoneObject = arg0;
				flag = true;
				mirrorOK = true;
				hadOFF = false;
				String id = (String)((Hashtable) arg0).get("appId");
				appOpenFirstFlag = false;
				packageNameTopActivity = id;

				// The phone is woken and unlocked before any activity starts; UsbSuccessActivity
				// is shown and the requested app is launched after it.
				wakeUpAndUnlock(context);

				gotoUsbSuccessActivity();
				AppUtil.openApp(context, id);
				// appOpenAction must be true when the delayed reply in replyOpenStateToCar fires,
				// so it is set before the watcher starts.
				appOpenAction = true;
				AppStateTopOrBackground();
				FileLogUtil.fileLog("打开镜像...end");
			}

			/** 通知退出服务端应用回调 */
			@Override
			public void notifyAppMlinkClose(Object arg0) {
				mirrorOpened = false;
				Log.v("xy", "notifyAppMlinkClose start...");
				FileLogUtil.fileLog("关闭镜像...start");
				FileLogUtil.fileLog("关闭镜像..." + packageNameTopActivity);
				FileLogUtil.fileLog("Config.MirrorOn --- " + Config.MirrorOn);
				if (timer != null) {
					timer.cancel();
				}
				if (task != null) {
					task.cancel();
				}
				if (assistimer != null) {
					assistimer.cancel();
				}
				if (assistask != null) {
					assistask.cancel();
				}
				stopScreenService();
				packageNameTopActivity = "";
				Log.v("xy", "notifyAppMlinkClose end...");
				if (!hadOFF) {
					goHomePage();
				}
				hadOFF = true;
				if (ML) {
					ml.NaviOpen(carToPhoneObject);
				}
				FileLogUtil.fileLog("关闭镜像...end");
			}

			// Answers the car's app-list request. It derives Config.subCarType from
			// AppUtil.CARTYPE, reloads the catalogue through getListAgain when the stored carType
			// differs, then merges the phone's own apps with the assistant's installed sub-apps
			// and replies with replyAppList.
			@Override
			public void notifyAppInfoList(Object info) {
				// False marks this older list format, so setChangeAppinfo sends later install and
				// removal notices with replyAppModifyStateToCar.
				isNewAppList = false;
				Log.v("xy", "notifyAppInfoList...");
				FileLogUtil.fileLog("手机应用列表...start");
				FileLogUtil.fileLog("AppUtil.CARTYPE------------------" + AppUtil.CARTYPE);
				Config.subCarType = (new XmlUtil(context, "subCarType")).get("subCarType");
				FileLogUtil.fileLog("Config.subCarType==" + Config.subCarType);
				Config.tempCarType = (new XmlUtil(context, "tempCarType")).get("tempCarType");
				FileLogUtil.fileLog("Config.tempCarType==" + Config.tempCarType);
				// CARTYPE null, K21, T15, T17 and T18_TB get a fixed sub-type. T21, M1A and DESAY
				// keep the stored sub-type only if it is one of the five names listed; otherwise
				// they use tempCarType, or a fixed default when tempCarType is the empty string.
				// SAMWELL and other types keep the stored value.
				if (AppUtil.CARTYPE == null) {
					Config.subCarType = "新瑞虎5";
				} else if (AppUtil.CARTYPE.equals("K21")) {
					Config.subCarType = "凯翼X5";
				} else if (AppUtil.CARTYPE.equals("T21") || AppUtil.CARTYPE.equals("M1A") || AppUtil.CARTYPE.equals("DESAY")) {
					if (!("艾瑞泽5".equals(Config.subCarType) || "艾瑞泽7".equals(Config.subCarType) || 
							"瑞虎3".equals(Config.subCarType) || "瑞虎3x".equalsIgnoreCase(Config.subCarType) || "凯翼E3".equalsIgnoreCase(Config.subCarType))) {
						FileLogUtil.fileLog("M1A set tempCarType==" + Config.tempCarType);
						if("".equals(Config.tempCarType) ){
							Config.subCarType = "艾瑞泽5";
						}else{
							Config.subCarType = Config.tempCarType;
						}
					} else {
						FileLogUtil.fileLog("M1A !!!");
					}
				} else if (AppUtil.CARTYPE.equals("T15")) {
					Config.subCarType = "瑞虎7";
				} else if (AppUtil.CARTYPE.equals("T17")) {
					Config.subCarType = "瑞虎5x";
				} else if (AppUtil.CARTYPE.equals("T18_TB")) {
					Config.subCarType = "瑞虎8";
				}

				boolean getlist = false;
				// 车型未知或属于T21一类
				boolean isT21Type = false;
				// For the T21 family (including an unknown type), T15 and T17, a matching
				// Config.carType only sets ControlFac and ControlType. A mismatch stores the new
				// carType, calls getListAgain and sets getlist so the reply waits. Example:
				// CARTYPE T15 with carType T21 sets carType to T15 and reloads.
				if (AppUtil.CARTYPE == null || AppUtil.CARTYPE.equals("T21") || AppUtil.CARTYPE.equals("DESAY") 
						|| AppUtil.CARTYPE.equals("SAMWELL") || AppUtil.CARTYPE.equals("M1A") || AppUtil.CARTYPE.equals("K21")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE == null 重新获取1 --- " + Config.carType);
					// The sub-type is saved here only when carType already matched; in the reload
					// branch getListAgain saves it instead.
					if ("T21".equals(Config.carType)) {
						(new XmlUtil(context, "subCarType")).set("subCarType", Config.subCarType);
						Config.ControlFac = "Chery";
						if ("新瑞虎5".equals(Config.subCarType)) {
							Config.ControlType = "T21";
						} else if ("凯翼X5".equals(Config.subCarType)) {
							Config.ControlFac = "Kaiyi";
							Config.ControlType = "K21";
						} else {
							Config.ControlType = "M1A";
						}
					} else {
						Config.carType = "T21";
						getlist = true;
						getListAgain();
					}
					isT21Type = true;
				}else if (AppUtil.CARTYPE.equals("T15")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE != null 重新获取2 --- " + Config.carType);
					if ("T15".equals(Config.carType)) {
						Config.ControlFac = "Chery";
						Config.ControlType = "T15";
					} else {
						Config.carType = "T15";
						getlist = true;
						getListAgain();
					}
				}else if (AppUtil.CARTYPE.equals("T17")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE != null 重新获取3 --- " + Config.carType);
					if ("T17".equals(Config.carType)) {
						Config.ControlFac = "Chery";
						Config.ControlType = "T17";
					} else {
						Config.carType = "T17";
						getlist = true;
						getListAgain();
					}
				}
				FileLogUtil.fileLog("needGetList " + getlist);
				// The callback thread blocks here, checking every 500 ms, until Config.lockOpened
				// becomes true. lockOpened is reset first so a value left from an earlier reload
				// cannot end the wait before this reload finishes.
				if (getlist) {
					Config.lockOpened = false;
					while (!Config.lockOpened) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				FileLogUtil.fileLog("Config.AppInfoList.size: " + Config.AppInfoList.size());
				FileLogUtil.fileLog("Config.InstallList.size: " + Config.InstallList.size());


				// setFilterPackageName is called for four packages, the assistant itself among
				// them, before getAllApp collects the phone's apps.
				assisToolApi = AssistantCoreApi.getInstance(context);
				assisToolApi.setFilterPackageName("com.neusoft.ssp.chery.assistant");
				assisToolApi.setFilterPackageName("com.qdrive.navi");
				assisToolApi.setFilterPackageName("com.tencent.qqmusic");
				assisToolApi.setFilterPackageName("com.itings.myradio");
				list = assisToolApi.getAllApp();
				FileLogUtil.fileLog("list size: " + list.size());
				
				// i-- after remove keeps the index on the element that slid into the gap. Example:
				// [a, b, c] with b matching at i = 1 becomes [a, c], i drops to 0 and then rises
				// to 1, so c is still checked.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).appId.equals("com.android")
							|| list.get(i).appId.equals(SubAppUtil.QT_PACKAGENAME)
							|| list.get(i).appId.equals(SubAppUtil.KAOLA_PACKAGENAME)
							|| list.get(i).appName.equals("考拉插件")
							|| list.get(i).appName.equals("虾米音乐")
							|| list.get(i).appId.equals("com.qdrive.navi")) {
						list.remove(i);
						i--;
					}
				}
				// Rebuilds Config.InstallList with one bean per appId, keeping the first
				// occurrence in its original order. Example: [X, Y, X2], where X2 has X's appId,
				// becomes [X, Y].
				ArrayList<AppInfoBean> installList = new ArrayList<AppInfoBean>();
				for (int i = 0; i < Config.InstallList.size(); i++) {
					boolean flagApp = true;
					AppInfoBean appInfoBean = new AppInfoBean();
					appInfoBean = Config.InstallList.get(i);
					for (int j = 0; j < installList.size(); j++) {
						if (installList.get(j).getAppId().equals(appInfoBean.getAppId())) {
							Log.e("luning", "相等了 false:" + appInfoBean.getName());
							flagApp = false;
						}
					}
					if (flagApp) {
						installList.add(appInfoBean);
						FileLogUtil.fileLog("添加:" + appInfoBean.getName());
					}
				}
				Config.InstallList = installList;
				if (Config.InstallList != null) {
					int installSize = Config.InstallList.size();
					FileLogUtil.fileLog("Config.InstallList.size: " + installSize);
					for (int i = 0; i < installSize; i++) {
						AppInfoItem appInfoItemTemp = assisApi.appInfoItemNew();
						// appId comes from this service's name map, not from the bean, so the car
						// receives the package ids set in setAppPackageList; a name not in the map
						// gives a null appId.
						appInfoItemTemp.appId = appPackageList.get(Config.InstallList.get(i).getName());
						appInfoItemTemp.appName = Config.InstallList.get(i).getName();
						FileLogUtil.fileLog("appName==" + appInfoItemTemp.appName);
						appInfoItemTemp.typeSspOrMl = 0;
						// The entry with this name is left out of this reply entirely, while
						// notifyNewAppInfoList still sends it.
						if(!"QQ音乐".equals(appInfoItemTemp.appName)){
							if (Config.InstallList.get(i).getPackageInfo() != null
									&& Config.InstallList.get(i).getPackageInfo().getCar() != null
									&& Config.InstallList.get(i).getPackageInfo().getCar().getProcessName() != null) {
								appInfoItemTemp.exeFileName = Config.InstallList.get(i).getPackageInfo().getCar().getProcessName();
								FileLogUtil.fileLog("exeFileName==" + appInfoItemTemp.exeFileName);
									// For the T21 family the contacts entry is not sent even when
									// it has a car process name; other items are sent with the
									// locally recorded version if Dao has one.
									if (!(isT21Type && "通讯录".equals(appInfoItemTemp.appName))) {
										//获取本地下载好的应用实际版本号
										String appVersion = Dao.getInstance(context).getInstalledAppVersion(Config.InstallList.get(i));
										if(appVersion != null) {
											appInfoItemTemp.version = appVersion;
										} else {
											appInfoItemTemp.version = Config.InstallList.get(i).getVersion();
										}
										Log.v("chuxl", appInfoItemTemp.appName + "appInfoItemTemp.version:" + appInfoItemTemp.version);

										// The main and client packages from SubAppUtil are listed
										// only when SubAppUtil reports metadata for both; every
										// other item is added.
										if (SubAppUtil.KAOLA_PACKAGENAME.equals(appInfoItemTemp.appId)
												|| SubAppUtil.KAOLA_CLIENT_PACKAGENAME.equals(appInfoItemTemp.appId)) {
											if (SubAppUtil.getInstance(context).getKaolaMetaData()
													&& SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
												list.add(appInfoItemTemp);
												FileLogUtil.fileLog("list(if) add :" + appInfoItemTemp.appName);
											}
										} else {
											list.add(appInfoItemTemp);
											FileLogUtil.fileLog("list(else) add :" + appInfoItemTemp.appName);
										}
                                }
							} else {
								// Items without a car process name go out with an empty
								// exeFileName, and only when CARTYPE is T15.
								appInfoItemTemp.exeFileName = "";
								FileLogUtil.fileLog("exeFileName else...");
                                if ("T15".equals(AppUtil.CARTYPE)) {
                                    list.add(appInfoItemTemp);
									FileLogUtil.fileLog("continue 通讯录");
                                }
							}
						}
					}
				} else {
					FileLogUtil.fileLog("Config.InstallList == null");
				}
				FileLogUtil.fileLog("list size: " + list.size());
				// info, the car's request object, is handed back together with the merged list.
				assisApi.replyAppList(info, 0, list);
				FileLogUtil.fileLog("手机应用列表...end");
			}

			// Refreshes Config.SubAppIconMap through AddIconUtil and pushes a bitmap for each
			// installed sub-app that has one, then asks assisToolApi to send icons for the
			// appIdList carried in the request. Ids are looked up in the static
			// Config.appPackageList, not in this service's appPackageList.
			@Override
			public void notifyAppIconToCar(Object arg0) {
				Log.v("xy", "notifyAppIconToCar...");
				FileLogUtil.fileLog("应用icon...start");
				Hashtable<String, Object> hashTable =  (Hashtable<String, Object>)arg0;
				List<String> appIdList = (List<String>)hashTable.get("appIdList");
				AddIconUtil.getSubAppIconList(context);
				if (Config.SubAppIconMap.size() > 0) {
					for (int i = 0; i < Config.InstallList.size(); i++) {
						if (!("考拉插件".equals(Config.InstallList.get(i).getName()))) {
							String id = Config.appPackageList.get(Config.InstallList.get(i).getName());
							Log.e("zhang", "setSubAppIcon id..." + id);
							Bitmap icon = null;
							if (null != Config.SubAppIconMap.get(id)) {
								icon = Config.SubAppIconMap.get(id).getSubappicon();
							}else{
								Log.e("zhang", "Config.SubAppIconMap.get(id) is null !!!");
							}
							if(icon != null){
								assisToolApi.setSubAppIcon(id, icon);
							}else{
								Log.e("zhang", "icon is null !!!");
							}
						}
					}
				}

				FileLogUtil.fileLog("appId.size:" + appIdList.size());
				assisToolApi.getAppIconBytAppId(arg0, appIdList);
				FileLogUtil.fileLog("应用icon...end");
			}

			// Sends a sub-app's car package. The directory is the link-car path, then the archive
			// name without its last three characters, then a folder chosen by CARTYPE. Example:
			// name X.7z under DESAY gives linkPath/X/DS with file X.7z; under T15 it gives
			// linkPath/X/T15 with file X.tar.gz.
			@Override
			public void notifyAppFileToCar(Object arg0) {
				FileLogUtil.fileLog("同步文件到车机...start");
				Log.v("xy", "notifyAppFileToCar...");
				Hashtable<String, Object> hashTb = (Hashtable<String, Object>) arg0;
				String appId = (String) hashTb.get("appId");
				Log.v("xy", "appId:" + appId);
				FileLogUtil.fileLog("appId:" + appId);

				AppInfoBean appInfo = Dao.getInstance(context).getAppByAppPackageName(appId);
				if (appInfo == null) {
					FileLogUtil.fileLog("appInfo == null --- ");
					appInfo = AppUtil.getAppInfoBySystemAppPackageName(context, appId);
				}

				FileLogUtil.fileLog("filePath:" + FileCacheUtil.getInstance(context).getLinkCarPathName());
				
				if(appInfo != null) {
					FileLogUtil.fileLog("appInfo not null --- ");
				}
				String filePath = "";
				// An appId that getfileName does not know gives the empty string, and substring(0,
				// -3) below then throws StringIndexOutOfBoundsException.
				String fileName = getfileName(appId);
				FileLogUtil.fileLog("fileName:" + fileName);
					if (AppUtil.CARTYPE != null) {
						Log.e("luning", "AppUtil.CARTYPE != null , AppUtil.CARTYPE:"+AppUtil.CARTYPE);
						if (AppUtil.CARTYPE.equals("DESAY")) {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + fileName.substring(0,fileName.length() - 3) + "/DS";
							FileLogUtil.fileLog("德赛:"+ filePath);
						} else if (AppUtil.CARTYPE.equals("SAMWELL")) {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + fileName.substring(0,fileName.length() - 3) + "/TB";
							FileLogUtil.fileLog("天宝:"+ filePath);
						}	else if (AppUtil.CARTYPE.equals("T21")) {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName()+ "/" + fileName.substring(0,fileName.length() - 3) + "/DS";
							FileLogUtil.fileLog("T21:"+ filePath);
						}	else if (AppUtil.CARTYPE.equals("T15")) {
							// The folder is built from the .7z name before fileName is replaced by
							// the .tar.gz name, so both variants share the same folder base.
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName()+ "/" + fileName.substring(0,fileName.length() - 3) + "/T15";
							fileName = getfileNameT15(appId);
							FileLogUtil.fileLog("T15:"+ filePath);
						}else if (AppUtil.CARTYPE.equals("T17")) {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName()+ "/" + fileName.substring(0,fileName.length() - 3) + "/T17";
							fileName = getfileNameT15(appId);
							FileLogUtil.fileLog("T17:"+ filePath);
						}else if (AppUtil.CARTYPE.equals("T18_TB")) {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName()+ "/" + fileName.substring(0,fileName.length() - 3) + "/T18_TB";
							fileName = getfileNameT15(appId);
							FileLogUtil.fileLog("T18_TB:"+ filePath);
						} else {
							filePath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + fileName.substring(0,fileName.length() - 3) + "/DS";
							FileLogUtil.fileLog("AppUtil.CARTYPE != null ,else, T21:"+ filePath);
						}
					} else {
						filePath = FileCacheUtil.getInstance(context).getLinkCarPathName()+ "/" + fileName.substring(0,fileName.length() - 3) + "/DS";
						FileLogUtil.fileLog("AppUtil.CARTYPE == null , T21:"+ filePath);
					}

				FileLogUtil.fileLog("notifyAppFileToCar filePath=======" + filePath);
				FileLogUtil.fileLog("notifyAppFileToCar fileName=======" + fileName);
				assisToolApi.getFileByteToCar(filePath, fileName,(Hashtable<String, Object>) arg0, appId, assisApi);
				Log.v("xy", "notifyAppFileToCar...");
				FileLogUtil.fileLog("同步文件到车机...end");
			}

			// With Config.MirrorOn set, a mirror counts as running. The watchers stop, the car is
			// told the current app exited, and the request is stored with ML set so the following
			// app close opens navigation. Otherwise navigation opens at once like ml.NaviOpen, but
			// without the launcher step.
			@Override
			public void notifyNaviOn (Object arg0) {
				FileLogUtil.fileLog("打开导航镜像...start");
				FileLogUtil.fileLog("Config.MirrorOn --- " + Config.MirrorOn);
				if (Config.MirrorOn) {
					ML = true;
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					if (assistimer != null) {
						assistimer.cancel();
					}
					if (assistask != null) {
						assistask.cancel();
					}
					carToPhoneObject = arg0;
					mirrorOpened = false;
					appOpenAction = false;
					// packageNameTopActivity is read before it is cleared, so the exit message
					// names the app that was being mirrored.
					assisApi.replyAppExitToCar(packageNameTopActivity);
					packageNameTopActivity = "";
					flag = false;
					hadOFF = false;
				} else {
					ML = false;
					if (timer != null) {
						timer.cancel();
					}
					if (task != null) {
						task.cancel();
					}
					isNaviMirror = true;
					count = 0;
					carToPhoneObject = arg0;
					flag = true;
					mirrorOK = true;
					hadOFF = false;
					String id = (String)((Hashtable) arg0).get("appId");
					appOpenFirstFlag = false;
					packageNameTopActivity = id;
					AppUtil.openApp(context, id);
					wakeUpAndUnlock(context);
					AppStateTopOrBackground();
				}
				FileLogUtil.fileLog("打开导航镜像...end");
			}

			// Navigation counterpart of notifyAppMlinkClose: after closing, when ML is set, it
			// reopens the request held in carToPhoneObject through ml.AppOpen.
			@Override
			public void notifyNaviOff(Object arg0) {
				FileLogUtil.fileLog("关闭导航镜像...start");
				FileLogUtil.fileLog("Config.MirrorOn --- " + Config.MirrorOn);
				if (timer != null) {
					timer.cancel();
				}
				if (task != null) {
					task.cancel();
				}
				if (assistimer != null) {
					assistimer.cancel();
				}
				if (assistask != null) {
					assistask.cancel();
				}
				stopScreenService();
				packageNameTopActivity = "";
				Log.v("xy", "notifyAppMlinkClose end...");
				if (!hadOFF) {
					goHomePage();
				}
				hadOFF = true;
				if (ML) {
					ml.AppOpen(carToPhoneObject);
				}
				FileLogUtil.fileLog("关闭导航镜像...end");
			}

			@Override
			public void notifyCarToPhonePiracy(Object arg0) {
			}

			@Override
			public void notifyWifiAddress(Object arg0) {
			}

			@Override
			public void notifyUploadLogfilesReady(Object arg0, String arg1,
					String arg2, int arg3) {
			}

			@Override
			public void notifyUploadLogfilesRsp(Object arg0, String arg1,
					int arg2, int arg3, String arg4) {
			}

			@Override
			public void notifyConnectBack(Object arg0) {
			}

			@Override
			public void notifyConnectQuit(Object arg0) {
			}

			// Sends the link version, then posts to a Handler from the USBAccessoryActivity UI
			// thread, queuing the update after current UI work. The model given to
			// AppAndGpsUseUtil maps DESAY to M1A and SAMWELL to K21 when Config.applinkCarType is
			// K21; any other value of arg0 is passed unchanged.
			@Override
			public void notifyLinkSuccess(String arg0) {
				Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) --- " + arg0);
				sendLinkVersion();
				USBAccessoryActivity.INSTANCE.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) run");
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								if ((UsbSuccessActivity) UsbSuccessActivity.getInstance() != null) {
									if("DESAY".equals(arg0)){
										AppAndGpsUseUtil.setModels("M1A");
									}else if("SAMWELL".equals(arg0)){
										if("K21".equals(Config.applinkCarType)) {
											AppAndGpsUseUtil.setModels("K21");
										}else{
											AppAndGpsUseUtil.setModels(arg0);
										}
									}else{
										AppAndGpsUseUtil.setModels(arg0);
									}
									((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextShow();
									Log.e("luning", "USBAccessoryActivity notifyLinkSuccess (String arg0) run setTextLink T15");
								}
							}
						});
					}
				});
			}

			// Same as the overload above but sets no model; it reaches the activity through
			// USBAccessoryActivity.instance rather than INSTANCE.
			@Override
			public void notifyLinkSuccess() {
				FileLogUtil.fileLog("USBAccessoryActivity notifyLinkSuccess ---");
				sendLinkVersion();
				USBAccessoryActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("luning", "USBAccessoryActivity notifyLinkSuccess run");
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								if ((UsbSuccessActivity) UsbSuccessActivity.getInstance() != null) {
									((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextShow();
									Log.e("luning", "USBAccessoryActivity notifyLinkSuccess run setTextLink T15");
								}
							}
						});
					}
				});
			}

			// Switches UsbSuccessActivity to its waiting text directly inside runOnUiThread with
			// no extra Handler post; nothing happens when that activity has no instance.
			@Override
			public void notifyLinkWait() {
				USBAccessoryActivity.instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("luning", "USBAccessoryActivity notifyLinkWait run");
						Log.v("xy", "car to phone usb link success");
						if ((UsbSuccessActivity) UsbSuccessActivity.getInstance() != null) {
							((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setTextWait();
							Log.e("luning", "USBAccessoryActivity notifyLinkWait run setTextWait");
						}
					}
				});
			}

			// Posts the link-error display to UsbSuccessActivity through the same UI thread and
			// Handler route as notifyLinkSuccess.
			@Override
			public void notifyLinkError() {
				FileLogUtil.fileLog("USBAccessoryActivity notifyLinkError ---");
				USBAccessoryActivity.INSTANCE.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("luning", "USBAccessoryActivity notifyLinkError run");
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								if ((UsbSuccessActivity) UsbSuccessActivity.getInstance() != null) {
									((UsbSuccessActivity) UsbSuccessActivity.getInstance()).setLinkError();
									Log.e("luning", "USBAccessoryActivity notifyLinkError run setLinkError");
								}
							}
						});
					}
				});
			}

			@Override
			public void notifySSPHome(Object obj) {
			}

			// Same flow as notifyAppInfoList, with these differences: T18_TB also triggers the
			// carType check and reload, every item gets protocalID and style from getprotocalID,
			// and no named or T21 contacts item is skipped. The reply goes through
			// replyNewAppList, and isNewAppList makes later change notices use the new format.
			@Override
			public void notifyNewAppInfoList(Object info) {
				isNewAppList = true;
				Log.v("xy", "notifyAppInfoList...");
				FileLogUtil.fileLog("手机应用列表...start");
				FileLogUtil.fileLog("AppUtil.CARTYPE------------------" + AppUtil.CARTYPE);
				Config.subCarType = (new XmlUtil(context, "subCarType")).get("subCarType");
				FileLogUtil.fileLog("Config.subCarType==" + Config.subCarType);
				Config.tempCarType = (new XmlUtil(context, "tempCarType")).get("tempCarType");
				FileLogUtil.fileLog("Config.tempCarType==" + Config.tempCarType);
				if (AppUtil.CARTYPE == null) {
					Config.subCarType = "新瑞虎5";
				} else if (AppUtil.CARTYPE.equals("K21")) {
					Config.subCarType = "凯翼X5";
				} else if (AppUtil.CARTYPE.equals("T21") || AppUtil.CARTYPE.equals("M1A")|| AppUtil.CARTYPE.equals("DESAY")|| AppUtil.CARTYPE.equals("K21")) {
					if (!("艾瑞泽5".equals(Config.subCarType) || "艾瑞泽7".equals(Config.subCarType) || 
							"瑞虎3".equals(Config.subCarType) || "瑞虎3x".equalsIgnoreCase(Config.subCarType) || "凯翼E3".equalsIgnoreCase(Config.subCarType))) {
						FileLogUtil.fileLog("M1A set tempCarType==" + Config.tempCarType);
						if("".equals(Config.tempCarType) ){
							Config.subCarType = "艾瑞泽5";
						}else{
							Config.subCarType = Config.tempCarType;
						}
					} else {
						FileLogUtil.fileLog("M1A !!!");
					}
				} else if (AppUtil.CARTYPE.equals("T15")) {
					Config.subCarType = "瑞虎7";
				} else if (AppUtil.CARTYPE.equals("T17")) {
					Config.subCarType = "瑞虎5x";
				} else if (AppUtil.CARTYPE.equals("T18_TB")) {
					Config.subCarType = "瑞虎8";
				}

				boolean getlist = false;
				if (AppUtil.CARTYPE == null || AppUtil.CARTYPE.equals("T21") || AppUtil.CARTYPE.equals("DESAY") 
						|| AppUtil.CARTYPE.equals("SAMWELL") || AppUtil.CARTYPE.equals("M1A") || AppUtil.CARTYPE.equals("K21")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE == null 重新获取1 --- " + Config.carType);
					if ("T21".equals(Config.carType)) {
						(new XmlUtil(context, "subCarType")).set("subCarType", Config.subCarType);
						Config.ControlFac = "Chery";
						if ("新瑞虎5".equals(Config.subCarType)) {
							Config.ControlType = "T21";
						} else if ("凯翼X5".equals(Config.subCarType)) {
							Config.ControlFac = "Kaiyi";
							Config.ControlType = "K21";
						} else {
							Config.ControlType = "M1A";
						}
					} else {
						Config.carType = "T21";
						getlist = true;
						getListAgain();
					}
				}else if (AppUtil.CARTYPE.equals("T15")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE != null 重新获取2 --- " + Config.carType);
					if ("T15".equals(Config.carType)) {
						Config.ControlFac = "Chery";
						Config.ControlType = "T15";
					} else {
						Config.carType = "T15";
						getlist = true;
						getListAgain();
					}
				}else if (AppUtil.CARTYPE.equals("T17")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE != null 重新获取3 --- " + Config.carType);
					if ("T17".equals(Config.carType)) {
						Config.ControlFac = "Chery";
						Config.ControlType = "T17";
					} else {
						Config.carType = "T17";
						getlist = true;
						getListAgain();
					}
				}else if (AppUtil.CARTYPE.equals("T18_TB")) {
					Log.e("luning", "notifyAppInfoList AppUtil.CARTYPE != null 重新获取4 --- " + Config.carType);
					if ("T18_TB".equals(Config.carType)) {
						Config.ControlFac = "Chery";
						Config.ControlType = "T18_TB";
					} else {
						Config.carType = "T18_TB";
						getlist = true;
						getListAgain();
					}
				}
				FileLogUtil.fileLog("needGetList " + getlist);
				if (getlist) {
					Config.lockOpened = false;
					while (!Config.lockOpened) {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				FileLogUtil.fileLog("Config.AppInfoList.size: " + Config.AppInfoList.size());
				FileLogUtil.fileLog("Config.InstallList.size: " + Config.InstallList.size());


				assisToolApi = AssistantCoreApi.getInstance(context);
				assisToolApi.setFilterPackageName("com.neusoft.ssp.chery.assistant");
				assisToolApi.setFilterPackageName("com.qdrive.navi");
				assisToolApi.setFilterPackageName("com.tencent.qqmusic");
				assisToolApi.setFilterPackageName("com.itings.myradio");
				list = assisToolApi.getAllApp();
				FileLogUtil.fileLog("list size: " + list.size());
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).appId.equals("com.android")
							|| list.get(i).appId.equals(SubAppUtil.QT_PACKAGENAME)
							|| list.get(i).appId.equals(SubAppUtil.KAOLA_PACKAGENAME)
							|| list.get(i).appName.equals("考拉插件")
							|| list.get(i).appName.equals("虾米音乐")
							|| list.get(i).appId.equals("com.qdrive.navi")) {
						list.remove(i);
						i--;
					}
				}
				ArrayList<AppInfoBean> installList = new ArrayList<AppInfoBean>();
				for (int i = 0; i < Config.InstallList.size(); i++) {
					boolean flagApp = true;
					AppInfoBean appInfoBean = new AppInfoBean();
					appInfoBean = Config.InstallList.get(i);
					for (int j = 0; j < installList.size(); j++) {
						if (installList.get(j).getAppId().equals(appInfoBean.getAppId())) {
							Log.e("luning", "相等了 false:" + appInfoBean.getName());
							flagApp = false;
						}
					}
					if (flagApp) {
						installList.add(appInfoBean);
						FileLogUtil.fileLog("添加:" + appInfoBean.getName());
					}
				}
				Config.InstallList = installList;
				if (Config.InstallList != null) {
					int installSize = Config.InstallList.size();
					FileLogUtil.fileLog("Config.InstallList.size: " + installSize);
					for (int i = 0; i < installSize; i++) {
						AppInfoItem appInfoItemTemp = assisApi.appInfoItemNew();
						appInfoItemTemp.appId = appPackageList.get(Config.InstallList.get(i).getName());
						appInfoItemTemp.appName = Config.InstallList.get(i).getName();
						FileLogUtil.fileLog("appName==" + appInfoItemTemp.appName);
						appInfoItemTemp.typeSspOrMl = 0;
						// getprotocalID writes the shared fields protocalID and appStyle, which
						// are read right after. A name it does not match carries over the values
						// set for the previous item.
						getprotocalID(appInfoItemTemp.appName);
						appInfoItemTemp.protocalID = protocalID;
						appInfoItemTemp.style = appStyle;
						FileLogUtil.fileLog("protocalID==" + protocalID);
						FileLogUtil.fileLog("appStyle==" + appStyle);
						if(Config.InstallList.get(i).getPackageInfo() != null
								&& Config.InstallList.get(i).getPackageInfo().getCar() != null
								&& Config.InstallList.get(i).getPackageInfo().getCar().getProcessName() != null){
							appInfoItemTemp.exeFileName = Config.InstallList.get(i).getPackageInfo().getCar().getProcessName();
							FileLogUtil.fileLog("exeFileName==" + appInfoItemTemp.exeFileName);
							
							//获取本地下载好的应用实际版本号
							String appVersion = Dao.getInstance(context).getInstalledAppVersion(Config.InstallList.get(i));
							if(appVersion != null) {
								appInfoItemTemp.version = appVersion;
							} else {
								appInfoItemTemp.version = Config.InstallList.get(i).getVersion();
							}
							Log.v("chuxl", appInfoItemTemp.appName + "appInfoItemTemp.version:" + appInfoItemTemp.version);

							if (SubAppUtil.KAOLA_PACKAGENAME.equals(appInfoItemTemp.appId)
									|| SubAppUtil.KAOLA_CLIENT_PACKAGENAME.equals(appInfoItemTemp.appId)) {
								if (SubAppUtil.getInstance(context).getKaolaMetaData()
										&& SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
									list.add(appInfoItemTemp);
									FileLogUtil.fileLog("list(if) add :" + appInfoItemTemp.appName);
								}
							} else {
								list.add(appInfoItemTemp);
								FileLogUtil.fileLog("list(else) add :" + appInfoItemTemp.appName);
							}
                        }else {
                            appInfoItemTemp.exeFileName = "";
							FileLogUtil.fileLog("exeFileName else...");
                            if ("T15".equals(AppUtil.CARTYPE)) {
                                list.add(appInfoItemTemp);
                                FileLogUtil.fileLog("continue 通讯录");
                            }
                        }
					}
				} else {
					FileLogUtil.fileLog("Config.InstallList == null");
				}
				FileLogUtil.fileLog("list size: " + list.size());
				assisApi.replyNewAppList(info, 0, list);
				FileLogUtil.fileLog("手机应用列表...end");
			}

			// Logs the five strings and passes them in the same order to
			// AppAndGpsUseUtil.setHUINFO when an instance is available.
			@Override
			public void notifyHUINFO(String arg0, String arg1, String arg2, String arg3, String arg4) {
				FileLogUtil.fileLog("notifyHUINFO carversion--" + arg0 + ",carfactory--" + arg1 + ",cartype--" + arg2
						+ ",HUtype--" + arg3 + ",extar--" + arg4);
				AppAndGpsUseUtil appAndGpsUseUtil = AppAndGpsUseUtil.getInstance(context);
				if (appAndGpsUseUtil != null) {
					appAndGpsUseUtil.setHUINFO(arg0, arg1, arg2, arg3, arg4);
				}
			}

			// Handles the link ending: stops the screen service, closes activities through
			// ActivityControl and each page that has an instance, and clears AppUtil.CARTYPE so
			// the next list request takes the null branch of the car-type logic.
			@Override
			public void notifyConnectExit(Object obj) {
				Log.e("luning", "USBAccessoryActivity closeConnectPage 拔线 start");
				Log.v("hclnk=================", "onDestroyCome");
				stopScreenService();
				ActivityControl.getInstance().exit();
				FileLogUtil.fileLog("ActivityControl.getInstance().exit() end");
				AppUtil.CARTYPE = null;
				if (AppInfoActivity.getInstance() != null) {
					AppInfoActivity.getInstance().finish();
				}
				if (AboutActivity.getInstance() != null) {
					AboutActivity.getInstance().finish();
				}
				if (NewVersionActivity.getInstance() != null) {
					NewVersionActivity.getInstance().finish();
				}
				if (TipsHelpActivity.getInstance() != null) {
					TipsHelpActivity.getInstance().finish();
				}
				if (CarTypeManageActivity.getInstance() != null) {
					CarTypeManageActivity.getInstance().finish();
				}
				if (UpGradeProgressActivity.getInstance() != null) {
					UpGradeProgressActivity.getInstance().finish();
				}
				FileLogUtil.fileLog("USBAccessoryActivity closeConnectPage 拔线 end");
			}
		});
		assisApi.startWork();

		// Package add and remove broadcasts carry the package as data with the package scheme, so
		// the filter needs addDataScheme to match them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.PACKAGE_ADDED");
		filter.addDataScheme("package");

		receiver = new AppStateReceiver();
		registerReceiver(receiver, filter);
		Log.v("xy", "AssisService ...onCreate");
		
		super.onCreate();
	}
	private void registUsbReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.hardware.usb.action.USB_STATE");
		registerReceiver(mUsbReceiver, filter);
	}
	
	/**
	 * Creates a high-importance channel with lights and vibration and moves the service to the
	 * foreground with notification id 1; NotificationChannel exists only from SDK 26.
	 */
	private	void createNotificationChannel(){
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		String id = "my_channel_01";
		String name=context.getString(R.string.app_name);
		String description=context.getString(R.string.app_name);
		int importance = NotificationManager.IMPORTANCE_HIGH;
		NotificationChannel mChannel = new NotificationChannel(id, name, importance);
		mChannel.setDescription(description);
		mChannel.enableLights(true);
		mChannel.setLightColor(Color.RED);
		
		mChannel.enableVibration(true);
		mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
		notificationManager.createNotificationChannel(mChannel);
		Notification notification = new Notification.Builder(this).setContentTitle("奇瑞助手").setContentText("奇瑞助手正在运行").setSmallIcon(R.drawable.icon_app).setChannelId("my_channel_chery_linux").build();
		startForeground(1, notification);
	}
	/*
    * 判断adb调试是否开启
    * */
	private  Boolean adbis(){
		// The default of 0 makes a missing setting count as disabled; any value above 0 counts as
		// enabled.
		int ret = Settings.Secure.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0);
   
		return  (ret>0);
	}
    /*
     * 监听网络变化
     * */
	private void registWifiReceiver(){
        IntentFilter mWifiFilter = new IntentFilter();
        mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiReceiver, mWifiFilter);
	}
	 /*
     * 监听手机电量
     * */
	private void registBatteryService() {
		IntentFilter mBatteryfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(mBatteryReceiver, mBatteryfilter);
	}

    /*
     * 每秒检查镜像应用是否仍在前台
     * */
	public void AppStateTopOrBackground() {
		// Clears ML and replaces timer and task without cancelling the old ones, so the open
		// handlers cancel first. The task first runs after 1 s and then every 1 s on the Timer's
		// own thread.
		FileLogUtil.fileLog("监听应用前后台  AppStateTopOrBackground start");
		ML = false;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Log.v("xy", "run start" + packageNameTopActivity);
				// A tick does nothing once a close path has emptied packageNameTopActivity;
				// otherwise getTopActivity does the confirming, counting and closing itself.
				if (!"".equals(packageNameTopActivity)) {
					FileLogUtil.fileLog("if aaaaaaaaaaaaaaaaaaa");
					boolean top = getTopActivity(packageNameTopActivity);
					if (top) {
						FileLogUtil.fileLog("if bbbbbbbbbbbbbbbbbbbbbbbbb");
						Log.v("xy", "后台" + packageNameTopActivity);
						if (!"".equals(packageNameTopActivity)) {
							FileLogUtil.fileLog("if cccccccccccccccccccccccc");
							if (flag) {
								FileLogUtil.fileLog("if ddddddddddddddddddddddddd");
								Log.v("xy", "后台 stop ml");
								if (timer != null) {
									timer.cancel();
								}
								if (task != null) {
									task.cancel();
								}
								if (assistimer != null) {
									assistimer.cancel();
								}
								if (assistask != null) {
									assistask.cancel();
								}
								Log.v("xy", "后台  stop ml");
								stopScreenService();
								hadOFF = true;
								mirrorOpened = false;
								appOpenAction = false;
								if (isNaviMirror) {
									assisApi.sendNaviClose("com.qdrive.navi");
								} else {
									assisApi.replyAppExitToCar(packageNameTopActivity);
								}
								FileLogUtil.fileLog("应用到后台  mirror off");
								packageNameTopActivity = "";
								flag = false;
							}
						}
					}
				}
			}
		};
		timer.schedule(task, 1000, 1000);
		FileLogUtil.fileLog("监听应用前后台  AppStateTopOrBackground end");
	}

	/**
	 * Finds the top package and reacts to it. A top equal to id confirms the open. After a
	 * confirmed open, this assistant or a launcher on top closes the session. Any other top first
	 * clears appOpenFirstFlag, then counts ticks; on the fifth counted tick, or with no top at
	 * all, it hands over to AssistantTopOrBackground while a request is still pending.
	 */
	public boolean getTopActivity(String id) {
			String packageName = getTopAppPackageName();
			FileLogUtil.fileLog("packageName======" + id);
			FileLogUtil.fileLog("topPackageName======" + packageName);
			// The usage-stats fallback runs only when isNoOption and isNoSwitch both pass; an
			// exception from getForegroundApp is printed and the earlier packageName is kept.
			if ((packageName == null || "com.neusoft.ssp.chery.assistant".equals(packageName)) && isNoOption() && isNoSwitch()) {
				try {
					packageName = getForegroundApp();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FileLogUtil.fileLog("kkkkkk==" + appOpenFirstFlag);
			if (appOpenFirstFlag) {
				FileLogUtil.fileLog("kkkkkk==" + packageName);
				if ("com.neusoft.ssp.chery.assistant".equals(packageName) || (!TextUtils.isEmpty(packageName) && getHomes().contains(packageName))) {
					FileLogUtil.fileLog("镜像已开启过,top应用为null 或奇瑞助手 或桌面关闭镜像 --- ");
					if (null != timer) {
						timer.cancel();
					}
					if (null != task) {
						task.cancel();
					}
					if (assistimer != null) {
						assistimer.cancel();
					}
					if (assistask != null) {
						assistask.cancel();
					}
					stopScreenService();
					hadOFF = true;
					mirrorOpened = false;
					appOpenAction = false;
					if (isNaviMirror) {
						assisApi.sendNaviClose("com.qdrive.navi");
					} else {
						assisApi.replyAppExitToCar(packageNameTopActivity);
					}
					FileLogUtil.fileLog("关闭镜像  mirror off --- ");
					packageNameTopActivity = "";
					flag = false;
					return false;
				}
			}
			FileLogUtil.fileLog("new topPackageName======" + packageName);
			if (null != packageName){
				// A match calls replyOpenStateToCar on every tick; after the first reply
				// carToPhoneObject is null, so later ticks only set appOpenFirstFlag again.
				if (packageName.equals(id)) {
					replyOpenStateToCar();
					return false;
				}else{
					FileLogUtil.fileLog("TOP后台" + id);
					// The first tick that sees another app after a confirmed open only clears
					// appOpenFirstFlag, so the launcher-close test above stays off until a new
					// match sets it again.
					if (appOpenFirstFlag) {
						FileLogUtil.fileLog("TOP后台  appOpenFirstFlag true");
						Log.v("xy", "TOP后台" + appOpenFirstFlag);
						appOpenFirstFlag = false;
						FileLogUtil.fileLog("getTopActivity return true");
						return false;
					}else{
						FileLogUtil.fileLog("TOP后台 appOpenFirstFlag false");
						Log.v("xy", "TOP后台" + appOpenFirstFlag);
						// Example: with appOpenFirstFlag false and five ticks on another app since
						// count was last zeroed, count goes 1 to 5, 5 > 4 passes, count returns to
						// 0 and the faster watcher takes over.
						count++;
						if (count > 4) {
							count = 0;
							if (carToPhoneObject != null) {
								AssistantTopOrBackground(packageName);
							}else{
								FileLogUtil.fileLog("carToPhoneObject is null !!!");
							}
						}
					}
					FileLogUtil.fileLog("getTopActivity return false2");
					return false;
				}
			}else{
				FileLogUtil.fileLog("new topPackageName====== null !!!");
				if (carToPhoneObject != null) {
					AssistantTopOrBackground(packageName);
				}else{
					FileLogUtil.fileLog("carToPhoneObject is null !!!");
				}
			}
			FileLogUtil.fileLog("getTopActivity return false3");
			return false;
	}
	/**
	 * Tells the car the mirrored app is open and starts the landscape screen service. A navigation
	 * mirror is answered at once; an app mirror is answered 1.5 s later on openStateHandler, after
	 * removeCallbacksAndMessages(null) drops any reply still queued. The request is copied into
	 * objs because carToPhoneObject is nulled before the delayed reply runs.
	 */
	private void replyOpenStateToCar() {
		appOpenFirstFlag = true;
		final	Object [] objs = new Object[1];
		if(carToPhoneObject != null) {
			startScreenService();
			objs [0] = carToPhoneObject;
			mirrorOpened = true;
			if (isNaviMirror) {
				assisApi.replyNaviOpenStateToCar(objs[0], 0);
				FileLogUtil.fileLog("告诉车机导航镜像应用已开启");
			} else {
				openStateHandler.removeCallbacksAndMessages(null);
				openStateHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A close during the 1.5 s delay clears appOpenAction, and this reply is
						// then not sent.
						if (appOpenAction) {
							assisApi.replyAppOpenStateToCar(objs[0], 0);
							FileLogUtil.fileLog("告诉车机镜像应用已开启");
							FileLogUtil.fileLog("getTopActivity return false1");
						}
					}
				}, 1500);
			}
			carToPhoneObject = null;
		}
	}

	/**
	 * State of the faster watcher: homecount and nothomecount count consecutive ticks with a
	 * launcher on top or not, and each is zeroed whenever the other one increases.
	 */
	private Timer assistimer = null;
	private TimerTask assistask = null;
	private	int	homecount = 0;
	private	int	nothomecount = 0;
	/**
	 * Stops the one-second watcher. Above SDK 21 it polls every 300 ms after a 500 ms delay;
	 * otherwise it just confirms the open. isHome receives the package captured at hand-over, so
	 * only its getRunningTasks fallback reads the screen anew on each tick.
	 */
	private void AssistantTopOrBackground(final String presentTopPackageName ){
		if(null != timer) {
			timer.cancel();
		}
		if(null != task) {
			task.cancel();
		}
		if (assistimer != null) {
			assistimer.cancel();
		}
		if (assistask != null) {
			assistask.cancel();
		}
		FileLogUtil.fileLog("AssistantTopOrBackground Build.VERSION.SDK_INT==" + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > 21) {
			assistimer = new Timer();
			assistask = new TimerTask() {
				@Override
				public void run() {
					boolean isHome = isHome(presentTopPackageName);
					if (isHome) {
						FileLogUtil.fileLog("showing desktop");
						nothomecount = 0;
						homecount++;
					} else {
						homecount = 0;
						nothomecount++;
						FileLogUtil.fileLog("showing nothomecount" + nothomecount);
					}
					// While the open is unconfirmed, two consecutive non-launcher ticks send the
					// confirmation, which nulls carToPhoneObject. After that, three consecutive
					// launcher ticks close the session if flag is still set. Example: home, home,
					// home makes homecount 3, 3 > 2 holds, and the close runs.
					if (null != carToPhoneObject) {
						if (nothomecount > 1) {
							nothomecount = 0;
							replyOpenStateToCar();
						}
					} else {
						if (homecount > 2) {
							homecount = 0;
							if (flag) {
								if (assistimer != null) {
									assistimer.cancel();
								}
								if (assistask != null) {
									assistask.cancel();
								}
								if (timer != null) {
									timer.cancel();
								}
								if (task != null) {
									task.cancel();
								}
								stopScreenService();
								hadOFF = true;
								mirrorOpened = false;
								appOpenAction = false;
								if (isNaviMirror) {
									assisApi.sendNaviClose("com.qdrive.navi");
								} else {
									assisApi.replyAppExitToCar(packageNameTopActivity);
								}
								packageNameTopActivity = "";
								flag = false;
							}
						}
					}
				}

			};
			assistimer.schedule(assistask, 500, 300);
		}else{
			replyOpenStateToCar();
		}

	}
	/**
	 *
	 * @return 应用的包名
	 */
	public String getTopAppPackageName() {
		if (context == null) {
			return "";
		}
		ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
		if (activityManager == null) {
			return "";
		}
		// Above SDK 20 it scans running processes at foreground importance and reads the hidden
		// processState field by reflection. It returns the process name as the package, null when
		// no process qualifies, and the empty string when the field or the list is unavailable. At
		// SDK 20 and below it returns the top task's top activity package.
		if (Build.VERSION.SDK_INT > 20) {
			FileLogUtil.fileLog("版本号大于20:"+Build.VERSION.SDK_INT);
			Field processStateField = null;
			try {
				FileLogUtil.fileLog("processState 111");
				processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				FileLogUtil.fileLog("processState 222");
			} catch (Exception e) {
				FileLogUtil.fileLog("异常抛出 Exception");
				return "";
			}
			FileLogUtil.fileLog("11111111111111111111111111111111111");
			List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
			FileLogUtil.fileLog("appList size : " + (appList == null ? 0 : appList.size()));
			if (appList == null || appList.isEmpty()) {
				FileLogUtil.fileLog("appList is null or empty");
				return "";
			} else {
				FileLogUtil.fileLog("appList not null");
			}
			FileLogUtil.fileLog("22222222222222222222222222222222222");
			ActivityManager.RunningAppProcessInfo foregroundApp = null;
			for (ActivityManager.RunningAppProcessInfo app : appList) {
				FileLogUtil.fileLog("遍历appList app.importance :" + app.importance);
				FileLogUtil.fileLog("遍历appList app.processName :" + app.processName);
				FileLogUtil.fileLog("遍历appList 前台常量 :" + ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
				if (app != null && app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Integer state = null;
					try {
						state = processStateField.getInt(app);
					} catch (Exception e) {
						return "";
					}
					if (state != null) {
						FileLogUtil.fileLog("state not null");
						FileLogUtil.fileLog("state:"+state);
					} else {
						FileLogUtil.fileLog("state is null");
					}
					// processState为2表示进程处于最前台
					if (state != null && state == 2) {
						foregroundApp = app;
						break;
					}
				}
			}
			FileLogUtil.fileLog("3333333333333333333333333333333333");
			String foregroundProcess = null;
			if (foregroundApp != null) {
				FileLogUtil.fileLog("3333333333333333333333333333 not null");
				foregroundProcess = foregroundApp.processName;
			}else{
				FileLogUtil.fileLog("333333333333333333333333333 null");
			}
			FileLogUtil.fileLog("4444444444444444444444444444444444");
			return foregroundProcess;
		} else {
			FileLogUtil.fileLog("版本号小于20:"+Build.VERSION.SDK_INT);
			List<ActivityManager.RunningTaskInfo> appList = activityManager.getRunningTasks(1);
			if (appList == null || appList.isEmpty()) {
				return "";
			}
			ComponentName componentName = appList.get(0).topActivity;
			return componentName != null ? componentName.getPackageName() : "";
		}
	}
	/**
	 * Records an install against the assistant's catalogue. idString is the broadcast data string,
	 * and substring(8) drops the eight characters of package:, e.g. package:com.a.b gives com.a.b.
	 * Catalogue apps whose car package is on disk are marked installed, added to InstallList,
	 * dropped from the download and update lists and added to CAR_PACKAGE_LIST. Other catalogue
	 * apps have their download and installed records deleted.
	 */
	private static void changeInstalledApkStatus(String	idString) {
		String id = idString.substring(8,idString.length());
		if(id.equals("com.neusoft.ssp.chery.assistant"))
		{
			return;
		}
		AppInfoBean appInfo = Dao.getInstance(context).getAppByAppPackageName(id);
		boolean	flag = false;
		// 非助手下载且车机包已存在时才按助手应用处理
		if (appInfo != null && !AppUtil.isDownApk(context, appInfo)) {
			// The car package is looked for first in the link-car directory, then in the
			// download-car directory; either one is enough.
			String filePath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName();
			File apkFile = new File(filePath);
			if (apkFile.exists()) {
				flag = true;
			}else{
				 apkFile = new File(FileCacheUtil.getInstance(context).getDownloadCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());
				if (apkFile.exists()) {
					flag = true;
				}
			}
		}
		if (flag) {
			if (appInfo != null) {
				DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
				downloadTaskInfo.setAppId(appInfo.getAppId());
				downloadTaskInfo.setStatus(Constants.INSTALLED);
				Dao.getInstance(context).setDownloadStatus(downloadTaskInfo);
				Dao.getInstance(context).insertInstalledApp(appInfo);
			}
			if (appInfo != null) {
				// An existing task only has its status changed and a missing one is created, so
				// when the map exists it holds an INSTALLED entry for this app afterwards.
				if (Config.DownloadTaskMap != null) {
					if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
						Config.DownloadTaskMap.get(appInfo.getAppId()).setStatus(Constants.INSTALLED);
					}else{
						DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
						downloadTaskInfo.setAppId(appInfo.getAppId());
						downloadTaskInfo.setStatus(Constants.INSTALLED);
						Config.DownloadTaskMap.put(appInfo.getAppId(), downloadTaskInfo);
					}
				}

			}

			boolean	isContains = false;
			if (Config.InstallList != null && appInfo != null) {
				for (int j = 0; j < Config.InstallList.size(); j++) {
					if (appInfo.getAppId().equals(Config.InstallList.get(j).getAppId())) {
						isContains = true;
						break;
					}
				}
				if (!isContains) {
					FileLogUtil.fileLog("changeInstalledApkStatus ------ 不在已安装列表中 " + appInfo.getAppId());
					// The main and client sub-app packages are paired: installing either one adds
					// the main app's bean only when both metadata flags are set and the other
					// package's car file is on disk. The package checked with getQTMetaData needs
					// only its own metadata, and any other app is added directly.
					if (!id.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)) {
						FileLogUtil.fileLog("不是考拉插件");
						if (id.equals(SubAppUtil.QT_PACKAGENAME)) {
							FileLogUtil.fileLog("getQTMetaData()-------" + SubAppUtil.getInstance(context).getQTMetaData());
							if (SubAppUtil.getInstance(context).getQTMetaData()) {
								Config.InstallList.add(appInfo);
								FileLogUtil.fileLog("蜻蜓, 添加到安装列表");
							}
						} else if (id.equals(SubAppUtil.KAOLA_PACKAGENAME)) {
							FileLogUtil.fileLog("getKaolaMetaData()-------" + SubAppUtil.getInstance(context).getKaolaMetaData());
							FileLogUtil.fileLog("getKaolaClientMetaData()-------" + SubAppUtil.getInstance(context).getKaolaClientMetaData());
							if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
								AppInfoBean appInfoKC = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_CLIENT_PACKAGENAME);
								if (appInfoKC != null) {
									String carPath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfoKC.getPackageInfo().getCar().getPackageName();
									File carFile = new File(carPath);
									if (carFile.exists()) {
										Config.InstallList.add(appInfo);
										FileLogUtil.fileLog("考拉, 添加到安装列表");
									} else {
										FileLogUtil.fileLog("考拉, 没有考拉插件车机包");
									}
								} else {
									FileLogUtil.fileLog("koalaclientappInfo ====== null");
								}
							}
						} else {
							Config.InstallList.add(appInfo);
						}
					} else {
						FileLogUtil.fileLog("考拉插件");
						if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
							AppInfoBean appInfoK = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
							if (appInfoK != null) {
								String carPath = FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfoK.getPackageInfo().getCar().getPackageName();
								File carFile = new File(carPath);
								if (carFile.exists()) {
									Config.InstallList.add(appInfoK);
									FileLogUtil.fileLog("考拉, 添加到安装列表");
								} else {
									FileLogUtil.fileLog("考拉, 没有车机包");
								}
							} else {
								FileLogUtil.fileLog("koalaappInfo ====== null");
							}
						}
					}
				}
				if (Config.InstallList.size() > 0) {
					// Creates the install grid adapter when InstallFragment is showing but has
					// none yet, so the first installed app becomes visible.
					if (InstallFragment.adp == null && InstallFragment.INSTANCE != null) {
						InstallFragment.adp = new InstallAdp(Config.InstallList,InstallFragment.INSTANCE);
						InstallFragment.girdVi.setAdapter(InstallFragment.adp);
					}
				}
			}
			if (appInfo != null) {
				if (Config.DownloadAppInfoList != null) {
					isContains = false;
					int	i;
					// The break leaves i on the match, so remove(i) deletes exactly that element.
					for (i = 0; i < Config.DownloadAppInfoList.size(); i++) {
						if (Config.DownloadAppInfoList.get(i).getAppId().equals(appInfo.getAppId())) {
							isContains = true;
							break;
						}
					}
					if (isContains) {
						Config.DownloadAppInfoList.remove(i);
					}
				}
				AppUtil.moveDoneFile(context, appInfo);
				for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
					if (Config.UpdateInfoList.get(i).getAppId().equals(appInfo.getAppId())) {
						Config.UpdateInfoList.remove(i);
					}
				}
				addCarPackageList(appInfo);
			}

			if (Config.DownloadApp != null) {
				Config.DownloadApp.setStatus(Constants.INSTALLED);
			}
		}else{
			if (appInfo != null) {
				DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
				downloadTaskInfo.setAppId(appInfo.getAppId());
				Log.i("zhang", "助手外安装应用啦~~~"+appInfo.getName());
				Dao.getInstance(context).delDownloadApp(downloadTaskInfo);
				Dao.getInstance(context).delInstalledApp(appInfo);
			}
		}

		RefreshUtil.notifyAllAdp();

	}

	/**
	 * Adds an app to Config.CAR_PACKAGE_LIST only once, and only when its car package exists in
	 * the link-car directory. It appends false to Config.CLEAR_CHECK_LIST at the same time so both
	 * lists keep matching indexes. The entry excluded by name is never added.
	 */
	private static void addCarPackageList(AppInfoBean appInfo) {
		if (!(appInfo.getName().equals("考拉插件"))) {
			int i = 0;
			boolean	isContains = false;
			for (i = 0; i < Config.CAR_PACKAGE_LIST.size(); i++) {
				if (Config.CAR_PACKAGE_LIST.get(i).getAppId().equals(appInfo.getAppId())) {
					isContains = true;
					break;
				}
			}
			if (!isContains) {
				File linkCarFile = new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName());
				if (linkCarFile.exists()) {
					Config.CAR_PACKAGE_LIST.add(appInfo);
					Config.CLEAR_CHECK_LIST.add(false);
				}
			}
		}
	}

	/**
	 * Reverses an install for a catalogue app. It deletes its download and installed records and
	 * cancels a running download. It returns the app to AppInfoList unless it is already there or
	 * listed in UpdateInfoList. It removes it from InstallList (the main app when the client
	 * package goes) with its package files and CAR_PACKAGE_LIST entry, and drops it from the
	 * download list.
	 */
	private static void changeUnInstalledApkStatus(String s) {
		Log.v("cn", "卸载了" + s);
		String id = s.substring(8,s.length());
		if(id.equals("com.neusoft.ssp.chery.assistant"))
		{
			return;
		}

		AppInfoBean	appInfo = Dao.getInstance(context).getAppByAppPackageName(id);
		if(appInfo != null)
		{
			DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
			downloadTaskInfo.setAppId(appInfo.getAppId());
			Dao.getInstance(context).delDownloadApp(downloadTaskInfo);
			Dao.getInstance(context).delInstalledApp(appInfo);
		}
		if (appInfo != null) {
			if (Config.DownloadTaskMap != null) {
				if (Config.DownloadTaskMap.get(appInfo.getAppId()) != null) {
					Config.DownloadTaskMap.remove(appInfo.getAppId());
					if (Config.HttpHandlerMap.get(appInfo.getAppId()) != null) {
						Config.HttpHandlerMap.get(appInfo.getAppId()).cancel();
					}
				}
			}
		}
		boolean isContains = false;
		if(Config.AppInfoList != null && appInfo != null)
		{
			for (int i = 0; i < Config.AppInfoList.size(); i++) {
				if (Config.AppInfoList.get(i).getAppId()
						.equals(appInfo.getAppId())) {
					isContains = true;
					break;
				}
			}
			if(!isContains)
			{
				isContains = false;
				for (int i = 0; i < Config.UpdateInfoList.size(); i++) {
					if (Config.UpdateInfoList.get(i).getAppId()
							.equals(appInfo.getAppId())) {
						isContains = true;
						break;
					}
				}
				if(!isContains)
				{
					Config.AppInfoList.add(appInfo);
				}
			}else {
				Log.v("xy", "卸载了:xy22222");
				DownloadTaskInfo downloadTaskInfo = Dao.getInstance(context).getDownloadAppByAppId(appInfo.getAppId());
				if (downloadTaskInfo != null) {
					Dao.getInstance(context).delDownloadApp(downloadTaskInfo);
				}
			}
			Log.v("xy", "卸载了:xy666666");
		}
		if (Config.InstallList != null && appInfo != null) {
			boolean	isContainsK = false;
			int	i = 0;
			// After either loop, i is the matched index only when isContainsK is true; otherwise
			// it equals the list size and nothing is removed.
			if(id.equals(SubAppUtil.KAOLA_CLIENT_PACKAGENAME)){
				AppInfoBean	appInfoK = Dao.getInstance(context).getAppByAppPackageName(SubAppUtil.KAOLA_PACKAGENAME);
				for (i = 0; i < Config.InstallList.size(); i++) {
					if (appInfoK != null) {
						if (Config.InstallList.get(i).getAppId().equals(appInfoK.getAppId())) {
							isContainsK = true;
							break;
						}
					}
				}
			}else{
				for (i = 0; i < Config.InstallList.size(); i++) {
					if (Config.InstallList.get(i).getAppId()
							.equals(appInfo.getAppId())) {
						isContainsK = true;
						break;
					}
				}
			}
			if(isContainsK) {
				FileLogUtil.fileLog("remove installList xxxxxx" + appInfo.getName());
				Config.InstallList.remove(i);
				// Failures while deleting package files or editing CAR_PACKAGE_LIST are caught and
				// logged, so the download-list cleanup below still runs.
				try {
					Log.e("luning", "clear car package lalalalalalalalalalala--" + appInfo.getName());
					new File(FileCacheUtil.getInstance(context).getLinkCarPathName() + "/" + appInfo.getPackageInfo().getCar().getPackageName()).delete();
					new File(FileCacheUtil.getInstance(context).getLinkAppPathName() + "/" + appInfo.getPackageInfo().getPhone().getPackageName()).delete();
					int	clearIdx = 0;
					for (clearIdx = 0; clearIdx < Config.CAR_PACKAGE_LIST.size(); clearIdx++) {
						if (Config.CAR_PACKAGE_LIST.get(clearIdx).getAppId().equals(appInfo.getAppId())) {
							Config.CAR_PACKAGE_LIST.remove(clearIdx);
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					FileLogUtil.fileLog("clear car package Exception--"+e);
				}
			}

		}
		Log.v("xy", "卸载了:xy77777");
		if(Config.DownloadAppInfoList != null && appInfo != null)
		{
			isContains = false;
			int i;
			for (i = 0; i < Config.DownloadAppInfoList.size(); i++) {
				if (Config.DownloadAppInfoList.get(i).getAppId()
						.equals(appInfo.getAppId())) {
					isContains = true;
					break;
				}
			}
			if(isContains) {
				Config.DownloadAppInfoList.remove(i);
			}
		}
		Config.DownloadApp = null;
		Log.v("xy", "卸载了:xy888888");
		
		RefreshUtil.notifyAllAdp();
		
	}
	/**
	 * Handles package add and remove broadcasts registered in onCreate; inside this class the
	 * assisApi field is its own API singleton, used only to create AppInfoItem objects.
	 */
	public class AppStateReceiver extends BroadcastReceiver {
		SSP_ASSISTANT_CHERY_API assisApi = SSP_ASSISTANT_CHERY_API.getInstance();

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				if(context == null){
					Log.e("zhang", "AssisCheryService == null");
					return;
				}
				Log.v("luning", "接收安装广播");
				String appState = intent.getDataString();
				Log.v("xy", "安装了:xy" + appState + "包名的程序");
				Log.v("luning", "安装了:xy" + appState + "包名的程序");
				AppInfoItem appInfoItemTemp = assisApi.appInfoItemNew();
				// The client package is reported as the main package only when SubAppUtil reports
				// metadata for both; otherwise the raw package is kept.
				appInfoItemTemp.appId = appState.substring(8);
				
				String appIdTemp = appState.substring(8);
				if (SubAppUtil.KAOLA_PACKAGENAME.equals(appInfoItemTemp.appId)
						|| SubAppUtil.KAOLA_CLIENT_PACKAGENAME.equals(appInfoItemTemp.appId)) {
					if (SubAppUtil.getInstance(context).getKaolaMetaData() && SubAppUtil.getInstance(context).getKaolaClientMetaData()) {
						appInfoItemTemp.appId = SubAppUtil.KAOLA_PACKAGENAME;
					} else if ((!SubAppUtil.getInstance(context).getKaolaMetaData() || SubAppUtil.getInstance(context).getKaolaClientMetaData())
							&& !SubAppUtil.getInstance(context).getKaolaMetaData()) {
						SubAppUtil.getInstance(context).getKaolaClientMetaData();
					}
				} else if (SubAppUtil.QT_PACKAGENAME.equals(appInfoItemTemp.appId)) {
					SubAppUtil.getInstance(context).getQTMetaData();
				}
				
				Log.v("xy", "appId:" + appInfoItemTemp.appId);
				AppInfoBean appInfo = Dao.getInstance(context)
						.getAppByAppPackageName(appInfoItemTemp.appId);
				
				AppInfoBean	appInfoTemp = Dao.getInstance(context).getAppByAppPackageName(appIdTemp);
				// A catalogue app is described from its bean with typeSspOrMl 0; any other package
				// gets its label from AppUtil.getAppNameByPackageName and typeSspOrMl 1.
				if (appInfo != null) {
					appInfoItemTemp.appName = appInfo.getName();
					appInfoItemTemp.version = appInfo.getVersion();
					appInfoItemTemp.exeFileName = appInfo.getPackageInfo().getCar()
									.getProcessName();
					appInfoItemTemp.typeSspOrMl = 0;
				} else {
					appInfoItemTemp.appName = AppUtil
							.getAppNameByPackageName(context,
									appInfoItemTemp.appId);
					appInfoItemTemp.typeSspOrMl = 1;
				}
				
				if (null != appInfoTemp) {
					// CurrentVersionMap is keyed by the raw package, not the mapped one, and only
					// catalogue apps are recorded.
					Config.CurrentVersionMap.put(appInfoTemp.getAppId(), appInfoTemp.getVersion());
				}
				
				// setChangeAppinfo runs before changeInstalledApkStatus, so its InstallList search
				// sees the list before this install is recorded; an exception from either call is
				// swallowed.
				try {
					setChangeAppinfo(1, appInfoItemTemp.appId);
					
					changeInstalledApkStatus(appState);
				} catch (Exception e) {

				}
				Log.v("luning", "安装ok");
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				Log.v("luning", "接收卸载广播");
				String appState = intent.getDataString();
				// The assistant's own removal is ignored. Both paired sub-app packages are
				// reported as the main one, and the car is notified before local state changes.
				if (!"package:com.neusoft.ssp.chery.assistant".equals(appState)) {
					Log.v("xy", "卸载了:xy" + appState + "包名的程序");
					Log.v("luning", "卸载了:xy" + appState + "包名的程序");
					AppInfoItem appInfoItemTemp = assisApi.appInfoItemNew();
					appInfoItemTemp.appId = appState.substring(8);
					if (SubAppUtil.KAOLA_PACKAGENAME.equals(appInfoItemTemp.appId)
							|| SubAppUtil.KAOLA_CLIENT_PACKAGENAME.equals(appInfoItemTemp.appId)) {
						appInfoItemTemp.appId = SubAppUtil.KAOLA_PACKAGENAME;
					}
					Log.v("xy", "卸载了:xy11111111");
					AppInfoBean appInfo = Dao.getInstance(context)
							.getAppByAppPackageName(appInfoItemTemp.appId);
					if (appInfo != null) {
						appInfoItemTemp.appName = appInfo.getName();
						appInfoItemTemp.version = appInfo.getVersion();
						appInfoItemTemp.exeFileName = appInfo.getPackageInfo().getCar()
								.getProcessName();
						appInfoItemTemp.typeSspOrMl = 0;
					} else {
						appInfoItemTemp.appName = AppUtil
								.getAppNameByPackageName(context,
										appInfoItemTemp.appId);
						appInfoItemTemp.typeSspOrMl = 1;
					}
					Log.v("xy", "appId:" + appInfoItemTemp.appId);
					// 通知车机微端某个应用已卸载
					setChangeAppinfo(0, appInfoItemTemp.appId);
					
					try {
						changeUnInstalledApkStatus(appState);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.v("luning", "卸载ok");
				}else{
					Log.i("luning", "com.neusoft.ssp.chery.assistant");
				}
			}
		}

	}
	/**
	 * Starts the service in this package registered for that action, with orientation Landscape.
	 * setPackage makes the intent explicit, which startService requires on newer SDKs.
	 */
	private void startScreenService() {
		FileLogUtil.fileLog("startScreenService start");
		Log.v("xy", "startScreenService start");
		Intent intent = new Intent();
		intent.setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
		intent.putExtra("orientation", "Landscape");
		intent.setPackage(context.getPackageName());
		startService(intent);
		Log.v("xy", "startScreenService end");
		FileLogUtil.fileLog("startScreenService end");
	}

	/**
	 * Stops the service through the same action and package as startScreenService; every close
	 * path calls it, so the two intents must stay identical.
	 */
	private void stopScreenService() {
		FileLogUtil.fileLog("stopScreenService start");
		Log.v("xy", "stopScreenService start");
		Intent intent = new Intent();
		intent.setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
		intent.setPackage(context.getPackageName());
		stopService(intent);
		Log.v("xy", "stopScreenService end");
		FileLogUtil.fileLog("stopScreenService end");
	}
	
	
	/**
	 * Opens the launcher; FLAG_ACTIVITY_NEW_TASK is required because the call comes from a Service
	 * rather than an Activity.
	 */
	private void goHomePage() {
	      //启动系统的主页  
	      Intent intent = new Intent(Intent.ACTION_MAIN);  
	      intent.addCategory(Intent.CATEGORY_HOME);  
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
	      
	      startActivity(intent);  	      
	 }
	
	/**
	 * supportReceiver is unregistered only when registerReceiver() registered it, and the flag is
	 * cleared afterwards.
	 */
	@Override
	public void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (registerReceiver) {
			unregisterReceiver(supportReceiver);
			registerReceiver = false;
		}
		unregisterReceiver(mHomeKeyEventReceiver);
		unregisterReceiver(mBatInfoReceiver);
		unregisterReceiver(mWifiReceiver);
		unregisterReceiver(mBatteryReceiver);
		super.onDestroy();
	}

	/**
	 * Loads the catalogue into Config.AppInfoList and deletes INSTALL-status download records
	 * whose car package, or non-null phone package, is missing from the download directories. It
	 * then moves the entries named for messages and calendar into Config.InstallList; moving them
	 * after the loop keeps removals from shifting the indexes being iterated.
	 */
	public static void initApps() {
		Config.AppInfoList = Dao.getInstance(context).getApps();
		ArrayList<AppInfoBean> listTemp = new ArrayList<AppInfoBean>();
		for (int i = 0; i < Config.AppInfoList.size(); i++) {
			DownloadTaskInfo downLoadApp = Dao.getInstance(context)
					.getDownloadAppByAppId(
							Config.AppInfoList.get(i).getAppId());
			if (downLoadApp != null && downLoadApp.getStatus() != null && downLoadApp.getStatus() == Constants.INSTALL) {
				String appPackageName = Config.AppInfoList.get(i)
						.getPackageInfo().getPhone().getPackageName();
				String carPackageName = Config.AppInfoList.get(i)
						.getPackageInfo().getCar().getPackageName();
				boolean deleteDown = false;
				if (appPackageName != null) {
					File appPhoneFile = new File(
							FileCacheUtil
									.getInstance(context)
									.getDownloadAppPathName()
									+ "/"
									+ appPackageName);
					if (!appPhoneFile.exists()) {
						deleteDown = true;
					}
				}

				File appCarFile = new File(
						FileCacheUtil.getInstance(context)
								.getDownloadCarPathName() + "/"
								+ carPackageName);
				if (!appCarFile.exists()) {
					deleteDown = true;
				}
				if (deleteDown) {
					Dao.getInstance(context).delDownloadApp(downLoadApp);
				}
			}
			if (Config.AppInfoList.get(i).getName().equals("短信")
					|| Config.AppInfoList.get(i).getName().equals("日历")) {
				listTemp.add(Config.AppInfoList.get(i));
			}
		}
		if (listTemp.size() > 0) {
			for (int i = 0; i < listTemp.size(); i++) {
				if (Config.InstallList != null) {
					Config.InstallList.add(listTemp.get(i));
				}
				if (Config.AppInfoList != null) {
					Config.AppInfoList.remove(listTemp.get(i));
				}
			}
		}
	}
	
	/**
	 * Adds to Config.InstallList only the two sub-app entries matched by name, and only when the
	 * car package exists, the phone app is installed and SubAppUtil reports its metadata. Then
	 * installed apps whose recorded version differs go to UpdateInfoList, apps with a car package
	 * on disk leave AppInfoList, and addTempContactApp may append a contacts entry.
	 */
	public void getInstallAndUpdateApps() {
		boolean flag = false;
		AppInfoBean appInfo = null;
		String carPathName = FileCacheUtil.getInstance(context)
				.getLinkCarPathName() + "/";
		for (int i = 0; i < Config.AppInfoList.size(); i++) {
			appInfo = Config.AppInfoList.get(i);
			Log.i("hq",Dao.getInstance(context).getAppPackageName(appInfo)+"===||||||==appPackageName");
			
			String carPackageName = appInfo.getPackageInfo().getCar()
					.getPackageName();

			File appCarFile = new File(
					FileCacheUtil.getInstance(context)
							.getLinkCarPathName() + "/"
							+ carPackageName);
			flag = false;
			if("蜻蜓FM".equals(appInfo.getName())) {
				if(appCarFile.exists() == true 
						&& AppUtil.getInstalledAppByPackageName(context, SubAppUtil.QT_PACKAGENAME) 
						&& SubAppUtil.getInstance(context).getQTMetaData()){ 
					flag = true;
				}
			} else if ("考拉FM".equals(appInfo.getName())) {
				if(appCarFile.exists() == true
						&& AppUtil.getInstalledAppByPackageName(context, SubAppUtil.KAOLA_PACKAGENAME)
						&& SubAppUtil.getInstance(context).getKaolaMetaData()){
					flag = true;
				}
			} else {
				if("考拉插件".equals(appInfo.getName())) {
					continue;
				}
				flag = false;
			}
			if(flag) {
				Config.InstallList.add(appInfo);
			}
		}
		// This loop walks InstallList, so removing from AppInfoList does not shift its index; an
		// app with no recorded version is never put in UpdateInfoList.
		for (int i = 0; i < Config.InstallList.size(); i++) {
			appInfo = Config.InstallList.get(i);
			String appVersion = Dao.getInstance(context).getInstalledAppVersion(appInfo);
			Log.i("hq",appInfo.getName()+"|||appVersion==="+appVersion);
			if(appVersion != null) {
				if (!appVersion.equals(appInfo.getVersion())) {
					Config.UpdateInfoList.add(appInfo);
				}
			}
			// 车机包已存在的应用从可安装列表中移除
			if (appInfo != null && appInfo.getPackageInfo() != null && appInfo.getPackageInfo().getCar() != null) {
				File carFile = new File(carPathName + appInfo.getPackageInfo().getCar().getPackageName());
				if (carFile.exists()) {
					Config.AppInfoList.remove(appInfo);
				}
			}
		}
		addTempContactApp();
	}
	
	/**
	 * Appends a contacts bean with a fixed icon URL whenever InstallList holds the messages entry.
	 * Each call appends another one, and the appId de-duplication in the list callbacks later
	 * keeps only the first.
	 */
	public void addTempContactApp() {
		boolean isContains = false;
		for (int j = 0; j < Config.InstallList.size(); j++) { // 通讯录
			if (Config.InstallList.get(j).getName().equals("短信")) {
				isContains = true;
				break;
			}
		}
		if (isContains) {
			AppInfoBean bean = new AppInfoBean();
			bean.setAppId("com.android.contacts");
			bean.setName("通讯录");
			IconPhoneCarBean carBean = new IconPhoneCarBean();
			carBean.setPhone("http://203.0.113.10:8080/upload/photo/chery_contact.png");
			bean.setIconPath(carBean);
			Config.InstallList.add(bean);
		}
	}
	
	
	/**
	 * True only when a running process name equals appName exactly, so a process name with a
	 * suffix such as :remote does not match.
	 */
	public boolean isRunning(String appName) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); // 获取运行的应用；
		List<ActivityManager.RunningAppProcessInfo> taskList = manager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : taskList) {
			if (info.processName.equals(appName)) {
				return true;
			}
		}
		return false;
	}
	/*** 获取正在运行的Activity的包名 */
	private String	getForegroundApp(){
		FileLogUtil.fileLog("getForegroundApp start");
		// Queries usage stats for the last 7200000 ms (two hours) and remembers the entry with the
		// latest lastTimeUsed. It asks getTopApp for a better answer and falls back to that entry;
		// a null or empty result returns null.
		long currentTimeMillis = System.currentTimeMillis();
		FileLogUtil.fileLog("System.currentTimeMillis=======" + currentTimeMillis);
		UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
		List<UsageStats> appList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, currentTimeMillis - 7200000, currentTimeMillis);
		UsageStats recentStats = null;
		if (appList == null || appList.isEmpty()) {
			if (appList == null) {
				FileLogUtil.fileLog("queryUsageStats == null is true");
			}
			if (appList != null && appList.isEmpty()) {
				FileLogUtil.fileLog("queryUsageStats.isEmpty() is true");
			}
			return null;
		}else {
			for (UsageStats usageStats : appList) {
				if (recentStats == null || recentStats.getLastTimeUsed() < usageStats.getLastTimeUsed()) {
					recentStats = usageStats;
				}
			}
		}
		String	foregroundApp = getTopApp(appList);
		if (foregroundApp == null) {
			foregroundApp = recentStats.getPackageName();
		}
		FileLogUtil.fileLog("getForegroundApp end");
		return foregroundApp;
	}

	/**
	 * 判断使用权限
	 */
	private	boolean	isNoOption(){
		// True when some activity handles the usage-access settings action; this shows the
		// settings screen exists, not that access was granted.
		PackageManager packageManager = getApplicationContext().getPackageManager();
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * 判断是否可以获取到使用时长
	 */
	private	boolean	isNoSwitch(){
		// Queries all usage stats from time 0; a non-empty result shows the stats can be read,
		// which the usage-based checks in getTopActivity and isHome depend on.
		long	currentTimeMillis = System.currentTimeMillis();
		UsageStatsManager	usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService("usagestats");
		List<UsageStats> queryUsageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, currentTimeMillis);
		return queryUsageStatsList != null && !queryUsageStatsList.isEmpty();
	}

	/**
	 * Fills Config.SubAppIconMap with the Dao sub-apps that have an icon, keyed by package; one
	 * without an icon adds nothing, so an earlier entry for that key stays. The Dao is opened with
	 * MainActivity.getInstance().
	 */
	private void getSubAppIconList() {
		ArrayList<SubApp> subAppList = Dao.getInstance(MainActivity.getInstance()).getSubApps();
		Log.e("luning", "AssisCheryService getSubAppIconList size " + subAppList.size());
		for (SubApp	subapp : subAppList) {
			String id = subapp.getSubapp_package();
			Bitmap icon = subapp.getSubappicon();
			FileLogUtil.fileLog("AssisCheryService getSubAppIconList id ====== "+id);
			if (icon != null) {
				Log.e("luning", "AssisCheryService getSubAppIconList bm not null ");
				Config.SubAppIconMap.put(id, subapp);
			}else{
				Log.e("luning", "AssisCheryService getSubAppIconList bm is null ");
			}
		}
	}

	/**
	 * Turns off the keyguard and wakes the screen. Acquiring a wake lock with
	 * ACQUIRE_CAUSES_WAKEUP turns the screen on, and it is released at once, so the screen then
	 * follows its normal timeout.
	 */
	public static void wakeUpAndUnlock(Context context){
		FileLogUtil.fileLog("wakeUpAndUnlock start...");
		KeyguardManager km= (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);  
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
		//解锁
        kl.disableKeyguard();
        //获取电源管理器对象
        PowerManager pm=(PowerManager) context.getSystemService(Context.POWER_SERVICE);
        //获取PowerManager.WakeLock对象,后面的参数|表示同时传入两个值,最后的是调试用的Tag
        PowerManager.WakeLock wl=pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.SCREEN_DIM_WAKE_LOCK,  "bright");  
		wl.acquire();
		wl.release();
        FileLogUtil.fileLog("wakeUpAndUnlock end");
	}

	/**
	 * Reloads the catalogue for a changed car type. It saves carType and subCarType, resets the
	 * download path and pauses each running download by cancelling its handler and storing PAUSE.
	 * It then deletes INSTALLED download records, marks all downloads paused and calls
	 * WelUtil.getAppList while holding wu's monitor.
	 */
	private void getListAgain() {
        FileLogUtil.fileLog("Config.subCarType==" + Config.subCarType);
		XmlUtil xCarType = new XmlUtil(context, "carType");
		XmlUtil xSubCarType = new XmlUtil(context, "subCarType");
		xCarType.set("carType", Config.carType);
		xSubCarType.set("subCarType", Config.subCarType);
		WelUtil wu = WelUtil.getInstance(USBAccessoryActivity.getInstance());
		wu.setDownloadPath();
		if (Config.HttpHandlerMap != null) {
			Iterator<String> it = Config.HttpHandlerMap.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (Config.DownloadTaskMap.get(key) != null) {
					if (Config.DownloadTaskMap.get(key).getStatus() != null) {
						if (Config.DownloadTaskMap.get(key).getStatus() == Constants.DOWNLOADING) {
							Config.HttpHandlerMap.get(key).cancel();
							Config.DownloadTaskMap.get(key).setStatus(Constants.PAUSE);
							Dao.getInstance(this).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(key));
						}
					}
				}
			}
		}
        List<DownloadTaskInfo>    listDown = Dao.getInstance(this).getDownloadApps();
		for (int i = 0; i < listDown.size(); i++) {
			if (listDown.get(i).getStatus() == Constants.INSTALLED) {
				Dao.getInstance(this).delDownloadApp(listDown.get(i));
			}
		}
        Dao.getInstance(this).setAllDownloadPause();
        synchronized (wu) {
			wu.getAppList();
			FileLogUtil.fileLog("AssisCheryService wu.getAppList() end");
		}
	}

	public void openLock() {
	}

	/**
	 * Returns the instance stored in onCreate, which is null until the service has been created.
	 */
	public static AssisCheryService	getAS(){
		return as;
	}

	/**
	 * Maps a package id to its .7z archive name; an unknown id gives the empty string.
	 */
	private String getfileName(String appId) {
		String filename = "";
		if (appId.equals("com.itings.myradio")) { //考拉FM电台
			filename = "CheryLink_Koala.7z";
		} else if (appId.equals(SubAppUtil.KAOLA_PACKAGENAME)) {//考拉FM
			filename = "CheryLink_KoalaFM.7z";
		} else if (appId.equals(SubAppUtil.QT_PACKAGENAME)) {
			filename = "CheryLink_Qingting.7z";
		} else if (appId.equals("com.android")) {
			filename = "CheryLink_Weather.7z";
		}else if (appId.equals("com.xiami")) {
			filename = "CheryLink_Xiami.7z";
		}else if (appId.equals("com.zaker")) {
			filename = "CheryLink_ZAKER.7z";
		}else if (appId.equals("com.dzdp")) {
			filename = "CheryLink_DZDP.7z";
		}else if (appId.equals("com.qdrive.navi")) {
			filename = "CheryLink_Navi.7z";
		}else if (appId.equals("com.tencent.qqmusic")) {
			filename = "CheryLink_QQMUSIC.7z";
		}else if (appId.equals("com.android.contacts")) {
			filename = "CheryLink_Contact.7z";
		}else if (appId.equals("com.android.calendar")) {
			filename = "CheryLink_Calendar.7z";
		}else if (appId.equals("com.android.mms")) {
			filename = "CheryLink_Message.7z";
		}
		return filename;
	}
	/**
	 * Same table with .tar.gz names, used by notifyAppFileToCar for T15, T17 and T18_TB.
	 */
	private String getfileNameT15(String appId) {
		String filename = "";
		if (appId.equals("com.itings.myradio")) { //考拉FM电台
			filename = "CheryLink_Koala.tar.gz";
		} else if (appId.equals(SubAppUtil.KAOLA_PACKAGENAME)) {//考拉FM
			filename = "CheryLink_KoalaFM.tar.gz";
		} else if (appId.equals("com.android")) {
			filename = "CheryLink_Weather.tar.gz";
		} else if (appId.equals(SubAppUtil.QT_PACKAGENAME)) {
			filename = "CheryLink_Qingting.tar.gz";
		}else if (appId.equals("com.xiami")) {
			filename = "CheryLink_Xiami.tar.gz";
		}else if (appId.equals("com.zaker")) {
			filename = "CheryLink_ZAKER.tar.gz";
		}else if (appId.equals("com.dzdp")) {
			filename = "CheryLink_DZDP.tar.gz";
		}else if (appId.equals("com.qdrive.navi")) {
			filename = "CheryLink_Navi.tar.gz";
		}else if (appId.equals("com.tencent.qqmusic")) {
			filename = "CheryLink_QQMUSIC.tar.gz";
		}else if (appId.equals("com.android.contacts")) {
			filename = "CheryLink_Contact.tar.gz";
		}else if (appId.equals("com.android.calendar")) {
			filename = "CheryLink_Calendar.tar.gz";
		}else if (appId.equals("com.android.mms")) {
			filename = "CheryLink_Message.tar.gz";
		}
		return filename;
	}

	/**
	 * Launches UsbSuccessActivity as a main launcher intent. NEW_TASK is needed from a Service,
	 * and RESET_TASK_IF_NEEDED applies when an existing task is brought forward.
	 */
	private void gotoUsbSuccessActivity() {
		Intent intentUp = new Intent(AssisCheryService.this, UsbSuccessActivity.class);
		intentUp.addCategory(Intent.CATEGORY_LAUNCHER);
		intentUp.setAction(Intent.ACTION_MAIN);
		intentUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intentUp);
	}

	/**
	 * Output fields of getprotocalID; they start with the values shown and keep whatever the last
	 * call set.
	 */
	private	String	protocalID = "CHERY_ASSISTANT";
	private	int	appStyle = 0;
	/**
	 * Sets protocalID and appStyle from the display name, with appStyle 0, 1 or 2 as listed. A
	 * name not listed leaves both fields unchanged, so callers read them right after calling.
	 */
	private void getprotocalID(String appName) {
		if ("日历".equals(appName)) {
			appStyle = 0;
			protocalID = "Calendar";
		} else if ("短信".equals(appName)) {
			appStyle = 0;
			protocalID = "sms";
		} else if ("电话".equals(appName)) {
			appStyle = 0;
			protocalID = "Call";
		} else if ("考拉FM".equals(appName)) {
			appStyle = 1;
			protocalID = "KOALAFM";
		} else if ("考拉车载电台".equals(appName)) {
			appStyle = 1;
			protocalID = "KOALAFM";
		} else if ("考拉FM电台".equals(appName)) {
			appStyle = 1;
			protocalID = "KAOLA";
		} else if ("蜻蜓FM".equals(appName)) {
			appStyle = 1;
			protocalID = "QINGTING";
		} else if ("QQ音乐".equals(appName)) {
			appStyle = 1;
			protocalID = "QQMUSIC";
		} else if ("虾米音乐".equals(appName)) {
			appStyle = 1;
			protocalID = "XIAMI";
		} else if ("天气".equals(appName)) {
			appStyle = 0;
			protocalID = "Weather";
		} else if ("新闻".equals(appName)) {
			appStyle = 0;
			protocalID = "ZARKER";
		} else if ("大众点评".equals(appName)) {
			appStyle = 0;
			protocalID = "DZDP";
		} else if ("萌驾地图".equals(appName)) {
			appStyle = 2;
			protocalID = "Android_mirror_navi";
		}
	}

	private static boolean isNewAppList;
	/**
	 * Sends the car a notice about a single app. status 0 finds id in the last list sent and
	 * reports that item with arguments 0, 0. status 1 needs a catalogue bean for id, finds the
	 * InstallList entry whose name maps to id in Config.appPackageList, and reports a freshly
	 * built item with arguments 0, 1. Other status values do nothing.
	 */
	public void setChangeAppinfo(int status,String id) {
		Log.e("asdqwe", "a======" + status + " appid======" + id);
		if (status == 0) {
			if(list!=null) {
				for (int i = 0; i < list.size(); i++) {
					AppInfoItem	info = list.get(i);
					if (id.equals(info.appId)) {
						if(assisApi!=null) {
							if(isNewAppList)
								assisApi.replyNewAppModifyStateToCar(0, 0, info);
							else
								assisApi.replyAppModifyStateToCar(0, 0, info);
						}
						break;
					}
				}
			}
		}else if(status == 1){
			AppInfoBean	appInfoBean = Dao.getInstance(context).getAppByAppPackageName(id);
			if(appInfoBean != null){
				Log.i("asdqwe","appInfoBean not null");
				// appInfoRequest only holds each mapped id during the search; the item sent is
				// built separately.
				AppInfoItem appInfoRequest = assisApi.appInfoItemNew();
				AppInfoBean appInfoTemp;
				for (int i = 0; i < Config.InstallList.size(); i++) {
					appInfoTemp = Config.InstallList.get(i);
					appInfoRequest.appId = Config.appPackageList.get(appInfoTemp.getName());
					Log.e("asdqwe", "APPID======" + appInfoRequest.appId);
					if(id.equals(appInfoRequest.appId)){
						AppInfoItem appInfoItemTemp = assisApi.appInfoItemNew();
						appInfoItemTemp.typeSspOrMl =0;
						appInfoItemTemp.appName = appInfoTemp.getName();
						appInfoItemTemp.appId = Config.appPackageList.get(appInfoItemTemp.appName);
						appInfoItemTemp.exeFileName = appInfoTemp.getPackageInfo().getCar().getProcessName();
						appInfoItemTemp.version = appInfoTemp.getVersion();
						getprotocalID(appInfoItemTemp.appName);
						appInfoItemTemp.protocalID = protocalID;
						appInfoItemTemp.style = appStyle;
						if (assisApi != null) {
							if (isNewAppList) {
								assisApi.replyNewAppModifyStateToCar(0, 1, appInfoItemTemp);
							} else {
								assisApi.replyAppModifyStateToCar(0, 1, appInfoItemTemp);
							}
						}
						break;
					}
				}
			}else{
				Log.e("asdqwe","appInfoBean is null !!!");
			}
		}
	}
	/**
	 * Registers myReceiver on the static context for the assistant's own broadcast action; when it
	 * arrives, myReceiver stops the screen service and brings up UsbSuccessActivity.
	 */
	private void registerReceiverPirated(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.neusoft.ssp.chery.assistant.PiratedBroadcast");
		context.registerReceiver(myReceiver, intentFilter);
	}
    
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.neusoft.ssp.chery.assistant.PiratedBroadcast".equalsIgnoreCase(intent.getAction()))
			{
				stopScreenService();
				gotoUsbSuccessActivity();
			}
		}
	};

	/**
	 * Phone-side close callable from outside. While a session is active it cancels both watchers,
	 * stops the screen service and marks the close handled. It then sends the navigation close or
	 * the app exit and clears the session; with flag false it does nothing.
	 */
	public void sendExitMirror() {
		if (flag) {
			if (assistimer != null) {
				assistimer.cancel();
			}
			if (assistask != null) {
				assistask.cancel();
			}
			if (timer != null) {
				timer.cancel();
			}
			if (task != null) {
				task.cancel();
			}
			stopScreenService();
			hadOFF = true;
			mirrorOpened = false;
			appOpenAction = false;
			if (isNaviMirror) {
				assisApi.sendNaviClose("com.qdrive.navi");
			} else {
				assisApi.replyAppExitToCar(packageNameTopActivity);
			}
			packageNameTopActivity = "";
			flag = false;
		}
	}

	/**
	 * Calls AppOpsManager.checkOp(int, int, String) by reflection with op i, the caller's uid from
	 * Binder and context's package; below SDK 19 or on any reflection failure it returns -1.
	 */
	private	int	checkOp(Context context,int i){
		if (Build.VERSION.SDK_INT < 19) {
			return -1;
		}
		try {
			AppOpsManager	appOpsManager = (AppOpsManager)this.getSystemService(APP_OPS_SERVICE);
			Method method = AppOpsManager.class.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
			return (Integer)method.invoke(appOpsManager,i, Binder.getCallingUid(),context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	/**
	 * Collects the package of every activity that resolves the HOME category, one per resolved
	 * activity, so several launchers give several names.
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}
	/**
	 * With usage access, a non-empty name that is a launcher or this assistant returns true.
	 * Otherwise, or when that test fails, it compares the top running task's package with the
	 * launcher list, and no running task gives false.
	 */
	public boolean isHome(String tempString) {
		if(isNoOption() && isNoSwitch()) {
			if (!TextUtils.isEmpty(tempString)) {
				if (getHomes().contains(tempString) || tempString.equals("com.neusoft.ssp.chery.assistant")) {
					return true;
				}
			}
		}
		ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		if (rti == null || rti.isEmpty()) {
			return false;
		}
		String foreapp = rti.get(0).topActivity.getPackageName();
		FileLogUtil.fileLog("foreapp: " + foreapp);
		List<String> homes = getHomes();
		FileLogUtil.fileLog("homes: " + homes.size()+homes.get(0));
		if (homes != null && homes.size() > 0) {
			return homes.contains(foreapp);
		}
		return false;
	}
	/**
	 * Result of adbCopy and read by replyCopyStatus: true when the manifest copy in
	 * /data/local/tmp is missing or its MD5 differs from the manifest in the external cache.
	 */
	public static boolean	isAdbCopy;
	private static final String adb_md5_value = "adb_md5_value.txt";
	private static final String  ADBCOPY ="adbcopy";              //adb传输
	private static final String  FINDPIDS     = "findpids";
	private static final String  FINDPIDS_4X  = "findpids_4x";    //4.X
	private static final String  FINDPIDS_PIE  = "findpids_pie";  //5.0和以上
	private static final String  OMSM_CHECK    = "omsm_check";
	private static final String  OMSM_CHECK_4X = "omsm_check_4x"; //4.X
	private static final String  OMSM_CHECK_PIE = "omsm_check_pie"; //5.0和以上
	private static final String  OMS_MONITOR    = "oms_monitor";    //所有版本通用
	private static final String  OOOMSERVER     = "ooomserver";    //所有版本通用
	/**
	 * The adbcopy directory under the external cache; adbCopy sets it and replyCopyStatus sends it
	 * with its length.
	 */
	public static  String filePath = "";
	private	Map<String,String>	hashMap = null;
	private List<AdbCopyBean> listMd5 = null;
	/**
	 * adb 传输到车机，文件传输
	 */
	public void adbCopy() {
		// Below SDK 29 this keeps four helper files and a manifest of key==md5 lines in filePath.
		// Without a manifest, all four are copied, the variant chosen by whether the SDK is above
		// 20, and their MD5s are written. With a manifest, mismatched files are copied again and
		// the manifest is rewritten unless all four matched. At SDK 29 and above isAdbCopy is just
		// false.
		int	sdkint = Build.VERSION.SDK_INT;
		isAdbCopy = false;
		filePath = getExternalCacheDir() + File.separator + ADBCOPY;
		String	sdMd5File = getExternalCacheDir() +  File.separator + ADBCOPY+ File.separator + adb_md5_value;
		hashMap = new HashMap<String, String>();
		listMd5 = new ArrayList<AdbCopyBean>();
		if (sdkint < 29) {
			File file = new File(filePath + File.separator + adb_md5_value);
			boolean exists = file.exists();
			if (!exists) {
				String md51 = "";
				String md52 = "";
				String md53 = ""; //oms_monitor
				String md54 = ""; //ooomserver
				AdbCopyBean copyBean1 = new AdbCopyBean();
				AdbCopyBean copyBean2 = new AdbCopyBean();
				AdbCopyBean copyBean3 = new AdbCopyBean();
				AdbCopyBean copyBean4 = new AdbCopyBean();
				if (Build.VERSION.SDK_INT > 20) {
					AdbCopyUtils.copyFileToSDcard(this, FINDPIDS_PIE, FINDPIDS, filePath); //findpids_pie
					AdbCopyUtils.copyFileToSDcard(this, OMSM_CHECK_PIE, OMSM_CHECK, filePath); //omsm_check_pie
				} else {
					AdbCopyUtils.copyFileToSDcard(this, FINDPIDS_4X, FINDPIDS, filePath); //findpids_4x
					AdbCopyUtils.copyFileToSDcard(this, OMSM_CHECK_4X, OMSM_CHECK, filePath); //omsm_check_4x
				}
				AdbCopyUtils.copyFileToSDcard(this, OMS_MONITOR + sdkint, OMS_MONITOR, filePath); // oms_monitor
				AdbCopyUtils.copyFileToSDcard(this, OOOMSERVER + sdkint, OOOMSERVER, filePath); // ooomserver
				try {
					md51 = MD5Generator.getMD5EncryptedFile(filePath + File.separator + FINDPIDS);
				} catch (Exception e) {
					e.printStackTrace();
				}
				copyBean1.setKey(FINDPIDS);
				copyBean1.setMd5Value(md51);
				listMd5.add(copyBean1);
				try {

					md52 = MD5Generator.getMD5EncryptedFile(filePath + File.separator + OMSM_CHECK);
				} catch (Exception e) {
					e.printStackTrace();
				}
				copyBean2.setKey(OMSM_CHECK);
				copyBean2.setMd5Value(md52);
				listMd5.add(copyBean2);
				//oms_monitor
				try {
					md53 = MD5Generator.getMD5EncryptedFile(filePath + File.separator + OMS_MONITOR);
				} catch (Exception e) {
					e.printStackTrace();
				}
				copyBean3.setKey(OMS_MONITOR);
				copyBean3.setMd5Value(md53);
				listMd5.add(copyBean3);
				//ooomserver
				try {
					md54 = MD5Generator.getMD5EncryptedFile(filePath + File.separator + OOOMSERVER);
				} catch (Exception e) {
					e.printStackTrace();
				}
				copyBean4.setKey(OOOMSERVER);
				copyBean4.setMd5Value(md54);
				listMd5.add(copyBean4);

				String content = "";
				for (int i = 0; i < listMd5.size(); i++) {
					content = content + listMd5.get(i).getKey() + "==" + listMd5.get(i).getMd5Value() + "\n";
				}
				AdbCopyUtils.writeFileToSDCard(content.getBytes(), ADBCOPY, adb_md5_value, false, true, this);
			} else {
				try {
					FileInputStream read = new FileInputStream(file);
					InputStreamReader inputStreamReader = new InputStreamReader(read, "UTF-8");
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String line = null;
					while ((line = bufferedReader.readLine()) != null) {
						String[] strs = line.split("==");
						// A line is kept only when splitting on == gives exactly two parts.
						// Example: findpids==abc gives key findpids and value abc, while
						// findpids== splits to one part and is skipped.
						if (strs != null && strs.length == 2) {
							Log.e("logfilewang", "strs[0]:" + strs[0] + "====strs[1]:" + strs[1]);
							hashMap.put(strs[0], strs[1]);
						}
					}
					bufferedReader.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String findpids = "";
				String omsMonitor = ""; //oms_monitor
				String omsmCheck = ""; //omsm_check
				String ooomserver = ""; //ooomserver
				if (Build.VERSION.SDK_INT > 20) {
					try {
						findpids = MD5Generator.getMD5EncryptedFile(this, FINDPIDS_PIE);
						omsmCheck = MD5Generator.getMD5EncryptedFile(this, OMSM_CHECK_PIE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						findpids = MD5Generator.getMD5EncryptedFile(this, FINDPIDS_4X);
						omsmCheck = MD5Generator.getMD5EncryptedFile(this, OMSM_CHECK_4X);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 资源名带SDK版本号后缀，如 oms_monitor21
				try {
					omsMonitor = MD5Generator.getMD5EncryptedFile(this,OMS_MONITOR+sdkint);
					ooomserver = MD5Generator.getMD5EncryptedFile(this,OOOMSERVER+sdkint);
				} catch (Exception e) {
					e.printStackTrace();
				}

				AdbCopyBean copyBean1 = new AdbCopyBean();
				AdbCopyBean copyBean2 = new AdbCopyBean();
				AdbCopyBean copyBean3 = new AdbCopyBean();
				AdbCopyBean copyBean4 = new AdbCopyBean();
				int j = 0;
				// If the manifest gave no valid lines, nothing is copied again and the manifest is
				// not rewritten.
				if (hashMap.size() > 0) {
					if (findpids.equals(hashMap.get(FINDPIDS))) {
						j = 1;
					} else {
						if (Build.VERSION.SDK_INT > 20) {
							AdbCopyUtils.copyFileToSDcard(this, FINDPIDS_PIE, FINDPIDS, filePath);
						} else {
							AdbCopyUtils.copyFileToSDcard(this, FINDPIDS_4X, FINDPIDS, filePath);
						}
					}
					copyBean1.setKey(FINDPIDS);
					copyBean1.setMd5Value(findpids);
					listMd5.add(copyBean1);

					int i = 0;
					if (omsmCheck.equals(hashMap.get(OMSM_CHECK))) {
						i = 1;
					} else {
						if (Build.VERSION.SDK_INT > 20) {
							AdbCopyUtils.copyFileToSDcard(this, OMSM_CHECK_PIE, OMSM_CHECK, filePath);
						} else {
							AdbCopyUtils.copyFileToSDcard(this, OMSM_CHECK_4X, OMSM_CHECK, filePath);
						}
					}
					copyBean2.setKey(OMSM_CHECK);
					copyBean2.setMd5Value(omsmCheck);
					listMd5.add(copyBean2);

					int k = 0;
					if (omsMonitor.equals(hashMap.get(OMS_MONITOR))) {
						k = 1;
					} else {
						AdbCopyUtils.copyFileToSDcard(this, OMS_MONITOR+sdkint, OMS_MONITOR, filePath);
					}
					copyBean3.setKey(OMS_MONITOR);
					copyBean3.setMd5Value(omsMonitor);
					listMd5.add(copyBean3);

					int l = 0;
					if (ooomserver.equals(hashMap.get(OOOMSERVER))) {
						l = 1;
					} else {
						AdbCopyUtils.copyFileToSDcard(this, OOOMSERVER+sdkint, OOOMSERVER, filePath);
					}
					copyBean4.setKey(OOOMSERVER);
					copyBean4.setMd5Value(ooomserver);
					listMd5.add(copyBean4);

					// Each flag is 1 only for a file whose hash matched, so the AND is 1 only when
					// all four match. Example: only the oms_monitor hash differs, k is 0, 1 & 1 &
					// 0 & 1 is 0, and the manifest is rewritten.
					if ((j & i & k & l) == 1) {
						Log.e("logfilewang", "不需要更新");
					} else {
						Log.e("logfilewang", "需要更新");
						String content = "";
						for (int h = 0; h < listMd5.size(); h++) {
							content = content + listMd5.get(h).getKey() + "==" + listMd5.get(h).getMd5Value() + "\n";
						}
						AdbCopyUtils.writeFileToSDCard(content.getBytes(), ADBCOPY, adb_md5_value, false, true, this);
					}
				}
			}

			// A missing manifest in /data/local/tmp sets isAdbCopy to true; otherwise the MD5s of
			// the two manifests decide.
			File	fileLink = new File("/data/local/tmp/adb_md5_value.txt");
			if (!fileLink.exists()) {
				isAdbCopy = true;
				Log.e("logfilewang", "adb_md5_value.txt 说明 需要回复车机 copy");
			}else{
				//比较file 和  sdMd5File 的md5 值
				String fileMd5 = "";
				String sdMd5 = "";
				try {
					fileMd5 = MD5Generator.getMD5EncryptedFile("/data/local/tmp/adb_md5_value.txt");
					sdMd5 = MD5Generator.getMD5EncryptedFile(sdMd5File);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.e("logfilewang", "localMd5:" + fileMd5 + ",sdcardMd5:" + sdMd5);
				if (fileMd5.equals(sdMd5)) {
					isAdbCopy = false;
					Log.e("logfilewang", "localMd5.equals(sdcardMd5) 相等:no copy");
				} else {
					isAdbCopy = true;
					Log.e("logfilewang", "localMd5.equals(sdcardMd5) 相等: start copy");
				}
			}

		} else {

			Log.e("logfilewang", "android 9.0或者更好版本 等待支持中...");
			isAdbCopy = false;
		}
	}

	/**
	 * Writes the copy decision into adbCopy. A needed copy sends 1 with the path length and path,
	 * no copy sends 0, 0 and an empty path, and the last value is 1 above SDK 20 and 0 otherwise.
	 */
	private void replyCopyStatus(AdbCopy adbCopy) {
		Log.e("logfilewang", "QdriveConnService notifyPhoneToCarAdbCopy adbCopy  != null isAdbCopy："+isAdbCopy);
		int	sdkint = Build.VERSION.SDK_INT;
		if (isAdbCopy) {
			if (sdkint > 20) {
				adbCopy.setSendToCarValue(1, filePath.length(), filePath, 1);
			} else {
				adbCopy.setSendToCarValue(1, filePath.length(), filePath,0);
			}
		} else {
			if (sdkint > 20) {
				adbCopy.setSendToCarValue(0, 0, "", 1);
			} else {
				adbCopy.setSendToCarValue(0, 0, "", 0);
			}
		}
	}
	/**
	 * Broadcasts ACTION_SURPPORT_START_USBA every 100 ms until stopRun. isRun is volatile so the
	 * loop sees a stop written from the receiver's thread, and it exits after its current sleep;
	 * count only feeds the log.
	 */
	class SupportThread extends Thread{
		int	count = 0;

		volatile boolean	isRun = true;

		SupportThread(boolean b) {
			this.isRun = b;
			this.count = 0;
		}

		public void stopRun() {
			QD_LogUtil.i("SupportThread stopRun");
			this.isRun = false;
			this.count = 0;
		}
		@Override
		public void run() {
			while (isRun) {
				QD_LogUtil.i("SupportThread count "+count++);
				sendSupport2Main();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void sendSupport2Main() {
		Intent intent = new Intent();
		intent.setAction("ACTION_SURPPORT_START_USBA");
		sendBroadcast(intent);
	}

	/**
	 * Registers supportReceiver only once; the registerReceiver flag also tells onDestroy whether
	 * there is anything to unregister.
	 */
	private void registerReceiver() {
		if (!registerReceiver){
			registerReceiver = true;
	    	IntentFilter filter = new IntentFilter();
	    	filter.addAction("ACTION_MIRROR_SURPPORT");
	    	filter.addAction("ACTION_SURPPORT_MAINRECEIVED");
			registerReceiver(supportReceiver, filter);
		}
		
	}

	/**
	 * Asks USBAccessoryActivity.scmanagerServer to send the app version when that static field is
	 * set; otherwise it only logs.
	 */
	public void sendLinkVersion() {
		if (USBAccessoryActivity.scmanagerServer != null) {
			Log.e("lllinkversion", "scmanagerServer appShowSendVersion start");
			USBAccessoryActivity.scmanagerServer.appShowSendVersion();
			Log.e("lllinkversion", "scmanagerServer appShowSendVersion end");
		} else {
			Log.e("lllinkversion", "scmanagerServer is null !!!!!!");
		}
	}
	// 关闭镜像
	public void ExitMirror() {
		// Unlike notifyAppMlinkClose, this first sends replyAppExitToCar for the current package.
		// It then stops the watchers and screen service, goes home unless a close was already
		// handled, and with ML set opens the stored request through ml.NaviOpen. flag is left as
		// it was.
		appOpenAction = false;
		Log.v("xy", "notifyAppMlinkClose start...");
		FileLogUtil.fileLog("关闭镜像...start");
		FileLogUtil.fileLog("关闭镜像..." + packageNameTopActivity);
		FileLogUtil.fileLog("Config.MirrorOn --- " + Config.MirrorOn);
		assisApi.replyAppExitToCar(packageNameTopActivity);
		if (timer != null) {
			timer.cancel();
		}
		if (task != null) {
			task.cancel();
		}
		if (assistimer != null) {
			assistimer.cancel();
		}
		if (assistask != null) {
			assistask.cancel();
		}
		stopScreenService();
		packageNameTopActivity = "";
		Log.v("xy", "notifyAppMlinkClose end...");
		if (!hadOFF) {
			goHomePage();
		}
		hadOFF = true;
		if (ML) {
			ml.NaviOpen(carToPhoneObject);
		}
		FileLogUtil.fileLog("关闭镜像...end");
		mirrorOpened = false;
	}

	/**
	 * Orders the stats by lastTimeUsed in a TreeMap, so of two entries with the same time only the
	 * later one put is kept. From newest to oldest it reads the public field mLastEvent by
	 * reflection and returns the first package whose value is 1. A missing or unreadable field, or
	 * no such entry, returns the newest package, and an empty list returns null.
	 */
	public String getTopApp(List<UsageStats> stats) {
		TreeMap<Long, UsageStats> map = new TreeMap<Long, UsageStats>();
		for (UsageStats usageStats : stats) {
			map.put(usageStats.getLastTimeUsed(), usageStats);
		}
		if (map.isEmpty()) {
			return null;
		}
		Field mLastEvent = null;

		Iterator<Long> iterator = map.navigableKeySet().descendingIterator();
		while (iterator.hasNext()) {
			UsageStats stat = map.get(iterator.next());

			if (mLastEvent == null) {
				try {
					mLastEvent = UsageStats.class.getField("mLastEvent");
				} catch (NoSuchFieldException e) {
					break;
				}
			}
			if (mLastEvent == null) {
				break;
			}
			int last;
			try {
				last = mLastEvent.getInt(stat);
			} catch (IllegalAccessException e) {
				break;
			}
			if(last == 1) {
				return stat.getPackageName();
			}
		}
		return map.get(map.lastKey()).getPackageName();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then registers everything again.
		return START_STICKY;
	}

	/**
	 * Limits mUsbReceiver to opening the development settings once per USB connection; a
	 * disconnect resets it.
	 */
	private boolean isOpened = false;
	/**
	 * On a USB connect with ADB debugging off, opens the development settings screen in a new
	 * task; it acts only while registered through registUsbReceiver.
	 */
	private BroadcastReceiver   mUsbReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.hardware.usb.action.USB_STATE")) {
				boolean connected = intent.getExtras().getBoolean("connected");
				if (connected) {
					Log.v("cn","usb connected");
					if (!adbis() && !isOpened){
						Intent mintent1 = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
						mintent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mintent1);
						isOpened = true;
					}
						
				} else {
					Log.v("cn","usb disconnected");
					isOpened = false;
					System.out.println("断开了");
				}
			}
			
		}
	};
	
	 /**
	  * Saves isWifiCon as true or false in the setting store when Wi-Fi connects or disconnects;
	  * other network types and states leave it unchanged.
	  */
	 private BroadcastReceiver mWifiReceiver1 = new BroadcastReceiver() {
	    	@Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
	            	NetworkInfo mNInfo= intent.getParcelableExtra (ConnectivityManager.EXTRA_NETWORK_INFO);
	                if (mNInfo.getState() == NetworkInfo.State.CONNECTED && mNInfo.getType() == ConnectivityManager.TYPE_WIFI){
	                	Log.v("cn","wifi connected");
	                	XmlUtil x = new XmlUtil(AssisCheryService.context, "setting");
	                	x.set("isWifiCon", "true");
	                }else if(mNInfo.getState() == NetworkInfo.State.DISCONNECTED && mNInfo.getType() == ConnectivityManager.TYPE_WIFI){
	                	Log.v("cn","wifi disconnected");
	                	XmlUtil x = new XmlUtil(AssisCheryService.context, "setting");
	                	x.set("isWifiCon", "false");
	                }
	            }
	        }

	    };
	    
	    /**
	     * 手机电量广播回调
	     */
	    private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
	                    // The raw level extra is compared without the scale extra. Example: 30
	                    // stores ifBatteryLevelOver30 false and 31 stores true; a missing extra
	                    // reads as 0 and stores false.
	                    int level = intent.getIntExtra("level", 0);
	                    
	                    if(level <= 30){
	                    	Log.v("cn", "当前电量:"+ level + "%");
	                    	XmlUtil x = new XmlUtil(AssisCheryService.context, "setting");
		                	x.set("ifBatteryLevelOver30", "false");
	                    }else{
	                    	XmlUtil x = new XmlUtil(AssisCheryService.context, "setting");
		                	x.set("ifBatteryLevelOver30", "true");
	                    }
	            }
	        }
	    };
	/**
	 * On screen off with an active session, closes the mirror like the home key does, but without
	 * going home and without setting hadOFF, so a later car close can still send the phone to the
	 * launcher.
	 */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			String mScreenService = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(mScreenService)) {
				FileLogUtil.fileLog("锁屏了");
				if (!"".equals(packageNameTopActivity)) {
					if (flag) {
						if (timer != null) {
							timer.cancel();
						}
						if (task != null) {
							task.cancel();
						}
						if (assistimer != null) {
							assistimer.cancel();
						}
						if (assistask != null) {
							assistask.cancel();
						}
						FileLogUtil.fileLog("锁屏了 stop ml");
						stopScreenService();
						mirrorOpened = false;
						appOpenAction = false;
						if (isNaviMirror) {
							assisApi.sendNaviClose("com.qdrive.navi");
						} else {
							assisApi.replyAppExitToCar(packageNameTopActivity);
						}
						FileLogUtil.fileLog("锁屏了  mirror off");
						packageNameTopActivity = "";
						flag = false;
					}
				}
			}
			if (Intent.ACTION_SCREEN_ON.equals(mScreenService)) {
				FileLogUtil.fileLog("锁屏开了");
			}
		}
	};

	// 监听home键
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// The reason extra of ACTION_CLOSE_SYSTEM_DIALOGS separates the home key (homekey) from
		// the recent-apps key (recentapps). Only the home key closes an active session, goes home
		// and sets hadOFF, so the car's own close does not go home again.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";//home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				FileLogUtil.fileLog("reason==" + reason);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					FileLogUtil.fileLog("表示按了home键,程序到了后台");
					if (!"".equals(packageNameTopActivity)) {
						if (flag) {
							if (timer != null) {
								timer.cancel();
							}
							if (task != null) {
								task.cancel();
							}
							if (assistimer != null) {
								assistimer.cancel();
							}
							if (assistask != null) {
								assistask.cancel();
							}
							FileLogUtil.fileLog("home stop ml");
							stopScreenService();
							hadOFF = true;
							goHomePage();
							mirrorOpened = false;
							appOpenAction = false;
							if (isNaviMirror) {
								assisApi.sendNaviClose("com.qdrive.navi");
							} else {
								assisApi.replyAppExitToCar(packageNameTopActivity);
							}
							FileLogUtil.fileLog("点击home 发送了mirror off");
							packageNameTopActivity = "";
							flag = false;
						}
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
					FileLogUtil.fileLog("表示长按home键,显示最近使用的程序列表");
				}
			}
		}
	};

	/**
	 * Writes each message to logcat at error level under one fixed tag; nothing is written to a
	 * file.
	 */
	static class FileLogUtil {
		static void fileLog(String s) {
			Log.e("luning", s);
		}
	}
}
