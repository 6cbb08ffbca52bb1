/*
 * Holds one air-quality record for a city as plain text: a city code and name, a prediction time,
 * pollutant readings, a grade with its colour, effect and advice text, and a rank. Every field is
 * a String that starts as "", so a getter called before its setter returns an empty string rather
 * than null. Each setter stores its argument as given, with no parsing, trimming or checks, so a
 * null passed in comes back out later.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：空气质量信息
 */

public class AirQualityData {

	/**
	 * mCitycode is the key that also appears in the other data classes of this package
	 * (WarnInfoData names it citycode), so records for one city can be matched by code.
	 */
	private String mCitycode = "";
	private String mCityname = "";
	private String PredictTime = "";
	private String PM_25 = "";
	/**
	 * AQI is text like the readings, so "" means it was never set, and a caller that compares or
	 * sorts values must parse it first.
	 */
	private String AQI = "";
	private String PM_10 = "";
	private String SO2 = "";
	private String NO2 = "";
	private String CO = "";
	private String O3 = "";
	private String POLLUTE_GRADE = "";
	private String GRADE_COLOR = "";
	private String EFFECT = "";
	private String ADVISE = "";
	private String AQI_RANK = "";
	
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
	public String getmCityname() {
		return mCityname;
	}
	public void setmCityname(String mCityname) {
		this.mCityname = mCityname;
	}
	public String getPM_25() {
		return PM_25;
	}
	public void setPM_25(String pM_25) {
		PM_25 = pM_25;
	}
	public String getAQI() {
		return AQI;
	}
	public void setAQI(String aQI) {
		AQI = aQI;
	}
	public String getPM_10() {
		return PM_10;
	}
	public void setPM_10(String pM_10) {
		PM_10 = pM_10;
	}
	public String getSO2() {
		return SO2;
	}
	public void setSO2(String sO2) {
		SO2 = sO2;
	}
	public String getNO2() {
		return NO2;
	}
	public void setNO2(String nO2) {
		NO2 = nO2;
	}
	public String getCO() {
		return CO;
	}
	public void setCO(String cO) {
		CO = cO;
	}
	public String getO3() {
		return O3;
	}
	public void setO3(String o3) {
		O3 = o3;
	}
	public String getPOLLUTE_GRADE() {
		return POLLUTE_GRADE;
	}
	public void setPOLLUTE_GRADE(String pOLLUTE_GRADE) {
		POLLUTE_GRADE = pOLLUTE_GRADE;
	}
	public String getGRADE_COLOR() {
		return GRADE_COLOR;
	}
	public void setGRADE_COLOR(String gRADE_COLOR) {
		GRADE_COLOR = gRADE_COLOR;
	}
	public String getEFFECT() {
		return EFFECT;
	}
	public void setEFFECT(String eFFECT) {
		EFFECT = eFFECT;
	}
	public String getADVISE() {
		return ADVISE;
	}
	public void setADVISE(String aDVISE) {
		ADVISE = aDVISE;
	}
	public String getAQI_RANK() {
		return AQI_RANK;
	}
	public void setAQI_RANK(String aQI_RANK) {
		AQI_RANK = aQI_RANK;
	}
	

}
