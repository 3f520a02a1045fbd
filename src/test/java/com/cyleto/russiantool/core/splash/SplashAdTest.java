/*
 * Checks that agreeing on a first start fetches the online parameters and stores the banner type,
 * the ad flag and the splash ad JSON from the server. It then checks that tapping a second
 * splash's cover starts MainActivity and opens the ad page through a view intent.
 */
package com.cyleto.russiantool.core.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.home.MainActivity;
import com.cyleto.russiantool.util.*;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashAdTest extends ScreenTestBase {
    @Test
    public void startStoresTheOnlineParamsAndTheSplashAdOpensItsPage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // With the update time at 0, the waitFor condition below can only become true once the
        // fetch stores a newer time.
        prefs.setOnlineUpdateTime(0);
        // The stored splash JSON and banner value are reset first, so the values asserted below
        // can only have come from the server.
        GlobalPrefs.INSTANCE.putString("splash", "{}");
        GlobalPrefs.INSTANCE.putInt("banner", 0);
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        first.getSupportFragmentManager().findFragmentByTag("PrivacyDialog").requireView().findViewById(R.id.agree).performClick();
        assertTrue(waitFor(() -> prefs.getOnlineUpdateTime() > 0));
        assertEquals(2, prefs.getBannerType());
        assertFalse(GlobalPrefs.INSTANCE.getBoolean("ONLINE_AD_LX", true));
        assertTrue(prefs.getSplashAdJson().contains("files/splash/cover.png"));

        // Drops the intents from the first splash, so the loop below sees only what the cover tap
        // started.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.splash_cover).performClick();
        Set<String> started = new HashSet<>();
        String url = null;
        // Drains every started intent, because one tap may start both the home screen (named by
        // component) and a view intent carrying the URL.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
            if (Intent.ACTION_VIEW.equals(i.getAction())) url = i.getDataString();
        }
        assertTrue(started.contains(MainActivity.class.getName()));
        // The server's splash ad says local: false, so its page opens in the browser.
        assertTrue(url, url.endsWith("/RussianDictionaryServer/files/about.html"));
    }
}
