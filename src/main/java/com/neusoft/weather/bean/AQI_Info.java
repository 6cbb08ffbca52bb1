package com.neusoft.weather.bean;

/**
 * One AQI record of a station (&lt;站点名称&gt;): the 7-day and hourly AQI lists and the rankings.
 */
public class AQI_Info {
	private String positionName;
	private String time;
	private int aqi;
	private int aqi_rank;

	public String getPositionName() {
		return positionName;
	}
	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getAqi() {
		return aqi;
	}
	public void setAqi(int aqi) {
		this.aqi = aqi;
	}
	public int getAqi_rank() {
		return aqi_rank;
	}
	public void setAqi_rank(int aqi_rank) {
		this.aqi_rank = aqi_rank;
	}
}
