/*
 * Looks up the current query word through WordLookup and shows it in a WordDisplayView, while a
 * ViewAnimator switches between panel 0, shown while a lookup is pending, and panel 1, which holds
 * the word. onQueryChanged normalises and stores key and starts a lookup if the fragment is added;
 * onViewCreated shows the stored key and starts one as well. Result and failure callbacks are
 * ignored unless their key still equals the current key, so a late reply to an older query cannot
 * replace a newer one. An ACTION_REFRESH broadcast, registered only while the view exists, updates
 * the text zoom.
 */
package com.cyleto.russiantool.core.home.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ViewAnimator
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.core.SearchHistoryStore
import com.cyleto.russiantool.core.home.Refreshable
import com.cyleto.russiantool.core.home.view.WordDisplayView
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.WordLookup
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.AppPrefs

class WordFragment : HomeBaseFragment() {


    /**
     * Holds the normalised form of the query; outside code can read it but only onQueryChanged
     * sets it.
     */
    var key = ""
        private set

    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only runs while a view
     * exists to update.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val wordView = this@WordFragment.view?.findViewById<WordDisplayView>(R.id.mWordInfoView)
            wordView?.updateTextZoom()
        }
    }

    private fun recordWord(word: Word?) {
        // Saving happens only when AppPrefs.isDefaultSave is on and the word has both indexword
        // and translation. The word goes to search history and the collection database, then
        // ACTION_COLLECTION_CHANGED is broadcast to other listeners.
        if (word != null && AppPrefs.isDefaultSave) {
            if (word.indexword != null && word.translation != null) {
                val indexword = word.indexword
                SearchHistoryStore.addWord(indexword!!)
                CollectionDatabase.getInstance().addWord(word, 0)
                context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(Intent(BroadcastActions.ACTION_COLLECTION_CHANGED)) }
            }
        }
    }

    private fun loadWord() {
        val context = context
        // With an empty key or no context, no lookup starts and nothing is tracked.
        if (!TextUtils.isEmpty(key) && context != null) {
            Analytics.trackKey(key, context)
            WordLookup.searchPlain(key, object : WordLookup.WordListener {
                override fun onResult(key: String?, word: Word?) {
                    // For example, a reply for "дом" that arrives after the query has changed to
                    // "дома" is dropped.
                    if (key != null && key == this@WordFragment.key) {
                        recordWord(word)
                        val wordView = this@WordFragment.view?.findViewById<WordDisplayView>(R.id.mWordInfoView)
                        wordView?.showWord(this@WordFragment.key, word)
                        SearchHistoryStore.addSearchHistory(word?.indexword)
                        showWordPanel()
                    }
                }

                // A failure for the current key shows the word panel with a null word.
                override fun onFailure(key: String?) {
                    if (key != null && key == this@WordFragment.key) {
                        showWordPanel()
                        val wordView = this@WordFragment.view?.findViewById<WordDisplayView>(R.id.mWordInfoView)
                        wordView?.showWord(this@WordFragment.key, null)
                    }
                }

                // Unlike the other two callbacks, this one does not compare keys, so a pending
                // lookup for any key switches to panel 0.
                override fun onPending(key: String?) {
                    showFirstPanel()
                }
            })
        }
    }

    private fun showFirstPanel() {
        // displayedChild is only assigned when it differs from the target panel.
        if (view?.findViewById<ViewAnimator>(R.id.mSwitcher)?.displayedChild != 0) {
            view?.findViewById<ViewAnimator>(R.id.mSwitcher)?.displayedChild = 0
        }
    }

    private fun showWordPanel() {
        if (view?.findViewById<ViewAnimator>(R.id.mSwitcher)?.displayedChild != 1) {
            view?.findViewById<ViewAnimator>(R.id.mSwitcher)?.displayedChild = 1
        }
    }

    override fun onQueryChanged(key: String) {
        super.onQueryChanged(key)
        // Kept as WordLookup reports it (lowercased, stress marks removed), so its results match.
        this.key = key.toLowerCase().replace("\u0301", "")
        // When the fragment is not added, the key is only stored, and the loadWord call in
        // onViewCreated picks it up later.
        if (isAdded) {
            loadWord()
        }
    }

    override val layoutId: Int get() {
        return R.layout.home_fragment_child
    }

    override fun releaseViews() {}

    override fun onDestroyView() {
        super.onDestroyView()
        val context = context
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val wordView = view.findViewById<WordDisplayView>(R.id.mWordInfoView)
        wordView.setFragmentManager(childFragmentManager)
        val activity = activity
        if (activity is Refreshable) {
            wordView.setShowInputAction(activity)
        }
        // Starts on the word panel with the stored key and no word, until onPending switches to
        // panel 0 or a result arrives.
        view.findViewById<ViewAnimator>(R.id.mSwitcher)?.displayedChild = 1
        wordView.showWord(key, null)
        // Unregistered in onDestroyView, so each view creation registers the receiver once.
        LocalBroadcastManager.getInstance(view.context).registerReceiver(receiver, IntentFilter(BroadcastActions.ACTION_REFRESH))
        loadWord()
    }
}
