package com.cn.zenlara.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * SIM and airplane-mode state for the SMS senders: SIMFlag is true while a SIM is ready,
 * NotAirModeFlag while airplane mode is off. Both are read when a SimTool is built and again on
 * every SIM-state or airplane-mode change.
 */
public class SimTool {

	public static boolean SIMFlag = false;

	public static boolean NotAirModeFlag = false;

	public SimTool(Context context) {
		final Context appContext = context.getApplicationContext();
		update(appContext);
		IntentFilter filter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		filter.addAction("android.intent.action.SIM_STATE_CHANGED");
		appContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				update(appContext);
			}
		}, filter);
	}

	private static void update(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		SIMFlag = tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
		NotAirModeFlag = Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) == 0;
	}
}
