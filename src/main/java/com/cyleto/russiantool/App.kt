/*
 * Application entry point that keeps a static reference to itself and sets up fonts and
 * third-party SDKs. On Android P and later it also gives each process its own WebView data
 * directory.
 */
package com.cyleto.russiantool

import android.os.Build
import android.webkit.WebView
import androidx.multidex.MultiDexApplication
import com.baidu.mobstat.v
import com.miui.zeus.mimo.sdk.MimoSdk
import com.qq.e.comm.managers.GDTADManager
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.FontManager

class App : MultiDexApplication() {

    companion object {
        /**
         * Set in onCreate; reading App.app before that throws.
         */
        private lateinit var instance: App

        val app: App
            get() = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        FontManager.init(this)

        //初始化百度基础数据统计
        v.f(this, true, false)
        MimoSdk.init(this,"YOUR_MIMO_APP_ID")
        // From Android P, processes may not share one WebView data directory, and the suffix must
        // be set before the process uses WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 每个进程加一个不同后缀
            var shortName = ApkInstaller.getCurrentProcessName(this) ?: "dic"
            if ("com.wh.russiandictionary" != shortName) {
                // webview 隔离
                WebView.setDataDirectorySuffix(shortName)
            }

        }
        GDTADManager.getInstance().initWith(applicationContext, "YOUR_GDT_APP_ID")
    }

}
