/*
 * Looks up entries in a SQLite database at the fixed path EntityString.dbyuanxingpath.
 * searcherYuanXingId maps a word to an id through table t1, and searcherYuanXing maps an id to a
 * key through table t2. Each query opens the database through the helper, reads at most one row,
 * then closes both cursor and database, so the db and cursor fields only hold the most recent
 * handles. Both search methods delete the database file on any exception and return null or -1.
 */
package com.wh.dbyuanxing;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.wh.entity.EntityString;

import java.io.File;

public class YuanXingDbUtil {
	private SQLiteDatabase db;
	private static String path = EntityString.dbyuanxingpath;
	private Cursor cursor;
	private YuanXingDBHelper dbHelper;

	public YuanXingDbUtil(Context context) {
		dbHelper = new YuanXingDBHelper(context, path);
	}

	private SQLiteDatabase getReadOnlyDatabase() {
		db = dbHelper.getReadableDatabase();
		return db;
	}

	private void releaseResouse(SQLiteDatabase db, Cursor c) {
		if (c != null) {
			c.close();
		}
		if (db != null) {
			db.close();
		}
	}

	public void releaseResouse() {
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
	}

	public String searcherYuanXing(int id) {
		try {
			long t = System.currentTimeMillis();
			String result = null;
			db = getReadOnlyDatabase();
			String sql = "select key from t2 where pid=? limit 1";
			cursor = db.rawQuery(sql, new String[] { id + "" });
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			releaseResouse(db, cursor);
			Log.e("sam", "searcherYuanXing time " + (System.currentTimeMillis() - t) + "ms");
			return result;
		} catch (Exception e) {
			File dbYuanxingFile = new File(EntityString.dbyuanxingpath);
			if(dbYuanxingFile.exists()){
				dbYuanxingFile.delete();
			}
		}
		return null;
	}

	public boolean isAvailable() {
		boolean result = false;
		long t = System.currentTimeMillis();
		db = getReadOnlyDatabase();
		String sql = "select key from t2 where pid=? limit 1";
		// Probes with pid 0 and returns true only if such a row exists; unlike the two search
		// methods, exceptions here reach the caller.
		cursor = db.rawQuery(sql, new String[] {"0"});
		if (cursor.moveToFirst()) {
			result = true;
		}
		releaseResouse(db, cursor);
		Log.e("sam", "isAvailable time " + (System.currentTimeMillis() - t) + "ms");
		return result;
	}

	public int searcherYuanXingId(String fword) {
		try {
			long t = System.currentTimeMillis();
			// -1 is returned both when no t1 row has the given value and after a failure.
			int pid = -1;
			db = getReadOnlyDatabase();
			String sql = "select fid from t1  where value=? limit 1";
			cursor = db.rawQuery(sql, new String[] { fword });
			if (cursor.moveToFirst()) {
				pid = cursor.getInt(0);
			}
			releaseResouse(db, cursor);
			Log.e("sam", "searcherYuanXingId time " + (System.currentTimeMillis() - t) + "ms");
			return pid;
		} catch (Exception e) {
			File dbYuanxingFile = new File(EntityString.dbyuanxingpath);
			if(dbYuanxingFile.exists()){
				dbYuanxingFile.delete();
			}
		}
		return -1;
	}
}
