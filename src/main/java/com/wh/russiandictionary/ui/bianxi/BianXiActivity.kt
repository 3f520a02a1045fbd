/*
 * Runs a search screen whose view animator has three children: 0 while the input is empty, 1 for
 * the result list and 2 for one entry's content. Each text change is checked and then searched in
 * DictionaryDatabase, and the results go into the list fragment's adapter. A summary click,
 * reported through OnSummaryClickListener, writes the title and text into the content fragment,
 * moves to child 2 and hides the soft keyboard. The three fragments are found by container id, or
 * created in onCreate, before any of these callbacks use them.
 */
package com.wh.russiandictionary.ui.bianxi

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.viewbinding.ViewBinding

import com.wh.russiandictionary.R
import com.wh.russiandictionary.widget.keyboard.KeyboardActionListener

import h6.OnSummaryClickListener

import i6.ContainerFragment
import i6.ContentFragment
import i6.ListFragment

import w5.BaseActivity
import w6.KeyboardController
import a6.ReadSummary
import x5.BianXiBinding
import x5.ContentBinding
import y5.DictionaryDatabase

class BianXiActivity : BaseActivity(), TextWatcher, OnSummaryClickListener, View.OnClickListener {

    /**
     * The three fragment fields stay null until onCreate either finds the existing instance in its
     * container or creates and commits a new one.
     */
    var mContainerFragment: ContainerFragment? = null
    var mListFragment: ListFragment? = null
    var mContentFragment: ContentFragment? = null

    /**
     * Set in onCreate, and used when the keyboard icon is clicked.
     */
    lateinit var mKeyboard: KeyboardController

    override fun createBinding(): ViewBinding = BianXiBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getBinding() as BianXiBinding).editText.addTextChangedListener(this)

        // The controller gets the root view of the view animator, and its action listener writes
        // into editText, so its keys reach afterTextChanged like typed text.
        mKeyboard = KeyboardController(this, (getBinding() as BianXiBinding).viewAnimator.rootView)
        mKeyboard.actionListener = KeyboardActionListener((getBinding() as BianXiBinding).editText, null)
        // 清空
        (getBinding() as BianXiBinding).ivClean.setOnClickListener(this)
        // 切换显示键盘
        (getBinding() as BianXiBinding).ivKeyboard.setOnClickListener(this)

        // The fragment manager restores fragments after the activity is recreated, so it is
        // checked first. Adding a new fragment each time would put a second one into the same
        // container.
        mContainerFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_all) as ContainerFragment?
        if (mContainerFragment == null) {
            mContainerFragment = ContainerFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.d(R.id.bianxi_container_all, mContainerFragment!!)
            transaction.commit()
        }

        mListFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_list) as ListFragment?
        if (mListFragment == null) {
            mListFragment = ListFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.d(R.id.bianxi_container_list, mListFragment!!)
            transaction.commit()
        }

        mContentFragment = supportFragmentManager.findFragmentById(R.id.bianxi_container_content) as ContentFragment?
        if (mContentFragment == null) {
            mContentFragment = ContentFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.d(R.id.bianxi_container_content, mContentFragment!!)
            transaction.commit()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Empty text shows child 0. Non-empty text shows child 1 at once and then searches, so a
     * rejected or failed query leaves the previous results in the list.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(s)) {
            val key = s.toString()
            if (mListFragment != null) {
                (getBinding() as BianXiBinding).viewAnimator.displayedChild = 1
                val listFragment = mListFragment!!
                // 查询
                try {
                    // The search runs only when D() on the list fragment returns true.
                    if (listFragment.D() && !TextUtils.isEmpty(key)) {
                        // 搜索KEY是否合法
                        var keyIsValid = false
                        // The key is rejected if any of its characters is in illegalMarks. For
                        // example, "ab(" is never searched.
                        if (key.isNotEmpty()) {
                            // Each character is checked on its own, so "c'est" is rejected by its
                            // apostrophe. Letters, digits, spaces, hyphens and dots all pass.
                            val chars = key.toCharArray()
                            val illegalMarks = "~!:';?@#$%^&*()/<>[]{}|\\"
                            keyIsValid = true
                            for (aChar in chars) {
                                if (illegalMarks.contains(aChar.toString())) {
                                    keyIsValid = false
                                    break
                                }
                            }
                        }
                        if (keyIsValid) {
                            // If the adapter is null, the search results are dropped.
                            listFragment.adapter?.setData(DictionaryDatabase.getInstance().search(key))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            (getBinding() as BianXiBinding).viewAnimator.displayedChild = 0
        }
    }

    /**
     * Moves to child 2 even when D() is false, and then the content text is not updated. For title
     * "A" and text "B" the content is "A\n\nB".
     */
    override fun onSummaryClick(summary: ReadSummary) {
        if (mContentFragment != null) {
            (getBinding() as BianXiBinding).viewAnimator.displayedChild = 2
            val contentFragment = mContentFragment!!
            if (contentFragment.D()) {
                val content =
                    StringBuffer().append(summary.title)
                        .append("\n\n")
                        .append(summary.text)
                (contentFragment.requireBinding() as ContentBinding).contentText.setText(content)
            }
        }
        // 隐藏键盘
        try {
            // The keyboard is hidden only when the input method is active and a focused view with
            // a window token exists. Any exception is printed and ignored.
            val imm = getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            if (imm.isActive) {
                val focus = currentFocus
                if (focus != null) {
                    val windowToken = focus.windowToken
                    if (windowToken != null) {
                        imm.hideSoftInputFromWindow(
                            windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each click is routed by view id, and ids other than these two do nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_keyboard -> {
                // 隐藏键盘
                run {
                    try {
                        val imm = getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager
                        if (imm.isActive) {
                            val focus = currentFocus
                            if (focus != null) {
                                val windowToken = focus.windowToken
                                if (windowToken != null) {
                                    imm.hideSoftInputFromWindow(
                                        windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS
                                    )
                                }
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // The system soft keyboard is hidden first, and only then does the controller
                // toggle.
                mKeyboard.toggle()
            }
            R.id.iv_clean -> {
                (getBinding() as BianXiBinding).editText.setText("")
            }
        }
    }

    override fun onBackPressed() {
        // Back from the content returns to the list child instead of closing. From child 0 or 1 it
        // behaves as normal back.
        if ((getBinding() as BianXiBinding).viewAnimator.displayedChild == 2) {
            (getBinding() as BianXiBinding).viewAnimator.displayedChild = 1
            return
        }
        super.onBackPressed()
    }

    /**
     * The text listener is removed after super.onDestroy, and the binding is still read here.
     */
    override fun onDestroy() {
        super.onDestroy()
        (getBinding() as BianXiBinding).editText.removeTextChangedListener(this)
    }
}
