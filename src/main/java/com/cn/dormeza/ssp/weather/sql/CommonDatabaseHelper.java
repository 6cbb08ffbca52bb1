package com.cn.dormeza.ssp.weather.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The weather cache database (stored cities' forecasts, live weather, indices, 24 hours, air
 * quality and warnings); the city list is the separate weather_all_city.db of DBHelper.
 */
public class CommonDatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "weather_cache.db";
	private static final int DB_VERSION = 1;
	private static final Table[] TABLES = { new CityCardTable(), new AirQualityTable(),
			new Hour24WeatherTable(), new NineIndexTable(), new RealTimeTable(), new WarnDataTable() };

	public CommonDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Table table : TABLES) {
			table.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Table table : TABLES) {
			table.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
