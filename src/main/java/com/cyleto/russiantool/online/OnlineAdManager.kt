/*
 * Reads ad settings from GlobalPrefs and acts on them. loadHOBean parses the JSON stored under
 * HO_KEY into an HOBean, and dispatchAd then routes it by type either to launching an installed
 * app by package or to opening its URL. updateVisibility shows or hides a view from a boolean
 * stored under LX_KEY. Each step catches and prints its own exceptions, so a bad entry or a
 * missing app ends in a printed stack trace rather than an exception reaching the caller.
 */
package com.cyleto.russiantool.online

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.cyleto.russiantool.util.Browser
import com.cyleto.russiantool.util.GlobalPrefs

object OnlineAdManager {

    private val LX_KEY = "ONLINE_AD_LX"
    private val HO_KEY = "ONLINE_AD_HO"

    private fun isLxAdEnabled(): Boolean { // 广告开关是否应该显示
        return GlobalPrefs.getBoolean(LX_KEY, false)
    }

    /**
     * Nothing happens when p is empty, even if u is set, because u is only a fallback for a failed
     * launch.
     */
    private fun launchApp(context: Context, bean: HOBean) {
        if (!TextUtils.isEmpty(bean.p)) {
            try {
                // If the package has no launch intent, startActivity fails and the catch falls
                // back to viewing u through ACTION_VIEW.
                context.startActivity(context.packageManager.getLaunchIntentForPackage(bean.p!!))
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    if (!TextUtils.isEmpty(bean.u)) {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(bean.u)
                        context.startActivity(intent)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    private fun handleThirdType(context: Context, bean: HOBean) {
        if (!TextUtils.isEmpty(bean.u)) {//todo 处理其他类型跳转
        }
    }

    private fun openUrl(context: Context, bean: HOBean) {
        try {
            if (!TextUtils.isEmpty(bean.u)) {
                Browser.openUrl(context, bean.u, null, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadHOBean(): HOBean? {// 从全局配置加载
        return try {
            // With nothing stored, the default "{}" yields a bean with type 0 and null strings,
            // which dispatchAd ignores, while malformed JSON makes this return null.
            Gson().fromJson(GlobalPrefs.getString(HO_KEY, "{}"), HOBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun dispatchAd(context: Context?, bean: HOBean?) {
        if (context == null || bean == null) {
            return
        }
        // Any type other than 1, 2 or 3, including the 0 from an empty config, does nothing.
        when (bean.type) {
            1 -> launchApp(context, bean)
            2 -> openUrl(context, bean)
            3 -> handleThirdType(context, bean)
            else -> {
            }
        }
    }

    fun updateVisibility(view: View?) {// 根据开关显示/隐藏
        try {
            if (view != null) {
                // GONE rather than INVISIBLE, so a hidden ad takes no layout space, and because
                // the flag defaults to false the view stays hidden until the flag is stored as
                // true.
                view.visibility = if (isLxAdEnabled()) View.VISIBLE else View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
