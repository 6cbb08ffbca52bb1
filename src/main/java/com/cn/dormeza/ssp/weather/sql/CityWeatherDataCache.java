/*
 * Plain mutable holder: each of the seven String fields has a getter and a setter that store and
 * return the value unchanged, with no validation, so a field never set reads as null.
 */
package com.cn.dormeza.ssp.weather.sql;

/**
 * One row of DBHelper's citydatacacheweather table: a city's protocol data for one function.
 */
public class CityWeatherDataCache {
	private String cityCode;
	private String cityName;
	/**
	 * Kept as text rather than a parsed time, so comparing or ordering rows by it depends on the
	 * text format the writer used.
	 */
	private String updateTime;
	private String funcId;
	/**
	 * Holds the payload as text; nothing here parses or checks it.
	 */
	private String protocolData;
	private String reservedFieldOne;
	private String reservedFieldTwo;

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getFuncId() {
		return funcId;
	}
	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}
	public String getProtocolData() {
		return protocolData;
	}
	public void setProtocolData(String protocolData) {
		this.protocolData = protocolData;
	}
	public String getReservedFieldOne() {
		return reservedFieldOne;
	}
	public void setReservedFieldOne(String reservedFieldOne) {
		this.reservedFieldOne = reservedFieldOne;
	}
	public String getReservedFieldTwo() {
		return reservedFieldTwo;
	}
	public void setReservedFieldTwo(String reservedFieldTwo) {
		this.reservedFieldTwo = reservedFieldTwo;
	}
}
