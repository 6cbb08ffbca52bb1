/*
 * Runs the assistant's main screen, which switches between an app list fragment and a manage
 * fragment and coordinates startup checks, car link requests and shutdown cleanup. onCreate
 * registers a USB start receiver, starts background version checks and rewrites the stored sub car
 * type. Only if isPassCheckData accepts the loaded lists does it build the UI, apply the language
 * setting and possibly ask for usage access. Support and mirror requests that arrive through
 * onNewIntent are kept in static fields, and sendResume acts on them from onResume while the
 * application reports a link. onDestroy pauses and saves downloads, clears shared Config state and
 * ends the process unless the start was sent back to WelcomeActivity.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.ssp.weather.common.FileLogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.neusoft.ssp.api.SSP_ASSISTANT_CHERY_API;
import com.neusoft.ssp.assis2.AssisApi;
import com.neusoft.ssp.chery.assistant.dao.Dao;
import com.neusoft.ssp.chery.assistant.dialog.WifiDialog;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.entity.DownloadTaskInfo;
import com.neusoft.ssp.chery.assistant.fragment.AppListFragment;
import com.neusoft.ssp.chery.assistant.fragment.ManageFragment;
import com.neusoft.ssp.chery.assistant.fragment.applist.DownloadFragment;
import com.neusoft.ssp.chery.assistant.fragment.manage.SettingFragment;
import com.neusoft.ssp.chery.assistant.service.AssisCheryService;
import com.neusoft.ssp.chery.assistant.util.ActivityControl;
import com.neusoft.ssp.chery.assistant.util.AppAndGpsUseUtil;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.CheckUtil;
import com.neusoft.ssp.chery.assistant.util.FileCacheUtil;
import com.neusoft.ssp.chery.assistant.util.IntentUtil;
import com.neusoft.ssp.chery.assistant.util.RefreshUtil;
import com.neusoft.ssp.chery.assistant.util.ServerControlUtil;
import com.neusoft.ssp.chery.assistant.util.ToastUtil;
import com.neusoft.ssp.chery.assistant.util.UpdateAppLink;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;
import com.neusoft.ssp.chery.assistant.widget.AlertWidget;
import com.neusoft.ssp.downloadfile.DownLoadApi;
import com.neusoft.ssp.downloadfile.bean.AppInfoBean;
import com.neusoft.ssp.qdrive.QD_LinkManager;
import com.neusoft.ssp.qdrive.util.QD_LogUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity {

	@ViewInject(R.id.rltApp)
	private RelativeLayout rltApp;
	@ViewInject(R.id.rltManage)
	private RelativeLayout rltManage;
	@ViewInject(R.id.btnApp)
	private Button btnApp;
	@ViewInject(R.id.btnManage)
	private Button btnManage;
	@ViewInject(R.id.txtApp)
	public static TextView txtApp;
	@ViewInject(R.id.txtManage)
	public static TextView txtManage;
	@ViewInject(R.id.btnLogo)
	private Button btnLogo;
	@ViewInject(R.id.btnSearch)
	private ImageView btnSearch;
	@ViewInject(R.id.rltContent)
	private RelativeLayout rltContent;
	@ViewInject(R.id.imgTitle)
	private ImageView imgTitle;
	@ViewInject(R.id.imgTitle_cartype)
	private TextView imgTitletv;
	private WifiDialog wifidialog;
	/**
	 * The fragments are static, so a later MainActivity in the same process reuses them: initView
	 * creates each one only while it is null, and Refreshfragment replaces both.
	 */
	public static ManageFragment manageFragment;
	public static AppListFragment appListFragment;
	/**
	 * Assigned a new DownLoadApi on every onCreate, replacing the one from any earlier instance.
	 */
	public static DownLoadApi downLoadApi;
	/**
	 * True for two seconds after a first back press. A second press inside that window lets the
	 * activity close.
	 */
	private boolean isQuit = false;
	/** Set when this start failed its check and went back to WelcomeActivity. */
	private boolean toWelcome;
	/**
	 * One Timer serves every back press and schedules the task that resets isQuit.
	 */
	private Timer timer = new Timer();
	/**
	 * Set in initView, so it stays null when the data check fails. instance, by contrast, is set
	 * at the very start of onCreate. Full cleanup in onDestroy clears both.
	 */
	public static Activity INSTANCE;
	private XmlUtil xml;
	private Context context;
	/**
	 * Each dialog is kept so that a repeated show call can dismiss the previous dialog before it
	 * builds a new one.
	 */
	private AlertDialog wifDlg = null;
	private AlertDialog wifDlg2 = null;
	private static MainActivity instance;
	/**
	 * Once clickLltManage has added manageFragment in this instance, this stops it adding the
	 * fragment again, even while isAdded still reports false.
	 */
	private boolean isAddManage = false;
	private XmlUtil xmlSubCarType;
	/**
	 * These are pending requests handed from onNewIntent to sendResume. Being static, they outlive
	 * a single activity instance, and sendResume clears each flag as it consumes it.
	 */
	private static boolean replyUpgradeRet = false;
	private static Intent replyUpgradeIntent = null;
	private static boolean replySupportRet = false;
	private static Intent replySupportIntent = null;
	private static boolean openMirrorApp = false;
	/**
	 * Guards initLink so the receiver is registered at most once per activity instance.
	 */
	private boolean registerReceiver = false;
	/**
	 * Acts only on ACTION_SURPPORT_START_USBA. Its own isReceived flag makes it launch
	 * USBAccessoryActivity at most once for the life of this receiver object, however many
	 * broadcasts arrive.
	 */
	private BroadcastReceiver startAReceiver = new BroadcastReceiver() {
		private boolean isReceived = false;
		@Override
		public void onReceive(Context context, Intent intent) {
			QD_LogUtil.i("MainActivity onReceive");
			if (intent != null ) {				
				String action = intent.getAction();
				QD_LogUtil.i("MainActivity onReceive action:" + action);
				if ("ACTION_SURPPORT_START_USBA".equalsIgnoreCase(action)) {
					QD_LogUtil.i("startUSBActivity");
					if (!isReceived) {
						startUSBActivity();
						isReceived = true;
					}
				}
			} else {
				QD_LogUtil.i("intent is null !!!");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("AssistMain", "MainActivity onCreate start");
		instance = this;
		context = this;
		// The is_from_accesory extra marks a start from an accessory connection. Such starts skip
		// the version check here, and startConnectActivity opens UsbSuccessActivity for them
		// instead.
		Bundle bundle =getIntent().getExtras();
		// Registering first means the USB start broadcast can be received even when the data check
		// below fails and the view is never built.
		initLink();
		if (bundle == null || bundle.getString("is_from_accesory") == null) {				
			new Thread(){
				public void run() {
					CheckUtil.checkVersionT17(MainActivity.this, false);
				};
			}.start();
		}
		ActivityControl.getInstance().addActivity(this);
		downLoadApi=new DownLoadApi("CAQC", Config.gpsType);
		//车型判断
		xmlSubCarType = new XmlUtil(instance, "subCarType");
		// Older stored sub car type names are rewritten to their current form and saved back, so
		// onResume and checkAppLinkVersion only ever see the new names.
		Config.subCarType = xmlSubCarType.get("subCarType");
		FileLogUtil.fileLog("MainActivity:xmlSubCarType"+Config.subCarType );
		if ("凯翼".equals(Config.subCarType)) {
			Config.subCarType = "凯翼X5";
			xmlSubCarType.set("subCarType", Config.subCarType);
		}
		else if ("瑞虎3X".equals(Config.subCarType)) {
			Config.subCarType = "瑞虎3x";
			xmlSubCarType.set("subCarType", Config.subCarType);
		}else if ("全新一代瑞虎5".equals(Config.subCarType)) {
			Config.subCarType = "瑞虎5x";
			xmlSubCarType.set("subCarType", Config.subCarType);
		}else if ("T18".equals(Config.subCarType)) {
				Config.subCarType = "瑞虎8";
				xmlSubCarType.set("subCarType", Config.subCarType);
		}
		Log.e("AssistMain","MainActivity subCarType=="+Config.subCarType);		
		// Looper.prepare and Looper.loop give this worker its own message queue, so Handlers
		// created on it by the called code can run. The thread then stays alive inside
		// Looper.loop.
		new Thread(){
			public void run() {
				Looper.prepare();
				checkAppLinkVersion();
				AppAndGpsUseUtil.getInstance(context);
				Looper.loop();
			};
		}.start();
		
		// On failure, alertfinishApp has already started WelcomeActivity, so no layout is inflated
		// and the injected views stay null.
		if(isPassCheckData()){
			// This Handler is bound to the main looper. After 3000 ms it clears IS_REFRESH so that
			// a later onDestroy does the full cleanup.
			Handler handler=new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
                  Config.IS_REFRESH=false;	
				}
			}, 3000);
			
			setContentView(R.layout.activity_main);	
			ViewUtils.inject(this);
			// Clears any views left in the content container before the fragments are added to it.
			RelativeLayout Content=(RelativeLayout) findViewById(R.id.rltContent);
			Content.removeAllViews();
			initView();
			//首次进入程序的语言环境判断
			XmlUtil xmlUtil = new XmlUtil(this, "is_first");
			String isFirst = xmlUtil.get("is_first");
			System.out.println("isFirst======"+isFirst);
			if("".equals(isFirst)||("pre_no").equals(isFirst)){
				if(("pre_no").equals(isFirst)){
					xmlUtil = new XmlUtil(this, "is_first");
					xmlUtil.set("is_first", "no");
				}
				Locale locale = Locale.getDefault();
				String str = locale.getLanguage();
				System.out.println("str===="+str);
				xml = new XmlUtil(this, "setting");
				if("en".equals(str)){
					xml.set("language_switch", "on");
				}
			}
			RefreshUtil.setLanguageBySetting(this);
			showAuthorityDialog();
		}		
		
		// This part runs whether or not the data check passed. A null AppInfoList skips the loop.
		if (Config.AppInfoList != null) {
			for (AppInfoBean app : Config.AppInfoList) {
				AppUtil.isAppInstalledBefore2(this, app);
			}
		}
		// When compareSelfVersion returns true for the current and previous versions, the cached
		// assistant folder is deleted. After that, the current version is stored as the self
		// version.
		if(AppUtil.compareSelfVersion(Config.appNowVersion, Config.appOldVersion)){
			Log.e("AssistMain", "MainActivity deleteFile Folder Chery");
			AppUtil.deleteFile(new File(FileCacheUtil.sdCheryAssistantPath));
		}
		AppUtil.setSelfVersion(this, AppUtil.getNowVersion(context));
		ServerControlUtil.getInstance(context).startServerControlTread();
		Log.e("AssistMain", "MainActivity onCreate end");
	}
	
	/**
	 * Returns the instance set in onCreate. It is null before the first create and after a full
	 * onDestroy cleanup.
	 */
	public static Activity getInstance(){
			return instance;
	}
	/**
	 * Uses the same car type selection as checkAppLinkVersion, but always passes an empty version
	 * string and does no version lookup.
	 */
	private void checkAppLinkVersionTest() {
		Log.e("AssistMain","Build.VERSION.SDK_INT=="+Build.VERSION.SDK_INT);
		if("".equals(Config.applinkCarType)){
			if("T17".equals(Config.carType)){
				UpdateAppLink.checkAppLinkVersion_T17(context, "");
			}else if("T15".equals(Config.carType)){
				UpdateAppLink.checkAppLinkVersion(context, "");
			}else if("T21".equals(Config.carType)){
				if("凯翼X5".equals(Config.subCarType)){
					UpdateAppLink.checkAppLinkVersion_K21(context, "");
				}else if("新瑞虎5".equals(Config.subCarType)){
					UpdateAppLink.checkAppLinkVersion_T21(context, "");
				}else {
					UpdateAppLink.checkAppLinkVersion_M1A(context, "");
				}		
			}
		}else{
			if("T17".equals(Config.applinkCarType)){
				UpdateAppLink.checkAppLinkVersion_T17(context, "");
			}else if("T15".equals(Config.applinkCarType)){
				UpdateAppLink.checkAppLinkVersion(context, "");
			}else if("T21".equals(Config.applinkCarType)){
				UpdateAppLink.checkAppLinkVersion_T21(context, "");
			}else if("M1A".equals(Config.applinkCarType)){
				UpdateAppLink.checkAppLinkVersion_M1A(context, "");
			}else if("K21".equals(Config.applinkCarType)){
					UpdateAppLink.checkAppLinkVersion_K21(context, "");
			}
		}
	}
	
	/**
	 * Picks the UpdateAppLink check for the car. When applinkCarType is empty, carType decides,
	 * and T21 is split by subCarType into the K21, T21 or M1A keys. Otherwise applinkCarType names
	 * the key directly. The minimum version comes from Config.getCouldDriveVersion, and a null
	 * result skips the check. Example: an empty applinkCarType, carType T21 and a sub car type
	 * matching neither named value looks up M1A. Unmatched types do nothing.
	 */
	private void checkAppLinkVersion() {
		Log.e("AssistMain","Build.VERSION.SDK_INT=="+Build.VERSION.SDK_INT+"-"+Config.carType);
		if("".equals(Config.applinkCarType)){
			if("T18_TB".equals(Config.carType)){
				String miniVersion = Config.getCouldDriveVersion(context, "T18_TB");
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_T18_TB(context, miniVersion);
				}
			}else if("T17".equals(Config.carType)){
				String miniVersion = Config.getCouldDriveVersion(context, "T17");
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_T17(context, miniVersion);
				}				
			}else if("T15".equals(Config.carType)){
				String miniVersion = Config.getCouldDriveVersion(context, "T15");
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion(context, miniVersion);
				}
			}else if("T21".equals(Config.carType)){
				if("凯翼X5".equals(Config.subCarType)){
					String miniVersion = Config.getCouldDriveVersion(context, "K21");
					if(miniVersion!=null ){
						UpdateAppLink.checkAppLinkVersion_K21(context, miniVersion);
					}
				}else if("新瑞虎5".equals(Config.subCarType)){
					String miniVersion = Config.getCouldDriveVersion(context, "T21");
					if(miniVersion!=null ){
						UpdateAppLink.checkAppLinkVersion_T21(context, miniVersion);
					}
				}else {
					String miniVersion = Config.getCouldDriveVersion(context, "M1A");
					if(miniVersion!=null ){
						UpdateAppLink.checkAppLinkVersion_M1A(context, miniVersion);
					}
				}
				
			}
			
		}else{
			// Here the version is looked up once, before the type is matched, so even an unmatched
			// applinkCarType triggers the lookup.
			String miniVersion = Config.getCouldDriveVersion(context, Config.applinkCarType);
			if("T17".equals(Config.applinkCarType)){
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_T17(context, miniVersion);
				}				
			}else if("T15".equals(Config.applinkCarType)){
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion(context, miniVersion);
				}
			}else if("T21".equals(Config.applinkCarType)){
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_T21(context, miniVersion);
				}
			}else if("M1A".equals(Config.applinkCarType)){
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_M1A(context, miniVersion);
				}
			}else if("K21".equals(Config.applinkCarType)){
				if(miniVersion!=null ){
					UpdateAppLink.checkAppLinkVersion_K21(context, miniVersion);
				}
			}
			
		}
	}

	/**
	 * Returns false and goes to WelcomeActivity when AppInfoList is null, or when both lists are
	 * empty and is_first is not "no". Any exception does the same, and so does an InstallList of
	 * exactly two entries whose first has one fixed name.
	 */
	private boolean isPassCheckData() {
		// Logging only. The decision is made inside the try below.
		if(Config.AppInfoList==null){
			Log.e("AssistMain","MainAvtivity Config.AppInfoList============null");
		}else{
			XmlUtil xmlUtil = new XmlUtil(this, "is_first");
			String isFirst = xmlUtil.get("is_first");
			Log.e("AssistMain","MainAvtivity Config.AppInfoList.size()============" + Config.AppInfoList.size());
			Log.e("AssistMain","MainAvtivity Config.InstallList.size()============" + Config.InstallList.size());
			Log.e("AssistMain","MainAvtivity XmlUtil.get(Constants.IS_FIRST)============" + isFirst);
		}	

		try{
			// The null test comes first, so size() is never called on a null AppInfoList.
			if(Config.AppInfoList == null || (Config.InstallList.size() == 0 && Config.AppInfoList.size() == 0 && !(new XmlUtil(this, "is_first").get("is_first").equals("no")))){
				alertfinishApp();
				Log.e("AssistMain","MainActivity is not passcheck restart=====");
				return false;
			}else if(Config.InstallList != null && Config.InstallList.size() == 2 && Config.InstallList.get(0).getName().equals("考拉FM")){
				alertfinishApp();
				Log.e("AssistMain","MainActivity is passcheck restart=======================");
				return false;
			}
		}catch(Exception e){
			e.printStackTrace();
			alertfinishApp();
			Log.e("AssistMain","MainActivity throw exception");
			return false;
		}
		Log.e("AssistMain","MainActivity is passcheck not restart");
		return true;

	}
	  /**
	   * super is not called, so no fragment or view state is saved. A recreated activity relies on
	   * its static fields and onCreate instead.
	   */
	  @Override  
	  protected void onSaveInstanceState(Bundle outState) {  		 
	    Log.e("AssistMain", "onSaveInstanceState ******hehe******");
	}
	
	private void alertfinishApp() {
		// Setting IS_REFRESH makes onDestroy skip the download and Config cleanup, and toWelcome
		// the process exit, for this instance.
		Config.IS_REFRESH=true;
		toWelcome = true;
		IntentUtil.toNewActivity(this, WelcomeActivity.class, null, true);
	}

	/**
	 * Runs only after the data check passes. It ends by calling startConnectActivity, so
	 * UsbSuccessActivity opens above a fully built main screen.
	 */
	private void initView() {
		INSTANCE = this;
		if (appListFragment == null) {
			appListFragment = new AppListFragment();
		}
		if (manageFragment == null) {
			manageFragment = new ManageFragment();
		}
		// Passing null selects the app tab as the starting state. The view argument is never read.
		this.clickLltApp(null);
		 // The API instance gets its context and service name before the service is started, and
		 // this only happens when the service is not already running.
		 if(!AppUtil.isServiceWorked(this,"com.neusoft.ssp.chery.assistant.service.AssisCheryService"))
		 {			
			SSP_ASSISTANT_CHERY_API.getInstance().setContext(this);
		 	SSP_ASSISTANT_CHERY_API.getInstance().setAllServiceName("com.neusoft.ssp.chery.service");
			this.startService(new Intent(this, AssisCheryService.class));
		 }
		
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtil.toNewActivity(MainActivity.this,
						SearchAppActivity.class, null, false);
			}
		});
		startConnectActivity();
	}
	/**
	 *功能描述：<与车机连接成功的画页>
	 */
	private void startConnectActivity() {
		// Reads the same extra that onCreate uses to skip the version check, so an accessory start
		// goes straight to the connection success screen.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null ){  
			Log.e("AssistMain","MainActivity intent =============== data:=="+bundle.getString("is_from_accesory")+"需要启动与车机连接成功的画页");
		}else{
			Log.e("AssistMain","MainActivity intent =============== null"+"不需要启动与车机连接成功的画页");
		}
		if (bundle != null && bundle.getString("is_from_accesory") != null) {	
				IntentUtil.toNewActivity(this, UsbSuccessActivity.class, null, false);
		}
	}

	/**
	 * Highlights the app tab and, in one transaction, adds appListFragment if needed, shows it and
	 * hides manageFragment. Both static fragments must be non-null, which initView ensures.
	 */
	@OnClick({ R.id.rltApp, R.id.btnApp, R.id.txtApp })
	public void clickLltApp(View v) {
		btnApp.setBackgroundResource(R.drawable.ico_list_sel);
		txtApp.setTextColor(getResources().getColor(R.color.light_green));
		btnManage.setBackgroundResource(R.drawable.ico_set_nor);
		txtManage.setTextColor(getResources().getColor(android.R.color.white));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!appListFragment.isAdded()) {
			transaction.add(R.id.rltContent, appListFragment);
		}
		if (appListFragment.isHidden()) {
			transaction.show(appListFragment);
		}
		if (!manageFragment.isHidden()) {
			transaction.hide(manageFragment);
		}
		transaction.commit();
	}

	/**
	 * The mirror of clickLltApp for the manage tab. Refreshfragment adds its new manageFragment
	 * itself, so isAddManage staying true does not block that fragment.
	 */
	@OnClick({ R.id.rltManage, R.id.btnManage, R.id.txtManage })
	public void clickLltManage(View v) {
		btnManage.setBackgroundResource(R.drawable.ico_set_sel);
		txtManage.setTextColor(getResources().getColor(R.color.light_green));
		btnApp.setBackgroundResource(R.drawable.ico_list_nor);
		txtApp.setTextColor(getResources().getColor(android.R.color.white));
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!manageFragment.isAdded() && isAddManage==false) {
			transaction.add(R.id.rltContent, manageFragment);
			Log.e("AssistDebug", "sssssss");
			isAddManage=true;
		}
		if (!appListFragment.isHidden()) {
			transaction.hide(appListFragment);
		}
		if (manageFragment.isHidden()) {
			transaction.show(manageFragment);
		}
		transaction.commit();
	}

	/**
	 * The remaining work depends on two flags: IS_REFRESH decides whether downloads and shared
	 * state are cleaned up, and toWelcome decides whether the process is ended.
	 */
	@Override
	protected void onDestroy() {
		Log.i("AssistMain", "MainActivity onDestroy start");
		Log.i("AssistMain", "退出时间 --- ");
		// The notification is removed on every destroy, including a refresh.
		UpdateAppLink.DestoryNotification();
		if(!Config.IS_REFRESH)
		{
			if (Config.HttpHandlerMap != null) {
				for (String appID : Config.HttpHandlerMap.keySet()) {
					// Only tasks with a stored status of DOWNLOADING are cancelled and saved as status PAUSE. A
					// missing task or null status is skipped.
					if(Config.DownloadTaskMap.get(appID)!=null&&Config.DownloadTaskMap.get(appID).getStatus() != null && Config.DownloadTaskMap.get(appID).getStatus().intValue() == Constants.DOWNLOADING){
							Config.HttpHandlerMap.get(appID).cancel();
							Config.DownloadTaskMap.get(appID).setStatus(Constants.PAUSE);
							Dao.getInstance(this).insertOrUpdateDownloadApp(Config.DownloadTaskMap.get(appID));
					}						
				}
				
			}
			// Reads every stored download record, not only those that had a live handler above.
			List<DownloadTaskInfo> allList = Dao.getInstance(this).getDownloadApps();
				for (DownloadTaskInfo downloadInfo : allList) {
					// Stored entries with status INSTALLED are deleted before every remaining entry is set
					// to paused.
					if(downloadInfo.getStatus().intValue()  == Constants.INSTALLED)
					{
					Dao.getInstance(this).delDownloadApp(downloadInfo);
					}
				}
				// Runs after the deletion, so only records that were not installed are left and
				// marked paused.
				Dao.getInstance(this).setAllDownloadPause();	
				Config.AppInfo=null;
				Config.DownloadListener=null;
				ToastUtil.toast = null;
				INSTANCE = null;
				instance = null;
				// The service is stopped only on full cleanup, and only after the static
				// references to this activity have been cleared.
				this.stopService(new Intent(this, AssisCheryService.class));				
					if (USBAccessoryActivity.getInstance() != null) {
						USBAccessoryActivity.getInstance().finish();
						}		
				txtApp = null;
				txtManage = null;
				Config.AppInfoList = null;
				Config.UpdateInfoList = null;
				Config.DownloadAppInfoList = null;
				Config.InstallList = null ;
				Config.CAR_PACKAGE_LIST = null;		
					System.out.println("清理缓存");	
		}
			System.out.println("onDestroy");
			// A start that went back to WelcomeActivity leaves the process running for it.
			if (!toWelcome) {
				// System.exit does not return, so super.onDestroy is reached only on the toWelcome
				// path.
				System.exit(0);
			}
		 
		super.onDestroy();		
	}

	private void stopScreenService() {

		// Asks to stop a service identified only by this action string.
		Intent i = new Intent();
		i.setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
		stopService(i);
	}

	/**
	 * The first press shows the exit toast, in English or Chinese as AppUtil.isEn decides, and
	 * arms isQuit. The timer thread resets the flag after 2000 ms. A second press within that time
	 * calls super, which finishes the activity and leads to onDestroy.
	 */
	@Override
	public void onBackPressed() {
		if (!isQuit) {
			isQuit = true;
			if(AppUtil.isEn(MainActivity.INSTANCE)){
				ToastUtil.show(this, this.getString(R.string.exit));
			}else{
				ToastUtil.show(this, "再按一次返回键退出程序");
			}
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
				
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Returning false means no options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * Wi-Fi弹框
	 */
	public void showWiFiDialog() {

		// Dismissing the previous dialog keeps at most one of these dialogs on screen.
		if (wifDlg != null) {
			wifDlg.dismiss();
		}

		wifDlg = new AlertDialog.Builder(context).create();
		wifDlg.show();
		Window window = wifDlg.getWindow();
		// 设置窗口里的内容,编辑框、按钮、文字等
		window.setContentView(R.layout.wifidialog);
		Button button_Cancle = (Button) window
				.findViewById(R.id.cancel_btn_wifi);
		Button button_Continue = (Button) window
				.findViewById(R.id.continue_btn_wifi);
		button_Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only records netType 2 and closes the dialog. Continue records 3,
				// restarts all tasks, turns download_wifi off and refreshes the setting shown in
				// SettingFragment.
				Constants.netType = 2;
				wifDlg.dismiss();

			}
		});
		button_Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifDlg.dismiss();
				Constants.netType = 3;
				setAllTaskStart();
                xml = new XmlUtil(instance,"setting");
		     	xml.set("download_wifi","off");
		     	SettingFragment.setDownloadOnWifiStatus();	     	
			}
		});
	}

	/**
	 * Wi-Fi弹框
	 */
	public void showWiFiDialog2() {
		// Follows the same flow as showWiFiDialog, but uses the wifidialog2 layout and its own
		// dialog field.
		if (wifDlg2 != null) {
			wifDlg2.dismiss();
		}
		wifDlg2 = new AlertDialog.Builder(context).create();
		wifDlg2.show();
		Window window = wifDlg2.getWindow();
		// 设置窗口里的内容,编辑框、按钮、文字等
		window.setContentView(R.layout.wifidialog2);
		Button button_Cancle = (Button) window
				.findViewById(R.id.cancel_btn_wifi);
		Button button_Continue = (Button) window
				.findViewById(R.id.continue_btn_wifi);
		button_Cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.netType = 2;
				wifDlg2.dismiss();
			}
		});
		button_Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wifDlg2.dismiss();
				Constants.netType = 3;
				setAllTaskStart();
				xml = new XmlUtil(instance,"setting");
		     	xml.set("download_wifi","off");
		     	SettingFragment.setDownloadOnWifiStatus();
			}
		});
	}

	/**
	 * 暂停任务
	 */
	public void setAllTaskPause() {
		// Delegates to DownloadFragment, which holds the task state.
		DownloadFragment.setAllTaskPause();
	}

	/**
	 * 恢复任务
	 */
	public void setAllTaskStart() {
		// Passes instance, which is null once a full onDestroy cleanup has run.
		DownloadFragment.setAllTaskStart(instance);
	}
	
	
	/**
	 * True when some activity can handle the usage access settings intent, meaning the device
	 * offers that screen.
	 */
	private boolean isNoOption() {
		PackageManager packageManager = getApplicationContext().getPackageManager();
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		@SuppressWarnings("deprecation")
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	/**
	 * Queries usage stats from time zero to now. Android returns an empty list when usage access
	 * has not been granted, so a non-empty list means access is on.
	 */
	private boolean isNoSwitch() {
		long ts = System.currentTimeMillis();
		UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext()
				.getSystemService(Context.USAGE_STATS_SERVICE);
		List<UsageStats> queryUsageStats = usageStatsManager
				.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
		return queryUsageStats != null && !queryUsageStats.isEmpty();
	}

	/**
	 * Adds nothing to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//设置fragment刷新样式
	public void Refreshfragment(){
		// Replaces both static fragments with new instances, clears the container and adds both in
		// one transaction with the app list hidden. commitAllowingStateLoss lets this run after
		// state has been saved without throwing.
		appListFragment = new AppListFragment();
		manageFragment = new ManageFragment();
		RelativeLayout Content=(RelativeLayout) findViewById(R.id.rltContent);
		Content.removeAllViews();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!appListFragment.isAdded()) {
			transaction.add(R.id.rltContent, appListFragment);
		}
		transaction.hide(appListFragment);
		if (!manageFragment.isAdded()) {
			transaction.add(R.id.rltContent, manageFragment);
		}
		Log.e("AssistMain", "commitAllowingStateLoss() start");
		transaction.commitAllowingStateLoss();
		Log.e("AssistMain", "commitAllowingStateLoss() end");
	}

	/**
	 * 是否连接
	 * 
	 */
	public boolean isexit() {
		// The service action is set on the AssisApi singleton before its static usbConnectFlag is
		// returned as the connection state.
		AssisApi.getInstance(context, "com.neusoft.ssp.chery.assistant").setServiceAction("com.neusoft.ssp.chery.service");
		return AssisApi.usbConnectFlag;
	}

	/**
	 * 手机常亮
	 */
	@SuppressWarnings("unused")
	private void KeepScreenOn() {
		// The flag keeps the screen on while this window is visible.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The prompt appears only when the usage access screen exists and no usage stats are returned.
	 * Open starts that settings screen and then starts Authority second.
	 */
	private void showAuthorityDialog() {

		if (isNoOption() && !isNoSwitch()) {

			final AlertWidget alertw = new AlertWidget(instance);
			alertw.show(R.layout.alert_authority, true);
			Window window = alertw.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.CENTER;
			// With centred gravity, a y of -150 moves the dialog 150 pixels up from the centre.
			params.y=-150;
			window.setAttributes(params);
			final TextView txtTitle = (TextView) window
					.findViewById(R.id.txtTitle);
			Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					alertw.close();
				}
			});

			Button btnClear = (Button) window.findViewById(R.id.btnClear);
			btnClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int uid = android.os.Process.myUid();
					AppOpsManager mAppOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
					alertw.close();
					Intent intent = new Intent(
							android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
					startActivity(intent);
					intent = new Intent(MainActivity.this, Authority.class);
					startActivity(intent);
				}

			});
			// The title, with its highlighted part, and both button labels follow AppUtil.isEn.
			if(AppUtil.isEn(MainActivity.INSTANCE)){
				txtTitle.setText(Html.fromHtml("Please Open <font color='#18edc7'>View usage</font> authority"));
				btnCancel.setText("Cancel");
				btnClear.setText("Open");
			}else{
				txtTitle.setText(Html.fromHtml("请开启<font color='#18edc7'>查看使用情况数据</font>权限"));
				btnCancel.setText("取消");
				btnClear.setText("打开");
			}
		}
	}

	/**
	 * Reloads the sub car type on every resume, so a change made elsewhere shows in the title. An
	 * empty value shows a fixed default name, and any other value is shown in parentheses.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//车型判断
		xmlSubCarType = new XmlUtil(instance, "subCarType");
		Config.subCarType = xmlSubCarType.get("subCarType");
		if("".equals(Config.subCarType)){
			imgTitletv.setText("艾瑞泽5");
		}else{
			imgTitletv.setText("("+Config.subCarType+")");
		}
		
		Log.e("AssistMain", "onResume Config.subCarType=="+Config.subCarType);
		// Pending link requests are acted on only while the application reports a link. Otherwise
		// they stay pending.
		if(MApplication.getInstance().islink)
		{
			sendResume();
		}
	}
	 /**
	  * Calls AppOpsManager.checkOp through reflection with the uid from Binder and this package's
	  * name. It returns -1 below API 19 or when the reflective call throws.
	  */
	 private int checkOp(Context context, int op) {
	        int result = -1;
	        if (Build.VERSION.SDK_INT >= 19) {
	            try {
	                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
	                Class<?> c = AppOpsManager.class;
	                Method method = c.getMethod("checkOp", int.class, int.class, String.class);
	                result = (Integer) method.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return result;
	    }
	 
	/**
	 * Only records requests, matching actions case-insensitively. The upgrade action is logged
	 * only. setIntent is not called, so getIntent keeps the extras from the original start.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent!=null){
			Log.e("AssistDebug","MainActivity onNewIntent Action=="+intent.getAction());
			if("ACTION_UPGRADERET_START_MAINA".equalsIgnoreCase(intent.getAction())){
				QD_LogUtil.i("MainActivity onNewIntent 11111111111111");
			}else if("ACTION_MIRROR_SURPPORT_RESULT".equalsIgnoreCase(intent.getAction()))
			{
				QD_LogUtil.i("MainActivity onNewIntent 22222222222222");
				replySupportIntent = intent;
				replySupportRet = true;
			}else if("android.intent.action.notify.startMainAct.mirror".equalsIgnoreCase(intent.getAction())
					&& intent.getBooleanExtra("OpenMirrorApp", false))
			{
				openMirrorApp = true;
			}
		}
	}
	/**
	 * The broadcast tells listeners that the start request was received. REORDER_TO_FRONT brings
	 * an existing USBAccessoryActivity forward instead of stacking a new one.
	 */
	private void startUSBActivity()
	{
		QD_LogUtil.e("startUSBActivity......");
		Intent intent = new Intent();
		intent.setAction("ACTION_SURPPORT_MAINRECEIVED");
    	sendBroadcast(intent);
    	
		Intent mIntent = new Intent();
		mIntent.setClass(this, USBAccessoryActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mIntent.setAction("ACTION_SURPPORT_START_USBA");
		startActivity(mIntent);
	}
	 
	/**
	 * Calls AppOpsManager.setMode through reflection for this package's uid with MODE_ALLOWED. The
	 * inner catch logs a failed package lookup or invoke, and the outer catch logs a failed method
	 * lookup.
	 */
	private void setmode(){
		try{
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			Class<?> asOpsClass =AppOpsManager.class;
			Method setMode = asOpsClass.getMethod("setMode", int.class,int.class,String.class,int.class);
			setMode.setAccessible(true);
			String mMirrorPkn = "com.neusoft.ssp.chery.assistant";
			try{
	            ApplicationInfo ai = getPackageManager().getApplicationInfo(mMirrorPkn, PackageManager.GET_META_DATA);
	            int uid = ai.uid;
	            setMode.invoke(appOps, 43, uid, mMirrorPkn, AppOpsManager.MODE_ALLOWED);
			}catch(Exception e)
			{
				Log.e("AssistMain","setmode Exception1=="+e.toString());
			}
		}catch(Exception e)
		{
			Log.e("AssistMain","setmode Exception2=="+e.toString());
		}	
	}	    	
	
	/**
	 * Handles at most one pending request per call, checked in the order upgrade result, support
	 * result, mirror open. The others wait for a later resume. Each flag is cleared on the main
	 * thread before its work starts, so a quick second resume does not repeat it.
	 */
	private void sendResume(){
		if(replyUpgradeRet)
		{
			replyUpgradeRet = false;
			new Thread(new Runnable(){
				public void run()
				{
					if(QD_LinkManager.qdlm != null && replyUpgradeIntent != null )
					{
						// Passes the result extra, or 5 when the extra is absent, on to the link
						// manager.
						QD_LinkManager.qdlm.replyUpgradeRet(replyUpgradeIntent.getIntExtra("result",5));
						replyUpgradeIntent = null;
					}	
				}
			}).start();
		}else if(replySupportRet)
		{		
			replySupportRet = false;
			new Thread(new Runnable(){
				public void run()
				{		
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if(replySupportIntent != null){
						// A missing result extra is forwarded as false. The stored intent is
						// cleared after the rebroadcast, so it is sent at most once.
						boolean isSuccess = replySupportIntent.getBooleanExtra("result",false);
						QD_LogUtil.i("MainActivity replySupportIntent " + isSuccess);
						Intent intent = new Intent();
						intent.setAction("ACTION_MIRROR_SURPPORT_RESULT");
						intent.putExtra("result", isSuccess);
				    	sendBroadcast(intent);
				    	replySupportIntent = null;
					}			
				}
			}).start();
		}else if(openMirrorApp)
		{
			openMirrorApp = false;
			if(QD_LinkManager.qdlm != null )
			{
				QD_LinkManager.qdlm.openAppMirror();
			}		
		}
	}
	
	/**
	 * Listens for ACTION_SURPPORT_START_USBA, which startAReceiver turns into a
	 * USBAccessoryActivity start.
	 */
	private void initLink(){
		if(!registerReceiver) 
		{
			registerReceiver = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_SURPPORT_START_USBA");
			registerReceiver(startAReceiver, filter);
		}
	}
}
