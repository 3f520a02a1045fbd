/*
 * Lists dictionary matches for the current query and reports a tapped word to the host activity
 * when that activity implements WordSelectListener. onQueryChanged stores the query and, once the
 * adapter exists, refills it from DictionaryIndex. A query that arrives before onViewCreated is
 * only stored and is replayed there after the adapter is attached. host is set in onAttach and
 * cleared in onDetach, so a tap while detached reports nothing upward.
 */
package com.cyleto.russiantool.core.home.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.baidu.mobstat.v
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.home.WordSelectListener
import com.cyleto.russiantool.core.home.adapter.WordAdapter
import com.cyleto.russiantool.database.DictionaryIndex

class SuggestFragment : HomeBaseFragment(), AdapterView.OnItemClickListener {
    /**
     * Stays null until onViewCreated, which is why onQueryChanged checks it before searching.
     */
    private var adapter: WordAdapter? = null
    private var host: WordSelectListener? = null
    /**
     * Holds the latest query so that onViewCreated can rerun the search on a freshly created view.
     */
    private var key: String? = null
    override fun onQueryChanged(key: String) {
        this.key = key
        if (adapter != null) {
            val wordKeys = DictionaryIndex.getInstance().search(key)
            adapter!!.setWords(wordKeys)
        }
        // Scrolls the list back to its first row so new results are not shown mid-list. Before the
        // view exists, view is null and nothing happens.
        val listView = view?.findViewById<ListView>(R.id.mListView)
        listView?.setSelection(0)
    }

    override
    val layoutId: Int get() {
        return R.layout.home_fragment_suggest
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WordSelectListener) {
            host = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {}

    override fun onDetach() {
        super.onDetach()
        host = null
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (host != null) {
            // The tapped position indexes the adapter's current search results, and that entry's k
            // is what the host receives.
            val entry = adapter!!.getItem(position)
            host!!.onWordSelected(entry.k)
        }
        v.h(context, "search", "建议搜索")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = WordAdapter(view.context)
        val listView = view.findViewById<ListView>(R.id.mListView)
        listView.adapter = adapter
        listView.onItemClickListener = this
        // Replays a query that was received while no view or adapter existed.
        key?.let {
            onQueryChanged(it)
        }
    }


}
