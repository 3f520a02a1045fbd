/*
 * A BaseDialog that shows the dialog_center_loading layout with message in tv_msg. message is read
 * only in onViewCreated, so a new value must be set before the view is created.
 */
package com.cyleto.russiantool.widget

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cyleto.russiantool.R

open class LoadingDialog : com.cyleto.lib.dialog.BaseDialog() {
    open var message = "加载中.."

    override fun onViewCreated(itemView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(itemView, savedInstanceState)
        itemView.findViewById<TextView>(R.id.tv_msg).text = message
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_center_loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
