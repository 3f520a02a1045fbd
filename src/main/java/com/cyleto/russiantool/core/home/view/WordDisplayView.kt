/*
 * A compound view that shows a looked-up word and renders its translation, shuangyu or bianhua
 * HTML into a WebView, one per tab. showWord is the entry point: it stores the key and word,
 * resets to the first tab and binds the collect button to a WordCollectListener.
 * setFragmentManager must be called before showWord, because the listener captures the manager at
 * that moment. Touches are seen in dispatchTouchEvent before children get them, so mostly
 * horizontal swipes switch tabs. Page scripts call back through the "rdc" JavaScript interface to
 * search, add, correct, search online, re-sync or open an ad. Pull-to-refresh delegates to
 * showInputAction and works only while the page is scrolled to the top.
 */
package com.cyleto.russiantool.core.home.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.tabs.TabLayout
import com.cyleto.russiantool.R
import com.cyleto.russiantool.audio.WordSpeaker
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.core.SearchHistoryStore
import com.cyleto.russiantool.core.home.HtmlRenderer
import com.cyleto.russiantool.core.home.OnlineSearchActivity
import com.cyleto.russiantool.core.home.Refreshable
import com.cyleto.russiantool.core.home.WordCollectListener
import com.cyleto.russiantool.core.home.WordInsertActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.WordLookup
import com.cyleto.russiantool.online.HOBean
import com.cyleto.russiantool.online.OnlineAdManager
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.widget.WebView

