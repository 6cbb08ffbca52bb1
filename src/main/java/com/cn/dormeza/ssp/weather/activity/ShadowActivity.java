package com.cn.dormeza.ssp.weather.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Covers the weather app while the head unit drives it (the car reports connect status 0);
 * MainStartActivity finishes it through INSTANCE on any other status.
 */
public class ShadowActivity extends Activity {
	public static ShadowActivity INSTANCE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		INSTANCE = this;
		TextView mask = new TextView(this);
		mask.setText("已连接车机，请在车机上操作");
		mask.setGravity(Gravity.CENTER);
		mask.setTextColor(Color.WHITE);
		mask.setBackgroundColor(0xCC000000);
		setContentView(mask);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (INSTANCE == this) {
			INSTANCE = null;
		}
	}
}
