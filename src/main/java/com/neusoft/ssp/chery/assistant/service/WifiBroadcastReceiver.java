/*
 * Records the current network kind in the shared static Constants.netType on every broadcast: 0
 * none, 1 Wi-Fi, 2 mobile, and 3 when the "download_wifi" setting is not "on". onReceive calls
 * startCheckNetwork, which reads the setting and, only for "on", calls checkNetworkType with
 * startDown false. checkNetworkType uses the three connectivity helpers to pick a case and may
 * pause or resume MainActivity's download tasks or show a Wi-Fi dialog. The instance fields count
 * and isWifi keep their values only while the same receiver object is reused.
 */
package com.neusoft.ssp.chery.assistant.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.entity.Config;
import com.neusoft.ssp.chery.assistant.entity.Constants;
import com.neusoft.ssp.chery.assistant.util.AppUtil;
import com.neusoft.ssp.chery.assistant.util.XmlUtil;

public class WifiBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Incremented each time a Wi-Fi dialog is shown; it is only written to the log.
	 */
	int count=0;
	/**
	 * Set when Wi-Fi is seen and cleared when the dialog is shown, so the dialog requires a Wi-Fi
	 * reading before the mobile one.
	 */
	boolean isWifi=false;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		startCheckNetwork(context);
		
		
	}
	
	//启动 网络控制
		 public void startCheckNetwork(Context contex){
			 XmlUtil xmlUtil=new XmlUtil(contex, "setting");
			 // A value of "off", a missing value or any other string sets netType to 3 without
			 // querying connectivity.
			 if ("on".equals(xmlUtil.get("download_wifi"))) {
				 Log.i("zhang", "Constants.DOWNLOAD_WIFI========"+xmlUtil.get("download_wifi"));
					checkNetworkType(contex,false);
				}else if ("off".equals(xmlUtil.get("download_wifi"))) {
					Log.i("zhang", "Constants.DOWNLOAD_WIFI========"+xmlUtil.get("download_wifi"));
				
					Constants.netType = 3;
				}
				else {
					Constants.netType = 3;
					Log.i("zhang", "其他情况111========");
				}
		 }
		 
		 	//判断当前网络状态
		public void checkNetworkType(Context context,boolean startDown){
			// Wi-Fi is tested before mobile, so if both report CONNECTED the type is 1.
			if(isNetworkConnected(context)&&isWifiConnected(context)){
				Log.i("zhang", "WIFI=========on");
				Constants.netType = 1;
				isWifi=true;
				// startCheckNetwork passes false, so downloads resume here only when another
				// caller passes true.
				if (startDown&&MainActivity.getInstance()!=null) {
					MainActivity ma = (MainActivity) MainActivity.getInstance();
					ma.setAllTaskStart();
				}
				
			}else if(isNetworkConnected(context)&&isMobileConnected(context)){
				Log.i("zhang", "Mobile=========on");
					Constants.netType = 2;
					// Whenever downloads are queued on mobile data, every task is paused, even if
					// no dialog follows.
					if (Config.DownloadAppInfoList.size()>0) {//判断是否有在下载的APP
						if (MainActivity.getInstance()!=null) {
							MainActivity ma = (MainActivity) MainActivity.getInstance();
							ma.setAllTaskPause();
						}
						// Example: one broadcast on Wi-Fi sets isWifi; the next on mobile with
						// queued downloads pauses them, shows one dialog and clears isWifi; later
						// mobile broadcasts only pause.
						if (!startDown&&isWifi) {//防止一打开应用就弹出框，当本地网络由WIFI切换到流量的时候才会弹框
							//在有可下载的APP时，只出现一次弹框
								count++;							
								isWifi=false; 								
								// The AppUtil.isEn result chooses between showWiFiDialog2 and
								// showWiFiDialog.
								if (AppUtil.isEn((MainActivity) MainActivity
										.getInstance())) {
									if (MainActivity.getInstance()!=null) {
										MainActivity ma = (MainActivity) MainActivity.getInstance();
										ma.showWiFiDialog2(); // 显示  WiFi弹出框
									}
								} else {
									if (MainActivity.getInstance() != null) {
										MainActivity ma = (MainActivity) MainActivity
												.getInstance();
										ma.showWiFiDialog(); // 显示  WiFi弹出框
									}
								}													
							Log.i("zhang", "showWifiDialog count========"+count);
						}
					}
				else {
					Constants.netType = 2;
				}
			}
			else if(!isNetworkConnected(context)){
				Log.i("zhang", "nonetwork=========on");
				Constants.netType = 0;
			}
		}
		
		
		public boolean isNetworkConnected(Context context) {
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null) {
					// Availability, not connection, decides the result; a null context or no
					// active network gives false.
					return mNetworkInfo.isAvailable();
				}
			}
			return false;
		}
		
		public boolean isWifiConnected(Context context) {
			if (context != null) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Only the CONNECTED state counts; connecting or suspended states return false.
				NetworkInfo.State wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				if (NetworkInfo.State.CONNECTED ==wifi) {						
					Log.i("zhang", "wifi网络已连接");
					return true;
				}
			}
			return false;
		}
		
		public boolean isMobileConnected(Context context) {
			if (context != null) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo.State gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (NetworkInfo.State.CONNECTED == gprs) {						
					Log.i("zhang", "GPRS网络已连接");
					return true;
				}
			}
			return false;
		}
		
		
		/**
		 * 获取当前网络类型
		 * 
		 * @return 当前可用网络的类型，无可用网络时返回 -1
		 */
		public static int getConnectedType(Context context) {
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager
						.getActiveNetworkInfo();
				// Returns the ConnectivityManager type constant of the active network, for example
				// TYPE_WIFI, and -1 for a null context or no available network.
				if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
					return mNetworkInfo.getType();
				}
			}
			return -1;
		}
	 
}
