/*
 * Shows the main layout and binds to DianPingService by action name within this package.
 * BIND_AUTO_CREATE creates the service if needed, and its onBind starts the API work. The
 * connection callbacks only log, and the location start and stop methods here have empty bodies.
 */
package com.neusoft.ssp.dzhdp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.neusoft.ssp.downloadfile.R;
import com.neusoft.ssp.dzhdp.apiutils.DealUtil;

public class TestActivity extends Activity {

	DealUtil dealUtil = new DealUtil();

	TextView txt_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		
		txt_result = (TextView) findViewById(R.id.getList);    
		// The service is found by its action string in this package, which must match an action declared
		// for DianPingService.
		bindService(new Intent("com.neusoft.ssp.dzhdp.DianPingService").setPackage(getPackageName()), dzdpConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// This calls the activity's own empty stopLication, not the service's method of the same
		// name.
		stopLication();
	}

	public void onClick(View v) {

	}

	/**
	 * Both callbacks only log. The activity keeps no reference to the service or the binder.
	 */
	private ServiceConnection dzdpConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.v("devthree", "dzdpConnection onServiceDisconnected");
		
	}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.v("devthree", "dzdpConnection onServiceConnected");
		
	}
	};


	public void stopLication() {
	}

	public void startLication() {
	}
}
