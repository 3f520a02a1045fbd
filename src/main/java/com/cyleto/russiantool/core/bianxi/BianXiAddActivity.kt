/*
 * Provides a form for adding a word-comparison entry, with a word field, an explanation field and
 * one action button. submitWord validates both fields and sends the explanation, tagged with the
 * app version, together with the word to a feedback endpoint. The request is asynchronous, and the
 * entry is also written to the local BianxiDatabase. A success toast is shown and the activity
 * finishes without waiting for the network result.
 */
package com.cyleto.russiantool.core.bianxi

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.model.BianXiBean
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BianXiAddActivity : ToolbarActivity(), View.OnClickListener {

    private var wordInput: EditText? = null
    private var translationInput: EditText? = null
    private var insertButton: TextView? = null
    private var submitting: Boolean = false

    companion object BianXiAddLauncher {

        fun start(context: Context?) {
            context?.startActivity(Intent(context, BianXiAddActivity::class.java))
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_bianxi_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        translationInput = findViewById<EditText>(R.id.et_trans_insertdb)
        wordInput = findViewById<EditText>(R.id.et_word_insertdb)
        insertButton = findViewById<TextView>(R.id.mInsertAction)
        insertButton!!.setOnClickListener(this)
        setTitle("添加词汇辨析")
    }

    /**
     * 提交词汇
     */
    private fun submitWord() {
        // Runs before any validation, so the keyboard closes even when a toast rejects the input.
        ApkInstaller.hideKeyboard(this)
        if (submitting) {
            return
        }
        // The explanation is checked before the word, so when both are empty only the explanation
        // message appears.
        if (TextUtils.isEmpty(translationInput!!.text)) {
            Toast.makeText(this, "请输入辨析详解", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(wordInput!!.text)) {
            Toast.makeText(this, "请输入辨析词汇", Toast.LENGTH_SHORT).show()
            return
        }
        var content = translationInput!!.text.toString()
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // For example, text "abc" with versionName "1.0" is sent as "abc $$ 1.0 辨析". If the
            // package lookup fails, the text is sent without the tag.
            content += " $$ " + packageInfo.versionName + " 辨析"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // enqueue returns at once, so the local insert, the toast and finish run whatever the
        // server answers.
        ApiClient.createServiceForUrl(ApiService::class.java, ApiClient.getBaseUrl())
                .submitUserFeedback(content, wordInput!!.text.toString(), "russiantool").enqueue(
                SubmitCallback())
        //添加数据库
        BianxiDatabase.instance.insert(BianXiBean(wordInput!!.text.toString(), translationInput!!.text.toString()))
        Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mInsertAction -> submitWord()
        }
    }

    /**
     * Both handlers are empty, so neither the server's reply nor a failure reaches the user.
     */
    class SubmitCallback : Callback<ResponseModel<String>> {
        override fun onResponse(call: Call<ResponseModel<String>>, response: Response<ResponseModel<String>>) {
        }

        override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {

        }

    }
}
