/*
 * Runs a word-comparison lookup screen in which a ViewAnimator switches between three panes: child
 * 0 for empty input, child 1 for search results from listFragment, and child 2 for one entry's
 * detail from contentFragment. Typing drives afterTextChanged, which picks the pane from the
 * current text. Choosing a word arrives through OnItemClickAction.onWordSelected and goes to
 * showDetail. Back from the detail pane returns to the results instead of closing the activity. A
 * button hides the system keyboard and shows a custom SoftKeyboard bound to the same input field.
 */
package com.cyleto.russiantool.core.bianxi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ViewAnimator
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.model.BianXiBean
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.widget.keyboard.KeyboardBinding
import com.cyleto.russiantool.widget.keyboard.SoftKeyboard

class BianXiActivity : ToolbarActivity(), TextWatcher, OnItemClickAction, View.OnClickListener {

    private var animator: ViewAnimator? = null
    private var inputField: EditText? = null
    private var allFragment: BianXiAllFragment? = null
    private var listFragment: BianxiListFragment? = null
    private var contentFragment: ContentFragment? = null
    private var keyboard: SoftKeyboard? = null

    companion object BianXiLauncher {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, BianXiActivity::class.java))
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_bianxi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputField = findViewById<EditText>(R.id.bianxi_et)
        inputField!!.addTextChangedListener(this)
        animator = findViewById<ViewAnimator>(R.id.bianxi_va)
        // Must come after inputField and animator are looked up, because both are dereferenced
        // here with !!.
        keyboard = SoftKeyboard(this, animator!!.rootView)
        keyboard!!.setBinding(KeyboardBinding(inputField, null))
        findViewById<View>(R.id.bianxi_keyboard).setOnClickListener(this)
        findViewById<View>(R.id.bianxi_clean).setOnClickListener(this)
        initFragments()
    }

    private fun initFragments() {
        // Reuses a fragment the FragmentManager already holds in the container, for example after
        // recreation, so a second copy is not added. A new one is created only when none is found,
        // and the same applies to the other two containers.
        allFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_all) as BianXiAllFragment?
        if (allFragment == null) {
            allFragment = BianXiAllFragment.create().also {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.bianxi_container_all, it)
                        .commit()
            }
        }

        listFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_list) as BianxiListFragment?
        if (listFragment == null) {
            listFragment = BianxiListFragment.newInstance().also {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.bianxi_container_list, it)
                        .commit()
            }
        }

        contentFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_content) as ContentFragment?
        if (contentFragment == null) {
            contentFragment = ContentFragment.create().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.bianxi_container_content, it)
                    .commit()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addTextChangedListener call in onCreate.
        inputField!!.removeTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    /**
     * Empty text returns to child 0. Any text, for example "а", shows the results pane filtered by
     * "а".
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(s)) {
            showSearchResult(s.toString())
        } else {
            animator!!.displayedChild = 0
        }
    }

    private fun showSearchResult(key: String) {
        // When listFragment is null the pane is not switched and nothing is searched.
        listFragment?.also {
            animator!!.displayedChild = 1
            it.showWordsForKey(key)
        }
    }

    /**
     * Also reached through onWordSelected. The keyboard is hidden even when contentFragment is
     * null.
     */
    fun showDetail(bean: BianXiBean) {
        contentFragment?.also {
            animator!!.displayedChild = 2
            it.showBean(bean)
        }
        ApkInstaller.hideKeyboard(this)
    }

    override fun onWordSelected(wordBean: BianXiBean) {
        showDetail(wordBean)
    }

    /**
     * Only the detail pane (2) steps back to the results (1). From child 0 or 1 the default back
     * handling runs.
     */
    override fun onBackPressed() {
        animator!!.also {
            if (it.displayedChild == 2) {
                it.displayedChild = 1
                return
            }
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.bianxi_keyboard -> {
                // The system keyboard is hidden first, so the custom keyboard does not appear on
                // top of it.
                ApkInstaller.hideKeyboard(this)
                keyboard!!.show()
            }
            R.id.bianxi_clean -> {
                // Clearing the text fires afterTextChanged with empty input, which switches the
                // animator back to child 0.
                inputField!!.setText("")
            }
        }
    }
}
