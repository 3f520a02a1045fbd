/*
 * Receives the reply to the version query sent by UpdateChecker.fetchUpdateInfo. The data is used
 * only when the body's errorCode is 200. A newer version is stored as JSON in AppPrefs, then
 * handed to checkUpdate with toasts on, which reads it back from there.
 */
package com.cyleto.russiantool.update

import androidx.fragment.app.FragmentActivity
import com.google.gson.GsonBuilder
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class UpdateCallback(private val activity: FragmentActivity) : Callback<ResponseModel<AppInfo>> {
    override fun onFailure(call: Call<ResponseModel<AppInfo>>, t: Throwable) {
        ToastHelper.showToast("更新失败")
    }

    override fun onResponse(call: Call<ResponseModel<AppInfo>>, response: Response<ResponseModel<AppInfo>>) {
        val body = response.body()
        var appInfo: AppInfo? = null
        if (body != null && body.errorCode == 200) appInfo = body.data

        // A null result and an equal version code both count as current, e.g. server 12 against
        // installed 12.
        if (appInfo == null || appInfo.version <= ApkInstaller.getAppVersionCode(activity)) {
            ToastHelper.showToast("已是最新版本")
        } else {
            AppPrefs.setUpdateInfo(GsonBuilder().disableHtmlEscaping().create().toJson(appInfo))
            UpdateChecker.checkUpdate(activity, true)
        }
    }
}
