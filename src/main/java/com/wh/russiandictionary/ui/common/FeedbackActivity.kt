/*
 * Shows a feedback form with a message field, an address field, a submit button and a help button.
 * createBinding inflates the layout and checks that each required view exists, and then onCreate
 * wires both buttons to onClick. On submit, onClick hides the keyboard and checks that both fields
 * are filled. It then appends the app version to the message, marks the screen as submitting and
 * hands the text to submitFeedback in a coroutine. The help button opens a help page through
 * ExternalLinkLauncher.
 */
package com.wh.russiandictionary.ui.common

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.google.android.gms.internal.ads.xk0
import com.wh.russiandictionary.R
import e8.u_2
import kotlinx.coroutines.launch
import r6.ExternalLinkLauncher
import w5.BaseActivity
import x5.FeedbackBinding

class FeedbackActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to true just before the coroutine is launched. While it is true, a tap on submit still
     * hides the keyboard but then returns without checking or sending anything.
     */
    var isSubmitting = false

    override fun createBinding(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_feedback, null, false)
        // id always holds the ID of the lookup being tried, so when a lookup yields null the
        // exception below names that view. For example, a missing et_message reports the resource
        // name of R.id.et_message.
        var id = R.id.btn_help
        val btnHelp = xk0.d(view, R.id.btn_help) as TextView?
        if (btnHelp != null) {
            id = R.id.btn_submit
            val btnSubmit = xk0.d(view, R.id.btn_submit) as Button?
            if (btnSubmit != null) {
                id = R.id.et_address
                val etAddress = xk0.d(view, R.id.et_address) as EditText?
                if (etAddress != null) {
                    id = R.id.et_message
                    val etMessage = xk0.d(view, R.id.et_message) as EditText?
                    if (etMessage != null) {
                        id = R.id.toolBar
                        // The toolbar is only checked for presence and is not passed to
                        // FeedbackBinding.
                        if ((xk0.d(view, R.id.toolBar) as Toolbar?) != null) {
                            // The root view must be a LinearLayout, or this cast throws
                            // ClassCastException.
                            return FeedbackBinding(view as LinearLayout, btnHelp, btnSubmit, etAddress, etMessage)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "反馈"
        (binding as FeedbackBinding).btnSubmit.setOnClickListener(this)
        (binding as FeedbackBinding).btnHelp.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_submit -> {
                try {
                    // Hiding the keyboard comes first, so it also happens when a submission is
                    // already running or validation fails. Any exception here is only logged and
                    // does not stop the submit.
                    val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    if (manager.isActive) {
                        val windowToken = currentFocus?.windowToken
                        if (windowToken != null) {
                            manager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (isSubmitting) {
                    return
                }
                val message: String
                // The message is checked before the address, so with both fields empty only the
                // message prompt is shown.
                if (TextUtils.isEmpty((binding as FeedbackBinding).etMessage.text)) {
                    message = "请输入反馈内容"
                } else {
                    // The address only has to be non-empty; the text passed to submitFeedback is
                    // feedbackText.
                    if (!TextUtils.isEmpty((binding as FeedbackBinding).etAddress.text)) {
                        var feedbackText = (binding as FeedbackBinding).etMessage.text.toString()
                        try {
                            // feedbackText becomes the typed text, then " $$ ", then versionName. A
                            // null versionName is appended as "null". If the lookup throws, the
                            // text is sent without the suffix.
                            val versionName = packageManager.getPackageInfo(packageName, 0).versionName
                            feedbackText += " $$ $versionName"
                        } catch (e: PackageManager.NameNotFoundException) {
                            e.printStackTrace()
                        }
                        // Set before launching so that taps arriving while the coroutine runs are
                        // stopped by the check above. The button label then changes to show
                        // progress.
                        isSubmitting = true
                        (binding as FeedbackBinding).btnSubmit.text = "提交中..."
                        // The launch returns right away, and submitFeedback gets the activity as
                        // its second argument.
                        u_2.a(this).launch { submitFeedback(feedbackText, this@FeedbackActivity) }
                        return
                    }
                    // Reached only when the message is filled but the address is empty. The chosen
                    // prompt is shown by the shared toast below.
                    message = "请输入QQ"
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }

            // Passes a custom-scheme link that carries a page title and a page address as query
            // parameters.
            R.id.btn_help -> ExternalLinkLauncher.launch(
                this,
                "rucn://web?title=帮助&local=true&url=http://help-site.example/help.html"
            )
        }
    }
}
