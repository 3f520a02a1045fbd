/*
 * Shows one reading article. onCreate takes a table name and a row id from the intent, reads that
 * row's title and content from DictionaryDatabase, and loads the content into a JavaScript-enabled
 * web view through WebLoader. Page scripts can call search on the bridge registered as "rdc",
 * which opens a TranslateDialog for the given word. If the table is empty, the helper is missing,
 * the query fails or no row matches, currentItem stays null, and the screen keeps its default
 * title and loads nothing.
 */
package com.wh.russiandictionary.ui.read;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.internal.ads.xk0;
import com.wh.russiandictionary.R;
import com.wh.russiandictionary.widget.FixedWebView;

import r6.WebLoader;

import s6.TextZoomPrefs;

import a6.ReadSummary;

import u1.ViewBinding;

import v6.TranslateDialog;

import w5.BaseActivity;

import x5.ReadContentBinding;

import y5.DictionaryDatabase;

public final class ReadContentActivity extends BaseActivity {
    /**
     * Null until onCreate finds a matching row. It is used only to set the title and load the
     * content.
     */
    public ReadSummary currentItem;

    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_read_content, null, false);
        // missingId tracks the view being looked up, so the exception names the first one that is
        // absent.
        int missingId = R.id.toolBar;
        if ((Toolbar) xk0.d(view, R.id.toolBar) != null) {
            missingId = R.id.web_view;
            FixedWebView webView = (FixedWebView) xk0.d(view, R.id.web_view);
            if (webView != null) {
                return new ReadContentBinding((LinearLayout) view, webView);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String table = getIntent().getStringExtra("table");
        if (table == null) {
            // A missing table extra becomes an empty string, which skips the query below.
            table = "";
        }
        // A missing id defaults to 0, so the query then matches only a row whose id is 0.
        int id = getIntent().getIntExtra("id", 0);
        DictionaryDatabase database = DictionaryDatabase.Companion.getInstance();
        ReadSummary item = null;
        if (!TextUtils.isEmpty(table)) {
            SQLiteOpenHelper openHelper = database.openHelper;
            if (openHelper != null) {
                try {
                    SQLiteDatabase readableDatabase = openHelper.getReadableDatabase();
                    // Only an open database is queried. In the quoted identifier below, each
                    // double quote is doubled, so a table named a"b is queried as "a""b" and the
                    // name cannot close the identifier early.
                    if (readableDatabase.isOpen()) {
                        // The table name cannot be bound as an argument, so it is quoted as an identifier.
                        Cursor cursor = readableDatabase.rawQuery("select title, content from \""
                                + table.replace("\"", "\"\"") + "\" where id=" + id, null);
                        // Only the first matching row is used. The id is concatenated as an int,
                        // so it needs no quoting.
                        if (cursor.moveToFirst()) {
                            String title = cursor.getString(0);
                            String content = cursor.getString(1);
                            item = new ReadSummary(title, id, content);
                        }
                        cursor.close();
                        // Closing the database here is allowed because getReadableDatabase reopens
                        // it on the next call.
                        readableDatabase.close();
                    }
                } catch (Exception e) {
                    // Any open or SQL error is printed and leaves item null, so the screen still
                    // opens, just without content.
                    e.printStackTrace();
                }
            }
        }
        currentItem = item;
        WebView webView = ((ReadContentBinding) getBinding()).webView;
        webView.getSettings().setSupportZoom(true);
        // Text zoom comes from TextZoomPrefs, so the article uses the stored zoom value.
        webView.getSettings().setTextZoom(TextZoomPrefs.getTextZoom());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The bridge is registered before content loads, so page scripts can call rdc.search as
        // soon as they run. Only methods annotated with JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JavascriptBridge(), "rdc");
        if(currentItem != null) {
            setTitle(currentItem.title);
            WebLoader.loadContent(((ReadContentBinding) getBinding()).webView, currentItem.content, "", false, false, false);
        }
    }


    /**
     * Object exposed to page scripts as rdc. The web view calls its methods on a background
     * thread, not the main thread.
     */
    public final class JavascriptBridge {

        /**
         * Builds a TranslateDialog for word that cannot be cancelled, with bottom gravity, full
         * width and the menu animation style, then shows it through this activity's fragment
         * manager.
         */
        @JavascriptInterface public final void search(String word, String content) {
            FragmentManager fragmentManager = ReadContentActivity.this.getSupportFragmentManager();
            TranslateDialog dialog = new TranslateDialog();
            dialog.searchWord = word;
            dialog.cancelable = false;
            dialog.gravity = Gravity.BOTTOM;
            dialog.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.animationStyle = R.style.main_menu_animstyle;
            dialog.show(fragmentManager);
        }
    }
}
