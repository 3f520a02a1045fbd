package com.cyleto.ruaide.download.downloads

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.util.Log
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_BYTES_SO_FAR
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_DESTINATION
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_ID
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_STATUS
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_TOTAL_SIZE
import com.cyleto.ruaide.download.downloads.DownloadContract.COLUMN_URI
import com.cyleto.ruaide.download.downloads.DownloadContract.TABLE
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Keeps the download rows in its own SQLite table and fetches each inserted row's uri into its
 * destination file on a background thread, recording status and bytes as it goes. Every change is
 * announced on [DownloadContract.CONTENT_URI].
 * Manifest: authority [DownloadContract.AUTHORITY].
 */
class DownloadProvider : ContentProvider() {

    private lateinit var helper: DbHelper

    override fun onCreate(): Boolean {
        helper = DbHelper(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                       selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val cursor = helper.readableDatabase.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder)
        cursor.setNotificationUri(context!!.contentResolver, DownloadContract.CONTENT_URI)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val row = ContentValues(values)
        row.put(COLUMN_STATUS, DownloadContract.STATUS_PENDING)
        row.put(COLUMN_TOTAL_SIZE, -1L)
        row.put(COLUMN_BYTES_SO_FAR, 0L)
        val id = helper.writableDatabase.insert(TABLE, null, row)
        if (id < 0) return null
        notifyChange(id)
        val source = row.getAsString(COLUMN_URI) ?: ""
        val destination = row.getAsString(COLUMN_DESTINATION) ?: ""
        Thread({ fetch(id, source, destination) }, "download-$id").start()
        return ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = if (uri.pathSegments.size > 1) {
            helper.writableDatabase.delete(TABLE, "$COLUMN_ID=?", arrayOf(ContentUris.parseId(uri).toString()))
        } else {
            helper.writableDatabase.delete(TABLE, selection, selectionArgs)
        }
        if (count > 0) context!!.contentResolver.notifyChange(DownloadContract.CONTENT_URI, null)
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun getType(uri: Uri): String? = null

    private fun fetch(id: Long, source: String, destination: String) {
        val file = File(destination)
        var connection: HttpURLConnection? = null
        try {
            connection = URL(source).openConnection() as HttpURLConnection
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            if (connection.responseCode !in 200..299) {
                throw IllegalStateException("HTTP " + connection.responseCode)
            }
            val total = connection.contentLength.toLong()
            setProgress(id, DownloadContract.STATUS_RUNNING, total, 0L)
            file.parentFile?.mkdirs()
            var bytes = 0L
            var lastReport = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        bytes += n
                        val now = System.currentTimeMillis()
                        if (now - lastReport > 500) {
                            lastReport = now
                            setProgress(id, DownloadContract.STATUS_RUNNING, total, bytes)
                        }
                    }
                }
            }
            setProgress(id, DownloadContract.STATUS_SUCCESSFUL, if (total > 0) total else bytes, bytes)
        } catch (e: Exception) {
            Log.e("DownloadProvider", "download $id failed: $e")
            file.delete()
            setProgress(id, DownloadContract.STATUS_FAILED, -1L, 0L)
        } finally {
            connection?.disconnect()
        }
    }

    private fun setProgress(id: Long, status: Int, total: Long, bytes: Long) {
        val values = ContentValues()
        values.put(COLUMN_STATUS, status)
        values.put(COLUMN_TOTAL_SIZE, total)
        values.put(COLUMN_BYTES_SO_FAR, bytes)
        helper.writableDatabase.update(TABLE, values, "$COLUMN_ID=?", arrayOf(id.toString()))
        notifyChange(id)
    }

    private fun notifyChange(id: Long) {
        context?.contentResolver?.notifyChange(ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id), null)
    }

    private class DbHelper(context: Context) : SQLiteOpenHelper(context, "ruaide_downloads.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE $TABLE ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT, $COLUMN_URI TEXT, " +
                    "${DownloadContract.COLUMN_TITLE} TEXT, ${DownloadContract.COLUMN_DESCRIPTION} TEXT, " +
                    "${DownloadContract.COLUMN_FILENAME} TEXT, ${DownloadContract.COLUMN_DOWN_TYPE} TEXT, " +
                    "$COLUMN_DESTINATION TEXT, ${DownloadContract.COLUMN_PACKAGE} TEXT, $COLUMN_STATUS INTEGER, " +
                    "$COLUMN_TOTAL_SIZE INTEGER, $COLUMN_BYTES_SO_FAR INTEGER)")
        }

        /**
         * Rows still pending or running belong to a process that ended mid-download: they are
         * marked failed and their partial files removed.
         */
        override fun onOpen(db: SQLiteDatabase) {
            super.onOpen(db)
            if (db.isReadOnly) return
            val stale = "$COLUMN_STATUS IN (?, ?)"
            val args = arrayOf(DownloadContract.STATUS_PENDING.toString(), DownloadContract.STATUS_RUNNING.toString())
            db.query(TABLE, arrayOf(COLUMN_DESTINATION), stale, args, null, null, null).use { c ->
                while (c.moveToNext()) {
                    c.getString(0)?.let { File(it).delete() }
                }
            }
            val values = ContentValues()
            values.put(COLUMN_STATUS, DownloadContract.STATUS_FAILED)
            db.update(TABLE, values, stale, args)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }
}
