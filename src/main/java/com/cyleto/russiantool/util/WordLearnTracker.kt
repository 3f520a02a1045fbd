/*
 * Keeps an in-memory key list alongside CollectionStore so that containsRecord never queries the
 * store. Each key is the type's lookup key followed by the bean's id.
 */
package com.cyleto.russiantool.util

import com.cyleto.russiantool.database.CollectionStore
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean

object WordLearnTracker {

    /**
     * Filled once from the store when the object is first used.
     */
    private val learnedKeys: ArrayList<String> = CollectionStore.instance.list()


    private fun removeRecord(bean: ListenBean) {
        CollectionStore.instance.remove(bean)
        learnedKeys.remove(CategoryTable.getLookupKey(bean.type) + bean.id)
    }


    fun addRecord(bean: ListenBean) {
        CollectionStore.instance.save(bean)
        // No duplicate check is made here, and remove drops only the first matching key.
        learnedKeys.add(CategoryTable.getLookupKey(bean.type) + bean.id)
    }

    fun containsRecord(bean: ListenBean): Boolean {
        return learnedKeys.contains(CategoryTable.getLookupKey(bean.type) + bean.id)
    }

    fun toggleRecord(bean: ListenBean) {
        if (containsRecord(bean)) {
            removeRecord(bean)
        } else {
            addRecord(bean)
        }
    }


}
