/*
 * Receives a trimmed, non-empty new title with the group being renamed.
 */
package com.cyleto.russiantool.core.collection.listener

import com.cyleto.russiantool.model.CollectionGroup

interface GroupRenameListener {

    fun onRenamed(newName: String, group: CollectionGroup)
}
