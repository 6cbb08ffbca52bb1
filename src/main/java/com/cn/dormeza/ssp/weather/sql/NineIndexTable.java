/*
 * Defines the NineIndex table: column-name constants that NineIndexEdit uses for reads and writes,
 * and the CREATE TABLE statement that onCreate runs on the database it is given.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.database.sqlite.SQLiteDatabase;

/**
 * 未来一天九个指数表
 *
 */
public class NineIndexTable implements Table {
	
	/**
	 * Must match NineIndexEdit.TABLE_NAME, which repeats this name as its own string.
	 */
	public static String TNAME = "NineIndex";
	public static String CITY_CODE = "city_code";
	public static String CITY_NAME = "city_name";
	public static String PREDICT_TIME = "predict_time";
	public static String DRESS_INDEX = "dress_index";  //穿衣指数
	public static String FISH_INDEX = "fish_index";  //钓鱼指数
	public static String COLD_INDEX = "cold_index";  //感冒指数
	public static String DRYING_INDEX = "drying_index";  //晾晒指数
	public static String MAKEUP_INDEX = "makeup_index";  //化妆指数
	public static String UV_INTENDSITY_INDEX = "uv_intendsity_index";  //紫外线指数
	public static String CAR_WASH_INDEX = "car_wash_index";  //洗车指数
	public static String SPORTS_INDEX = "sports_index";  //运动指数
	public static String UMBRELLA_INDEX = "umbrella_index";  //带伞指数

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates twelve text columns with no key or unique constraint, so several rows may share
		// a city code, and every index value is stored and read back as a string.
		db.execSQL("create table "+ TNAME + " ("+ CITY_CODE + " text,"+ CITY_NAME + " text,"
				+ PREDICT_TIME + " text, "
				+ DRESS_INDEX + " text, "
				+ FISH_INDEX + " text, "
				+ COLD_INDEX + " text, "
				+ DRYING_INDEX + " text, "
				+ MAKEUP_INDEX + " text, "
				+ UV_INTENDSITY_INDEX + " text, "
				+ CAR_WASH_INDEX + " text, "
				+ SPORTS_INDEX + " text, "
				+ UMBRELLA_INDEX + " text )");
	}

	/**
	 * Empty, so a version change leaves the existing table and its columns as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
