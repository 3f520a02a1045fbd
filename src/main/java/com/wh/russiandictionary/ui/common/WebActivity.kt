/*
 * Shows a web page in a FixedWebView, taking the title and address from the launching intent's
 * 'title' and 'url' extras. onCreate turns on zoom, wide viewport, JavaScript and DOM storage,
 * turns caching off, and then loads the address. The back key steps back through the page history
 * before it leaves the screen, and onDestroy detaches the view and destroys it.
 */
package com.wh.russiandictionary.ui.common

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.gms.internal.ads.xk0
import com.wh.russiandictionary.R
import com.wh.russiandictionary.widget.FixedWebView
import w5.BaseActivity
import x5.WebBinding

class WebActivity : BaseActivity() {

    override fun createBinding(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_web, null, false)
        // id tracks the lookup being tried, so the exception names the view that is missing.
        var id = R.id.toolBar
        if ((xk0.d(view, R.id.toolBar) as Toolbar?) != null) {
            id = R.id.web_view
            val webView = xk0.d(view, R.id.web_view) as FixedWebView?
            if (webView != null) {
                return WebBinding(view as LinearLayout, webView)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = intent.getStringExtra("title")
        // If the url extra is missing, loadUrl receives an empty string; if the title extra is
        // missing, the title is set to null.
        val url = intent.getStringExtra("url") ?: ""
        this.title = title
        (binding as WebBinding).webView.setBackgroundColor(Color.parseColor("#ffffff"))
        val settings = (binding as WebBinding).webView.settings
        settings.loadWithOverviewMode = true
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.builtInZoomControls = true
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setGeolocationEnabled(true)
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        (binding as WebBinding).webView.setWebChromeClient(WebChromeClient())
        (binding as WebBinding).webView.loadUrl(url)
    }

    override fun onDestroy() {
        // The WebView is removed from its parent before destroy() is called on it, and the parent
        // must be a ViewGroup for the cast to succeed.
        super.onDestroy()
        (((binding as WebBinding).webView.parent) as ViewGroup).removeView((binding as WebBinding).webView)
        (binding as WebBinding).webView.destroy()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // While the page has history, back goes to the previous page, and returning true consumes
        // the key so the activity stays open. With no history, the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && (binding as WebBinding).webView.canGoBack()) {
            (binding as WebBinding).webView.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
