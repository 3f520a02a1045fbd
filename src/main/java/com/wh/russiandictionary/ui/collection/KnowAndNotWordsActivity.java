/*
 * Two-tab word list screen: a ViewPager2 driven by WordPagerAdapter and a TabLayout linked to it
 * through TabLayoutMediator, with each page a WordListFragment. The intent extras read in onCreate
 * decide how the pages are built: by integer id if one is given, otherwise by a day string. A
 * PageChangeListener is registered on the pager. An activity result with request code 888 closes
 * the screen.
 */
package com.wh.russiandictionary.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.internal.ads.xk0;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.wh.russiandictionary.R;

import base.BaseActivity;

import databinding.ActivityKnowAndNotwordsBinding;

import fragment.WordListFragment;

/**
 * 一个继承自BaseActivity的类，用于展示单词列表及其相关信息。
 */
public final class KnowAndNotWordsActivity extends BaseActivity {

    /**
     * -1 means no id was passed. In that case the adapter builds both pages by day instead of by
     * id.
     */
    public int wordListId = -1;

    /**
     * Not null after onCreate, because a missing extra becomes an empty string.
     */
    public String day;

    public WordPagerAdapter pagerAdapter;


    @Override
    public final ViewBinding inflateBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_know_and_notwords, null, false);
        // The views are required in this order: tab_layout, toolBar, view_pager2. The first one
        // that comes back null is named in the exception. The toolbar is checked but not stored.
        int missingId = R.id.tab_layout;
        TabLayout tabLayout = (TabLayout) xk0.d(view, R.id.tab_layout);
        if (tabLayout != null) {
            missingId = R.id.toolBar;
            if (xk0.d(view, R.id.toolBar) != null) {
                missingId = R.id.view_pager2;
                ViewPager2 pager = (ViewPager2) xk0.d(view, R.id.view_pager2);
                if (pager != null) {
                    return new ActivityKnowAndNotwordsBinding((LinearLayout) view, tabLayout, pager);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both extras are read before the adapter is created, because createFragment reads
        // wordListId and day when it builds the pages.
        wordListId = getIntent().getIntExtra("id", -1);
        String dayStr = getIntent().getStringExtra("day");
        day = dayStr == null ? "" : dayStr;

        setTitle("生词本");

        pagerAdapter = new WordPagerAdapter(this);
        ActivityKnowAndNotwordsBinding binding = (ActivityKnowAndNotwordsBinding) getBinding();
        binding.pager.setAdapter(pagerAdapter);

        // 使用TabLayoutMediator将ViewPager2和TabLayout关联起来
        new TabLayoutMediator(binding.tabLayout, binding.pager,
                new androidx.datastore.preferences.protobuf.e_2()).a();

        PageChangeListener pageChangeListener = new PageChangeListener();
        binding.pager.registerOnPageChangeCallback(pageChangeListener);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 888 finishes this screen whatever the resultCode or data; any other code
        // leaves it open.
        if (requestCode == 888) {
            finish();
        }
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * The length of this array, 2, sets the page count through getItemCount.
     */
    public static final String[] TAB_TITLES = new String[]{"未学词汇", "最近已学"};

    /**
     * An inner (non-static) class, so createFragment reads the enclosing activity's current
     * wordListId and day.
     */
    public final class WordPagerAdapter extends FragmentStateAdapter {

        public WordPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @Override
        public final Fragment createFragment(int position) {
            // Position 0 passes 2 and position 1 passes 1 as the first argument. For example, with
            // no id extra the pages are newInstanceByDay(2, day) and newInstanceByDay(1, day);
            // with id 5 they become newInstanceById(2, 5) and newInstanceById(1, 5).
            return switch (position) {
                case 0 -> wordListId == -1
                        ? WordListFragment.Companion.newInstanceByDay(2, day)
                        : WordListFragment.Companion.newInstanceById(2, wordListId);
                case 1 -> wordListId == -1
                        ? WordListFragment.Companion.newInstanceByDay(1, day)
                        : WordListFragment.Companion.newInstanceById(1, wordListId);
                // With an item count of 2 the pager asks only for positions 0 and 1. Any other
                // position gets an empty Fragment.
                default -> new Fragment();
            };
        }

        @Override
        public final int getItemCount() {
            return TAB_TITLES.length;
        }
    }

}
