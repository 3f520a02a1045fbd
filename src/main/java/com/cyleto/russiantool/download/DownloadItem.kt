/*
 * Holds one download row: id, names, status and byte progress.
 */
package com.cyleto.russiantool.download

class DownloadItem(val id: Long = 0L, val title: String = "", val desc: String = "", val fileName: String = "", val status: Int = 0, val totalSize: Long = 0L, val bytesSoFar: Long = 0L)
