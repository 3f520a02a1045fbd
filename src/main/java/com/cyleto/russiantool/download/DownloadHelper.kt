/*
 * Wraps the download manager for listening files. startDownload deletes any old copy at the bean's
 * path and enqueues a new request. getDownloads lists the entries of one download type, keyed by
 * file name. The same CategoryTable lookup key serves as both download type and destination
 * subdirectory, so getDownloads called with that key returns what startDownload queued. Failed
 * entries are never returned and are removed from the manager on each listing.
 */
package com.cyleto.russiantool.download

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import com.cyleto.ruaide.download.DownloadManager
import com.cyleto.ruaide.download.downloads.DownloadContract
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import java.io.File

class DownloadHelper {

	companion object {
		
		fun startDownload(context: Context?, bean: ListenBean) {
			if (context == null) {
				return
			}
			val file: File = File(bean.getFilePath(context))
			Log.e("devlog", "path -> ${file.absolutePath}")
			// The old file is deleted first so the new download does not meet an existing file.
			if (file.exists()) {
				file.delete()
			}
			val request: DownloadManager.Request = DownloadManager.Request(Uri.parse(bean.tag))
			request.setTitle(bean.title)
			request.setDescription(bean.title)
			request.setFileName(bean.getFileName())
			request.setDownType(CategoryTable.getLookupKey(bean.type))
			// The file goes under the external files subdirectory named by the type's lookup key,
			// using the bean's file name.
			request.setDestinationInExternalFilesDir(context, CategoryTable.getLookupKey(bean.type), bean.getFileName())
			val downloadManager: DownloadManager = DownloadManager(context.contentResolver, context.packageName)
			downloadManager.enqueue(request)
		}
		
		/**
		 * Returns an empty map when context is null or the query yields no rows.
		 */
		fun getDownloads(context: Context?, downType: String): MutableMap<String, DownloadItem> {
			val downloads: MutableMap<String, DownloadItem> = HashMap()
			if (context == null) {
				return downloads
			}
			val failedIds: MutableList<Long> = ArrayList()
			val downloadManager: DownloadManager = DownloadManager(context.contentResolver, context.packageName)
			val query: DownloadManager.Query = DownloadManager.Query()
			query.setDownType(downType)
			val cursor: Cursor? = downloadManager.query(query)
			if (cursor != null && cursor.moveToFirst()) {
				val idIndex: Int = cursor.getColumnIndex("_id")
				val titleIndex: Int = cursor.getColumnIndex("title")
				val descIndex: Int = cursor.getColumnIndex("description")
				val filenameIndex: Int = cursor.getColumnIndex("filename")
				
				val statusIndex: Int = cursor.getColumnIndex("status")
				val totalSizeIndex: Int = cursor.getColumnIndex("total_size")
				val bytesSoFarIndex: Int = cursor.getColumnIndex("bytes_so_far")
				
				downloads.clear()
				do {
					val id: Long = cursor.getLong(idIndex)
					val title: String = cursor.getString(titleIndex)
					val desc: String = cursor.getString(descIndex)
					val fileName: String = cursor.getString(filenameIndex)
					val status: Int = cursor.getInt(statusIndex)
					val totalSize: Long = cursor.getLong(totalSizeIndex)
					val bytesSoFar: Long = cursor.getLong(bytesSoFarIndex)
					val downloadItem: DownloadItem = DownloadItem(id, title, desc, fileName, status, totalSize, bytesSoFar)
					// Failed entries are collected and removed below
					if (status != DownloadContract.STATUS_FAILED) {
						// Keyed by file name, so when two rows share a name the later one replaces
						// the earlier.
						downloads[downloadItem.fileName] = downloadItem
					} else {
						failedIds.add(id)
					}
				} while (cursor.moveToNext())
			}
			cursor?.close()
			
			// Failed downloads are removed only after the cursor is closed, so a later call no
			// longer sees them.
			if (failedIds.isNotEmpty()) {
				val size = failedIds.size
				for (i in 0 until size) {
					downloadManager.remove(failedIds[i])
				}
			}
			
			return downloads
		}
		
	}

}
