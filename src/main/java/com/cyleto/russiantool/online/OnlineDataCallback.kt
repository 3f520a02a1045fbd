/*
 * Stores the result of the online-parameters request. When the body has errorCode 200 and non-null
 * data, every key and value of the map is written into AppPrefs, and the fetch time is then
 * stamped. onFailure does nothing, so a network failure leaves the old stamp and lets the next
 * refreshIfExpired try again.
 */
package com.cyleto.russiantool.online

import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnlineDataCallback internal constructor() :
    Callback<ResponseModel<MutableMap<String, Any>>> {

    override fun onFailure(call: Call<ResponseModel<MutableMap<String, Any>>>, t: Throwable) {}

    override fun onResponse(
        call: Call<ResponseModel<MutableMap<String, Any>>>,
        response: Response<ResponseModel<MutableMap<String, Any>>>
    ) {
        try {
            val data = response.body()
            var hasData = false
            if (data != null && data.errorCode == 200
                && data.data != null
            ) {
                hasData = true
            }
            if (hasData) {
                val params = data!!.data!!
                for (key in params.keys) {
                    AppPrefs.setAnyValue(key, params[key])
                }
            }
            // This also runs when the body is null or errorCode is not 200, so such responses
            // delay the next fetch by the full interval just like a successful one.
            AppPrefs.onlineUpdateTime = System.currentTimeMillis()// 不论如何， 真正成功请求一次之后，更新本地存储
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
