/*
 * Closes the USB connection screens: on creation it finishes USBAccessoryActivity and
 * UsbSuccessActivity when they are alive, then finishes itself.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class WarningActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("DLog", "warningActivity create...");
		if (USBAccessoryActivity.getInstance() != null) {
			USBAccessoryActivity.getInstance().finish();
       }
		if(UsbSuccessActivity.getInstance()!= null){
			UsbSuccessActivity.getInstance().finish();
			Log.v("DLog", "hclink...usbsuccessActivity finish");
			
		}
		
		// No content view is set, so nothing is drawn before it closes.
		finish();
	}
	private void stopScreenService(){
		Intent intent=new Intent();
		intent.setAction("com.neusoft.hclink.screencontrol.HorizontalScreenService");
		stopService(intent);
	}
	
	
}
