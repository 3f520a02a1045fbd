/*
 * Thin wrapper over one private SharedPreferences file: reads return the stored value or the
 * caller's default, and each put opens its own editor and applies a single change.
 */
package com.cyleto.russiantool.util

import android.content.Context
import android.content.SharedPreferences

class SharedPrefsWrapper(context: Context, name: String) {

    private val lazyPrefs by lazy {
        // The file is opened on first access to prefs, so constructing the wrapper does not yet
        // touch the context's storage.
        context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    val prefs: SharedPreferences
        get() = lazyPrefs

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    fun getString(key: String, defaultValue: String): String? = prefs.getString(key, defaultValue)

    fun putInt(key: String, value: Int) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value even before it is persisted.
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long) {
        prefs.edit().putLong(key, value).apply()
    }

    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit()?.putBoolean(key, value)?.apply()
    }
}
