/*
 * Gates an action behind privacy consent stored in AppPrefs.isPrivacy. If consent was given
 * before, show runs the listener at once; otherwise it opens the dialog after
 * setDismissible(false). Agree runs the listener, records consent so later calls skip the dialog,
 * and closes it. Refuse only closes the dialog, without running the listener.
 */
package com.cyleto.russiantool.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.russiantool.R
import com.cyleto.russiantool.util.AppPrefs

class PrivacyDialog : com.cyleto.lib.dialog.BaseDialog() {
    var agreeListener: AgreeListener? = null

    companion object {
        fun show(manager: FragmentManager, listener: AgreeListener?) {
            if (AppPrefs.isPrivacy) {
                listener?.onClick()
            } else {
                val dialog = PrivacyDialog()
                dialog.agreeListener = listener
                dialog.setDismissible(false)
                dialog.show(manager)
            }
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The listener runs before isPrivacy is set, so code inside it still reads the flag as
        // false.
        view.findViewById<TextView>(R.id.agree).setOnClickListener {
            agreeListener?.onClick()
            AppPrefs.isPrivacy = true
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.refuse).setOnClickListener {
            dismissAllowingStateLoss()
        }
        view.findViewById<TextView>(R.id.content2).setOnClickListener(PolicyLinkListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_privacy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface AgreeListener {
        fun onClick()
    }
}
