/*
 * Prefix search over a dictionary index that ships as a raw resource and is copied into the app's
 * database folder. The constructor copies the file when it is missing, smaller than 13,000,000
 * bytes, or when its version table does not read 100. Entries are spread over 78 tables, t0 to
 * t77, chosen by the code point of the first character. search queries only the table for the
 * key's first character and decodes each stored value with ByteScrambler; every query opens the
 * database and closes it afterwards.
 */
package com.cyleto.russiantool.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cyleto.russiantool.App
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.SuggestBean
import com.cyleto.russiantool.util.AssetCopier

class DictionaryIndex private constructor(context: Context) {

    private var helper: IndexDbHelper? = null

    companion object {
        private val lazyInstance = lazy { DictionaryIndex(App.app) }

        fun getInstance() = lazyInstance.value

        /**
         * Forces the singleton, and with it any file copy, to happen now rather than on the first
         * search.
         */
        fun warmUp() {
            getInstance()
        }

        // 第一个字符的码位 → 第几张表（0..77）
        // 码位先截到 65536 以内
        private fun bucketOf(code: Int): Int {
            val c = if (code > 0x10000) 0x10000 else code
            // Examples: Cyrillic 'а' (1072) maps to t1 and 'ё' (1105) to t34. Latin and uppercase
            // Cyrillic letters, at or below 1071, map to t0, and codes 1106 to 19999 share t35.
            // '中' (20013) gives 20013/500-4 = 36, 40000 gives 76, and anything higher maps to t77,
            // so the result stays within 0..77.
            return when {
                c <= 1105 -> if (c > 1071) c - 1071 else 0             // 西里尔小写字母各占一张表
                c < 20000 -> 35                                          // 其余字符
                c > 40000 -> 77                                          // 更高码位
                else -> c / 500 - 4                                      // 中文区 每 500 个码位一张表
            }
        }

        // 第一个字符码位 → 它所在表的表名
        private fun tableOf(key: String?): String =
            if (key.isNullOrEmpty()) "t0" else "t${bucketOf(key[0].code)}"
    }

    init {
        val databasePath = context.getDatabasePath("index.db")
        if (databasePath != null) {
            if (databasePath.exists() && databasePath.length() >= 13000000) {
                helper = IndexDbHelper(App.app, databasePath.absolutePath)
                // getVersion closes the connection before returning, so the file is not held open
                // while it is deleted and copied again. A failed version query reads as 0 and also
                // triggers the copy.
                if (getVersion() != 100) {
                    AssetCopier.delete(databasePath)
                    AssetCopier.copyToFile(
                        App.app.resources.openRawResource(R.raw.index), databasePath
                    )
                }
            } else {
                databasePath.parentFile.mkdirs()
                AssetCopier.delete(databasePath)
                AssetCopier.copyToFile(
                    App.app.resources.openRawResource(R.raw.index), databasePath
                )
                helper = IndexDbHelper(App.app, databasePath.absolutePath)
            }
        }
    }

    private fun getVersion(): Int {
        val db = helper?.readableDatabase
        var version = 0
        if (db != null) {
            if (db.isOpen) {
                try {
                    val cursor = db.rawQuery("select Code from version",null)
                    if (cursor.moveToFirst())
                        version = cursor.getInt(0)
                    cursor.close()
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        db?.close()
        return version
    }

    inner class IndexDbHelper(context: Context, name: String) :
        SQLiteOpenHelper(context, name, null, 1) {
        /**
         * SQLiteOpenHelper calls this only when the opened file has no schema version yet. It
         * builds the same 78 tables that bucketOf can choose, plus the version table that
         * getVersion reads.
         */
        override fun onCreate(db: SQLiteDatabase) {
            // 78 张结构相同的表，每张表按 k 建索引
            for (i in 0..77) {
                val create = "create table if not exists t$i(id INTEGER PRIMARY KEY AUTOINCREMENT, k TEXT,v BLOB)"
                val index = "create index if not exists i$i on t$i(k)"
                db.execSQL(create)
                db.execSQL(index)
            }
            // version 表单独存放索引版本代码
            db.execSQL("create table if not exists version(Code INTEGER)")
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        }

    }


    fun search(key: String): List<SuggestBean> {
        val ls = arrayListOf<SuggestBean>()
        // 按首字符定位要查的表
        val sql = "SELECT k,v from ${tableOf(key)} where k like ? limit 20"
        val db = helper?.readableDatabase
        if (db!=null) {
            if (db.isOpen) {
                // The key is used as a LIKE prefix, so any % or _ in it acts as a wildcard, and at
                // most 20 rows come back. Each result's first character falls in the same bucket
                // as the key's first character.
                val cursor = db.rawQuery(sql, arrayOf("$key%"))
                while (cursor.moveToNext()) {
                    val bean = SuggestBean()
                    bean.k = cursor.getString(0)
                    bean.v = ByteScrambler.bytesToText(cursor.getBlob(1))
                    ls.add(bean)
                }
                cursor.close()
            }
        }
        // Closing here means the next search opens a new connection.
        db?.close()
        return ls
    }
}
