/*
 * Stores a Russian dictionary in SQLite. Table a holds one row per headword (c) with encoded blobs
 * for word, translation, inflection and bilingual text, plus an integer h. Table b maps a form (d)
 * to an encoded base form (e). Lookups lowercase their input with the default locale before
 * matching, and saves use replace, so a row with the same unique key is overwritten. Blob columns
 * go through ByteScrambler.textToBytes on write and bytesToText on read. Each method gets a
 * database from WordHelper and closes it afterwards, and WordHelper builds the schema step by step
 * up to version 2.
 */
package com.cyleto.russiantool.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log
import com.cyleto.russiantool.App
import com.cyleto.russiantool.model.BianHuaBean
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.util.AssetCopier
import java.io.File
import java.util.Locale

class WordDatabase private constructor(context: Context) {

    private var helper: WordHelper? = null
    /**
     * The absolute file path, kept so that fileSize can measure the file.
     */
    private val path: String?

    init {
        // When path is null, helper stays null and every query returns null or 0, and every save
        // does nothing.
        path = getDatabasePath(context)
        if (path != null) helper = WordHelper(context, path)
    }

    /**
     * 得到db的路径
     *
     * @param context 上下文
     * @return db路径
     */
    private fun getDatabasePath(context: Context): String? {
        val dir = context.getExternalFilesDir("a") ?: context.filesDir
        if (dir != null) {
            val file = File(dir, "a.rus")
            AssetCopier.prepareFile(file)
            return file.absolutePath
        }
        return null
    }

    fun findWord(form: String): BianHuaBean? {
        val startTime = System.currentTimeMillis()
        var bianhua: BianHuaBean? = null
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            // d is UNIQUE, so at most one row matches. c is the row id, d is the form itself,
            // which lands in bianhua, and e is the decoded base form, which lands in shuangyu.
            val sql = "select c,d,e from b where d=?"
            // use closes the cursor even if building the bean throws.
            bianhua = db.rawQuery(sql, arrayOf(form.lowercase(Locale.getDefault()))).use { cursor ->
                if (cursor.moveToFirst()) BianHuaBean().also { b ->
                    b.id = cursor.getInt(0)
                    b.bianhua = cursor.getString(1)
                    b.shuangyu = ByteScrambler.bytesToText(cursor.getBlob(2))
                } else null
            }
        }
        db?.close()
        Log.d("sam", "use time " + (System.currentTimeMillis() - startTime))
        return bianhua
    }

    val fileSize: Long
        get() {
            // Gives 0 when there is no path; File.length also gives 0 for a file that does not
            // exist.
            return if (path == null) 0L else File(path).length()
        }

    fun lookupWord(headword: String?): Word? {
        val startTime = System.currentTimeMillis()
        var result: Word? = null
        val db = helper?.readableDatabase
        // A null headword skips the query, but the database is still opened and then closed below.
        if (headword != null && db != null && db.isOpen) {
            // c is UNIQUE, so at most one row matches. Columns map in order: b to id, c to
            // indexword, d to g decoded into word, translation, bianhua and shuangyu, and h to m.
            val sql = "select b,c,d,e,f,g,h from a where c=?"
            val cursor = db.rawQuery(sql, arrayOf(headword.lowercase(Locale.getDefault())))
            result = if (cursor.moveToLast()) Word().also { w ->
                w.id = cursor.getInt(0)
                w.indexword = cursor.getString(1)
                w.word = ByteScrambler.bytesToText(cursor.getBlob(2))
                w.translation = ByteScrambler.bytesToText(cursor.getBlob(3))
                w.bianhua = ByteScrambler.bytesToText(cursor.getBlob(4))
                w.shuangyu = ByteScrambler.bytesToText(cursor.getBlob(5))
                w.m = cursor.getInt(6)
            } else null
            cursor.close()
        }
        db?.close()
        Log.d("sam", "use time " + (System.currentTimeMillis() - startTime))
        return result
    }

    fun countWords(): Int {
        val startTime = System.currentTimeMillis()
        var count = 0
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            try {
                // Counts headwords in table a only; aliases in table b are not counted.
                val sql = "select count(*) from a"
                val cursor = db.rawQuery(sql, null)
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0)
                }
                cursor.close()
                db.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        Log.d("sam", "use time" + (System.currentTimeMillis() - startTime))
        return count
    }

    fun save(word: Word) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            db.beginTransaction()
            val values = ContentValues()
            values.put("c", word.indexword)
            values.put("d", ByteScrambler.textToBytes(word.word))
            values.put("e", ByteScrambler.textToBytes(word.translation))
            values.put("f", ByteScrambler.textToBytes(word.bianhua))
            values.put("g", ByteScrambler.textToBytes(word.shuangyu))
            values.put("h", word.m)
            // c is UNIQUE, so saving an existing indexword replaces the old row. indexword is
            // stored as given, while lookupWord lowercases its argument, so only lowercase
            // indexwords can be found.
            db.replace("a", null, values)
            db.setTransactionSuccessful()
            db.endTransaction()
        }
        db?.close()
    }

    fun saveAliases(baseForm: String, forms: List<String>) {
        val db = helper?.writableDatabase
        if (db != null && db.isOpen) {
            db.beginTransaction()
            var i = 0
            val size = forms.size
            while (i < size) {
                val values = ContentValues()
                // Each alias becomes its own row pointing at the same encoded base form; an alias already
                // present is replaced, and an empty list commits an empty transaction.
                values.put("d", forms[i])
                values.put("e", ByteScrambler.textToBytes(baseForm))
                db.replace("b", null, values)
                i++
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
        db?.close()
    }

    private class WordHelper(context: Context, name: String)

        : SQLiteOpenHelper(context, name, null, 2) {

        override fun onCreate(db: SQLiteDatabase) {
            // A fresh file runs every step from 1 to 2, which creates the tables and then adds
            // column h.
            onUpgrade(db, 0, 2)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            // Apply each schema step from oldVersion + 1 up to newVersion
            var version = oldVersion + 1
            // For example, oldVersion 1 and newVersion 2 start at version 2, add only column h and
            // stop; oldVersion 0 runs createTables and then addNewColumn.
            while (version <= newVersion) {
                when (version) {
                    1 -> createTables(db)
                    2 -> addNewColumn(db)
                }
                if (version == newVersion) break
                version++
            }
        }

        private fun createTables(database: SQLiteDatabase) {
            // The first table has no column h; step 2 adds it, so both paths end with the same
            // columns.
            database.execSQL("CREATE TABLE IF NOT EXISTS a (b INTEGER PRIMARY KEY AUTOINCREMENT,c TEXT NOT NULL UNIQUE,d BLOB,e BLOB, f BLOB,g BLOB)")
            database.execSQL("CREATE TABLE IF NOT EXISTS b (c INTEGER PRIMARY KEY AUTOINCREMENT, d TEXT NOT NULL UNIQUE, e BLOB)")
            database.execSQL("CREATE INDEX IF NOT EXISTS i_a_c ON a (c ASC)")
            database.execSQL("CREATE INDEX IF NOT EXISTS i_b_d ON b (d ASC)")
        }

        private fun addNewColumn(database: SQLiteDatabase) {
            // Rows that already exist get NULL in h.
            database.execSQL("ALTER TABLE a ADD COLUMN h INTEGER")
        }

    }

    companion object {
        /**
         * Built from App.app on first access, so the helper holds the application context.
         */
        val instance: WordDatabase by lazy { WordDatabase(App.app) }
    }
}
