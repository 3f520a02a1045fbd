/*
 * Tests the vocabulary book, working only on what the screens write to CollectionDatabase and
 * AppPrefs. Covered are CollectionGroupActivity's by-day and by-group lists, its group add and
 * rename dialog, the KnowAndNotWordsActivity tabs, and the two learning screens. It runs directly
 * on RobolectricTestRunner, taking only idle, text and waitFor from ScreenTestBase. Each test
 * starts with an empty book and no user. Words are added with collect, and screens come from book
 * or tabs, which idle the main looper before returning. ListView rows are made to exist by
 * measuring and laying out the list before any read, click or long press.
 */
package com.cyleto.russiantool.core.collection;

import static com.cyleto.russiantool.ScreenTestBase.idle;
import static com.cyleto.russiantool.ScreenTestBase.text;
import static com.cyleto.russiantool.ScreenTestBase.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.TestServer;
import com.cyleto.russiantool.core.account.CollActivity;
import com.cyleto.russiantool.core.account.LoginRegisterActivity;
import com.cyleto.russiantool.core.collection.fragment.NewWordDayFragment;
import com.cyleto.russiantool.core.collection.fragment.NewWordTypeFragment;
import com.cyleto.russiantool.core.home.WordDetailActivity;
import com.cyleto.russiantool.database.CollectionDatabase;
import com.cyleto.russiantool.model.*;
import com.cyleto.russiantool.util.AppPrefs;
import com.google.android.material.tabs.TabLayout;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectionGroupActivityTest {
    private Application app;
    private CollectionDatabase db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        db = emptyBook();
        // With no user, the backup button must route to login.
        AppPrefs.INSTANCE.setUserInfo(null);
    }

    @After
    public void tearDown() {
        emptyBook();
        AppPrefs.INSTANCE.setUserInfo(null);
        // Resets the grouping choice, which several tests switch to groups and the screen
        // remembers.
        AppPrefs.INSTANCE.setFenZhuByDay(true);
    }

    /** Empties the vocabulary book (words and groups) with its own replaceAll. */
    public static CollectionDatabase emptyBook() {
        CollectionDatabase db = CollectionDatabase.Companion.getInstance();
        CollectionWord blank = new CollectionWord();
        blank.setIndexword("_");
        blank.setWord("_");
        blank.setDay("");
        db.replaceAll(new ArrayList<>(), Collections.singletonList(blank));
        db.deleteWordByIndex("_");
        return db;
    }

    @Test
    public void titleMenuSwitchesBetweenDayAndGroupListsAndKeepsTheChoice() throws Exception {
        // Two words collected the same day in default group 0 give one day row counting 2.
        collect(0, "ко^т", "до^м");
        CollectionGroupActivity screen = book(true);
        assertTrue(content(screen) instanceof NewWordDayFragment);
        ListView days = screen.findViewById(R.id.lv_newword_day_fragment);
        assertEquals(1, days.getAdapter().getCount());
        assertTrue(rowText(days, 0).contains("生词 2"));

        // The title opens the menu. Clicking the parent row of the group label hides the menu,
        // swaps in the group fragment and stores false.
        screen.findViewById(R.id.title).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_menu_collection_group).getVisibility());
        ((View) screen.findViewById(R.id.tv_fenzu_menu_collection_group).getParent()).performClick();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_menu_collection_group).getVisibility());
        assertTrue(content(screen) instanceof NewWordTypeFragment);
        assertFalse(AppPrefs.INSTANCE.isFenZhuByDay());
        ListView groups = screen.findViewById(R.id.lv_newword_type_fragment);
        // rowText joins the row's TextViews with "|": the default group title, then its word
        // count.
        assertEquals("默认|生词 2", rowText(groups, 0));

        // A new screen reads the stored choice and opens on groups. The date entry switches back
        // and stores true.
        CollectionGroupActivity again = Robolectric.buildActivity(CollectionGroupActivity.class).setup().get();
        idle();
        assertTrue(content(again) instanceof NewWordTypeFragment);
        ((View) again.findViewById(R.id.tv_riqi_menu_collection_group).getParent()).performClick();
        idle();
        assertTrue(content(again) instanceof NewWordDayFragment);
        assertTrue(AppPrefs.INSTANCE.isFenZhuByDay());
    }

    @Test
    public void addingAndRenamingGroups() throws Exception {
        CollectionGroupActivity screen = book(false);
        Fragment list = content(screen);
        ListView groups = screen.findViewById(R.id.lv_newword_type_fragment);

        // The add dialog starts empty. The new group becomes row 1 under the default row, while
        // getGroups() lists only user groups, so it is at index 0 there.
        screen.findViewById(R.id.btn_add_group_collectiongroup).performClick();
        answerRenameDialog(list, "", "动词");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, groups.getAdapter().getCount());
        assertEquals("动词|生词 0", rowText(groups, 1));
        assertEquals("动词", db.getGroups().get(0).getTitle());

        // Long-pressing a user group opens the same dialog filled with its current title.
        longPress(groups, 1);
        answerRenameDialog(list, "动词", "名词");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("名词|生词 0", rowText(groups, 1));
        assertEquals("名词", db.getGroups().get(0).getTitle());

        // The default row (position 0) opens no dialog.
        longPress(groups, 0);
        idle();
        assertNull("the default group is not renamed", list.getChildFragmentManager().findFragmentByTag("RenameGroupDialog"));

        // With the dialog open, recreating the activity must leave no RenameGroupDialog behind.
        ActivityController<CollectionGroupActivity> turned = Robolectric.buildActivity(CollectionGroupActivity.class).setup();
        longPress(turned.get().findViewById(R.id.lv_newword_type_fragment), 1);
        idle();
        turned.recreate();                                     // the rename dialog comes back without its group
        idle();
        assertNull(content(turned.get()).getChildFragmentManager().findFragmentByTag("RenameGroupDialog"));
    }

    @Test
    public void theNineteenthUserGroupHidesTheAddButton() throws Exception {
        // With 18 user groups the add button still shows, and adding the 19th hides it.
        for (int id = 1; id <= 18; id++) {
            db.addGroup(new CollectionGroup(id, "组" + id));
        }
        CollectionGroupActivity screen = book(false);
        View add = screen.findViewById(R.id.btn_add_group_collectiongroup);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        answerRenameDialog(content(screen), "", "组19");
        assertEquals(View.GONE, add.getVisibility());
        assertEquals(19, db.getGroups().size());

        db.addGroup(new CollectionGroup(20, "组20"));          // addGroup takes ids up to 20
        collect(20, "ко^т");
        // Row 20 is group 20: the default row sits at 0, followed by the 20 user groups in id
        // order.
        assertEquals("组20|生词 1", rowText(book(false).findViewById(R.id.lv_newword_type_fragment), 20));
    }

    @Test
    public void dayRowOpensBothTabsWithTheSavedWordPreselected() throws Exception {
        // getWordCounts() yields the day key of the three words. The saved day word (flag false)
        // is what the unlearned tab must preselect.
        collect(0, "ко^т", "до^м", "ми^р");
        String day = db.getWordCounts().get(0).getDay();
        AppPrefs.INSTANCE.saveDayWord(day, "дом", false);
        CollectionGroupActivity screen = book(true);
        click(screen.findViewById(R.id.lv_newword_day_fragment), 0);
        Intent next = started(KnowAndNotWordsActivity.class);

        KnowAndNotWordsActivity wordTabs = tabs(next);
        TabLayout tabs = wordTabs.findViewById(R.id.psts_know);
        assertEquals("未学词汇", tabs.getTabAt(0).getText().toString());
        assertEquals("最近已学", tabs.getTabAt(1).getText().toString());
        ListView unlearned = page(wordTabs, 0);
        // Each tab lists one row more than its words: 3 words give 4 rows, and the empty learned
        // tab still has 1 row.
        assertEquals(3 + 1, unlearned.getAdapter().getCount());
        assertEquals("дом", rowText(unlearned, unlearned.getSelectedItemPosition()));
        assertEquals(0 + 1, page(wordTabs, 1).getAdapter().getCount());
    }

    @Test
    public void studyingUnlearnedWordsSavesTheKnownStateAndTheWordToResume() throws Exception {
        TestServer.start();
        collect(0, "ко^т", "до^м", "ми^р");
        String day = db.getWordCounts().get(0).getDay();
        KnowAndNotWordsActivity wordTabs = tabs(new Intent(app, KnowAndNotWordsActivity.class).putExtra("day", day));
        // The extra row comes first, so row 1 maps to word position 0. The tabs screen finishes
        // and hands the day to LearnWordsActivity.
        click(page(wordTabs, 0), 1);
        assertTrue(wordTabs.isFinishing());
        Intent next = started(LearnWordsActivity.class);
        assertEquals(day, next.getStringExtra("day"));
        assertEquals(0, next.getIntExtra("position", -1));

        ActivityController<LearnWordsActivity> controller = Robolectric.buildActivity(LearnWordsActivity.class, next).setup();
        LearnWordsActivity learn = controller.get();
        idle();
        // Position 0 is мир, the last word collected, so words run newest first; progress reads
        // 1/3.
        assertEquals("мир", text(learn, R.id.tv_ruword));
        assertEquals("和平", text(learn, R.id.tv_translation_study));
        assertEquals("1/3", text(learn, R.id.tv_learn_progress_study));
        // Tapping the translation area flips va_trans to child 1.
        learn.findViewById(R.id.va_trans).performClick();
        assertEquals(1, ((ViewAnimator) learn.findViewById(R.id.va_trans)).getDisplayedChild());

        // The buttons act after a delay. idleFor moves the looper clock 400 ms so the next word
        // (дом, 2/3) is shown.
        learn.findViewById(R.id.btn_easy_study).performClick();
        idleFor(400);
        assertEquals("2/3", text(learn, R.id.tv_learn_progress_study));
        assertEquals("房子", text(learn, R.id.tv_translation_study));
        // btn_unknow_study followed by btn_unkn_shang must end with progress still at 2/3.
        learn.findViewById(R.id.btn_unknow_study).performClick();
        idleFor(400);
        learn.findViewById(R.id.btn_unkn_shang).performClick();
        idleFor(400);
        assertEquals("2/3", text(learn, R.id.tv_learn_progress_study));

        // The detail button passes the current word as "key".
        learn.findViewById(R.id.btn_word_detail).performClick();
        Intent detail = started(WordDetailActivity.class);
        assertEquals("дом", detail.getStringExtra("key"));

        // The audio clip is saved under the app's external tts directory, named after the word,
        // and waitFor polls until the file exists.
        File clip = new File(app.getExternalFilesDir("tts"), "дом.mp3");
        learn.findViewById(R.id.iv_music_learn).performClick();
        assertTrue(waitFor(clip::exists));

        // State is read only after the screen is destroyed. Only мир has been stored as known (i=1
        // for that day), and дом is saved as the day's word to resume.
        controller.pause().stop().destroy();
        ArrayList<CollectionWord> known = db.queryWords("j=? and i=?", new String[]{day, "1"});
        assertEquals(1, known.size());
        assertEquals("мир", known.get(0).getIndexword());
        assertEquals("дом", AppPrefs.INSTANCE.getDayWord(day, false));
    }

    @Test
    public void studyingLearnedWordsOfAGroupPutsForgottenOnesBack() throws Exception {
        // Both words of group 3 are marked known, so the unlearned tab holds only its extra row
        // (count 1).
        db.addGroup(new CollectionGroup(3, "名词"));
        collect(3, "ко^т", "до^м");
        db.updateState(db.queryWords("h=?", new String[]{"3"}), 1);
        CollectionGroupActivity screen = book(false);
        click(screen.findViewById(R.id.lv_newword_type_fragment), 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        KnowAndNotWordsActivity wordTabs = tabs(next);
        assertEquals(1, page(wordTabs, 0).getAdapter().getCount());
        // Learned row 2 maps to position 1. Newest first, that is кот, since дом was collected
        // after it.
        click(page(wordTabs, 1), 2);
        next = started(LearnKnowWordsActivity.class);
        assertEquals(3, next.getIntExtra("groupId", -1));
        assertEquals(1, next.getIntExtra("position", -1));

        ActivityController<LearnKnowWordsActivity> controller = Robolectric.buildActivity(LearnKnowWordsActivity.class, next).setup();
        LearnKnowWordsActivity learn = controller.get();
        idle();
        assertEquals("кот", text(learn, R.id.tv_ruword_study));
        // Marking кот unknown sets its i back to 0, and the group's resume word (flag true)
        // becomes дом.
        learn.findViewById(R.id.btn_unknow_study).performClick();
        idleFor(400);
        controller.pause().stop().destroy();
        ArrayList<CollectionWord> unknown = db.queryWords("h=? and i=?", new String[]{"3", "0"});
        assertEquals(1, unknown.size());
        assertEquals("кот", unknown.get(0).getIndexword());
        assertEquals("дом", AppPrefs.INSTANCE.getCategoryWord(3, true));
    }

    @Test
    public void listsRefreshWhenALearnScreenDeletesAWord() throws Exception {
        // The book, the tabs and a learning screen are all open when the learning screen deletes
        // its word.
        collect(0, "ко^т", "до^м");
        String day = db.getWordCounts().get(0).getDay();
        CollectionGroupActivity screen = book(true);
        KnowAndNotWordsActivity wordTabs = tabs(new Intent(app, KnowAndNotWordsActivity.class).putExtra("day", day));
        LearnWordsActivity learn = Robolectric.buildActivity(LearnWordsActivity.class,
                new Intent(app, LearnWordsActivity.class).putExtra("day", day).putExtra("position", 0)).setup().get();
        idle();
        learn.findViewById(R.id.title_right_word).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getIndexWords().size());
        // The day row drops to 1 word and the unlearned tab to 1 word plus its extra row, without
        // rebuilding either screen.
        assertTrue(rowText(screen.findViewById(R.id.lv_newword_day_fragment), 0).contains("生词 1"));
        assertEquals(1 + 1, page(wordTabs, 0).getAdapter().getCount());
    }

    @Test
    public void backupButtonAsksForLoginFirst() throws Exception {
        // Without a user the right button starts login; once a user with a token is saved, it
        // starts CollActivity.
        CollectionGroupActivity screen = Robolectric.buildActivity(CollectionGroupActivity.class).setup().get();
        screen.findViewById(R.id.right).performClick();
        started(LoginRegisterActivity.class);

        UserInfo user = new UserInfo();
        user.setToken("t");
        AppPrefs.INSTANCE.setUserInfo(user);
        screen.findViewById(R.id.right).performClick();
        started(CollActivity.class);
    }

    /**
     * The index form drops the "^" marks and looks up the translation by it. The 5 ms pause
     * separates words in time, and the learning tests rely on their order (last collected first).
     */
    private void collect(int group, String... words) throws InterruptedException {
        for (String word : words) {
            String index = word.replace("^", "");
            db.addWord(new Word(0, index, word, Map.of("кот", "猫", "дом", "房子", "мир", "和平").get(index), "", "", 0), group);
            Thread.sleep(5);
        }
    }

    /**
     * Takes the next recorded start and asserts its class. It throws if nothing was started.
     */
    private Intent started(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * The choice is stored before building because the screen picks its fragment when created.
     */
    private static CollectionGroupActivity book(boolean byDay) {
        AppPrefs.INSTANCE.setFenZhuByDay(byDay);
        CollectionGroupActivity screen = Robolectric.buildActivity(CollectionGroupActivity.class).setup().get();
        idle();
        return screen;
    }

    private static KnowAndNotWordsActivity tabs(Intent intent) {
        KnowAndNotWordsActivity wordTabs = Robolectric.buildActivity(KnowAndNotWordsActivity.class, intent).setup().get();
        idle();
        return wordTabs;
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_newword);
    }

    /**
     * FragmentPagerAdapter tags its pages with a name ending in ":" plus the position, which is
     * how each tab's fragment is found.
     */
    private static ListView page(KnowAndNotWordsActivity wordTabs, int position) {
        for (Fragment f : wordTabs.getSupportFragmentManager().getFragments()) {
            if (f.getTag() != null && f.getTag().endsWith(":" + position)) {
                return f.requireView().findViewById(R.id.lv_wordlist_wordsfragment);
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Idles so the dialog is attached, checks its prefilled title, types the new one and confirms,
     * then idles so the list reflects the change.
     */
    private void answerRenameDialog(Fragment host, String shown, String typed) {
        idle();
        Fragment dialog = host.getChildFragmentManager().findFragmentByTag("RenameGroupDialog");
        assertNotNull(dialog);
        EditText title = dialog.requireView().findViewById(R.id.edittitle);
        assertEquals(shown, title.getText().toString());
        title.setText(typed);
        dialog.requireView().findViewById(R.id.btnyes).performClick();
        idle();
    }

    /**
     * Measuring 480 by 4000 pixels exactly lets every row in these tests be laid out at once.
     * Subtracting the first visible position turns an adapter position into a child index.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static void longPress(ListView list, int position) {
        // Calls the listener directly, passing the position as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
    }

    /**
     * A plain TextView row yields its text. Otherwise each child, all assumed to be TextViews, is
     * joined with "|", for example "默认|生词 2".
     */
    private static String rowText(ListView list, int position) {
        View row = row(list, position);
        if (row instanceof TextView) {
            return ((TextView) row).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            out.append(i > 0 ? "|" : "").append(((TextView) ((ViewGroup) row).getChildAt(i)).getText());
        }
        return out.toString();
    }

    /**
     * Moves the main looper's clock forward by ms, running the delayed posts due in that span.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
