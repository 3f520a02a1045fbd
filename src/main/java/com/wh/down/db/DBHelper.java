/*
 * Provides one shared SQLiteOpenHelper for download.db, whose thread_info table records each
 * download thread's url, byte range and finished count. onCreate builds the table on first open;
 * any version upgrade drops and recreates it, discarding saved progress.
 */
package com.wh.down.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库辅助类
 * 
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	private static final String SQL_CREATE = "create table thread_info(_id int primary key," + "thread_id int,"
			+ "url text," + "start int," + "end int, " + "finished int)";
	private static final String DROP_TABLE = "drop table if exists thread_info";

	private static DBHelper sDbHelper = null;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Lazy singleton without synchronization; the first caller's context is kept for every later
	 * call.
	 */
	public static DBHelper getInstence(Context context) {
		if (sDbHelper == null) {
			sDbHelper = new DBHelper(context);
		}
		return sDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE);
		Log.d("sam", "db cteated");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(DROP_TABLE);
		db.execSQL(SQL_CREATE);
	}

}
