/*
 * Shows the words that match a search key and passes a tapped word to the host activity. onAttach
 * requires the host to implement OnItemClickAction, and onCreate builds the adapter. onViewCreated
 * binds that adapter to the list. showWordsForKey replaces the adapter's items with BianxiDatabase
 * results for a key.
 */
package com.cyleto.russiantool.core.bianxi

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.util.TextFormatter

class BianxiListFragment : BaseFragment(), AdapterView.OnItemClickListener {

    companion object Factory {
        fun newInstance(): BianxiListFragment {
            return BianxiListFragment()
        }
    }

    private var listener: OnItemClickAction? = null
    private var adapter: BianXiWordAdapter? = null
    private var cache: HashMap<*, *>? = null

    /**
     * Does nothing when the fragment isn't added, the key is empty, or
     * TextFormatter.hasNoSpecialChars rejects it. Any exception from the search or the adapter is
     * printed and swallowed, so the previous items stay on screen.
     */
    fun showWordsForKey(key: String) {
        try {
            if (isAdded && !TextUtils.isEmpty(key) && TextFormatter.hasNoSpecialChars(key)) {
                val words = BianxiDatabase.instance.search(key)
                adapter!!.setItems(words)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host gets an exception at attach time, so while attached the listener is the
        // host activity.
        if (context is OnItemClickAction) {
            listener = context
        } else {
            throw RuntimeException("activity must implements OnItemClickAction")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        adapter = BianXiWordAdapter(context!!)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The position matches the list row because this adapter is the one bound to the list in
        // onViewCreated.
        listener?.onWordSelected(adapter!!.getItem(position))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lvWordList = view.findViewById<ListView>(R.id.lv_bianxi_list_fragment)
        lvWordList.adapter = adapter
        lvWordList.onItemClickListener = this
    }

    public override fun releaseViews() {
        cache?.clear()
    }

    override val layoutId: Int get() {
        return R.layout.bianxi_fragment_bianxilist
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseViews()
    }
}
