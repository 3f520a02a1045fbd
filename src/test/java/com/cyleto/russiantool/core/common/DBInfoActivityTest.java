/*
 * Drives the dictionary-pack screen through Robolectric. One test logs in a fresh user, reaches
 * the screen through startIfLoggedIn, downloads the pack and checks the unzipped database. The
 * other stores an unknown user and checks that the request is refused. logIn is also called from
 * HomeStartTest: it registers a random name through ApiService and stores the returned user in
 * prefs, so that user stays logged in until something clears it. The back key is checked in both
 * tests: it must not finish the screen while the unzip is under way, and it must finish the screen
 * once the work has ended or been refused.
 */
package com.cyleto.russiantool.core.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;
import com.cyleto.lib.progresslayout.DownloadProgressButton;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.model.UserInfo;
import com.cyleto.russiantool.net.*;
import java.io.File;
import java.nio.file.Files;
import java.util.UUID;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DBInfoActivityTest extends ScreenTestBase {
    /** Registers a new user on the server replacement and stores it as the logged-in user. */
    public static UserInfo logIn() throws Exception {
        // Eight characters of a random UUID make each registered name distinct, so repeated runs
        // never ask to register the same name twice.
        String name = "db" + UUID.randomUUID().toString().substring(0, 8);
        UserInfo user = ApiClient.INSTANCE.createService(ApiService.class).register(name, name, "pw123456", "dic")
                .execute().body().getData();
        prefs.setUserInfo(user);
        return user;
    }

    @Test
    public void downloadingThePackUnzipsItIntoTheDictionaryAndHoldsBackMeanwhile() throws Exception {
        logIn();
        // Launching through startIfLoggedIn from a set-up AboutActivity, instead of building
        // DBInfoActivity directly, covers the logged-in path; the intent it starts is read from
        // the application shadow and fed to buildActivity.
        DBInfoActivity.Companion.startIfLoggedIn(Robolectric.buildActivity(AboutActivity.class).setup().get());
        DBInfoActivity screen = Robolectric.buildActivity(DBInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView info = screen.findViewById(R.id.mInfo);
        // The info text gains 单词量 (word count) once the screen's data has loaded, so the click
        // below happens on a loaded screen.
        assertTrue(waitFor(() -> info.getText().toString().contains("单词量")));
        File dir = app.getExternalFilesDir("a");
        // A leftover part file xos.z01 is planted in the directory the pack is unpacked into, so
        // the download runs with stale data already present.
        Files.write(new File(dir, "xos.z01").toPath(), "a stale part".getBytes());
        DownloadProgressButton button = screen.findViewById(R.id.mDownloadBtn);
        button.performClick();
        idle();
        // The VerifyLoadingDialog fragment must be present right after the click, once idle has
        // run the queued main-looper work.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("VerifyLoadingDialog"));
        // State 0 is the button's state before any download, as the refusal test also asserts; any
        // other value means the download has begun.
        assertTrue(waitFor(() -> button.getState() != 0));
        // Back pressed while the work is under way must leave the screen open.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertTrue(waitFor(() -> "解压成功".equals(ShadowToast.getTextOfLatestToast())));
        // The shown count reads the process-wide WordDatabase, which may sit on an earlier test's files.
        try (SQLiteDatabase dictionary = SQLiteDatabase.openDatabase(new File(dir, "a.rus").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = dictionary.rawQuery("select count(*) from a where c = ?", new String[]{"книга"})) {
            // Exactly one row whose column c is книга shows the archive was unpacked into a.rus in
            // the same directory.
            assertTrue(cursor.moveToFirst() && cursor.getInt(0) == 1);
        }
        // Once the unzip toast has appeared, back finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPackRequestTheServerRefusesShowsItsMessageAndLeavesBackFree() throws Exception {
        // The server has not issued this id and token, so the pack request is refused with
        // 用户不存在，请先登录 (user does not exist, please log in first).
        UserInfo stranger = new UserInfo();
        stranger.setId(987654);
        stranger.setToken("unknown");
        prefs.setUserInfo(stranger);
        DBInfoActivity screen = Robolectric.buildActivity(DBInfoActivity.class).setup().get();
        DownloadProgressButton button = screen.findViewById(R.id.mDownloadBtn);
        button.performClick();
        assertTrue(waitFor(() -> "用户不存在，请先登录".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the button is back at state 0, and back finishes the screen at once.
        assertEquals(0, button.getState());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Clearing the stored user keeps the stranger out of later tests that share these prefs.
        prefs.setUserInfo(null);
    }
}
