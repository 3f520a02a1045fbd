/*
 * Pops up a small dialog that looks up one word and shows its entry as HTML. The launcher stores
 * the word before the dialog is shown. onViewCreated then finds the switcher and the text view
 * before it calls loadWord, so the lookup callback can fill them. The switcher starts on whatever
 * child the layout shows first. It moves to child 1 once a result arrives, the lookup fails, or
 * there is no word to look up.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.WordLookup
import com.cyleto.russiantool.net.WordLookup.WordListener
import com.cyleto.russiantool.util.TextFormatter

class MiniSearchDialog : BaseDialog() {
    /**
     * 要查询的单词
     */
    private var word: String? = null

    /**
     * 释义展示控件
     */
    private var meaningView: TextView? = null

    /**
     * 切换显示控件（加载中/结果）
     */
    private var switcher: ViewAnimator? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_mini_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 构建词条内容：原形提示 + 单词 + 释义
     */
    private fun buildContent(entry: Word?): String {
        val sb = StringBuffer()
        // 如果搜索词与原形不同，加上原形前缀
        if (word != entry?.indexword) {
            sb.append("原形：")
        }
        return sb
            .append(TextFormatter.markCaret(entry?.word ?: ""))
            .append("<br/><br/>")
            .append((entry?.translation ?: "").replace(Regex("\n"), "<br/>"))
            .toString()
    }

    /**
     * 加载单词释义
     */
    private fun loadWord() {
        // Copies the mutable field into a local so the null check still holds inside the
        // asynchronous callback.
        val searchWord = word
        if (searchWord != null) {
            WordLookup.searchPlain(searchWord, object : WordListener {
                override fun onPending(query: String?) {
                    // 等待状态，不做处理
                }

                override fun onResult(query: String?, entry: Word?) {
                    // 显示结果
                    if (switcher != null && meaningView != null && entry != null) {
                        // 切换到结果页
                        switcher!!.displayedChild = 1
                        meaningView!!.text = Html.fromHtml(buildContent(entry))
                        isCancelable = true
                    }
                    meaningView!!.text = Html.fromHtml(buildContent(entry))
                    isCancelable = true
                    switcher?.displayedChild = 1
                }

                override fun onFailure(query: String?) {
                    // 查询失败，显示结果页
                    switcher?.displayedChild = 1
                }
            })
        } else {
            // 无单词，显示结果页
            switcher?.displayedChild = 1
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        meaningView  = view.findViewById(R.id.home_mini_search_tv)
        switcher = view.findViewById(R.id.home_mini_search_switcher)
        loadWord()
    }

    /**
     * 设置要查询的单词
     */
    fun setWord(word: String): MiniSearchDialog {
        this.word = word
        return this
    }

    companion object MiniSearchLauncher {
        /**
         * 显示小窗口搜索
         */
        fun show(fragmentManager: FragmentManager?, word: String?) {
            // If either the manager or the word is null, no dialog is created or shown.
            if (fragmentManager != null && word != null) {
                val dialog = MiniSearchDialog()
                dialog.setWord(word)
                dialog.showDialog(fragmentManager)
            }
        }
    }
}
