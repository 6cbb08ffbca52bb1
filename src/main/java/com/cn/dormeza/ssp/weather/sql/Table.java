package com.cn.dormeza.ssp.weather.sql;

import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the weather cache database: CommonDatabaseHelper creates each through onCreate.
 */
public interface Table {
	public void onCreate(SQLiteDatabase db);

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
