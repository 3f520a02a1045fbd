/*
 * Shows a fixed list of listening categories and opens the list screen for the tapped one. Each
 * row's bean carries a type code, and the click handler passes that type, not the row position, to
 * ListenListActivity. Users who are not logged in are sent to login instead.
 */
package com.cyleto.russiantool.core.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.account.LoginRegisterActivity
import com.cyleto.russiantool.core.home.adapter.MainCommonAdapter
import com.cyleto.russiantool.core.listen.ListenListActivity
import com.cyleto.russiantool.model.ListenMainBean
import com.cyleto.russiantool.util.AppPrefs
import kotlinx.android.synthetic.main.home_main_listen_fragment.*

class ListenFragment : BaseFragment(), AdapterView.OnItemClickListener {
  override val layoutId: Int
    get() = R.layout.home_main_listen_fragment

  lateinit var mAdapter: MainCommonAdapter

  // The login check comes first, so a logged-out user is never sent to a list.
  override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    if (!AppPrefs.hasUser) {
      LoginRegisterActivity.start(context)
      return
    }
    val type = mAdapter.getItem(position).type
    // Types 3 and 12 open nothing. None of the three rows built below has either type.
    if (type == 3 || type == 12) return
    // The position maps to a type through the bean. For example, the second row (position 1) has
    // type 2, so ListenListActivity receives 2, not 1.
    ListenListActivity.start(context, type)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // The rows are listed in type order 0, 2, 1, so row position and type differ for the last two.
    val listenMainBeans = ArrayList<ListenMainBean>()
    listenMainBeans.add(ListenMainBean("", "俄罗斯之声", "俄罗斯之声一\n俄罗斯之声二", 0))
    listenMainBeans.add(ListenMainBean("", "俄语新闻听力", "俄语新闻听力一\n俄语新闻听力二", 2))
    listenMainBeans.add(ListenMainBean("", "四级听力训练", "四级听力训练一\n四级听力训练二", 1))
    mAdapter = MainCommonAdapter(listenMainBeans)
    mListView.adapter = mAdapter
    mListView.onItemClickListener = this
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun releaseViews() {}

  companion object {
    fun create(): ListenFragment {
      return ListenFragment()
    }
  }
}
