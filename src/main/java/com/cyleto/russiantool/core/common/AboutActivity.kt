/*
 * Shows an about screen. When created, it fills the version label from the package manager and
 * makes the notice view open the agreement page through Browser.openUrl. launch starts the screen
 * from any context and does nothing when given null.
 */
package com.cyleto.russiantool.core.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.util.Browser
import kotlinx.android.synthetic.main.activity_aboutme.*

class AboutActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both safe calls leave the label's text null, instead of throwing, when the package
        // manager or the package info is null.
        mVersionText.text = packageManager?.getPackageInfo(packageName, 0)?.versionName
        notice.setOnClickListener {
            Browser.openUrl(
                    this,
                    "http://dictapp.example/agreement.html",
                    "用户协议及隐私政策",
                    true
            )
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_aboutme
    }

    companion object {
        fun launch(context: Context?) {
            if (context != null) {
                context.startActivity(Intent(context, AboutActivity::class.java))
            }
        }
    }
}
