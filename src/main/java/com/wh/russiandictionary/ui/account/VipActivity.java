/*
 * Shows the VIP screen as a list from a VipAdapter, with one inflated footer holding a button
 * after the list items. onCreate builds the footer binding and registers it with the adapter. Only
 * after that does it give the adapter and a layout manager to the RecyclerView, along with a
 * VipItemTouchListener built from the list and this activity.
 */
package com.wh.russiandictionary.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import adapter.VipAdapter;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import databinding.ActivityVipBinding;
import databinding.FooterLvVipBinding;

import listener.VipItemTouchListener;

public final class VipActivity extends base.BaseActivity {

    /**
     * Assigned only after the footer's button is found, and before the RecyclerView receives it.
     */
    public VipAdapter vipAdapter;
    @Override
    public final u1.a_2 createBinding() {
        View view = this.getLayoutInflater().inflate(R.layout.activity_vip, null, false);
        // Only recycler_view and toolBar are required; the toolbar is checked but not stored in
        // the binding.
        int id = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) xk0.d(view, R.id.recycler_view);
        if (recyclerView != null) {
            id = R.id.toolBar;
            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                return new ActivityVipBinding((LinearLayout) view, recyclerView);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("\u5f00\u901a\u4f1a\u5458");
        VipAdapter adapter = new VipAdapter();
        // A throwaway FrameLayout serves as the parent so the footer gets layout params, while
        // attachToRoot false keeps the footer detached from that parent.
        FrameLayout root = new FrameLayout(this);
        View view = this.getLayoutInflater().inflate(R.layout.footer_lv_vip, root, false);
        int id = R.id.btn_vip_footer;
        if ((Button) xk0.d(view, id) != null) {
            LinearLayout footerRoot = (LinearLayout) view;
            FooterLvVipBinding footer = new FooterLvVipBinding(footerRoot);
            // Register the footer and show it after the list items.
            Integer footerKey = adapter.footerIndex++;
            adapter.footers.put(footerKey, footer);
            adapter.notifyDataSetChanged();
            // The footer's position comes right after the items, e.g. 0 for an empty list or 5
            // after five items.
            adapter.notifyItemInserted(adapter.items.size());
            this.vipAdapter = adapter;

            RecyclerView list = ((ActivityVipBinding) this.getBinding()).recyclerView;
            list.getContext();
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(1);
            list.setLayoutManager(layoutManager);
            RecyclerView.Adapter listAdapter = (RecyclerView.Adapter) this.vipAdapter;
            list.setAdapter(listAdapter);
            list.h(new VipItemTouchListener(list, this));
        } else {
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
