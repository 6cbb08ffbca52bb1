/*
 * Holds the current weather for one city as text: prediction time, live and feel temperature,
 * humidity and weather description, plus city code and name. Every field starts as "" and each
 * setter stores its argument unchecked.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：实时天气信息
 */

public class RealTimeData {
	private String mCitycode = "";
	private String mCityname = "";
	private String PredictTime = ""; 
	private String LiveTemp = ""; 
	private String FeelTemp = "";
	/**
	 * Humidity is text like the temperatures, so parse it before any arithmetic.
	 */
	private String Humidity =	"";
	private String WeatherPhen =	"";
	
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
	public String getHumidity() {
		return Humidity;
	}
	public void setHumidity(String humidity) {
		Humidity = humidity;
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
	
}
