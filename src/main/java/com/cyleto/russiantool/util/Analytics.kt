package com.cyleto.russiantool.util

import android.content.Context

/**
 * Every lifecycle hook does nothing. trackKey only calls isMostlyCyrillic and discards its result.
 */
object Analytics {

    fun onInit(context: Context?) {
    }

    fun onResume(context: Context?) {
    }

    fun onPause(context: Context?) {
    }

    fun trackEvent(context: Context?, event: String) {
    }

    fun trackKey(key: String, context: Context?) {
        TextFormatter.isMostlyCyrillic(key)
    }

    fun onStop(context: Context?) {
    }

    fun onDestroy(context: Context?) {
    }
}
