/*
 * Collects an error description, plus an optional suggestion, for a word entry and sends them to
 * the server. The launcher sets the word before showing the dialog. onViewCreated finds both
 * inputs and attaches the buttons. The confirm button submits and then closes the dialog without
 * waiting for the request, whose result WordWrongCallback discards.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService

/**
 * 释义纠错上报对话框，提交词条反馈到服务器
 */
class WordWrongDialog : BaseDialog(), View.OnClickListener {
    private var word: Word? = null
    private var errorInput: EditText? = null
    private var adviceInput: EditText? = null

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_word_wrong
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 提交用户的纠错反馈到服务器
     */
    private fun submitReport() {
        // Nothing is sent when no word is set or the trimmed error text is empty; for example, "
        // " trims to "". The dialog still closes, because onClick dismisses it either way.
        word?.let { currentWord ->
            if (errorInput!!.text.toString().trim { it <= ' ' }.isEmpty()) return
            // The word's indexword must be non-null here, or the !! throws before the request is
            // queued.
            ApiClient.createServiceForUrl(ApiService::class.java, ApiClient.getBaseUrl())
                .submitWordFeedback(
                    currentWord.indexword!!,
                    errorInput!!.text.toString().trim { it <= ' ' },
                    adviceInput!!.text.toString().trim { it <= ' ' }
                )
                .enqueue(WordWrongCallback())
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancle_dialog_word_wrong -> dismissAllowingStateLoss()
            R.id.btn_ok_dialog_word_wrong -> {
                submitReport()
                this@WordWrongDialog.dismissAllowingStateLoss() // 提交后直接关闭
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The inputs are assigned here, so submitReport depends on the view having been created
        // first.
        errorInput = view.findViewById<EditText>(R.id.et_error_dialog_word_wrong)
        adviceInput = view.findViewById<EditText>(R.id.et_advice_dialog_word_wrong)
        view.findViewById<View?>(R.id.btn_cancle_dialog_word_wrong).setOnClickListener(this)
        view.findViewById<View?>(R.id.btn_ok_dialog_word_wrong).setOnClickListener(this)
    }

    fun setWord(word: Word?): WordWrongDialog {
        this.word = word
        return this
    }

    companion object WordWrongLauncher {
        fun show(manager: FragmentManager?, word: Word?) {
            // If either the word or the manager is null, no dialog is shown.
            if (word != null && manager != null) {
                val dialog = WordWrongDialog()
                dialog.setWord(word)
                dialog.setOutCancel(false)
                dialog.showDialog(manager)
            }
        }
    }
}
