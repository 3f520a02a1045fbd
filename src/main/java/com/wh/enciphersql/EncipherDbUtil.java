/*
 * Reads and writes a dictionary database opened through SQLCipher with a passphrase, where word
 * entries are spread over tables t0 to t9 picked by the code of a word's first character, plus a
 * shengciben table of words saved with a yyyyMMdd date. Callers use the lazily created singleton.
 * Every method opens the database, runs its statement, then closes the cursor and the database, so
 * the db and cursor fields only keep the latest handles. Lookups, prefix suggestions, save updates
 * and inserts all route through getTable, so words with the same first character meet in the same
 * table.
 */
package com.wh.enciphersql;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.wh.entity.EntityString;
import com.wh.entity.Word;
import com.wh.russiandictionary.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class EncipherDbUtil {
	private static EncipherDbUtil instance;

	/**
	 * Not synchronized; the instance holds the application context from App.getApp().
	 */
	public static EncipherDbUtil getInstance() {
		if (null == instance)
			instance = new EncipherDbUtil(App.getApp());
		return instance;
	}

	/**
	 * getTable returns these by position, so reordering or renaming them changes which table each
	 * word maps to.
	 */
	public static String[] TABLES = { "t0", "t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9"};

	private SQLiteDatabase db;
	private static String path = EntityString.dbfilepath;
	private Cursor cursor;
	EncipherDBHelper dbHelper;

	private EncipherDbUtil(Context context) {
		dbHelper = new EncipherDBHelper(context, path);
	}

	/**
	 * Both accessors pass the same passphrase; when opening throws because it does not match the
	 * file, isAvailable catches it and reports false.
	 */
	private SQLiteDatabase getWriterDatabase() {
		db = dbHelper.getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
		return db;
	}

	private SQLiteDatabase getReadOnlyDatabase() {
		db = dbHelper.getReadableDatabase("DB_PASSWORD_PLACEHOLDER");
		return db;
	}

	String getTable(String word) {
		long t = System.currentTimeMillis();
		// Uses the first UTF-16 char, so an empty word throws. Upper bounds are inclusive: up to
		// 1085 gives t0, 1086-1200 t1, 1201-21000 t2, 21001-22500 t3, 22501-24600 t4, 24601-27000
		// t5, 27001-30000 t6, 30001-33000 t7, 33001-36800 t8, anything higher t9; a first char
		// with code 25000 goes to t5.
		int code = word.toCharArray()[0];
		// 按首字符编码分表
		if (code <= 1085) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[0];
		} else if (code > 1085 && code <= 1200) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[1];
		} else if (code <= 21000) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[2];
		} else if (code > 21000 && code <= 22500) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[3];
		} else if (code > 22500 && code <= 24600) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[4];
		} else if (code > 24600 && code <= 27000) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[5];
		} else if (code > 27000 && code <= 30000) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[6];
		} else if (code > 30000 && code <= 33000) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[7];
		} else if (code > 33000 && code <= 36800) {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[8];
		} else {
			Log.e("sam", "choose table time " + (System.currentTimeMillis() - t) + "ms");
			return TABLES[9];
		}
	}

	/**
	 * 查找俄文单词
	 * 
	 * @param russian
	 */
	public Word searcherByRussian(String russian) {
		long t = System.currentTimeMillis();
		Word word = null;
		String sql = "select w_id,ruword,zhongyin,translation,shuangyu,bianhua,save from " + getTable(russian) + " where ruword=? limit 1";
		db = getReadOnlyDatabase();
		cursor = db.rawQuery(sql, new String[] { russian });
		// Exact match on ruword; null is returned when no row matches.
		if (cursor.moveToFirst()) {
			word = new Word();
			int wid = cursor.getInt(0);
			String ruword = cursor.getString(1);
			int zhongyin = cursor.getInt(2);
			String translation = cursor.getString(3);
			String shuangyu = cursor.getString(4);
			String bianhua = cursor.getString(5);
			long save = cursor.getLong(6);
			// Empty shuangyu or bianhua values are replaced with 暂无, so callers receive that text
			// instead of an empty string.
			if (TextUtils.isEmpty(shuangyu)) {
				shuangyu = "暂无";
			}
			if (TextUtils.isEmpty(bianhua)) {
				bianhua = "暂无";
			}
			word.setWid(wid);
			word.setRuword(ruword);
			word.setZhongyin(zhongyin);
			word.setTranslation(translation);
			word.setShuangyu(shuangyu);
			word.setBianhua(bianhua);
			word.setSave(save);
		}
		releaseResouse(db, cursor);
		Log.e("sam", "search time " + (System.currentTimeMillis() - t) + "ms");
		return word;
	}

	/**
	 * 根据输入的俄文字符 查找相似的俄文单词
	 * @param russian
	 */
	public String[] searcherByRussians(String russian) {
		long t = System.currentTimeMillis();
		String sql = "select distinct ruword from " + getTable(russian) + " where ruword like ? limit 20";
		db = getReadOnlyDatabase();
		// Prefix search: the input plus % as the LIKE pattern, so "ab" matches every ruword
		// starting with "ab", capped at 20 distinct words from the one table of the input's first
		// character.
		cursor = db.rawQuery(sql, new String[] { new StringBuilder(russian).append("%").toString() });
		// The array is sized from the cursor count before iterating, so the loop fills it exactly.
		String[] fwords = new String[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			fwords[i] = cursor.getString(0);
			i++;
		}
		releaseResouse(db, cursor);
		Log.e("sam","like search time " + (System.currentTimeMillis() - t) + "ms");
		return fwords;
	}

	public List<Word> searcherWordsOfShengCi(String table) {
		long t = System.currentTimeMillis();
		List<Word> words = new ArrayList<Word>();
		// Lists entries whose save is greater than 0 in the given table; only wid, ruword and
		// translation are copied into each Word.
		String sql = "select w_id,ruword,zhongyin,translation,shuangyu,bianhua,save from "+table+ " where save>0";
		db = getReadOnlyDatabase();
		cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Word word=new Word();
			int wid = cursor.getInt(0);
			String ruword = cursor.getString(1);
			String translation = cursor.getString(3);
			word.setWid(wid);
			word.setRuword(ruword);
			word.setTranslation(translation);
			words.add(word);
		}
		releaseResouse(db, cursor);
		Log.e("sam","user time " + (System.currentTimeMillis() - t) + "ms");
		return words;
	}
	
	/**
	 * 收藏或取消收藏
	 */
	public synchronized void updateSaveOfWord(Word word){
		// Sets save on the row with the word's w_id, in the table chosen from its ruword; a save
		// of 0 drops it from searcherWordsOfShengCi(String).
		db=getWriterDatabase();
		ContentValues values=new ContentValues();
		values.put("save", word.getSave());
		db.update( getTable(word.getRuword()), values, "w_id=?", new String[]{word.getWid()+""});
		releaseResouse(db, null);
	}
	
	public int counts(String table) {
		int count=0;
		db = getReadOnlyDatabase();
		// count(w_id) counts only rows whose w_id is not null.
		String sql="select count(w_id) from "+table;
		cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			count=cursor.getInt(0);
		}
		releaseResouse(db, cursor);
		return count;
	}
	
	public int maxId(String table) {
		int maxId=0;
		db = getReadOnlyDatabase();
		String sql="select max(w_id) from "+table;
		cursor=db.rawQuery(sql, null);
		if(cursor.moveToFirst()){
			maxId=cursor.getInt(0);
		}
		releaseResouse(db, cursor);
		return maxId;
	}

	boolean isRussian(String searchContent) {
		// True when the first char's code lies in 1025-1105 inclusive; an empty string throws.
		int code = searchContent.toCharArray()[0];
		if (code >= 1025 && code <= 1105) {
			return true;
		} else {
			return false;
		}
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

	public List<String> searcherDatesOfShengCi() {
		List<String> mydates=new ArrayList<String>();
		// Dates are the yyyyMMdd integers written by saveWordToShengCiBen, read back as strings.
		String sql="select distinct mydate from shengciben";
		db=getReadOnlyDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			mydates.add(cursor.getString(0));
		}
		releaseResouse(db, cursor);
		return mydates;
	}
	
	public List<Word> searcherWordsOfShengCi(int mydate) {
		List<Word> words=new ArrayList<Word>();
		// mydate is compared as a number in yyyyMMdd form, matching what saveWordToShengCiBen
		// stores.
		String sql="select w_id,ruword,zhongyin,translation from shengciben where mydate="+mydate;
		db=getReadOnlyDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			Word word=new Word();
			int wid=cursor.getInt(0);
			String ruword=cursor.getString(1);
			int zhongyin=cursor.getInt(2);
			String translation=cursor.getString(3);
			word.setWid(wid);
			word.setRuword(ruword);
			word.setZhongyin(zhongyin);
			word.setTranslation(translation);
			words.add(word);
		}
		releaseResouse(db, cursor);
		return words;
	}
	
	public void deleteFromShengCi(Word word) {
		String sql="delete from shengciben where w_id="+word.getWid();
		db=getWriterDatabase();
		db.execSQL(sql);
		releaseResouse(db, null);
	}
	
	/**
	 * count() always yields one row, so the result is true whenever opening and querying t0
	 * succeed, and false when anything throws.
	 */
	public boolean isAvailable() {
		boolean isPwdCorrect = false;
		try {
			db = getReadOnlyDatabase();
			String sql = "select count(w_id) from " + TABLES[0];
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				isPwdCorrect = true;
			}
			releaseResouse(db, cursor);
		} catch (Exception e) {
		}
		return isPwdCorrect;
	}

	
	
	public void saveWordToShengCiBen(Word word) {
		db=getWriterDatabase();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd"); 
		Date curDate = new Date(System.currentTimeMillis());
		// Today's local date as a yyyyMMdd integer, the key that searcherDatesOfShengCi and
		// searcherWordsOfShengCi(int) group by.
		int mydate=Integer.parseInt(formatter.format(curDate));
		ContentValues values=new ContentValues();
		values.put("w_id", word.getWid());
		values.put("mydate", mydate);
		values.put("ruword", word.getRuword());
		values.put("zhongyin", word.getZhongyin());
		values.put("translation", word.getTranslation());
		db.insert("shengciben", null, values);
		releaseResouse(db, null);
	}

	public void insert(List<Word> words) {
		db = getWriterDatabase();
		// The whole list goes in one transaction committed after the loop; the return values of
		// insert are not checked.
		db.beginTransaction();
		for (int i = 0; i < words.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("w_id", words.get(i).getWid());
			values.put("ruword", words.get(i).getRuword().trim());
			values.put("zhongyin", words.get(i).getZhongyin());
			values.put("translation", words.get(i).getTranslation());
			values.put("shuangyu", words.get(i).getShuangyu());
			values.put("bianhua", words.get(i).getBianhua());
			values.put("save", words.get(i).getSave());
			// The table comes from the same trimmed word that is stored as ruword.
			db.insert(getTable(words.get(i).getRuword().trim()), null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * Same column mapping as the list version, for a single word in its own transaction.
	 */
	public void insert(Word word) {
		db = getWriterDatabase();
		db.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("w_id", word.getWid());
		values.put("ruword", word.getRuword().trim());
		values.put("zhongyin", word.getZhongyin());
		values.put("translation", word.getTranslation());
		values.put("shuangyu", word.getShuangyu());
		values.put("bianhua", word.getBianhua());
		values.put("save", word.getSave());
		db.insert(getTable(word.getRuword().trim()), null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
}
