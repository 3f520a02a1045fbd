/*
 * A dialog that lets the user edit a word's translation and choose a collection group for it.
 * show() builds the dialog, stores the listener and word, and turns off cancel-by-outside-touch.
 * onViewCreated fills the text field from the word's translation and loads the spinner with the
 * groups from CollectionDatabase, with an id-0 group added in front. It then preselects the group
 * whose id equals AppPrefs.collCate. Confirming hands the word and the chosen group to the
 * listener, but only when the text is not blank and a listener is set; both buttons close the
 * dialog.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.CollectionGroup
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.util.AppPrefs

class AddCollectionDialog : BaseDialog(), View.OnClickListener,
    AdapterView.OnItemSelectedListener {
    private var word: Word? = null
    private var listener: OnCollectionSelectedListener? = null
    /**
     * Stays null until onViewCreated fills it, so onClick relies on the view having been created
     * before a button can be pressed.
     */
    private var groups: MutableList<CollectionGroup>? = null
    private var editText: EditText? = null
    private var groupSpinner: Spinner? = null
    /**
     * Indexes into groups, including the id-0 entry at position 0; it stays 0 until the spinner
     * reports a selection.
     */
    private var selectedGroupIndex = 0
    /**
     * Private and returning this; show() is the only place these are called, before the dialog is
     * shown.
     */
    private fun setListener(listener: OnCollectionSelectedListener?): AddCollectionDialog {
        this.listener = listener
        return this
    }

    private fun setWord(word: Word?): AddCollectionDialog {
        this.word = word
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_addcollection
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnyes -> {
                val text = editText!!.text.toString()
                // 去除首尾的空白字符后判断是否为空
                var end = text.length - 1
                var start = 0
                var side = 0
                // Moves start forward past characters <= ' ', then moves end back the same way.
                // For "  ab " this gives start 2 and end 3, so the kept text is "ab". For an empty
                // or all-blank string, start ends at the text's length and the subsequence is
                // empty.
                while (start <= end) {
                    val isSpace = text[if (side == 0) start else end] <= ' '
                    if (side == 0) {
                        if (isSpace) {
                            start++
                        } else {
                            side = 1
                        }
                    } else {
                        if (!isSpace) break
                        end--
                    }
                }
                // The trimmed text only decides whether to proceed; the untrimmed text is what
                // gets stored as the translation.
                if (!TextUtils.isEmpty(text.subSequence(start, end + 1).toString()) && listener != null) {
                    if (word != null) {
                        word!!.translation = editText!!.text.toString()
                    }
                    // With a null word the listener is still called, with only the group.
                    listener?.onCollectionSelected(word, groups!![selectedGroupIndex])
                }
                dismissAllowingStateLoss()
            }
            R.id.btnno -> dismissAllowingStateLoss()
        }
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        this.selectedGroupIndex = position
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        editText = view.findViewById(R.id.edittitle)
        groupSpinner = view.findViewById(R.id.spinner1)
        view.findViewById<View>(R.id.btnyes).setOnClickListener(this)
        view.findViewById<View>(R.id.btnno).setOnClickListener(this)
        groupSpinner?.onItemSelectedListener = this
        editText?.setText(word?.translation)
        groups =
            CollectionDatabase.getInstance().getGroupsByTime() as MutableList<CollectionGroup>
        // Putting the id-0 group at index 0 shifts every stored group down by one spinner
        // position.
        groups!!.add(0, CollectionGroup(0, "默认"))
        val adapter = ArrayAdapter(
            view.context,
            R.layout.home_collection_dialog_item_spinner,
            groups!!
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        groupSpinner?.adapter = adapter
        val storedId = AppPrefs.collCate
        // When no group id matches the stored id, no selection is made, and the spinner's default
        // position applies.
        for (i in groups!!.indices) {
            if (storedId == groups!![i].id) {
                groupSpinner?.setSelection(i)
                break
            }
        }
    }

    interface OnCollectionSelectedListener {
        fun onCollectionSelected(word: Word?, group: CollectionGroup)
    }

    companion object Companion {
        fun show(
            manager: FragmentManager?,
            listener: OnCollectionSelectedListener?,
            word: Word?
        ) {
            if (manager != null) {
                val dialog = AddCollectionDialog()
                dialog.setListener(listener)
                dialog.setWord(word)
                dialog.setOutsideCancelable(false)
                dialog.show(manager)
            }
        }
    }
}
