package com.cyleto.russiantool.core.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import androidx.fragment.app.Fragment;
import com.cyleto.ruaide.download.downloads.DownloadContract;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.TestServer;
import com.cyleto.russiantool.core.account.LoginRegisterActivity;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.core.home.fragment.HomeTabsFragment;
import com.cyleto.russiantool.core.home.fragment.ListenFragment;
import com.cyleto.russiantool.util.AppPrefs;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListenListActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work (server calls, downloads) goes on. */
    static void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (done.getAsBoolean()) return;
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("timed out waiting for " + what);
    }

    static Intent started(Application app, Class<?> activity) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found = i;
        }
        assertNotNull(activity.getSimpleName() + " was not started", found);
        return found;
    }

    /** Registers a new user on the server through LoginRegisterActivity (the app's own path). */
    static void register(Intent loginScreen) throws InterruptedException {
        LoginRegisterActivity login = Robolectric.buildActivity(LoginRegisterActivity.class, loginScreen).setup().get();
        idle();
        login.findViewById(R.id.tv_reg_login).performClick();
        idle();
        ((EditText) login.findViewById(R.id.user_register_fragment_username)).setText("listener" + System.nanoTime());
        ((EditText) login.findViewById(R.id.user_register_fragment_pwd)).setText("secret");
        ((EditText) login.findViewById(R.id.user_register_fragment_nickname)).setText("Listener");
        login.findViewById(R.id.user_register_fragment_register).performClick();
        waitUntil("registration", login::isFinishing);
        assertTrue(AppPrefs.INSTANCE.getHasUser());
    }

    static ListenListActivity openList(Application app, int type) {
        Intent open = new Intent(app, ListenListActivity.class).putExtra("type", type);   // as ListenFragment opens it
        ListenListActivity list = Robolectric.buildActivity(ListenListActivity.class, open).setup().get();
        idle();
        return list;
    }

    static ViewAnimator downState(ListenListActivity list, int row) {
        ListView rows = list.findViewById(R.id.mListView);
        return rows.getChildAt(row).findViewById(R.id.item_purchase_list_va_downstate);
    }

    /** Download observers that lists register (cursors register their own as well). */
    static long listObservers(Application app) {
        return shadowOf(app.getContentResolver()).getContentObservers(DownloadContract.CONTENT_URI).stream()
                .filter(o -> o.getClass().getEnclosingClass() == ListenActivity.class).count();
    }

    @Test
    public void listenTabAsksForLoginThenListsEachTypesLessonsWithTheirDownloadState() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ListView tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeTabsFragment) {
                for (Fragment page : f.getChildFragmentManager().getFragments()) {
                    if (page instanceof ListenFragment) tab = page.requireView().findViewById(R.id.mListView);
                }
            }
        }
        assertNotNull(tab);
        AppPrefs.INSTANCE.setUserInfo(null);                          // no one logged in
        tab.performItemClick(null, 0, 0);
        register(started(app, LoginRegisterActivity.class));

        int[] types = {0, 2, 1};
        String[] firstTitles = {"第1课：Знакомство", "新闻听力1", "四级听力1"};
        for (int i = 0; i < 3; i++) {
            tab.performItemClick(null, i, i);
            Intent open = started(app, ListenListActivity.class);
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
        Robolectric.buildActivity(ListenListActivity.class, earlier).setup().pause().stop().destroy();   // a list left with Back
        ListenListActivity list = openList(app, 2);
        assertEquals("only the open list follows downloads", observers + 1, listObservers(app));
        downState(list, 1).performClick();
        idle();
        assertTrue(list.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") instanceof DownloadDialogFragment);
        waitUntil("the row to show the download done", () -> downState(list, 1).getDisplayedChild() == 2);
        assertEquals(0, downState(list, 0).getDisplayedChild());
        File audio = new File(app.getExternalFilesDir("news"), "news2.mp3");
        assertTrue(audio.length() > 1000);
        waitUntil("the dialog to close", () -> list.getSupportFragmentManager().findFragmentByTag("DownloadDialogFragment") == null);
    }
}
