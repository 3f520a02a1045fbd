/*
 * Typed settings layer over GlobalPrefs in which each property or get/save pair reads or writes
 * one key and supplies a default when the key is absent. Per-category and per-day word entries
 * share the PrefKeys.lastLearnKey prefix through getPrefixedString and putPrefixedString. The user
 * record is kept as one Gson JSON string under PrefKeys.userInfoKey and parsed again on every read
 * of userInfo, userId or hasUser. setAnyValue stores values whose type is only known at run time
 * as an int, boolean or string entry.
 */
package com.cyleto.russiantool.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cyleto.russiantool.model.UserInfo

object AppPrefs {

    private fun getPrefs() = GlobalPrefs

    /**
     * Reads under PrefKeys.lastLearnKey + key; a missing entry or a null result both come back as
     * an empty string, so callers never see null.
     */
    private fun getPrefixedString(key: String): String =
        getPrefs().getString(PrefKeys.lastLearnKey + key, "") ?: ""

    /**
     * A null word is written as an empty string, so a saved null and a never-saved key read back
     * the same.
     */
    private fun putPrefixedString(key: String, word: String?) {
        getPrefs().putString(PrefKeys.lastLearnKey + key, word ?: "")
    }

    var isDefaultSave: Boolean
        get() = getPrefs().getBoolean(PrefKeys.defaultSaveKey, false)
        set(value) = getPrefs().putBoolean(PrefKeys.defaultSaveKey, value)

    var isDefaultShow: Boolean
        get() = getPrefs().getBoolean(PrefKeys.defaultShowKey, true)
        set(value) = getPrefs().putBoolean(PrefKeys.defaultShowKey, value)

    var isFenZhuByDay: Boolean
        get() = getPrefs().getBoolean(PrefKeys.fenZhuByDayKey, true)
        set(value) = getPrefs().putBoolean(PrefKeys.fenZhuByDayKey, value)

    var isFloat: Boolean
        get() = getPrefs().getBoolean(PrefKeys.floatKey, false)
        set(value) = getPrefs().putBoolean(PrefKeys.floatKey, value)

    var isPrivacy: Boolean
        get() = getPrefs().getBoolean(PrefKeys.privacyKey, false)
        set(value) = getPrefs().putBoolean(PrefKeys.privacyKey, value)

    var isTop: Boolean
        get() = getPrefs().getBoolean(PrefKeys.topKey, false)
        set(value) = getPrefs().putBoolean(PrefKeys.topKey, value)

    /**
     * Known and unknown words get separate keys, e.g. type 3 with known true uses prefix +
     * "_cat_know_3".
     */
    fun getCategoryWord(type: Int, known: Boolean): String =
        getPrefixedString("_cat_${if (known) "know_" else "unknown_"}$type")

    /**
     * Builds the same key as getCategoryWord, so a word saved for a given type and known flag is
     * read back only with that exact pair.
     */
    fun saveCategoryWord(type: Int, word: String, known: Boolean) =
        putPrefixedString("_cat_${if (known) "know_" else "unknown_"}$type", word)

    /**
     * Keys by the day string exactly as given, e.g. day "5" with known false reads prefix +
     * "_day_unknown_5"; no format check is made on day.
     */
    fun getDayWord(day: String, known: Boolean): String =
        getPrefixedString("_day_${if (known) "know_" else "unknown_"}$day")

    fun saveDayWord(day: String, word: String, known: Boolean) =
        putPrefixedString("_day_${if (known) "know_" else "unknown_"}$day", word)

    /**
     * Defaults to "{}" so a parser gets an empty JSON object when nothing is stored.
     */
    val splashAdJson: String?
        get() = getPrefs().getString(PrefKeys.splashKey, "{}")

