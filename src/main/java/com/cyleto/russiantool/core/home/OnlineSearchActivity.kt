/*
 * Shows online lookup results for one keyword in three swipeable tabs. Each tab is a WebFragment
 * loading the same page with a different type parameter. The keyword arrives in the "KEY" extra,
 * and onCreate finishes immediately without it. Otherwise onCreate titles the screen, links the
 * TabLayout to the ViewPager and installs SearchPagerAdapter, which builds all three fragments up
 * front.
 */
package com.cyleto.russiantool.core.home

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
import com.cyleto.russiantool.core.home.fragment.WebFragment
import java.net.URLEncoder

class OnlineSearchActivity : ToolbarActivity() {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private var keyword: String? = null

    class SearchPagerAdapter(fm: FragmentManager, keyword: String) : FragmentPagerAdapter(
        fm
    ) {
        /**
         * Filled once in init with three fragments, matching the three pageTitles entries, because
         * getPageTitle and getItem use the same position for both.
         */
        private val fragments: MutableList<Fragment>
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(i: Int): Fragment {
            return fragments[i]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }

        companion object {
            private val pageTitles = arrayOf("网络翻译1", "网络翻译2", "网络翻译3")
        }

        init {
            fragments = ArrayList()
            // Encoded as UTF-8 so that Cyrillic text and spaces survive as a query parameter;
            // URLEncoder turns each space into a plus sign.
            val key = URLEncoder.encode(keyword, "UTF-8")
            fragments.add(WebFragment.Factory.newInstance("http://rutool.example/onlinesearch.html?type=1&key=$key"))
            fragments.add(
                WebFragment.Factory.newInstance(
                    "http://rutool.example/onlinesearch.html?type=2&key=" + key
                )
            )
            fragments.add(
                WebFragment.Factory.newInstance(
                    "http://rutool.example/onlinesearch.html?type=3&key=" + key
                )
            )
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_online_search
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keyword = intent.getStringExtra("KEY")
        if (keyword == null) {
            finish()
            return
        }
        title = "在线查询 $keyword"
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        viewPager = findViewById<ViewPager>(R.id.viewPager)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.setAdapter(SearchPagerAdapter(supportFragmentManager, keyword!!))
        // With three pages, any limit of two or more keeps every page alive, so switching tabs
        // does not reload them.
        viewPager.setOffscreenPageLimit(3)
    }

    companion object SearchLauncher {
        fun start(context: Context?, keyword: String?) {
            // A null context or keyword returns silently, which matches the null check in
            // onCreate.
            if (context == null || keyword == null) return
            val intent = Intent(context, OnlineSearchActivity::class.java)
            intent.putExtra("KEY", keyword)
            context.startActivity(intent)
        }
    }
}
