package com.neusoft.ssp.location.gps;

/**
 * The one listener MyLocation tells of each accepted fix: city, then coordinates, then time
 * (yyyy-MM-dd HH:mm:ss).
 */
public interface LocationListener {
	void onGetLocation(String city);

	void onGetLocLat(double latitude, double longitude);

	void onGetLocTime(String time);
}
