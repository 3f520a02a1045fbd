/*
 * Shows a fixed list of five ListenMainBean entries in a ListView and, when a row is tapped, opens
 * ReadListActivity with that entry's type value.
 */
package com.cyleto.russiantool.core.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.home.adapter.MainCommonAdapter
import com.cyleto.russiantool.core.read.ReadListActivity
import com.cyleto.russiantool.model.ListenMainBean

class ReadFragment : BaseFragment(), AdapterView.OnItemClickListener {

    /**
     * The adapter is built over this same list, so whatever onViewCreated puts here is exactly
     * what the ListView shows.
     */
    private val items = ArrayList<ListenMainBean>()
    private val adapter = MainCommonAdapter(items)

    override val layoutId: Int get() {
        return R.layout.home_main_read_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs again each time the view is recreated while this instance and its
        // list survive, so without clearing, the list would gain five more rows every time.
        items.clear()
        // The trailing number is the entry's type, which onItemClick passes unchanged to
        // ReadListActivity.
        items.add(ListenMainBean("", "每日一句", "俄罗斯之声一\n俄罗斯之声二", 6))
        items.add(ListenMainBean("", "情景对话", "俄语新闻听力一\n俄语新闻听力二", 7))
        items.add(ListenMainBean("", "国情资料", "四级听力训练一\n四级听力训练二", 8))
        items.add(ListenMainBean("", "日常用语", "俄语歌曲1\n俄语歌曲2", 9))
        items.add(ListenMainBean("", "双语阅读", "哈利波特听力系列1\n哈利波特听力系列2", 10))

        val listView = view.findViewById<ListView>(R.id.mListView)
        listView.adapter = adapter
        listView.onItemClickListener = this
    }


    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        // position indexes the adapter's list in insertion order, so tapping the third row yields
        // type 8.
        val type = adapter.getItem(position).type

        ReadListActivity.start(context, type)

    }

    companion object Factory {

        fun newInstance(): ReadFragment {
            return ReadFragment()
        }

    }
}
