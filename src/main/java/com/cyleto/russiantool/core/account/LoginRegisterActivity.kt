/*
 * Runs the sign-in and sign-up flow. On creation the login fragment goes into the container. When
 * that fragment asks to register through the AccountListener callbacks, a register fragment is
 * stacked on top of it. Both fragments return credentials through onLogin or onRegister, which
 * open a RequestDialog with a result listener. On success the returned user is stored in AppPrefs,
 * a user-changed broadcast is sent and the activity finishes; on error a toast shows the message,
 * or a fixed fallback text when the message is empty.
 */
package com.cyleto.russiantool.core.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BroadcastHelper
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.callback.AccountListener
import com.cyleto.russiantool.core.account.dialog.RequestDialog
import com.cyleto.russiantool.core.account.fragment.LoginFragment
import com.cyleto.russiantool.core.account.fragment.RegisterFragment
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper

class LoginRegisterActivity: ToolbarActivity(), AccountListener {

    companion object Launcher{
        fun start(context: Context?){
            context?.startActivity(Intent(context, LoginRegisterActivity::class.java))
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_login_register
    }

    /**
     * The user is written to prefs before the broadcast goes out, so anything that reacts to the
     * broadcast by reading AppPrefs already finds the new user; finishing comes last.
     */
    private fun saveUserAndFinish(userInfo: UserInfo){
        AppPrefs.setUserInfo(userInfo)
        BroadcastHelper.sendUserChangedBroadcast(this)
        finish()
    }

    private fun showLoginFragment(){
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // This replace is not added to the back stack, so the login screen is the root: back from
        // it leaves the activity instead of showing an empty container.
        transaction.replace(R.id.container, LoginFragment.create())
        // commitAllowingStateLoss lets the transaction run even after state was saved, at the cost
        // of the change possibly not surviving a restore.
        transaction.commitAllowingStateLoss()
    }

    private fun showRegisterFragment(){
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, RegisterFragment.create())
        // Putting this on the back stack means back, or onCancel, pops the register screen and
        // brings back the login fragment it replaced.
        transaction.addToBackStack(null)
        transaction.commitAllowingStateLoss()
    }

    override fun onLogin(userName: String, pwd: String) {
        val listener = object : RequestDialog.ResultListener{
            override fun onSuccess(code: Int, userInfo: UserInfo) {
                saveUserAndFinish(userInfo)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // An empty message falls back to a fixed login-failure text.
                ToastHelper.showToast(
                    if (TextUtils.isEmpty(errorMsg)) {
                        "登录失败"
                    }else {
                        errorMsg
                    }
                )
            }
        }
        // The dialog is shown with a progress text and the credentials, and its outcome arrives
        // through the listener above.
        RequestDialog.Launcher.showLogin(supportFragmentManager, "登陆中...", userName, pwd, listener)
    }

    override fun onRegister(userName: String, pwd: String, nickName: String) {
        val listener = object : RequestDialog.ResultListener{
            override fun onSuccess(code: Int, userInfo: UserInfo) {
                saveUserAndFinish(userInfo)
            }

            override fun onError(errorCode: Int, errorMsg: String) {
                // An empty message falls back to a fixed registration-failure text.
                ToastHelper.showToast(
                    if (TextUtils.isEmpty(errorMsg)) {
                        "注册失败"
                    }else {
                        errorMsg
                    }
                )
            }
        }
        RequestDialog.Launcher.showRegister(
            supportFragmentManager,
            "注册中...",
            userName, pwd, nickName, listener)
    }

    override fun onRegisterRequested() {
        showRegisterFragment()
    }

    /**
     * onBackPressed pops the register fragment when it is on the back stack; from the login screen
     * it finishes the activity.
     */
    override fun onCancel() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every creation, including recreation, so a new login fragment replaces
        // whatever fragment was restored into the container.
        showLoginFragment()
    }
}
