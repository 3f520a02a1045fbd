/*
 * Splash screen that shows a privacy dialog, optionally shows a cached ad image, and opens
 * MainActivity once two flags are set. Agreeing in the dialog calls requestPermissions, and the
 * onReady override then starts preloadData. preloadData warms up several databases on an io
 * thread, marks the data as loaded, and marks the timer done two seconds later on the main thread.
 * Tapping the ad sets both flags at once, which skips the wait, and then opens the ad's url.
 * navigateToMainIfReady is the single exit point; isNavigated stops MainActivity from being
 * started twice when both paths fire.
 */
package com.cyleto.russiantool.core.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.NecessaryPermissionActivity
import com.cyleto.russiantool.core.home.MainActivity
import com.cyleto.russiantool.database.BianxiDatabase
import com.cyleto.russiantool.database.DictionaryDatabase
import com.cyleto.russiantool.database.DictionaryIndex
import com.cyleto.russiantool.database.WordDrillDatabase
import com.cyleto.russiantool.model.ADBean
import com.cyleto.russiantool.online.OnlineDataUpdater
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.Browser
import com.cyleto.russiantool.widget.PrivacyDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_splash.*
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class SplashActivity : NecessaryPermissionActivity() {
    // 状态标记
    private var isDataLoaded = false
    private var isTimerDone = false
    private var isNavigated = false
    private fun showPermissionDialog() {
        PrivacyDialog.show(
            supportFragmentManager,
            object : PrivacyDialog.AgreeListener {
                override fun onClick() {
                    requestPermissions()
                }
            }
        )
    }

    private fun navigateToMainIfReady() {
        // MainActivity starts only when both flags are true, and at most once.
        if (isDataLoaded && isTimerDone && !isNavigated) {
            isNavigated = true
            Log.e("sam", "toMain")
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    private fun markTimerDone() {
        isTimerDone = true
        navigateToMainIfReady()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The permission request is started from the privacy dialog's agree callback instead of
        // here.
        setAutoRequestPermissions(false)
        // 隐私协议点击
        footer.setOnClickListener {
            // The footer reopens the privacy dialog only while required permissions are still
            // missing.
            if (!hasRequiredPermissions()) {
                showPermissionDialog()
            }
        }
        // 显示隐私弹窗
        showPermissionDialog()
        loadSplashAd()
    }

    override fun onReady() {
        super.onReady()
        preloadData()
    }

    //数据预加载
    @SuppressLint("CheckResult")
    private fun preloadData() {
        // Clears the flag before every reload, so a repeated onReady cannot navigate on stale
        // state.
        isDataLoaded = false

        OnlineDataUpdater.refreshIfExpired()
        //数据加载
        Observable.fromCallable(Callable {
            BianxiDatabase.warmUp()
            DictionaryIndex.warmUp()
            WordDrillDatabase.ensureInstance()
            DictionaryDatabase.preload()
            // This runs on the io thread; markTimerDone reads it later on the main thread.
            isDataLoaded = true//数据加载完成标记
        }).subscribeOn(Schedulers.io()).delay(2, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                markTimerDone()
            }
    }

    override val layoutId: Int = R.layout.activity_splash

    //加载启动广告
    fun loadSplashAd(){
        try {
            val json=AppPrefs.splashAdJson
            val gson=Gson()
            val bean=gson.fromJson(json,ADBean::class.java)
            // Gson returns null for an empty stored string, in which case no ad is shown.
            bean?:return
            bean.cover?.let {
                if(it.isNotEmpty()){
                    Glide.with(this).load(it).into(splash_cover)
                }
            }

            bean.url?.let {
                if(it.isNotEmpty()){
                    splash_cover.setOnClickListener {
                        // Both flags are set here so that navigateToMainIfReady goes to
                        // MainActivity at once, without waiting for preloading.
                        isDataLoaded=true
                        markTimerDone()//手动标完成，跳过倒计时
                        // A missing title becomes an empty string, and a missing local flag
                        // defaults to true.
                        Browser.openUrl(this, bean.url!!,bean.title?:"",bean.local?:true)
                    }
                }
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }
}
