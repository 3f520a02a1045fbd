/*
 * Exercises the vocabulary-book backup screens under Robolectric. Each test starts from an emptied
 * CollectionDatabase and a signed-in user, then drives CollActivity's backup, restore and list
 * buttons. It checks the toasts shown, the database contents, and the rows of CollListActivity.
 * Within a test a backup must be taken before the book is changed, because the later restore is
 * measured against it. Network replies arrive asynchronously, so steps wait with waitFor on a
 * toast or on a ViewAnimator's displayed child. tearDown empties the book again and signs out, so
 * no words or user reach later tests.
 */
package com.cyleto.russiantool.core.account;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.collection.CollectionGroupActivity;
import com.cyleto.russiantool.core.collection.CollectionGroupActivityTest;
import com.cyleto.russiantool.core.collection.LearnWordsActivity;
import com.cyleto.russiantool.database.CollectionDatabase;
import com.cyleto.russiantool.model.*;
import com.cyleto.russiantool.util.AppPrefs;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

public class CollActivityTest extends ScreenTestBase {
    /**
     * Holds the instance returned by emptyBook, so the tests and set-up work on the same database
     * object.
     */
    private CollectionDatabase db;

    @Before
    public void emptyBookAndSignedIn() throws Exception {
        // The book is emptied before signing in, so the backup taken later holds only the words
        // each test adds.
        db = CollectionGroupActivityTest.emptyBook();
        AccountActivityTest.signIn();
    }

    @After
    public void tearDown() throws Exception {
        CollectionGroupActivityTest.emptyBook();
        LoginRegisterActivityTest.signOut();
    }

    @Test
    public void backUpThenRestoreTheLatestBackup() throws Exception {
        // The backup then holds two words and one user group: дом in group 2 and кот in default
        // group 0.
        db.addGroup(new CollectionGroup(2, "名词"));
        db.addWord(new Word(0, "дом", "до^м", "房子", "", "", 0), 2);
        db.addWord(new Word(0, "кот", "ко^т", "猫", "", "", 0), 0);
        CollActivity backup = Robolectric.buildActivity(CollActivity.class).setup().get();
        backup.findViewById(R.id.tv_b_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("备份成功")));