    fun setAnyValue(key: String, value: Any?) {
        // A null value leaves any existing entry under key untouched rather than clearing it.
        if (value == null) return
        // Double and Float are truncated to Int, e.g. 2.9 is stored as 2 and -2.9 as -2, so they
        // must be read back with getInt.
        when (value) {
            is Double -> getPrefs().putInt(key, value.toInt())
            is Float -> getPrefs().putInt(key, value.toInt())
            is Int -> getPrefs().putInt(key, value)
            is Boolean -> getPrefs().putBoolean(key, value)
            is String -> {
                // The literal "empty" is stored as an empty string
                val str = if ("empty" == value) "" else value
                getPrefs().putString(key, str)
            }
            else -> {
                val json = GsonBuilder().disableHtmlEscaping().create().toJson(value)
                getPrefs().putString(key, json)
            }
        }
    }

    fun getUpdateInfo(): String? = getPrefs().getString(PrefKeys.updateInfoKey, "")

    fun setUpdateInfo(value: String?) {
        // As in setAnyValue, both null and the literal "empty" become an empty string, which is
        // also the default getUpdateInfo returns.
        getPrefs().putString(PrefKeys.updateInfoKey, if (value == null || "empty" == value) "" else value)
    }

    var onlineUpdateTime: Long
        get() = getPrefs().getLong(PrefKeys.onlineUpdateTimeKey, 0L)
        set(value) = getPrefs().putLong(PrefKeys.onlineUpdateTimeKey, value)

    /**
     * Returns -1 until an index has been saved.
     */
    var typefaceIndex: Int
        get() = getPrefs().getInt(PrefKeys.typeFaceKey, -1)
        set(value) = getPrefs().putInt(PrefKeys.typeFaceKey, value)

    var collCate: Int
        get() = getPrefs().getInt(PrefKeys.collCateKey, 0)
        set(value) = getPrefs().putInt(PrefKeys.collCateKey, value)

    var textSize: Int
        get() = getPrefs().getInt(PrefKeys.textSizeKey, 120)
        set(value) = getPrefs().putInt(PrefKeys.textSizeKey, value)

    val bannerType: Int
        get() = getPrefs().getInt(PrefKeys.bannerKey, 0)

    /**
     * Defaults to "[]", an empty JSON array, so callers can parse the result without a null check.
     */
    fun getSearchHistoryJson(): String = getPrefs().getString(PrefKeys.searchHistoryKey, "[]") ?: "[]"

    fun setSearchHistoryJson(value: String) {
        getPrefs().putString(PrefKeys.searchHistoryKey, value)
    }

    val userInfo: UserInfo?
        get() = try {
            val raw = getPrefs().getString(PrefKeys.userInfoKey, "")
            // Gson returns null for an empty string, so a missing record yields null; malformed
            // JSON throws and is caught below, also giving null.
            Gson().fromJson<UserInfo>(raw, UserInfo::class.java)
        } catch (e: Exception) {
            null
        }

    val userId: String
        get() = try {
            val user = Gson().fromJson<UserInfo>(
                getPrefs().getString(PrefKeys.userInfoKey, ""),
                UserInfo::class.java
            )
            // An id of 0 counts as no user, so a stored record with id 0 gives "" just like a
            // missing record.
            if (user == null || user.id == 0) "" else user.id.toString()
        } catch (e: Exception) {
            ""
        }

    val hasUser: Boolean
        get() = try {
            val user = Gson().fromJson<UserInfo>(
                getPrefs().getString(PrefKeys.userInfoKey, ""),
                UserInfo::class.java
            )
            // Requires a positive id; a missing, empty or unparseable record gives false.
            user != null && user.id > 0
        } catch (e: Exception) {
            false
        }

    fun setUserInfo(user: UserInfo?) {
        // Passing null writes an empty string, which userInfo, userId and hasUser all treat as no
        // user.
        val json = if (user == null) "" else GsonBuilder().disableHtmlEscaping().create().toJson(user)
        getPrefs().putString(PrefKeys.userInfoKey, json)
    }
}
