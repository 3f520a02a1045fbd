/*
 * Provides one lazily created access point to a SQLite file holding word-distinction entries
 * (table chbx, columns ci and bianxi) and three tables of title and content pairs (eyyf, rcyy,
 * sjzw). On first use, init finds the file in the app's external files folder, falling back to
 * internal storage, copies the bundled raw resource over it when it is missing or short, and then
 * opens a helper on that path. Every public method returns an empty list, null or nothing when the
 * helper is null or the database is not open. On the normal path each method closes its cursor and
 * database before returning. insert, getAll and search work on chbx only, while findById and
 * findByTable take the table name from the caller.
 */
package com.cyleto.russiantool.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.text.TextUtils
import com.cyleto.russiantool.App
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.BianXiBean
import com.cyleto.russiantool.util.AssetCopier
import com.cyleto.russiantool.util.TextFormatter
import java.io.File

class BianxiDatabase private constructor() {

    /**
     * Stays null when no files folder can be resolved, and every public method then returns its
     * empty result.
     */
    private var helper: BianxiHelper? = null

    init {
        val dbFile = getDatabaseFile(App.app)

        if (dbFile != null) {
            // Copy the bundled database when it is missing or too small to be valid
            if (!dbFile.exists() || dbFile.length() < 10000) {
                // Creates the folder so the copy that follows has somewhere to write.
                dbFile.parentFile.mkdirs()
                AssetCopier.prepareFile(dbFile)
                AssetCopier.copyToFile(App.app.resources.openRawResource(R.raw.bianxi), dbFile)
            }

            // The helper's onCreate uses IF NOT EXISTS for each table, so tables already present
            // in the copied file keep their rows.
            helper = BianxiHelper(App.app, dbFile.absolutePath)
        }
    }

    private fun getDatabaseFile(context: Context?): File? {
        // Prefers the external app-specific folder "a" and falls back to the internal filesDir
        // when that is unavailable; a null context gives null.
        val dir = context?.getExternalFilesDir("a") ?: context?.filesDir
        return dir?.let { File(it, "c.db") }
    }

    fun insert(bianXiBean: BianXiBean) {
        val h = helper ?: return
        // Entries without a title or content are skipped silently, without opening the database.
        if (bianXiBean.title == null || bianXiBean.content == null) return
        val db = h.writableDatabase
        if (!db.isOpen) return
        val values = ContentValues()
        values.put("ci", bianXiBean.title)
        values.put("bianxi", bianXiBean.content)
        // title is stored in ci and content in bianxi, and the id comes from AUTOINCREMENT; the
        // database is closed after each insert.
        db.insert("chbx", null, values)
        db.close()
    }

    fun getAll(): MutableList<BianXiBean> {
        val beans = mutableListOf<BianXiBean>()
        val h = helper ?: return beans
        val db = h.readableDatabase
        if (!db.isOpen) return beans
        // select * depends on the column order id, ci, bianxi from onCreate, which maps onto
        // BianXiBean(id, title, content).
        val cursor = db.rawQuery("select * from chbx", null)
        while (cursor.moveToNext()) {
            beans.add(BianXiBean(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2)
            ))
        }
        cursor.close()
        db.close()
        return beans
    }

    fun findById(tableName: String, id: Int): BianXiBean? {
        if (TextUtils.isEmpty(tableName)) return null
        val h = helper ?: return null
        var bianXiBean: BianXiBean? = null
        return try {
            val db = h.readableDatabase
            if (!db.isOpen) return null
            // Only tables with title and content columns (eyyf, rcyy, sjzw) fit this query; for
            // chbx the query throws and the catch returns null. When no row matches, the result is
            // also null, and the bean reuses the requested id.
            val cursor = db.rawQuery("select title, content from $tableName where id=$id", null)
            if (cursor.moveToFirst()) {
                bianXiBean = BianXiBean(id, cursor.getString(0), cursor.getString(1))
            }
            cursor.close()
            db.close()
            bianXiBean
        } catch (e: Exception) {
            e.printStackTrace()
            // Returns whatever was built before the failure, which is null unless the exception
            // came after a row was read.
            bianXiBean
        }
    }

    fun findByTable(tableName: String): MutableList<BianXiBean> {
        val beans = mutableListOf<BianXiBean>()
        // A name must be non-empty and pass TextFormatter.hasNoSpecialChars; otherwise the empty
        // list comes back without the database being opened.
        if (TextUtils.isEmpty(tableName) || !TextFormatter.hasNoSpecialChars(tableName)) return beans
        val h = helper ?: return beans
        try {
            val db = h.readableDatabase
            if (!db.isOpen) return beans
            val cursor = db.rawQuery("select id, title from $tableName", null)
            while (cursor.moveToNext()) {
                // The two-argument constructor loads only id and title, which is enough for a list
                // of entries.
                beans.add(BianXiBean(cursor.getInt(0), cursor.getString(1)))
            }
            cursor.close()
            db.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return beans
    }

    fun search(key: String): MutableList<BianXiBean> {
        val beans = mutableListOf<BianXiBean>()
        if (TextUtils.isEmpty(key) || !TextFormatter.hasNoSpecialChars(key)) return beans
        val h = helper ?: return beans
        val db = h.readableDatabase
        if (!db.isOpen) return beans
        // The key is bound as an argument and wrapped in wildcards, so "при" becomes "%при%" and
        // matches any ci that contains it; at most 20 rows come back.
        val cursor = db.rawQuery(
            "select * from chbx where ci like ? limit 20",
            arrayOf("%$key%")
        )
        while (cursor.moveToNext()) {
            beans.add(BianXiBean(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getString(2)
            ))
        }
        cursor.close()
        db.close()
        return beans
    }

    inner class BianxiHelper(context: Context, name: String)
        : SQLiteOpenHelper(context, name, null, 1) {

        /**
         * Runs only when the opened file has no tables yet.
         */
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS chbx (id INTEGER PRIMARY KEY AUTOINCREMENT,ci TEXT,bianxi TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS eyyf (id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS rcyy (id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT)")
            db.execSQL("CREATE TABLE IF NOT EXISTS sjzw (id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        /**
         * The first read of instance runs init, including any file copy, and the default lazy mode
         * synchronizes that first creation.
         */
        val instance: BianxiDatabase by lazy { BianxiDatabase() }

        /**
         * Eagerly creates the instance.
         */
        fun warmUp() {
            // Reading instance forces the lazy initializer, so the copy happens at this call and
            // not during the first query.
            instance
        }
    }
}
