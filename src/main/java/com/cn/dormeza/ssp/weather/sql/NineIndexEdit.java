/*
 * Stores and reads per-city rows of nine weather indexes in the NineIndex SQLite table through one
 * writable connection, which the constructor opens and keeps in db. Each NineIndexData field maps
 * to the column named by the matching NineIndexTable constant, so reads and writes depend on the
 * same constants. Rows are tied to a city code by convention only. Inserting adds a row without
 * checking, update and delete act on every row with the given code, and isExistData lets a caller
 * test for a code first. closeNineIndexTable closes db, so later calls on the same instance would
 * fail.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.NineIndexData;

import java.util.ArrayList;
import java.util.List;

public class NineIndexEdit {
	
	/**
	 * Owned by this instance and closed together with db in closeNineIndexTable.
	 */
	CommonDatabaseHelper helper = null;
	SQLiteDatabase db = null;
	/**
	 * Must equal NineIndexTable.TNAME, the name the table is created under. The two are separate
	 * strings, so renaming only one breaks every query here.
	 */
	String TABLE_NAME = "NineIndex";
	
	/**
	 * Opens the writable database at construction, so each instance holds a connection until
	 * closeNineIndexTable is called.
	 */
	public NineIndexEdit(Context context) {
		helper = new CommonDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 插入城市九个指数数据
	 * @param mData
	 */
	public void insertIndexTable(NineIndexData mData) {
		// Every column is filled from mData; a null getter value is stored as SQL NULL.
		ContentValues values = new ContentValues();
		values.put(NineIndexTable.CITY_CODE, mData.getmCitycode());
		values.put(NineIndexTable.CITY_NAME, mData.getmCityname());
		values.put(NineIndexTable.PREDICT_TIME, mData.getPredictTime());
		values.put(NineIndexTable.DRESS_INDEX, mData.getDressIndex());
		values.put(NineIndexTable.FISH_INDEX, mData.getFishIndex());
		values.put(NineIndexTable.COLD_INDEX, mData.getColdIndex());
		values.put(NineIndexTable.DRYING_INDEX, mData.getDryingIndex());
		values.put(NineIndexTable.MAKEUP_INDEX, mData.getMakeupIndex());
		values.put(NineIndexTable.UV_INTENDSITY_INDEX, mData.getUvIntendsityIndex());
		values.put(NineIndexTable.CAR_WASH_INDEX, mData.getCarWashIndex());
		values.put(NineIndexTable.SPORTS_INDEX, mData.getSportsIndex());
		values.put(NineIndexTable.UMBRELLA_INDEX, mData.getUmbrellaIndex());
		// Appends a new row even when the city code is already stored. Inserting the same city
		// twice gives two rows, and selectIndexData returns both. The insert result is not
		// checked.
		db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * 查询城市一天的九个指数
	 * @param cityCode
	 * @return
	 */
	public List<NineIndexData> selectIndexData(String cityCode) {
		// The city code is bound as a ? argument instead of being joined into the SQL text.
		String selectSql = "SELECT * FROM " + TABLE_NAME + " where "+ NineIndexTable.CITY_CODE +" = ?";
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		// A null cursor gives null, while no matching rows give an empty list, so callers must
		// handle both cases.
		if (cursor != null) {
			List<NineIndexData> mIndexList = new ArrayList<NineIndexData>();
			while (cursor.moveToNext()) {
				NineIndexData mIndexData = new NineIndexData();
				// Columns are found by name, so their order in the table does not matter, but each
				// name must exist in the schema built by NineIndexTable.onCreate.
				mIndexData.setmCitycode(cursor.getString(cursor.getColumnIndex(NineIndexTable.CITY_CODE)));
				mIndexData.setmCityname(cursor.getString(cursor.getColumnIndex(NineIndexTable.CITY_NAME)));
				mIndexData.setPredictTime(cursor.getString(cursor.getColumnIndex(NineIndexTable.PREDICT_TIME)));
				mIndexData.setDressIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.DRESS_INDEX)));
				mIndexData.setFishIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.FISH_INDEX)));
				mIndexData.setColdIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.COLD_INDEX)));
				mIndexData.setDryingIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.DRYING_INDEX)));
				mIndexData.setMakeupIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.MAKEUP_INDEX)));
				mIndexData.setUvIntendsityIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.UV_INTENDSITY_INDEX)));
				mIndexData.setCarWashIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.CAR_WASH_INDEX)));
				mIndexData.setSportsIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.SPORTS_INDEX)));
				mIndexData.setUmbrellaIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.UMBRELLA_INDEX)));
				mIndexList.add(mIndexData);
			}
			// The cursor is closed once every row has been copied into objects, before the list is
			// returned.
			cursor.close();
			return mIndexList;
		} else {
			return null;
		}
	}
	
	/**
	 * 查询所有城市在一天的九个指数
	 * @return
	 */
	public List<NineIndexData> selectAllIndex() {
		// Maps rows the same way as selectIndexData but with no filter, so the list has one entry
		// per stored row, including repeated cities.
		String selectSql = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectSql, new String[] {});
		if (cursor != null) {
			List<NineIndexData> mIndexList = new ArrayList<NineIndexData>();
			while (cursor.moveToNext()) {
				NineIndexData mIndexData = new NineIndexData();
				mIndexData.setmCitycode(cursor.getString(cursor.getColumnIndex(NineIndexTable.CITY_CODE)));
				mIndexData.setmCityname(cursor.getString(cursor.getColumnIndex(NineIndexTable.CITY_NAME)));
				mIndexData.setPredictTime(cursor.getString(cursor.getColumnIndex(NineIndexTable.PREDICT_TIME)));
				mIndexData.setDressIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.DRESS_INDEX)));
				mIndexData.setFishIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.FISH_INDEX)));
				mIndexData.setColdIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.COLD_INDEX)));
				mIndexData.setDryingIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.DRYING_INDEX)));
				mIndexData.setMakeupIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.MAKEUP_INDEX)));
				mIndexData.setUvIntendsityIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.UV_INTENDSITY_INDEX)));
				mIndexData.setCarWashIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.CAR_WASH_INDEX)));
				mIndexData.setSportsIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.SPORTS_INDEX)));
				mIndexData.setUmbrellaIndex(cursor.getString(cursor.getColumnIndex(NineIndexTable.UMBRELLA_INDEX)));
				mIndexList.add(mIndexData);
			}
			cursor.close();
			return mIndexList;
		} else {
			return null;
		}
	}
	
	/**
	 * 修改城市九个指数
	 * @param mData
	 */
	public void updateIndexata(NineIndexData mData) {
		// Rewrites all columns of every row whose city code equals mData's own code. A row cannot
		// be moved to another code this way, and if no row matches, nothing is written and no row
		// is added.
		ContentValues values = new ContentValues();
		values.put(NineIndexTable.CITY_CODE, mData.getmCitycode());
		values.put(NineIndexTable.CITY_NAME, mData.getmCityname());
		values.put(NineIndexTable.PREDICT_TIME, mData.getPredictTime());
		values.put(NineIndexTable.DRESS_INDEX, mData.getDressIndex());
		values.put(NineIndexTable.FISH_INDEX, mData.getFishIndex());
		values.put(NineIndexTable.COLD_INDEX, mData.getColdIndex());
		values.put(NineIndexTable.DRYING_INDEX, mData.getDryingIndex());
		values.put(NineIndexTable.MAKEUP_INDEX, mData.getMakeupIndex());
		values.put(NineIndexTable.UV_INTENDSITY_INDEX, mData.getUvIntendsityIndex());
		values.put(NineIndexTable.CAR_WASH_INDEX, mData.getCarWashIndex());
		values.put(NineIndexTable.SPORTS_INDEX, mData.getSportsIndex());
		values.put(NineIndexTable.UMBRELLA_INDEX, mData.getUmbrellaIndex());
		db.update(TABLE_NAME, values, NineIndexTable.CITY_CODE + " = ?", new String[] { mData.getmCitycode() });
	}
	
	/**
	 * 删除指定城市的数据
	 * @param cityCode
	 */
	public void delOneIndexData(String cityCode) {
		// Removes every row with this code; a code with no rows deletes nothing.
		db.delete(TABLE_NAME, NineIndexTable.CITY_CODE + "=?", new String[] { cityCode });
	}
	
	/**
	 * 判断九项指数中是否存在指定城市数据
	 * @param cityCode
	 * @return
	 */
	public String isExistData(String cityCode) {
		// Only the code column is selected, since the method tests only whether a row exists.
		String selectSql = "SELECT " + NineIndexTable.CITY_CODE
				+ " FROM " + TABLE_NAME + "  where "
				+ NineIndexTable.CITY_CODE + " =? ";
		String mCityCodeDb = null;
		Cursor cursor = db.rawQuery(selectSql, new String[] { cityCode });
		if (cursor != null) {
			// Only the first matching row is read. The result is the stored code if any row
			// matches, or null otherwise.
			if (cursor.moveToNext()) {
				mCityCodeDb = cursor.getString(cursor.getColumnIndex(NineIndexTable.CITY_CODE));
			}
			cursor.close();
		}
		return mCityCodeDb;
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeNineIndexTable() {
		// The database is closed before its helper; neither is reopened, so the instance cannot be
		// reused.
		db.close();
		helper.close();
	}
}
