/*
 * Defines the Warn table: the column-name constants that WarnEdit uses, and the CREATE TABLE
 * statement that onCreate runs.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.database.sqlite.SQLiteDatabase;

public class WarnDataTable implements Table {
	
	public static String TNAME = "Warn";
	public static String CITY_CODE = "city_code";
	public static String PREDICT_TIME = "predict_time";
	public static String WARN_STATUS = "warn_status";
	public static String WARN_CITY = "warn_city";
	public static String WARN_GRADE = "warn_grade";
	public static String WARN_TITLE = "warn_title";
	public static String WARN_CONTENT = "warn_content";

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Seven text columns with no key; this table has a warn_city column and no city_name
		// column.
		db.execSQL("create table "+ TNAME + " ("+ CITY_CODE + " text,"
				+ PREDICT_TIME + " text, "
				+ WARN_STATUS + " text, "
				+ WARN_CITY + " text, "
				+ WARN_GRADE + " text, "
				+ WARN_TITLE + " text, "
				+ WARN_CONTENT + " text )");
	}

	/**
	 * Empty, so a version change leaves the existing table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
