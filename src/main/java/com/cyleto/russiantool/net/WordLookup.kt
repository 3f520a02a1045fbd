/*
 * Looks up a word and reports the outcome to a WordListener on the main thread. Both entry points
 * normalise the input, do the work on an RxJava io thread and emit Word values: a local hit, the
 * shared pendingWord marker before a server request, the parsed server word, or the failedWord
 * marker. Server results are decoded with ByteScrambler, parsed by Gson and written to
 * WordDatabase through storeWord, so later local lookups can find them. The subscriber turns each
 * emission into one listener call.
 */
package com.cyleto.russiantool.net

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.cyleto.russiantool.database.ByteScrambler
import com.cyleto.russiantool.database.WordDatabase
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.util.TextFormatter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WordLookup {
    /**
     * A lookup can call onPending and then onResult or onFailure, while a local hit in searchPlain
     * calls only onResult; every callback receives the normalised string, not the raw input.
     */
    interface WordListener {
        fun onFailure(key: String?)
        fun onPending(key: String?)
        fun onResult(key: String?, word: Word?)
    }

    companion object Searcher {
        // Marker emitted while the server request is running
        private val pendingWord = Word(-1)
        // Marker emitted when the lookup failed
        private val failedWord = Word(-100)

        // Looks the word up locally first and asks the server only when it is not found
        @SuppressLint("CheckResult")
        fun searchPlain(search: String?, listener: WordListener) {
            // Lowercases the input and strips the combining acute accent U+0301, so "вода́" and
            // "вода" search for the same key.
            val searchStr = (search?.toLowerCase() ?: "").replace(
                Regex("\u0301"), ""
            )
            // An empty or null input produces no callback at all.
            if (searchStr.length > 0) {
                Observable.create<Word>(object : ObservableOnSubscribe<Word> {
                    override fun subscribe(emitter: ObservableEmitter<Word>) {
                        try {
                            // A local hit is emitted on its own and ends the work without touching
                            // the network.
                            var word = findLocal(searchStr)
                            if (word != null) {
                                emitter.onNext(word)
                                return
                            }
                            // Emitted before the blocking call so the listener learns a request
                            // has started; execute runs synchronously on the io thread.
                            emitter.onNext(pendingWord)
                            val response =
                                ApiClient.createService(ApiService::class.java).searchWordRemote(
                                    searchStr,
                                    71
                                ).execute()
                            val responseModel = response.body()
                            // Success needs a body, errorCode 200 and a non-empty data string;
                            // anything else falls through to failedWord.
                            if (responseModel != null && responseModel.errorCode == 200 && (responseModel.data?.length
                                    ?: 0) > 0
                            ) {
                                val json: String =
                                    ByteScrambler.decode(responseModel.data!!)
                                Log.e("robin", json)
                                word = Gson().fromJson(json, Word::class.java)
                                // Stored before emitting, so the word and its aliases are already
                                // in the database for the next local lookup.
                                storeWord(word)
                                emitter.onNext(word)
                                return
                            }
                            emitter.onNext(failedWord)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emitter.onNext(failedWord)
                        }
                    }
                })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Word> {
                        // Runs on the main thread; emissions are compared against the two marker
                        // instances, and anything else is passed on as a real result.
                        override fun accept(word: Word?) {
                            if (word == null) {
                                listener.onFailure(searchStr)
                            } else if (word == pendingWord) {
                                listener.onPending(searchStr)
                            } else if (word == failedWord) {
                                listener.onFailure(searchStr)
                            } else {
                                listener.onResult(searchStr, word)
                            }
                        }
                    })
            }
        }

        /**
         * Tries an exact lookup first, then uses findWord to get an entry whose shuangyu names
         * another word and looks that word up instead; any exception is swallowed and yields null,
         * which sends searchPlain on to the server.
         */
        private fun findLocal(str: String): Word? {
            var findWord: Word? = null
            try {
                findWord = WordDatabase.instance.lookupWord(str)
                if (findWord == null) {
                    val sameWord =
                        WordDatabase.instance.findWord(str)
                    if (sameWord != null) {
                        findWord =
                            WordDatabase.instance.lookupWord(sameWord.shuangyu)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return findWord
        }

        /**
         * Saves the word; then, if bianhua is non-empty, derives alternative forms with
         * TextFormatter.extractCandidates and saves them as aliases of indexword. An empty
         * candidate list adds nothing further.
         */
        private fun storeWord(word: Word) {
            WordDatabase.instance.save(word)
            if (!TextUtils.isEmpty(word.bianhua)) {
                val indexword = word.indexword
                val bianhua = word.bianhua
                // bianhua is non-null here because the isEmpty check passed; a null indexword
                // makes the !! throw, and the caller's catch turns that into failedWord after the
                // save above.
                val candidates =
                    TextFormatter.extractCandidates(indexword!!, bianhua!!)
                if (candidates.isNotEmpty()) {
                    WordDatabase.instance.saveAliases(indexword, candidates)
                }
            }
        }

        /**
         * Unlike searchPlain, this always asks the server and skips the local database.
         */
        @SuppressLint("CheckResult")
        fun search(search: String?, listener: WordListener) {
            // Also removes every ^ character before stripping the accent, so "^вода" becomes
            // "вода".
            val searchStr = (search?.toLowerCase() ?: "").replace(
                Regex("\\^"), ""
            ).replace(Regex("\u0301"), "")
            if (searchStr.length > 0) {
                Observable.create<Word>(object : ObservableOnSubscribe<Word> {
                    override fun subscribe(emitter: ObservableEmitter<Word>) {
                        try {
                            emitter.onNext(pendingWord)
                            val response =
                                ApiClient.createService(ApiService::class.java).searchWordRemote(
                                    searchStr,
                                    71
                                ).execute()
                            val responseModel = response.body()
                            // A missing body or a non-200 errorCode fails at once; a 200 reply
                            // with empty data fails further below.
                            if (responseModel == null || responseModel.errorCode != 200) {
                                emitter.onNext(failedWord)
                                return
                            }
                            if ((responseModel.data?.length ?: 0) > 0) {
                                val json: String =
                                    ByteScrambler.decode(responseModel.data!!)
                                Log.e("robin", json)
                                // JSON that Gson cannot parse throws here and ends as failedWord
                                // through the catch.
                                val word: Word =
                                    Gson().fromJson(json, Word::class.java)
                                storeWord(word)
                                emitter.onNext(word)
                                return
                            }
                            emitter.onNext(failedWord)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emitter.onNext(failedWord)
                        }
                    }
                })
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<Word> {
                        override fun accept(word: Word?) {
                            if (word == null) {
                                listener.onFailure(searchStr)
                            } else if (word == pendingWord) {
                                listener.onPending(searchStr)
                            } else if (word == failedWord) {
                                listener.onFailure(searchStr)
                            } else {
                                listener.onResult(searchStr, word)
                            }
                        }
                    })
            }
        }

    }
}
