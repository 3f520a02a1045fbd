/*
 * Opens a listening lesson from a list row and drives ListenLearnActivity through its text,
 * download, playback and bookmark controls. Playback is checked in two halves: the activity's
 * clicks are read back as PlayFile commands in started service intents, and those same commands
 * are fed into a PlayService built by Robolectric, whose isPlaying flag the asserts read. The
 * first test registers a user so that the download is allowed. The second shows that with no user
 * a tap opens the login screen, and that an unknown user id gets the server's refusal as a toast,
 * leaves no audio file and, once the lesson is destroyed, a closed cursor.
 */
package com.cyleto.russiantool.core.listen;

import static com.cyleto.russiantool.core.listen.ListenListActivityTest.openList;
import static com.cyleto.russiantool.core.listen.ListenListActivityTest.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.account.LoginRegisterActivity;
import com.cyleto.russiantool.core.home.view.SearchMenuDialog;
import com.cyleto.russiantool.model.ListenBean;
import com.cyleto.russiantool.model.UserInfo;
import com.cyleto.russiantool.model.PlayFile;
import com.cyleto.russiantool.service.PlayService;
import com.cyleto.russiantool.util.AppPrefs;
import com.cyleto.russiantool.util.WordLearnTracker;
import com.google.gson.Gson;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class ListenLearnActivityTest extends ScreenTestBase {
    /**
     * Controller of the lesson that openLesson opened most recently, kept so that a test can run
     * later lifecycle steps such as destroy.
     */
    private ActivityController<ListenLearnActivity> lesson;

    /**
     * Opens the list for a lesson type, taps the given row and builds the lesson from the intent
     * that tap started, so the lesson gets exactly the extras the list sends, including the
     * serialized "bean".
     */
    private ListenLearnActivity openLesson(int type, int row) {
        ListView rows = openList(app, type).findViewById(R.id.mListView);
        rows.performItemClick(rows.getChildAt(row), row, row);
        lesson = Robolectric.buildActivity(ListenLearnActivity.class, started(ListenLearnActivity.class)).setup();
        idle();
        return lesson.get();
    }

    /**
     * Takes the next service intent the app started, fails unless it targets PlayService, and
     * returns its "file" extra; each call uses up one intent, so the calls must follow the order
     * in which the commands were sent.
     */
    private PlayFile nextPlayCommand() {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), service.getComponent().getClassName());
        return (PlayFile) service.getSerializableExtra("file");
    }

    @Test
    public void lessonShowsTappableTextThenDownloadsPlaysPausesAndBookmarks() throws Exception {
        register(new Intent(app, LoginRegisterActivity.class));
        ListenLearnActivity learn = openLesson(0, 0);
        ListenBean bean = (ListenBean) learn.getIntent().getSerializableExtra("bean");
        assertEquals("第1课：Знакомство", learn.getTitle().toString());
        WebView web = learn.findViewById(R.id.mWebView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<a onclick =\"p('Здравствуйте')\">Здравствуйте</a>"));
        ((ListenLearnActivity.WordSearchBridge) shadowOf(web).getJavascriptInterface("rdc")).search("Здравствуйте");
        idle();
        assertTrue(learn.getSupportFragmentManager().findFragmentByTag("SearchMenuDialog") instanceof SearchMenuDialog);

        // Robolectric decodes no audio: its MediaPlayer is told the downloaded file's length.
        String path = bean.getFilePath(learn);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(65000, 0));
        ViewAnimator switcher = learn.findViewById(R.id.mSwitcher);
        assertEquals(0, switcher.getDisplayedChild());
        switcher.getChildAt(0).performClick();                       // onDown
        // The first child is the download prompt; child 2, the player, appears only after the
        // download has finished, so the test waits for it.
        assertTrue("the player to show", waitFor(() -> switcher.getDisplayedChild() == 2));
        SeekBar seek = learn.findViewById(R.id.mSeekBar);
        assertEquals(65000, seek.getMax());
        // The total is the duration in minutes and seconds: 65000 ms is 65 s, shown as 01:05 after
        // a slash.
        assertEquals("/01:05", ((TextView) learn.findViewById(R.id.mTotalText)).getText().toString());

        CheckBox box = learn.findViewById(R.id.mCheckBox);
        View play = (View) box.getParent();
        play.performClick();                                         // onPlay
        // The checkbox follows the play state: it is checked after play and cleared after pause.
        assertTrue(box.isChecked());
        PlayFile command = nextPlayCommand();
        assertEquals(PlayService.Companion.getActionPlay(), command.getCommand());
        assertEquals(path, command.getPath());
        ServiceController<PlayService> service = Robolectric.buildService(PlayService.class).create();
        // Robolectric only records started services, so the captured command is delivered to a
        // real service instance to make it play.
        service.withIntent(new Intent(app, PlayService.class).putExtra("file", command)).startCommand(0, 1);
        assertTrue(PlayService.Companion.isPlaying());
        assertTrue("playing progress", waitFor(() -> seek.getProgress() >= 1000));
        for (boolean playing : new boolean[]{false, true}) {         // a toggle pauses, then plays again
            // Each pass reuses the captured command with its command value set to 2 and expects
            // isPlaying to match that pass's array entry.
            command.setCommand(2);
            service.withIntent(new Intent(app, PlayService.class).putExtra("file", command)).startCommand(0, 1);
            assertEquals(playing, PlayService.Companion.isPlaying());
        }
        TextView clock = learn.findViewById(R.id.mPlayText);
        assertFalse(clock.getText().toString().equals("00:00"));

        seek.setProgress(12345);                                     // the user lets go of the thumb
        // Releasing the seek bar at 12345 ms sets the clock to whole seconds, 00:12, and sends a
        // play command whose progress is cut to the whole second, 12000.
        learn.onStopTrackingTouch(seek);
        assertEquals("00:12", clock.getText().toString());
        command = nextPlayCommand();
        assertEquals(12000, command.getProgress());
        assertEquals(PlayService.Companion.getActionPlay(), command.getCommand());

        play.performClick();                                         // pause
        assertFalse(box.isChecked());
        command = nextPlayCommand();
        assertEquals(PlayService.Companion.getActionPause(), command.getCommand());
        // The pause command is delivered as well, so the service's playing state can be checked
        // before the service is destroyed.
        service.withIntent(new Intent(app, PlayService.class).putExtra("file", command)).startCommand(0, 2);
        assertFalse(PlayService.Companion.isPlaying());
        service.destroy();

        TextView bookmark = learn.findViewById(R.id.mColleView);
        // The tracker may already hold this lesson, so the state is read first; the click must
        // flip it either way, and the icon follows the new state.
        boolean before = WordLearnTracker.INSTANCE.containsRecord(bean);
        bookmark.performClick();                                     // onCollection
        assertEquals(!before, WordLearnTracker.INSTANCE.containsRecord(bean));
        assertEquals(before ? R.drawable.icon_uncollection : R.drawable.icon_collectioned,
                shadowOf(bookmark.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void downloadWithoutLoginOpensLoginAndAServerRefusalIsShownInItsWords() throws Exception {
        // With no stored user, a download tap takes the login path and opens no download dialog.
        AppPrefs.INSTANCE.setUserInfo(null);
        ListenLearnActivity learn = openLesson(1, 2);
        ViewAnimator switcher = learn.findViewById(R.id.mSwitcher);
        switcher.getChildAt(0).performClick();
        idle();
        started(LoginRegisterActivity.class);
        assertNull(learn.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment"));

        // This user id is unknown to the server: the dialog opens and then closes, the refusal
        // toast shows, the prompt stays on child 0 and no audio file is left at the lesson's path.
        AppPrefs.INSTANCE.setUserInfo(new Gson().fromJson("{\"id\":987654,\"userName\":\"ghost\"}", UserInfo.class));
        switcher.getChildAt(0).performClick();
        idle();
        assertTrue(learn.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") instanceof DownloadDialogFragment);
        assertTrue("the dialog to close", waitFor(() -> learn.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") == null));
        assertEquals("用户不存在，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, switcher.getDisplayedChild());
        assertFalse(new File(((ListenBean) learn.getIntent().getSerializableExtra("bean")).getFilePath(learn)).exists());

        // The test has no other handle on the download row's cursor, so it reads the private field
        // by reflection; destroying the lesson through its kept controller must close the cursor.
        java.lang.reflect.Field cursor = ListenLearnActivity.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        android.database.Cursor rowCursor = (android.database.Cursor) cursor.get(learn);
        lesson.destroy();
        assertTrue("the download row's cursor is closed", rowCursor.isClosed());
    }
}
