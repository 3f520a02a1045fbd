/*
 * Exposes methods that JavaScript in a WebView page can call, turning them into native dialogs,
 * activity launches or a word lookup. The constructor resolves the owning FragmentActivity once
 * from the given context. search, wrong and sync need that activity and return silently when it is
 * null, while tj and zxcx only use the context to start activities. sync queries the word on the
 * IO dispatcher, stores each non-null result in WordHistory and passes its indexword to the
 * activity's MainMenuViewModel.
 */
package com.wh.russiandictionary.js

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.wh.russiandictionary.R
import com.wh.russiandictionary.ui.word.OnlineSearchActivity
import com.wh.russiandictionary.ui.word.WordInsertActivity
import dialog.SearchMenuDialog
import dialog.WrongReportDialog
import history.WordHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import repository.queryWord
import viewmodel.MainMenuViewModel

/**
 * Keeps the class and its members from being removed or renamed by shrinking, since the bridge
 * methods are looked up by name at runtime.
 */
@Keep
class WordInterface constructor(
    var context: Context
) {
    /**
     * Null when the context chain holds no FragmentActivity; it is set once and never refreshed.
     */
    private var fragmentActivity: FragmentActivity?


    init {
        fragmentActivity = findFragmentActivity(context)
    }


    @JavascriptInterface
    fun search(word: String, cc: String) {
        if (fragmentActivity == null) return
        val manager = fragmentActivity?.supportFragmentManager ?: return
        // The dialog is configured before show, so it opens full-width and anchored at the bottom.
        val bottomSheetDialog = SearchMenuDialog()
        bottomSheetDialog.word = word
        bottomSheetDialog.cc = cc
        bottomSheetDialog.gravity = Gravity.BOTTOM
        bottomSheetDialog.width = ViewGroup.LayoutParams.MATCH_PARENT
        bottomSheetDialog.animStyle = R.style.main_menu_animstyle
        bottomSheetDialog.show(manager)
    }

    @JavascriptInterface
    fun wrong(word: String?) {
        if (fragmentActivity == null) return
        val fragmentManager = fragmentActivity?.supportFragmentManager
        if (word == null || fragmentManager == null) {
            return
        }
        val dialog = WrongReportDialog()
        dialog.word = word
        dialog.editable = false
        // The dialog cannot be dismissed by back or outside taps.
        dialog.setCancelable(false)
        dialog.show(fragmentManager)
    }

    @JavascriptInterface
    fun tj(word: String?) {
        val intent = Intent(context, WordInsertActivity::class.java)
        // A null word is sent as an empty string, so the extra is always present.
        intent.putExtra("key", word ?: "")
        context.startActivity(intent)
    }

    @JavascriptInterface
    fun zxcx(key: String) {
        val intent = Intent(context, OnlineSearchActivity::class.java)
        // Extra keys are case-sensitive, so this "KEY" differs from the "key" used in tj.
        intent.putExtra("KEY", key)
        context.startActivity(intent)
    }

    // Unwraps ContextWrappers until a FragmentActivity is found.
    private fun findFragmentActivity(context: Context): FragmentActivity? {
        var context = context
        // The loop also stops at a context that is not a ContextWrapper, where the safe cast below
        // yields null.
        while (context !is FragmentActivity && context is ContextWrapper) {
            context = context.baseContext
        }
        return context as? FragmentActivity
    }

    @JavascriptInterface
    fun sync(indexWord: String) {
        if (fragmentActivity == null) return
        // The collection is tied to the activity's lifecycle and is cancelled when the activity is
        // destroyed.
        fragmentActivity?.lifecycleScope?.launch {
            // flowOn moves only the query upstream onto IO; collect runs on the lifecycle scope's
            // main dispatcher.
            queryWord(indexWord).flowOn(Dispatchers.IO).collect {
                if (it != null) {
                    WordHistory.instance.insert(it)
                    ViewModelProvider(fragmentActivity!!)
                        .get(MainMenuViewModel::class.java).currentWord.i(it.indexword)
                }
            }
        }
    }
}
