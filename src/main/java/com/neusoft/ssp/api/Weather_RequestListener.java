/*
 * Callbacks that SSP_WEATHER_API calls with decoded weather requests; most receive the request
 * handle to pass back to the matching reply method.
 */
package com.neusoft.ssp.api;

public interface Weather_RequestListener {

	public void notifyWakeUpId(String uniqID);

	public void notifyTodayWeather(Object target, String cityCode);

	public void notifyWeatherForecast(Object target, String cityCode);

	public void notify24HourData(Object target, String cityCode);

	public void notifyIndexData(Object target, String cityCode);

	public void notifyAirQuality(Object target, String cityCode);

	public void notifyWeatherDetail(Object target, String cityCode, int day);

	public void notifyAqiRank(Object target, int rankNum);

	public void notifyWarningData(Object target, String cityCode);

	public void notifyGPSTodayWeather(Object target);

	public void notifyExitApp();

	/**
	 * 0 after replyWakeUpId pushes its answer, 1 when the car sends connectFail.
	 */
	public void notifyConnectStatus(int status);
}
