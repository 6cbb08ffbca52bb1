/*
 * Setters only: nothing in this class reads the values back, and each setter stores its argument
 * as given.
 */
package com.neusoft.weather.bean;

/**
 * One day of WeatherSDK's six-day forecast, merged from a day and a night half.
 */
public class SixDaysWeatherDate {
	private String week;
	private String date;
	private String windPower;
	private String windDirection;
	private int maxTemp;
	private int minTemp;
	/**
	 * Two separate ints for the day and night halves, while temperature is kept as a max and a
	 * min.
	 */
	private int dayId;
	private int nightId;

	public void setWeek(String week) {
		this.week = week;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}
	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}
	public void setMaxTemp(int maxTemp) {
		this.maxTemp = maxTemp;
	}
	public void setMinTemp(int minTemp) {
		this.minTemp = minTemp;
	}
	public void setDayId(int dayId) {
		this.dayId = dayId;
	}
	public void setNightId(int nightId) {
		this.nightId = nightId;
	}
}
