/*
 * Keeps two lazily loaded in-memory lists: the index words read from CollectionDatabase, used for
 * membership checks, and a most-recent-first search history kept as JSON in AppPrefs. Each list
 * stays null until a method that loads it runs. After that, edits change the cached list, and
 * every history edit writes the whole list back as JSON.
 */
package com.cyleto.russiantool.core

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.util.AppPrefs
import java.util.ArrayList

object SearchHistoryStore {
    /**
     * Null until addWord or containsWord loads it from the database; removeWord does nothing
     * before that.
     */
    private var searchWords: MutableList<String>? = null
    private var searchHistory: MutableList<String>? = null

    fun addWord(word: String) {
        if (searchWords == null) {
            searchWords = CollectionDatabase.getInstance().getIndexWords().toMutableList()
        }
        searchWords?.add(word)
    }

    fun addSearchHistory(word: String?) {
        if (!TextUtils.isEmpty(word)) {
            if (searchHistory == null) {
                val json: String = AppPrefs.getSearchHistoryJson()
                val gson = Gson()
                searchHistory = gson.fromJson(json, SearchHistoryToken().type)
            }
            // Gson yields null when the stored JSON is empty, so this check starts a new list
            // instead.
            if (searchHistory == null) {
                searchHistory = ArrayList()
            }
            // Removing before inserting at index 0 moves a repeated word to the top instead of
            // duplicating it: [a, b] plus b gives [b, a].
            searchHistory!!.remove(word)
            searchHistory!!.add(0, word!!)
            // keep at most 100 entries
            if (searchHistory?.size == 101) {
                searchHistory?.removeAt(100)
            }
            val gson = GsonBuilder().disableHtmlEscaping().create()
            AppPrefs.setSearchHistoryJson(gson.toJson(searchHistory))
        }
    }

    /**
     * Acts only once the history was loaded by an add or get call; before that the stored JSON is
     * left as it is.
     */
    fun clearSearchHistory() {
        if (searchHistory != null) {
            searchHistory!!.clear()
            val gson = GsonBuilder().disableHtmlEscaping().create()
            AppPrefs.setSearchHistoryJson(gson.toJson(searchHistory))
        }
    }

    fun containsWord(word: String?): Boolean {
        if (searchWords == null) {
            try {
                searchWords = CollectionDatabase.getInstance().getIndexWords().toMutableList()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return if (searchWords != null) searchWords!!.contains(word) else false
    }

    /**
     * Gson needs this subclass to capture the generic List type at runtime, because type erasure
     * would lose it from a plain class literal.
     */
    internal class SearchHistoryToken : TypeToken<List<String?>?>()

    fun getSearchHistory(): MutableList<String>? {
        if (searchHistory == null) {
            val json: String = AppPrefs.getSearchHistoryJson()
            val gson = Gson()
            searchHistory = gson.fromJson(json, SearchWordsToken().type)
        }
        return searchHistory
    }

    internal class SearchWordsToken : TypeToken<List<String?>?>()

    fun removeWord(word: String) {
        if (searchWords != null) {
            searchWords!!.remove(word)
        }
    }

    fun removeSearchHistory(word: String?) {
        if (!TextUtils.isEmpty(word)) {
            if (searchHistory != null) {
                searchHistory!!.remove(word)
                val gson = GsonBuilder().disableHtmlEscaping().create()
                AppPrefs.setSearchHistoryJson(gson.toJson(searchHistory))
            }
        }
    }
}
