/*
 * Shows how many new words were collected on each day and lets the user open one day's words.
 * onViewCreated finds the list view, loads the day counts and creates the adapter, binds them, and
 * then registers a receiver. The receiver reloads the counts through the database singleton.
 * onDestroyView unregisters it, so each view lifetime holds exactly one registration.
 */
package com.cyleto.russiantool.core.collection.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.collection.KnowAndNotWordsActivity
import com.cyleto.russiantool.core.collection.adapter.WordGroupDayAdapter
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.GroupDay

/**
 * Lists new-word counts per day and reloads them on every
 * BroadcastActions.ACTION_COLLECTION_CHANGED broadcast. Tapping a row opens that day's words.
 */
class NewWordDayFragment : BaseFragment(), AdapterView.OnItemClickListener {
    private var listView: ListView? = null
    private var adapter: WordGroupDayAdapter? = null
    /**
     * The same list object is handed to the adapter, so the position lookup in onItemClick matches
     * the rows on screen. loadGroups replaces both together to keep them in step.
     */
    private var groups: ArrayList<GroupDay>? = null
    override val layoutId: Int get() {
        return R.layout.collection_fragment_newword_day
    }

    override fun releaseViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews must run before bindAdapter, which dereferences listView, and initAdapter must
        // also run first because bindAdapter dereferences adapter.
        bindViews(view)
        initAdapter()
        bindAdapter()
        registerReceiver()
    }

    private fun bindAdapter() {
        listView!!.adapter = adapter
        listView!!.onItemClickListener = this
        adapter!!.setDays(groups)
    }

    private fun initAdapter() {
        groups = CollectionDatabase.getInstance().getWordCounts()
        // context!! throws if the fragment is not attached; this runs only from onViewCreated,
        // while it is.
        adapter = WordGroupDayAdapter(context!!)
    }

    private fun bindViews(view: View) {
        listView = view.findViewById(R.id.lv_newword_day_fragment)
    }

    private fun loadGroups() {
        groups = CollectionDatabase.getInstance().getWordCounts()
        adapter!!.setDays(groups)
    }

    private fun registerReceiver() {
        val filter = IntentFilter(BroadcastActions.ACTION_COLLECTION_CHANGED)
        BroadcastHelper.registerReceiver(context, receiver, filter)
    }

    private fun unregisterReceiver() {
        BroadcastHelper.unregisterReceiver(context, receiver)
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadGroups()
        }
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        unregisterReceiver()
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Reads from the fragment's list because the adapter's getItem returns null for every row.
        val groupDay = groups!![position].day
        KnowAndNotWordsActivity.startByDay(activity, groupDay)
    }
}
