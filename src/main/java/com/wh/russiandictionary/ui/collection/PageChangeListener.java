/*
 * Page-change callback registered on the word-list pager. Its single override, c, has an empty
 * body.
 */
package com.wh.russiandictionary.ui.collection;

import androidx.viewpager2.widget.ViewPager2;

/**
 * 生词本页面的翻页回调，不做任何处理
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    @Override
    public final void c(int position) {

    }

}
