/*
 * Shows one page from the URL argument in a WebView, loading it only when the view exists and the
 * fragment is marked visible to the user. onViewCreated and setUserVisibleHint both call
 * loadUrlIfReady, so whichever of the two comes last triggers the load. Links clicked inside the
 * page open in the same WebView through UrlOverrideClient.
 */
package com.cyleto.russiantool.core.home.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.util.AppPrefs

/**
 * Holds the WebView only between onViewCreated and onDestroy; loaded stops repeat loads for this
 * view.
 */
class WebFragment : BaseFragment() {
    private var webView: WebView? = null
    /**
     * Read from the arguments in onCreate. newInstance stores an empty string in place of null,
     * and loadUrlIfReady skips empty values, so no load happens in that case.
     */
    private var url: String? = null
    /**
     * Set before loadUrl and cleared when the view goes, so the page loads once per WebView.
     */
    private var loaded = false

    //这个逻辑保证了url只在fragment可见且webView创建之后加载，也不会多次。
    private fun loadUrlIfReady() {
        // If setUserVisibleHint(true) arrives before onViewCreated, webView is still null, so the
        // load is left to the later onViewCreated call.
        if (userVisibleHint && webView != null && !url.isNullOrEmpty()) {
            if (!loaded) {
                loaded = true
                webView!!.loadUrl(url!!)
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.home_fragment_web
    }

    override fun releaseViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key "URL" must match the one newInstance writes.
        url = arguments?.getString("URL")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copied to a local val so the null check smart-casts it.
        val wb = webView
        if (wb != null) {
            // The WebView is removed from its parent and emptied before destroy is called on it.
            val wbParent = wb.parent as ViewGroup
            wbParent.removeView(wb)
            wb.removeAllViews()
            wb.destroy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.webview)
        webView!!.setBackgroundColor(Color.parseColor("#ffffff"))
        val setting = webView!!.settings
        setting.setSupportZoom(true)
        // WebSettings.textZoom is a percentage, here taken from the app's saved text size.
        setting.textZoom = AppPrefs.textSize
        setting.useWideViewPort = true
        setting.javaScriptEnabled = true
        setting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        setting.loadWithOverviewMode = true
        setting.domStorageEnabled = true

        webView!!.webViewClient = UrlOverrideClient()

        loadUrlIfReady()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        loadUrlIfReady()
    }

    class UrlOverrideClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true tells the WebView not to handle the URL itself; it is loaded into
            // this same view here instead.
            view.loadUrl(url)
            return true
        }
    }

    companion object Factory {
        fun newInstance(urlString: String?): WebFragment {
            val webFragment = WebFragment()
            val args = Bundle()
            // A null URL is stored as an empty string, so loadUrlIfReady never loads it.
            args.putString("URL", urlString ?: "")
            webFragment.arguments = args
            return webFragment
        }
    }
}
