/*
 * Shows an action menu for a selected word with five actions: copy the word, copy a full text,
 * search the word in the host activity, search it in the mini search dialog, or cancel. The
 * launchers set the word, the optional full text and the search visibility through the chained
 * setters, then call showDialog. onViewCreated reads those fields to hide buttons, attach the
 * single click handler and fill in the labels. Every action ends by dismissing the menu with state
 * loss allowed.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.home.WordSelectListener
import com.cyleto.russiantool.util.ClipboardUtil
import com.cyleto.russiantool.util.ToastHelper

class SearchMenuDialog : BaseDialog(), View.OnClickListener {
    private var word: String? = null
    private var fullText: String? = null
    private var copyAllView: TextView? = null
    private var copyView: TextView? = null
    private var searchView: TextView? = null
    private var newWindowSearchView: TextView? = null
    /**
     * Controls whether the in-activity search button is visible. It defaults to shown, and
     * showWord turns it off.
     */
    private var showSearch: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_menu_search
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 通知宿主 Activity 搜索选中的单词
     */
    private fun searchInActivity() {
        val activity = activity
        if (activity is WordSelectListener) {
            activity.onWordSelected(word)
        }
    }

    /**
     * 更新显示的单词标签
     */
    private fun updateLabels() {
        // Each label formats the word with %s, so a null word shows up as the text "null", for
        // example "复制 null".
        copyView?.text = "复制 %s".format(word)
        searchView?.text = "搜索 %s".format(word)
        newWindowSearchView?.text = "小窗口搜索 %s".format(word)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_menu_search_copy_all -> {
                // 复制全文
                if (TextUtils.isEmpty(fullText)) {
                    ToastHelper.showToast("复制失败")
                } else {
                    ClipboardUtil.copyToClipboard(context, fullText)
                    ToastHelper.showToast("已复制到粘贴板")
                }
                dismissAllowingStateLoss()
            }

            R.id.dialog_menu_search_copy -> {
                // 复制选中词
                ClipboardUtil.copyToClipboard(context, word)
                ToastHelper.showToast("已复制到粘贴板")
                dismissAllowingStateLoss()
            }

            R.id.dialog_menu_search_search -> {
                // 在当前 Activity 中搜索
                searchInActivity()
                dismissAllowingStateLoss()
            }

            R.id.dialog_menu_search_newwindowsearch -> {
                // 在小窗口中搜索
                MiniSearchDialog.MiniSearchLauncher.show(fragmentManager, word)
                dismissAllowingStateLoss()
            }

            R.id.dialog_menu_search_cancle -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * The setters must run before this method, because the button visibility and the labels are
     * applied only here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        copyAllView = view.findViewById(R.id.dialog_menu_search_copy_all)
        copyView = view.findViewById(R.id.dialog_menu_search_copy)
        searchView = view.findViewById(R.id.dialog_menu_search_search)
        newWindowSearchView = view.findViewById(R.id.dialog_menu_search_newwindowsearch)

        // 根据配置决定是否显示搜索按钮
        searchView!!.visibility = if (showSearch) View.VISIBLE else View.GONE

        // 如果没有全文文本，隐藏复制全文按钮
        copyAllView!!.visibility = if (TextUtils.isEmpty(fullText)) View.GONE else View.VISIBLE

        // 设置点击监听
        copyAllView!!.setOnClickListener(this)
        copyView!!.setOnClickListener(this)
        searchView!!.setOnClickListener(this)
        newWindowSearchView!!.setOnClickListener(this)

        // 取消按钮
        view.findViewById<View>(R.id.dialog_menu_search_cancle).setOnClickListener(this)

        // 更新标签显示
        updateLabels()
    }

    /**
     * 设置全文文本
     */
    fun setFullText(fullText: String): SearchMenuDialog {
        this.fullText = fullText
        return this
    }

    /**
     * 设置选中的单词
     */
    fun setWord(word: String): SearchMenuDialog {
        this.word = word
        return this
    }

    /**
     * 设置是否显示搜索按钮
     */
    fun setShowSearch(showSearch: Boolean): SearchMenuDialog {
        this.showSearch = showSearch
        return this
    }

    companion object SearchMenuLauncher {
        /**
         * 显示词汇菜单（不显示全文复制选项）
         */
        fun showWord(manager: FragmentManager, word: String) {
            val dialog = SearchMenuDialog()
            dialog.setWord(word)
            dialog.setShowSearch(false)
            dialog.setShowBottom()
            dialog.showDialog(manager)
        }

        /**
         * 显示文本菜单（显示全文复制选项）
         */
        fun showWordWithText(manager: FragmentManager?, word: String, text: String?) {
            if (manager != null && text != null) {
                val dialog = SearchMenuDialog()
                dialog.setWord(word)
                dialog.setFullText(text)
                dialog.setShowBottom()

                dialog.showDialog(manager)
            }
        }
    }
}
