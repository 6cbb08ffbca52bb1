/*
 * Shows a screen that registers a callback with the MyLocation singleton and toasts what each fix
 * delivers: the city, the coordinates, and a compact form of the fix time. MyLocation calls the
 * three callbacks in the order city, coordinates, time, so the fields latitude, longitude and city
 * hold the values of the most recent fix. The button's click handler does nothing.
 */
package com.neusoft.ssp.location;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.gps_location.R;
import com.neusoft.ssp.location.gps.ClientListener;
import com.neusoft.ssp.location.gps.MyLocation;

public class MainsActivity extends Activity {
	MainsActivity context;
	MyLocation myLocation;
	double latitude;
	double longitude;
	String city = "";
	public Button button1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);
		context = this;

		Log.e("jiang", "00000000000000000000000");
		// 实例化定位类
		myLocation = MyLocation.getInstance(this);
		myLocation.setClientListener(new ClientListener() {
			
			@Override
			public void onGetLocation(String addr) {
				city = addr;
				if (city!=null) {
					Toast.makeText(MainsActivity.this, city, Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(MainsActivity.this, "\u672a\u8fd4\u56de\u6570\u636e", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetLocTime(String time) {
				String locTime = time;
				if(time!=null&&!"".equals(time)){
					// A time without a dash is shown unchanged.
					if(time.contains("-")){
						// Joins the three dash-separated parts, then drops everything from the
						// first space on, so yyyy-MM-dd HH:mm:ss becomes yyyyMMdd; a
						// seven-character result means a one-digit month, and a zero is inserted
						// after the four-digit year.
						locTime = time.split("-")[0]+time.split("-")[1]+time.split("-")[2];
						locTime=locTime.split(" ")[0];
						if (locTime.length()==7) {
							locTime = locTime.substring(0, 4)+"0"+locTime.substring(4, 7);
						}
					}
					Toast.makeText(context, ""+locTime, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context, "\u672a\u8fd4\u56de\u6570\u636e", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onGetLocLat(double latitude, double longitude) {
				MainsActivity.this.latitude = latitude;
				MainsActivity.this.longitude = longitude;
				if (""
						.equals(MainsActivity.this.latitude)
						&& ""
								.equals(MainsActivity.this.longitude)) {
					Toast.makeText(context, "\u672a\u8fd4\u56de\u6570\u636e", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							MainsActivity.this.latitude + ","
									+ MainsActivity.this.longitude,
							Toast.LENGTH_SHORT).show();
				}

			}

			

		});
		
		button1 = (Button) findViewById(R.id.button1);
	   
		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		

	}

	
}
