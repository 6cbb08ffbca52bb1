/*
 * Draws AppInfo.aqi7_list as points joined by lines, evenly spaced across the width and scaled
 * against the highest AQI. While attached, the watch runnable checks the list every 500 ms and
 * redraws when its hashCode differs from the one recorded at the last draw. onDraw works on a copy
 * of the list, so the values plotted and the recorded hash come from the same pass.
 */
package com.cn.dormeza.ssp.weather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.neusoft.weather.bean.AQI_Info;

import java.util.ArrayList;
import java.util.List;

/**
 * The AQI of the last seven days (AppInfo.aqi7_list) as a line with each day's value and date.
 * The list arrives after the screen opens, so the view redraws whenever the list changes.
 */
public class WeekLinePicture extends View {
	private final float density;
	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int drawn;
	private final Runnable watch = new Runnable() {
		public void run() {
			if (AppInfo.aqi7_list.hashCode() != drawn) {
				invalidate();
			}
			// Reschedules itself until onDetachedFromWindow removes it, so the polling runs only
			// while the view is in a window.
			postDelayed(this, 500);
		}
	};

	public WeekLinePicture(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		line.setColor(Color.WHITE);
		line.setStrokeWidth(2 * density);
		text.setColor(Color.WHITE);
		text.setTextSize(12 * density);
		text.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(watch);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(watch);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Copied so the loop walks a fixed snapshot even if the shared list is replaced or
		// changed.
		List<AQI_Info> days = new ArrayList<AQI_Info>(AppInfo.aqi7_list);
		drawn = AppInfo.aqi7_list.hashCode();
		int n = days.size();
		if (n == 0) {
			return;
		}
		// Starts at 1, so all-zero days divide safely and plot along the bottom.
		int max = 1;
		for (AQI_Info day : days) {
			max = Math.max(max, day.getAqi());
		}
		float step = getWidth() / (float) n, top = 24 * density, bottom = getHeight() - 24 * density;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			AQI_Info day = days.get(i);
			// For example, with max 200, a day at 100 sits halfway between bottom and top.
			float x = step * (i + 0.5f), y = bottom - (bottom - top) * day.getAqi() / max;
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, line);
			}
			canvas.drawCircle(x, y, 3 * density, text);
			canvas.drawText(String.valueOf(day.getAqi()), x, y - 8 * density, text);
			String time = day.getTime();
			// Characters 5 to 9 become the label, with dashes turned into slashes; a null or
			// shorter time leaves it empty.
			canvas.drawText(time != null && time.length() >= 10 ? time.substring(5, 10).replace('-', '/') : "", x,
					getHeight() - 6 * density, text);
			lastX = x;
			lastY = y;
		}
	}
}
