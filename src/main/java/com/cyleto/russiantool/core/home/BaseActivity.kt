/*
 * Hosts the side drawer for the app's main screens. It puts a NavigationFragment into R.id.menu,
 * keeps a cached UserInfo and checks for updates once at creation. A menu pick is stored in
 * selectedMenuId and only acted on in onDrawerClosed, so the fragment handles it after the drawer
 * has finished closing. A local broadcast with action "user changed" reloads the user from
 * AppPrefs and then calls onUserChanged for subclasses. onCreate registers the drawer listener and
 * the receiver, and onDestroy removes both.
 */
package com.cyleto.russiantool.core.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.PermissionActivity
import com.cyleto.russiantool.core.home.fragment.NavigationFragment
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.update.UpdateChecker
import com.cyleto.russiantool.util.Analytics
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AppPrefs

import kotlinx.android.synthetic.main.activity_main.*

/**
 * App主页面：侧边栏
 */
open class BaseActivity : PermissionActivity(), DrawerLayout.DrawerListener, HomeNavListener {

    private var userInfo: UserInfo? = null
    override val layoutId get() = R.layout.activity_main

    // Closing the drawer is asynchronous, so the id stored on the next line is already set when
    // onDrawerClosed runs. A null id is not -1, so it still reaches onNavItemClick.
    override fun onMenuSelected(menuId: Int?) {
        closeDrawer()
        selectedMenuId = menuId
    }

    /**
     * 保存当前打开的页面，当选中的页面改变时通知
     */
    private var selectedMenuId: Int? = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUserInfo()
        setupDrawer()
        registerUserReceiver()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterUserReceiver()
        mDrawerLayout.removeDrawerListener(this)
    }

    private fun registerUserReceiver() {
        val filter = IntentFilter("user changed")
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(userChangedReceiver, filter)
    }

    private fun unregisterUserReceiver() {
        LocalBroadcastManager
                .getInstance(this)
                .unregisterReceiver(userChangedReceiver)
    }

    // Built at construction, so it exists before onCreate registers it; the same instance must be
    // passed to unregisterReceiver.
    private val userChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setUserInfo(AppPrefs.userInfo)
            onUserChanged()
        }
    }

    open fun onUserChanged() {
        //子类实现该方法
    }

    private fun closeDrawer() {
        mDrawerLayout?.closeDrawer(Gravity.START)
    }

    private fun setupDrawer() {
        mDrawerLayout.addDrawerListener(this)
        supportFragmentManager.beginTransaction().replace(R.id.menu, NavigationFragment()).commitAllowingStateLoss()
    }

    /**
     * 读取本地用户信息，并检查更新
     */
    private fun loadUserInfo() {
        userInfo = AppPrefs.userInfo
        UpdateChecker.checkUpdate(this, false)
    }

    protected fun getUserInfo(): UserInfo? {
        return userInfo
    }

    protected fun setUserInfo(userInfo: UserInfo?) {
        this.userInfo = userInfo
    }

    //关闭抽屉会调用
    override fun onDrawerClosed(drawerView: View) {
        // -1 means no item was picked since the drawer last opened, so closing it by swiping or
        // tapping outside does nothing.
        if (selectedMenuId != -1) {
            val fragment = supportFragmentManager.findFragmentById(R.id.menu)
            if (fragment is NavigationFragment) {
                fragment.onNavItemClick(selectedMenuId)
            }
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    //打开抽屉会调用
    override fun onDrawerOpened(drawerView: View) {
        Analytics.trackEvent(this, "menu")
        // Clears any earlier pick, so only a choice made during this opening is run when the
        // drawer closes.
        selectedMenuId = -1
        ApkInstaller.hideKeyboard(this)
    }

    override fun onDrawerStateChanged(newState: Int) {

    }
}
