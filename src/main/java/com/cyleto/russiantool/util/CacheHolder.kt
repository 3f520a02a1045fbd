/*
 * Keeps a shared map of DownloadItem by string key; initialization calls
 * CollectionStore.instance.list(), discards the result and leaves the map empty.
 */
package com.cyleto.russiantool.util

import com.cyleto.russiantool.database.CollectionStore
import com.cyleto.russiantool.download.DownloadItem

object CacheHolder {

    var cache: MutableMap<String, DownloadItem> = HashMap()

    init {
        CollectionStore.instance.list()
        cache = HashMap()
    }
}
