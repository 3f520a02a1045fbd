/*
 * Streams an HTTP GET response into a local file on the calling thread and reports through a
 * listener. download first announces the content length, then reports the cumulative byte count as
 * it writes, and finally calls onComplete, or onError if anything in it throws.
 * SimpleProgressListener turns those byte counts into whole-percent steps for subclasses through
 * onPercentChange.
 */
package com.cyleto.russiantool.util

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

object FileDownloader {

    private val BUFFER_SIZE = 204800

    interface DownloadProgressListener {

        fun onComplete()

        fun onProgress(current: Long)

        fun onError(e: Exception)

        fun onContentLength(total: Long)
    }

    /**
     * Subclasses override onPercentChange; onContentLength must arrive before onProgress, as
     * download does, or no percent is reported.
     */
    open class SimpleProgressListener : DownloadProgressListener {

        private var lastPercent: Int = 0

        private var totalLength: Long = 0

        override fun onComplete() {

        }

        /**
         * Percent is truncated and reported only when it rises, e.g. total 1000: 5 bytes give 0
         * and nothing is sent, 250 bytes give 25. With a total of 0 or -1 nothing is ever
         * reported.
         */
        override fun onProgress(current: Long) {
            if (totalLength > 0) {
                val percent: Int = (current * 100 / totalLength).toInt()
                if (percent > lastPercent) {
                    onPercentChange(percent)
                    lastPercent = percent
                }
            }
        }

        override  fun onError(e: Exception) {

        }

        override fun onContentLength(total: Long) {
            totalLength = total
        }

        open fun onPercentChange(percent: Int) {

        }
    }

    @JvmOverloads
    fun download(url: String, path: File, listener: DownloadProgressListener? = null) {
        try {
            val conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.doOutput = false
            conn.connectTimeout = 60 * 1000
            conn.readTimeout = 60 * 1000
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate")
            conn.connect()
            // HttpURLConnection gives -1 when the response carries no length, and listeners
            // receive that -1.
            val contentLength = conn.contentLength.toLong()
            listener?.onContentLength(contentLength)
            var downloadSize = 0L
            val inStream = conn.inputStream
            // deleteOnExit only schedules deletion at JVM exit; the FileOutputStream below
            // truncates any existing file.
            if (path.exists()) path.deleteOnExit()
            val outStream = FileOutputStream(path)
            var len = 0
            val buffer = ByteArray(BUFFER_SIZE)
            try {
                // Progress is reported after the next read, so the last call carries the full
                // size; the finally block closes both streams even if a read or write fails.
                len = inStream.read(buffer)
                while (len != -1) {
                    downloadSize += len
                    outStream.write(buffer, 0, len)
                    len = inStream.read(buffer)
                    listener?.onProgress(downloadSize)
                }
            } finally {
                outStream.close()
                inStream.close()
                conn.disconnect()
            }
            listener?.onComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            // Connection, read, write and listener failures are all printed and passed to onError
            // rather than thrown.
            listener?.onError(e)
        }
    }
}
