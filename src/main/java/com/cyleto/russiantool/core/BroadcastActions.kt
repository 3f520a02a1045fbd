package com.cyleto.russiantool.core

/**
 * The in-process broadcast actions: one name per action, shared by sender and receivers.
 */
object BroadcastActions {
    /** The vocabulary book changed: words added, removed or learned, groups renamed. */
    const val ACTION_COLLECTION_CHANGED = "ACTION_COLLECTION_CHANGED"
    const val ACTION_TTS = "ACTION_TTS"
    /** The word text size changed. */
    const val ACTION_REFRESH = "ACTION_REFRESH"
}
