/*
 * Walks the reading screens under Robolectric. Each of the three drawer entries on the home screen
 * starts a list screen, which the test builds from the intent that entry started. Each list's
 * title and first row depend on the entry. The history tab's essay shortcut must then start type
 * 1. Finally the first daily-phrase row opens the content screen, whose WebView links every
 * Russian word, and a bridge call shows the search dialog.
 */
package com.cyleto.russiantool.core.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.core.home.fragment.HistoryFragment;
import com.cyleto.russiantool.core.home.fragment.HomeTabsFragment;
import com.cyleto.russiantool.core.home.fragment.NavigationFragment;
import com.cyleto.russiantool.core.home.view.SearchMenuDialog;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ReadMainActivityTest extends ScreenTestBase {
    @Test
    public void drawerOpensGrammarEssaysAndPhrasesWhoseTextHasTappableWords() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The three arrays are read by the same index, so entry i of each must describe the same
        // drawer item.
        int[] items = {R.id.nav_yufa, R.id.nav_sjzw, R.id.nav_rcyy};
        String[] titles = {"语法", "四级作文", "日常用语"};
        String[] firstRows = {"名词的性 Род существительных", "Моя семья（我的家庭）", "在商店 В магазине"};
        // Declared outside the loop so that afterwards it holds the third list, daily phrases,
        // whose first row is opened below.
        ReadMainActivity list = null;
        for (int type = 0; type < 3; type++) {
            ((NavigationFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu)).onNavItemClick(items[type]);
            // The drawer click only records an intent, because Robolectric does not launch started
            // activities; the test builds the screen from that intent.
            list = Robolectric.buildActivity(ReadMainActivity.class, started(ReadMainActivity.class)).setup().get();
            idle();
            assertEquals(titles[type], list.getTitle().toString());
            RecyclerView rows = list.findViewById(R.id.read_main_rv);
            assertEquals(5, rows.getAdapter().getItemCount());
            RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
            assertEquals(firstRows[type], ((android.widget.TextView) first.itemView.findViewById(R.id.read_main_item_title)).getText().toString());
        }

        // The history page is a child of HomeTabsFragment, so it is found through that fragment's
        // child manager, not the activity's.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabsFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof HistoryFragment) page.requireView().findViewById(R.id.history_sjzw).performClick();
                }
            }
        }
        assertEquals(1, started(ReadMainActivity.class).getIntExtra("type", -1));   // History's essay shortcut

        RecyclerView rows = list.findViewById(R.id.read_main_rv);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = started(ReadContentActivity.class);
        assertEquals("rcyy", open.getStringExtra("table"));
        ReadContentActivity text = Robolectric.buildActivity(ReadContentActivity.class, open).setup().get();
        idle();
        assertEquals("在商店 В магазине", text.getTitle().toString());
        WebView web = text.findViewById(R.id.read_content_wv);
        // The shadow keeps the HTML given to the last loadDataWithBaseURL; if the next check
        // fails, its message is the whole page.
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<a onclick =\"p('Сколько')\">Сколько</a> <a onclick =\"p('это')\">это</a>"));
        assertTrue(page.contains("这个多少钱？"));

        ((ReadContentActivity.JsBridge) shadowOf(web).getJavascriptInterface("rdc")).search("Сколько");
        idle();
        assertTrue(text.getSupportFragmentManager().findFragmentByTag("SearchMenuDialog") instanceof SearchMenuDialog);
    }
}
