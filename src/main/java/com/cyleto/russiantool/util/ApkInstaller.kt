/*
 * Reads version codes from an APK file and from the running app, finds the current process name,
 * hides the soft keyboard and launches the system installer for a downloaded APK. Each method is a
 * standalone call on a Context or Activity, and no state is shared between them. The version
 * lookups report -1 when no code can be read. installApk builds a content URI through FileProvider
 * on Android N and later, and a file URI before that.
 */
package com.cyleto.russiantool.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import java.io.File

object ApkInstaller {

    /**
     * 获取APK文件版本号
     *
     * @param context  上下文
     * @param file APK文件
     * @return versionCode
     */
    fun getApkVersionCode(context: Context, file: File): Int {
        // Parses the archive without installing it; the result is null when the file is not a
        // readable APK, and the return below turns that into -1.
        val packageInfo = context.packageManager
            .getPackageArchiveInfo(file.absolutePath, PackageManager.GET_ACTIVITIES)

        return packageInfo?.versionCode ?: -1
    }

    /**
     * 获取当前App版本号
     *
     * @param context 上下文
     * @return versionCode
     */
    fun getAppVersionCode(context: Context?): Int {
        if (context == null) {
            return -1
        }
        // Reads the app's own package; NameNotFoundException is caught so the caller gets -1
        // instead of a crash.
        try {
            val info = context
                .packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
            return info.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return -1
    }

    fun getCurrentProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Walks the running processes and returns the name of the one whose pid matches this
        // process, or null if none does.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * @param activity 要隐藏键盘的Activity
     * @description 隐藏键盘
     */
    fun hideKeyboard(activity: Activity) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (!imm.isActive) {
                return
            }
            // With no focused view the !! throws; the catch below logs it and the keyboard stays
            // as it is.
            imm.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun openUnknownSourcesSettings(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * 安装APK
     *
     * @param context
     * @param file
     */
    fun installApk(context: Context?, file: File) {
        if (file.exists() && context != null) {
            val intentInstall = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is the package name plus ".fileprovider", so a FileProvider with
                // exactly that authority must be declared or this call throws.
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
                intentInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intentInstall.setDataAndType(uri, "application/vnd.android.package-archive")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // When the app may not yet install packages, the unknown-sources settings
                    // screen is opened first; the install intent is still started below.
                    if (!context.packageManager.canRequestPackageInstalls()) {
                        openUnknownSourcesSettings(context)
                    }
                }
            } else {
                intentInstall.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
            }
            // NEW_TASK lets a non-Activity context start the installer.
            intentInstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intentInstall)
        }
    }
}
