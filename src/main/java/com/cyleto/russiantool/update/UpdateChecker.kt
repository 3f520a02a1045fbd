/*
 * Fetches the newest version record and decides how to offer it. fetchUpdateInfo sends the request
 * only when a network is available. UpdateCallback stores the reply in AppPrefs and calls
 * checkUpdate, which reads it back; checkUpdate can also be called alone for a record stored
 * earlier. The toast flag controls only the feedback messages.
 */
package com.cyleto.russiantool.update

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.NetworkChecker
import com.cyleto.russiantool.util.ToastHelper
import java.io.File

object UpdateChecker {
    fun fetchUpdateInfo(activity: FragmentActivity) {
        if (NetworkChecker.isNetworkAvailable(activity)) {
            ApiClient.createServiceForUrl(ApiService::class.java, ApiClient.getBaseUrl()).
                fetchAppVersion("dic").enqueue(UpdateCallback(activity))
        }
    }
    fun checkUpdate(activity: FragmentActivity, toast: Boolean) {
        try {
            val json: String? = AppPrefs.getUpdateInfo()
            if (TextUtils.isEmpty(json)) {
                if (toast) ToastHelper.showToast("已是最新版本")
                return
            }

            val appInfo = Gson().fromJson(json, AppInfo::class.java)
            if (appInfo == null || appInfo.version <= ApkInstaller.getAppVersionCode(activity)) {
                if (toast) ToastHelper.showToast("已是最新版本")
                return
            }

            // Any exception from here on, such as a missing external directory, ends in the catch
            // below and shows the up-to-date toast when toast is true.
            val dir = activity.getExternalFilesDir("apk") ?: throw NullPointerException()
            val path = dir.absolutePath
            val file = File(path, appInfo.versionName + ".apk")
            // The canonical APK path must lie inside the apk directory; a versionName like ../x
            // resolves outside it and throws.
            if (!file.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                throw IllegalArgumentException("Invalid version name")
            }

            // Branch order: an APK already downloaded with the matching version code, or downfrom
            // "web", goes to the dialog. On Wi-Fi, DownService starts. Any other connection shows
            // the dialog.
            if (file.exists() && ApkInstaller.getApkVersionCode(activity, file) == appInfo.version) {
                UpdateDialog().showUpdate(activity.supportFragmentManager, appInfo)
            } else if ("web" == appInfo.downfrom) {
                UpdateDialog().showUpdate(activity.supportFragmentManager, appInfo)
            } else if (NetworkChecker.isWifiConnected(activity)) {
                if (toast) ToastHelper.showToast("开始更新")
                DownService.start(activity, appInfo)
            } else {
                UpdateDialog().showUpdate(activity.supportFragmentManager, appInfo)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (toast) ToastHelper.showToast("已是最新版本")
        }
    }
}
