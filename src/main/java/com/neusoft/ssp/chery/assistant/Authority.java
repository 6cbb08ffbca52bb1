/*
 * Shows a title-less screen with one button whose image depends on AppUtil.isEn, and closes the
 * screen when that button is tapped.
 */
package com.neusoft.ssp.chery.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.neusoft.ssp.chery.assistant.util.AppUtil;

public class Authority extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.authority);
		Button finish = (Button) findViewById(R.id.crime_finish);
		if (AppUtil.isEn(this)) {
			finish.setBackgroundResource(R.drawable.pic_quanxian2);
		} else {
			finish.setBackgroundResource(R.drawable.pic_quanxian);
		}

		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
