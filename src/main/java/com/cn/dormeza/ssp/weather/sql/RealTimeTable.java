/*
 * Defines the RealTime table: the column-name constants that RealTimeEdit uses, and the CREATE
 * TABLE statement that onCreate runs.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.database.sqlite.SQLiteDatabase;

/**
 * 实况数据表
 *
 */
public class RealTimeTable implements Table {
	
	public static String TNAME = "RealTime";
	public static String CITY_CODE = "city_code";
	public static String CITY_NAME = "city_name";
	public static String PREDICT_TIME = "predict_time";
	public static String LIVE_TEMP = "live_temp";  //实时温度
	public static String FEEL_TEMP = "feel_temp";  //体感温度
	public static String HUMIDITY = "humidity";  //湿度
	public static String WEATHER_PHEN = "weather_phen";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Seven text columns with no key, so nothing stops two rows from having the same city
		// code.
		db.execSQL("create table "+ TNAME + " ("+ CITY_CODE + " text,"+ CITY_NAME + " text,"
				+ PREDICT_TIME + " text, "
				+ LIVE_TEMP + " text, "
				+ FEEL_TEMP + " text, "
				+ HUMIDITY + " text, "
				+ WEATHER_PHEN + " text )");
	}

	/**
	 * Empty, so a version change leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
