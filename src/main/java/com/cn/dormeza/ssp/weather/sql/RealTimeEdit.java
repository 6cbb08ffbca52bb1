/*
 * Stores and reads per-city live weather rows in the RealTime table through a writable connection
 * that the constructor opens and keeps in db. Each RealTimeData field maps to the column named by
 * a RealTimeTable constant. Insert appends without checking, update and delete act on every row
 * with a given code, and isExistData reports whether a code is stored. closeRealTimeTable ends the
 * connection for good.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.RealTimeData;

import java.util.ArrayList;
import java.util.List;

public class RealTimeEdit {
	
	CommonDatabaseHelper helper = null;
	SQLiteDatabase db = null;
	/**
	 * Must equal RealTimeTable.TNAME, which holds the same name as a separate string.
	 */
	String TABLE_NAME = "RealTime";

	/**
	 * Each instance opens its own helper and writable connection, kept until closeRealTimeTable.
	 */
	public RealTimeEdit(Context context) {
		helper = new CommonDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 插入城市实况数据
	 * @param mData
	 */
	public void insertRealTable(RealTimeData mData) {
		// All seven columns are copied from mData; null values are stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put(RealTimeTable.CITY_CODE, mData.getmCitycode());
		values.put(RealTimeTable.CITY_NAME, mData.getmCityname());
		values.put(RealTimeTable.LIVE_TEMP, mData.getLiveTemp());
		values.put(RealTimeTable.FEEL_TEMP, mData.getFeelTemp());
		values.put(RealTimeTable.HUMIDITY, mData.getHumidity());
		values.put(RealTimeTable.WEATHER_PHEN, mData.getWeatherPhen());
		values.put(RealTimeTable.PREDICT_TIME, mData.getPredictTime());
		// A second insert for the same code adds another row instead of replacing the first.
		db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * 查询指定城市实况数据
	 * @param cityCode
	 * @return
	 */
	public RealTimeData selectRealTimeData(String cityCode) {
		String selectSql = "SELECT * FROM " + TABLE_NAME + " where "+ RealTimeTable.CITY_CODE +" = ?";
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		// Stays null if the cursor is null or no row matches, so callers get null for an unknown
		// city.
		RealTimeData mRealTimeData = null;
		if (cursor != null) {
			// Each matching row replaces the object, so if a code has two rows, the last one read
			// is returned.
			while (cursor.moveToNext()) {
				mRealTimeData = new RealTimeData();
				mRealTimeData.setmCitycode(cursor.getString(cursor.getColumnIndex(RealTimeTable.CITY_CODE)));
				mRealTimeData.setmCityname(cursor.getString(cursor.getColumnIndex(RealTimeTable.CITY_NAME)));
				mRealTimeData.setLiveTemp(cursor.getString(cursor.getColumnIndex(RealTimeTable.LIVE_TEMP)));
				mRealTimeData.setFeelTemp(cursor.getString(cursor.getColumnIndex(RealTimeTable.FEEL_TEMP)));
				mRealTimeData.setHumidity(cursor.getString(cursor.getColumnIndex(RealTimeTable.HUMIDITY)));
				mRealTimeData.setPredictTime(cursor.getString(cursor.getColumnIndex(RealTimeTable.PREDICT_TIME)));
				mRealTimeData.setWeatherPhen(cursor.getString(cursor.getColumnIndex(RealTimeTable.WEATHER_PHEN)));
				
			}
			cursor.close();
		}
		
		return mRealTimeData;
	}
	
	/**
	 * 查询所有城市实况数据
	 * @return
	 */
	public List<RealTimeData> selectAllRealTime() {
		String selectSql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectSql, new String[] {});
		// A null cursor gives null, and an empty table gives an empty list.
		if (cursor != null) {
			List<RealTimeData> mRealList = new ArrayList<RealTimeData>();
			while (cursor.moveToNext()) {
				RealTimeData mData = new RealTimeData();
				mData.setmCitycode(cursor.getString(cursor.getColumnIndex(RealTimeTable.CITY_CODE)));
				mData.setmCityname(cursor.getString(cursor.getColumnIndex(RealTimeTable.CITY_NAME)));
				mData.setLiveTemp(cursor.getString(cursor.getColumnIndex(RealTimeTable.LIVE_TEMP)));
				mData.setFeelTemp(cursor.getString(cursor.getColumnIndex(RealTimeTable.FEEL_TEMP)));
				mData.setHumidity(cursor.getString(cursor.getColumnIndex(RealTimeTable.HUMIDITY)));
				mData.setPredictTime(cursor.getString(cursor.getColumnIndex(RealTimeTable.PREDICT_TIME)));
				mData.setWeatherPhen(cursor.getString(cursor.getColumnIndex(RealTimeTable.WEATHER_PHEN)));
				mRealList.add(mData);
			}
			cursor.close();
			return mRealList;
		} else {
			return null;
		}
	}
	
	/**
	 * 修改城市实况数据
	 * @param mData
	 */
	public void updateRealTimeData(RealTimeData mData) {
		// Every column, including the code, is rewritten from mData.
		ContentValues values = new ContentValues();
		values.put(RealTimeTable.CITY_CODE, mData.getmCitycode());
		values.put(RealTimeTable.CITY_NAME, mData.getmCityname());
		values.put(RealTimeTable.LIVE_TEMP, mData.getLiveTemp());
		values.put(RealTimeTable.FEEL_TEMP, mData.getFeelTemp());
		values.put(RealTimeTable.HUMIDITY, mData.getHumidity());
		values.put(RealTimeTable.WEATHER_PHEN, mData.getWeatherPhen());
		values.put(RealTimeTable.PREDICT_TIME, mData.getPredictTime());
		// Rows are matched by mData's own code, so every row with that code gets the same values,
		// and an unknown code changes nothing.
		db.update(TABLE_NAME, values, RealTimeTable.CITY_CODE + " = ?", new String[] { mData.getmCitycode() });
	}
	
	/**
	 * 根据城市编码，删除城市实况数据
	 * @param cityCode
	 */
	public void delOneRealData(String cityCode) {
		// Deletes all rows for the code, including any repeated rows.
		db.delete(TABLE_NAME, RealTimeTable.CITY_CODE + "=?", new String[] { cityCode });
	}
	
	/**
	 * 判断实况天气中是否存在指定城市数据
	 * @param cityCode
	 * @return
	 */
	public String isExistData(String cityCode) {
		String selectSql = "SELECT " + RealTimeTable.CITY_CODE
				+ " FROM " + TABLE_NAME + " where "
				+ RealTimeTable.CITY_CODE + " =? ";
		String mCityCodeDb = null;
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		if (cursor != null) {
			// Reads only the first match and returns the stored code, or null when the city has no
			// row.
			if (cursor.moveToNext()) {
				mCityCodeDb = cursor.getString(cursor.getColumnIndex(RealTimeTable.CITY_CODE));
			}
			cursor.close();
		}
		return mCityCodeDb;
	}
	
	/**
	 * 关闭数据库实况表
	 */
	public void closeRealTimeTable() {
		// Closes the connection and then the helper; the instance cannot be used afterwards.
		db.close();
		helper.close();
	}

}
