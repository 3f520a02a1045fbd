package com.cyleto.lib.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * DialogFragment base of the app's dialogs: the subclass gives its layout, the caller how it may
 * be closed and where it sits.
 */
abstract class BaseDialog : DialogFragment() {
    private var outsideCancelable = true
    private var showBottom = false

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(isCancelable && outsideCancelable)
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        if (showBottom) {
            params.gravity = Gravity.BOTTOM
        }
        window.attributes = params
    }

    /** Back and outside taps close the dialog only when dismissible. */
    fun setDismissible(dismissible: Boolean) {
        isCancelable = dismissible
    }

    fun setDialogCancelable(cancelable: Boolean) {
        isCancelable = cancelable
    }

    fun setOutCancel(cancel: Boolean) {
        outsideCancelable = cancel
    }

    fun setOutsideCancelable(cancel: Boolean) {
        outsideCancelable = cancel
    }

    fun setShowBottom() {
        showBottom = true
    }

    fun show(manager: FragmentManager?) {
        manager ?: return
        manager.beginTransaction().add(this, javaClass.simpleName).commitAllowingStateLoss()
    }

    fun showDialog(manager: FragmentManager?) {
        show(manager)
    }
}
