package com.cyleto.ruaide.download

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.cyleto.ruaide.download.downloads.DownloadContract
import java.io.File

/**
 * Queues downloads with the [com.cyleto.ruaide.download.downloads.DownloadProvider], which fetches
 * them, and reads their rows back. Rows are kept per [packageName].
 */
class DownloadManager(private val resolver: ContentResolver, private val packageName: String) {

    class Request(private val uri: Uri) {
        private var title = ""
        private var description = ""
        private var fileName = ""
        private var downType = ""
        private var destination = ""

        fun setTitle(title: CharSequence?): Request {
            this.title = title?.toString() ?: ""
            return this
        }

        fun setDescription(description: CharSequence?): Request {
            this.description = description?.toString() ?: ""
            return this
        }

        fun setFileName(fileName: String): Request {
            this.fileName = fileName
            return this
        }

        fun setDownType(downType: String): Request {
            this.downType = downType
            return this
        }

        /** The file is saved as [subPath] in context.getExternalFilesDir(dirType). */
        fun setDestinationInExternalFilesDir(context: Context, dirType: String?, subPath: String): Request {
            val dir = context.getExternalFilesDir(dirType) ?: File(context.filesDir, dirType ?: "")
            destination = File(dir, subPath).absolutePath
            return this
        }

        internal fun toValues(packageName: String): ContentValues {
            val values = ContentValues()
            values.put(DownloadContract.COLUMN_URI, uri.toString())
            values.put(DownloadContract.COLUMN_TITLE, title)
            values.put(DownloadContract.COLUMN_DESCRIPTION, description)
            values.put(DownloadContract.COLUMN_FILENAME, fileName)
            values.put(DownloadContract.COLUMN_DOWN_TYPE, downType)
            values.put(DownloadContract.COLUMN_DESTINATION, destination)
            values.put(DownloadContract.COLUMN_PACKAGE, packageName)
            return values
        }
    }

    class Query {
        internal var downType = ""

        fun setDownType(downType: String): Query {
            this.downType = downType
            return this
        }
    }

    /** Returns the new download's id, or -1 if it could not be queued. */
    fun enqueue(request: Request): Long {
        val uri = resolver.insert(DownloadContract.CONTENT_URI, request.toValues(packageName)) ?: return -1
        return ContentUris.parseId(uri)
    }

    /** Oldest row first; columns as in [DownloadContract]. */
    fun query(query: Query): Cursor? {
        return resolver.query(DownloadContract.CONTENT_URI, null,
                "${DownloadContract.COLUMN_PACKAGE}=? AND ${DownloadContract.COLUMN_DOWN_TYPE}=?",
                arrayOf(packageName, query.downType), DownloadContract.COLUMN_ID)
    }

    /** Removes the download's row; returns the number of rows removed. */
    fun remove(id: Long): Int {
        return resolver.delete(ContentUris.withAppendedId(DownloadContract.CONTENT_URI, id), null, null)
    }
}
