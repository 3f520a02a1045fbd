/*
 * Each test builds one screen with Robolectric, acts on it, and reads back what it started,
 * returned, copied or toasted. The font picker gets its list and current choice through the intent
 * extras data and choose, and answers with the tapped entry. Feedback checks its two fields in
 * turn before sending. Each web entry of the tools screen is followed into a WebActivity to
 * compare the URL the page actually loaded, and the pinyin screen converts typed pinyin to
 * Cyrillic as the text changes.
 */
package com.cyleto.russiantool.core.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.widget.*;
import com.cyleto.russiantool.R;
import com.cyleto.russiantool.ScreenTestBase;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Font picker, feedback, tools with the pinyin table, and about. */
public class ToolScreensTest extends ScreenTestBase {
    @Test
    public void fontPickerMarksTheCurrentFontAndReturnsTheTappedOne() {
        // choose names the current font and data the whole list; the second entry equals choose,
        // so row 1 should carry the check mark.
        Intent intent = new Intent(app, ConfigActivity.class).putExtra("choose", "fonts/times.ttf")
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("系统", "fonts/times.ttf")));
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, intent).setup().get();
        ListView list = config.findViewById(R.id.mListView);
        // A ListView creates child rows only when laid out, so it is measured and laid out at 480
        // by 800 before getChildAt is called.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.select)).getDrawable());
        // Tapping row 0 (系统) finishes the picker with RESULT_OK and that name under data.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("系统", shadowOf(config).getResultIntent().getStringExtra("data"));
    }

    @Test
    public void feedbackNeedsMessageAndQqThenIsSentWithThanks() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty message is refused first (请输入反馈内容), then a message without a QQ number (请输入QQ);
        // only with both filled in does sending go ahead.
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // A nanoTime marker makes the message unique, so serverGot can tell this run's feedback
        // from earlier ones.
        String marker = "feedback-" + System.nanoTime();
        tv(feedback, R.id.feedback_msg).setText("查词很好用 " + marker);
        feedback.findViewById(R.id.feedback_btn).performClick();
        assertEquals("请输入QQ", ShadowToast.getTextOfLatestToast());
        tv(feedback, R.id.feedback_addr).setText("12345");
        feedback.findViewById(R.id.feedback_btn).performClick();
        // Sending happens off the click, so the test waits for the screen to finish before reading
        // the thanks toast.
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals("谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(serverGot(marker));
        feedback.findViewById(R.id.mHelpAction).performClick();
        assertEquals("http://dictapp.example/help.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void toolsOpenTheWebToolsPinyinAndShare() {
        ToolActivity tools = Robolectric.buildActivity(ToolActivity.class).setup().get();
        // For each web tool the started intent is used to build a WebActivity, whose WebView must
        // have loaded exactly the url extra it was given.
        for (int id : new int[]{R.id.tools_biange, R.id.tools_de, R.id.tools_google, R.id.tools_ms}) {
            tools.findViewById(id).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            WebActivity page = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            assertEquals(next.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_webactivity)).getLastLoadedUrl());
        }
        tools.findViewById(R.id.tools_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Only the start of the shared text is checked: it must begin with http.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));

        tools.findViewById(R.id.tools_pinyin).performClick();
        PinYinToRussianActivity table = Robolectric.buildActivity(PinYinToRussianActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The reference table must have at least one row.
        assertTrue(((ListView) table.findViewById(R.id.lv_pinyintorussian)).getAdapter().getCount() > 0);
        EditText input = table.findViewById(R.id.et_search_pinyintorussian);
        // Conversion follows the text as it changes, with no button; qing dao becomes цин дао,
        // with the syllables still apart.
        input.setText("qing dao");
        TextView result = table.findViewById(R.id.tv_result_pinyintorussian);
        assertEquals("цин дао", result.getText().toString().trim());
        // A long press copies the result to the clipboard and toasts 已复制到粘贴板 (copied to
        // clipboard).
        result.performLongClick();
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
        assertEquals("цин дао", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // A typed v is rewritten in the field itself, so lv reads lü and converts to люй.
        input.setText("lv");
        assertEquals("lü", input.getText().toString());
        assertEquals("люй", result.getText().toString().trim());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label shows this build's version name, 1.0.
        assertEquals("1.0", text(about, R.id.mVersionText));
        about.findViewById(R.id.notice).performClick();
        assertEquals("http://dictapp.example/agreement.html", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }
}