        // Three changes the restore must undo: one word deleted, the group renamed, and the book
        // switched to day rows so the open screen's first row counts words.
        db.deleteWordByIndex("дом");
        db.renameGroup(2, "改名");
        AppPrefs.INSTANCE.setFenZhuByDay(true);
        CollectionGroupActivity book = Robolectric.buildActivity(CollectionGroupActivity.class).setup().get();
        ListView days = book.findViewById(R.id.lv_newword_day_fragment);
        // Before the restore, the day row counts only the one word left.
        assertTrue(shows(days, "生词 1"));
        backup.findViewById(R.id.tv_h_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("恢复成功")));
        // The same ListView, not a rebuilt screen, now counts 2, so the already-open book must
        // react to the restore.
        assertTrue("the open vocabulary book refreshes", shows(days, "生词 2"));
        assertEquals(2, db.getIndexWords().size());
        // Exactly one word sits under group id 2 again, and the group's title is the one it had at
        // backup time.
        assertEquals(1, db.queryWords("h=?", new String[]{"2"}).size());
        assertEquals("名词", db.getGroups().get(0).getTitle());

        // Opens group 2 at position 0, which holds дом, stored with 房子. The screen must show 楼房
        // and write that translation back into the restored row.
        LearnWordsActivity learn = Robolectric.buildActivity(LearnWordsActivity.class,
                new Intent(app, LearnWordsActivity.class).putExtra("groupId", 2).putExtra("position", 0)).setup().get();
        TextView translation = learn.findViewById(R.id.tv_translation_study);
        assertTrue(waitFor(() -> translation.getText().toString().contains("楼房")));
        assertTrue("a restored word gets its translation again", db.queryWords("h=?", new String[]{"2"}).get(0).getTranslation().contains("楼房"));
    }

    /**
     * Renders only row 0 through the adapter, with no convertView, and searches its views.
     * FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so "生词 1" is found inside longer
     * row text.
     */
    private static boolean shows(ListView list, String text) {
        ArrayList<View> found = new ArrayList<>();
        list.getAdapter().getView(0, null, list).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void backupListRestoresTheChosenBackup() throws Exception {
        // Two backups are made, the first holding only кот and the second holding кот and дом.
        db.addWord(new Word(0, "кот", "ко^т", "猫", "", "", 0), 0);
        CollActivity backup = Robolectric.buildActivity(CollActivity.class).setup().get();
        backup.findViewById(R.id.tv_b_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("备份成功")));
        db.addWord(new Word(0, "дом", "до^м", "房子", "", "", 0), 0);
        // Clearing the toast record keeps the second waitFor from passing on the first backup's
        // toast.
        ShadowToast.reset();
        backup.findViewById(R.id.tv_b_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("备份成功")));

        // The list button starts CollListActivity, which is built from the intent it recorded.
        backup.findViewById(R.id.tv_s_coll).performClick();
        CollListActivity list = Robolectric.buildActivity(CollListActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ViewAnimator states = list.findViewById(R.id.coll_list_va);
        // Child 1 of coll_list_va is the state both the filled list and the empty list settle in.
        assertTrue(waitFor(() -> states.getDisplayedChild() == 1));
        RecyclerView rows = list.findViewById(R.id.coll_list_rv);
        // A RecyclerView creates no child views until measured and laid out, so without this
        // getChildAt would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows come newest first: row 0 is the two-word backup and row 1 is the older one-word
        // backup.
        assertEquals("2个", ((TextView) rows.getChildAt(0).findViewById(R.id.coll_list_size)).getText().toString());
        assertEquals("1个", ((TextView) rows.getChildAt(1).findViewById(R.id.coll_list_size)).getText().toString());

        // Choosing the older row and confirming its CollMenuDialog must leave only кот in the
        // book.
        rows.getChildAt(1).performClick();
        assertTrue(waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("CollMenuDialog") != null));
        Fragment menu = list.getSupportFragmentManager().findFragmentByTag("CollMenuDialog");
        String time = ((TextView) menu.requireView().findViewById(R.id.msg)).getText().toString();
        assertTrue(time, time.startsWith("备份时间："));
        menu.requireView().findViewById(R.id.btnyes).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("恢复成功")));
        assertEquals(Collections.singletonList("кот"), db.getIndexWords());

        LoginRegisterActivityTest.signOut();                   // signed out meanwhile: the dialog still closes
        // After sign-out, confirming reports the missing login, and the sync dialog must not stay
        // open.
        rows.getChildAt(1).performClick();
        assertTrue(waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("CollMenuDialog") != null));
        list.getSupportFragmentManager().findFragmentByTag("CollMenuDialog").requireView().findViewById(R.id.btnyes).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("您尚未登录")));
        assertTrue(waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("CollSyncDialog") == null));
    }

    @Test
    public void emptyBooksExpiredLoginsAndEmptyListsAreReported() throws Exception {
        // With no words, backup is refused at once; with nothing stored, restore reports that no
        // backup exists.
        CollActivity backup = Robolectric.buildActivity(CollActivity.class).setup().get();
        backup.findViewById(R.id.tv_b_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("您生词本暂无生词")));
        backup.findViewById(R.id.tv_h_coll).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("暂无备份")));

        // An empty backup list also ends on child 1, with zero adapter items.
        CollListActivity empty = Robolectric.buildActivity(CollListActivity.class).setup().get();
        ViewAnimator states = empty.findViewById(R.id.coll_list_va);
        assertTrue(waitFor(() -> states.getDisplayedChild() == 1));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.coll_list_rv)).getAdapter().getItemCount());

        // Replacing only the token makes the list request fail, and the screen ends on child 3
        // instead of 1.
        UserInfo expired = AppPrefs.INSTANCE.getUserInfo();
        expired.setToken("expired");
        AppPrefs.INSTANCE.setUserInfo(expired);
        CollListActivity refused = Robolectric.buildActivity(CollListActivity.class).setup().get();
        ViewAnimator refusedStates = refused.findViewById(R.id.coll_list_va);
        assertTrue(waitFor(() -> refusedStates.getDisplayedChild() == 3));
    }
}
