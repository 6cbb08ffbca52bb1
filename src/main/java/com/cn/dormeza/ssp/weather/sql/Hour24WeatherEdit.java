/*
 * Reads and writes hourly forecast rows per city in the Hour24_Weather table. All methods use one
 * writable database that the constructor gets once from CommonDatabaseHelper. Rows are told apart
 * only by city code plus an hour index, and insert and update take that index as a separate
 * argument instead of reading it from the data object. The select methods map cursor rows into
 * Hour24WeatherData lists. close24HourTable closes the shared handle, so it belongs after the last
 * call.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.dormeza.ssp.weather.common.data.Hour24WeatherData;

import java.util.ArrayList;
import java.util.List;

public class Hour24WeatherEdit {
	
	CommonDatabaseHelper helper = null;// 创建一个数据库管理助手
	SQLiteDatabase db = null;// 创建一个数据库操作类的对象
	/**
	 * Must equal Hour24WeatherTable.TNAME, the name the table is created under.
	 */
	String TABLE_NAME = "Hour24_Weather";
	
	public Hour24WeatherEdit(Context context){
		helper = new CommonDatabaseHelper(context);
		// The handle is opened once here and kept until close24HourTable.
		db = helper.getWritableDatabase();
	}
	
	public void insert24HourTable(Hour24WeatherData mData, int whichHour){
		ContentValues eValues = new ContentValues();
		eValues.put(Hour24WeatherTable.CITY_CODE, mData.getmCitycode());
		eValues.put(Hour24WeatherTable.CITY_NAME, mData.getmCityname());
		eValues.put(Hour24WeatherTable.PREDICT_TIME, mData.getPredictTime());
		eValues.put(Hour24WeatherTable.LIVE_TEMP, mData.getLiveTemp());
		eValues.put(Hour24WeatherTable.FEEL_TEMP, mData.getFeelTemp());
		eValues.put(Hour24WeatherTable.WEATHER_PHEN, mData.getWeatherPhen());
		eValues.put(Hour24WeatherTable.WHICH_HOUR, whichHour);
		// The table has no unique key, so inserting the same city and hour twice stores two rows,
		// and update24HourData would then change both.
		db.insert(TABLE_NAME, null, eValues);
	}
	
	public List<Hour24WeatherData> select24HourData(String cityCode){
		Hour24WeatherData hourData;
		List<Hour24WeatherData> mlist ;
		String sql = "SELECT * FROM " + TABLE_NAME + " where " + Hour24WeatherTable.CITY_CODE + " = ?";
		Cursor mCursor = db.rawQuery(sql, new String[] {cityCode});
		// Null only when rawQuery gives no cursor; an unknown city yields an empty list. With no
		// ORDER BY, rows come back in whatever order SQLite returns them.
		if(mCursor != null){
			mlist = new ArrayList<Hour24WeatherData>();
			while (mCursor.moveToNext()){
				hourData = new Hour24WeatherData();
				hourData.setmCitycode(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_CODE)));
				hourData.setmCityname(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_NAME)));
				hourData.setPredictTime(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.PREDICT_TIME)));
				hourData.setLiveTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.LIVE_TEMP)));
				hourData.setFeelTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.FEEL_TEMP)));
				hourData.setWeatherPhen(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.WEATHER_PHEN)));
				hourData.setWhichHour(mCursor.getInt(mCursor.getColumnIndex(Hour24WeatherTable.WHICH_HOUR)));
				mlist.add(hourData);
			}
			mCursor.close();						
			return mlist;
		}else{
			return null;
		}
	}
	
	public List<Hour24WeatherData> selectHourOne(){
		Hour24WeatherData hourData;
		List<Hour24WeatherData> mlist ;
		// Returns the hour-index-1 rows across all cities.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + Hour24WeatherTable.WHICH_HOUR + " = 1";
		Cursor mCursor = db.rawQuery(sql, new String[] {});
		if(mCursor != null){
			mlist = new ArrayList<Hour24WeatherData>();
			while (mCursor.moveToNext()){
				hourData = new Hour24WeatherData();
				hourData.setmCitycode(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_CODE)));
				hourData.setmCityname(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_NAME)));
				hourData.setPredictTime(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.PREDICT_TIME)));
				hourData.setLiveTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.LIVE_TEMP)));
				hourData.setFeelTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.FEEL_TEMP)));
				hourData.setWeatherPhen(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.WEATHER_PHEN)));
				hourData.setWhichHour(mCursor.getInt(mCursor.getColumnIndex(Hour24WeatherTable.WHICH_HOUR)));
				mlist.add(hourData);
			}
			mCursor.close();						
			return mlist;
		}else{
			return null;
		}
	}
	
	public List<Hour24WeatherData> selectAll24Hour(){
		Hour24WeatherData hourData;
		List<Hour24WeatherData> mlist ;
		String sql = "SELECT * FROM " + TABLE_NAME;
		Cursor mCursor = db.rawQuery(sql, new String[] {});
		if(mCursor != null){
			mlist = new ArrayList<Hour24WeatherData>();
			while (mCursor.moveToNext()){
				hourData = new Hour24WeatherData();
				hourData.setmCitycode(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_CODE)));
				hourData.setmCityname(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_NAME)));
				hourData.setPredictTime(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.PREDICT_TIME)));
				hourData.setLiveTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.LIVE_TEMP)));
				hourData.setFeelTemp(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.FEEL_TEMP)));
				hourData.setWeatherPhen(mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.WEATHER_PHEN)));
				hourData.setWhichHour(mCursor.getInt(mCursor.getColumnIndex(Hour24WeatherTable.WHICH_HOUR)));
				mlist.add(hourData);
			}
			mCursor.close();						
			return mlist;
		}else{
			return null;
		}
	}
	
	public void update24HourData(Hour24WeatherData mData, int whichHour){
		ContentValues eValues = new ContentValues();
		eValues.put(Hour24WeatherTable.CITY_CODE, mData.getmCitycode());
		eValues.put(Hour24WeatherTable.CITY_NAME, mData.getmCityname());
		eValues.put(Hour24WeatherTable.PREDICT_TIME, mData.getPredictTime());
		eValues.put(Hour24WeatherTable.LIVE_TEMP, mData.getLiveTemp());
		eValues.put(Hour24WeatherTable.FEEL_TEMP, mData.getFeelTemp());
		eValues.put(Hour24WeatherTable.WEATHER_PHEN, mData.getWeatherPhen());
		// The hour goes in as text, but the integer type of the column converts it back to a
		// number. The text argument in the WHERE clause is compared the same way, so it still
		// matches rows written by insert24HourTable.
		eValues.put(Hour24WeatherTable.WHICH_HOUR, whichHour+"");
		// When no row has this city and hour, nothing is written, so the row must first be added
		// with insert24HourTable.
		db.update(TABLE_NAME, eValues, Hour24WeatherTable.CITY_CODE + " = ? and " + Hour24WeatherTable.WHICH_HOUR +
				" = ?", new String[] {mData.getmCitycode(),whichHour+""});
		
	}
	
	public void delOneHourData(String cityCode){
		// Deletes every hour row for the city, not a single hour.
		db.delete(TABLE_NAME, Hour24WeatherTable.CITY_CODE + "=?", new String[] { cityCode });
	}
	
	public String isExistData(String cityCode){
		// Holds the city code once a row is found; a null result means no row exists, or no cursor
		// was returned.
		String mCityCode = null;
		String sql = "SELECT " +
				Hour24WeatherTable.CITY_CODE +
				" FROM " + TABLE_NAME + " where " +
				Hour24WeatherTable.CITY_CODE +
				" =? ";
		Cursor mCursor = db.rawQuery(sql, new String[] {cityCode});
		if(mCursor != null){
			if(mCursor.moveToNext()){
				mCityCode = mCursor.getString(mCursor.getColumnIndex(Hour24WeatherTable.CITY_CODE));
			}
			mCursor.close();
			return mCityCode;
		}else{
			return null;
		}
	}
	
	public void close24HourTable(){
		// Closes the shared handle, then the helper.
		db.close();
		helper.close();
	}
}
