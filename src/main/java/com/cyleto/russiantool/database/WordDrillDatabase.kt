/*
 * Keeps one shared handle on a bundled SQLite word list. On first use it copies a raw resource
 * into app storage when the file is missing or under 10000 bytes, then opens it through a plain
 * SQLiteOpenHelper. Reads count words per category or in total, or fetch words by first letter.
 * Writes reset a category or stamp words as studied, where a status of 0 marks an unlearned word
 * and any positive value a studied one. Each method opens the database and closes it before
 * returning.
 */
package com.cyleto.russiantool.database

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cyleto.russiantool.App
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.WordBean
import com.cyleto.russiantool.util.AssetCopier
import java.io.File
import java.io.InputStream

class WordDrillDatabase private constructor(context: Context) {

	companion object {
		/**
		 * Indexed from 0, while fetchWordsByLetter takes a 1-based index into it, so 1 selects
		 * "а".
		 */
		private val russianLetters: ArrayList<String> = arrayListOf("а", "б", "в", "г", "д", "е", "ж", "з", "и", "к", "л", "м", "н", "о", "п",
				"р", "с", "т", "у", "ф", "х", "ц", "ч", "ш", "щ", "э", "ю", "я")
		private var instance: WordDrillDatabase? = null

		fun getRussianLetters(): ArrayList<String> {
			return russianLetters
		}

		/**
		 * Only forces the singleton to be built, discarding the returned instance.
		 */
		fun ensureInstance() {
			getInstance()
		}

		/**
		 * The first call builds the instance from App.app; later calls return that same
		 * object.
		 */
		fun getInstance(): WordDrillDatabase {
			if (instance == null) {
				instance = WordDrillDatabase(App.app)
			}
			return instance!!
		}
	}

	/**
	 * Stays null when no storage directory is found; then reads return zeros or empty lists and
	 * writes do nothing.
	 */
	private var helper: DatabaseHelper? = null

	init {
		val file: File? = getDatabaseFile(context)
		if (file != null) {
			// Copy the bundled database when it is missing or too small
			if (!file.exists() || file.length() < 10000) {
				// The copy happens before the helper is created, so the helper opens the copied
				// file.
				AssetCopier.prepareFile(file)
				val stream: InputStream = context.resources.openRawResource(R.raw.w)
				AssetCopier.copyToFile(stream, file)
			}
			helper = DatabaseHelper(context, file.absolutePath)
		}
	}
	
	private fun getDatabaseFile(context: Context): File? {
		// Prefers the external files subdirectory "a", falls back to internal files storage, and
		// yields null only when both are unavailable.
		val dir: File = context.getExternalFilesDir("a") ?: context.filesDir ?: return null
		return File(dir, "w.db")
	}
	
	/**
	 * onCreate and onUpgrade do nothing, so the word table must already exist in the copied file.
	 */
	private class DatabaseHelper(context: Context, name: String): SQLiteOpenHelper(context, name, null, 1) {
		override fun onCreate(database: SQLiteDatabase?) {}
		override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {}
	}

	/**
	 * Runs one statement in its own transaction and closes the database afterwards; nothing runs
	 * when the helper is null or the database is not open.
	 */
	fun execSql(sql: String) {
		val database: SQLiteDatabase? = helper?.writableDatabase
		if (database != null && database.isOpen) {
			database.beginTransaction()
			database.execSQL(sql)
			database.setTransactionSuccessful()
			database.endTransaction()
			database.close()
		}
	}
	
	/**
	 * Counts land at index category - 1, so categories must lie in 1..28; e.g. a row (3, 40) sets
	 * counts[2] to 40, and categories with no words stay 0.
	 */
	fun getCategoryCounts(): IntArray {
		val counts = IntArray(28) { 0 }
		val database: SQLiteDatabase? = helper?.getReadableDatabase()
		if (database != null && database.isOpen) {
			val cursor: Cursor = database.rawQuery("select category,count(*) from word group by category", null)
			while (cursor.moveToNext()) {
				counts.set(cursor.getInt(0) - 1, cursor.getInt(1))
			}
			cursor.close()
			database.close()
		}
		return counts;
	}

