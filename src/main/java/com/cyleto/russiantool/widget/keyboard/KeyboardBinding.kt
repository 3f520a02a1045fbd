package com.cyleto.russiantool.widget.keyboard

import android.widget.EditText
import com.cyleto.russiantool.util.TextEditHelper

import kotlin.math.max
import kotlin.math.min

/**
 * Types the soft keyboard into an EditText: a character key replaces the selection (or inserts at
 * the cursor) with its tag, delete removes the character before the cursor, clear empties the
 * field and search is handed to the callback. Keys are dropped while editText is null.
 */
class KeyboardBinding(private val editText: EditText?, private val callback: KeyboardCallback?) :
    SoftKeyboard.PressedKeyListener {

    override fun key(tag: String) {
        editText?.let {
            val start = max(min(it.selectionStart, it.selectionEnd), 0)
            val end = max(max(it.selectionStart, it.selectionEnd), 0)
            it.text.replace(start, end, tag)
        }
    }

    override fun action(action: SoftKeyboard.KeyAction) {
        editText?.let {
            when (action) {
                SoftKeyboard.KeyAction.DELETE -> TextEditHelper.deleteChar(it)
                SoftKeyboard.KeyAction.SEARCH -> callback?.onKeyboardSearch()
                SoftKeyboard.KeyAction.CLEAR -> TextEditHelper.clearText(it)
            }
        }
    }

    /**
     * Receives the keyboard's search key.
     */
    interface KeyboardCallback {
        fun onKeyboardSearch()
    }
}
