/*
 * Shows one set of word-book words in two tabs, unlearned and recently learned, each a
 * WordListFragment. The launch intent carries either an int "id", which names a group, or a String
 * "day". onCreate reads both, and TabPagerAdapter builds the fragments by group when id is not -1,
 * otherwise by day. onPageSelected keeps the TabLayout selection in step with the pager.
 */
package com.cyleto.russiantool.core.collection

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.collection.fragment.WordListFragment

/**
 * 显示已经学过的生词以及未学习过的生词
 */
class KnowAndNotWordsActivity : ToolbarActivity(), ViewPager.OnPageChangeListener {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private lateinit var pagerAdapter: TabPagerAdapter

    /**
     * -1 means no id was passed, which makes the pager fall back to day-based lists.
     */
    private var id = -1
    /**
     * Empty string when the intent has no "day" extra, as with a startById launch; in that case id
     * is set and day is not used.
     */
    private lateinit var day: String

    companion object {

        /**
         * Indexes 0 and 1 match the pager positions, with unlearned first and learned second. The
         * array's size is the page count.
         */
        private val tabTitles = arrayOf("未学词汇", "最近已学")

        /**
         * 启动本Activity，并指定启动的时候，显示哪个部分的生词内容
         * @param context 上下文信息
         * @param id 按id显示生词
         */
        fun startById(context: Context?, id: Int) {
            if (context != null) {
                val intent = Intent(context, KnowAndNotWordsActivity::class.java)
                intent.putExtra("id", id)
                context.startActivity(intent)
            }
        }

        /**
         * 启动本Activity，并指定启动的时候，显示哪个部分的生词内容
         * @param context 上下文信息
         * @param day 显示某一天的生词内容
         */
        fun startByDay(context: Context?, day: String) {
            if (context != null) {
                val intent = Intent(context, KnowAndNotWordsActivity::class.java)
                intent.putExtra("day", day)
                context.startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for request code 888 closes this screen too; the result code and data are
        // ignored.
        if (requestCode == 888) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        id = intent.getIntExtra("id", -1)
        day = intent.getStringExtra("day") ?: ""
        tabLayout = findViewById<TabLayout>(R.id.psts_know)
        viewPager = findViewById<ViewPager>(R.id.vp_know)
        setTitle("生词本")
        pagerAdapter = TabPagerAdapter(supportFragmentManager)
        viewPager!!.adapter = pagerAdapter
        tabLayout!!.setupWithViewPager(viewPager)
        viewPager!!.addOnPageChangeListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate so the pager no longer calls back into this
        // destroyed activity.
        viewPager!!.removeOnPageChangeListener(this)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onPageSelected(position: Int) {
        // Position 0 is the unlearned tab; every other position maps to tab 1.
        updateTabState(position == 0)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    /**
     * Keeps the selected tab in step with the shown page: the first tab for the unlearned words,
     * the second for the learned ones.
     */
    private fun updateTabState(unlearned: Boolean) {
        val tab = tabLayout!!.getTabAt(if (unlearned) 0 else 1)
        if (tab != null && !tab.isSelected) {
            tab.select()
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_know_and_notwords
    }

    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return tabTitles.size
        }

        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> {
                    // Both positions make the same id check and differ only in LearnState: Unknow
                    // for position 0 and Know for 1. For example, after startByDay(ctx, "x") id
                    // stays -1, so position 1 builds newInstanceForDay(Know, "x").
                    return if (id == -1)
                        WordListFragment.newInstanceForDay(WordListFragment.LearnState.Unknow, day)
                    else
                        WordListFragment.newInstanceForGroup(WordListFragment.LearnState.Unknow, id)
                }
                1 -> {
                    return if (id == -1)
                        WordListFragment.newInstanceForDay(WordListFragment.LearnState.Know, day)
                    else
                        WordListFragment.newInstanceForGroup(WordListFragment.LearnState.Know, id)
                }
            }
            // getCount is 2, so the pager asks only for positions 0 and 1 and never reaches this
            // plain Fragment.
            return Fragment()
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabTitles[position]
        }
    }

}
