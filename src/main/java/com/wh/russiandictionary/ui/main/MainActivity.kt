/*
 * Hosts a main screen that swaps one content container between a home, search and result screen,
 * with a side drawer menu, a search box and a custom keyboard. Each edit of the search box goes
 * through openScreen, which picks the screen class and tag, and then through showFragment, which
 * reuses fragments by tag and keeps one visible in currentFragment. The trimmed text also goes to
 * the view model's query data. The search button and the keyboard's enter key both call
 * submitSearch, which checks the text before posting a SearchRunnable. onCreate must run first,
 * because mKeyBoard and mMainMenuViewModel are only assigned there.
 */
package com.wh.russiandictionary.ui.main

import android.content.Context
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.t_2
import base.BaseActivity
import com.wh.russiandictionary.App
import com.wh.russiandictionary.R
import com.wh.russiandictionary.widget.keyboard.KeyboardInput
import databinding.ActivityMainBinding
import fragments.HomeFragment
import fragments.MenuFragment
import fragments.ResultFragment
import fragments.SearchFragment
import keyboard.KeyboardController
import mainscreen.BackPressedCallback
import mainscreen.IdleQueueHandler
import mainscreen.MainNavigator
import mainscreen.MenuObserver
import mainscreen.SearchRunnable
import mainscreen.SearchTextObserver
import mainscreen.ShowMenuClickListener
import settings.AppSettings
import settings.DataStoreUtils
import viewmodel.MainMenuViewModel

