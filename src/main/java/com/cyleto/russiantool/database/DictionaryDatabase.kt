/*
 * Provides a shared instance over a SQLite file that is copied from the raw resource R.raw.m into
 * app storage. The constructor copies the resource when the file is missing or tiny, and otherwise
 * reads the version table with readVersion and copies it again when the code does not match.
 * loadWords then reads one category table, chosen by CategoryTable.getKey, into ListenBean objects
 * whose titles are adjusted by localizeTitle.
 */
package com.cyleto.russiantool.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cyleto.russiantool.App
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.util.AssetCopier
import java.io.File

class DictionaryDatabase private constructor(context: Context) {

    private var helper: DictionaryHelper? = null

    init {
        val dbFile = databaseFile(context)
        if (dbFile != null) {
            // A missing file or one under 1000 bytes is treated as absent and replaced by a fresh
            // copy of the resource.
            if (!dbFile.exists() || dbFile.length() < 1000) {
                AssetCopier.delete(dbFile)
                val inputStream = context.resources.openRawResource(R.raw.m)
                AssetCopier.copyToFile(inputStream, dbFile)
                helper = DictionaryHelper(context, dbFile.absolutePath)
            } else {
                helper = DictionaryHelper(context, dbFile.absolutePath)
                // Replace old DB file if version doesn't match
                if (readVersion() != 100) {
                    AssetCopier.delete(dbFile)
                    val inputStream = App.app.resources.openRawResource(R.raw.m)
                    AssetCopier.copyToFile(inputStream, dbFile)
                }
            }
        }
    }

    private fun databaseFile(context: Context): File? {
        val dir = context.getExternalFilesDir("a") ?: context.filesDir
        return if (dir != null) File(dir, "d.db") else null
    }

    private fun readVersion(): Int {
        var version = 0
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            // The query throws when the file has no version table; the exception is printed and
            // version stays 0.
            try {
                val cursor = db.rawQuery("select Code from version", null)
                if (cursor.moveToFirst()) {
                    version = cursor.getInt(0)
                }
                cursor.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        db?.close()
        return version
    }

    fun loadWords(type: Int): ArrayList<ListenBean> {
        val words = ArrayList<ListenBean>()
        // The table name comes from CategoryTable.getKey(type) and is placed directly into the
        // SQL.
        val sql = "select * from ${CategoryTable.getKey(type)}"
        val db = helper?.readableDatabase
        if (db != null && db.isOpen) {
            val cursor = db.rawQuery(sql, null)
            // Columns are looked up by name; a missing title column gives an empty title, while id
            // and content are read without that check, so the table must have both.
            val idIndex = cursor.getColumnIndex("id")
            val titleIndex = cursor.getColumnIndex("title")
            val contentIndex = cursor.getColumnIndex("content")
            while (cursor.moveToNext()) {
                val id = cursor.getInt(idIndex)
                val rawTitle = if (titleIndex == -1) "" else cursor.getString(titleIndex)
                val title = localizeTitle(id, rawTitle, type)
                val content = cursor.getString(contentIndex)
                words.add(ListenBean(id, title, content, type))
            }
            cursor.close()
        }
        return words
    }

    private fun localizeTitle(id: Int, title: String, type: Int): String {
        // Type 0 strips a fixed phrase from the stored title, types 8, 9 and 10 keep it unchanged,
        // and every other type is named by the category title followed by the id, so id 7 becomes
        // getTitle(type) followed by 7.
        if (type == 0) {
            return title.replace("俄罗斯之声", "", ignoreCase = false)
        }
        if (type == 9 || type == 10 || type == 8) {
            return title
        }
        return CategoryTable.getTitle(type) + id
    }

    private class DictionaryHelper(context: Context, name: String) :
        SQLiteOpenHelper(context, name, null, 1) {

        override fun onCreate(db: SQLiteDatabase) {
            // Runs when SQLiteOpenHelper finds the file at user version 0 and only adds an empty
            // version table, from which readVersion still returns 0.
            db.execSQL("create table if not exists version(Code INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    companion object {
        private val lazyInstance = lazy { DictionaryDatabase(App.app) }

        fun getInstance(): DictionaryDatabase = lazyInstance.value

        /** Forces creation of the shared database instance. */
        fun preload() {
            // Building the instance here runs the file check and any resource copy now instead of
            // on the first loadWords call.
            getInstance()
        }
    }
}
