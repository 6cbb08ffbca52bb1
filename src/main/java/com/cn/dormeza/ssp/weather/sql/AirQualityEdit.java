/*
 * Stores air-quality records in the AirQuality table, one AirQualityData per row, with each field
 * in its own text column and rows matched by city_code. The constructor opens one writable
 * database, and every method shares it. closeAirQualityTable closes that database and the helper,
 * so no method can be used after it. Nothing makes city_code unique: callers that want one row per
 * city check isExistData and call updateAirQualityData instead of insertAirTable when a row
 * exists.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.AirQualityData;

import java.util.ArrayList;
import java.util.List;

public class AirQualityEdit {

	CommonDatabaseHelper helper = null;
	SQLiteDatabase db = null;
	/**
	 * This must equal AirQualityTable.TNAME. isExistData writes the table name into its SQL
	 * directly instead of reading this field.
	 */
	String TABLE_NAME = "AirQuality";

	public AirQualityEdit(Context context) {
		helper = new CommonDatabaseHelper(context);
		// Opened once here and kept open until closeAirQualityTable.
		db = helper.getWritableDatabase();
	}

	/**
	 * Appends a row without looking for an existing one, so inserting the same city code twice
	 * leaves two rows for it.
	 */
	public void insertAirTable(AirQualityData air) {
		ContentValues values = new ContentValues();
		values.put("city_code", air.getmCitycode());
		values.put("city_name", air.getmCityname());
		values.put("predict_time", air.getPredictTime());
		values.put("pm_25", air.getPM_25());
		values.put("aqi", air.getAQI());
		values.put("pm_10", air.getPM_10());
		values.put("so_2", air.getSO2());
		values.put("no_2", air.getNO2());
		values.put("co", air.getCO());
		values.put("o3", air.getO3());
		values.put("pollute_grade", air.getPOLLUTE_GRADE());
		values.put("grade_color", air.getGRADE_COLOR());
		values.put("effect", air.getEFFECT());
		values.put("advise", air.getADVISE());
		values.put("aqi_rank", air.getAQI_RANK());
		db.insert(TABLE_NAME, null, values);

	}

	/**
	 * All matching rows are written into the same object, so when a code has duplicate rows the
	 * last row the cursor returns wins. For example, two rows for one code yield the second row's
	 * values.
	 */
	public AirQualityData selectAirDataByCode(String citycode) {
		String mSelectSql = "SELECT * FROM " + TABLE_NAME + " where city_code = ?";
		Cursor c = db.rawQuery(mSelectSql, new String[] { citycode });
		AirQualityData data = new AirQualityData();
		if (null != c) {
			while (c.moveToNext()) {
				data.setmCitycode(c.getString(c.getColumnIndex("city_code")));
				data.setmCityname(c.getString(c.getColumnIndex("city_name")));
				data.setPredictTime(c.getString(c.getColumnIndex("predict_time")));
				data.setPM_25(c.getString(c.getColumnIndex("pm_25")));
				data.setAQI(c.getString(c.getColumnIndex("aqi")));
				data.setPM_10(c.getString(c.getColumnIndex("pm_10")));
				data.setSO2(c.getString(c.getColumnIndex("so_2")));
				data.setNO2(c.getString(c.getColumnIndex("no_2")));
				data.setCO(c.getString(c.getColumnIndex("co")));
				data.setO3(c.getString(c.getColumnIndex("o3")));
				data.setPOLLUTE_GRADE(c.getString(c.getColumnIndex("pollute_grade")));
				data.setGRADE_COLOR(c.getString(c.getColumnIndex("grade_color")));
				data.setEFFECT(c.getString(c.getColumnIndex("effect")));
				data.setADVISE(c.getString(c.getColumnIndex("advise")));
				data.setAQI_RANK(c.getString(c.getColumnIndex("aqi_rank")));
			}
		}
		// An empty cursor still leaves a blank object behind; checking the row count turns "no
		// match" into null.
		if (c.getCount() > 0) {
			c.close();
			return data;
		} else {
			c.close();
			return null;
		}
	}

	/**
	 * Builds one object per row in cursor order. An empty table gives an empty list, not null.
	 */
	public List<AirQualityData> selectAllAirData() {

		String mSelectSql = "SELECT * FROM " + TABLE_NAME;
		Cursor c = db.rawQuery(mSelectSql, new String[] {});
		if (null != c) {
			List<AirQualityData> list = new ArrayList<AirQualityData>();
			while (c.moveToNext()) {
				AirQualityData data = new AirQualityData();
				data.setmCitycode(c.getString(c.getColumnIndex("city_code")));
				data.setmCityname(c.getString(c.getColumnIndex("city_name")));
				data.setPredictTime(c.getString(c.getColumnIndex("predict_time")));
				data.setPM_25(c.getString(c.getColumnIndex("pm_25")));
				data.setAQI(c.getString(c.getColumnIndex("aqi")));
				data.setPM_10(c.getString(c.getColumnIndex("pm_10")));
				data.setSO2(c.getString(c.getColumnIndex("so_2")));
				data.setNO2(c.getString(c.getColumnIndex("no_2")));
				data.setCO(c.getString(c.getColumnIndex("co")));
				data.setO3(c.getString(c.getColumnIndex("o3")));
				data.setPOLLUTE_GRADE(c.getString(c.getColumnIndex("pollute_grade")));
				data.setGRADE_COLOR(c.getString(c.getColumnIndex("grade_color")));
				data.setEFFECT(c.getString(c.getColumnIndex("effect")));
				data.setADVISE(c.getString(c.getColumnIndex("advise")));
				data.setAQI_RANK(c.getString(c.getColumnIndex("aqi_rank")));
				list.add(data);
			}
			c.close();
			return list;
		}
		return null;
	}

	/**
	 * Overwrites every column, city_code included, in all rows whose city_code equals cityCode. If
	 * data carries a different code, those rows move to that code. When nothing matches, nothing
	 * changes and no row is added.
	 */
	public void updateAirQualityData(AirQualityData data, String cityCode) {
		ContentValues cv = new ContentValues();
		cv.put("city_code", data.getmCitycode());
		cv.put("city_name", data.getmCityname());
		cv.put("predict_time", data.getPredictTime());
		cv.put("pm_25", data.getPM_25());
		cv.put("aqi", data.getAQI());
		cv.put("pm_10", data.getPM_10());
		cv.put("so_2", data.getSO2());
		cv.put("no_2", data.getNO2());
		cv.put("co", data.getCO());
		cv.put("o3", data.getO3());
		cv.put("pollute_grade", data.getPOLLUTE_GRADE());
		cv.put("grade_color", data.getGRADE_COLOR());
		cv.put("effect", data.getEFFECT());
		cv.put("advise", data.getADVISE());
		cv.put("aqi_rank", data.getAQI_RANK());
		db.update(TABLE_NAME, cv, "city_code = ?", new String[] { cityCode });
	}

	/**
	 * Removes every row with this code, duplicates included.
	 */
	public void delOneAirQualityData(String citycode) {
    	db.delete(TABLE_NAME, "city_code=?", new String[] { citycode });
    }
	
	/**
	 * Returns the code itself if at least one row matches, otherwise null. Only the first matching
	 * row is read.
	 */
	public String isExistData(String citycode) {
		Cursor c = db.rawQuery("SELECT city_code FROM AirQuality where city_code =? ", new String[] { citycode });
		String code = null;

		if (null != c) {
			if (c.moveToNext()) {
				code = c.getString(c.getColumnIndex("city_code"));
			}
			c.close();
		}
		return code;
	}

	/**
	 * Closes the shared database before the helper that opened it.
	 */
	public void closeAirQualityTable() {
		db.close();
		helper.close();
	}
}
