/*
 * Checks the settings screen against the preference store: the check boxes, the word-size seek
 * bar, the font picker round trip, the update check, the privacy, feedback and market links, and
 * the float-search switch with its ClipboardService. setUp sets every flag the tests read to false
 * and the text size to 120, then builds a fresh SettingActivity, so each test starts from the same
 * unchecked screen. The float test also drives the service's window, which floatView finds among
 * the WindowManager's views. Its finally block destroys the service and clears the float flag so
 * no window is left for later tests.
 */
package com.cyleto.russiantool.core.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.*;
import android.widget.SeekBar;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import com.cyleto.russiantool.core.BroadcastActions;
import com.cyleto.russiantool.service.ClipboardService;
import com.cyleto.russiantool.util.FontManager;
import java.util.*;
import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

public class SettingActivityTest extends ScreenTestBase {
    /**
     * Rebuilt in setUp for every test; click looks its views up here.
     */
    private SettingActivity setting;

    @Before
    public void setUp() {
        prefs.setDefaultSave(false);
        prefs.setDefaultShow(false);
        prefs.setTop(false);
        prefs.setFloat(false);
        prefs.setTextSize(120);
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private void click(int id) {
        // Clicks without idling, so callers idle or wait themselves where an effect is posted.
        setting.findViewById(id).performClick();
    }

    @Test
    public void checkboxesAndWordSizeAreStoredUnderTheNamesTheAppReads() {
        // Collects refresh broadcasts from this point on; the size check at the end shows the
        // three check-box clicks send none and the seek bar's stop sends one.
        List<Intent> refreshes = broadcasts(BroadcastActions.ACTION_REFRESH);
        click(R.id.setting_save);
        click(R.id.setting_keyboard);
        click(R.id.setting_history_top);
        // setUp made each of these false, so all three reading true shows each box writes its own
        // preference.
        assertTrue(prefs.isDefaultSave() && prefs.isDefaultShow() && prefs.isTop());
        SeekBar size = setting.findViewById(R.id.sb_word_size_setting);
        assertEquals(120, size.getProgress());
        // Robolectric sends no touch events here, so the listener's onStopTrackingTouch is called
        // by hand, as if a finger had lifted after dragging to 160; this sets the label to 字体大小
        // 160 and stores 160.
        size.setProgress(160);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        assertEquals("字体大小 160", text(setting, R.id.tv_word_size_setting));
        assertEquals(160, prefs.getTextSize());
        idle();
        assertEquals(1, refreshes.size());
    }

    @Test
    public void fontUpdatePrivacyFeedbackAndRateOpenTheirTargets() throws Exception {
        click(R.id.mFont);
        // The font row opens ConfigActivity for a result; the reply carries the chosen path under
        // the key data, the same shape ConfigActivity returns in ToolScreensTest.
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(ConfigActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", "fonts/times.ttf"));
        assertEquals("字体（fonts/times.ttf）", text(setting, R.id.mFont));
        assertNotNull(FontManager.INSTANCE.getTypeface());
        // Putting the font name back to 系统 keeps the chosen typeface from carrying over into other
        // tests.
        FontManager.INSTANCE.setFontName("系统");

        // With no stored update info the check toasts 正在检查... (checking) at once, later opens the
        // updateapp dialog, and stores the server's reply, which names version 2.0.0.
        prefs.setUpdateInfo("");
        click(R.id.settiing_update);
        assertEquals("正在检查...", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> setting.getSupportFragmentManager().findFragmentByTag("updateapp") != null));
        assertTrue(prefs.getUpdateInfo().contains("2.0.0"));
        // Cleared again so later tests do not start with this version already stored.
        prefs.setUpdateInfo("");

        click(R.id.settiing_privacy);
        assertEquals(WebActivity.class.getName(), started());
        click(R.id.settiing_feedback);
        assertEquals(FeedbackActivity.class.getName(), started());
        click(R.id.settiing_haoping);
        // The rate row opens the market page for the app's own package id.
        assertEquals("market://details?id=com.cyleto.russiantool", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void floatSearchNeedsThePermissionThenLooksUpCopiedRussianInTheFloatWindow() throws Exception {
        // While float search is off, the test button toasts a hint to turn it on in settings
        // first.
        click(R.id.float_test);
        assertEquals("请先进入设置开启悬浮查词", ShadowToast.getTextOfLatestToast());
        // Without overlay permission the switch toasts a request for it and leaves the preference
        // false; with permission the preference turns on and ClipboardService is started.
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.setting_float_window);
        assertEquals("请先开启悬浮窗权限", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isFloat());

        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.setting_float_window);
        assertTrue(prefs.isFloat());
        Intent started = shadowOf(app).getNextStartedService();
        // The service is built from the started intent and created by hand, because a service
        // started through Robolectric is only recorded, not run.
        ClipboardService service = Robolectric.buildService(ClipboardService.class, started).create().get();
        try {
            assertTrue(ClipboardService.Companion.isFloatWindowShown());
            ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
            // Copying the inflected книгу must make the float window show 原形 (base form) and a
            // gloss containing 书.
            clipboard.setPrimaryClip(ClipData.newPlainText("", "книгу"));
            assertTrue(waitFor(() -> floatText().startsWith("原形：") && floatText().contains("书")));
            floatView().findViewById(R.id.close).performClick();
            // Close takes the window off the WindowManager, so floatView finds none.
            assertNull(floatView());
            Thread.sleep(600);
            // This clip holds a ^ among the letters; the window still opens, with text starting
            // кни.
            clipboard.setPrimaryClip(ClipData.newPlainText("", "кни^га"));
            assertTrue(waitFor(() -> floatText().startsWith("кни")));
            // With float search on, the test button puts работать on the clipboard.
            click(R.id.float_test);
            assertEquals("работать", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            click(R.id.setting_float_window);                  // unchecked: the float window goes
            assertFalse(prefs.isFloat());
            // Turning the switch off stops ClipboardService.
            assertEquals(ClipboardService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        } finally {
            // The service was created by hand, so it is destroyed by hand; the float flag is
            // cleared even when an assertion above failed.
            service.onDestroy();
            prefs.setFloat(false);
        }
    }

    /**
     * Picks the attached view that holds home_mini_search_tv as the float window; returns null
     * when no such view is attached.
     */
    private View floatView() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(R.id.home_mini_search_tv) != null) return v;
        }
        return null;
    }

    private String floatText() {
        // Gives an empty string while no window is up, so waitFor conditions can call startsWith
        // without a null check.
        return floatView() == null ? "" : text(floatView(), R.id.home_mini_search_tv);
    }
}
