/*
 * Shows a short toast through the context held in App.app, skipping null or empty messages.
 */
package com.cyleto.russiantool.util

import android.text.TextUtils
import android.widget.Toast
import com.cyleto.russiantool.App

object ToastHelper {
    fun showToast(message: String?) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(App.app, message, Toast.LENGTH_SHORT).show()
        }
    }
}
