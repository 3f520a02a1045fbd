/*
 * Reports whether the active network is usable and whether it is Wi-Fi, both read from
 * ConnectivityManager's active network info.
 */
package com.cyleto.russiantool.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkChecker {
    /**
     * 检测网络
     *
     * @param context 上下文
     * @return 是否有网络
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Null when no network is active, which yields false.
        val info = cm.activeNetworkInfo
        return info != null && info.isAvailable
    }

    /**
     * 检测是否使用WiFi网络
     *
     * @param context 上下文
     * @return 是否是WiFi网络
     */
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo
        // Both availability and TYPE_WIFI must hold.
        if (info != null && info.isAvailable) {
            if (info.type == ConnectivityManager.TYPE_WIFI) return true
        }
        return false
    }
}
