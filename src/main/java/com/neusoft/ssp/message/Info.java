package com.neusoft.ssp.message;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

/**
 * The recent-message database that is sent to the car: its file and its one table, one row per
 * message. Rank, consequence (the thread's place by its newest message) and datetime (epoch ms)
 * are numbers, so the pruning queries compare them as numbers.
 */
public class Info {

	private static final String DATABASE_NAME = "/RecentMsg.db";

	private static final String DATABASE_TABLE1 = "Message";

	private static final String DATABASE_CREATE1 =
		"create table Message( "
		+ "Rank integer,"
		+ "number varchar(20),"
		+ "name varchar(20),"
		+ "ID integer,"
		+ "information varchar(300),"
		+ "SimStatus integer,"
		+ "ExecStatus integer,"
		+ "Result integer,"
		+ "Date varchar(10),"
		+ "Time varchar(8),"
		+ "Type integer,"
		+ "ReadStatus integer,"
		+ "thread_id integer,"
		+ "consequence integer,"
		+ "datetime integer );";

	/** The database file in dir. */
	public static String getDATABASE_NAME(String dir) {
		return dir + DATABASE_NAME;
	}

	public static String getDATABASE_CREATE1() {
		return DATABASE_CREATE1;
	}

	public static String getDATABASE_TABLE1() {
		return DATABASE_TABLE1;
	}

	/** True if the file opens as an SQLite database. */
	public static boolean checkDataBase(String dbfile) {
		SQLiteDatabase checkDb = null;
		try {
			checkDb = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			// no database yet
		}
		if (checkDb != null) {
			checkDb.close();
		}
		return checkDb != null;
	}

	/** Doubles each single quote for use inside a quoted SQL literal; null stays null. */
	public static String toSwitch(String str) {
		if (str != null && str.contains("'")) {
			str = str.replace("'", "''");
		}
		return str;
	}
}
