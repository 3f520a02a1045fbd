package com.cyleto.russiantool.core.home

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.cyleto.russiantool.R
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.AdHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class HomeActivity : BaseActivity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The ad is loaded on create and again on every user change.
    loadAd()
  }

  override fun onUserChanged() {
    super.onUserChanged()
    loadAd()
  }

  //刷新用户信息
  private fun fetchUserInfo() {
    // Runs only with a logged-in user, and the user's token must be non-null. Code 200 replaces
    // and stores the user. Code 402 clears the user, then reruns onUserChanged, which reloads
    // the ad with no user. Failures and other codes change nothing.
    if (getUserInfo() != null) {
      val service = ApiClient.createService(ApiService::class.java)
      service.refreshToken(getUserInfo()!!.token!!)
          .enqueue(object : Callback<ResponseModel<UserInfo>> {
            override fun onResponse(
              call: Call<ResponseModel<UserInfo>>,
              response: Response<ResponseModel<UserInfo>>
            ) {
              val body = response.body()
              val errorCode: Int? = body?.errorCode
              if (errorCode != null) {
                if (errorCode == 200) {
                  setUserInfo(body!!.data)
                  AppPrefs.setUserInfo(getUserInfo())
                } else if (errorCode == 402) {
                  AppPrefs.setUserInfo(null)
                  setUserInfo(null)
                  onUserChanged()
                }
              }
            }

            override fun onFailure(call: Call<ResponseModel<UserInfo>>, t: Throwable) {

            }
          })
    }
  }

  /**
   * The ad loader can request a user refresh. A 402 reply then leads back here through
   * onUserChanged.
   */
  private fun loadAd() {
    val adContainer = findViewById<View>(R.id.home_ad_container) as LinearLayout

    AdHelper.showAdUnlessVip(this, getUserInfo(), adContainer, object : AdHelper.AdListener {
      override fun onShow() {}

      override fun onSkip() {
        fetchUserInfo()
      }

      override fun onHide() {}
    })
  }
}
