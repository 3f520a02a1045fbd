/*
 * Handles a tap on a font row in ConfigActivity by moving the mark to that row, returning the
 * row's name as the "data" extra with RESULT_OK, and closing the activity.
 */
package com.wh.russiandictionary.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import g6.ItemClickListener;

public final class ConfigItemClickListener extends ItemClickListener {
    public final ConfigActivity activity;

    public ConfigItemClickListener(RecyclerView recyclerView,ConfigActivity activity) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public final void onItemClick(View v, int position) {
        ConfigActivity.ConfigAdapter adapter = activity.mAdapter;
        // mAdapter is assigned in ConfigActivity.onCreate before this listener is made, so this
        // branch is not taken in that flow.
        if (adapter == null) {
            m7.j_2.l("mAdapter");
            throw null;
        }
        adapter.selectedIndex = position;
        adapter.f();
        Intent intent = new Intent();
        // SettingActivity reads this "data" extra in onActivityResult for request 801.
        intent.putExtra("data", activity.mAdapter.getItem(position));
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
