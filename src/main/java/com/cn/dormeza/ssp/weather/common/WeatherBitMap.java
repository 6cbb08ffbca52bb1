package com.cn.dormeza.ssp.weather.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.cn.dormeza.ssp.weather.R;
import com.cn.dormeza.ssp.weather.activity.adapter.ImageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Weather icons by weather id (the number before the comma of "id,text"), in white, blue or gray,
 * by day and by night, cut out of the sprites drawable/weather_icons_*.png: a row of day icons over
 * a row of night icons, one column per kind of weather (clear, partly cloudy, overcast, rain, snow,
 * haze). An id that is not a number shows as id 0 (clear sky).
 */
public class WeatherBitMap {
	private static Resources resources;
	private static final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();
	/** The white day icon of a clear sky. */
	public static Bitmap white0;

	public WeatherBitMap(Context context) {
		resources = context.getResources();
		icons.clear();
		white0 = getWhiteWeatherBitmap("0");
	}

	public static Bitmap getWhiteWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_white, false);
	}

	public static Bitmap getNightWhiteWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_white, true);
	}

	public static Bitmap getBlueWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_blue, false);
	}

	public static Bitmap getNightBlueWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_blue, true);
	}

	public static Bitmap getGrayWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_gray, false);
	}

	public static Bitmap getNightGrayWeatherBitmap(String id) {
		return icon(id, R.drawable.weather_icons_gray, true);
	}

	private static synchronized Bitmap icon(String id, int sprite, boolean night) {
		int weather;
		try {
			weather = Integer.parseInt(id.trim());
		} catch (RuntimeException e) {
			weather = 0;
		}
		int kind = weather <= 1 ? Math.max(weather, 0)
				: weather >= 3 && weather <= 12 || weather == 19 || weather >= 21 && weather <= 25 ? 3
				: weather >= 13 && weather <= 17 || weather >= 26 && weather <= 28 ? 4
				: weather == 18 || weather == 20 || weather >= 29 && weather <= 53 ? 5 : 2;
		String key = sprite + "/" + kind + "/" + night;
		Bitmap icon = icons.get(key);
		if (icon == null) {
			ImageManager images = new ImageManager();
			Bitmap all = images.getBitmap(resources, sprite);
			int size = all.getHeight() / 2;
			icon = images.getImage(all, kind * size, night ? size : 0, size, size);
			icons.put(key, icon);
		}
		return icon;
	}
}
