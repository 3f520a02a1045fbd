/*
 * Supplies three fixed pages to a ViewPager through FragmentPagerAdapter, with the titles in the
 * same index order. Only the visible page is resumed. resetSearch clears the query on page 0 when
 * that page is a HistoryFragment.
 */
package com.cyleto.russiantool.core.home.adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.cyleto.russiantool.core.home.fragment.HistoryFragment
import com.cyleto.russiantool.core.home.fragment.ListenFragment
import com.cyleto.russiantool.core.home.fragment.ReadFragment

class HomePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

  private val titles: List<String>
  private val fragments: MutableList<Fragment>

  init {
    // Titles and fragments are matched by index, so adding a page means adding to both lists at
    // the same position.
    titles = arrayListOf("词汇", "听力", "阅读")
    fragments = ArrayList()
    fragments.add(HistoryFragment.create())
    fragments.add(ListenFragment.create())
    fragments.add(ReadFragment.newInstance())
  }

  override fun getPageTitle(position: Int): String {
    return titles[position]
  }

  fun resetSearch() {
    // getItem returns the stored instance, which instantiateItem keeps in step with any restored
    // fragment.
    val historyFragment = getItem(0)
    if (historyFragment is HistoryFragment) {
      historyFragment.onQueryChanged("")
    }
  }

  override fun getCount(): Int {
    return fragments.size
  }

  override fun getItem(position: Int): Fragment {
    return fragments[position]
  }

  // After recreation the manager hands back its restored page; that one is kept, not the new one.
  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    return (super.instantiateItem(container, position) as Fragment).also { fragments[position] = it }
  }
}
