/*
 * Callbacks through which GPS results, failures, timeouts and signal changes are reported;
 * GPSGPSManager calls onReflashLocation with each fix and can call onFail when its thread ends,
 * and GPSNaviStruct calls onTimeOut.
 */
package com.neusoft.ssp.location.gps;

public interface GPSListener {

	public void onReflashLocation(double iLongitude, double iLatitude, double altitude, double accuracy, float bearing, float fspeed,
			long time, String locType);

	public void onFail();

	public void onSuccess(String address, double iLongitude, double iLatitude, String provider);

	/**
	 * 录播导航定位失败
	 */
	public void onFailed();

	/**
	 * 录播导航定位到期
	 */
	public void onTimeOut();

	/**
	 * 录播导航定位web定时器返回
	 */
	public void timerBack();
	
	public void onDisable();
	
	public void onSetGpsSignal(int singal);

	public enum LISTENER_TYPE {
		ONE_TIME, // 单次
		MULTI_TIMES; // 多次
	};
}
