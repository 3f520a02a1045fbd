package com.cyleto.ruaide.download

import android.content.ContentResolver
import android.database.Cursor
import com.cyleto.ruaide.download.downloads.DownloadContract

/**
 * Reads download rows of [packageName]. The cursor follows changes of the downloads table
 * (registerContentObserver / requery).
 */
class DataListener(private val resolver: ContentResolver, private val packageName: String) {

    class QueryBuilder {
        internal var fileName = ""

        fun setFilterByFileName(fileName: String): QueryBuilder {
            this.fileName = fileName
            return this
        }
    }

    /** Newest row first, so a file's latest download comes first. */
    fun query(builder: QueryBuilder): Cursor? {
        return resolver.query(DownloadContract.CONTENT_URI, null,
                "${DownloadContract.COLUMN_PACKAGE}=? AND ${DownloadContract.COLUMN_FILENAME}=?",
                arrayOf(packageName, builder.fileName), DownloadContract.COLUMN_ID + " DESC")
    }
}
