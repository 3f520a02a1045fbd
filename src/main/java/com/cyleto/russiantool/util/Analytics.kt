package com.cyleto.russiantool.util

import android.content.Context

/**
 * Every event hook does nothing. trackKey only calls isMostlyCyrillic and discards its result.
 */
object Analytics {

    fun onBianhuaShown(context: Context?) {
    }

    fun onShuangyuShown(context: Context?) {
    }

    fun onCollectOpened(context: Context?) {
    }

    fun trackEvent(context: Context?, event: String) {
    }

    fun trackKey(key: String, context: Context?) {
        TextFormatter.isMostlyCyrillic(key)
    }

    fun onWordSpoken(context: Context?) {
    }

    fun onTranslationShown(context: Context?) {
    }
}
