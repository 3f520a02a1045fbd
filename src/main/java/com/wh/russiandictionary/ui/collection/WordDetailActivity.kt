/*
 * Shows one dictionary word looked up by the "key" intent extra. loadData shows child 0 while
 * queryWord runs on the IO dispatcher. It then shows child 2 with a not-found message, or child 1
 * with the word header and its translation in the WebView. The three tabs switch the WebView
 * between a word's translation, shuangyu and bianhua fields through showContent. The button speaks
 * the word's indexword, and the WebView runs scripts with a WordInterface exposed as "rdc".
 */
package com.wh.russiandictionary.ui.collection

import android.os.Bundle
import android.text.Html
import android.view.View
import android.webkit.WebSettings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.google.android.material.tabs.TabLayout
import com.wh.russiandictionary.R
import com.wh.russiandictionary.js.WordInterface
import com.wh.russiandictionary.model.Word

import j6.WordDetailObserver

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

import r6.HtmlUtils
import r6.WebViewHelper
import r6.queryWord

import t6.SpeechPlayer

import u6.MainMenuViewModel

import w5.BaseActivity

import x5.WordDetailBinding

class WordDetailActivity : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    var searchKey: String? = null
    var currentWord: Word? = null

    override fun createBinding(): ViewBinding = WordDetailBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the extra is missing, searchKey is null and loadData leaves the animator on child 0.
        searchKey = intent.getStringExtra("key")
        title = "详情"

        initView()
        loadData()
    }

    private fun initView() {
        (getBinding() as WordDetailBinding).run {
            tabLayout.run {
                // The order in which tabs are added sets their positions 0, 1 and 2, which
                // onTabSelected maps to translation, shuangyu and bianhua.
                addTab(newTab().setText(R.string.jieshi))
                addTab(newTab().setText(R.string.shuangyu))
                addTab(newTab().setText(R.string.bianhua))
                addOnTabSelectedListener(this@WordDetailActivity)
            }

            // 播放音乐
            mMusicBtn.setOnClickListener(this@WordDetailActivity)

            webView.run {
                settings.apply {
                    setSupportZoom(true)
                    // Text is drawn at 120 percent of its normal size.
                    textZoom = 120
                    useWideViewPort = true
                    javaScriptEnabled = true
                    layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                    loadWithOverviewMode = true
                    domStorageEnabled = true
                }
                // Page scripts reach WordInterface under the name "rdc", which needs the
                // javaScriptEnabled setting above.
                addJavascriptInterface(WordInterface(this@WordDetailActivity), "rdc")
            }

            // WordDetailObserver receives MainMenuViewModel state changes only while this
            // activity's lifecycle is active.
            ViewModelProvider(this@WordDetailActivity).get(MainMenuViewModel::class.java).state
                .observe(this@WordDetailActivity, WordDetailObserver(this@WordDetailActivity))
        }
    }

    fun loadData() {
        (getBinding() as WordDetailBinding).viewAnimator.displayedChild = 0

        lifecycleScope.launch {
            searchKey?.apply {
                // The query runs on the IO dispatcher, while collect runs in lifecycleScope on the
                // main thread, where views can be touched. A failed query is shown as not found.
                queryWord(this)
                    .flowOn(Dispatchers.IO)
                    .catch { emit(null) }
                    .collect { word: Word? ->
                        if (word == null) {
                            (getBinding() as WordDetailBinding).run {
                                viewAnimator.displayedChild = 2
                                mWordText.text = "未找到，进入线上查询试试"
                            }
                        } else {
                            currentWord = word
                            (getBinding() as WordDetailBinding).viewAnimator.displayedChild = 1

                            currentWord?.also {
                                (getBinding() as WordDetailBinding).tabLayout.selectTab((getBinding() as WordDetailBinding).tabLayout.getTabAt(0), true)

                                // The prefix check is case-sensitive. A search for "книги" that
                                // finds indexword "книга" shows "原型：" before the word, and so does
                                // "Книга".
                                it.word!!.also { word ->
                                    val prefix = if (searchKey.equals(it.indexword, false)) "" else "原型："
                                    (getBinding() as WordDetailBinding).mWordText.text =
                                        Html.fromHtml(HtmlUtils.toHtml(prefix + word))
                                }

                                showContent(currentWord?.translation, false)
                            }
                        }
                    }
            }
        }
    }

    /**
     * The scroll flag is true only for the bianhua tab. The word's indexword is always passed
     * along with the content.
     */
    fun showContent(translation: String?, scroll: Boolean) {
        WebViewHelper.loadContent((getBinding() as WordDetailBinding).webView, translation, currentWord?.indexword, scroll, true, true)
    }

    override fun onClick(v: View) {
        // Does nothing until a word has loaded with a non-null indexword.
        currentWord?.indexword?.apply {
            SpeechPlayer.play(this)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab or any other position leaves the WebView as it is.
        when (tab?.position) {
            0 -> showContent(currentWord?.translation, false)
            1 -> showContent(currentWord?.shuangyu, false)
            2 -> showContent(currentWord?.bianhua, true)
        }
    }
}
