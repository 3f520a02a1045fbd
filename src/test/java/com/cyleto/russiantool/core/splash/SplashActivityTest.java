/*
 * Starts the splash screen as a new user with both permissions granted. It agrees to the privacy
 * dialog, then polls until an activity is started and checks that it is MainActivity. Building
 * that activity from the intent must show a home screen with three tabs.
 */
package com.cyleto.russiantool.core.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.TestServer;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.util.AppPrefs;
import com.google.android.material.tabs.TabLayout;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void agreeingToThePrivacyDialogOpensHomeWithItsThreeTabs() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The app's preferences object outlives a test: start as a new user.
        AppPrefs.INSTANCE.setPrivacy(false);
        // Robolectric reports permissions as denied until they are granted on the shadow
        // application, so they are granted before the splash starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = splash.getSupportFragmentManager().findFragmentByTag("PrivacyDialog");
        assertNotNull(dialog);

        dialog.requireView().findViewById(R.id.agree).performClick();
        Intent next = null;
        // At most 100 rounds of about 100 ms each. The real sleep lets work on other threads
        // progress, while idleFor advances only the main looper's own clock.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("MainActivity was not started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is only recorded, so the test builds MainActivity from it itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.mTabLayout);
        assertEquals(3, tabs.getTabCount());
    }
}
