/*
 * Wraps the platform LocationManager's GPS provider as a process-wide singleton. start registers
 * the instance for GPS updates and starts a thread on the same instance that loops every interval
 * milliseconds while bStarted is true; stop, or pause, removes the updates, interrupts that thread
 * and clears the listener. Each fix passes through onGetLocation, which forwards it to the
 * listener or, when none is set, stores it for getLocation, getLongitude and getLatitude. pause
 * keeps the listener aside so resume can restart with it.
 */
package com.neusoft.ssp.location.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

public class GPSGPSManager implements android.location.LocationListener, Runnable {

	private LocationManager s_oLocManager = null;
	private static GPSGPSManager s_oGps = null;
	private GPSListener s_oListener = null;
	private GPSListener pausedListener = null;
	private Thread s_oThread = null;
	private float sfAcc = 0;

	private double iLongitude = -1;
	private double iLatitude = -1;

	private Context context_loc = null;
	private volatile boolean bStarted = false;
	private int interval = 1000;
	private static Location lastLoc;

	private GPSGPSManager(Context c) {
		this.context_loc = c;
		s_oLocManager = (LocationManager) context_loc.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance
	 * whatever context they pass.
	 */
	public static GPSGPSManager getInstance(Context c) {
		if (s_oGps == null) {
			s_oGps = new GPSGPSManager(c);
		}
		return s_oGps;
	}

	public boolean isProviderEnabled() {
		if (s_oLocManager != null) {
			return s_oLocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
		return false;
	}

	public boolean isNetworkEnable() {
		if (s_oLocManager != null) {
			return s_oLocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		}
		return false;
	}

	public void setbIsEnable(boolean bIsEnable) {

	}

	public void setListener(GPSListener ls) {
		if (null != ls) {
			s_oListener = ls;
		}
	}

	public synchronized void start(GPSListener ls) {
		if (isProviderEnabled()) {
			if (!bStarted) {
				// Clears any earlier thread, registration and listener before the new listener is
				// stored; the order matters because stop sets s_oListener to null.
				GPSGPSManager.this.stop();
				s_oListener = ls;
				try {
					// A minimum time and distance of zero ask for every GPS fix; the singleton
					// itself receives them through onLocationChanged.
					s_oLocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, s_oGps);
				} catch (Exception e) {
					e.printStackTrace();
				}
				s_oThread = new Thread(s_oGps);
				s_oThread.start();
			}
		}
	}

	public void pause() {
		pausedListener = s_oListener;
		this.stop();
	}

	public void resume() {
		this.start(pausedListener);
	}

	/**
	 * Interrupting the thread breaks its sleep. Unless a newer thread has started, its finally
	 * block then calls onFail if a listener is still set and removes updates again.
	 */
	public synchronized void stop() {
		if (bStarted) {
			if (s_oLocManager != null) {
				s_oLocManager.removeUpdates(s_oGps);
			}
			bStarted = false;
		}
		if (s_oThread != null) {
			s_oThread.interrupt();
			bStarted = false;
			s_oThread = null;
		}

		if (null != s_oListener) {
			s_oListener = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		this.onGetLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (null != s_oListener) {
			this.start(s_oListener);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void run() {
		try {
			// bStarted becomes true only here, on the worker thread, and stop clears it to end the
			// loop.
			bStarted = true;
			while (bStarted) {
				if (isProviderEnabled() && s_oLocManager != null) {
					s_oLocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				Thread.sleep(interval);
			}
			bStarted = false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			synchronized (this) {
				if (s_oThread == null || s_oThread == Thread.currentThread()) {
					if (null != s_oListener) {
						s_oListener.onFail();
					}
					if (s_oLocManager != null)
						s_oLocManager.removeUpdates(s_oGps);
				}
			}
		}
	}

	private void onGetLocation(Location loc) {
		if (loc.hasAccuracy()) {
			sfAcc = loc.getAccuracy();
		}
		// -1 marks a speed or bearing the fix does not carry, while sfAcc keeps the accuracy of
		// the last fix that had one.
		float fspeed = -1;
		float fbearing = -1;
		if (loc.hasSpeed()) {
			fspeed = loc.getSpeed();
		}
		if (loc.hasBearing()) {
			fbearing = loc.getBearing();
		}
		long time = loc.getTime();
		double a = loc.getAltitude();
		if (null != s_oListener) {
			s_oListener.onReflashLocation(loc.getLongitude(), loc.getLatitude(), a, sfAcc, fbearing, fspeed, time, LocationManager.GPS_PROVIDER);
		} else {
			// Fixes are cached only while no listener is set, so the getters return the last such
			// fix, or -1 and null before any.
			lastLoc = loc;
			iLongitude = loc.getLongitude();
			iLatitude = loc.getLatitude();
		}
	}

	public Location getLocation() {
		return lastLoc;
	}

	public double getLongitude() {
		return iLongitude;
	}

	public double getLatitude() {
		return iLatitude;
	}

	/**
	 * 设置GPS轮询间隔（毫秒）
	 */
	public void setGpsGpsInterval(int interval) {
		this.interval = interval;
	}

}
