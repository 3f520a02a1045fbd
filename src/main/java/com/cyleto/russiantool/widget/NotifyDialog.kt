/*
 * A BaseDialog with a title, a message and one action text, built through the companion show. show
 * sets the fields before display because onViewCreated copies them into the views only once. It
 * also calls setDismissible(false). Tapping the action runs the listener, if there is one, then
 * dismisses with state loss allowed.
 */
package com.cyleto.russiantool.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.russiantool.R

class NotifyDialog : com.cyleto.lib.dialog.BaseDialog() {

    interface ActionListener{
        fun onClick()
    }

    var title = "标题"
    var message = ""
    var action = ""
    var actionListener : ActionListener? = null

    public override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        itemView.findViewById<TextView>(R.id.mTitleText).text = title
        itemView.findViewById<TextView>(R.id.mMessageText).text = message
        itemView.findViewById<TextView>(R.id.mActionText).text = action

        // The listener runs before the dialog is dismissed; with no listener the tap only closes
        // it.
        itemView.findViewById<TextView>(R.id.mActionText).setOnClickListener {
            actionListener?.onClick()
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_notify
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun show(fragmentManager: FragmentManager, title: String, message: String, action: String, listener: ActionListener?) {
            val dialog = NotifyDialog()
            dialog.title = title
            dialog.message = message
            dialog.action = action
            dialog.actionListener = listener
            dialog.setDismissible(false)
            dialog.show(fragmentManager)
        }
    }
}
