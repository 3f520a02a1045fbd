/*
 * Exercises the word-drill screens under Robolectric against the shared WordDrillDatabase. The
 * overview circle draws the learned count, and its buttons open the letter grid. The grid counts
 * words per letter and resets a finished letter after a confirm dialog. The choose screen passes a
 * session size, the learning screen flips, steps and fetches audio, and the summary either keeps
 * the session or saves it. Started activities are only recorded, so each next screen is built from
 * its intent by hand.
 */
package com.cyleto.russiantool.core.words;

import static com.cyleto.russiantool.ScreenTestBase.idle;
import static com.cyleto.russiantool.ScreenTestBase.text;
import static com.cyleto.russiantool.ScreenTestBase.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.*;
import androidx.fragment.app.Fragment;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.TestServer;
import com.cyleto.russiantool.database.WordDrillDatabase;
import com.cyleto.russiantool.model.CategoryBean;
import com.cyleto.russiantool.widget.CircleView;
import java.io.File;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WordMainActivityTest {
    private Application app;
    private WordDrillDatabase db;

    /**
     * Runs before and after every test. It resets all 28 categories so each test starts with every
     * word unlearned, because the database instance comes from a shared getInstance and keeps its
     * state across tests.
     */
    @Before
    @After
    public void allUnlearned() {
        app = RuntimeEnvironment.getApplication();
        db = WordDrillDatabase.Companion.getInstance();
        for (int category = 1; category <= 28; category++) {
            db.resetCategory(category);
        }
    }

    @Test
    public void overviewShowsTheLearnedCountAndBothButtonsOpenTheLetterGrid() {
        int total = db.getWordCount();
        // Marks two words of category 1 learned, so the circle must draw 2 and a remainder of
        // total minus 2.
        db.updateWordStatus(db.fetchWordsByLetter(1, 2));
        WordMainActivity overview = Robolectric.buildActivity(WordMainActivity.class).setup().get();
        CircleView circle = overview.findViewById(R.id.mCircleView);
        // The legacy graphics mode lets ShadowCanvas record drawText calls. Laying out at 300 by
        // 300 gives the view a size before it draws.
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        circle.layout(0, 0, 300, 300);
        circle.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        java.util.List<String> drawn = new java.util.ArrayList<>();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            drawn.add(shadow.getDrawnTextEvent(i).text);
        }
        assertTrue(drawn.toString(), drawn.contains("2"));
        assertTrue(drawn.toString(), drawn.contains("还剩 " + (total - 2) + " >"));

        // Each click is checked through started, which takes the next recorded intent, so both
        // buttons must open the letter grid.
        overview.findViewById(R.id.btn_learn_word_fragment).performClick();
        started(WordListActivity.class);
        overview.findViewById(R.id.btn_learnagain_word_fragment).performClick();
        started(WordListActivity.class);
    }

    @Test
    public void letterGridCountsAndAFinishedLetterStartsOverAfterAsking() {
        // Category 1 gets one learned word. Asking for 50 words of category 4 covers all 3 of
        // them, so letter Г counts as finished.
        db.updateWordStatus(db.fetchWordsByLetter(1, 1));
        db.updateWordStatus(db.fetchWordsByLetter(4, 50));
        WordListActivity letters = Robolectric.buildActivity(WordListActivity.class).setup().get();
        GridView grid = letters.findViewById(R.id.mGridView);
        assertEquals(28, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("А", text(first, R.id.tvleibie));
        // Category 1 (А) has 4 words; with 1 learned, 3 remain unlearned.
        assertEquals("4", text(first, R.id.tvallwords));
        assertEquals("3", text(first, R.id.tvshengci));
        assertEquals("1", text(first, R.id.tvlearnwords));
        assertEquals("Я", text(grid.getAdapter().getView(27, null, grid), R.id.tvleibie));

        // Position 3 is category 4, the finished letter, so the click must ask before starting
        // over.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        idle();
        Fragment dialog = letters.getSupportFragmentManager().findFragmentByTag("NotifyDialog");
        assertNotNull("a finished letter asks first", dialog);
        assertEquals("恭喜您已全部学完", text(dialog.requireView(), R.id.mMessageText));
        dialog.requireView().findViewById(R.id.mActionText).performClick();
        idle();
        // Confirming resets category 4 to 3 unlearned, starts ChooseNumActivity with that
        // category, and closes the grid.
        assertEquals(3, db.getUnlearnedCategoryCounts()[3]);
        Intent next = started(ChooseNumActivity.class);
        CategoryBean category = (CategoryBean) next.getSerializableExtra("category");
        assertEquals(new CategoryBean(4, "Г", 3, 3), category);
        assertTrue(letters.isFinishing());
    }

    @Test
    public void chooseNumStartsASessionOfThirtyOrTheChosenCount() {
        Intent in = new Intent(app, ChooseNumActivity.class).putExtra("category", new CategoryBean(2, "Б", 3, 4));
        ChooseNumActivity choose = Robolectric.buildActivity(ChooseNumActivity.class, in).setup().get();
        assertEquals("生词组:Б", text(choose, R.id.mCatelogView));
        // With the bean's counts 3 and 4, the screen shows 1 learned, which is 4 minus 3, and 4 in
        // the word book.
        assertEquals("已累计学习1词，当前生词本4词", text(choose, R.id.mLearnProgressView));
        choose.findViewById(R.id.btn_learn_choosenums).performClick();
        Intent next = started(LearnWordsActivity.class);
        assertEquals(2, next.getIntExtra("pos", 0));
        // With no size chosen, the session size is 30; the pos extra carries the category id 2.
        assertEquals(30, next.getIntExtra("size", 0));
        assertTrue(choose.isFinishing());

        ChooseNumActivity again = Robolectric.buildActivity(ChooseNumActivity.class, in).setup().get();
        // A second screen from the same intent chooses the 10 option, so the started session must
        // ask for 10.
        again.findViewById(R.id.rg_10_choosenums).performClick();
        again.findViewById(R.id.btn_learn_choosenums).performClick();
        assertEquals(10, shadowOf(app).getNextStartedActivity().getIntExtra("size", 0));
    }

    @Test
    public void sessionShowsStressedWordsTranslationsAndBackOpensTheSummary() throws Exception {
        // The server is needed for the pronunciation download checked further down.
        TestServer.start();
        LearnWordsActivity learn = Robolectric.buildActivity(LearnWordsActivity.class,
                new Intent(app, LearnWordsActivity.class).putExtra("pos", 1).putExtra("size", 30)).setup().get();
        TextView word = learn.findViewById(R.id.mRuwordView);
        assertEquals("автобус", word.getText().toString());
        Spanned spanned = (Spanned) word.getText();
        ForegroundColorSpan[] red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(Color.RED, red[0].getForegroundColor());
        // The stress mark is a single red span over index 3, the о of автобус.
        assertEquals(3, spanned.getSpanStart(red[0]));
        assertEquals(4, spanned.getSpanEnd(red[0]));
        // Category 1 has 4 words, so the session starts at 1/4.
        assertEquals("1/4", text(learn, R.id.mLearnProgressView));

        ViewAnimator switcher = learn.findViewById(R.id.mSwitcher);
        switcher.getChildAt(0).performClick();
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals("公共汽车", text(learn, R.id.mTranslationView));

        // The easy button moves on to адрес and turns the card back to its front. The unknown
        // button then reaches 3/4, and the third button steps back to 2/4.
        learn.findViewById(R.id.btn_easy_study).performClick();
        assertEquals(0, switcher.getDisplayedChild());
        assertEquals("адрес", word.getText().toString());
        learn.findViewById(R.id.btn_unknow_study).performClick();
        assertEquals("3/4", text(learn, R.id.mLearnProgressView));
        learn.findViewById(R.id.btn_unkn_shang).performClick();
        assertEquals("2/4", text(learn, R.id.mLearnProgressView));

        // The clip is expected under the tts external-files folder, named after the current word;
        // waitFor polls until it exists.
        File clip = new File(app.getExternalFilesDir("tts"), "адрес.mp3");
        learn.findViewById(R.id.iv_music_learn).performClick();
        assertTrue(waitFor(clip::exists));

        learn.onBackPressed();
        ShadowActivity.IntentForResult alert = shadowOf(learn).getNextStartedActivityForResult();
        assertEquals(AlertActivity.class.getName(), alert.intent.getComponent().getClassName());
        assertEquals(888, alert.requestCode);
        // The size passed to the summary is the current position, 2 after stepping back from 3/4.
        // Back only opens the summary, with request code 888, and does not finish.
        assertEquals(2, alert.intent.getIntExtra("size", 0));
        assertFalse(learn.isFinishing());
    }

    @Test
    public void summaryShowsTheSessionAndRestSavesIt() {
        LearnWordsActivity learn = Robolectric.buildActivity(LearnWordsActivity.class,
                new Intent(app, LearnWordsActivity.class).putExtra("pos", 2).putExtra("size", 30)).setup().get();
        // Two easy clicks move the session to word 3, which is the count the summary shows.
        learn.findViewById(R.id.btn_easy_study).performClick();
        learn.findViewById(R.id.btn_easy_study).performClick();
        learn.onBackPressed();
        Intent summary = shadowOf(learn).getNextStartedActivityForResult().intent;
        AlertActivity again = Robolectric.buildActivity(AlertActivity.class, summary).setup().get();
        assertEquals("本次学习3个新单词", text(again, R.id.mLearnWordsView));
        assertTrue(text(again, R.id.mLearnTimeView).matches("\\d+秒"));
        // Continuing returns a result that keeps the session open and saves nothing, so the
        // studied count stays 0.
        clickButton(again, "继续背单词");
        shadowOf(learn).receiveResult(summary, shadowOf(again).getResultCode(), null);
        assertFalse("learn again keeps the session", learn.isFinishing());
        assertEquals(0, db.getStudiedCount());

        // A second summary built from the same intent. Resting finishes it, and its result ends
        // the session and saves the two easy words. Category 2 is then left with 2 unlearned.
        AlertActivity rest = Robolectric.buildActivity(AlertActivity.class, summary).setup().get();
        clickButton(rest, "休息一下");
        assertTrue(rest.isFinishing());
        shadowOf(learn).receiveResult(summary, shadowOf(rest).getResultCode(), null);
        assertTrue(learn.isFinishing());
        assertEquals(2, db.getStudiedCount());
        assertEquals(2, db.getUnlearnedCategoryCounts()[1]);
    }

    /**
     * Takes the next recorded intent and requires its class to be the given screen; it fails when
     * nothing was started.
     */
    private Intent started(Class<?> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; exactly one
     * such view must exist.
     */
    private static void clickButton(Activity activity, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
    }
}
