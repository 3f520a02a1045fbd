/*
 * A login form that reads a user name and password and checks that both are non-empty. It then
 * forwards them to the host context, but only when that context implements `AccountListener`. The
 * back and register controls forward to the same listener, and the notice opens the agreement page
 * through `Browser`. The listener is captured in `onAttach` and cleared in `onDetach`, so clicks
 * that arrive while the fragment is detached reach no one.
 */
package com.cyleto.russiantool.core.account.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.BaseFragment
import com.cyleto.russiantool.core.account.callback.AccountListener
import com.cyleto.russiantool.util.Browser
import com.cyleto.russiantool.util.ToastHelper

class LoginFragment : BaseFragment() {
    private var usernameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var listener: AccountListener? = null

    /**
     * The name is checked before the password, so only one toast appears: with name "a" and an
     * empty password, the password toast shows and `onLogin` is not called. Input is not trimmed,
     * so spaces count as text.
     */
    fun submitLogin() {

        // This relies on `onViewCreated` having assigned the inputs.
        val name = usernameInput!!.text.toString()
        val pwd = passwordInput!!.text.toString()
        if (TextUtils.isEmpty(name)) {
            ToastHelper.showToast("用户名为空")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastHelper.showToast("密码为空")
            return
        }

        listener?.onLogin(name, pwd)
    }

    private fun notifyCancel() {
        listener?.onCancel()
    }

    private fun notifyRegister() {
        listener?.onRegisterRequested()
    }

    override val layoutId: Int get() {
        return R.layout.account_login_fragment
    }

    override fun releaseViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        usernameInput = view.findViewById(R.id.et_name_login)
        passwordInput = view.findViewById(R.id.et_pwd_login)
        view.findViewById<View?>(R.id.btn_login_login).setOnClickListener { submitLogin() }
        view.findViewById<View?>(R.id.iv_back_login).setOnClickListener { notifyCancel() }
        view.findViewById<View?>(R.id.tv_reg_login).setOnClickListener { notifyRegister() }
        val notice = requireView().findViewById<TextView>(R.id.notice)
        notice.setOnClickListener { Browser.openUrl(context, "http://legal.example/agreement.html", "用户协议及隐私政策", true) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement `AccountListener`, the listener stays null and the
        // buttons only ever show validation toasts.
        if (context is AccountListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object Factory {
        fun create(): LoginFragment {
            return LoginFragment()
        }
    }
}
