/*
 * Shows the recharge screen, titled in onCreate. A tap on the view with id recharge_tv is routed
 * through onClick and only shows a fixed toast message.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.util.ToastHelper

class RechargeActivity: ToolbarActivity(), View.OnClickListener {

    companion object Launcher{
        fun start(context: Context?){
            // A null context is skipped silently, so nothing launches.
            if(context != null){
                context.startActivity(Intent(context, RechargeActivity::class.java))
            }
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_recharge
    }

    override fun onClick(v: View) {
        // Taps on any other view id fall through without any effect.
        when(v.id){
            R.id.recharge_tv -> {
                ToastHelper.showToast("已复制到粘贴板")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "充值"

        findViewById<View>(R.id.recharge_tv).setOnClickListener(this)
    }
}