	fun getWordCount(): Int {
		val database: SQLiteDatabase? = helper?.getReadableDatabase()
		var count = 0
		if (database != null && database.isOpen) {
			val cursor: Cursor = database.rawQuery("select count(*) from word", null)
			if (cursor.moveToNext()) {
				count = cursor.getInt(0)
			}
			cursor.close()
			database.close()
		}
		return count
	}

	fun getStudiedCount(): Int {
		val database: SQLiteDatabase? = helper?.getReadableDatabase()
		var studiedCount = 0
		if (database != null && database.isOpen) {
			// Studied words are those with a positive status, which updateWordStatus sets to a
			// timestamp.
			val cursor: Cursor = database.rawQuery("select count(*) from word where status >0", null)
			if (cursor.moveToNext()) {
				studiedCount = cursor.getInt(0)
			}
			cursor.close()
			database.close()
		}
		return studiedCount
	}

	/**
	 * Same layout as getCategoryCounts, but only words whose status is 0 are counted.
	 */
	fun getUnlearnedCategoryCounts(): IntArray {
		val counts: IntArray = IntArray(28) { index -> 0 }
		val database: SQLiteDatabase? = helper?.getReadableDatabase()
		if (database != null && database.isOpen) {
			val cursor: Cursor = database.rawQuery("select category,count(*) from word where status = 0 group by category", null)
			while (cursor.moveToNext()) {
				counts.set(cursor.getInt(0) - 1, cursor.getInt(1))
			}
			cursor.close()
			database.close()
		}
		return counts
	}

	/**
	 * The query must return the columns w_id, ruword, translation, zhongyin, category and status,
	 * since getColumnIndexOrThrow throws when one is missing.
	 */
	fun queryWords(sql: String): List<WordBean> {
		var cursor: Cursor?
		var database: SQLiteDatabase?
		val list: MutableList<WordBean> = mutableListOf()
		database = helper?.readableDatabase
		if (database != null && database.isOpen) {
			cursor = database.rawQuery(sql, null)
			while (cursor.moveToNext()) {
				val wid: Int = cursor.getInt(cursor.getColumnIndexOrThrow("w_id"))
				val ruword: String = cursor.getString(cursor.getColumnIndexOrThrow("ruword"))
				val translation: String = cursor.getString(cursor.getColumnIndexOrThrow("translation"))
				val zhongyin: Int = cursor.getInt(cursor.getColumnIndexOrThrow("zhongyin"))
				val category: Int = cursor.getInt(cursor.getColumnIndexOrThrow("category"))
				val status: Long = cursor.getLong(cursor.getColumnIndexOrThrow("status"))
				list.add(WordBean(wid, ruword, translation, zhongyin, category, status))
			}
			cursor.close()
			database.close()
		}
		return list
	}

	/**
	 * Setting status back to 0 makes the category's words count as unlearned again.
	 */
	fun resetCategory(category: Int) {
		execSql("update word set status = 0 where category=" + category)
	}

	fun fetchWordsByLetter(letterIndex: Int, limit: Int): List<WordBean> {
		// e.g. letterIndex 3 and limit 20 give up to 20 status-0 words beginning with "в".
		val sql = "select * from word where ruword like \"${russianLetters[letterIndex - 1]}%\" AND status=0 limit $limit"
		return queryWords(sql)
	}

	/**
	 * Stamps each word's status with the current time in milliseconds inside one transaction; an
	 * empty list or null helper leaves the database untouched.
	 */
	fun updateWordStatus(list: List<WordBean>) {
		if (helper != null && list.isNotEmpty()) {
			val writableDatabase: SQLiteDatabase = helper!!.writableDatabase
			if (writableDatabase.isOpen) {
				writableDatabase.beginTransaction()
				val iterator: Iterator<WordBean> = list.iterator()
				while (iterator.hasNext()) {
					writableDatabase.execSQL("update word set status=" + System.currentTimeMillis() + " where w_id=" + iterator.next().wid)
				}
				writableDatabase.setTransactionSuccessful()
				writableDatabase.endTransaction()
				writableDatabase.close()
			}
		}
	}
	
}
