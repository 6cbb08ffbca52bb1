/*
 * Handles the USB state broadcast. On connect it pauses downloads and, when USB debugging is off,
 * runs a one-time jump that checks the foreground task and finishes the accessory and success
 * screens. On disconnect it pauses downloads and asks the main screen whether to exit. If it
 * should exit, it finishes every open screen it knows and ends the process. The static
 * CommonLib.isOpened flag is set after the jump and cleared when debugging is on or USB is
 * disconnected, so repeated connect broadcasts skip the jump until it is reset.
 */
package com.neusoft.ssp.chery.assistant.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.AboutActivity;
import com.neusoft.ssp.chery.assistant.AppInfoActivity;
import com.neusoft.ssp.chery.assistant.CarTypeManageActivity;
import com.neusoft.ssp.chery.assistant.MainActivity;
import com.neusoft.ssp.chery.assistant.NewVersionActivity;
import com.neusoft.ssp.chery.assistant.TipsHelpActivity;
import com.neusoft.ssp.chery.assistant.USBAccessoryActivity;
import com.neusoft.ssp.chery.assistant.UpGradeProgressActivity;
import com.neusoft.ssp.chery.assistant.UsbSuccessActivity;
import com.neusoft.ssp.chery.assistant.fragment.applist.DownloadFragment;

import java.util.List;

/**
 * Broadcast receiver class for USB status
 */
public class UsbBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// ACTION_USB_STATE
		String action = intent.getAction();
		// 根据定义的action判断下面处理的是否是我们定义的这个action
		if (action.equals("android.hardware.usb.action.USB_STATE")) {
			Bundle bundle = intent.getExtras();
			// Bundle.getBoolean returns false for a missing key, so a broadcast without the
			// "connected" extra takes the disconnect branch.
			boolean connected = bundle.getBoolean("connected");
			if (connected) {
				// 暂停下载使用的
				try {
					// Both branches pause downloads first; any exception from the pause is
					// swallowed so the rest of the handling still runs.
					DownloadFragment.setAllTaskPause();
				} catch (Exception e1) {
					// 忽略
				}
				Log.v("cn", "usb connected");

				// 判断USB调试是否打开
				if (adbis(context)) {
					// Clearing the flag while debugging is on lets a later connect with debugging
					// off run the jump block again.
					CommonLib.isOpened = false;
				} else {
					Log.v("xy", "usb调试未打开");// 前台到后台切换不用再跳画面
					// The guard runs the block once per connected period: the flag is set true
					// below and reset only on disconnect or when debugging is found on.
					if (CommonLib.isOpened == false) {
						Log.v("xy", "跳画面打开");// 前台到后台切换不用再跳画面
						Log.v("cn", "start intent new task");
						// The result is true unless the top activity is the settings SubSettings
						// screen; here it only decides whether a log line is written.
						Boolean ban = getTopActivity(context);
						if (ban) {
							Log.v("cn", "end intent new task");
						}
						CommonLib.isOpened = true;
						if (USBAccessoryActivity.getInstance() != null) {
							USBAccessoryActivity.getInstance().finish();
						}
						if (UsbSuccessActivity.getInstance() != null) {
							UsbSuccessActivity.getInstance().finish();
						}
					}

				}

			} else {
				try {
					DownloadFragment.setAllTaskPause();
				} catch (Exception e) {
					// 忽略
				}
				Log.v("cn", "usb disconnected");
				CommonLib.isOpened = false;
				System.out.println("断开了");
				// isexit stays false when MainActivity has no instance or isexit() throws, so
				// those cases take the else branch.
				boolean isexit = false;
				if (MainActivity.getInstance() != null) {
					MainActivity mainiance = (MainActivity) MainActivity
							.getInstance();

					try {
						isexit = mainiance.isexit();
					} catch (Exception e) {
						e.printStackTrace();
						Log.e("luning", "UsbBroadcastReceiver Exception "+isexit);
					}
					Log.e("luning", "usb互联:"+isexit);
				}
				if (isexit) {
					// The sub-app exit and the screen finishes all happen before System.exit,
					// because nothing after that call runs.
					if(USBAccessoryActivity.assApi != null){
						Log.e("luning", "UsbBroadcastReceiver closeConnectPage assApi.exitSubApp() start");
						USBAccessoryActivity.assApi.exitSubApp();
						Log.e("luning", "UsbBroadcastReceiver closeConnectPage assApi.exitSubApp() end");
					}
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
					Log.e("luning", "UsbBroadcastReceiver System.exit(0)");
					System.exit(0);
				} else {
				// Even when the main screen says not to exit, the process still ends if the
				// success screen is showing.
				if (UsbSuccessActivity.getInstance() != null) {
					UsbSuccessActivity.getInstance().finish();
                    Log.e("luning", "UsbBroadcastReceiver 有遮罩 over");
                    System.exit(0);
				}
				}

			}
		}
	}

	private Boolean adbis(Context context) {
		// ADB_ENABLED is read with a default of 0; any value above 0 counts as debugging on.
		return Settings.Secure.getInt(context.getContentResolver(),
				Settings.Global.ADB_ENABLED, 0) > 0;
	}

	public boolean getTopActivity(Context context) {
		// 打印当前组件的信息
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);

		if (rti != null && !rti.isEmpty()) {
			String classname = rti.get(0).topActivity.getClassName();
			Log.v("xy", "setting class name:" + classname);
			Log.v("xy", "setting class name getPackageName:"
					+ rti.get(0).topActivity.getPackageName());

			// Only this exact class name counts as foreground (false); a null or empty task list
			// and every other class return true.
			if (classname.equals("com.android.settings.SubSettings")) {
				Log.v("xy", "usb调试 前台");
				return false;
			} else {
				Log.v("xy", "usb调试\u3000后台");
				return true;
			}
		} else {

			Log.v("xy", "usb调试\u3000后台");
			return true;
		}

	}
}
