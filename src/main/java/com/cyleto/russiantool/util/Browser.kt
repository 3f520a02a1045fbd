package com.cyleto.russiantool.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.cyleto.russiantool.core.common.WebActivity

/**
 * Opens a page: in the app's own WebActivity when [local], else in the system browser.
 */
object Browser {
    @JvmStatic
    fun openUrl(context: Context?, url: String?, title: String?, local: Boolean) {
        context ?: return
        val intent = if (local) {
            Intent(context, WebActivity::class.java).putExtra("title", title ?: "").putExtra("url", url)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
        context.startActivity(intent)
    }
}
