/*
 * Shows the article list for one of three reading categories. onCreate maps the intent's type to a
 * table in DictionaryDatabase and reads each row's id and title into a ReadSummary with empty
 * content. The list is shown in a RecyclerView through ReadMainAdapter. A click goes through
 * CategoryClickHandler, which opens ReadContentActivity for that table and id, where the content
 * is loaded. Launcher.start opens this screen with the type extra set.
 */
package com.wh.russiandictionary.ui.read;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;

import a6.ReadSummary;

import f6.ReadMainAdapter;

import s7.StringsKt;

import u1.ViewBinding;

import w5.BaseActivity;

import x5.ReadMainBinding;

import y5.DictionaryDatabase;

import java.util.ArrayList;

/** 阅读 */
public final class ReadMainActivity extends BaseActivity {
    /**
     * Parallel arrays indexed by type: the table at position i is the one shown under the title at
     * position i, so both arrays must keep the same length and order.
     */
    public static final String[] TABLE_NAMES = {"eyyf", "sjzw", "rcyy"};
    public static final String[] TITLES = {"语法", "四级作文", "日常用语"};
    /**
     * Set in onCreate before the click handler is added, because CategoryClickHandler reads items
     * from it.
     */
    public ReadMainAdapter adapter;

    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_read_main, null, false);
        int missingId = R.id.rv;
        RecyclerView rv = (RecyclerView) xk0.d(view, R.id.rv);
        if (rv != null) {
            missingId = R.id.toolBar;
            if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
                return new ReadMainBinding((LinearLayout) view, rv);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type defaults to 0, the first category. A value outside 0 to 2 throws at
        // TITLES[type].
        int type = getIntent().getIntExtra("type", 0);
        setTitle(TITLES[type]);

        adapter = new ReadMainAdapter();
        DictionaryDatabase database = DictionaryDatabase.Companion.getInstance();
        String table = TABLE_NAMES[type];
        ArrayList<ReadSummary> items = new ArrayList<>();
        if (!TextUtils.isEmpty(table)) {
            // only table names without special characters are queried
            boolean validName = false;
            // Each character is tested against the listed symbols. For example, eyyf passes, while
            // a name containing ; or ( fails, which skips the query and leaves the list empty.
            if (table.length() != 0) {
                validName = true;
                for (char c : table.toCharArray()) {
                    if (StringsKt.contains("~!:';?@#$%^&*()/<>[]{}|\\", String.valueOf(c))) {
                        validName = false;
                        break;
                    }
                }
            }
            if (validName) {
                SQLiteOpenHelper openHelper = database.openHelper;
                if (openHelper != null) {
                    try {
                        SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
                        if (readableDatabase.isOpen()) {
                            // The name is concatenated because a table name cannot be bound as an
                            // argument. Columns are read by position, with id first and title
                            // second.
                            Cursor cursor = readableDatabase.rawQuery("select id, title from ".concat(table), null);
                            while (cursor.moveToNext()) {
                                int id = cursor.getInt(0);
                                String title = cursor.getString(1);
                                // Content is left empty here, because ReadContentActivity loads it
                                // later by id.
                                items.add(new ReadSummary(title, id, ""));
                            }
                            cursor.close();
                            readableDatabase.close();
                        }
                    } catch (Exception e) {
                        // An error is printed, and any rows read before it stay in items.
                        e.printStackTrace();
                    }
                }
            }
        }
        // The adapter receives the list even when it is empty, so the screen shows no rows instead
        // of failing.
        adapter.setItems(items);

        ReadMainBinding binding = (ReadMainBinding) getBinding();
        RecyclerView rv = binding.rv;
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false));
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);
        // type is passed on so that the click handler opens the same table this list came from.
        rv.addOnItemTouchListener(new CategoryClickHandler(rv, type, ReadMainActivity.this));
    }

    /** 启动 */
    public static final class Launcher {

        /** 启动页面 */
        public static void start(Context context, int type) {
            // A null context is ignored, and nothing starts.
            if (context != null) {
                Intent intent = new Intent(context, ReadMainActivity.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        }
    }
}
