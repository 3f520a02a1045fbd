/*
 * setUp clears the user and the stored update info, then writes GlobalPrefs values: banner 2,
 * ONLINE_AD_LX false, and an ONLINE_AD_HO of type 0. Each test overrides these as needed before
 * home() builds MainActivity and idles the main looper. The update tests take the version record
 * from the server or build it by hand, store it as JSON in prefs, and follow it through
 * UpdateChecker or the updateapp dialog to DownService and the install intent. The ad tests check
 * which ads and drawer items appear for these values, and for a VIP user logged in through
 * DBInfoActivityTest.logIn.
 */
package com.cyleto.russiantool.core.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.cyleto.lib.banner.Banner;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.common.DBInfoActivityTest;
import com.cyleto.russiantool.core.home.view.WordDisplayView;
import com.cyleto.russiantool.model.UserInfo;
import com.cyleto.russiantool.net.*;
import com.cyleto.russiantool.update.*;
import com.cyleto.russiantool.util.*;
import com.google.gson.Gson;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Home at start from stored server data: the update prompt, the drawer's ad item, the house ad, the banner. */
public class HomeStartTest extends ScreenTestBase {
    @Before
    public void setUp() {
        prefs.setUserInfo(null);
        prefs.setUpdateInfo("");
        GlobalPrefs.INSTANCE.putInt("banner", 2);
        GlobalPrefs.INSTANCE.putBoolean("ONLINE_AD_LX", false);
        GlobalPrefs.INSTANCE.putString("ONLINE_AD_HO", "{\"type\":0}");
    }

    private MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling right after setup lets fragments added during start-up, such as updateapp, be
        // present by the time a test looks them up.
        idle();
        return main;
    }

    @Test
    public void aStoredNewerVersionIsOfferedAtStartDownloadedAndInstalled() throws Exception {
        // The server's current version record is stored in the update-info preference, so start-up
        // finds it and shows the updateapp dialog.
        AppInfo server = ApiClient.INSTANCE.createService(ApiService.class).fetchAppVersion("dic").execute().body().getData();
        prefs.setUpdateInfo(new Gson().toJson(server));
        Fragment dialog = home().getSupportFragmentManager().findFragmentByTag("updateapp");
        // Confirming the update starts DownService, not an activity.
        dialog.requireView().findViewById(R.id.update_id_ok).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());

        // The service is created and given one start command by hand; startCommand(0, 1) passes no
        // flags and start id 1.
        Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
        // A one-element array lets the lambda keep the intent it finds across polls.
        Intent[] install = new Intent[1];
        assertTrue(waitFor(() -> {
            // Each poll drains every activity started so far and keeps one typed as an Android
            // package archive, so starts of other types are passed over.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(i.getType())) install[0] = i;
            }
            return install[0] != null;
        }));
        // The downloaded file is handed to the installer through the app's fileprovider authority.
        assertEquals("com.cyleto.russiantool.fileprovider", install[0].getData().getAuthority());
    }

    @Test
    public void noNewerVersionSaysAlreadyLatest() {
        AppInfo old = new AppInfo();
        // A stored version of 1 counts as not newer here, so the explicit check (second argument
        // true) toasts 已是最新版本 (already latest).
        old.setVersion(1);
        prefs.setUpdateInfo(new Gson().toJson(old));
        UpdateChecker.INSTANCE.checkUpdate(home(), true);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        ResponseModel<AppInfo> noData = new ResponseModel<>();  // the server's 200 without data
        noData.setErrorCode(200);
        // The reset means the toast read below can only have come from the callback, not from the
        // check above.
        ShadowToast.reset();
        // The callback is driven directly with a successful response whose data is null; it must
        // answer with the same already-latest toast.
        new UpdateCallback(home()).onResponse(ApiClient.INSTANCE.createService(ApiService.class).fetchAppVersion("dic"),
                retrofit2.Response.success(noData));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHouseAdOpensItsUrl() {
        // A house ad of type 2 carries its target in u; the result page reaches it through the had
        // method of the rdc JavaScript interface.
        GlobalPrefs.INSTANCE.putString("ONLINE_AD_HO", "{\"type\":2,\"u\":\"http://ad.example/page.html\"}");
        MainActivity main = home();
        tv(main, R.id.mEditText).setText("дом");
        main.findViewById(R.id.searching).performClick();
        idle();
        WebView web = main.getSupportFragmentManager().findFragmentByTag("rf").requireView().findViewById(R.id.home_word_view_wv);
        // Earlier starts are cleared so the next started activity can only be the ad's.
        shadowOf(app).clearNextStartedActivities();
        ((WordDisplayView.AndroidToJs) shadowOf(web).getJavascriptInterface("rdc")).had();
        assertEquals("http://ad.example/page.html", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerFallsThroughTheAdStandInsToTheServersAndActsOnATap() throws Exception {
        // With banner 0 and ONLINE_AD_LX true, the drawer's study item shows and a Banner is added
        // to home_ad_container.
        GlobalPrefs.INSTANCE.putInt("banner", 0);
        GlobalPrefs.INSTANCE.putBoolean("ONLINE_AD_LX", true);
        MainActivity main = home();
        assertEquals(View.VISIBLE, studyItem(main).getVisibility());
        ViewGroup ads = main.findViewById(R.id.home_ad_container);
        assertTrue(waitFor(() -> ads.getChildCount() > 0 && ads.getChildAt(0) instanceof Banner));
        // The Banner's first child is its page list; it is measured and laid out at 720 by 240 so
        // it creates a page view that can be tapped.
        RecyclerView pages = (RecyclerView) ((ViewGroup) ads.getChildAt(0)).getChildAt(0);
        int exactly = View.MeasureSpec.EXACTLY;
        pages.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(240, exactly));
        pages.layout(0, 0, 720, 240);
        View page = pages.getChildAt(0);
        page.performClick();
        // What a tap does depends on the tapped page's adapter position: an even position starts
        // DownService, an odd one opens a page whose url ends in files/about.html.
        if (pages.getChildAdapterPosition(page) % 2 == 0) {
            assertEquals(DownService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        } else {
            assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("url").endsWith("files/about.html"));
        }
    }

    @Test
    public void vipUsersSeeNoBannerAndTheStudyItemHides() throws Exception {
        UserInfo vip = DBInfoActivityTest.logIn();
        // vip 8, with an end time a day (86,400,000 ms) after the system time, makes the user an
        // active VIP for these checks.
        vip.setVip(8);
        vip.setSysTime(System.currentTimeMillis());
        vip.setVipEnd(System.currentTimeMillis() + 86_400_000L);
        prefs.setUserInfo(vip);
        MainActivity main = home();
        assertEquals(View.GONE, studyItem(main).getVisibility());
        ViewGroup ads = main.findViewById(R.id.home_ad_container);
        // waitFor returning false means no ad view was added at any point during its wait.
        assertFalse(waitFor(() -> ads.getChildCount() > 0));
    }

    private static View studyItem(MainActivity main) {
        // The drawer is the fragment in the menu container; nav_lx is its study item.
        return main.getSupportFragmentManager().findFragmentById(R.id.menu).requireView().findViewById(R.id.nav_lx);
    }
}
