/*
 * Process-wide access point to the SharedPreferences file named PrefKeys.configKey, forwarding
 * every get and put to one lazily built SharedPrefsWrapper.
 */
package com.cyleto.russiantool.util

import com.cyleto.russiantool.App

object GlobalPrefs {

    /**
     * The wrapper is built on first use, so App.app must be set by then.
     */
    private val lazyFacade by lazy {
        SharedPrefsWrapper(App.app, PrefKeys.configKey)
    }

    private val prefs: SharedPrefsWrapper
        get() = lazyFacade

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int =
        prefs.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long =
        prefs.getLong(key, defaultValue)

    fun getString(key: String, defaultValue: String): String? =
        prefs.getString(key, defaultValue)

    fun putInt(key: String, value: Int) =
        prefs.putInt(key, value)

    fun putLong(key: String, value: Long) =
        prefs.putLong(key, value)

    /**
     * Null is stored as an empty string because the wrapper's putString accepts only non-null
     * strings.
     */
    fun putString(key: String, value: String?) =
        prefs.putString(key, value ?: "")

    fun putBoolean(key: String, value: Boolean) =
        prefs.putBoolean(key, value)

}
