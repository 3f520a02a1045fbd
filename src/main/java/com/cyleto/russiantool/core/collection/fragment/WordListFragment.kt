/*
 * Lists the collection words of one group or one day, split into Know and Unknow by a state
 * ordinal. The factory methods put the mode into the arguments and onCreate reads it back.
 * onViewCreated loads the words, adds a header, preselects a stored keyword and only then
 * registers a receiver that re-queries on collection changes. A click opens the matching learn
 * activity at the word's index and finishes the host activity.
 */
package com.cyleto.russiantool.core.collection.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.collection.LearnKnowWordsActivity
import com.cyleto.russiantool.core.collection.LearnWordsActivity
import com.cyleto.russiantool.core.collection.adapter.CollectionWordListAdapter
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.CollectionWord
import com.cyleto.russiantool.util.AppPrefs
import java.util.ArrayList

class WordListFragment : BaseFragment(), AdapterView.OnItemClickListener {

    companion object {
        private val STATE_KEY = "LEARN_STATE"
        private val GROUP_ID_KEY = "GROUP_ID"
        private val DAY_KEY = "DAY"

        /**
         * Puts no DAY_KEY, so onCreate leaves day as "" and groupId selects group mode.
         */
        fun newInstanceForGroup(state: LearnState, groupId: Int): BaseFragment {
            val wordListFragment = WordListFragment()
            val bundle = Bundle()
            bundle.putInt(STATE_KEY, state.ordinal)
            bundle.putInt(GROUP_ID_KEY, groupId)
            wordListFragment.arguments = bundle
            return wordListFragment
        }

        /**
         * Puts no GROUP_ID_KEY, so onCreate falls back to -1, which selects day mode.
         */
        fun newInstanceForDay(state: LearnState, day: String): BaseFragment {
            val wordListFragment = WordListFragment()
            val bundle = Bundle()
            bundle.putInt(STATE_KEY, state.ordinal)
            bundle.putString(DAY_KEY, day)
            wordListFragment.arguments = bundle
            return wordListFragment
        }
    }

    /**
     * Only ordinals go into the arguments and are compared against them, so reordering these
     * constants changes what stored values mean.
     */
    enum class LearnState {
        Know,Unknow
    }

    private var words: ArrayList<CollectionWord>? = null
    private var listView: ListView? = null
    private var adapter: CollectionWordListAdapter? = null
    // -1 when the list is filtered by day instead of by group
    private var groupId = -1
    private var day = ""
    /**
     * Holds a LearnState ordinal; a value matching neither constant leaves words unset.
     */
    private var state = 0

    /**
     * A ListView position counting the header, so 0 shows the header at the top.
     */
    private var selectedPosition = 0

