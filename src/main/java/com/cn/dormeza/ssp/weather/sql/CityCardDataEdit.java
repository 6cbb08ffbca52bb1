/*
 * Reads and writes weather card rows in the FiveData SQLite table and maps each row to and from
 * CityCardData. A row is picked out by city_code together with is_witch_day. The constructor opens
 * one writable database through CommonDatabaseHelper, and every method shares that handle until
 * closeFiveDataTable closes it. Queries filter on city_code, is_witch_day and the is_gps_city
 * flag. Updates change rows in place and never insert. updateNotGpsCity clears the GPS flag on all
 * rows, and updateIsGpsCity sets it on every row of one city code.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cn.dormeza.ssp.weather.common.data.CityCardData;

import java.util.ArrayList;
import java.util.List;

public class CityCardDataEdit {

	private final static String TAG = "CityCardDataEditWeather";
	/**
	 * Created in the constructor and closed in closeFiveDataTable after db.
	 */
	CommonDatabaseHelper helper = null; 
	/**
	 * The single handle used by every method; it stays null if opening it failed in the
	 * constructor.
	 */
	SQLiteDatabase db = null;
	/**
	 * Holds CityCardTable.TNAME, which is FiveData; selectCardById and carSelectCardById write
	 * that name out literally instead, so both must follow any rename.
	 */
	String TABLE_NAME = CityCardTable.TNAME;
	
	/**
	 * If getWritableDatabase throws, the exception is only logged and the object is still built,
	 * with db left null.
	 */
	public CityCardDataEdit(Context context) {
		Log.e(TAG,"CityCardDataEdit");
		helper = new CommonDatabaseHelper(context);
		try {
			db = helper.getWritableDatabase();
		} catch(Exception e) {
			Log.e(TAG, "Exception:" + e.toString() );
		}
	}
	/**
	 * Copies all eighteen columns from the card into one new row. The table has no key or unique
	 * constraint, so inserting the same city code and is_witch_day twice leaves two rows. The row
	 * id, or -1 on failure, that insert returns is discarded.
	 */
	public void insertCardTable(CityCardData cityCardData){
		
		ContentValues values = new ContentValues();
		values.put(CityCardTable.CITY_CODE,cityCardData.getmCitycode());
		values.put(CityCardTable.CITY_NAME,cityCardData.getmCityname());
		values.put(CityCardTable.D_WEAHTER_PHEN,cityCardData.getmDWeatherPhen());
		values.put(CityCardTable.N_WEAHTER_PHEN,cityCardData.getmNWeatherPhen());
		values.put(CityCardTable.D_WIND_POWER,cityCardData.getmDWindPower());
		values.put(CityCardTable.N_WIND_POWER,cityCardData.getmNWindPower());
		values.put(CityCardTable.D_WIND_DIRECTION,cityCardData.getmDWindDirection());
		values.put(CityCardTable.N_WIND_DIRECTION,cityCardData.getmNWindDirection());
		values.put(CityCardTable.IS_WITCH_DAY,cityCardData.getIsWitchDay());
		values.put(CityCardTable.DATE,cityCardData.getDate());
		values.put(CityCardTable.HOLIDAY,cityCardData.getHoliday());
		values.put(CityCardTable.TRADITIONAL_CALENDAR,cityCardData.getTraditionCalendar());
		values.put(CityCardTable.WEEK,cityCardData.getWeek());
		values.put(CityCardTable.SUN_RISE,cityCardData.getSunRise());
		values.put(CityCardTable.SUN_SET,cityCardData.getSunSet());
		values.put(CityCardTable.MAX_TEMP,cityCardData.getMaxTemp());
		values.put(CityCardTable.MIN_TEMP,cityCardData.getMinTemp());
		values.put(CityCardTable.IS_GPS_CITY, cityCardData.getIsGPSCity()); 
		db.insert(TABLE_NAME, null, values);
	}
	
	/**
	 * Builds one CityCardData per row whose is_witch_day is 1, across all cities. There is no
	 * ORDER BY, so the list follows whatever order SQLite returns. The result is an empty list
	 * when nothing matches and null only when rawQuery gives no cursor.
	 */
	public List<CityCardData> selectOne() {
		String sql ="SELECT * FROM " +TABLE_NAME+" where "+ CityCardTable.IS_WITCH_DAY + " = 1";
		Cursor cursor = null;
		// The empty argument array matches the SQL, which has no ? placeholders.
		cursor = db.rawQuery(sql, new String[]{});
		if (cursor != null) {
			Log.e("tagSSPWeatherSDKByWQ", "cursor is not null");
			List<CityCardData> cityCardDatas = new ArrayList<CityCardData>();
			while (cursor.moveToNext()){
				Log.e("tagSSPWeatherSDKByWQ", "cursor有值");
				CityCardData cityCardData = new CityCardData();
				// Column indexes are looked up again for every column of every row. This mapping
				// is repeated in each select method, so a new column has to be added to all of
				// them.
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
				cityCardDatas.add(cityCardData);
			}
			// The cursor is closed before the list is returned; the list holds plain objects that
			// do not depend on it.
			cursor.close();
			return cityCardDatas;
		}
		return null;
	}
	
	/**
	 * cityCode is bound as a parameter, while dataDay, an int, is concatenated into the SQL text.
	 * Every matching row is written into the same object, so if several rows match, the last one
	 * read wins. Null is returned when the query matched no row.
	 */
	public CityCardData CarSelectOneDayDetail(String cityCode, int dataDay) {
		String sql ="SELECT * FROM " +TABLE_NAME+" where "+ CityCardTable.CITY_CODE + " = ?" + " and "+ CityCardTable.IS_WITCH_DAY + " = " + dataDay;
		Cursor cursor = null;
		cursor = db.rawQuery(sql, new String[]{cityCode});
		CityCardData cityCardData = new CityCardData();
		if (cursor != null) {
			while (cursor.moveToNext()){
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
			}
			cursor.close();
		}
		if(cursor.getCount()>0){
			return cityCardData;
		}
		return null;
	}
	
	//返回搜索到的所有
	public List<CityCardData> selectAllCard(){
		// Uses the same mapping as selectOne but with no filter, so each city contributes one
		// entry per stored row.
		String sql = "SELECT * FROM "+TABLE_NAME;
		Cursor cursor = null;		
		cursor = db.rawQuery(sql, new String[]{});
		if (cursor != null) {
			List<CityCardData> cityCardDatas = new ArrayList<CityCardData>();
			while (cursor.moveToNext()){
				CityCardData cityCardData = new CityCardData();
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
				cityCardDatas.add(cityCardData);
			}
			cursor.close();
			return cityCardDatas;
		}
		return null;
	}

	/**
	 * Sets the flag on every row with this city code, whatever its is_witch_day, so all of the
	 * city's rows agree. Rows of other cities keep their flag; clearing those is done by
	 * updateNotGpsCity.
	 */
	public void updateIsGpsCity(int isGpsCity, String cityCode){
		ContentValues values = new ContentValues();
		values.put(CityCardTable.IS_GPS_CITY, isGpsCity);  
	    db.update(TABLE_NAME, values, CityCardTable.CITY_CODE +" = ? ", new String[]{cityCode});
	}
	/**
	 * A null where clause makes update touch every row, so is_gps_city becomes 0 for all cities.
	 */
	public void updateNotGpsCity(){
		ContentValues values = new ContentValues();
		values.put(CityCardTable.IS_GPS_CITY, 0);  
	    db.update(TABLE_NAME, values, null, new String[]{});
	}
	
	//返回数据库的gps城市
	public String selectGpsCity(){
		// Only rows with is_gps_city = 1 and is_witch_day = 1 count. If several cities carry the
		// flag, the first row SQLite returns decides the result. Null is returned when no row
		// matches.
		String sql = "SELECT * FROM "+TABLE_NAME+" WHERE " + CityCardTable.IS_GPS_CITY + " = 1 and " + CityCardTable.IS_WITCH_DAY +" = 1";
		Cursor cursor = null;		
		cursor = db.rawQuery(sql, new String[]{});
		String gpsCity = null;
		if (cursor != null && cursor.getCount()>0) {
			// A fresh cursor sits before its first row, so it must be moved before getString can
			// read anything.
			cursor.moveToFirst();
			gpsCity = cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE));
		}
		if (cursor != null) {
			cursor.close();
		}
		return gpsCity;
	}
	
	/**
	 * 返回数据库中gps城市 is_witch_day = 2 的数据
	 * @return CityCardData 返回类型
	 */
	public CityCardData selectGpsCityData(){
		// Works like CarSelectOneDayDetail, but selects by the GPS flag with is_witch_day fixed at
		// 2. The last matching row read fills the single result object.
		String sql = "SELECT * FROM "+TABLE_NAME+" WHERE " + CityCardTable.IS_GPS_CITY + " = 1 and " + CityCardTable.IS_WITCH_DAY +" = 2";
		Cursor cursor = null;		
		cursor = db.rawQuery(sql, new String[]{});
		CityCardData cityCardData = new CityCardData();
		if (cursor != null) {
			while (cursor.moveToNext()){
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
			}
			cursor.close();
		}
		if(cursor.getCount()>0){
			return cityCardData;
		}
		return null;
	}
	
	public void updateCityData(ContentValues cityCardData,String cityCode, String dataDay){

		// Only the columns present in the given ContentValues are rewritten, on rows matching both
		// cityCode and dataDay; if nothing matches, nothing is written. dataDay is bound as text,
		// and SQLite applies the integer affinity of is_witch_day to it, so "2" matches a stored
		// 2.
		db.update(TABLE_NAME, cityCardData, CityCardTable.CITY_CODE + " = ?" + " and "+ CityCardTable.IS_WITCH_DAY + " = ?", new String[]{cityCode,dataDay});
	}
	
	
	/**
	 * 删除单个城市卡片
	 * @param cityCode
	 */
	public void delOneCardData(String cityCode){
		// Removes every row of the city in one call, whatever its is_witch_day.
		db.delete(TABLE_NAME, CityCardTable.CITY_CODE + "=?", new String[] { cityCode });
		
	}
	
	/**
	 * Works as an existence check. It returns the stored city_code of the first match, which
	 * equals cityCode, or null when the city has no rows. Only that one column is selected.
	 */
	public String isExistCard(String cityCode){
		String carSql = "SELECT city_code FROM " + TABLE_NAME + " where "+CityCardTable.CITY_CODE+" =? ";
		Cursor cursor = db.rawQuery(carSql, new String[]{cityCode});
		 String cityCodeStr = null;
		if(cursor != null){
			if(cursor.moveToNext()){
				cityCodeStr = cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE));
			}
			cursor.close();
		}
		return cityCodeStr;
	}
	
	/**
	 * Returns every row of the city, one entry per is_witch_day. Unlike selectOne, it always
	 * returns a list, which is empty when nothing is found, never null.
	 */
	public List<CityCardData> selectCardById(String cityCode){
		List<CityCardData> cityCardDataList = new ArrayList<CityCardData>();
		String carSql ="SELECT * FROM FiveData where city_code = ?";
		Cursor cursor = db.rawQuery(carSql, new String[]{cityCode});
		if(cursor != null){
			while(cursor.moveToNext()){
				CityCardData cityCardData = new CityCardData();
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
				cityCardDataList.add(cityCardData);
			}
			cursor.close();
		}
		return cityCardDataList;	
	}
	

	/**
	 * 通过cityCode城市编号返回 is_witch_day = 2 的数据库数据
	 * @return CityCardData 返回类型
	 */
	public  CityCardData carSelectCardById(String cityCode){
		// Unlike selectGpsCityData, a new object is made for each matching row, so the result is
		// the last row read. Null is returned when no row has is_witch_day 2 for this city.
		String carSql ="SELECT * FROM FiveData where city_code = ?" + " and "+ CityCardTable.IS_WITCH_DAY + " = 2";
		Cursor cursor = db.rawQuery(carSql, new String[]{cityCode});
		CityCardData cityCardData = null;
		if(cursor != null){
			while(cursor.moveToNext()){
				cityCardData = new CityCardData();
				cityCardData.setmCitycode(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_CODE)));
				cityCardData.setmCityname(cursor.getString(cursor.getColumnIndex(CityCardTable.CITY_NAME)));
				cityCardData.setmDWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WEAHTER_PHEN)));
				cityCardData.setmNWeatherPhen(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WEAHTER_PHEN)));
				cityCardData.setmDWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_POWER)));
				cityCardData.setmNWindPower(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_POWER)));
				cityCardData.setmDWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.D_WIND_DIRECTION)));
				cityCardData.setmNWindDirection(cursor.getString(cursor.getColumnIndex(CityCardTable.N_WIND_DIRECTION)));
				cityCardData.setIsWitchDay(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_WITCH_DAY)));
				cityCardData.setDate(cursor.getString(cursor.getColumnIndex(CityCardTable.DATE)));
				cityCardData.setHoliday(cursor.getString(cursor.getColumnIndex(CityCardTable.HOLIDAY)));
				cityCardData.setTraditionCalendar(cursor.getString(cursor.getColumnIndex(CityCardTable.TRADITIONAL_CALENDAR)));
				cityCardData.setWeek(cursor.getString(cursor.getColumnIndex(CityCardTable.WEEK)));
				cityCardData.setSunRise(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_RISE)));
				cityCardData.setSunSet(cursor.getString(cursor.getColumnIndex(CityCardTable.SUN_SET)));
				cityCardData.setMaxTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MAX_TEMP)));
				cityCardData.setMinTemp(cursor.getString(cursor.getColumnIndex(CityCardTable.MIN_TEMP)));
				cityCardData.setIsGPSCity(cursor.getInt(cursor.getColumnIndex(CityCardTable.IS_GPS_CITY)));
			}
			cursor.close();
		}
		if(cursor.getCount()>0){
			return cityCardData;
		}else {
			return null;
		}
	}
	
	
	/**
	 * Closes the shared handle and then the helper. The instance cannot run queries after this, so
	 * a new CityCardDataEdit has to be built to reopen the database.
	 */
	public void closeFiveDataTable(){
		db.close();
		helper.close();
	}
}