class MainActivity : BaseActivity<ActivityMainBinding>(), DrawerLayout.d_2, TextWatcher, KeyboardInput.Listener,
    View.OnClickListener, MainNavigator {
    private lateinit var mMainMenuViewModel: MainMenuViewModel
    lateinit var mKeyBoard: KeyboardController
    /**
     * The fragment now visible in the container: showFragment hides it on the next switch and
     * replaces it with the new one. It is null until the first screen is shown, unless a visible
     * screen was restored.
     */
    private var currentFragment: Fragment? = null
    /**
     * -1 means no index is pending. onDrawerClosed forwards any other value and resets it, and
     * onDrawerOpened clears it.
     */
    private var pendingMenuIndex = -1

    override fun createViewBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    /**
     * Three outcomes: an empty box gives a fixed toast; text with any character from the set below
     * gives a second fixed toast; anything else closes the custom keyboard popup and posts
     * SearchRunnable. For example, "мир" is searched, while "a?b" stops at '?'. The text is not
     * trimmed, so spaces pass the check.
     */
    fun submitSearch() {
        var key = ""
        if (TextUtils.isEmpty(mViewBinding.menuContainer.mEditText.text)) {
            key = "请输入您要查询的单词"
            if (TextUtils.isEmpty(key)) return
        } else {
            key = mViewBinding.menuContainer.mEditText.text.toString()
            var allCharactersAreValid = false

            if (key.isNotEmpty()) {
                allCharactersAreValid = true
                for (c in key.toCharArray()) {
                    // Each character is turned into a one-character string and looked up in the
                    // set, which also holds a backslash and a dollar sign.
                    if ("~!:';?@#\$%^&*()/<>[]{}|\\".contains(c.toString())) {
                        allCharactersAreValid = false
                        break
                    }
                }
            }
            if (allCharactersAreValid) {
                // The popup is dismissed only for valid input, so after an error toast the
                // keyboard stays open for correction.
                mKeyBoard.popupWindow?.dismiss()
                key = mViewBinding.menuContainer.mEditText.text.toString()
                // When this is called on the main thread, runOnUiThread runs the search at once
                // instead of queueing it.
                runOnUiThread(SearchRunnable(this, key))
                return
            }
            key = "含非法字符"
            if (TextUtils.isEmpty(key)) return
        }
        val applicationContext: Context? = App.getContext()
        Toast.makeText(applicationContext, key, Toast.LENGTH_SHORT).show()
    }

    /**
     * Looks the fragment up by tag and otherwise builds it by reflection, so every screen class
     * needs a public no-arg constructor. If it is already current, nothing is committed.
     */
    fun showFragment(cls: Class<*>, tag: String) {
        var fragment: Fragment
        val fragmentManager: FragmentManager = supportFragmentManager
        Log.e("tag", "showFragment:$tag -> ${cls.name}")
        fragment = fragmentManager.findFragmentByTag(tag) ?: cls.newInstance() as Fragment
        val transaction = fragmentManager.beginTransaction()
        if (currentFragment == fragment) return
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.home_fg_container, fragment, tag);
        }
        if (currentFragment != null) {
            transaction.hide(currentFragment!!);
        }
        transaction.commit()
        // Running the transaction at once means a quick second call finds this fragment by tag.
        // Without it, that call would build and add a duplicate.
        fragmentManager.executePendingTransactions()
        currentFragment = fragment
    }

    /**
     * Every edit picks a screen again and then passes the trimmed text on. For example, "  мир "
     * shows the search screen with query "мир". "   " also shows the search screen, because the
     * untrimmed text is not empty, but its query is "".
     */
    override fun afterTextChanged(editable: Editable?) {
        openScreen(0, editable.toString())
        mMainMenuViewModel.queryLiveData.i(editable?.trim().toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    /**
     * Branches on the clicked view's id. The edit text picks the screen again for its current
     * text. Clear-all empties the box. The keyboard switch brings up the custom keyboard, the
     * search button submits, and the menu button calls c() or p() on the drawer, depending on
     * DrawerLayout.m for its start-side view.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == null || id != R.id.mEditText) {
            if (id == null || id != R.id.btnclearall) {
                if (id == null || id != R.id.swkeyboard) {
                    if (id == null || id != R.id.searching) {
                        if (id != null && id == R.id.show_menu) {
                            var isOpen: Boolean = false
                            val drawerView = mViewBinding.drawer.e(Gravity.START)
                            if (drawerView != null) {
                                isOpen = DrawerLayout.m(drawerView)
                            }
                            if (isOpen) mViewBinding.drawer.c() else mViewBinding.drawer.p()
                        }
                    } else {
                        submitSearch()
                    }
                } else {
                    // The system soft keyboard is hidden before the custom one is shown. Any
                    // exception is only printed, so showCustom still runs.
                    try {
                        val inputMethodManager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        if (inputMethodManager.isActive) {
                            val activityFocus: View? = currentFocus
                            if (activityFocus != null) {
                                val windowToken: IBinder? = activityFocus.windowToken
                                if (windowToken != null) {
                                    inputMethodManager.hideSoftInputFromWindow(
                                        windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS
                                    );
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    mKeyBoard.showCustom()
                }
            } else {
                // Clearing the text fires afterTextChanged, which switches to the home screen and
                // passes an empty query.
                mViewBinding.menuContainer.mEditText.setText("");
                // A missing setting counts as true, so the custom keyboard comes up by default
                // after clearing.
                var useCustomKeyboard = DataStoreUtils.getBooleanSync(AppSettings.USE_CUSTOM_KEYBOARD) ?: true;
                if (useCustomKeyboard) {
                    try {
                        val inputMethodManager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        if (inputMethodManager.isActive) {
                            val currentFocus: View? = this.currentFocus
                            if (currentFocus != null) {
                                val windowToken: IBinder? = currentFocus.windowToken
                                if (windowToken != null) {
                                    inputMethodManager.hideSoftInputFromWindow(
                                        windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    mKeyBoard.showCustom();
                }
            }
        } else {
            openScreen(0, mViewBinding.menuContainer.mEditText.text.toString())
        }
    }

    /**
     * The order matters because the view model and keyboard fields are assigned here, and clicks,
     * text edits and the enter key all use them.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // replace, not add, so a recreated activity keeps a single menu fragment in its container.
        supportFragmentManager.beginTransaction().replace(R.id.menu, MenuFragment()).commit()
        // The home screen is only added when the container is empty, so fragments restored after
        // recreation are not duplicated. A restored visible screen becomes the current one, so the
        // next showFragment hides it.
        currentFragment = supportFragmentManager.fragments.firstOrNull { it.id == R.id.home_fg_container && !it.isHidden }
        if (supportFragmentManager.findFragmentById(R.id.home_fg_container) == null) {
            openScreen(0, "")
        }
        val binding: ActivityMainBinding = mViewBinding
        val drawer = mViewBinding.drawer
        // drawer.F is created as an ArrayList when it is null, so the add below has a list.
        // onDestroy removes this activity from it again.
        drawer.F.apply {
            if (this == null) {
                drawer.F = ArrayList();
            }
        }
        drawer.F.add(this);
        mViewBinding.menuContainer.showMenu.setOnClickListener(ShowMenuClickListener(binding));
        with(binding) {
            menuContainer.mEditText.addTextChangedListener(this@MainActivity);
            menuContainer.showMenu.setOnClickListener(this@MainActivity);
            menuContainer.swKeyboard.setOnClickListener(this@MainActivity);
            menuContainer.btnClearAll.setOnClickListener(this@MainActivity);
            menuContainer.searching.setOnClickListener(this@MainActivity);
        }
        // ViewModelProvider returns the same view model across configuration changes, so query and
        // menu data survive recreation.
        mMainMenuViewModel = ViewModelProvider(this).get(MainMenuViewModel::class.java)
        // dataLiveData is created if null before it is observed, so the observe call below has a
        // target.
        mMainMenuViewModel.dataLiveData.apply {
            if (this == null) {
                mMainMenuViewModel.dataLiveData = t_2<String>()
            }
        }
        // 将监听器转换为LiveData能识别的SAM监听器，然后再转化成具备equals功能的监听器
        mMainMenuViewModel.dataLiveData?.observe(this,
            Observer(SearchTextObserver(this)));

        mMainMenuViewModel.menuLiveData.observe(this, Observer(MenuObserver(this)));

        // Built on the window's decor view. Its input handler writes into the search box and
        // reports back to this activity through KeyboardInput.Listener.
        mKeyBoard = KeyboardController(this, window.decorView);
        mKeyBoard.inputHandler = KeyboardInput(binding.menuContainer.mEditText, this);
        onBackPressedDispatcher.addCallback(BackPressedCallback(this))
        // The handler runs whenever the main message queue goes idle. Whether it stays registered
        // depends on what IdleQueueHandler returns.
        Looper.getMainLooper().queue.addIdleHandler(IdleQueueHandler(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the add in onCreate. The ?. skips the call when F is null.
        mViewBinding.drawer.F?.remove(this)
    }

    /**
     * Forwards a pending menu index only after the drawer has fully closed, creating indexLiveData
     * if it is null. The reset to -1 means each index is sent once.
     */
    override fun onDrawerClosed(drawerView: View) {
        var index = pendingMenuIndex
        if (index != -1) {
            mMainMenuViewModel.indexLiveData.apply {
                if (this == null) {
                    mMainMenuViewModel.indexLiveData = t_2()
                }
            }
            mMainMenuViewModel.indexLiveData?.i(index)
            pendingMenuIndex = -1
        }
    }

    override fun B(drawerView: View) {}

    override fun onDrawerOpened(drawerView: View) {
        pendingMenuIndex = -1
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onKeyboardClosed() {}

    /**
     * The custom keyboard's enter key goes through the same check as the search button.
     */
    override fun onEnterPressed() {
        submitSearch()
    }

    /**
     * Hides the system soft keyboard, ignoring any exception, and then shows the custom keyboard.
     */
    override fun hideKeyboard() {
        try {
            val inputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (inputMethodManager.isActive) {
                val activityFocus: View? = currentFocus
                if (activityFocus != null) {
                    val windowToken: IBinder? = activityFocus.windowToken
                    if (windowToken != null) {
                        inputMethodManager.hideSoftInputFromWindow(
                            windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mKeyBoard.showCustom()
    }

    /**
     * Page 0 shows the home screen ("hf") when key is null or empty and the search screen ("sf")
     * otherwise. Page 1 always shows the result screen ("rf"), whatever the key. Any other page
     * returns with nothing changed.
     */
    fun openScreen(page: Int, key: String?) {
        val cls: Class<*>
        val tag: String
        if (page != 0) {
            if (page != 1) {
                return
            }
            cls = ResultFragment::class.java
            tag = "rf"
        } else if (TextUtils.isEmpty(key)) {
            cls = HomeFragment::class.java
            tag = "hf"
        } else {
            cls = SearchFragment::class.java
            tag = "sf"
        }
        showFragment(cls, tag)
    }

    companion object {
        const val INITIAL_STATE: Int = 0
    }
}
