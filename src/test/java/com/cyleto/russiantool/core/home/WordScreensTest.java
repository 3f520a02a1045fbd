/*
 * Drives the insert, online-search and detail activities under Robolectric, building each one from
 * an intent that carries the word as a single string extra. The insert test submits an empty form
 * and then a filled one, checks the toast, the local word database and the server, and reopens the
 * same word in edit mode. The online test checks the title, the three tabs and the URL the first
 * tab's WebView loads. The detail test follows a found word through its tabs and JavaScript
 * bridge, and follows an unknown word to the not-found state.
 */
package com.cyleto.russiantool.core.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;
import androidx.viewpager.widget.ViewPager;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.database.WordDatabase;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The word screens reached from the result view and the vocabulary: insert, online search, detail. */
public class WordScreensTest extends ScreenTestBase {
    /**
     * Runs the activity through create, start and resume with one string extra; the extra name
     * varies by screen: lower-case "key" for insert and detail, upper-case "KEY" for online
     * search.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, String name, String value) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(name, value)).setup().get();
    }

    @Test
    public void wordInsertStoresAndUploadsAUserWordThenEditsIt() throws Exception {
        // The caret in the passed key is dropped when the field is filled, so "сло^нище" shows as
        // "слонище", the key that is later looked up and reopened.
        WordInsertActivity insert = open(WordInsertActivity.class, "key", "сло^нище");
        assertEquals("слонище", text(insert, R.id.et_word_insertdb));
        insert.findViewById(R.id.mInsertAction).performClick();
        assertEquals("请填写完整内容", ShadowToast.getTextOfLatestToast());
        // A nanosecond marker makes the translation unique to this run, so the server check cannot
        // match an earlier upload.
        String marker = "insert-" + System.nanoTime();
        tv(insert, R.id.et_trans_insertdb).setText("大象 " + marker);
        insert.findViewById(R.id.mInsertAction).performClick();
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertTrue(insert.isFinishing());
        assertEquals("大象 " + marker, WordDatabase.Companion.getInstance().lookupWord("слонище").getTranslation());
        // The upload has not finished when the click returns, so the server check is waited for
        // rather than asserted at once.
        assertTrue(waitFor(() -> serverGot(marker)));

        WordInsertActivity edit = open(WordInsertActivity.class, "key", "слонище");
        assertEquals("大象 " + marker, text(edit, R.id.et_trans_insertdb));
        // Opening a word that is already stored fills in its translation and relabels the action
        // button for editing.
        assertEquals("修改", text(edit, R.id.mInsertAction));
    }

    @Test
    public void onlineSearchShowsThreeWebTabsForTheKey() {
        OnlineSearchActivity online = open(OnlineSearchActivity.class, "KEY", "дом");
        idle();
        assertEquals("在线查询 дом", online.getTitle().toString());
        TabLayout tabs = online.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        ViewPager pager = online.findViewById(R.id.viewPager);
        String loaded = shadowOf((WebView) pager.getChildAt(0).findViewById(R.id.webview)).getLastLoadedUrl();
        // The key "дом" reaches the first tab's URL percent-encoded in UTF-8.
        assertEquals("http://rutool.example/onlinesearch.html?type=1&key=%D0%B4%D0%BE%D0%BC", loaded);
        // Without the KEY extra the screen finishes itself during setup.
        assertTrue(Robolectric.buildActivity(OnlineSearchActivity.class).setup().get().isFinishing());
    }

    @Test
    public void wordDetailShowsTheWordItsTabsAndNotFound() throws Exception {
        WordDetailActivity detail = open(WordDetailActivity.class, "key", "город");
        // The word's text is not there right after setup, so the test waits for it before reading
        // the WebView content.
        assertTrue(waitFor(() -> text(detail, R.id.mWordText).contains("го")));
        WebView web = detail.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("城市"));
        TabLayout tabs = detail.findViewById(R.id.mTabLayout);
        tabs.selectTab(tabs.getTabAt(2));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("单数"));
        ((WordDetailActivity.AndroidToJs) shadowOf(web).getJavascriptInterface("rdc")).search("дом");
        idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("MiniSearchDialog"));

        WordDetailActivity missing = open(WordDetailActivity.class, "key", "ъъъъ");
        // An unknown word ends on the switcher's third child, where the word field carries the
        // not-found prompt.
        assertTrue(waitFor(() -> ((ViewAnimator) missing.findViewById(R.id.mSwitcher)).getDisplayedChild() == 2));
        assertEquals("未找到，进入线上查询试试", text(missing, R.id.mWordText));
    }
}
