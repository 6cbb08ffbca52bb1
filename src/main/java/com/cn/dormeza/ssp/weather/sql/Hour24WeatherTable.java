/*
 * Holds the Hour24_Weather column names that Hour24WeatherEdit uses, and creates that table.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.database.sqlite.SQLiteDatabase;

public class Hour24WeatherTable implements Table {
	
	public static String TNAME="Hour24_Weather";
	public static String CITY_CODE="city_code";
	public static String CITY_NAME="city_name";
	public static String PREDICT_TIME="predict_time";
	public static String LIVE_TEMP="live_temp";
	public static String FEEL_TEMP="feel_temp";
	public static String WEATHER_PHEN="weather_phen";
	public static String WHICH_HOUR="which_hour";
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// A plain create table with no key and no IF NOT EXISTS, so it fails if the table already
		// exists.
		db.execSQL("create table " + TNAME + " ("
				+ CITY_CODE + " text,"
				+ CITY_NAME + " text,"
				+ PREDICT_TIME + " text, "
				+ LIVE_TEMP + " text, "
				+ FEEL_TEMP + " text, "
				+ WEATHER_PHEN + " text, " 
				+ WHICH_HOUR + " integer )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
