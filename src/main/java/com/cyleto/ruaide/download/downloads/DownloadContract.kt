package com.cyleto.ruaide.download.downloads

import android.net.Uri

/**
 * The download table served by [DownloadProvider]: its address and columns. Status values follow
 * android.app.DownloadManager: 1 pending, 2 running, 8 successful, 16 failed.
 */
object DownloadContract {
    const val AUTHORITY = "com.cyleto.ruaide.downloads"

    @JvmField
    val CONTENT_URI: Uri = Uri.parse("content://$AUTHORITY/downloads")

    const val TABLE = "downloads"
    const val COLUMN_ID = "_id"
    const val COLUMN_URI = "uri"
    const val COLUMN_TITLE = "title"
    const val COLUMN_DESCRIPTION = "description"
    const val COLUMN_FILENAME = "filename"
    const val COLUMN_DOWN_TYPE = "down_type"
    const val COLUMN_DESTINATION = "destination"
    const val COLUMN_PACKAGE = "package"
    const val COLUMN_STATUS = "status"
    const val COLUMN_TOTAL_SIZE = "total_size"
    const val COLUMN_BYTES_SO_FAR = "bytes_so_far"

    const val STATUS_PENDING = 1
    const val STATUS_RUNNING = 2
    const val STATUS_SUCCESSFUL = 8
    const val STATUS_FAILED = 16
}
