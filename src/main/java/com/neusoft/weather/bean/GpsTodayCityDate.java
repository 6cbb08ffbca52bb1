/*
 * Holds one snapshot of a city's current weather and air data as plain string fields, each reached
 * through its own getter and setter pair. No setter checks, trims or converts its value, and every
 * field stays null until its setter is called, so callers must handle null and parse any numeric
 * text themselves.
 */
package com.neusoft.weather.bean;

public class GpsTodayCityDate {
	// the date of gpstoday
	private String weatherTime;
	private String weatherWarn;
	private String weatherNowPhen;
	/**
	 * The field and its accessors, getWeathterNowTemp and setWeathterNowTemp, share this spelling,
	 * so renaming the field alone leaves the accessor names unchanged.
	 */
	private String weathterNowTemp;
	private String nowCityId;
	private String cityName;
	private String lunarCalendar;
	/**
	 * maxTemp and minTemp are strings, so comparing them needs parsing first, and nothing here
	 * keeps maxTemp at or above minTemp.
	 */
	private String maxTemp;
	private String minTemp;
	private String humidity;
	private String weatherDirAndPower;
	/**
	 * apiValue and polluteGrade are set separately, so changing one never updates the other.
	 */
	private String apiValue;
	private String polluteGrade;

	public String getWeatherTime() {
		return weatherTime;
	}

	public void setWeatherTime(String weatherTime) {
		this.weatherTime = weatherTime;
	}

	public String getWeatherWarn() {
		return weatherWarn;
	}

	public void setWeatherWarn(String weatherWarn) {
		this.weatherWarn = weatherWarn;
	}

	public String getWeatherNowPhen() {
		return weatherNowPhen;
	}

	public void setWeatherNowPhen(String weatherNowPhen) {
		this.weatherNowPhen = weatherNowPhen;
	}

	public String getWeathterNowTemp() {
		return weathterNowTemp;
	}

	public void setWeathterNowTemp(String weathterNowTemp) {
		this.weathterNowTemp = weathterNowTemp;
	}

	public String getNowCityId() {
		return nowCityId;
	}

	public void setNowCityId(String nowCityId) {
		this.nowCityId = nowCityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getLunarCalendar() {
		return lunarCalendar;
	}

	public void setLunarCalendar(String lunarCalendar) {
		this.lunarCalendar = lunarCalendar;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}

	public String getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}

	public String getHumidity() {
		return humidity;
	}

	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	public String getWeatherDirAndPower() {
		return weatherDirAndPower;
	}

	public void setWeatherDirAndPower(String weatherDirAndPower) {
		this.weatherDirAndPower = weatherDirAndPower;
	}

	public String getApiValue() {
		return apiValue;
	}

	public void setApiValue(String apiValue) {
		this.apiValue = apiValue;
	}

	public String getPolluteGrade() {
		return polluteGrade;
	}

	public void setPolluteGrade(String polluteGrade) {
		this.polluteGrade = polluteGrade;
	}

}
