/*
 * Shows the saved search history as a list where the user can pick, delete or clear entries, and
 * links to three other screens. SearchHistoryStore holds the data. onViewCreated loads it into a
 * HistoryAdapter. Each later change edits the store first, then updates the adapter, then calls
 * updateEmptyView. Entry taps go to the host activity as a WordSelectListener, and pull-to-refresh
 * goes to it as a Refreshable.
 */
package com.cyleto.russiantool.core.home.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.SearchHistoryStore
import com.cyleto.russiantool.core.collection.CollectionGroupActivity
import com.cyleto.russiantool.core.home.Refreshable
import com.cyleto.russiantool.core.home.WordSelectListener
import com.cyleto.russiantool.core.home.adapter.HistoryAdapter
import com.cyleto.russiantool.core.home.adapter.HistoryAdapter.OnHistoryClickListener
import com.cyleto.russiantool.core.home.adapter.HistoryAdapter.OnHistoryLongClickListener
import com.cyleto.russiantool.core.home.view.ConfirmDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyleto.russiantool.core.read.ReadMainActivity
import com.cyleto.russiantool.core.words.WordMainActivity
import com.cyleto.russiantool.util.AppPrefs
import kotlinx.android.synthetic.main.home_main_fragment_history.*

class HistoryFragment : HomeBaseFragment(), View.OnClickListener,
    OnHistoryClickListener, OnHistoryLongClickListener {
  // Null until onViewCreated runs, so the long-click and query handlers do nothing before the view
  // exists.
  private var adapter: HistoryAdapter? = null

  // Toggles mTextView, the control that clears the history, so it is shown only when there is
  // something to clear.
  private fun updateEmptyView() {
    // Elvis binds tighter than <=, so this reads (size ?: 0) <= 0. A null history and an empty one
    // both count as empty.
    val isEmpty = SearchHistoryStore.getSearchHistory()?.size ?: 0 <= 0
    if (isEmpty) mTextView.setVisibility(View.GONE) else mTextView.setVisibility(
        View.VISIBLE)
  }

  override val layoutId: Int
    get() = R.layout.home_main_fragment_history

  // The host activity must implement WordSelectListener, or the cast throws.
  override fun onHistoryClick(value: String) {
    // While the fragment is detached, activity is null and the tap is dropped.
    if (activity != null) {
      (activity as WordSelectListener).onWordSelected(value)
    }
  }

  // Asks for confirmation before deleting. The store is updated before the adapter, so a later
  // reload from the store will not bring the entry back.
  override fun onHistoryLongClick(value: String) {
    if (adapter == null) return
    ConfirmDialog.show(childFragmentManager, object : ConfirmDialog.OnDeleteListener {
      override fun onDelete() {
        SearchHistoryStore.removeSearchHistory(value)
        adapter?.removeItem(value)
        updateEmptyView()
      }
    })
  }

  // The key is ignored. The whole history is reloaded from the store, and the empty check is
  // re-run against it.
  override fun onQueryChanged(key: String) {
    adapter?.run {
      setItems(SearchHistoryStore.getSearchHistory())
      updateEmptyView()
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      // Clearing reuses onQueryChanged to reload the now-empty list, which also hides this
      // control.
      R.id.mTextView -> {
        SearchHistoryStore.clearSearchHistory()
        onQueryChanged("")
      }
      // An id only matches when v is non-null, so the !! in these branches cannot fail.
      R.id.history_scb -> CollectionGroupActivity.start(v!!.context)
      R.id.history_sjch -> WordMainActivity.start(v!!.context)
      R.id.history_sjzw -> ReadMainActivity.start(v!!.context, 1)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    adapter = HistoryAdapter().also {
      it.setItems(SearchHistoryStore.getSearchHistory())
      it.setClickListener(this)
      it.setLongClickListener(this)
    }
    mRecyclerView.adapter = adapter
    mRecyclerView.layoutManager = LinearLayoutManager(view.context)
    mRecyclerView.addItemDecoration(
        DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))

    mTextView.setOnClickListener(this)

    mSwipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
      override fun onRefresh() {
        // Stops the spinner at once; the host activity does the refresh and must implement
        // Refreshable.
        mSwipe.setRefreshing(false)
        if (activity != null) (activity as Refreshable).refresh()
      }
    })

    // Runs after the adapter is set, so the clear control's initial visibility matches the loaded
    // history.
    updateEmptyView()

    //历史界面点击事件
    history_top.visibility = if (AppPrefs.isTop) View.GONE else View.VISIBLE
    history_scb.setOnClickListener(this)
    history_sjch.setOnClickListener(this)
    history_sjzw.setOnClickListener(this)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun releaseViews() {}

  companion object {
    fun create(): HistoryFragment {
      return HistoryFragment()
    }
  }
}
