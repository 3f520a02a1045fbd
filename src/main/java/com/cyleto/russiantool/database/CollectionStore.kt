/*
 * Keeps the user's collected items in a one-table SQLite database. save writes a row from a
 * ListenBean, remove deletes rows by type and kid, and list turns every row into a lookup key. The
 * single instance is built lazily on the application context, so it must not be reached before
 * App.onCreate has run. list and save each open a connection and close it before returning.
 */
package com.cyleto.russiantool.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cyleto.russiantool.App
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean

class CollectionStore private constructor(context: Context) {

    private val helper = CollectionDbHelper(context)

    class CollectionDbHelper(context: Context) :
        SQLiteOpenHelper(context, "collection.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase?) {
            // id is the only unique column, so rows are told apart by id rather than by kid and
            // type.
            db?.execSQL("CREATE TABLE IF NOT EXISTS collection(id INTEGER PRIMARY KEY AUTOINCREMENT,kid INTEGER,type INTEGER,title TEXT)")
        }

        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        }
    }

    companion object {
        private val lazyInstance = lazy { CollectionStore(App.app) }

        val instance: CollectionStore
            get() = lazyInstance.value
    }

    fun list(): ArrayList<String> {
        val ls = arrayListOf<String>()
        val db = helper.readableDatabase
        if (db.isOpen) {
            // Each key is CategoryTable's lookup key for the row's type followed by the row's kid,
            // in the order the rows come back.
            val cursor: Cursor? = db.rawQuery("select kid,type from collection", null)
            if (cursor != null) {
                val kid = cursor.getColumnIndexOrThrow("kid")
                val type = cursor.getColumnIndexOrThrow("type")
                while (cursor.moveToNext()) {
                    val key = StringBuffer()
                        .append(CategoryTable.getLookupKey(cursor.getInt(type)))
                        .append(cursor.getInt(kid))
                        .toString()
                    ls.add(key)
                }
                cursor.close()
            }

            db.close()
        }
        return ls
    }

    fun save(bean: ListenBean) {
        val db = helper.writableDatabase
        if (db.isOpen) {
            val values = ContentValues().apply {
                put("kid", bean.id)
                put("type", bean.type)
                put("title", bean.title)
            }
            // No id is supplied, so replace meets no conflict and adds a new row on each call.
            // Saving the same bean twice leaves two rows, and remove then deletes both because it
            // matches every row with that type and kid.
            db.replace("collection", null, values)
            db.close()
        }
    }

    fun remove(bean: ListenBean) {
        val db = helper.writableDatabase
        if (db.isOpen) {
            db.delete(
                "collection", "type=? and kid=?",
                arrayOf(bean.type.toString(), bean.id.toString())
            )
        }
    }

}
