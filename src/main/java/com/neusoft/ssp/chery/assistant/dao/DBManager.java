/*
 * Keeps one SQLite helper for the whole process, and takes the database file name from
 * Config.dbType when that single instance is first built. On a fresh file it creates five tables:
 * app details, install packages, download state, installed versions and sub-app icons. On an
 * upgrade to schema version 2 it leaves the tables as they are and only raises Config.DaoUpdate
 * for other code to read.
 */
package com.neusoft.ssp.chery.assistant.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.neusoft.ssp.chery.assistant.entity.Config;

public class DBManager extends SQLiteOpenHelper{
	private DBManager(Context context) {
		// The file name is fixed here. For example, dbType "t17" opens chery_assistant2_t17.db,
		// and changing Config.dbType afterwards does not switch the file. Version 2 decides
		// whether SQLiteOpenHelper calls onCreate or onUpgrade.
		super(context, "chery_assistant2_"+Config.dbType + ".db", null, 2);
		Log.e("zhangsan", "DB----------------chery_assistant_" + Config.dbType + ".db");
	}
	public static DBManager instance;
	/**
	 * Synchronized so that racing first calls build a single helper; once it exists, later calls
	 * ignore the context they pass.
	 */
	public static synchronized SQLiteOpenHelper getInstantce(Context context) {
		if( instance == null ) {
			instance = new DBManager(context);
		}
		return instance;
	}

	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists apps(" +
				"id integer PRIMARY KEY AUTOINCREMENT, " +
				"app_id string, " +
				"app_icon string, " +
				"app_name string, " +		
				"app_img_detail string, " +
				"app_img_simple string, " +
				"app_summary string," + 
				"app_desc_detail string," +
				"app_grade string,"+
				"app_size string,"+
				"app_version TEXT,"+
				"app_package_name string," +
				"app_process_name string," +
				"app_url string," +
				"app_author string," +
				"app_install_package string," +
				"car_icon string," +
				"car_img_detail string," +
				"car_img_simple string, " +
				"app_amount string," +
				"app_phone_size string," +
				"app_car_size string," +
				"car_package_name string," +
				"car_process_name string," +
				"car_url string" +
				")");
		db.execSQL("create table if not exists app_package(" +
				"id integer PRIMARY KEY AUTOINCREMENT, " +
				"app_id string, " +
				"app_install_package string)");
		db.execSQL("create table if not exists download(" +
				"id integer PRIMARY KEY AUTOINCREMENT, " +
				"app_id string, " +
				"download_size string, " +
				"download_status integer)");
		db.execSQL("create table if not exists installed(" +
				"id integer PRIMARY KEY AUTOINCREMENT, " +
				"app_id string, " +
				"app_version TEXT)");
		db.execSQL("create table if not exists subicon(" +
				"id integer PRIMARY KEY AUTOINCREMENT, " +
				"subapp_package string, " +
				"subapp_icon string)");
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2) {
			Log.e("zhangsan", "db onUpgrade ~~~~~~ oldVersion === " + oldVersion + " newVersion === " + newVersion);
			Config.DaoUpdate = true;
		}
	}
}
