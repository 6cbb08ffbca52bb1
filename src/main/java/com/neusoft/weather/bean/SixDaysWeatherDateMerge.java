/*
 * Holds one day's forecast with most values split into paired _up and _down fields: temperature,
 * time, weather and wind direction and power. It also keeps the name, lunar calendar text, week
 * and the two sun times. Each field has a plain getter and setter, and nothing checks one value of
 * a pair against the other.
 */
package com.neusoft.weather.bean;

public class SixDaysWeatherDateMerge {
    private String name;
    private String lunar_Calendar;
    /**
     * temp_up and temp_down are ints that default to 0, so an unset day reads as 0 degrees, and
     * nothing keeps temp_up at or above temp_down.
     */
    private int temp_up;
    private int temp_down;
    /**
     * The remaining fields are strings that stay null until their setters are called, so readers
     * must handle null.
     */
    private String time_up;
    private String time_down;
    private String time_sun_up;
    private String time_sun_fall;
    private String weather_phen_up;
    private String weather_phen_down;
    private String week;
    
    /**
     * Wind direction and wind power for each half of the day are separate fields, so updating one
     * leaves the other unchanged.
     */
    private String wind_dir_up;
    private String wind_dir_down;
    private String wind_power_up;
    private String wind_power_down;

    /**
     * Accessor names keep the field's underscores and case, as in getLunar_Calendar for
     * lunar_Calendar.
     */
    public String getLunar_Calendar() {
		return lunar_Calendar;
	}
	public void setLunar_Calendar(String lunar_Calendar) {
		this.lunar_Calendar = lunar_Calendar;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTemp_up() {
		return temp_up;
	}
	public void setTemp_up(int temp_up) {
		this.temp_up = temp_up;
	}
	public int getTemp_down() {
		return temp_down;
	}
	public void setTemp_down(int temp_down) {
		this.temp_down = temp_down;
	}
	public String getTime_up() {
		return time_up;
	}
	public void setTime_up(String time_up) {
		this.time_up = time_up;
	}
	public String getTime_down() {
		return time_down;
	}
	public void setTime_down(String time_down) {
		this.time_down = time_down;
	}
	public String getTime_sun_up() {
		return time_sun_up;
	}
	public void setTime_sun_up(String time_sun_up) {
		this.time_sun_up = time_sun_up;
	}
	public String getTime_sun_fall() {
		return time_sun_fall;
	}
	public void setTime_sun_fall(String time_sun_fall) {
		this.time_sun_fall = time_sun_fall;
	}
	/* weather_phen_up */
	public String getWeather_phen_up() {
        return weather_phen_up;
    }
    public void setWeather_phen_up(String weather_phen_up) {
        this.weather_phen_up = weather_phen_up;
    }
    /* weather_phen_down */
    public String getWeather_phen_down() {
        return weather_phen_down;
    }
    public void setWeather_phen_down(String weather_phen_down) {
        this.weather_phen_down = weather_phen_down;
    }
    public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getWind_dir_up() {
		return wind_dir_up;
	}
	public void setWind_dir_up(String wind_dir_up) {
		this.wind_dir_up = wind_dir_up;
	}
	public String getWind_dir_down() {
		return wind_dir_down;
	}
	public void setWind_dir_down(String wind_dir_down) {
		this.wind_dir_down = wind_dir_down;
	}
	public String getWind_power_up() {
		return wind_power_up;
	}
	public void setWind_power_up(String wind_power_up) {
		this.wind_power_up = wind_power_up;
	}
	public String getWind_power_down() {
		return wind_power_down;
	}
	public void setWind_power_down(String wind_power_down) {
		this.wind_power_down = wind_power_down;
	}
}
