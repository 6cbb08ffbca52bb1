package com.neusoft.ssp.location.gps;

/**
 * A further listener of MyLocation's fixes; any number may be added, each told in the same order
 * as the LocationListener.
 */
public interface ClientListener {
	void onGetLocation(String city);

	void onGetLocLat(double latitude, double longitude);

	void onGetLocTime(String time);
}
