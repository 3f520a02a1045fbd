/*
 * Starts a fetch of online parameters when the stored fetch time is older than the interval. The
 * request is queued asynchronously through Retrofit's enqueue, and OnlineDataCallback later stores
 * the values and the new time.
 */
package com.cyleto.russiantool.online

import com.cyleto.russiantool.App
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AppPrefs

object OnlineDataUpdater {

    fun refreshIfExpired() {
        val lastUpdateTime = AppPrefs.onlineUpdateTime
        val nowTime = System.currentTimeMillis()
        val diff = nowTime - lastUpdateTime
        if (diff > 8640000L) {//超过2.4小时，更新数据
            requestData()
        }
    }

    private fun requestData() {
        // A new Retrofit instance is built for the same base URL, and the app's version code is
        // passed as the request argument.
        ApiClient.createServiceForUrl(
            ApiService::class.java,
            ApiClient.getBaseUrl()
        ).fetchOnlineParams(ApkInstaller.getAppVersionCode(App.app))
            .enqueue(OnlineDataCallback())
    }
}
