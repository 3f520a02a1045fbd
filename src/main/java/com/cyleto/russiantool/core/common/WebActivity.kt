/*
 * Displays one web page inside a WebView, taking the page address and the toolbar title from the
 * "url" and "title" intent extras. onCreate configures the WebView before loading: JavaScript, DOM
 * storage, zoom and no cache. The back key walks the WebView's own history before leaving the
 * activity, and onDestroy detaches and destroys the view.
 */
package com.cyleto.russiantool.core.common

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity

class WebActivity : ToolbarActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = findViewById<WebView>(R.id.wv_webactivity)
        // Neither extra is checked for null; both go straight to setTitle and loadUrl.
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        setTitle(title)
        webView.setBackgroundColor(Color.parseColor("#ffffff"))
        webView.settings.loadWithOverviewMode = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.setBuiltInZoomControls(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.setSupportZoom(true)
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.settings.setGeolocationEnabled(true)
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true

        webView.webViewClient = InAppWebClient()
        webView.loadUrl(url)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check covers an onCreate that ended before the view lookup. The view
        // is removed from its parent before destroy, so the layout no longer holds a destroyed
        // view.
        if (this::webView.isInitialized) {
            (webView.parent as ViewGroup).removeView(webView)
            webView.removeAllViews()
            webView.destroy()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, which keeps the activity open while the page has
        // history; otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack() // goBack()表示返回WebView的上一页面
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override val layoutId: Int get() {
        return R.layout.activity_web
    }

    class InAppWebClient : WebViewClient() {
        /**
         * The base implementation returns false, so links load inside this WebView and are not
         * handed to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
