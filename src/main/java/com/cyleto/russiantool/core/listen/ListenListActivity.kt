/*
 * Lists listening items of one type and opens ListenLearnActivity for the tapped row. start()
 * passes the type as an intent extra. titleText, list and refresh come from ListenActivity. The
 * adapter is built over the inherited list, and refresh tells it to redraw once the base refresh
 * has run.
 */
package com.cyleto.russiantool.core.listen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.listen.adapter.ListenListAdapter
import kotlinx.android.synthetic.main.activity_listen_list.*

class ListenListActivity : ListenActivity(), AdapterView.OnItemClickListener {

    companion object {
        fun start(context: Context?, type: Int) {
            if (context != null) {
                val intent = Intent(context, ListenListActivity::class.java)
                intent.putExtra("type", type)
                context.startActivity(intent)
            }
        }
    }

    lateinit var mAdapter: ListenListAdapter

    override val layoutId: Int get() {
        return R.layout.activity_listen_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleText)
        // The adapter wraps the inherited list itself, not a copy made here.
        mAdapter = ListenListAdapter(this, list)
        mListView.adapter = mAdapter
        mListView.setOnItemClickListener(this)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes the adapter, and ListenLearnActivity.start does nothing if that
        // item is null.
        ListenLearnActivity.start(this, mAdapter.getItem(position))
    }

    override fun refresh() {
        super.refresh()
        // refresh must not run before onCreate sets mAdapter, because reading a lateinit property
        // earlier throws.
        mAdapter.notifyDataSetChanged()
    }
}
