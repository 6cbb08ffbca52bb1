/*
 * Shows the demo layout and, as soon as it is created, binds to the weather service declared in
 * this same package. The connection callbacks only write log lines: the binder passed on connect
 * is not stored, so nothing here calls into the service.
 */
package com.cn.dormeza.ssp.weather.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.cn.dormeza.ssp.weather.R;

public class DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		// The service is located by this action within this package. BIND_AUTO_CREATE starts it if
		// it is not already running.
		Intent intent = new Intent("com.cn.dormeza.ssp.weather.service.WeatherService");
		intent.setPackage(getPackageName());
		bindService(intent, weatherConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Both callbacks log at error level under the "demo_user" tag; the IBinder handed to
	 * onServiceConnected is discarded.
	 */
	private ServiceConnection weatherConnection = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			Log.e("demo_user", "weatherConnection onServiceDisconnected");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("demo_user", "weatherConnection onServiceConnected");
		}
	};
	
	
}
