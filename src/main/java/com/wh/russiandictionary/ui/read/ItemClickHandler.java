/*
 * Touch handler for the list in ReadListActivity. A click on a row passes that row's ListenBean to
 * ReadCommonActivity as the "data" extra.
 */
package com.wh.russiandictionary.ui.read;

import a6.ListenBean;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import f6.ItemAdapter;

import g6.ItemClickListener;

public final class ItemClickHandler extends ItemClickListener {
    public final ReadListActivity activity;

    public ItemClickHandler(RecyclerView rv, ReadListActivity activity) {
        super(rv);
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int position) {
        Context context = view.getContext();
        ItemAdapter itemAdapter = this.activity.adapter;
        ListenBean item = (ListenBean) itemAdapter.getItem(position);
        // Nothing opens when the view has no context or the position has no item.
        if (context != null && item != null) {
            Intent intent = new Intent(context, ReadCommonActivity.class);
            intent.putExtra("data", item);
            context.startActivity(intent);
        }

    }
}
