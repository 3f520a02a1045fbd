/*
 * Shows online search results for a keyword as three tabbed web pages. inflateBinding builds the
 * view binding and fails fast, naming the first required view it cannot find. onCreate finishes at
 * once when the keyword extra is absent; otherwise it sets the title, links the tab layout to the
 * view pager and installs SearchPagerAdapter. The adapter encodes the keyword once and creates one
 * WebFragment per search type 1 to 3, with tab titles taken by position from TITLES.
 */
package com.wh.russiandictionary.ui.word;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.d0_2;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.ads.xk0;
import com.google.android.material.tabs.TabLayout;
import com.wh.russiandictionary.R;

import java.util.ArrayList;

import base.BaseActivity;

import databinding.OnlineSearchBinding;

public final class OnlineSearchActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    public String keyword;

    @Override
    public final ViewBinding inflateBinding() {
        // missingId always holds the ID being checked, so the exception names the first
        // required view that is missing, checked in the order tab layout, toolbar, view pager.
        View view = getLayoutInflater().inflate(R.layout.activity_online_search, null, false);
        int missingId = R.id.tabLayout;
        TabLayout layout = (TabLayout) xk0.d(view, R.id.tabLayout);
        if (layout != null) {
            missingId = R.id.toolBar;
            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                missingId = R.id.viewPager;
                ViewPager pager = (ViewPager) xk0.d(view, R.id.viewPager);
                if (pager != null) {
                    return new OnlineSearchBinding((LinearLayout) view, layout, pager);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra name here is upper-case "KEY"; without it the activity finishes and skips all
        // binding setup.
        keyword = getIntent().getStringExtra("KEY");
        if (keyword == null) {
            finish();
        } else {
            // The title is "在线查询 " (online search) followed by the raw, unencoded keyword.
            setTitle("在线查询 ".concat(keyword));
            OnlineSearchBinding binding = (OnlineSearchBinding) getBinding();
            TabLayout tabLayout = binding.tabLayout;
            ViewPager viewPager = binding.viewPager;
            // setupWithViewPager makes the tab layout build its tabs from the pager adapter's page
            // titles, so linking it before setAdapter still yields tabs.
            tabLayout.setupWithViewPager(viewPager);
            FragmentManager fragmentManager = getSupportFragmentManager();
            viewPager.setAdapter(new SearchPagerAdapter(fragmentManager, keyword));
            // With three pages, a limit of 3 keeps every page's fragment alive once created, so
            // switching tabs does not rebuild the other web pages.
            viewPager.setOffscreenPageLimit(3);
        }
    }

    /**
     * The page list is filled once in the constructor; page count comes from urls and tab titles
     * from TITLES by position.
     */
    public static final class SearchPagerAdapter extends d0_2 {
        public static final String[] TITLES = {"网络翻译1", "网络翻译2", "网络翻译3"};
        public final ArrayList urls = new ArrayList<>();

        @Override
        public final int getCount() {
            return urls != null ? urls.size() : 0;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // position runs 0 to 2 because getCount reports the three entries added in the
            // constructor, so TITLES needs at least as many entries as urls.
            return TITLES[position];
        }

        public SearchPagerAdapter(FragmentManager fragmentManager, String keyword) {
            super(fragmentManager);
            // one page per online search source; the keyword is encoded as a query value
            keyword = Uri.encode(keyword);
            // The three pages differ only in the type parameter, 1, 2 and 3, in tab order.
            urls.add(WebFragment.Companion.newInstance("http://dictionary-site.example/onlinesearch.html?type=1&key=".concat(keyword)));
            urls.add(WebFragment.Companion.newInstance("http://dictionary-site.example/onlinesearch.html?type=2&key=".concat(keyword)));
            urls.add(WebFragment.Companion.newInstance("http://dictionary-site.example/onlinesearch.html?type=3&key=".concat(keyword)));
        }
    }
}
