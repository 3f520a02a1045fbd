/*
 * Runs the home search screen, where an EditText drives a single fragment container. The container
 * shows tabbed home content when the query is empty, a suggestion list while typing, and a word
 * result after a search. showFragment keeps one fragment per tag ("hf", "sf", "rf"), adding each
 * on first use and afterwards hiding the current one and showing the target, then passing the
 * query to it through onQueryChanged. Chosen words go through onWordSelected, which pushes the
 * previous query onto historyList. The back key unwinds the custom keyboard, then the drawer, then
 * that history, before leaving. The SoftKeyboard is bound to the same EditText and reports its
 * search key through onKeyboardSearch.
 */
package com.cyleto.russiantool.core.home

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.home.fragment.HomeBaseFragment
import com.cyleto.russiantool.core.home.fragment.HomeTabsFragment
import com.cyleto.russiantool.core.home.fragment.SuggestFragment
import com.cyleto.russiantool.core.home.fragment.WordFragment
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.TextEditHelper
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.util.ToastHelper
import com.cyleto.russiantool.widget.keyboard.KeyboardBinding
import com.cyleto.russiantool.widget.keyboard.SoftKeyboard

class MainActivity : HomeActivity(), View.OnClickListener, TextWatcher,
    TextView.OnEditorActionListener, WordSelectListener, KeyboardBinding.KeyboardCallback,
    Refreshable {
    /**
     * The fragment currently visible in home_fg_container; showFragment and popFragment keep it in
     * step with their hide and show transactions.
     */
    private var currentFragment: Fragment? = null
    private lateinit var keyboard: SoftKeyboard
    /**
     * Stack of earlier result queries, newest last; onWordSelected pushes onto it and
     * onBackPressed pops from it.
     */
    private val historyList = ArrayList<String>()
    /**
     * Query of the result now shown; it is pushed onto historyList when another word is selected.
     */
    private var lastQuery: String? = null
    /**
     * Clears the box; when AppPrefs.isDefaultShow is set, it also hides the system keyboard and
     * shows the custom one.
     */
    private fun prepareInput() {
        val input = findViewById<EditText>(R.id.mEditText)
        TextEditHelper.clearText(input)
        if (AppPrefs.isDefaultShow) {
            ApkInstaller.hideKeyboard(this)
            keyboard.show()
        }
    }

    /**
     * Uses the result fragment as the back target, falling back to the home tabs. If neither
     * exists, or the target is already shown, the default back action runs. Example: with
     * suggestions showing and a result added earlier, back shows that result instead of leaving.
     */
    private fun popFragment() {
        var target = supportFragmentManager.findFragmentByTag("rf")
        if (target == null) {
            target = supportFragmentManager.findFragmentByTag("hf")
        }
        if (target != null) {
            if (currentFragment != null) {
                if (target != currentFragment) {
                    val transaction = supportFragmentManager.beginTransaction()
                    transaction.hide(currentFragment!!)
                        .show(target)
                        .commitAllowingStateLoss()
                    currentFragment = target
                    return
                }
            }
        }
        super.onBackPressed()
    }

    private fun initStatistics() {
        com.baidu.mobstat.v.j(this)
    }

    private fun initFragment() {
        // The fragment manager restores the container's fragment after recreation, so a new home
        // fragment is created only when the container is empty.
        currentFragment = supportFragmentManager.findFragmentById(R.id.home_fg_container)
        if (currentFragment == null) {
            switchFragment(SUGGEST_TYPE, "")
        }
    }

    private fun initViews() {
        setBackEnabled(false)
        findViewById<EditText>(R.id.mEditText).setOnClickListener(this)
        findViewById<EditText>(R.id.mEditText).addTextChangedListener(this)
        findViewById<EditText>(R.id.mEditText).setOnEditorActionListener(this)

        findViewById<View>(R.id.showmenu).setOnClickListener(this)
        findViewById<View>(R.id.swkeyboard).setOnClickListener(this)
        findViewById<View>(R.id.btnclearall).setOnClickListener(this)
        findViewById<View>(R.id.searching).setOnClickListener(this)
        val view = window.decorView
        // The binding ties the custom keyboard's keys to the same EditText that the text watcher
        // observes.
        keyboard = SoftKeyboard(this, view)
        keyboard.setBinding(KeyboardBinding(findViewById<EditText>(R.id.mEditText), this))
    }


    private fun setQueryText(query: String) {
        // The watcher is removed around setText so that writing the chosen word does not run
        // afterTextChanged, which would replace the result with the suggestion list.
        runOnUiThread {
            ApkInstaller.hideKeyboard(this)
            findViewById<EditText>(R.id.mEditText).removeTextChangedListener(this)
            findViewById<EditText>(R.id.mEditText).setText(query)
            findViewById<EditText>(R.id.mEditText).addTextChangedListener(this)
            switchFragment(RESULT_TYPE, query)
        }
    }

    private fun search() {
        val edtQuery = findViewById<EditText>(R.id.mEditText)
        if (TextUtils.isEmpty(edtQuery.text)) {
            ToastHelper.showToast("请输入您要查询的单词")
        } else {
            // Input with special characters is rejected with a toast. Accepted input goes through
            // onWordSelected, so it enters the history just like a tapped suggestion.
            if (TextFormatter.hasNoSpecialChars(edtQuery.text.toString())) {
                keyboard.hide()
                onWordSelected(edtQuery.text.toString())
            } else {
                ToastHelper.showToast("含非法字符")
            }
        }
    }

    /**
     * clazz.newInstance needs a public no-argument constructor on each fragment class. A new
     * fragment is only added, since it is visible once added; an existing one is shown after the
     * previous one is hidden. The transaction commits only when the target changes, but
     * onQueryChanged runs on every call, so typing keeps updating the same suggestion fragment.
     */
    private fun showFragment(tag: String, clazz: Class<out HomeBaseFragment?>, query: String) {
        var fragment: HomeBaseFragment? = supportFragmentManager.findFragmentByTag(tag) as HomeBaseFragment?
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        var isNew = false
        if (fragment == null) {
            fragment = clazz.newInstance()
            transaction.add(R.id.home_fg_container, fragment!!, tag)
            isNew = true
        }
        if (currentFragment !== fragment) {
            if (currentFragment != null) {
                transaction.hide(currentFragment!!)
            }
            currentFragment = fragment
            if (!isNew) transaction.show(fragment)
            transaction.commitAllowingStateLoss()
        }
        fragment!!.onQueryChanged(query)
    }

    private fun switchFragment(position: Int, query: String) {
        when (position) {
            RESULT_TYPE -> showFragment("rf", WordFragment::class.java, query)
            SUGGEST_TYPE -> {
                // Empty text shows the home tabs (tag "hf"); any other text shows the suggestion
                // list (tag "sf").
                if (TextUtils.isEmpty(query)) {
                    showFragment("hf", HomeTabsFragment::class.java, query)
                } else {
                    showFragment("sf", SuggestFragment::class.java, query)
                }
            }
        }
    }


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(false)
        initViews()
        initFragment()
        initStatistics()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        findViewById<EditText>(R.id.mEditText).removeTextChangedListener(this)
    }

    override fun onBackPressed() {
        if (keyboard.isShowing()) {
            keyboard.hide()
        } else if (findViewById<DrawerLayout>(R.id.mDrawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.mDrawerLayout).closeDrawer(GravityCompat.START)
        } else {
            // Outside the result page, back goes to a cached result or to the home tabs through
            // popFragment.
            if (currentFragment !is WordFragment) {
                popFragment()
            } else {
                // With no history left, back sends the task to the home screen without animation;
                // if that launch throws, the activity finishes instead.
                if (historyList.isEmpty()) {
                    try {
                        val home = Intent(Intent.ACTION_MAIN)
                        home.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        home.addCategory(Intent.CATEGORY_HOME)
                        startActivity(home)
                        overridePendingTransition(0, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        finish()
                    }
                    super.onBackPressed()
                } else {
                    // Otherwise the newest entry is popped and shown. lastQuery is assigned
                    // directly instead of going through onWordSelected, so the popped word is not
                    // pushed again. Example: with history [a, b] and c shown, back shows b and
                    // leaves [a].
                    val i = historyList.size - 1
                    val query: String
                    if (i >= 0 && i < historyList.size) {
                        query = historyList[i]
                        historyList.removeAt(i)
                        setQueryText(query)
                        lastQuery = query
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Every edit, including deleting down to empty, routes back to the suggestion list or the home
     * tabs.
     */
    override fun afterTextChanged(editable: Editable?) {
        switchFragment(SUGGEST_TYPE, editable.toString())
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnclearall -> prepareInput()
            R.id.mEditText -> {
                val editText = findViewById<EditText>(R.id.mEditText)
                switchFragment(SUGGEST_TYPE, editText.text.toString())
            }
            R.id.searching -> {
                search()
            }
            R.id.showmenu -> if (findViewById<DrawerLayout>(R.id.mDrawerLayout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.mDrawerLayout).closeDrawer(GravityCompat.START)
            } else {
                findViewById<DrawerLayout>(R.id.mDrawerLayout).openDrawer(GravityCompat.START)
            }
            R.id.swkeyboard -> {
                ApkInstaller.hideKeyboard(this)
                keyboard.show()
            }
        }
    }

    override fun onKeyboardSearch() {
        search()
    }

    //keyboard searching
    override fun onEditorAction(view: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        // Returning true for every action id means the editor consumes all IME actions, not only
        // search.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search()
        }
        return true
    }

    /**
     * Same effect as the keyboard switch button: it hides the system keyboard and shows the custom
     * one.
     */
    override fun refresh() {
        ApkInstaller.hideKeyboard(this)
        keyboard.show()
    }

    /**
     * An empty or null query is ignored. Duplicates are checked only against the top of the stack.
     * Example: selecting a, then b, then c leaves [a, b] with c current; selecting c again pushes
     * c, giving [a, b, c].
     */
    @UiThread
    override fun onWordSelected(query: String?) {
        if (findViewById<EditText>(R.id.mEditText) != null) {
            if (!TextUtils.isEmpty(query)) {
                if (lastQuery != null) {
                    if (historyList.isEmpty()) {
                        historyList.add(lastQuery!!)
                    } else {
                        if (!lastQuery.equals(historyList[historyList.size - 1])) {
                            historyList.add(lastQuery!!)
                        }
                    }
                }
                setQueryText(query!!)
                lastQuery = query
            }
        }
    }

    /**
     * Positions for switchFragment.
     */
    companion object {
        private const val SUGGEST_TYPE = 0
        private const val RESULT_TYPE = 1
    }
}
