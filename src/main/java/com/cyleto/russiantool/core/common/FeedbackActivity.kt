/*
 * Collects a feedback message and a contact field and posts them through
 * ApiService.submitUserFeedback. onCreate binds the views and routes both the submit button and
 * the help action to onClick. submitFeedback validates the inputs, appends the app version, sets
 * submitting and enqueues the call, and both callbacks clear submitting again. The help action
 * opens the help page through Browser.openUrl.
 */
package com.cyleto.russiantool.core.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.Browser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeedbackActivity : ToolbarActivity(), View.OnClickListener {
    private lateinit var messageInput: EditText
    private lateinit var addressInput: EditText
    private lateinit var submitButton: Button
    /**
     * Set just before the request is enqueued and cleared in both callbacks, so taps while a
     * request is pending return early.
     */
    private var submitting = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        messageInput = findViewById(R.id.feedback_msg)
        addressInput = findViewById(R.id.feedback_addr)
        submitButton = findViewById(R.id.feedback_btn)
        submitButton.setOnClickListener(this)
        findViewById<TextView>(R.id.mHelpAction).setOnClickListener(this)
        setTitle("反馈")
    }

    private fun submitFeedback() {
        // The keyboard is hidden on every tap, before the pending check and validation.
        ApkInstaller.hideKeyboard(this)
        if (submitting) {
            return
        }
        // Both fields must be non-empty. The first empty one shows a toast and nothing is sent.
        if (TextUtils.isEmpty(messageInput.text)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show()
            return
        }
        if (TextUtils.isEmpty(addressInput.text)) {
            Toast.makeText(this, "请输入QQ", Toast.LENGTH_SHORT).show()
            return
        }
        var content = messageInput.text.toString()
        try {
            // The version is joined with " $$ ", so "hello" with version 1.2 becomes "hello $$
            // 1.2". If the package lookup fails, the message is sent without it.
            content += " $$ " + packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val api = ApiClient.createServiceForUrl(
            ApiService::class.java,
            ApiClient.getBaseUrl()
        )
        submitting = true
        api.submitUserFeedback(content, addressInput.text.toString(), "russiantool")
            .enqueue(object :
                Callback<ResponseModel<String>> {
                override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {
                    submitting = false
                    submitButton.text = "提交"
                    Toast.makeText(this@FeedbackActivity, "网络异常", Toast.LENGTH_SHORT).show()
                }

                // Any HTTP response, whatever its status or body, counts as delivered: it thanks
                // the user and closes the screen. Only onFailure keeps the screen open for another
                // try.
                override fun onResponse(
                    call: Call<ResponseModel<String>>, response: Response<ResponseModel<String>>
                ) {
                    submitting = false
                    Toast.makeText(this@FeedbackActivity, "谢谢您的反馈", Toast.LENGTH_SHORT).show()
                    submitButton.text = "提交"
                    finish()
                }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.feedback_btn -> submitFeedback()
            R.id.mHelpAction -> Browser.openUrl(
                this,
                "http://dictapp.example/help.html",
                "帮助",
                true
            )
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_feedback
    }

    companion object {
        /**
         * A null context is ignored.
         */
        fun launch(context: Context?) {
            if (null != context) {
                context.startActivity(Intent(context, FeedbackActivity::class.java))
            }
        }
    }
}
