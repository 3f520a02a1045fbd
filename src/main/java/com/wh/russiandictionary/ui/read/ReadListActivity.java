/*
 * Lists the entries of one reading category. onCreate reads every row of the table that
 * ReadConstants.TABLE_NAMES gives for the intent's type from ReadDatabase, turns each row into a
 * ListenBean with a display title, and shows the list in a RecyclerView through ReadListAdapter. A
 * click goes through ItemClickHandler, which reads the item back from adapter, so adapter must be
 * set before touches arrive.
 */
package com.wh.russiandictionary.ui.read;

import a6.ListenBean;
import a6.ReadConstants;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import f6.ReadListAdapter;

import s7.StringsJvmKt;

import u1.ViewBinding;

import w5.BaseActivity;

import x5.ReadListBinding;

import y5.ReadDatabase;

import java.util.ArrayList;

public final class ReadListActivity extends BaseActivity {
    /**
     * Category index from the intent, defaulting to 0. It indexes both ReadConstants.TABLE_NAMES
     * and ReadConstants.TITLES.
     */
    public int type;
    /**
     * Rows in query order. The same list backs adapter.
     */
    public ArrayList<ListenBean> items;
    public ReadListAdapter adapter;

    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_read_list, null, false);
        int missingId = R.id.mRecyclerView;
        RecyclerView recyclerView = (RecyclerView) xk0.d(view, R.id.mRecyclerView);
        if (recyclerView != null) {
            missingId = R.id.toolBar;
            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                return new ReadListBinding((LinearLayout) view, recyclerView);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        ReadDatabase database = (ReadDatabase) ReadDatabase.instance.getValue();
        int listType = type;
        // The table name comes from a fixed array indexed by type, so a type outside that array
        // throws before any query runs.
        String sql = "select * from " + ReadConstants.TABLE_NAMES[listType];
        ArrayList<ListenBean> list = new ArrayList<>();
        String[] titles = ReadConstants.TITLES;
        SQLiteOpenHelper openHelper = database.openHelper;
        if (openHelper != null) {
            SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
            if (readableDatabase.isOpen()) {
                Cursor cursor = readableDatabase.rawQuery(sql, null);
                // Column indexes are looked up once per query. getColumnIndex returns -1 for a
                // missing column, and only the title column handles that case.
                int idIndex = cursor.getColumnIndex("id");
                int titleIndex = cursor.getColumnIndex("title");
                int contentIndex = cursor.getColumnIndex("content");
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(idIndex);
                    String title;
                    if (titleIndex == -1) {
                        title = "";
                    } else {
                        title = cursor.getString(titleIndex);
                    }
                    // The display title depends on the category. Type 0 keeps the stored title
                    // with the phrase 俄罗斯之声 removed, and types 8, 9 and 10 keep the stored title.
                    // Any other type uses the category title followed by the row id, so type 3
                    // with id 12 shows TITLES[3] followed by 12.
                    if (listType != 0) {
                        switch (listType) {
                            case 8:
                            case 9:
                            case 10:
                                break;
                            default:
                                title = titles[listType] + id;
                                break;
                        }
                    } else {
                        title = StringsJvmKt.replace(title, "俄罗斯之声", "");
                    }
                    String content = cursor.getString(contentIndex);
                    list.add(new ListenBean(id, listType, title, content));
                }
                cursor.close();
            }
        }
        // items is assigned before the adapter is built from it.
        items = list;
        // The screen title uses the same type index as the table name.
        setTitle(titles[type]);

        adapter = new ReadListAdapter(items);
        ReadListBinding binding = (ReadListBinding) getBinding();
        binding.mRecyclerView.setAdapter(adapter);
        binding.mRecyclerView.setLayoutManager(new LinearLayoutManager(binding.mRecyclerView.getContext(), RecyclerView.VERTICAL, false));
        binding.mRecyclerView.addItemDecoration(new DividerItemDecoration(binding.mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        // The click handler keeps this activity and reads adapter at the time of each click.
        binding.mRecyclerView.addOnItemTouchListener(new ItemClickHandler(binding.mRecyclerView, this));
    }
}
