/*
 * Built once with the application context, the instance points YunNettyClient at the upload host,
 * fills the shared Param, starts location and sensors, reports app start and then starts the GPS
 * timer. Every upload goes through send, which lets a DataTake build a YunBean from param and
 * hands it to YunNettyClient with one callback that only logs the outcome. setHUINFO begins a
 * fresh session id and reports the link and this app's use.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;

import com.dalsabex.datacollect.manager.GaodeLocationManager;
import com.dalsabex.datacollect.manager.MySensorManager;
import com.dalsabex.datacollect.manager.SubAppUseManager;
import com.dalsabex.datacollect.netty.AndroidUtil;
import com.dalsabex.datacollect.netty.YunNettyClient;
import com.dalsabex.datacollect.netty.bean.AppOn;
import com.dalsabex.datacollect.netty.bean.LinkOn;
import com.dalsabex.datacollect.netty.bean.SubAppUse;
import com.dalsabex.datacollect.netty.bean.YunBean;
import com.dalsabex.datacollect.take.AppOnTake;
import com.dalsabex.datacollect.take.DataTake;
import com.dalsabex.datacollect.take.GpsTake;
import com.dalsabex.datacollect.take.LinkOnTake;
import com.dalsabex.datacollect.take.Param;
import com.dalsabex.datacollect.take.SubAppUseTake;
import com.neusoft.ssp.assistant.netty.CallbackListener;
import com.neusoft.ssp.link.nettyupload.QDriverNettyClient;
import com.neusoft.ssp.xiami.log.LG;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Reports the app's use to the data collector through YunNettyClient: app start (301) when first
 * built, a GPS record (300) every GPS_PERIOD ms, link start (303) and the use of this app on the
 * head unit (305) when the car sends its info. The collector is the upload server that
 * QDriverNettyClient names (setting collector.host / collector.port).
 */
public class AppAndGpsUseUtil {

	/** The phone's Bluetooth address; "" until getInstance has read it (null when it can't be read). */
	public static volatile String BTAddress = "";

	/**
	 * Delay before the first GPS upload and between later ones, in milliseconds.
	 */
	private static final long GPS_PERIOD = 2000;
	private static AppAndGpsUseUtil instance;

	private Param param = new Param();
	GaodeLocationManager gaodeLocationManager = new GaodeLocationManager();
	private MySensorManager sensorManager = new MySensorManager();
	private SubAppUse subAppUse = new SubAppUse();
	private SubAppUseManager subAppUseManager;
	private GpsTake gpsTake;
	/**
	 * A daemon timer, so its thread does not keep the process alive; send(gpsTake) runs on that
	 * thread.
	 */
	private Timer gpsTimer = new Timer(true);

	/**
	 * Only logs: a failed upload is not retried.
	 */
	private CallbackListener callback = new CallbackListener() {
		@Override
		public void onSuccess(String response) {
			LG.e("AppAndGpsUseUtil upload ok:" + response);
		}

		@Override
		public void onFailure(String errorMsg) {
			LG.e("AppAndGpsUseUtil upload failed:" + errorMsg);
		}
	};

	public static synchronized AppAndGpsUseUtil getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton never holds an Activity.
			instance = new AppAndGpsUseUtil(context.getApplicationContext());
		}
		return instance;
	}

	private AppAndGpsUseUtil(Context context) {
		// Must happen before the first send, which comes later in this constructor.
		YunNettyClient.YUN_HOST = QDriverNettyClient.NETTY_HOST;
		YunNettyClient.YUN_PORT = QDriverNettyClient.NETTY_PORT;
		param.messageVersion = "1.0";
		param.imei = AndroidUtil.getImei(context);
		Param.sessionId = UUID.randomUUID().toString();

		gaodeLocationManager.init(context);
		subAppUseManager = new SubAppUseManager(subAppUse, gaodeLocationManager);
		gaodeLocationManager.startLocation();
		sensorManager.init(context);
		gpsTake = new GpsTake(sensorManager, gaodeLocationManager);

		AppOn appOn = new AppOn();
		appOn.appId = Param.APPID;
		try {
			// If the version can't be read, appVer is left unset and the app start is still sent.
			appOn.appVer = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		appOn.brand = Build.BRAND;
		appOn.oS = "Android";
		appOn.oSVer = Build.VERSION.RELEASE;
		// Also fills the static BTAddress, possibly with null.
		appOn.bTMac = BTAddress = readBTAddress();
		appOn.start = "" + System.currentTimeMillis();
		send(new AppOnTake(Collections.singletonList(appOn)));

		// Timer.schedule with a period uses fixed delay: each run is timed from when the one
		// before actually ran, so a late run shifts the ones after it.
		gpsTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				send(gpsTake);
			}
		}, GPS_PERIOD, GPS_PERIOD);
	}

	public static void setModels(String models) {
		Param.MODELS = models;
	}

	/** The car's info after linking: starts a link session and reports it. */
	public void setHUINFO(String carversion, String carfactory, String cartype, String HUtype, String extra) {
		// A new session id per link, replacing the one made at construction.
		Param.sessionId = UUID.randomUUID().toString();
		Param.isLiked = true;
		Param.FACTORY = carfactory;

		LinkOn linkOn = new LinkOn();
		linkOn.appId = Param.APPID;
		linkOn.factory = carfactory;
		linkOn.hU = HUtype;
		linkOn.models = cartype;
		linkOn.hUID = Param.HUID;
		linkOn.version = carversion;
		send(new LinkOnTake(linkOn));

		subAppUse.appId = Param.APPID;
		subAppUse.hU = HUtype;
		subAppUse.factory = carfactory;
		subAppUse.models = cartype;
		send(new SubAppUseTake(subAppUseManager));
	}

	private void send(DataTake take) {
		YunBean bean = take.take(param);
		// A take that gives null sends nothing.
		if (bean != null) {
			YunNettyClient.getInstance().requestData(bean, callback);
		}
	}

	private static String readBTAddress() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Null on a device without Bluetooth; a missing permission also gives null through the
			// catch.
			return adapter == null ? null : adapter.getAddress();
		} catch (SecurityException e) {
			return null;
		}
	}
}
