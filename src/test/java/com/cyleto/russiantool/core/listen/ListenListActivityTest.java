/*
 * Covers the Listen tab and the lesson lists it opens, and provides the static helpers register,
 * openList and downState that the lesson tests also use. The first test goes from the home
 * screen's Listen tab through the login prompt to each lesson type's list and checks its rows. The
 * second test registers a user and checks that a destroyed list no longer follows downloads. It
 * then taps a row's download state and follows the row until the audio file exists and the dialog
 * closes.
 */
package com.cyleto.russiantool.core.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import com.cyleto.ruaide.download.downloads.DownloadContract;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.account.LoginRegisterActivity;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.core.home.fragment.ListenFragment;
import com.cyleto.russiantool.util.AppPrefs;
import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ListenListActivityTest extends ScreenTestBase {

    /** Registers a new user on the server through LoginRegisterActivity (the app's own path). */
    static void register(Intent loginScreen) throws InterruptedException {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, loginScreen).setup().get();
        idle();
        // This click switches the login screen to its register form; the register fields are
        // filled only after it.
        login.findViewById(R.id.tv_reg_login).performClick();
        idle();
        ((EditText) login.findViewById(R.id.user_register_fragment_username)).setText("listener" + System.nanoTime());
        ((EditText) login.findViewById(R.id.user_register_fragment_pwd)).setText("secret");
        ((EditText) login.findViewById(R.id.user_register_fragment_nickname)).setText("Listener");
        // The nanosecond suffix on the username keeps every registration new on the server; the
        // helper then waits for the login screen to finish and checks that a user is stored.
        login.findViewById(R.id.user_register_fragment_register).performClick();
        assertTrue("registration", waitFor(login::isFinishing));
        assertTrue(AppPrefs.INSTANCE.getHasUser());
    }

    /**
     * Starts the list with the same type extra the Listen tab sends, then lets pending work run so
     * that the rows are filled.
     */
    static ListenListActivity openList(Application app, int type) {
        Intent open = new Intent(app, ListenListActivity.class).putExtra("type", type);   // as ListenFragment opens it
        ListenListActivity list = Robolectric.buildActivity(ListenListActivity.class, open).setup().get();
        idle();
        return list;
    }

    /**
     * Returns the download-state switcher of a visible row; the tests read child 0 as not
     * downloaded and child 2 as done.
     */
    static ViewAnimator downState(ListenListActivity list, int row) {
        ListView rows = list.findViewById(R.id.mListView);
        return rows.getChildAt(row).findViewById(R.id.item_purchase_list_va_downstate);
    }

    /** Download observers that lists register (cursors register their own as well). */
    static long listObservers(Application app) {
        // Counts the observers on the download content URI whose class is declared inside
        // ListenActivity, which leaves out the observers that cursors register.
        return shadowOf(app.getContentResolver()).getContentObservers(DownloadContract.CONTENT_URI).stream()
                .filter(o -> o.getClass().getEnclosingClass() == ListenActivity.class).count();
    }

    @Test
    public void listenTabAsksForLoginThenListsEachTypesLessonsWithTheirDownloadState() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView tab = homeTabList(home, ListenFragment.class);
        AppPrefs.INSTANCE.setUserInfo(null);                          // no one logged in
        // With no user stored, tapping the first entry must open the login screen; the helper
        // registers through it before the entries are tried again.
        tab.performItemClick(null, 0, 0);
        register(started(LoginRegisterActivity.class));

        // Tab positions 0, 1 and 2 open list types 0, 2 and 1; every list has five rows, with the
        // first title at the same index and the first row not downloaded.
        int[] types = {0, 2, 1};
        String[] firstTitles = {"第1课：Знакомство", "新闻听力1", "四级听力1"};
        for (int i = 0; i < 3; i++) {
            tab.performItemClick(null, i, i);
            Intent open = started(ListenListActivity.class);
            assertEquals(types[i], open.getIntExtra("type", -1));
            ListenListActivity list = Robolectric.buildActivity(ListenListActivity.class, open).setup().get();
            idle();
            ListView rows = list.findViewById(R.id.mListView);
            assertEquals(5, rows.getAdapter().getCount());
            assertEquals(firstTitles[i], ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(0, downState(list, 0).getDisplayedChild());
        }
    }

    @Test
    public void tappingARowsStateDownloadsItsAudioAndTheRowFollowsTheDownload() throws Exception {
        register(new Intent(app, LoginRegisterActivity.class));
        long observers = listObservers(app);
        Intent earlier = new Intent(app, ListenListActivity.class).putExtra("type", 0);
        // A list opened and then fully destroyed, as Back does, must have removed its observer, so
        // opening a fresh list adds only one to the starting count.
        Robolectric.buildActivity(ListenListActivity.class, earlier).setup().pause().stop().destroy();   // a list left with Back
        ListenListActivity list = openList(app, 2);
        assertEquals("only the open list follows downloads", observers + 1, listObservers(app));
        downState(list, 1).performClick();
        idle();
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") instanceof DownloadDialogFragment);
        // Row 1 must reach the done state while row 0 stays untouched, and the audio is saved as
        // news2.mp3 under the "news" external files directory.
        assertTrue("the row to show the download done", waitFor(() -> downState(list, 1).getDisplayedChild() == 2));
        assertEquals(0, downState(list, 0).getDisplayedChild());
        File audio = new File(app.getExternalFilesDir("news"), "news2.mp3");
        assertTrue(audio.length() > 1000);
        assertTrue("the dialog to close", waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") == null));
    }
}
