/*
 * Lists the font names from FontManager, marks the current one and reports the picked name back to
 * the screen that opened it. onCreate titles the screen from the "title" extra and fills a
 * ConfigAdapter with FontManager.fontNames and FontManager.selectedFontIndex. It then hands the
 * list to ConfigItemClickListener, which reads mAdapter on every click, so mAdapter must be
 * assigned before that listener is built.
 */
package com.wh.russiandictionary.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.l_2;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.widget.FontTextView;

import f6.ItemAdapter;

import g6.ItemClickListener;

import r6.FontManager;

import w5.BaseActivity;

import x5.ConfigBinding;
import x5.ItemConfigBinding;

public final class ConfigActivity extends BaseActivity {
    /**
     * Set in onCreate; ConfigItemClickListener reads it to move the mark and to fetch the clicked
     * name.
     */
    public ConfigAdapter mAdapter;

    @Override
    public final u1.a_2 createBinding() {
        View root = getLayoutInflater().inflate(R.layout.activity_config, null, false);
        // missingId tracks the view being checked, so a null result names that view in the
        // exception below.
        int missingId = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) xk0.d(root, R.id.recycler_view);
        if (recyclerView != null) {
            missingId = R.id.toolBar;
            if ((Toolbar) xk0.d(root, R.id.toolBar) != null) {
                return new ConfigBinding((LinearLayout) root, recyclerView);
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra gives a null title.
        String title = intent.getStringExtra("title");
        setTitle(title);

        mAdapter = new ConfigAdapter(FontManager.selectedFontIndex);
        mAdapter.setItems(FontManager.fontNames);
        ConfigBinding binding = (ConfigBinding) getBinding();
        binding.recyclerView.setAdapter(mAdapter);
        binding.recyclerView.g(new l_2(
                binding.recyclerView.getContext()));
        binding.recyclerView.getContext();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(1));
        // Built only after mAdapter is assigned above, because the listener reads it on each
        // click.
        ItemClickListener listener = new ConfigItemClickListener(binding.recyclerView, this);
        binding.recyclerView.h(listener);
    }

    /**
     * Holds the font names and the index of the row drawn with the pick icon.
     */
    public static final class ConfigAdapter extends ItemAdapter<String> {
        /**
         * Compared with each bound position; a value outside the list range marks no row.
         */
        public int selectedIndex;
        public ConfigAdapter(int selectedIndex) {
            super(null);
            this.selectedIndex = selectedIndex;
        }
        @Override
        public final RecyclerView.b0_2 i(RecyclerView parent, int viewType) {
            m7.j_2.f(parent, "parent");
            View root = getInflater(parent).inflate(R.layout.item_config, parent, false);
            int missingId = R.id.select;
            ImageView select = (ImageView) xk0.d(root, R.id.select);
            if (select != null) {
                missingId = R.id.title;
                FontTextView title = (FontTextView) xk0.d(root, R.id.title);
                if (title != null) {
                    RelativeLayout layout = (RelativeLayout) root;
                    ItemConfigBinding itemBinding = new ItemConfigBinding(layout, select, title);
                    return new ItemAdapter.BindingViewHolder<>(itemBinding);
                }
            }
            String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
            throw new NullPointerException(message);
        }

        @Override
        public final void h(RecyclerView.b0_2 holder, int position) {
            ItemAdapter.BindingViewHolder<ItemConfigBinding> bindingHolder = (ItemAdapter.BindingViewHolder<ItemConfigBinding>) holder;
            ItemConfigBinding binding = bindingHolder.binding;
            // Resource 0 clears the image, so only the row at selectedIndex shows the pick icon;
            // with selectedIndex 2, rows 0, 1 and 3 get none. Clearing here also resets recycled
            // rows that last showed the icon.
            binding.select.setImageResource(selectedIndex == position ? R.drawable.icon_corpus_sort_pick : 0);
            binding.title.setText(getItem(position));
        }
    }
}
