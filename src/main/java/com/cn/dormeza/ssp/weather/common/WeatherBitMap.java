package com.cn.dormeza.ssp.weather.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

/**
 * Weather icons by weather id (the number before the comma of "id,text"), drawn in white, blue or
 * gray, by day and by night. An id that is not a number shows as id 0 (clear sky).
 */
public class WeatherBitMap {
	private static final int WHITE = 0xFFFFFFFF, BLUE = 0xFF3A8EE6, GRAY = 0xFF8C8C8C;
	private static int size = 96;
	private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
	/** The white day icon of a clear sky. */
	public static Bitmap white0;

	public WeatherBitMap(Context context) {
		size = (int) (48 * context.getResources().getDisplayMetrics().density);
		icons.clear();
		white0 = getWhiteWeatherBitmap("0");
	}

	public static Bitmap getWhiteWeatherBitmap(String id) {
		return icon(id, WHITE, false);
	}

	public static Bitmap getNightWhiteWeatherBitmap(String id) {
		return icon(id, WHITE, true);
	}

	public static Bitmap getBlueWeatherBitmap(String id) {
		return icon(id, BLUE, false);
	}

	public static Bitmap getNightBlueWeatherBitmap(String id) {
		return icon(id, BLUE, true);
	}

	public static Bitmap getGrayWeatherBitmap(String id) {
		return icon(id, GRAY, false);
	}

	public static Bitmap getNightGrayWeatherBitmap(String id) {
		return icon(id, GRAY, true);
	}

	private static synchronized Bitmap icon(String id, int color, boolean night) {
		int weather;
		try {
			weather = Integer.parseInt(id.trim());
		} catch (RuntimeException e) {
			weather = 0;
		}
		String key = weather + "/" + color + "/" + night;
		Bitmap icon = icons.get(key);
		if (icon == null) {
			icon = draw(weather, color, night);
			icons.put(key, icon);
		}
		return icon;
	}

	/** Sun or moon, cloud, and rain, snow or haze, after the kind of weather the id names. */
	private static Bitmap draw(int weather, int color, boolean night) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStrokeWidth(size / 24f);
		paint.setStrokeCap(Paint.Cap.ROUND);
		float s = size;
		boolean rain = weather >= 3 && weather <= 12 || weather == 19 || weather >= 21 && weather <= 25;
		boolean snow = weather == 6 || weather >= 13 && weather <= 17 || weather >= 26 && weather <= 28;
		boolean haze = weather == 18 || weather == 20 || weather >= 29 && weather <= 53;
		if (weather <= 1) {
			float cx = weather == 0 ? s / 2 : s * 0.38f, cy = weather == 0 ? s / 2 : s * 0.36f;
			if (night) {
				canvas.drawCircle(cx, cy, s * 0.26f, paint);
				Paint bite = new Paint(Paint.ANTI_ALIAS_FLAG);
				bite.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawCircle(cx + s * 0.12f, cy - s * 0.08f, s * 0.22f, bite);
			} else {
				canvas.drawCircle(cx, cy, s * 0.18f, paint);
				for (int i = 0; i < 8; i++) {
					double a = i * Math.PI / 4;
					canvas.drawLine(cx + (float) Math.cos(a) * s * 0.25f, cy + (float) Math.sin(a) * s * 0.25f,
							cx + (float) Math.cos(a) * s * 0.33f, cy + (float) Math.sin(a) * s * 0.33f, paint);
				}
			}
		}
		if (weather >= 1 && !haze) {
			float top = weather == 1 ? s * 0.42f : s * 0.22f;
			canvas.drawOval(new RectF(s * 0.14f, top + s * 0.12f, s * 0.86f, top + s * 0.38f), paint);
			canvas.drawCircle(s * 0.42f, top + s * 0.14f, s * 0.16f, paint);
			canvas.drawCircle(s * 0.62f, top + s * 0.18f, s * 0.12f, paint);
		}
		for (int i = 0; i < 3; i++) {
			float x = s * (0.3f + 0.2f * i);
			if (rain) {
				canvas.drawLine(x, s * 0.68f, x - s * 0.06f, s * 0.86f, paint);
			} else if (snow) {
				canvas.drawCircle(x, s * 0.78f, s * 0.04f, paint);
			} else if (haze) {
				canvas.drawLine(s * 0.15f, s * (0.35f + 0.15f * i), s * 0.85f, s * (0.35f + 0.15f * i), paint);
			}
		}
		return bitmap;
	}
}
