/*
 * Each field has a getter and a setter that store and return it unchanged; name, time and
 * weatherPhen stay null and the numbers 0 until set.
 */
package com.neusoft.weather.bean;

/**
 * Live weather of one station (&lt;站点名称&gt;) as WeatherParser reads it.
 */
public class WeatherInfo {
	private String name;
	private String time;
	/**
	 * Temperature and humidity are whole ints while feeltemp is a double, so the feel temperature
	 * can keep a fraction the temperature can't.
	 */
	private int temperature;
	private int humidity;
	private String weatherPhen;
	private double feeltemp;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public int getHumidity() {
		return humidity;
	}
	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
	public String getWeatherPhen() {
		return weatherPhen;
	}
	public void setWeatherPhen(String weatherPhen) {
		this.weatherPhen = weatherPhen;
	}
	public double getFeeltemp() {
		return feeltemp;
	}
	public void setFeeltemp(double feeltemp) {
		this.feeltemp = feeltemp;
	}
}
