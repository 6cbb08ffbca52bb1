/*
 * A plain holder with a getter and setter for each field and no checks: setters store what they
 * are given, strings stay null until set and temp stays 0, so a missing temperature reads like a
 * real 0.
 */
package com.neusoft.weather.bean;

/**
 * One half-day entry (&lt;预报&gt;) of the city forecast: WeatherParser fills it, the five-day and the
 * yesterday-and-today requests deliver lists of it.
 */
public class CityForeCastInfo {
	private String time;
	private String name;
	/**
	 * The only number; kept as a whole int, so any fraction is gone by the time it is set.
	 */
	private int temp;
	/**
	 * Wind direction and power are both text, so a power level is not a number here.
	 */
	private String wind_dir;
	private String wind_power;
	private String lunar_calendar;
	private String week;
	private String holiday;
	/**
	 * Sunset and sunrise are kept as text, not as parsed times.
	 */
	private String time_sun_fall;
	private String time_sun_up;
	private String weather_phen;

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		this.temp = temp;
	}
	public String getWind_dir() {
		return wind_dir;
	}
	public void setWind_dir(String wind_dir) {
		this.wind_dir = wind_dir;
	}
	public String getWind_power() {
		return wind_power;
	}
	public void setWind_power(String wind_power) {
		this.wind_power = wind_power;
	}
	public String getLunar_calendar() {
		return lunar_calendar;
	}
	public void setLunar_calendar(String lunar_calendar) {
		this.lunar_calendar = lunar_calendar;
	}
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getHoliday() {
		return holiday;
	}
	public void setHoliday(String holiday) {
		this.holiday = holiday;
	}
	public String getTime_sun_fall() {
		return time_sun_fall;
	}
	public void setTime_sun_fall(String time_sun_fall) {
		this.time_sun_fall = time_sun_fall;
	}
	public String getTime_sun_up() {
		return time_sun_up;
	}
	public void setTime_sun_up(String time_sun_up) {
		this.time_sun_up = time_sun_up;
	}
	public String getWeather_phen() {
		return weather_phen;
	}
	public void setWeather_phen(String weather_phen) {
		this.weather_phen = weather_phen;
	}
}