class WordDisplayView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs),
    View.OnClickListener,
    WordCollectListener.OnCollectChangedListener,
    TabLayout.OnTabSelectedListener,
    WebView.OnScrollChangeListener,
    WebView.OnMoveListener {
    private var wordView: TextView? = null
    private var collectButton: Button? = null
    private var musicButton: Button? = null
    private var webView: WebView? = null
    private var fragmentManager: FragmentManager? = null
    private var word: Word? = null
    private var showInputAction: Refreshable? = null
    private var tabLayout: TabLayout? = null
    /**
     * The query the user typed; it can differ from word.indexword when the match is a base form.
     */
    private var key: String? = null
    private var hoBean: HOBean? = null
    private var swipeRefresh: SwipeRefreshLayout? = null
    /**
     * Set on ACTION_DOWN and ACTION_UP in dispatchTouchEvent, then read by handleSwipe.
     */
    private var downX = 0f
    private var downY = 0f
    private var upX = 0f
    private var upY = 0f

    init {
        initView(context)
    }

    /**
     * 水平滑动切换标签：
     * 向右滑动 -> 上一个
     * 向左滑动 -> 下一个
     */
    private fun handleSwipe() {
        val disXAbs = Math.abs(upX - downX)
        val disYAbs = Math.abs(upY - downY)
        // X轴方向的滑动距离超过Y轴方向滑动距离的5倍, and a tap's small drift is no swipe
        if (disXAbs > disYAbs * 5 && disXAbs > ViewConfiguration.get(context).scaledTouchSlop) {
            if (upX - downX > 0) {
                // 向右滑动 -> 上一个
                selectPreviousTab()
            } else {
                // 向左滑动 -> 下一个
                selectNextTab()
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_word_display, this, true)
        wordView = findViewById(R.id.home_word_view_word)
        webView = findViewById(R.id.home_word_view_wv)
        collectButton = findViewById(R.id.home_word_view_coll)
        musicButton = findViewById(R.id.home_word_view_music)
        tabLayout = findViewById(R.id.tabLayout)
        swipeRefresh = findViewById(R.id.mSwipe)
        musicButton!!.setOnClickListener(this)
        wordView!!.setOnClickListener(this)
        val settings = webView!!.settings
        settings.setSupportZoom(true)
        settings.textZoom = AppPrefs.textSize
        settings.useWideViewPort = true
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        // Page JavaScript reaches the AndroidToJs methods under the name "rdc"; that is why
        // JavaScript is enabled above.
        webView!!.addJavascriptInterface(AndroidToJs(), "rdc")
        Analytics.onTranslationShown(context)
        hoBean = OnlineAdManager.loadHOBean()
        // Tabs are added in the order of the indexes that showTabContent, syncWord and
        // AndroidToJs.search switch on: 0, 1, 2.
        tabLayout?.apply {
            addTab(newTab().setText(R.string.jieshi))
            addTab(newTab().setText(R.string.shuangyu))
            addTab(newTab().setText(R.string.bianhua))
            addOnTabSelectedListener(this@WordDisplayView)
        }

        webView?.setXOnScrollChangeListener(this)
        webView?.setXOnMoveListener(this)
        swipeRefresh?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is stopped at once; any reload is left to showInputAction.
                swipeRefresh?.isRefreshing = false
                showInputAction?.refresh()
            }
        })
    }

    private fun renderWebContent(content: String?, markAccents: Boolean) {
        HtmlRenderer.loadPage(webView, content, markAccents, true, true)
    }

    private fun updateWordView() {
        if (word != null) {
            // An exact match shows word.word alone; otherwise a two-line HTML text is built around
            // word.word. Both go through TextFormatter.markCaret and Html.fromHtml.
            val text: String = if (key!! == word!!.indexword!!) {
                word!!.word!!
            } else { //原词
                "原型：" + word!!.word!! + " <br/>仍要查看"
            }
            wordView!!.text = Html.fromHtml(TextFormatter.markCaret(text))
            // An m value of -1 hides the speak button.
            musicButton?.visibility = if (word!!.m == -1) View.GONE else View.VISIBLE
        } else {
            // With no word, the hint depends on whether any key was typed.
            wordView?.text = if (TextUtils.isEmpty(key)) "输入要查询的俄语或汉语" else "未找到，进入线上查询试试"
        }
    }

    private fun updateCollectButton() {
        if (word != null) {
            // The icon shows whether SearchHistoryStore holds this indexword. With a null word the
            // button is left alone, since showWord hides it in that case.
            collectButton?.setBackgroundResource(if (SearchHistoryStore.containsWord(word!!.indexword)) R.drawable.icon_home_coll_y else R.drawable.icon_home_coll)
        }
    }

    /**
     * Tabs 0, 1 and 2 render translation, shuangyu and bianhua. Only bianhua is rendered with
     * markAccents true. A null or other index renders nothing.
     */
    private fun showTabContent(position: Int?) {
        when (position) {
            0 -> {
                Analytics.onTranslationShown(context)
                renderWebContent(word?.translation, false)
            }
            1 -> {
                Analytics.onShuangyuShown(context)
                renderWebContent(word?.shuangyu, false)
            }
            2 -> {
                Analytics.onBianhuaShown(context)
                renderWebContent(word?.bianhua, true)
            }
        }
    }

    override fun onWebScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // Pull-to-refresh is allowed only at the top of the page, so scrolling the page back up
        // does not trigger a refresh.
        swipeRefresh?.isEnabled = t == 0
    }

    @Keep
    inner class AndroidToJs {
        @JavascriptInterface
        fun search(word: String) {
            // Only tabs 0 and 1 pass their HTML along; any other tab passes an empty string.
            val tabText = when (tabLayout?.selectedTabPosition) {
                0 -> this@WordDisplayView.word?.translation ?: ""
                1 -> this@WordDisplayView.word?.shuangyu ?: ""
                else -> ""
            }
            SearchMenuDialog.showWordWithText(getMFragmentManager(), word, tabText)
        }

        //响应Js：添加单词
        @JavascriptInterface
        fun tj() {
            WordInsertActivity.start(context, key)
        }

        //响应Js：错误修正
        @JavascriptInterface
        fun wrong() {
            WordWrongDialog.show(getMFragmentManager(), word)
        }

        //响应Js：在线查询
        @JavascriptInterface
        fun zxcx() {
            OnlineSearchActivity.start(context, key)
        }

        //响应Js：同步
        @JavascriptInterface
        fun sync() {
            syncWord()
        }

        //响应Js：广告
        @JavascriptInterface
        fun had() {
            OnlineAdManager.dispatchAd(context, hoBean)
        }
    }

    override fun onCollectChanged(word: Word?, collected: Boolean) {
        updateCollectButton()
        // Tells the vocabulary screens that the book changed.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(BroadcastActions.ACTION_COLLECTION_CHANGED))
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                upX = event.x
                upY = event.y
                handleSwipe()
            }
        }
        // The event is only observed, never consumed here, so the WebView still scrolls and clicks
        // as usual.
        return super.dispatchTouchEvent(event)
    }

    internal fun getMFragmentManager(): FragmentManager? {
        return fragmentManager
    }

    override fun selectPreviousTab() {
        // If tabLayout is null, index becomes -1 and nothing happens; on tab 0 the check below
        // also stops at -1.
        val index: Int = (tabLayout?.selectedTabPosition ?: 0) - 1
        if (index > -1) {
            tabLayout?.selectTab(tabLayout?.getTabAt(index))
            showTabContent(index)
        }
    }

    override fun selectNextTab() {
        val index: Int = (tabLayout?.selectedTabPosition ?: 0) + 1
        // Three tabs exist, so index 3 is out of range and the last tab stays selected.
        if (index < 3) {
            tabLayout?.selectTab(tabLayout?.getTabAt(index))
            showTabContent(index)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.home_word_view_music -> if (word != null) {
                Analytics.onWordSpoken(context)
                WordSpeaker.speak(word!!.indexword!!, true)
            }
            // Tapping the word re-fetches it when a word is shown; with no word it opens online
            // search for the key.
            R.id.home_word_view_word -> if (word != null) {
                syncWord()
            } else {
                Analytics.trackEvent(context, "de")
                OnlineSearchActivity.start(v.context, key)
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        showTabContent(tab?.position)
    }

    fun updateTextZoom() {
        // Re-reads AppPrefs.textSize so a changed font-size setting applies without reloading the
        // word.
        if (null != webView) {
            webView!!.settings.textZoom = AppPrefs.textSize
        }
    }

    fun showWord(key: String, word: Word?) {
        this.key = key
        this.word = word
        webView?.settings?.textZoom = AppPrefs.textSize
        // If tab 0 is already selected, this fires onTabReselected, which does nothing, so
        // translation is rendered explicitly below.
        tabLayout?.selectTab(tabLayout?.getTabAt(0))
        updateWordView()
        updateCollectButton()
        renderWebContent(word?.translation, false)
        if (null != this.word) {
            collectButton?.visibility = View.VISIBLE
            // The listener holds this.word and fragmentManager as they are now.
            collectButton?.setOnClickListener(
                WordCollectListener(
                    fragmentManager,
                    this.word,
                    this
                )
            )
        } else {
            // A null word removes the click listener and hides both the collect and speak buttons.
            collectButton?.setOnClickListener(null)
            collectButton?.visibility = View.GONE
            musicButton?.visibility = View.GONE
        }
    }

    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun setShowInputAction(showInputAction: Refreshable?) {
        this.showInputAction = showInputAction
    }

    /**
     * Writes the same field as setFragmentManager but accepts null.
     */
    internal fun setMFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun syncWord() {
        Analytics.trackEvent(context, "updateword")
        // Runs the lookup again for the stored key. Only the WebView for the current tab is
        // redrawn with the new word; the word label and collect button are not updated. Pending
        // and failure results are ignored.
        WordLookup.search(key, object : WordLookup.WordListener {
            override fun onResult(key: String?, newWord: Word?) {
                word = newWord
                when (tabLayout?.selectedTabPosition) {
                    0 -> renderWebContent(word?.translation, false)
                    1 -> renderWebContent(word?.shuangyu, false)
                    2 -> renderWebContent(word?.bianhua, true)
                }
            }

            override fun onPending(key: String?) {

            }

            override fun onFailure(key: String?) {

            }
        })
    }
}
