/*
 * Touch handler for the category list in ReadMainActivity. On a row click it reads that row's
 * ReadSummary from the activity's adapter and opens ReadContentActivity with the table name for
 * its type and the row's id.
 */
package com.wh.russiandictionary.ui.read;

import a6.ReadSummary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import f6.ItemAdapter;

import g6.ItemClickListener;

public final class CategoryClickHandler extends ItemClickListener {
    public final int type;
    public final ReadMainActivity activity;

    public CategoryClickHandler(RecyclerView rv, int type, ReadMainActivity activity) {
        super(rv);
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View view, int position) {
        Context context = view.getContext();
        // type indexes TABLE_NAMES, so it must be 0, 1 or 2. Any other value throws
        // ArrayIndexOutOfBoundsException on click.
        String table = ReadMainActivity.TABLE_NAMES[type];
        ItemAdapter itemAdapter = this.activity.adapter;
        ReadSummary item = (ReadSummary) itemAdapter.getItem(position);
        Integer itemId = item == null ? null : item.id;
        // A view without context, a position without an item, or an item without an id is ignored,
        // and nothing opens.
        if (context != null && itemId != null) {
            Intent intent = new Intent(context, ReadContentActivity.class);
            intent.putExtra("table", table);
            intent.putExtra("id", itemId.intValue());
            context.startActivity(intent);
        }

    }
}
