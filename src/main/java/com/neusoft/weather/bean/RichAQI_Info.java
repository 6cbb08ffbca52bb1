/*
 * Holds one air-quality record for a place and time: pollutant levels, AQI and rank as ints, and
 * grade, color, effect and advice as text. Each field sits behind a plain getter and setter with
 * no checks.
 */
package com.neusoft.weather.bean;

public class RichAQI_Info {
	private String positionName;
	private String time;

	/**
	 * The int fields default to 0 until set, so a reading of 0 looks the same as one never set,
	 * while the string fields default to null.
	 */
	private int PM2_5;
	private int AQI;
	private int PM10;
	private int SO2;
	private int NO2;
	private int CO;
	private int O3;
	private String PolluteGrade;
	private String GradeColor;
	private int CurrentRank;
	private String Effect;
	private String Advise;
	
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
	
	public int getPM2_5() {
		return PM2_5;
	}
	public void setPM2_5(int pM2_5) {
		PM2_5 = pM2_5;
	}
	public int getAQI() {
		return AQI;
	}
	public void setAQI(int aQI) {
		AQI = aQI;
	}
	
	public int getPM10() {
		return PM10;
	}
	public void setPM10(int pM10) {
		PM10 = pM10;
	}
	public int getSO2() {
		return SO2;
	}
	public void setSO2(int sO2) {
		SO2 = sO2;
	}
	public int getNO2() {
		return NO2;
	}
	public void setNO2(int nO2) {
		NO2 = nO2;
	}
	public int getCO() {
		return CO;
	}
	public void setCO(int cO) {
		CO = cO;
	}
	public int getO3() {
		return O3;
	}
	public void setO3(int o3) {
		O3 = o3;
	}
	public String getPolluteGrade() {
		return PolluteGrade;
	}
	public void setPolluteGrade(String polluteGrade) {
		PolluteGrade = polluteGrade;
	}
	
	public String getGradeColor() {
		return GradeColor;
	}
	/**
	 * Unlike the other setters, this one needs this. because its parameter has the same name as
	 * the field GradeColor.
	 */
	public void setGradeColor(String GradeColor) {
		this.GradeColor = GradeColor;
	}
	
	public int getCurrentRank() {
		return CurrentRank;
	}
	/**
	 * Stored exactly as given, with no range or sign check.
	 */
	public void setCurrentRank(int currentRank) {
		CurrentRank = currentRank;
	}
	public String getEffect() {
		return Effect;
	}
	public void setEffect(String effect) {
		Effect = effect;
	}
	public String getAdvise() {
		return Advise;
	}
	public void setAdvise(String advise) {
		Advise = advise;
	}
	
	
}
