/*
 * Exercises the home screen end to end. Typing shows the suggestion fragment sf, an empty box
 * shows the history fragment hf, and a search shows the result fragment rf, which holds a
 * WordDisplayView web page. setUp turns off the keyboard, save and top settings, clears the user,
 * then builds MainActivity and idles, so each test starts on an empty search box. The helpers
 * type, click and search idle the main looper after acting, and shown returns a tagged fragment
 * only while it is visible, which is how tests tell which page is up. Tests also reach into the
 * page's JavaScript bridge, the collection database, the search history store and the drawer.
 */
package com.cyleto.russiantool.core.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.*;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.*;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.*;
import com.cyleto.russiantool.core.account.*;
import com.cyleto.russiantool.core.collection.CollectionGroupActivity;
import com.cyleto.russiantool.core.common.*;
import com.cyleto.russiantool.core.home.fragment.*;
import com.cyleto.russiantool.core.home.view.WordDisplayView;
import com.cyleto.russiantool.core.read.ReadMainActivity;
import com.cyleto.russiantool.core.words.WordMainActivity;
import com.cyleto.russiantool.database.CollectionDatabase;
import com.cyleto.russiantool.model.*;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ScreenTestBase {
    /**
     * Reassigned by the history test when it rebuilds the activity, so the helpers act on the
     * newest instance.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        prefs.setDefaultShow(false);
        prefs.setDefaultSave(false);
        prefs.setTop(false);
        prefs.setUserInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void type(String text) {
        tv(main, R.id.mEditText).setText(text);
        idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    private String typed() {
        return text(main, R.id.mEditText);
    }

    private Fragment shown(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment can stay in the manager while hidden, so visibility is checked as well; null
        // means the fragment is not on screen.
        return f != null && f.isVisible() ? f : null;
    }

    private WordFragment result() {
        return (WordFragment) main.getSupportFragmentManager().findFragmentByTag("rf");
    }

    private View resultView() {
        return result().requireView();
    }

    private String header() {
        return text(resultView(), R.id.home_word_view_word);
    }

    private void search(String text, String part) throws InterruptedException {
        type(text);
        click(R.id.searching);
        // The query is the assertion message, so a failed wait names its word; part is a piece of
        // the header that is expected once the result shows.
        assertTrue(text, waitFor(() -> shown("rf") != null && header().contains(part)));
    }

    private View history() {
        // The history page is the first child fragment of hf; it is looked up afresh on each call.
        return shown("hf").getChildFragmentManager().getFragments().get(0).requireView();
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneShowsItsResult() throws Exception {
        type("книг");
        ListView list = shown("sf").requireView().findViewById(R.id.mListView);
        // The first suggestion for the prefix книг is книга.
        assertEquals("книга", ((SuggestBean) list.getAdapter().getItem(0)).getK());
        list.performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> shown("rf") != null && header().contains("кни")));
        // Emptying the box brings the history page back.
        type("");
        assertNotNull(shown("hf"));
    }

    @Test
    public void searchChecksTheInputShowsTheWordOrNotFoundAndBackWalksTheQueries() throws Exception {
        // An empty box and a box holding # are both refused with toasts before any search:
        // 请输入您要查询的单词 (enter a word) and 含非法字符 (contains illegal characters).
        click(R.id.searching);
        assertEquals("请输入您要查询的单词", ShadowToast.getTextOfLatestToast());
        type("дом#");
        click(R.id.searching);
        assertEquals("含非法字符", ShadowToast.getTextOfLatestToast());

        search("дом", "дом");
        type("вода");
        // The keyboard's search action searches just as the button does.
        tv(main, R.id.mEditText).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(waitFor(() -> header().contains("вод")));
        // Back returns to the previous query, restoring both the shown word and the text in the
        // box.
        main.onBackPressed();
        assertTrue(waitFor(() -> "дом".equals(result().getKey()) && header().contains("дом")));
        assertEquals("дом", typed());

        // A word missing from the dictionary shows 未找到，进入线上查询试试 (not found, try online) as its
        // header; tapping the header starts a screen with the word under KEY.
        search("жжжжж", "未找到，进入线上查询试试");
        resultView().findViewById(R.id.home_word_view_word).performClick();
        assertEquals("жжжжж", shadowOf(app).getNextStartedActivity().getStringExtra("KEY"));
        main.onBackPressed();                                  // the word shown before, not the one left
        assertTrue(waitFor(() -> "дом".equals(result().getKey())));
    }

    @Test
    public void aCapitalisedQueryStillShowsItsWord() throws Exception {
        // A capitalised query still finds its lower-case entry and offers the collect button.
        search("Школа", "шко");
        assertEquals(View.VISIBLE, resultView().findViewById(R.id.home_word_view_coll).getVisibility());
    }

    @Test
    public void theResultSwitchesTabsBySwipeFollowsTextSizeAndAnswersTheJsBridge() throws Exception {
        search("книга", "кни");
        WordDisplayView view = resultView().findViewById(R.id.mWordInfoView);
        WebView web = view.findViewById(R.id.home_word_view_wv);
        TabLayout tabs = view.findViewById(R.id.tabLayout);
        // The page loads each tab's content as HTML data, so the page text shows which tab is
        // selected.
        assertTrue(page(web).contains("书，书籍"));
        // A swipe from x 300 to 40 moves one tab on and 40 to 300 one tab back, so after two
        // forward and one back the selected tab is index 1.
        swipe(view, 300, 40);
        assertTrue(page(web).contains("我在读"));
        swipe(view, 300, 40);
        assertTrue(page(web).contains("单数"));
        swipe(view, 40, 300);
        assertEquals(1, tabs.getSelectedTabPosition());
        float y = view.getHeight() * 0.75f;                    // a tap that drifts 3 px sideways
        // A 3 px drift with no ACTION_MOVE in between must not count as a swipe, so the tab stays
        // at 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 103, y, 0));
        assertEquals(1, tabs.getSelectedTabPosition());

        // A refresh broadcast makes the page copy the stored text size into its WebView zoom, 150
        // here; the size is put back to 120 afterwards.
        prefs.setTextSize(150);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(BroadcastActions.ACTION_REFRESH));
        idle();
        assertEquals(150, web.getSettings().getTextZoom());
        prefs.setTextSize(120);
        // SwipeRefreshLayout keeps its listener in the private field mListener; reading it by
        // reflection lets the test call onRefresh as a pull would, which shows a popup.
        java.lang.reflect.Field pull = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(view.findViewById(R.id.mSwipe))).onRefresh();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());

        // rdc is the name under which the bridge is added to the WebView; calling its methods acts
        // as taps inside the page.
        WordDisplayView.AndroidToJs js = (WordDisplayView.AndroidToJs) shadowOf(web).getJavascriptInterface("rdc");
        FragmentManager fm = result().getChildFragmentManager();
        // Opening the word in a new window shows MiniSearchDialog with 原形; picking search instead
        // replaces the result with книгу, whose header shows 原型.
        menuAction(js, fm, R.id.dialog_menu_search_newwindowsearch);
        assertTrue(waitFor(() -> fm.findFragmentByTag("MiniSearchDialog") != null
                && text(fm.findFragmentByTag("MiniSearchDialog").requireView(), R.id.home_mini_search_tv).contains("原形")));
        menuAction(js, fm, R.id.dialog_menu_search_search);
        assertTrue(waitFor(() -> "книгу".equals(result().getKey()) && header().contains("原型")));

        // tj starts WordInsertActivity, zxcx starts OnlineSearchActivity, and wrong shows
        // WordWrongDialog, which sends the typed correction.
        js.tj();
        assertEquals(WordInsertActivity.class.getName(), started());
        js.zxcx();
        assertEquals(OnlineSearchActivity.class.getName(), started());
        js.wrong();
        idle();
        View wrong = fm.findFragmentByTag("WordWrongDialog").requireView();
        // A unique correction lets serverGot find this particular report.
        tv(wrong, R.id.et_error_dialog_word_wrong).setText("wrong-" + System.nanoTime());
        wrong.findViewById(R.id.btn_ok_dialog_word_wrong).performClick();
        assertTrue(waitFor(() -> serverGot(text(wrong, R.id.et_error_dialog_word_wrong))));
    }

    private static String page(WebView web) {
        // Reads the last HTML passed to loadDataWithBaseURL, as the shadow records it.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Taps a word in the page (the script calls rdc.search) and picks a menu entry. */
    private static void menuAction(WordDisplayView.AndroidToJs js, FragmentManager fm, int entry) {
        js.search("книгу");
        idle();
        // Each call opens SearchMenuDialog afresh; picking an entry must also dismiss it.
        fm.findFragmentByTag("SearchMenuDialog").requireView().findViewById(entry).performClick();
        idle();
        assertNull(fm.findFragmentByTag("SearchMenuDialog"));
    }

    /** A finger swipe across the page below the tabs. */
    private static void swipe(View view, float fromX, float toX) {
        // Three quarters of the way down the view lies below the tab strip; the move adds 4 px of
        // vertical drift, as a real finger would.
        float y = view.getHeight() * 0.75f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, toX, y + 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, toX, y + 4, 0));
        idle();
    }

    @Test
    public void theMusicButtonFetchesTheWordsSpeechFromTheServer() throws Exception {
        search("окно", "окн");
        resultView().findViewById(R.id.home_word_view_music).performClick();
        // The speech is saved as окно.mp3 under the external tts directory; a file larger than 100
        // bytes is taken as real audio.
        assertTrue(waitFor(() -> new File(app.getExternalFilesDir("tts"), "окно.mp3").length() > 100));
    }

    @Test
    public void collectAddsToTheChosenGroupOrRemovesWithABroadcastAndDefaultSaveUsesGroupZero() throws Exception {
        // Counts collection-change broadcasts from this point on.
        List<Intent> received = broadcasts(BroadcastActions.ACTION_COLLECTION_CHANGED);
        search("стол", "стол");
        View collect = resultView().findViewById(R.id.home_word_view_coll);
        // For a word not yet collected, the button opens AddCollectionDialog to pick a group;
        // confirming saves the word and sends one broadcast.
        collect.performClick();
        idle();
        View dialog = result().getChildFragmentManager().findFragmentByTag("AddCollectionDialog").requireView();
        tv(dialog, R.id.edittitle).setText("桌子");
        dialog.findViewById(R.id.btnyes).performClick();
        idle();
        assertNotNull(collected("стол"));
        assertEquals(1, received.size());

        // Clicking again removes the word without a dialog and sends a second broadcast.
        collect.performClick();
        idle();
        assertNull(collected("стол"));
        assertEquals(2, received.size());

        // With default save on, the search alone collects the word, into group 0.
        prefs.setDefaultSave(true);
        search("рука", "рук");
        assertEquals(0, collected("рука").getGroupid());
    }

    private static CollectionWord collected(String indexword) {
        // Scans every collected word for a matching indexword and returns null when none matches.
        for (CollectionWord w : CollectionDatabase.Companion.getInstance().getWords()) {
            if (indexword.equals(w.getIndexword())) return w;
        }
        return null;
    }

    @Test
    public void historySearchesDeletesClearsAndOpensShortcutsAsTheSettingSays() throws Exception {
        search("мир", "мир");
        search("друг", "друг");
        type("");
        RecyclerView list = history().findViewById(R.id.mRecyclerView);
        // The list is laid out by hand so view holders exist for the positions used below.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // History is newest first, so друг is at 0 and мир at 1.
        assertEquals("друг", SearchHistoryStore.INSTANCE.getSearchHistory().get(0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(waitFor(() -> shown("rf") != null && "мир".equals(result().getKey())));
        type("");
        int before = list.getAdapter().getItemCount();
        // A long press asks for confirmation in ConfirmDialog, held by the history page's child
        // manager; confirming removes exactly one item.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        idle();
        shown("hf").getChildFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("ConfirmDialog").requireView().findViewById(R.id.dialog_menu_del_del).performClick();
        idle();
        assertEquals(before - 1, list.getAdapter().getItemCount());
        // mTextView clears the whole history and then hides itself.
        history().findViewById(R.id.mTextView).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, history().findViewById(R.id.mTextView).getVisibility());

        // The three shortcut buttons start the reader, the word book and the collection groups, in
        // that order.
        history().findViewById(R.id.history_scb).performClick();
        history().findViewById(R.id.history_sjch).performClick();
        history().findViewById(R.id.history_sjzw).performClick();
        assertEquals(Arrays.asList(ReadMainActivity.class.getName(), WordMainActivity.class.getName(),
                CollectionGroupActivity.class.getName()), Arrays.asList(started(), started(), started()));

        // recreate rebuilds the activity as a configuration change would; history was cleared
        // above, so the one new search is its only entry.
        main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        idle();
        search("мир", "мир");
        type("");                                              // the restored history page shows it
        assertEquals(1, ((RecyclerView) history().findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // With top set, a new MainActivity hides history_top.
        prefs.setTop(true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, history().findViewById(R.id.history_top).getVisibility());
    }

    @Test
    public void theRussianKeyboardTypesDeletesClearsAndSearches() throws Exception {
        // With default show off, clearing the box must not open the keyboard popup.
        click(R.id.btnclearall);
        assertNull("keyboard shown with the setting off", shadowOf(app).getLatestPopupWindow());

        prefs.setDefaultShow(true);
        click(R.id.swkeyboard);
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        View keys = keyboard.getContentView();
        // Keys are found by their letter tag, and btn45 deletes: д о м м then delete leaves дом,
        // and btn46 then searches and hides the keyboard.
        for (String key : new String[]{"д", "о", "м", "м"}) keys.findViewWithTag(key).performClick();
        keys.findViewById(R.id.btn45).performClick();
        assertEquals("дом", typed());
        keys.findViewById(R.id.btn46).performClick();
        assertTrue(waitFor(() -> shown("rf") != null && header().contains("дом")));
        assertFalse(keyboard.isShowing());

        // With the setting on, clearing reopens the keyboard; btn44 clears what was typed, and
        // back hides the keyboard instead of leaving the screen.
        click(R.id.btnclearall);
        assertEquals("", typed());
        assertTrue(keyboard.isShowing());
        keys.findViewWithTag("я").performClick();
        keys.findViewById(R.id.btn44).performClick();
        assertEquals("", typed());
        main.onBackPressed();
        assertFalse(keyboard.isShowing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAfterTheDrawerCloses() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.mDrawerLayout);
        View nav = main.getSupportFragmentManager().findFragmentById(R.id.menu).requireView();
        // Each row pairs a drawer view id with the screen it should start; with no user stored,
        // the name and dictionary-pack items both lead to login.
        Object[][] items = {{R.id.nav_setting, SettingActivity.class}, {R.id.mName, LoginRegisterActivity.class},
                {R.id.nav_db, LoginRegisterActivity.class}};
        for (Object[] item : items) {
            click(R.id.showmenu);
            frames(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            // The screen is started only once the drawer has closed, so frames runs the close
            // animation before started() is read.
            nav.findViewById((Integer) item[0]).performClick();
            frames(drawer);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            assertEquals(((Class<?>) item[1]).getName(), started());
        }
    }

    /** Runs the drawer's slide animation frame by frame, as drawing would. */
    private static void frames(View drawer) {
        // Sixty frames of 20 ms, 1.2 s in all; computeScroll advances the drawer's slide the way a
        // draw pass would.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
