/*
 * Base screen for a listening category: it reads the "type" extra, loads that category's title,
 * lookup key and word list, and fills the shared CacheHolder.cache with that category's downloads.
 * While the screen lives, a ContentObserver on DownloadContract.CONTENT_URI reports download
 * changes. It throttles them and posts a delayed message to the main-thread handler, which calls
 * refresh() to reload the cache. Subclasses override refresh() to redraw their views.
 */
package com.cyleto.russiantool.core.listen

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cyleto.ruaide.download.downloads.DownloadContract
import com.cyleto.russiantool.App
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.DictionaryDatabase
import com.cyleto.russiantool.download.DownloadHelper
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.util.CacheHolder

abstract class ListenActivity : ToolbarActivity() {
    /**
     * Bound to the main looper so refresh() always runs on the UI thread, even though the observer
     * below has no Handler of its own.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(message: Message?) {
            super.handleMessage(message)
            refresh()
        }
    }
    private var type = 0
    lateinit var titleText: String
    lateinit var typeName: String
    lateinit var list: List<ListenBean>
    var lastChangeTime: Long = 0
    private lateinit var downloadObserver: ContentObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0)
        titleText = CategoryTable.getTitle(type)
        typeName = CategoryTable.getLookupKey(type)
        CacheHolder.cache = DownloadHelper.getDownloads(App.app, typeName)
        list = DictionaryDatabase.getInstance().loadWords(type)

        //注册下载回调
        contentResolver.registerContentObserver(DownloadContract.CONTENT_URI, true,
                object : ContentObserver(null) {
                    // The observer is built with a null Handler, so onChange is not posted to the
                    // main thread. It only queues a message, and refresh() runs later on the main
                    // thread.
                    override fun onChange(selfChange: Boolean) {
                        super.onChange(selfChange)
                        val now = System.currentTimeMillis()
                        // Throttle: with lastChangeTime 1000, a change at 1150 is dropped (150 ≤
                        // 200), while one at 1250 queues a refresh 200 ms later. The first change
                        // always passes because lastChangeTime starts at 0.
                        if (now - lastChangeTime > 200) {
                            handler.sendEmptyMessageDelayed(0, 200)
                            lastChangeTime = now
                        }
                    }
                }.also { downloadObserver = it })
    }

    override fun onDestroy() {
        // Unregisters before super so no further change callbacks queue messages for a finished
        // screen.
        contentResolver.unregisterContentObserver(downloadObserver)
        super.onDestroy()
    }

    /**
     * Overrides that skip super leave CacheHolder.cache stale for this category.
     */
    open fun refresh() {
        CacheHolder.cache = DownloadHelper.getDownloads(App.app, typeName)
    }
}
