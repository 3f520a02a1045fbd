/*
 * Shows a list of tool entries and routes each tap to an action. Most entries record an analytics
 * event and then open a web page through Browser.openUrl with a title, one opens the
 * pinyin-to-Russian screen, and one shares the app. onCreate registers the activity itself as the
 * click listener for all six views, and onClick dispatches on the view id. A new entry therefore
 * needs both a listener registration in onCreate and a branch in onClick.
 */
package com.cyleto.russiantool.core.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.AppShare
import com.cyleto.russiantool.util.Browser

class ToolActivity : ToolbarActivity(), View.OnClickListener {

    companion object ToolLauncher {
        /**
         * A null context makes this a no-op, so callers holding a possibly missing context need no
         * check of their own.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, ToolActivity::class.java))
        }
    }

    /**
     * Supplied to ToolbarActivity; every id looked up in onCreate must exist in this layout,
     * otherwise setOnClickListener is called on a null view and throws.
     */
    override val layoutId: Int get() {
        return R.layout.activity_tool
    }

    /**
     * Ids not listed fall through the when with no effect; the pinyin branch is the only one that
     * records no analytics event.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tools_biange -> {
                Analytics.trackEvent(this, "eybwb")
                Browser.openUrl(
                    this,
                    "http://ru.rutool.example/blog/htmls/eybwb.html",
                    "俄语变位表",
                    true
                )
            }
            R.id.tools_de -> {
                Analytics.trackEvent(this, "de")
                Browser.openUrl(this, "https://bkrs.info/", "大БКРС翻译", true)
            }
            R.id.tools_google -> {
                Analytics.trackEvent(this, "google")
                Browser.openUrl(this, "http://translate.google.cn/", "谷歌翻译", true)
            }
            R.id.tools_ms -> {
                Analytics.trackEvent(this, "bing")
                Browser.openUrl(
                    this,
                    "https://cn.bing.com/translator/?ref=SALL&mkt=zh-CN",
                    "Bing翻译",
                    true
                )
            }
            R.id.tools_pinyin -> {
                PinYinToRussianActivity.start(this)
            }
            R.id.tools_share -> {
                Analytics.trackEvent(this, "dicshare")
                AppShare.share(this)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.tools_biange).setOnClickListener(this)
        findViewById<View>(R.id.tools_pinyin).setOnClickListener(this)
        findViewById<View>(R.id.tools_share).setOnClickListener(this)
        findViewById<View>(R.id.tools_google).setOnClickListener(this)
        findViewById<View>(R.id.tools_ms).setOnClickListener(this)
        findViewById<View>(R.id.tools_de).setOnClickListener(this)
        title = "工具"
    }
}
