/*
 * Edits an EditText at its cursor position.
 */
package com.cyleto.russiantool.util

import android.widget.EditText

object TextEditHelper {

    fun clearText(editText: EditText) {
        editText.setText("")
    }

    fun deleteChar(editText: EditText) {
        val editable = editText.text
        val pos = editText.selectionStart
        // Does nothing at the start of the text or when it is empty; with a selection, only the
        // character before its start is removed.
        if (editable != null && pos > 0 && editable.isNotEmpty()) {
            editable.delete(pos - 1, pos)
        }
    }

    fun insertSpace(editText: EditText) {
        val pos = editText.selectionStart
        val editable = editText.text
        editable.insert(pos, " ")
    }
}
