/*
 * Keeps one SQLite file for the weather code and uses it for two jobs: city lookups in its city
 * table, and a cache table of weather payloads keyed by city code and function id. On first use
 * the file is copied from a bundled raw resource into the external cache. The constructor opens
 * the file and adds the cache table. Every other method works through the one database field it
 * sets, so the object must be built before any call, and close shuts that shared handle. The city
 * queries map rows into CityCardData, and most of them build a display name that joins district
 * and name.
 */
package com.cn.dormeza.ssp.weather.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cn.dormeza.ssp.weather.common.data.CityCardData;
import com.cn.dormeza.ssp.weather.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBHelper {
	private static final String TAG="WeatherDBHelperByZhangSan";
	/**
	 * Folder that holds the database file. The constructor sets it before openDatabase builds the
	 * full file path from it.
	 */
	private String DATABASE_PATH=""; 
	private String DATABASE_CITYLIST="weather_all_city.db";//数据库名
	public final static String DATABASE_TABLE_CITYWEATHERDATA = "citydatacacheweather";//临时缓存数据表名			
	public static final String COL_CITYCODE = "citycode";
	public static final String COL_CITYNAME = "cityname";
	public static final String COL_UPDATETIME = "updatetime";
	public static final String COL_FUNCID = "funcid";
	public static final String COL_PROTOCOLDATA = "protocoldata";
	public static final String COL_RESERVEDFIELDONE = "reservedfieldOne";
	public static final String COL_RESERVEDFIELDTWO = "reservedfieldTwo";			
	
	private String createCityWeatherTable="";//创建临时缓存天气数据表
	Context context;
	/**
	 * Null when openDatabase caught an error; isOpen then returns false.
	 */
	SQLiteDatabase database;
	public DBHelper(Context context) {
		this.context = context;
		// This must run before openDatabase, because the file path is built from this field.
		DATABASE_PATH = context.getExternalCacheDir() + File.separator + "WeatherDB";
		this.database = this.openDatabase();//访问数据库	
		if(database!=null){
			// IF NOT EXISTS lets this statement run on every construction without error once the
			// table exists. The autoincrement id is the only key, so nothing makes citycode and
			// funcid unique.
			this.createCityWeatherTable="CREATE TABLE IF NOT EXISTS "+DATABASE_TABLE_CITYWEATHERDATA+" (id " +
					"INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
					+COL_CITYCODE+" TEXT,"//cityCode
					+COL_CITYNAME+" TEXT,"//cityName
					+COL_UPDATETIME+" TEXT,"
					+COL_FUNCID+" TEXT,"
					+COL_PROTOCOLDATA+" TEXT,"
					+COL_RESERVEDFIELDONE+" TEXT,"
					+COL_RESERVEDFIELDTWO+" TEXT);"
					;
			database.execSQL(createCityWeatherTable);
			Log.e(TAG, "创建缓存天气城市数据表");
		}
	}
	/**
	 * 插入天气缓存数据
	 * @param cityWeatherdata
	 */
	public void insertCityData(CityWeatherDataCache cityWeatherdata)
	{
		try {
			ContentValues contentValues = new ContentValues();
			contentValues.put(COL_CITYCODE, cityWeatherdata.getCityCode());			
			contentValues.put(COL_CITYNAME, cityWeatherdata.getCityName());			 
			contentValues.put(COL_UPDATETIME, cityWeatherdata.getUpdateTime());
			contentValues.put(COL_FUNCID, cityWeatherdata.getFuncId());
			contentValues.put(COL_PROTOCOLDATA, cityWeatherdata.getProtocolData());
			contentValues.put(COL_RESERVEDFIELDONE, cityWeatherdata.getReservedFieldOne());
			contentValues.put(COL_RESERVEDFIELDTWO, cityWeatherdata.getReservedFieldTwo());				 
			// No unique constraint exists, so inserting a citycode and funcid pair that is already
			// stored adds a second row rather than replacing the first.
			database.insert(DATABASE_TABLE_CITYWEATHERDATA, null, contentValues);				
			Log.e(TAG, "insertCityData 添加成功");
		}catch (Exception e) {
			// The function id is logged with the error to show which payload failed.
			Log.e(TAG, "insertCityData Exception:"+cityWeatherdata.getFuncId()+ e.toString());
		}
	}
	/**
	 * 更新数据 
	 * @param CityWeatherdata
	 */
	public void updateCityData(CityWeatherDataCache CityWeatherdata)
	{
		try {
			ContentValues contentValues = new ContentValues();		 
			contentValues.put(COL_CITYCODE, CityWeatherdata.getCityCode());			
			contentValues.put(COL_CITYNAME, CityWeatherdata.getCityName());			 
			contentValues.put(COL_UPDATETIME, CityWeatherdata.getUpdateTime());
			contentValues.put(COL_FUNCID, CityWeatherdata.getFuncId());
			contentValues.put(COL_PROTOCOLDATA, CityWeatherdata.getProtocolData());
			contentValues.put(COL_RESERVEDFIELDONE, CityWeatherdata.getReservedFieldOne());
			contentValues.put(COL_RESERVEDFIELDTWO, CityWeatherdata.getReservedFieldTwo());				 
			// Rows are matched on the citycode and funcid pair. When no row matches, update
			// changes nothing and adds nothing, so this only refreshes a row that insertCityData
			// wrote earlier.
			String whereClause = COL_CITYCODE + "=? and "
					+ COL_FUNCID + "=?";
			String[] columns = new String[] {String.valueOf(CityWeatherdata.getCityCode()),String.valueOf(CityWeatherdata.getFuncId())};			 
			database.update(DATABASE_TABLE_CITYWEATHERDATA, contentValues, whereClause, columns);
			Log.e(TAG, "updateCityData  更新数据成功");
		}catch (Exception e) {
			Log.e(TAG, "updateCityData exception:"+e.toString());
		}		
	}
	/**
	 * 对缓存的天气数据库查询,如果存在读取数据
	 * @param cityCode
	 * @param funcId
	 */
	public CityWeatherDataCache isQueryCityWeatherData(String cityCode,String funcId)
	{
		// There are three outcomes. The result is null when the query throws or gives no cursor,
		// an object with every field set to empty text when no row matches, and a filled object
		// otherwise.
		CityWeatherDataCache cityWeatherdatas = null;
		Cursor cursor = null;
		try
		{
			String whereClause = COL_CITYCODE + "=? and "
					+ COL_FUNCID + "=?";
			// String.valueOf turns a null argument into the text "null", so a null code matches
			// only rows that store that text.
			String [] columns = new String[] {String.valueOf(cityCode),String.valueOf(funcId)};
			cursor = database.query(DATABASE_TABLE_CITYWEATHERDATA, null, whereClause, columns, null, null, null, null);	
			Log.e(TAG, "isQueryCityWeatherData 查询数据");
			if(null!=cursor)
			{   				
				cityWeatherdatas	=new CityWeatherDataCache();
				if(cursor.getCount()!=0)
				{
					Log.e(TAG, "isQueryCityWeatherData cursor.getCount() ~= 0 have data");
					// Each matching row overwrites the same object, so when a pair is stored twice
					// the result holds the last row the cursor yields.
					while (cursor.moveToNext()) {						
						//相应协议放入对映的CityWeatherDataCache对应字段
						cityWeatherdatas.setCityCode(cursor.getString(cursor
								.getColumnIndex(COL_CITYCODE)));	
						cityWeatherdatas.setCityName(cursor.getString(cursor
								.getColumnIndex(COL_CITYNAME)));	
						cityWeatherdatas.setFuncId(cursor.getString(cursor
								.getColumnIndex(COL_FUNCID)));	
						cityWeatherdatas.setUpdateTime(cursor.getString(cursor
								.getColumnIndex(COL_UPDATETIME)));	
						cityWeatherdatas.setProtocolData(cursor.getString(cursor
								.getColumnIndex(COL_PROTOCOLDATA)));	     
						cityWeatherdatas.setReservedFieldOne(cursor.getString(cursor
								.getColumnIndex(COL_RESERVEDFIELDONE)));	  
						cityWeatherdatas.setReservedFieldTwo(cursor.getString(cursor
								.getColumnIndex(COL_RESERVEDFIELDTWO)));	    
					}									
				}else
				{
					//没有查询到数据，返回各字段为空字符串的对象
					cityWeatherdatas.setCityCode("");	
					cityWeatherdatas.setCityName("");	
					cityWeatherdatas.setFuncId("");	
					cityWeatherdatas.setUpdateTime("");	
					cityWeatherdatas.setProtocolData("");	     
					cityWeatherdatas.setReservedFieldOne("");	  
					cityWeatherdatas.setReservedFieldTwo("");	
					Log.e(TAG, "isQueryCityWeatherData cursor.getCount() == 0 new le yi ge");
				}
			}else
			{
				Log.e(TAG, "isQueryCityWeatherData 读取数据库失败了");
			}
		}catch (Exception e) {
			Log.e(TAG, "isQueryCityWeatherData Exception：" + e.toString());
		} finally {
			// Closing in finally releases the cursor on every path, including the exception path.
			if (null != cursor) {
				cursor.close();
			}
            
		}		
        return cityWeatherdatas;		
	}
	
	private SQLiteDatabase openDatabase(){
		try {
			// The file sits in a WeatherDB folder under the external cache directory, copied there
			// from the raw resource on first use. Any error while opening is caught here and the
			// caller gets null.
			String DatabaseCitylist = DATABASE_PATH + File.separator + DATABASE_CITYLIST;
			Log.e("dbhelperzs", DatabaseCitylist);
			// The copy must come before opening. Otherwise openOrCreateDatabase would create an
			// empty file at this path, and copyCityList would then skip it because the file
			// exists.
			copyCityList(new File(DatabaseCitylist));
			return SQLiteDatabase.openOrCreateDatabase(DatabaseCitylist, null);
		} catch (Exception e) {
			Log.v("ccc", "打开数据库异常"+e.toString());
		}
		return null;
	}
	/**
	 * The city list ships in the app as raw/weather_all_city; a missing file is copied from it.
	 */
	private void copyCityList(File file) throws IOException {
		// An existing file is never replaced, even if the raw resource has changed since it was
		// copied.
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		// The data goes to a .part file first and is then renamed. If the copy stops midway, the
		// final name still does not exist, so the next call copies again from the start, and
		// FileOutputStream truncates the old .part.
		File part = new File(file.getPath() + ".part");
		InputStream in = context.getResources().openRawResource(R.raw.weather_all_city);
		try {
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				// read returns -1 at the end of the stream, which ends the loop. Each chunk of up
				// to 8192 bytes is written as it is read.
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		part.renameTo(file);
	}
	/**
	 * 城市列表界面，选择城市界面查询所有城市
	 * @return
	 */
	public CityCardData[] QueryGroupCity(){	
		// Selects every city row whose id ends in 0100 or 0101. The array is sized from the row
		// count, so an empty result gives a zero-length array.
		Cursor cursor = database.rawQuery("select * from city where id like '%0100'or id like '%0101'", null);
		CityCardData[] citydatas = new CityCardData[cursor.getCount()];
		// moveToFirst followed by one moveToNext per pass visits exactly getCount rows.
		cursor.moveToFirst();
		for(int i=0;i < cursor.getCount();i++){
			CityCardData citydata=new CityCardData();
			citydata.setmCitycode(cursor.getString(cursor.getColumnIndex("id")));			
			citydata.setmCityname(cursor.getString(cursor.getColumnIndex("name")));			 
			citydata.setmDistrictname(cursor.getString(cursor.getColumnIndex("district")));
			citydata.setmProvincename(cursor.getString(cursor.getColumnIndex("province")));
			citydatas[i]=citydata;		
			cursor.moveToNext();//下移
		}
		cursor.close();
		return citydatas;
	}
	/**
	 * 城市列表界面，选择城市界面查询子城市，如：昌平
	 * @return
	 */
	public List<CityCardData> QueryChildCity(String cityCode){	
		// SQLite substr is 1-based, so this compares the first five characters of id with
		// cityCode. For example, 12345 matches both 123450100 and 123450203.
		Cursor cursor = database.rawQuery("select * from city where substr(id,1,5) = ?", new String[]{cityCode});
		CityCardData citydata;
		List<CityCardData> citydatas = new ArrayList<CityCardData>();
		cursor.moveToFirst();
		for(int i=0;i < cursor.getCount();i++){
			citydata=new CityCardData();
			citydata.setmCitycode(cursor.getString(cursor.getColumnIndex("id")));			
			citydata.setmDistrictname(cursor.getString(cursor.getColumnIndex("district")));
			citydata.setmProvincename(cursor.getString(cursor.getColumnIndex("province")));
			//自己把city和district拼接在一起手动做一下
			String subCityCode = citydata.getmCitycode().substring(5);
			// The name alone is used when the tail is 0100 or the name equals the district;
			// otherwise the result is district + "." + name. For example, district A with name B
			// gives A.B, while district A with name A gives A.
			if("0100".equals(subCityCode)||cursor.getString(cursor.getColumnIndex("name")).equals(cursor.getString(cursor.getColumnIndex("district"))))
			{
				citydata.setmCityname(cursor.getString(cursor.getColumnIndex("name")));
			}else
			{
				citydata.setmCityname(cursor.getString(cursor.getColumnIndex("district"))+"."+cursor.getString(cursor.getColumnIndex("name")));//自己把city和district拼接在一起手动做一下
			}
			citydatas.add(citydata);		
			cursor.moveToNext();//下移
		}
		cursor.close();
		return citydatas;
	}
	/**
	 * 搜索城市界面
	 * @return
	 */
	public List<CityCardData> QuerySearchCity(String args){	 
		// Percent signs on both sides match names that contain args anywhere. An empty args
		// matches every row, and any % or _ inside args acts as a wildcard.
		Cursor cursor = database.rawQuery("select * from city where name like ?", new String[]{"%"+args+"%"});
		CityCardData citydata;
		List<CityCardData> citydatas = new ArrayList<CityCardData>();
		cursor.moveToFirst();
		for(int i=0;i < cursor.getCount();i++){
			citydata=new CityCardData();
			citydata.setmCitycode(cursor.getString(cursor.getColumnIndex("id")));			
			citydata.setmDistrictname(cursor.getString(cursor.getColumnIndex("district")));
			citydata.setmProvincename(cursor.getString(cursor.getColumnIndex("province")));
			//自己把city和district拼接在一起手动做一下
			String subCityCode = citydata.getmCitycode().substring(5);
			if("0100".equals(subCityCode)||cursor.getString(cursor.getColumnIndex("name")).equals(cursor.getString(cursor.getColumnIndex("district"))))
			{
				citydata.setmCityname(cursor.getString(cursor.getColumnIndex("name")));
			}else
			{
				citydata.setmCityname(cursor.getString(cursor.getColumnIndex("district"))+"."+cursor.getString(cursor.getColumnIndex("name")));//自己把city和district拼接在一起手动做一下
			}
			citydatas.add(citydata);		
			cursor.moveToNext();//下移
		}
		cursor.close();
		return citydatas;
	}
	/**
	 * 城市列表界面，选择城市界面查询热点城市
	 * @return
	 */
	public CityCardData QueryHotCity(String cityCode){	
		CityCardData citydatas=null;
		// Exact id match; the result stays null when no row has this id.
		Cursor cursor = database.rawQuery("select * from city where id = ?", new String[]{String.valueOf(cityCode)});
		if(cursor.moveToFirst()){
			citydatas=new CityCardData();
			citydatas.setmCitycode(cursor.getString(cursor.getColumnIndex("id")));			
			citydatas.setmDistrictname(cursor.getString(cursor.getColumnIndex("district")));
			citydatas.setmProvincename(cursor.getString(cursor.getColumnIndex("province")));
			//自己把city和district拼接在一起手动做一下
			String subCityCode = citydatas.getmCitycode().substring(5);
			if("0100".equals(subCityCode)||cursor.getString(cursor.getColumnIndex("name")).equals(cursor.getString(cursor.getColumnIndex("district"))))
			{
				citydatas.setmCityname(cursor.getString(cursor.getColumnIndex("name")));
			}else
			{
				citydatas.setmCityname(cursor.getString(cursor.getColumnIndex("district"))+"."+cursor.getString(cursor.getColumnIndex("name")));//自己把city和district拼接在一起手动做一下
			}
		}
		cursor.close();
		return citydatas;
	}
	/**
	 * GPS定位
	 * @return
	 */
	public CityCardData QueryGpsCity(String transName){	 
		Log.e("tagSSPWeatherSDKByZS", "args:"+transName);
		CityCardData citydatas=null;
		// Prefix match on name. Only the first row is used, so among several names that start with
		// transName, the pick depends on the order the query returns.
		Cursor cursor = database.rawQuery("select * from city where name like ?", new String[]{transName+"%"});
		Log.e("tagSSPWeatherSDKByZS", "cursor.getColumnCount():"+cursor.getColumnCount()+",getCount():"+cursor.getCount());
		if(cursor.moveToFirst()){
			citydatas=new CityCardData();
			citydatas.setmCitycode(cursor.getString(cursor.getColumnIndex("id")));			
			citydatas.setmDistrictname(cursor.getString(cursor.getColumnIndex("district")));
			citydatas.setmProvincename(cursor.getString(cursor.getColumnIndex("province")));
			//自己把city和district拼接在一起手动做一下
			String subCityCode = citydatas.getmCitycode().substring(5);
			if("0100".equals(subCityCode)||cursor.getString(cursor.getColumnIndex("name")).equals(cursor.getString(cursor.getColumnIndex("district"))))
			{
				citydatas.setmCityname(cursor.getString(cursor.getColumnIndex("name")));
			}else
			{
				citydatas.setmCityname(cursor.getString(cursor.getColumnIndex("district"))+"."+cursor.getString(cursor.getColumnIndex("name")));//自己把city和district拼接在一起手动做一下
			}
		}			 
		cursor.close();
		return citydatas;
	}
	
	public boolean isOpen()
	{
		// Also false when opening failed and database was never set.
		if(null!=database)
		{
			return database.isOpen();	
		}else
		{
			return false;
		}	
	}
	public void close()//关闭方法
	{
		if(null!=database)
		{
			// Closes the handle that every query shares; afterwards isOpen returns false.
			database.close();	
		}
	}
}
