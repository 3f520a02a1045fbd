/*
 * A confirmation dialog, anchored at the bottom of the screen, that runs a delete callback
 * supplied by the caller. The companion show builds the dialog, attaches the listener and presents
 * it. onViewCreated wires both buttons to onClick, which calls the listener only for the delete
 * button and dismisses the dialog for either button.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.widget.FontTextView

class ConfirmDialog : BaseDialog(), View.OnClickListener {
    private var listener: OnDeleteListener? = null

    override fun getLayoutId(): Int {
        return R.layout.home_dialog_menu_del
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dismissal uses dismissAllowingStateLoss, so a tap that comes after the host has saved its
     * state closes the dialog instead of throwing. A null view or an unknown id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.dialog_menu_del_del -> {
                listener?.onDelete()
                dismissAllowingStateLoss()
            }
            R.id.dialog_menu_del_cancle -> dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView>(R.id.dialog_menu_del_del).setOnClickListener(this)
        requireView().findViewById<FontTextView>(R.id.dialog_menu_del_cancle).setOnClickListener(this)
    }

    fun setOnDeleteListener(listener: OnDeleteListener?): ConfirmDialog {
        this.listener = listener
        return this
    }

    interface OnDeleteListener {
        fun onDelete()
    }

    companion object DeleteMenuLauncher {
        /**
         * A null fragment manager skips showing the dialog silently, so the delete callback is
         * never called.
         */
        fun show(fragmentManager: FragmentManager?, listener: OnDeleteListener) {
            if (fragmentManager != null) {
                val dialog = ConfirmDialog()
                dialog.setOnDeleteListener(listener)
                dialog.setShowBottom()
                dialog.showDialog(fragmentManager)
            }
        }
    }

}
