/*
 * Holds a city's weather index texts for one prediction time: nine index strings alongside the
 * city code, city name and time. All twelve fields start as "", and each setter stores its value
 * unchecked, so "" from a getter means that index was never set rather than a low reading.
 */
package com.cn.dormeza.ssp.weather.common.data;

/**
 * 功能：天气指数信息
 */

public class NineIndexData {
	private String mCitycode = "";
	private String  mCityname = "";
	private String  PredictTime = "";
	/**
	 * Index values are free text, not numbers; nothing here limits them to a scale, so callers
	 * display or parse them as received.
	 */
	private String  DressIndex = "";
	private String  FishIndex = "";
	private String  ColdIndex = "";
	private String  DryingIndex = "";
	private String  MakeupIndex = "";
	private String  UvIntendsityIndex = "";
	private String  CarWashIndex = "";
	private String  SportsIndex = "";
	private String  UmbrellaIndex = "";
	/**
	 * PredictTime ties all nine indexes to one moment; each field holds only one value, so another
	 * time needs a separate instance.
	 */
	public String getPredictTime() {
		return PredictTime;
	}
	public void setPredictTime(String predictTime) {
		PredictTime = predictTime;
	}
	public String getDressIndex() {
		return DressIndex;
	}
	public void setDressIndex(String dressIndex) {
		DressIndex = dressIndex;
	}
	public String getFishIndex() {
		return FishIndex;
	}
	public void setFishIndex(String fishIndex) {
		FishIndex = fishIndex;
	}
	public String getColdIndex() {
		return ColdIndex;
	}
	public void setColdIndex(String coldIndex) {
		ColdIndex = coldIndex;
	}
	public String getDryingIndex() {
		return DryingIndex;
	}
	public void setDryingIndex(String dryingIndex) {
		DryingIndex = dryingIndex;
	}
	public String getMakeupIndex() {
		return MakeupIndex;
	}
	public void setMakeupIndex(String makeupIndex) {
		MakeupIndex = makeupIndex;
	}
	public String getUvIntendsityIndex() {
		return UvIntendsityIndex;
	}
	public void setUvIntendsityIndex(String uvIntendsityIndex) {
		UvIntendsityIndex = uvIntendsityIndex;
	}
	public String getCarWashIndex() {
		return CarWashIndex;
	}
	public void setCarWashIndex(String carWashIndex) {
		CarWashIndex = carWashIndex;
	}
	public String getSportsIndex() {
		return SportsIndex;
	}
	public void setSportsIndex(String sportsIndex) {
		SportsIndex = sportsIndex;
	}
	public String getUmbrellaIndex() {
		return UmbrellaIndex;
	}
	public void setUmbrellaIndex(String umbrellaIndex) {
		UmbrellaIndex = umbrellaIndex;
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
