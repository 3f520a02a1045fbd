/*
 * A registration form that collects a user name, password and nickname and passes them to the host
 * context's `AccountListener` only when all three are non-empty. The back control forwards a
 * cancel event to the same listener, and the notice opens the agreement page through `Browser`.
 * The listener is taken from the context in `onAttach` and set to null in `onDetach`, so events
 * outside that window are dropped.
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

class RegisterFragment : BaseFragment() {
    private var nameInput: EditText? = null
    private var passwordInput: EditText? = null
    private var nicknameInput: EditText? = null
    private var listener: AccountListener? = null
    private fun notifyCancel() {
        listener?.onCancel()
    }

    /**
     * The inputs are read with `!!`, so this may only run after `onViewCreated` has bound them,
     * which the click listeners guarantee.
     */
    private fun submitRegister() {

        val name = nameInput!!.text.toString()
        val pwd = passwordInput!!.text.toString()
        val nickname = nicknameInput!!.text.toString()
        // One generic toast covers any empty field: with name "a", pwd "b" and an empty nickname,
        // the toast shows and nothing is sent. Values are passed untrimmed, in the order name,
        // pwd, nickname.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(nickname)) {
            listener?.onRegister(name, pwd, nickname)
        } else {
            ToastHelper.showToast("请填写完整信息")
        }
    }

    override val layoutId: Int get() {
        return R.layout.account_register_fragment
    }

    override fun releaseViews() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        nameInput = view.findViewById(R.id.user_register_fragment_username)
        passwordInput = view.findViewById(R.id.user_register_fragment_pwd)
        nicknameInput = view.findViewById(R.id.user_register_fragment_nickname)
        view.findViewById<View?>(R.id.user_register_fragment_back).setOnClickListener { notifyCancel() }
        view.findViewById<View?>(R.id.user_register_fragment_register).setOnClickListener { submitRegister() }
        val notice = requireView().findViewById<TextView>(R.id.notice)
        notice.setOnClickListener { Browser.openUrl(context, "http://legal.example/agreement.html", "用户协议及隐私政策", true) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement `AccountListener` leaves the listener null, so register
        // and back do nothing beyond the validation toast.
        if (context is AccountListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    companion object Factory {
        fun create(): RegisterFragment {
            return RegisterFragment()
        }
    }
}
