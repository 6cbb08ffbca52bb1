/*
 * Holds one hourly entry of a 24-hour forecast for a city: prediction time, live and feel
 * temperature and weather text, all strings defaulting to "", plus the hour slot as an int.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：未来24小时天气信息
 */

public class Hour24WeatherData {

	private String mCitycode = "";
	private String mCityname = "";
	private String PredictTime = ""; 
	private String LiveTemp = ""; 
	private String FeelTemp = "";  
	private String WeatherPhen = "";
	private int WhichHour = 0; //第几个小时 范围值 1到24
	public String getPredictTime() {
		return PredictTime;
	}
	public void setPredictTime(String predictTime) {
		PredictTime = predictTime;
	}
	public String getLiveTemp() {
		return LiveTemp;
	}
	public void setLiveTemp(String liveTemp) {
		LiveTemp = liveTemp;
	}
	public String getFeelTemp() {
		return FeelTemp;
	}
	public void setFeelTemp(String feelTemp) {
		FeelTemp = feelTemp;
	}
	public String getWeatherPhen() {
		return WeatherPhen;
	}
	public void setWeatherPhen(String weatherPhen) {
		WeatherPhen = weatherPhen;
	}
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
	
	public int getWhichHour() {
		return WhichHour;
	}
	/**
	 * Stores any int without checking the 1 to 24 range, and the default 0 falls outside it, so 0
	 * shows that the slot was never set.
	 */
	public void setWhichHour(int whichHour) {
		WhichHour = whichHour;
	} 
	
	
}