    /**
     * Active only between onViewCreated and onDestroyView. It re-queries on
     * BroadcastActions.ACTION_COLLECTION_CHANGED and needs the adapter to exist.
     */
    private var refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            reloadWords()
        }
    }

    /**
     * Builds the query from mode and state, reads the stored keyword for the same pair, and
     * computes selectedPosition. It creates the adapter without giving it words; onViewCreated
     * does that after attaching it.
     */
    private fun loadWords() {
        var keyword: String? = null
        if (groupId == -1) {
            if (state == LearnState.Know.ordinal) {
                // Know passes 1 and Unknow passes 0 for column i; day mode matches column j, group
                // mode matches column h.
                words = CollectionDatabase.getInstance().queryWords("j=? and i=?", arrayOf(day,1.toString()))
                keyword = AppPrefs.getDayWord(day, true)
            } else if (state == LearnState.Unknow.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("j=? and i=?",arrayOf(day,0.toString()))
                keyword = AppPrefs.getDayWord(day, false)
            }
        } else {
            if (state == LearnState.Know.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("h=? and i=?",arrayOf(groupId.toString(),1.toString()))
                keyword = AppPrefs.getCategoryWord(groupId, true)
            } else if (state == LearnState.Unknow.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("h=? and i=?",arrayOf(groupId.toString(),0.toString()))
                keyword = AppPrefs.getCategoryWord(groupId, false)
            }
        }
        // Preselect the first word matching the stored keyword
        if (keyword != null) {
            // Takes the first word whose indexword occurs in the keyword, ignoring case. For
            // keyword "cat dog" and words [bird, dog], index 1 matches, so selectedPosition is 2.
            // With no match it stays 0.
            for ((index, value) in words!!.withIndex()) {
                if (keyword.contains(value.indexword!!, true)) {
                    // position 0 is the header view
                    selectedPosition = index + 1
                    break
                }
            }
        }
        adapter = CollectionWordListAdapter(context!!)
    }

    /**
     * Repeats loadWords' queries without recomputing the selection. It dereferences the adapter,
     * so it can only run after loadWords.
     */
    private fun reloadWords() {
        if (groupId == -1) {
            if (state == LearnState.Know.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("j=? and i=?", arrayOf(day,1.toString()))
            } else if (state == LearnState.Unknow.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("j=? and i=?",arrayOf(day,0.toString()))
            }
        } else {
            if (state == LearnState.Know.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("h=? and i=?", arrayOf(groupId.toString(),1.toString()))
            } else if (state == LearnState.Unknow.ordinal) {
                words = CollectionDatabase.getInstance().queryWords("h=? and i=?",arrayOf(groupId.toString(),0.toString()))
            }
        }
        adapter!!.setWords(words)
    }

    private fun registerRefreshReceiver() {
        val filter = IntentFilter(BroadcastActions.ACTION_COLLECTION_CHANGED)
        BroadcastHelper.registerReceiver(context, refreshReceiver, filter)
    }

    private fun unregisterRefreshReceiver() {
        BroadcastHelper.unregisterReceiver(context, refreshReceiver)
    }

    override val layoutId get() = R.layout.collection_fragment_wordlist

    override fun releaseViews() {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // A missing state defaults to 0, the Know ordinal.
        state = arguments!!.getInt(STATE_KEY, 0)
        groupId = arguments!!.getInt(GROUP_ID_KEY, -1)
        day = arguments!!.getString(DAY_KEY) ?: ""
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration made in each onViewCreated, so a recreated view never leaves
        // a receiver registered twice.
        unregisterRefreshReceiver()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        if (state == LearnState.Know.ordinal) {
            val intent = Intent(activity, LearnKnowWordsActivity::class.java)
            if (groupId == -1) {
                intent.putExtra("day", day)
            } else {
                intent.putExtra("groupId", groupId)
            }
            // position 0 is the header view
            intent.putExtra("position", position - 1)
            startActivity(intent)
            // Finishes the host so the learn activity replaces it.
            activity!!.finish()
        } else if (state == LearnState.Unknow.ordinal) {
            val intent = Intent(activity, LearnWordsActivity::class.java)
            if (groupId == -1) {
                intent.putExtra("day", day)
            } else {
                intent.putExtra("groupId", groupId)
            }
            intent.putExtra("position", position - 1)
            startActivity(intent)
            activity!!.finish()
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        listView = view.findViewById(R.id.lv_wordlist_wordsfragment)
        loadWords()
        @SuppressLint("InflateParams")
        val header = LayoutInflater.from(view.context).inflate(R.layout.collection_header_wordlist, null, false)
        // Added before setting the adapter, which older Android versions require for ListView
        // headers.
        listView!!.addHeaderView(header)
        listView!!.adapter = adapter
        adapter!!.setWords(words)
        listView!!.onItemClickListener = this
        // Runs after the adapter has its words, so the position already exists in the list.
        listView!!.setSelection(selectedPosition)
        // Registered last, so a broadcast can reach reloadWords only once the adapter exists.
        registerRefreshReceiver()
    }
}
