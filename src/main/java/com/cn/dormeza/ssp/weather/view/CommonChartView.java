/*
 * Draws from static AppInfo state rather than from data passed in. initValue picks the hour list
 * cached in AppInfo.hour24Map for the city at AppInfo.img_num and asks for a new layout, because
 * the measured width grows by 48dp per hour. onDraw then scales the parsed temperatures into a
 * vertical band and draws a dot, a label, an icon and an hour label in each column, with one path
 * joining the dots. initValue must be called again whenever img_num or the cache changes, since
 * nothing else re-reads them.
 */
package com.cn.dormeza.ssp.weather.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cn.dormeza.ssp.weather.common.AppInfo;
import com.cn.dormeza.ssp.weather.common.WeatherBitMap;
import com.cn.dormeza.ssp.weather.common.data.Hour24WeatherData;

import java.util.ArrayList;
import java.util.List;

/**
 * The 24-hour chart of the city shown (AppInfo.img_num): a temperature line over the hours with
 * each hour's weather icon; one column per hour, so it can scroll sideways in its layout.
 */
public class CommonChartView extends View {
	/**
	 * Either a fresh empty list or the very list stored in AppInfo.hour24Map, not a copy; it sets
	 * both the measured width and what is drawn.
	 */
	private List<Hour24WeatherData> hours = new ArrayList<Hour24WeatherData>();
	private final float density;
	private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CommonChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		line.setColor(Color.WHITE);
		line.setStyle(Paint.Style.STROKE);
		line.setStrokeWidth(2 * density);
		text.setColor(Color.WHITE);
		text.setTextSize(12 * density);
		text.setTextAlign(Paint.Align.CENTER);
		initValue();
	}

	/** Takes the hours of the city now shown. */
	public void initValue() {
		// Reset first, so an out-of-range img_num or a city with no cached hours draws nothing
		// instead of the previous city's chart.
		hours = new ArrayList<Hour24WeatherData>();
		if (AppInfo.img_num < AppInfo.cityInfos.size()) {
			// The cache key is the city code of the first entry in that city's list.
			List<Hour24WeatherData> cached = AppInfo.hour24Map.get(AppInfo.cityInfos.get(AppInfo.img_num).get(0).getmCitycode());
			if (cached != null) {
				hours = cached;
			}
		}
		// Needed as well as invalidate, because the width depends on the hour count and only a new
		// measure pass resizes the view.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 24 hours at density 2 give 24 × 48 × 2 = 2304 px of width.
		int width = Math.max(getSuggestedMinimumWidth(), (int) (hours.size() * 48 * density));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize((int) (160 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = hours.size();
		if (n == 0) {
			return;
		}
		double[] temps = new double[n];
		double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++) {
			try {
				temps[i] = Double.parseDouble(hours.get(i).getLiveTemp());
			} catch (RuntimeException e) {
				// A null or unparsable temperature plots as 0, and that 0 also counts toward min
				// and max.
				temps[i] = 0;
			}
			min = Math.min(min, temps[i]);
			max = Math.max(max, temps[i]);
		}
		float step = getWidth() / (float) n, icon = 24 * density;
		// The bottom leaves 24dp for the icon plus 28dp for the gap and the hour label beneath the
		// line band.
		float top = 28 * density, bottom = getHeight() - icon - 28 * density;
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			Hour24WeatherData hour = hours.get(i);
			float x = step * (i + 0.5f);
			// Higher temperatures sit nearer the top. With max 30 and min 20, a reading of 25
			// lands halfway between top and bottom. When all readings are equal, the line is
			// centred, which avoids dividing by zero.
			float y = max == min ? (top + bottom) / 2 : (float) (top + (max - temps[i]) / (max - min) * (bottom - top));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, 3 * density, text);
			canvas.drawText(Math.round(temps[i]) + "°", x, y - 8 * density, text);
			String phen = hour.getWeatherPhen();
			// Only the code before the first comma picks the icon, and a missing phenomenon uses
			// "0".
			Bitmap bitmap = WeatherBitMap.getWhiteWeatherBitmap(phen == null ? "0" : phen.split(",")[0]);
			canvas.drawBitmap(bitmap, null, new RectF(x - icon / 2, bottom + 8 * density, x + icon / 2,
					bottom + 8 * density + icon), null);
			String time = hour.getPredictTime();
			// Characters at index 11 and 12 become the hour label; a null or shorter text leaves
			// the label empty.
			canvas.drawText(time != null && time.length() >= 13 ? time.substring(11, 13) + "时" : "", x,
					getHeight() - 4 * density, text);
		}
		// Stroked once after the loop, so the line is painted over the dots and labels.
		canvas.drawPath(path, line);
	}
}
