/*
 * Fragment that renders a ListenBean's content in a WebView. createInstance stores the bean in the
 * arguments under "data", and onCreate reads it back. onViewCreated then sets up the WebView with
 * text zoom and JavaScript and loads the page. A JsBridge named "rdc" lets the page open the
 * word-search dialog through the child fragment manager.
 */
package com.cyleto.russiantool.core.read

import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.home.HtmlRenderer
import com.cyleto.russiantool.core.home.view.SearchMenuDialog
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.util.AppPrefs
import kotlinx.android.synthetic.main.read_comm_fragment.*

/**
 * 课文对话
 */
class ReadFragment : BaseFragment() {

    private lateinit var bean: ListenBean

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Only createInstance sets these arguments; a fragment made any other way fails this cast.
        bean = arguments?.getSerializable("data") as ListenBean
    }

    // The WebView is set up here because mWebView comes from the inflated read_comm_fragment
    // layout and exists only once the view is created.
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val webSetting = mWebView.settings
        webSetting.setSupportZoom(true)
        //=======设置网页缩放start========
        webSetting.textZoom = AppPrefs.textSize
        //=======设置网页缩放end========
        webSetting.useWideViewPort = true
        webSetting.javaScriptEnabled = true
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webSetting.loadWithOverviewMode = true
        webSetting.domStorageEnabled = true
        // JavaScript is enabled above so page script can call rdc.search(word).
        mWebView.addJavascriptInterface(JsBridge(), "rdc")
        HtmlRenderer.loadPage(mWebView, bean.content, false, false, false)
    }

    override val layoutId: Int
        get() = R.layout.read_comm_fragment

    override fun releaseViews() {}

    inner class JsBridge {

        @JavascriptInterface
        fun search(word: String) {
            // Uses the child fragment manager, so the dialog belongs to this fragment rather than
            // to the host activity.
            SearchMenuDialog.showWord(childFragmentManager, word)
        }

    }

    companion object {

        /**
         * Use this instead of the constructor so the bean survives fragment recreation through the
         * arguments bundle.
         */
        fun createInstance(bean: ListenBean): ReadFragment {
            val fragment = ReadFragment()
            val args = Bundle()
            args.putSerializable("data", bean)
            fragment.arguments = args
            return fragment
        }
    }
}
