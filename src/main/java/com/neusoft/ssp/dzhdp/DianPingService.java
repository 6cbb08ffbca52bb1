/*
 * Connects the request listener of the shared SSP_DZDP_API object to the NotifyInterface SDK, and
 * tracks the device's location. On create, it restores the last saved city and coordinates from
 * private preferences, registers a location listener, starts a GPS request and installs the API
 * listener. A wakeup request and a city fix each set a flag. Together with hasSendIsSame these
 * flags let one of the two paths send the same-city check after each wakeup. Most listener
 * callbacks pass straight to SDK calls, some on new threads. Each coordinate fix and each
 * non-empty region-business city is written back to the preferences file.
 */
package com.neusoft.ssp.dzhdp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.neusoft.ssp.api.DZDP_RequestListener;
import com.neusoft.ssp.api.SSP_DZDP_API;
import com.neusoft.ssp.dzhdp.sdk.NotifyInterface;
import com.neusoft.ssp.location.gps.LocationListener;
import com.neusoft.ssp.location.gps.MyLocation;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DianPingService extends Service {
	private static final String TAG = "[DP Service]";
	private static final boolean DEBUG = true;
	private NotifyInterface DPsdk;
	private MyLocation myLocation;
	private SSP_DZDP_API api = SSP_DZDP_API.getInstance();
	/**
	 * hasLocation is set by the first city fix and never cleared in this class. hasWeakup and
	 * hasSendIsSame are checked and set together under the service's monitor so that only one path
	 * sends the same-city check per wakeup.
	 */
	public boolean hasLocation = false;
	public boolean hasWeakup = false;
	public boolean hasSendIsSame = false;

	Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is what starts the API. null is returned, so a bound client gets no IBinder to
		// call.
		api.startWork();
		debugLog("startWork");
		return null;
	}

	@Override
	public void onCreate() {
		// The SDK singleton must exist before getLastLocation runs, because that method writes the
		// SDK's last-city and last-coordinate fields.
		DPsdk = NotifyInterface.getInstance(this);
		myLocation = MyLocation.getInstance(this);
		lastLocation = getSharedPreferences(LocationName,
				Context.MODE_PRIVATE);
		// The saved city and coordinates are loaded before the first GPS request, so the SDK has
		// values even if no fix ever arrives.
		getLastLocation();

		myLocation.setLocationListener(new LocationListener() {

			@Override
			public void onGetLocation(String city) {

				// drop the "city" suffix from the located city name
				DPsdk.locCity = city.replace("市", "");
				Log.e(TAG, DPsdk.locCity);

				boolean send;
				// The check and the claim of the send happen in one lock, so this path and the
				// weakup thread cannot both send. The SDK call itself is made outside the lock.
				synchronized (DianPingService.this) {
					hasLocation = true;
					send = hasWeakup && !hasSendIsSame;
					if (send) {
						hasSendIsSame = true;
					}
				}
				if (send) {
					DPsdk.DZDP_SS_ISSAME();
				}
			}

			@Override
			public void onGetLocTime(String locTime) {

			}

			@Override
			public void onGetLocLat(double lat, double lon) {
				DPsdk.locLat = lat;
				DPsdk.locLon = lon;
				DPsdk.hasLocal = true;
				// Each fix is persisted so that a later wakeup, which rereads preferences, reports
				// these coordinates as lastLat/lastLon.
				setDPSPLatLon(lat, lon);
			}

		});
		Log.e(TAG, "onCreate start location");
		myLocation.getGps();

		api.setContext(this);
		api.setListener(new DZDP_RequestListener() {

			@Override
			public void notifyWakeup() {
				// A new wakeup clears hasSendIsSame under the lock, which allows one more
				// same-city check for this wakeup.
				synchronized (DianPingService.this) {
					hasWeakup = true;
					hasSendIsSame = false;
				}
				debugLog("hasWeakup");
				// Preferences are reread before weakup(), so the wakeup carries the most recently
				// saved coordinates, for example those stored by the last onGetLocLat.
				lastLocation = getSharedPreferences(LocationName,Context.MODE_PRIVATE);
				getLastLocation();
				weakup();
				// GPS is requested only when no city fix has arrived yet. Otherwise hasLocation is
				// already true and the weakup thread sends the check itself.
				if (!hasLocation) {
					myLocation.getGps();
				}
			}

			@Override
			public void notifyRegionList(Object callback, String city) {
				RegionList(callback, city);
			}

			@Override
			public void notifyExitApp() {
				// Exit clears both flags, so a later city fix does not send the check until the
				// next wakeup.
				hasWeakup = false;
				hasSendIsSame = false;
			}

			@Override
			public void notifyConnectStatus(int status) {

			}

			@Override
			public void notifyCityList(Object callback) {
				cityList();
			}

			@Override
			public void notifyCategories(Object callback, String city) {
				Categories(callback, city);
			}

			@Override
			public void notifyRegionBusiness(Object callback, String city,
					String id, String cid, int page) {
				RegionBusiness(callback, city, id, cid, page);
			}

			@Override
			public void notifyNearby(Object callback, int limit, String cid,
					int page) {

				Nearby(callback, limit, cid, page);

			}

			@Override
			public void notifyBusinessPhoto(Object callback, int idx,
					String image_url) {
				DPsdk.getImage(callback, idx, image_url);
			}

			@Override
			public void notifyBusinessPhoto(Object callback,
					List<Object> object_list) {
			}

			@Override
			public void notifyCityBussisness(Object callback, String cityName) {
				// A city-wide business query is a region business query with empty region and
				// category ids and page 1.
				RegionBusiness(callback, cityName, "", "", 1);

			}

			@Override
			public void notifyAllRegionList(Object callback, String cityName) {
				ALLRegionList(callback, cityName);
			}

		});

	}

	/**
	 * Missing keys default to an empty city and the string "1" for each coordinate. A stored value
	 * that fails to parse also falls back to 1: "31.2" gives 31.2, while "abc" gives 1.
	 */
	private void getLastLocation() {
		DPsdk.lastCity = lastLocation.getString(LocationCity, "");
		String lastlat = lastLocation.getString(LocationLat, "1");
		String lastlon = lastLocation.getString(LocationLon, "1");
		debugLog("getLocation> lat:" + lastlat + ",lon:" + lastlon);
		try {
			DPsdk.lastLat = Double.parseDouble(lastlat);
		} catch (Exception e) {
			DPsdk.lastLat = 1;
		}
		try {
			DPsdk.lastLon = Double.parseDouble(lastlon);
		} catch (Exception e) {
			DPsdk.lastLon = 1;
		}
	}

	private void setDPSPCity(String city) {
		SharedPreferences.Editor editor = lastLocation.edit();
		debugLog("save city:" + city);
		editor.putString(LocationCity, city);
		// commit writes the preference synchronously before returning.
		editor.commit();
	}

	private void setDPSPLatLon(double lat, double lon) {
		SharedPreferences.Editor editor = lastLocation.edit();
		// Coordinates are stored as strings by concatenation, for example 31.23 becomes "31.23",
		// which getLastLocation parses back to a double.
		editor.putString(LocationLat, lat + "");
		editor.putString(LocationLon, lon + "");
		debugLog("save lat:" + lat + ",lon:" + lon);
		editor.commit();
	}

	/**
	 * This preferences file holds the last city and coordinates. It is assigned in onCreate and
	 * reassigned on each wakeup.
	 */
	SharedPreferences lastLocation;
	private static final String LocationName = "DP_LOCATION";
	private static final String LocationCity = "locCity";
	private static final String LocationLat = "locLat";
	private static final String LocationLon = "locLon";

	@Override
	public void onDestroy() {
		stopLication();
		DPsdk.stopLoadImage();
		super.onDestroy();
	}

	public void startLication() {
	}

	public void stopLication() {
	}

	/**
	 * Does nothing unless hasWeakup is set. Otherwise, on a new thread, it sends the SDK wakeup
	 * with the last saved coordinates. It then sends the same-city check only if a city fix has
	 * already arrived and the location path has not claimed the send.
	 */
	private void weakup() {
		if (hasWeakup) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.e(TAG, "wakeup & is same city " + "hasLocation: "
							+ hasLocation + ";hasSendIsSame:" + hasSendIsSame);
					DPsdk.DZDP_WAKEUP(DPsdk.lastLat, DPsdk.lastLon);
					boolean send;
					synchronized (DianPingService.this) {
						send = hasLocation && !hasSendIsSame;
						if (send) {
							hasSendIsSame = true;
						}
					}
					if (send) {
						DPsdk.DZDP_SS_ISSAME();
					}
				}
			}).start();
		}
	}

	private void cityList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DPsdk.DZDP_CITYLIST();
			}
		}).start();

	}

	/**
	 * An empty or null city returns without calling the SDK. The same rule holds for ALLRegionList
	 * and Categories.
	 */
	private void RegionList(final Object callback, final String city) {
		if (!TextUtils.isEmpty(city)) {
			DPsdk.DZDP_REGIONLIST(callback, city);
		}
	}

	private void ALLRegionList(final Object callback, final String city) {
		if (!TextUtils.isEmpty(city)) {
			DPsdk.DZDP_ALLREGIONLIST(callback, city);
		}
	}

	private void Categories(final Object callback, final String city) {
		if (!TextUtils.isEmpty(city)) {
			DPsdk.DZDP_CATEGORIES(callback, city);
			Log.e("devone", "city:" + city);
		}

	}

	private void RegionBusiness(final Object callback, final String city,
			final String id, final String cateid, final int days) {
		// The city is saved only when it is non-empty, but the SDK query runs either way, even
		// with an empty or null city.
		if (!TextUtils.isEmpty(city)) {
			setDPSPCity(city);
		}
		DPsdk.DZDP_REGIONBUSINESS(callback, city, id, cateid, days);
	}

	private void Nearby(final Object callback, final int limit,
			final String cateid, final int days) {
		DPsdk.DZDP_NEARBY(callback, limit, cateid, days, 1.0, 1.0);
	}

	private void debugLog(String log) {
		if (DEBUG) {
			Log.w(TAG, "[DEV ONE]>:" + log);
		}
	}

	/**
	 * On a new thread, downloads the URL and writes its bytes to the app-private file named after
	 * id (id 7 gives "7.jpg"). Mode 0 is Context.MODE_PRIVATE, which replaces an existing file.
	 * Any exception is logged, and the streams and connection are closed in finally.
	 */
	public void loadfile(final String img_source, final int id) {
		Runnable r = new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					URL url = new URL(img_source);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					conn.setDoOutput(true);
					conn.connect();

					fos = openFileOutput(id + ".jpg", 0);

					is = conn.getInputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// stream.
					while ((len = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
					fos.close();
				} catch (Exception ex) {
					Log.e("devtwo", "could not download and save IMAGE file", ex);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}

	/**
	 * Each inner list must hold an Integer index at position 0 and a String URL at position 1. A
	 * different type throws ClassCastException, which stops the remaining items. One download
	 * thread is started per item.
	 */
	public void batch_down(List<List> object_list) {
		for (List tempL : object_list) {
			int idx = (Integer) tempL.get(0);
			String image_url = (String) tempL.get(1);
			loadfile(image_url, idx);
		}
	}
}
