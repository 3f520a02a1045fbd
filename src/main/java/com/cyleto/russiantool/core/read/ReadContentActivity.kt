/*
 * Shows one BianXiBean in a WebView, looked up by the "table" and "id" extras. The page is
 * rendered through HtmlRenderer with JavaScript on and the user's text zoom applied. A JsBridge
 * named "rdc" lets page script open the word-search dialog. An analytics event named after the
 * table is sent on every open.
 */
package com.cyleto.russiantool.core.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.home.HtmlRenderer
import com.cyleto.russiantool.core.home.view.SearchMenuDialog
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.model.BianXiBean
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.Analytics

class ReadContentActivity : ToolbarActivity() {

    private lateinit var webView: WebView
    /**
     * Stays null when findById finds nothing, and then the title and page are left unset.
     */
    private var bean: BianXiBean? = null
    override val layoutId: Int
        get() = R.layout.activity_read_content

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val table = intent.getStringExtra("table")
        val id = intent.getIntExtra("id", 0)
        webView = findViewById<WebView>(R.id.read_content_wv)

        val webSetting = webView.settings
        webSetting.setSupportZoom(true)
        //=======设置网页缩放start========
        webSetting.textZoom = AppPrefs.textSize
        //=======设置网页缩放end========
        webSetting.useWideViewPort = true
        // JavaScript is required for the page to call the "rdc" bridge below.
        webSetting.javaScriptEnabled = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.loadWithOverviewMode = true
        webSetting.domStorageEnabled = true
        // Page script reaches search() as rdc.search(word).
        webView.addJavascriptInterface(JsBridge(), "rdc")
        val db = BianxiDatabase.instance
        bean = db.findById(table, id)
        bean?.let {
            title = it.title
            HtmlRenderer.loadPage(webView, bean?.content, false, false, false)
        }

        // Sent even when no bean was found; table "abc" yields "abc_item".
        Analytics.trackEvent(this, "${table}_item")
    }

    inner class JsBridge {

        @JavascriptInterface
        fun search(word: String) {
            SearchMenuDialog.showWord(supportFragmentManager, word)
        }
    }

    companion object {
        /**
         * Passes only the table name and row id; the bean is reloaded from BianxiDatabase in
         * onCreate.
         */
        fun start(context: Context?, table: String, id: Int) {
            if (context != null) {
                val intent = Intent(context, ReadContentActivity::class.java)
                intent.putExtra("table", table)
                intent.putExtra("id", id)
                context.startActivity(intent)
            }
        }
    }
}
