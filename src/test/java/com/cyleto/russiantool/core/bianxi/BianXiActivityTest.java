/*
 * Tests the word-comparison screens. BianXiActivity is opened from the home drawer, and its
 * comparisons are filtered with the on-screen Cyrillic keyboard or typed text. The tests also open
 * an entry, clear the filter, go back, and add a comparison through BianXiAddActivity. The
 * ViewAnimator bianxi_va carries the states asserted: child 0 the full list, child 1 the filtered
 * list, child 2 an entry's text. The add test looks for the new entry in BianxiDatabase and in the
 * server's feedback file, polling the file because the upload is asynchronous.
 */
package com.cyleto.russiantool.core.bianxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.core.home.fragment.NavigationFragment;
import com.cyleto.russiantool.database.BianxiDatabase;
import com.cyleto.russiantool.model.BianXiBean;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BianXiActivityTest extends ScreenTestBase {
    /**
     * Keyboard keys are found by a tag equal to their letter. idle() lets the text change and the
     * filtering finish before the next assertion.
     */
    private static void key(PopupWindow keyboard, String letter) {
        keyboard.getContentView().findViewWithTag(letter).performClick();
        idle();
    }

    @Test
    public void drawerComparisonsListFilterShowKeyboardCleanAndBack() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // the drawer item's route (NavigationFragment runs it once the drawer has closed)
        ((NavigationFragment) home.getSupportFragmentManager().findFragmentById(R.id.menu)).onNavItemClick(R.id.nav_chbx);
        Intent next = started(BianXiActivity.class);
        BianXiActivity screen = Robolectric.buildActivity(BianXiActivity.class, next).setup().get();
        idle();
        ViewAnimator animator = screen.findViewById(R.id.bianxi_va);
        EditText input = screen.findViewById(R.id.bianxi_et);
        RecyclerView all = screen.findViewById(R.id.mRecyclerView);
        assertEquals(0, animator.getDisplayedChild());
        // Unfiltered, the list shows every row of the database, and the later filter counts need
        // at least 6 entries.
        assertEquals(BianxiDatabase.Companion.getInstance().getAll().size(), all.getAdapter().getItemCount());
        assertTrue(all.getAdapter().getItemCount() >= 6);

        screen.findViewById(R.id.bianxi_keyboard).performClick();
        idle();
        PopupWindow keyboard = shadowOf(app).getLatestPopupWindow();
        assertTrue(keyboard.isShowing());
        // Two keys build "ть", which switches the animator to the filtered list.
        key(keyboard, "т");
        key(keyboard, "ь");
        assertEquals("ть", input.getText().toString());
        assertEquals(1, animator.getDisplayedChild());
        ListView list = screen.findViewById(R.id.lv_bianxi_list_fragment);
        assertEquals(4, list.getAdapter().getCount());   // знать, учить, говорить, ходить: "ci like %ть%"

        // Row 1 of the filtered list is учить, and its text starts with the word group and its
        // first usage heading.
        shadowOf(list).performItemClick(1);
        idle();
        assertEquals(2, animator.getDisplayedChild());
        TextView content = screen.findViewById(R.id.bianxi_fragment_content);
        assertTrue(content.getText().toString().startsWith("учить, учиться, изучать\n\nучить что"));
        screen.onBackPressed();                              // from the entry Back returns to the list
        assertEquals(1, animator.getDisplayedChild());

        key(keyboard, "ч");                                  // "тьч": list again, nothing matches
        assertEquals(1, animator.getDisplayedChild());

        // Clearing empties the input and returns to the full list, where Back has no inner state
        // left and finishes the screen.
        screen.findViewById(R.id.bianxi_clean).performClick();
        idle();
        assertEquals("", input.getText().toString());
        assertEquals(0, animator.getDisplayedChild());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addComparisonRefusesEmptyFieldsThenSendsFeedbackAndStoresIt() throws Exception {
        BianXiActivity screen = Robolectric.buildActivity(BianXiActivity.class).setup().get();
        idle();
        // The add button starts BianXiAddActivity, which is built from that intent.
        screen.findViewById(R.id.add).performClick();
        Intent next = started(BianXiAddActivity.class);
        BianXiAddActivity add = Robolectric.buildActivity(BianXiAddActivity.class, next).setup().get();
        idle();

        EditText word = add.findViewById(R.id.et_word_insertdb);
        EditText text = add.findViewById(R.id.et_trans_insertdb);
        View submit = add.findViewById(R.id.mInsertAction);
        // The detail text is checked before the word, and a refused submit keeps the screen open.
        submit.performClick();
        assertEquals("请输入辨析详解", ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix makes this run's texts unique, so the search and the feedback file
        // cannot match entries left by earlier runs.
        String stamp = " " + System.nanoTime();
        text.setText("дом 房子, здание 建筑物" + stamp);
        submit.performClick();
        assertEquals("请输入辨析词汇", ShadowToast.getTextOfLatestToast());
        assertTrue(!add.isFinishing());

        String marker = "дом, здание" + stamp;
        word.setText(marker);
        submit.performClick();
        // Success is reported synchronously, and the screen closes.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        boolean stored = false;
        // search may return several rows for the marker, so any one with the exact content counts.
        for (BianXiBean bean : BianxiDatabase.Companion.getInstance().search(marker)) {
            stored |= bean.getContent().equals("дом 房子, здание 建筑物" + stamp);
        }
        assertTrue("not inserted into chbx", stored);
        assertTrue("the server got no feedback", waitForFeedback(marker));
        // The second check pins what follows the content in the feedback text sent.
        assertTrue("the version goes with the text sent", waitForFeedback("建筑物" + stamp + " $$ 1.0 辨析"));
    }

    @Test
    public void aKeyWithSpecialCharactersLeavesTheLastMatchesAndAnUnmatchedKeyEmptiesThem() {
        BianXiActivity screen = Robolectric.buildActivity(BianXiActivity.class).setup().get();
        idle();
        EditText input = screen.findViewById(R.id.bianxi_et);
        ListView list = screen.findViewById(R.id.lv_bianxi_list_fragment);
        // Setting text directly filters as typing does: "ить" matches three entries.
        input.setText("ить");
        assertEquals(3, list.getAdapter().getCount());                 // учить, говорить, ходить
        // An apostrophe or "%" leaves the previous three matches in place rather than producing a
        // new result.
        input.setText("ить'");
        assertEquals(3, list.getAdapter().getCount());
        input.setText("%");
        assertEquals(3, list.getAdapter().getCount());
        // "ыы" matches nothing, which empties the list but stays on child 1.
        input.setText("ыы");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, ((ViewAnimator) screen.findViewById(R.id.bianxi_va)).getDisplayedChild());
    }

    /** The server replacement keeps feedback in feedback.json of its store (a dictserver* temp dir). */
    private static boolean waitForFeedback(String marker) throws Exception {
        // Makes up to 100 rounds 100 ms apart (about 10 s). Each round reads feedback.json in
        // every temp entry named dictserver* as UTF-8 and looks for the marker. It idles between
        // rounds so main-looper callbacks such as the upload's completion can run. listFiles
        // returns null on an I/O error, which counts as no stores.
        File tmp = new File(System.getProperty("java.io.tmpdir"));
        for (int i = 0; i < 100; i++) {
            File[] stores = tmp.listFiles((d, n) -> n.startsWith("dictserver"));
            for (File store : stores == null ? new File[0] : stores) {
                File f = new File(store, "feedback.json");
                if (f.exists() && new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(marker)) {
                    return true;
                }
            }
            Thread.sleep(100);
            idle();
        }
        return false;
    }
}
