/*
 * Copies non-empty text to the system clipboard as plain text labelled "trans", and does nothing
 * when the context or text is null or empty.
 */
package com.cyleto.russiantool.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    fun copyToClipboard(context: Context?, content: String?) {
        if (context != null && content != null && content.isNotEmpty()) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("trans", content)
            clipboard.setPrimaryClip(clip)
        }
    }
}
