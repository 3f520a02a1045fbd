/*
 * Side navigation panel. It shows the user's name and forwards each menu tap to a host activity
 * that implements HomeNavListener. onClick does no navigating; onNavItemClick holds the
 * id-to-screen mapping for the same nullable view id. The shown user is read from
 * AppPrefs.userInfo when the view is built. It is re-read whenever a "user changed" broadcast
 * arrives, through a receiver that is registered in onViewCreated and unregistered in
 * onDestroyView.
 */
package com.cyleto.russiantool.core.home.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.account.AccountActivity
import com.cyleto.russiantool.core.account.LoginRegisterActivity
import com.cyleto.russiantool.core.bianxi.BianXiActivity
import com.cyleto.russiantool.core.collection.CollectionGroupActivity
import com.cyleto.russiantool.core.common.AboutActivity
import com.cyleto.russiantool.core.common.DBInfoActivity
import com.cyleto.russiantool.core.common.SettingActivity
import com.cyleto.russiantool.core.common.ToolActivity
import com.cyleto.russiantool.core.home.HomeNavListener
import com.cyleto.russiantool.core.read.ReadMainActivity
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.online.OnlineAdManager
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.Browser
import kotlinx.android.synthetic.main.home_fragment_navigation.*

class NavigationFragment : BaseFragment(), View.OnClickListener {
    // Set only if the attached context implements HomeNavListener, and cleared in onDetach. While
    // it is null, menu taps do nothing.
    private var listener: HomeNavListener? = null

    // A snapshot of AppPrefs.userInfo. It is refreshed only in bindViews and on the broadcast, not
    // on each click.
    private var userInfo: UserInfo? = null

    // Assigned in bindViews, so bindUserName must not run before bindViews, or the lateinit access
    // throws.
    private lateinit var mIcon: ImageView
    private lateinit var mName: TextView

    override val layoutId: Int
        get() = R.layout.home_fragment_navigation

    private fun bindViews(view: View) {
        view.findViewById<View>(R.id.nav_exit).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_setting).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_db).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_yufa).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_scb).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_sjzw).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_rcyy).setOnClickListener(this)

        view.findViewById<View>(R.id.nav_chbx).setOnClickListener(this)

        view.findViewById<View>(R.id.nav_more).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_about).setOnClickListener(this)
        view.findViewById<View>(R.id.nav_lx).setOnClickListener(this)
        mIcon = view.findViewById<ImageView>(R.id.mIcon)
        mName = view.findViewById<TextView>(R.id.mName)
        mIcon.setOnClickListener(this)
        mName.setOnClickListener(this)

        userInfo = AppPrefs.userInfo

        //拦截根布局的点击事件
        view.setOnClickListener { }

        // Whether this entry is visible is left to OnlineAdManager.
        nav_lx.apply { OnlineAdManager.updateVisibility(this) }
    }

    private fun bindUserName() {
        // Falls back to the login label when there is no user or the user has no name.
        mName.text = if (userInfo?.userName != null) userInfo?.userName else "登陆"
    }

    // Takes the nullable id forwarded by onClick. An unknown or null id matches no branch and does
    // nothing.
    fun onNavItemClick(id: Int?) {
        when (id) {
            R.id.nav_scb -> CollectionGroupActivity.start(context)
            R.id.nav_yufa -> ReadMainActivity.start(context, 0)
            R.id.nav_sjzw -> ReadMainActivity.start(context, 1)
            R.id.nav_rcyy -> ReadMainActivity.start(context, 2)

            R.id.nav_chbx -> BianXiActivity.start(context)

            R.id.nav_more -> ToolActivity.start(context)
            R.id.nav_about -> AboutActivity.launch(context)
            // Ends the whole process, not just this screen.
            R.id.nav_exit -> System.exit(0)
            R.id.nav_setting -> SettingActivity.start(context)
            R.id.nav_db -> DBInfoActivity.startIfLoggedIn(context)
            // The icon and name go to the account screen only when a token is present. The label
            // above checks userName instead, so a user with a name but no token still lands on
            // login.
            R.id.mIcon, R.id.mName -> {
                if (userInfo?.token != null) {
                    AccountActivity.start(context)
                } else {
                    LoginRegisterActivity.start(context)
                }
            }
            R.id.nav_lx -> run {
                Browser.openUrl(context, "http://russian-study.example/elslx.html", "俄罗斯留学", true)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is HomeNavListener) listener = context
    }

    override fun onClick(v: View?) {
        // Passes only the view id, so the listener must map it back, for example through
        // onNavItemClick.
        if (listener != null) listener!!.onMenuSelected(v?.id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        unregisterUserReceiver()
    }

    override fun releaseViews() {}

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bindViews must come first: it assigns mName and loads userInfo, both of which
        // bindUserName reads.
        bindViews(view)
        bindUserName()

        // Paired with unregisterUserReceiver in onDestroyView, so the receiver is live only while
        // the view exists.
        registerUserReceiver()
    }

    // Held in a field so that the same instance is passed to both register and unregister.
    private val userReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast carries no data. The current user is re-read from AppPrefs before the
            // name is rebound.
            userInfo = AppPrefs.userInfo
            bindUserName()
        }
    }

    private fun registerUserReceiver() {
        // Only broadcasts with exactly this action string reach the receiver.
        val intentFilter = IntentFilter("user changed")
        BroadcastHelper.registerReceiver(context, userReceiver, intentFilter)
    }

    private fun unregisterUserReceiver() {
        BroadcastHelper.unregisterReceiver(context, userReceiver)
    }

}
