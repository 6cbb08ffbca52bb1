/*
 * Carries what one city card shows for one day: where the city is (code, city, district,
 * province), paired weather, wind power and wind direction values, the high and low temperature,
 * the calendar details and sun times, and whether the city is the located one. Strings default to
 * "" and the two int flags default to 0, so a fresh card counts as not located and as day 0, which
 * is neither of the documented day numbers. Setters copy values in unchecked, so callers must
 * supply the 1/2 and 0/1 codes themselves.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：城市卡片数据
 */

public class CityCardData {

	private String mCitycode = "";
	private String mCityname = "";
	private String mDistrictname = "";
	private String mProvincename = "";
	
	/**
	 * The mD and mN fields come in three pairs, and each of the six has its own getter and setter,
	 * so updating one half of a pair leaves the other unchanged.
	 */
	private String mDWeatherPhen= "";
	private String mNWeatherPhen = "";
	private String mDWindPower= "";
	private String mNWindPower= "";
	private String mDWindDirection= "";
	private String mNWindDirection= "";

	/**
	 * Temperatures are kept as text, so "10" sorts before "9" in a string comparison; parse them
	 * before comparing.
	 */
	private String maxTemp = "";
	private String minTemp = "";
	
	private int IsWitchDay = 0; //卡片日期 1表示第一天，2表示第二天
	/**
	 * Date and Week are separate strings, and nothing here derives one from the other, so they
	 * must be set together to stay consistent.
	 */
	private String Date = "";
	private String Holiday = "";
	private String TraditionCalendar = "";
	private String Week = "";
	private String SunRise = "";
	private String SunSet = "";
	
	private int IsGPSCity = 0;   //是否是定位城市 0不是 1是

	public String getmCitycode() {
		return mCitycode;
	}
	public void setmCitycode(String mCitycode) {
		this.mCitycode = mCitycode;
	}
	public String getmCityname() {
		return mCityname;
	}
	public void setmCityname(String mCityname) {
		this.mCityname = mCityname;
	}
	public String getmDistrictname() {
		return mDistrictname;
	}
	public void setmDistrictname(String mDistrictname) {
		this.mDistrictname = mDistrictname;
	}
	
	public String getmProvincename() {
		return mProvincename;
	}
	public void setmProvincename(String mProvincename) {
		this.mProvincename = mProvincename;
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
	public int getIsGPSCity() {
		return IsGPSCity;
	}
	public void setIsGPSCity(int isGPSCity) {
		IsGPSCity = isGPSCity;
	}
	public String getmDWeatherPhen() {
		return mDWeatherPhen;
	}
	public void setmDWeatherPhen(String mDWeatherPhen) {
		this.mDWeatherPhen = mDWeatherPhen;
	}
	public String getmNWeatherPhen() {
		return mNWeatherPhen;
	}
	public void setmNWeatherPhen(String mNWeatherPhen) {
		this.mNWeatherPhen = mNWeatherPhen;
	}
	public String getmDWindPower() {
		return mDWindPower;
	}
	public void setmDWindPower(String mDWindPower) {
		this.mDWindPower = mDWindPower;
	}
	public String getmNWindPower() {
		return mNWindPower;
	}
	public void setmNWindPower(String mNWindPower) {
		this.mNWindPower = mNWindPower;
	}
	public String getmDWindDirection() {
		return mDWindDirection;
	}
	public void setmDWindDirection(String mDWindDirection) {
		this.mDWindDirection = mDWindDirection;
	}
	public String getmNWindDirection() {
		return mNWindDirection;
	}
	public void setmNWindDirection(String mNWindDirection) {
		this.mNWindDirection = mNWindDirection;
	}
	public int getIsWitchDay() {
		return IsWitchDay;
	}
	/**
	 * Any int is stored, including 0 or 3, so this setter does not enforce the
	 * first-day/second-day rule.
	 */
	public void setIsWitchDay(int isWitchDay) {
		IsWitchDay = isWitchDay;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public String getHoliday() {
		return Holiday;
	}
	public void setHoliday(String holiday) {
		Holiday = holiday;
	}
	public String getTraditionCalendar() {
		return TraditionCalendar;
	}
	public void setTraditionCalendar(String traditionCalendar) {
		TraditionCalendar = traditionCalendar;
	}
	public String getWeek() {
		return Week;
	}
	public void setWeek(String week) {
		Week = week;
	}
	public String getSunRise() {
		return SunRise;
	}
	public void setSunRise(String sunRise) {
		SunRise = sunRise;
	}
	public String getSunSet() {
		return SunSet;
	}
	public void setSunSet(String sunSet) {
		SunSet = sunSet;
	}

    
}
