/*
 * Shows one dictionary entry looked up by the "key" extra, with three tabs (jieshi, shuangyu,
 * bianhua) that each load a different Word field into a WebView. onCreate reads the key, sets up
 * the tabs and the WebView, then calls WordLookup.search. The result is kept in currentWord, and
 * every tab switch or sync redraws from it. Page scripts call back through the AndroidToJs object,
 * registered as "rdc", to open a mini search, resync, report an error or go online. mSwitcher
 * shows child 0 while looking up, 1 on a result and 2 on failure.
 */
package com.cyleto.russiantool.core.home

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings

import androidx.annotation.Keep

import com.google.android.material.tabs.TabLayout
import com.cyleto.russiantool.R
import com.cyleto.russiantool.audio.WordSpeaker
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.home.view.MiniSearchDialog
import com.cyleto.russiantool.core.home.view.WordWrongDialog
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.WordLookup.WordListener
import com.cyleto.russiantool.net.WordLookup
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.TextFormatter

import kotlinx.android.synthetic.main.activity_word_detail.*

class WordDetailActivity : ToolbarActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    private var searchKey: String? = null
    private var currentWord: Word? = null

    override val layoutId get() = R.layout.activity_word_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readSearchKey()
        initViews()
        loadWord()
    }

    private fun loadWord() {
        mSwitcher.displayedChild = 0
        WordLookup.search(searchKey, object : WordListener {
            override fun onResult(key: String?, word: Word?) {
                this@WordDetailActivity.currentWord = word
                showTranslation()
            }

            override fun onPending(key: String?) {

            }

            override fun onFailure(key: String?) {
                mSwitcher.displayedChild = 2
                mWordText.text = "未找到，进入线上查询试试"
            }

        })
    }

    private fun showTranslation() {
        // The result view is shown even when the word is null; the header and the page are only
        // filled for a non-null word.
        mSwitcher.displayedChild = 1
        if (currentWord != null) {
            // Reselecting an already selected tab goes to the empty onTabReselected, so the
            // translation is loaded explicitly below.
            mTabLayout.selectTab(mTabLayout.getTabAt(0))
            showWordHeader()
            loadHtml(currentWord?.translation, false)
        }
    }

    private fun showWordHeader() {
        currentWord?.apply {
            // The compare is case-sensitive: key "abc" against indexword "ABC" differs, so the
            // header gets the "原型：" prefix before the word.
            val prefix = if (searchKey.equals(indexword, false)) "" else "原型："
            mWordText.text = Html.fromHtml(TextFormatter.markCaret(prefix + currentWord!!.word!!))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        title = "详情"
        mTabLayout.apply {
            addTab(newTab().setText(R.string.jieshi))
            addTab(newTab().setText(R.string.shuangyu))
            addTab(newTab().setText(R.string.bianhua))
            addOnTabSelectedListener(this@WordDetailActivity)
        }
        mMusicBtn.setOnClickListener(this)
        mWebView.settings.apply {
            setSupportZoom(true)
            textZoom = 120
            useWideViewPort = true
            // Needed for page scripts to reach the rdc interface added below.
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
        // Page scripts see the inner class as the global rdc, and only its @JavascriptInterface
        // methods can be called.
        mWebView.addJavascriptInterface(AndroidToJs(), "rdc")
    }

    private fun readSearchKey() {
        searchKey = intent.getStringExtra("key")
    }

    override fun onClick(v: View) {
        currentWord?.apply {
            WordSpeaker.speak(indexword!!, true)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (tab?.position) {
            0 -> {
                Analytics.onTranslationShown(this)
                loadHtml(currentWord?.translation, false)
            }
            1 -> {
                Analytics.onShuangyuShown(this)
                loadHtml(currentWord?.shuangyu, false)
            }
            2 -> {
                Analytics.onBianhuaShown(this)
                // Only the bianhua tab passes accentVerb as true.
                loadHtml(currentWord?.bianhua, true)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    private fun loadHtml(content: String?, accentVerb: Boolean) {
        HtmlRenderer.loadPage(mWebView, content, accentVerb, true, true)
    }

    // Kept from shrinking because its methods are reached only by name from page scripts.
    @Keep
    inner class AndroidToJs {

        /**
         * 点击单词，弹出查词框
         */
        @JavascriptInterface
        fun search(word: String) {
            MiniSearchDialog.show(supportFragmentManager, word)
        }

        /**
         * js同步数据
         */
        @JavascriptInterface
        fun sync() {
            syncWord()
        }

        /**
         * js反馈
         */
        @JavascriptInterface
        fun wrong() {
            WordWrongDialog.show(supportFragmentManager, currentWord)
        }

        /**
         * 在线查询
         */
        @JavascriptInterface
        fun zxcx() {
            // Does nothing until a word has loaded. The query passed on is searchKey under the
            // extra "KEY", upper case unlike the "key" read here, with an empty string for null.
            this@WordDetailActivity.currentWord?.let {
                val intent = Intent(this@WordDetailActivity, OnlineSearchActivity::class.java)
                intent.putExtra("KEY", searchKey ?: "")
                startActivity(intent)
            }
        }
    }

    // Repeats the lookup for the same searchKey and redraws only the selected tab's field. The
    // switcher and the header are left alone, and failures are ignored.
    fun syncWord() {
        WordLookup.search(searchKey, object : WordListener {
            override fun onResult(key: String?, word: Word?) {
                this@WordDetailActivity.currentWord = word
                when (mTabLayout?.selectedTabPosition) {
                    0 -> loadHtml(currentWord?.translation, false)
                    1 -> loadHtml(currentWord?.shuangyu, false)
                    2 -> loadHtml(currentWord?.bianhua, true)
                }

            }

            override fun onPending(key: String?) {

            }

            override fun onFailure(key: String?) {

            }

        })
    }

    companion object WordDetailNavigator {

        /**
         * Returns without starting anything when context or key is null, so launches through here
         * always carry a "key" extra.
         */
        fun start(context: Context?, key: String?) {
            if (context == null || key == null) {
                return
            }
            val intent = Intent(context, WordDetailActivity::class.java)
            intent.putExtra("key", key)
            context.startActivity(intent)
        }
    }
}
