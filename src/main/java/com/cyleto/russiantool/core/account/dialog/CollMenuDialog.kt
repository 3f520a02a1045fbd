/*
 * A yes/no dialog for one saved collection backup, showing that backup's time formatted from
 * `ctime`. `show()` sets the data and the action before `showDialog`, so both are present when
 * `onViewCreated` fills in the message. Yes runs `ConfirmAction` and then dismisses; no only
 * dismisses. Both use `dismissAllowingStateLoss`, so dismissing after the host state is saved does
 * not throw.
 */
package com.cyleto.russiantool.core.account.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.CollBean
import com.cyleto.russiantool.util.DateUtils
import java.util.Locale

open class CollMenuDialog : BaseDialog(), View.OnClickListener {

    interface ConfirmAction {
        fun onConfirm()
    }

    override fun getLayoutId(): Int {
        return R.layout.coll_menu
    }

    private var action: ConfirmAction? = null
    private var data: CollBean? = null

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnno -> dismissAllowingStateLoss()
            R.id.btnyes -> {
                // The action is optional. When it was never set, yes simply closes the dialog.
                action?.onConfirm()
                dismissAllowingStateLoss()
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnno).setOnClickListener(this)
        view.findViewById<View>(R.id.btnyes).setOnClickListener(this)

        view.isFocusable = true
        val timeView: TextView = view.findViewById(R.id.msg)
        // If no `CollBean` was set, the message view keeps its layout text.
        data?.let {
            timeView.text = String.format(
                Locale.getDefault(), "备份时间：%s",
                DateUtils.formatMillis(it.ctime, DateUtils.dateTimePattern)
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the dialog itself so the setters can be chained.
     */
    fun setAction(action: ConfirmAction): CollMenuDialog {
        this.action = action
        return this
    }

    fun setData(data: CollBean): CollMenuDialog {
        this.data = data
        return this
    }

    companion object {
        fun show(manager: FragmentManager, data: CollBean, action: ConfirmAction) {
            val dialog = CollMenuDialog()
            dialog.setData(data)
            dialog.setAction(action)
            dialog.showDialog(manager)
        }
    }

}
