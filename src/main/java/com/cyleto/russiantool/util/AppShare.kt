/*
 * Starts a plain-text send intent carrying the app's download address, so the user can pass it on
 * through another app.
 */
package com.cyleto.russiantool.util

import android.content.Context
import android.content.Intent

/**
 * Shares the app's download address as plain text.
 */
object AppShare {
    fun share(context: Context) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, "http://dictionary-host.example/RussianDictionaryServer/downdictionary")
            context.startActivity(intent)
        } catch (e: Exception) {
            // A failed start, such as no app accepting the send, is only printed and never reaches
            // the caller.
            e.printStackTrace()
        }
    }
}
