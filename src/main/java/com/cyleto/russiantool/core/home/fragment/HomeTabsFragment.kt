/*
 * Hosts the home tabs: a HomePagerAdapter fills a ViewPager, and a TabLayout is bound to it. A
 * query change does not use the new text; it just asks the pager adapter to reset its search.
 */
package com.cyleto.russiantool.core.home.fragment

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.home.adapter.HomePagerAdapter
import kotlinx.android.synthetic.main.home_fragment_main.*

class HomeTabsFragment : HomeBaseFragment() {
    private var pagerAdapter: HomePagerAdapter? = null
    private lateinit var mTabLayout: TabLayout
    override val layoutId: Int
        get() = R.layout.home_fragment_main

    override fun onQueryChanged(key: String) {
        // The adapter is null until onViewCreated runs, so earlier calls are ignored.
        if (pagerAdapter != null) pagerAdapter!!.resetSearch()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = HomePagerAdapter(childFragmentManager)
        mViewPager.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive instead of rebuilding them
        // on swipe.
        mViewPager.offscreenPageLimit = 3
        mTabLayout = view.findViewById(R.id.mTabLayout)
        // The tabs are built from the pager adapter's page titles, so this must follow setting
        // mViewPager.adapter.
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun releaseViews() {}
}
