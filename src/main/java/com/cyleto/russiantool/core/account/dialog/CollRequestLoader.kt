/*
 * Reads every word and group from the collection database and bundles them into a `CollRequest`.
 * `CollSyncDialog` runs it on an IO thread through `Observable.fromCallable`.
 */
package com.cyleto.russiantool.core.account.dialog

import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.CollRequest
import java.util.concurrent.Callable

internal object CollRequestLoader : Callable<CollRequest> {
    override fun call(): CollRequest {
        val words = CollectionDatabase.getInstance().getWords()
        val groups = CollectionDatabase.getInstance().getGroups()

        return CollRequest(words, groups)
    }
}
