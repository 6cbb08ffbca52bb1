/*
 * Holds one warning for a city as text: status, city, grade, title and content, tied to a city
 * code and a prediction time. All fields start as "" and setters store values unchecked.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：预警信息
 */

public class WarnData {

	private String mCitycode = "";
	private String PredictTime = "";
	private String warnStatus = "";	
	/**
	 * warnCity is stored apart from mCitycode and nothing keeps the two in step, so setting one
	 * does not update the other.
	 */
	private String warnCity = "";	
	private String warnGrade = "";	
	private String warnTitle = "";	
	private String warnContent = "";
	
	public String getPredictTime() {
		return PredictTime;
	}
	public void setPredictTime(String predictTime) {
		PredictTime = predictTime;
	}
	public String getmCitycode() {
		return mCitycode;
	}
	public void setmCitycode(String mCitycode) {
		this.mCitycode = mCitycode;
	}
	public String getWarnStatus() {
		return warnStatus;
	}
	public void setWarnStatus(String warnStatus) {
		this.warnStatus = warnStatus;
	}
	public String getWarnCity() {
		return warnCity;
	}
	public void setWarnCity(String warnCity) {
		this.warnCity = warnCity;
	}
	public String getWarnGrade() {
		return warnGrade;
	}
	public void setWarnGrade(String warnGrade) {
		this.warnGrade = warnGrade;
	}
	public String getWarnTitle() {
		return warnTitle;
	}
	public void setWarnTitle(String warnTitle) {
		this.warnTitle = warnTitle;
	}
	public String getWarnContent() {
		return warnContent;
	}
	public void setWarnContent(String warnContent) {
		this.warnContent = warnContent;
	}
	

	
}
