/*
 * Stores and reads per-city weather warning rows in the Warn table through a writable connection
 * that the constructor opens and keeps in db. Each WarnData field maps to a WarnDataTable column.
 * Reading all warnings returns a map keyed by city code plus a fixed suffix rather than a list.
 * Updating matches rows by a separate code argument, not by the data's own code. closeWarnTable
 * ends the connection.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.WarnData;

import java.util.HashMap;
import java.util.Map;

public class WarnEdit {
	
	CommonDatabaseHelper helper = null;
	SQLiteDatabase db = null;
	/**
	 * Must equal WarnDataTable.TNAME, which holds the same name as a separate string.
	 */
	String TABLE_NAME = "Warn";

	/**
	 * Opens its own helper and writable connection, kept until closeWarnTable.
	 */
	public WarnEdit(Context context) {
		helper = new CommonDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 插入城市预警数据
	 * @param mData
	 */
	public void insertWarnTable(WarnData mData) {
		ContentValues values = new ContentValues();
		values.put(WarnDataTable.CITY_CODE, mData.getmCitycode());
		values.put(WarnDataTable.PREDICT_TIME, mData.getPredictTime());
		values.put(WarnDataTable.WARN_STATUS, mData.getWarnStatus());
		values.put(WarnDataTable.WARN_CITY, mData.getWarnCity());
		values.put(WarnDataTable.WARN_GRADE, mData.getWarnGrade());
		values.put(WarnDataTable.WARN_TITLE, mData.getWarnTitle());
		values.put(WarnDataTable.WARN_CONTENT, mData.getWarnContent());
		// Appends a row without checking whether the city already has a warning.
		db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * 根据城市代码查询城市预警数据
	 * @param cityCode
	 * @return
	 */
	public WarnData selectWarnDataByCode(String cityCode) {
		String selectSql = "SELECT * FROM " + TABLE_NAME + " where "+ WarnDataTable.CITY_CODE +" = ?";
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		// Created before the query and reused for every row.
		WarnData mData = new WarnData();
		if (cursor != null) {
			// Each matching row overwrites the same object's fields, so with several rows for one
			// code, the last row read wins.
			while (cursor.moveToNext()) {
				mData.setmCitycode(cursor.getString(cursor.getColumnIndex(WarnDataTable.CITY_CODE)));
				mData.setPredictTime(cursor.getString(cursor.getColumnIndex(WarnDataTable.PREDICT_TIME)));
				mData.setWarnStatus(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_STATUS)));
				mData.setWarnCity(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_CITY)));
				mData.setWarnGrade(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_GRADE)));
				mData.setWarnTitle(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_TITLE)));
				mData.setWarnContent(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_CONTENT)));
			}
			cursor.close();
			// No matching row gives null; one or more give the filled object.
			if (cursor.getCount() > 0) {
				return mData;
			} else {
				return null;
			}
			
		}
		
		// Reached only when the cursor is null, and then returns a WarnData with no fields set.
		return mData;
	}
	
	/**
	 * 查询所有城市预警数据
	 * @return
	 */
	public Map<String, WarnData> selectAllWarn() {
		String selectSql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectSql, new String[] {});
		// Created before the query, so a null cursor still returns an empty map and never null.
		Map<String, WarnData> mDataMap = new HashMap<String, WarnData>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				
				String mCode = cursor.getString(cursor.getColumnIndex(WarnDataTable.CITY_CODE));
				WarnData mData = new WarnData();
				mData.setmCitycode(cursor.getString(cursor.getColumnIndex(WarnDataTable.CITY_CODE)));
				mData.setPredictTime(cursor.getString(cursor.getColumnIndex(WarnDataTable.PREDICT_TIME)));
				mData.setWarnStatus(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_STATUS)));
				mData.setWarnCity(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_CITY)));
				mData.setWarnGrade(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_GRADE)));
				mData.setWarnTitle(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_TITLE)));
				mData.setWarnContent(cursor.getString(cursor.getColumnIndex(WarnDataTable.WARN_CONTENT)));
				
				// The key is the code followed by "warn", so a code "A1" gives "A1warn". A later
				// row with the same code replaces the earlier entry.
				mDataMap.put(mCode + "warn", mData);
			}
			cursor.close();
			return mDataMap;
		} else {
			return mDataMap;
		}
	}
	
	/**
	 * 修改预警数据
	 * @param mData
	 * @param cityCode
	 */
	public void updateWarnData(WarnData mData, String cityCode) {
		ContentValues values = new ContentValues();
		values.put(WarnDataTable.CITY_CODE, mData.getmCitycode());
		values.put(WarnDataTable.PREDICT_TIME, mData.getPredictTime());
		values.put(WarnDataTable.WARN_STATUS, mData.getWarnStatus());
		values.put(WarnDataTable.WARN_CITY, mData.getWarnCity());
		values.put(WarnDataTable.WARN_GRADE, mData.getWarnGrade());
		values.put(WarnDataTable.WARN_TITLE, mData.getWarnTitle());
		values.put(WarnDataTable.WARN_CONTENT, mData.getWarnContent());
		// Rows are chosen by the cityCode argument, while the written code comes from mData.
		// Matched rows can therefore take a different code, and an unknown cityCode changes
		// nothing.
		db.update(TABLE_NAME, values, WarnDataTable.CITY_CODE+ " = ?", new String[] { cityCode });
	}
	
	/**
	 * 根据城市代码，删除城市预警信息
	 * @param cityCode
	 */
	public void delOneWarnData(String cityCode) {
		// Removes every warning row for the code; an unknown code deletes nothing.
		db.delete(TABLE_NAME, WarnDataTable.CITY_CODE + "=?", new String[] { cityCode });
	}
	
	/**
	 * 判断是否存在指定城市的预警信息
	 * @param cityCode
	 * @return
	 */
	public String isExistData(String cityCode) {
		String selectSql = "SELECT " + WarnDataTable.CITY_CODE
				+ " FROM " + TABLE_NAME + " where "
				+ WarnDataTable.CITY_CODE + " =? ";
		String mCityCodeDb = null;
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		if (cursor != null) {
			// Only the first match is read; the stored code is returned, or null when none exists.
			if (cursor.moveToNext()) {
				mCityCodeDb = cursor.getString(cursor.getColumnIndex(WarnDataTable.CITY_CODE));
			}
			cursor.close();
		}
		return mCityCodeDb;
	}
	
	/**
	 * 关闭预警信息数据库
	 */
	public void closeWarnTable() {
		// Closes the connection and then the helper; the instance cannot be reused.
		db.close();
		helper.close();
	}
	
}
