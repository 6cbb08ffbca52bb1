/*
 * Holds one hour's values with no checks; unset doubles read 0.0 and unset strings null.
 */
package com.neusoft.weather.bean;

/**
 * One hour (&lt;step&gt;) of the 24-hour point forecast.
 */
public class PointForeCastInfo {
	private String time;
	private double temperature;
	/**
	 * Has a setter but no getter in this class.
	 */
	private double feelsLike;
	private String weather_phen;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getTemperature() {
		return temperature;
	}
	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}
	public void setFeelsLike(double feelsLike) {
		this.feelsLike = feelsLike;
	}
	public String getWeather_phen() {
		return weather_phen;
	}
	public void setWeather_phen(String weather_phen) {
		this.weather_phen = weather_phen;
	}
}
