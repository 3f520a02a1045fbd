/*
 * A blocking loading dialog that runs one account request, chosen by `type`, as soon as its view
 * is created, and then closes itself. The `Launcher` functions build an instance, call
 * `configure`, set the fields that the type needs, mark it not cancelable and show it, so every
 * field must be set before `show`. `ResponseCallback` turns the server reply into a single
 * `ResultListener` call: `onSuccess` for `errorCode` 200, and `onError` otherwise. It then calls
 * `dismissAllowingStateLoss` on every path, so the dialog lives exactly as long as one request.
 */
package com.cyleto.russiantool.core.account.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.model.UserInfo
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class RequestDialog : BaseDialog() {
    /**
     * When this is null, each request method closes the dialog without sending anything, so no
     * result is ever reported.
     */
    private var listener: ResultListener? = null
    private var msg: String? = null
    // 1 login, 2 register, 3 token request, 4 token and money request
    private var type = 0
    private var name: String? = null
    private var pwd: String? = null
    private var nickname: String? = null
    private var mToken: String? = null
    private var mMoney: String? = null
    /**
     * Each setter returns the dialog so calls can be chained, and each only stores a value that
     * `onViewCreated` reads later.
     */
    fun setUserName(userName: String): RequestDialog {
        this.name = userName
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_center_loading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val messageView = view.findViewById<TextView>(R.id.tv_msg)
        messageView.text = msg
        // The fields are read with `!!`, so the setters for the chosen type must have run: for
        // example, type 2 needs name, pwd and nickname, and type 4 needs the token and money. Type
        // 0, which is the default when `configure` was never called, or any value outside 1–4
        // closes the dialog with no request.
        when (type) {
            1 -> requestLogin(name!!, pwd!!, listener)
            2 -> requestRegister(name!!, pwd!!, nickname!!, listener)
            3 -> requestWithToken(mToken!!, listener)
            4 -> requestWithTokenAndMoney(mToken!!, mMoney!!, listener)
            else -> dismissAllowingStateLoss()
        }
    }

    /**
     * The `type` passed here selects the branch in `onViewCreated`; the launchers use 1 login, 2
     * register, 3 token only and 4 token plus money.
     */
    fun configure(message: String, listener: ResultListener?, type: Int): RequestDialog {
        this.msg = message
        this.listener = listener
        this.type = type
        return this
    }

    fun setMoney(money: String): RequestDialog {
        mMoney = money
        return this
    }

    fun setNickName(nickName: String): RequestDialog {
        nickname = nickName
        return this
    }

    fun setPassword(pwd: String): RequestDialog {
        this.pwd = pwd
        return this
    }

    fun setToken(token: String): RequestDialog {
        mToken = token
        return this
    }

    private fun requestWithToken(token: String, listener: ResultListener?) {
        // With no listener, no request is sent and the dialog closes.
        if (listener == null) {
            return dismissAllowingStateLoss()
        }
        // A service is created for each request, and the callback is bound to this listener, so
        // the reply is reported to the caller that opened the dialog.
        ApiClient.createService(ApiService::class.java)
            .refreshToken(token).enqueue(ResponseCallback(listener))
    }

    private fun requestWithTokenAndMoney(token: String, money: String, listener: ResultListener?) {
        if (listener == null) {
            return dismissAllowingStateLoss()
        }
        ApiClient.createService(ApiService::class.java)
            .buyVip(token, money).enqueue(ResponseCallback(listener))
    }

    private fun requestLogin(name: String, pwd: String, listener: ResultListener?) {
        if (listener == null) {
            return dismissAllowingStateLoss()
        }
        ApiClient.createService(ApiService::class.java)
            .login(name, pwd, "d").enqueue(ResponseCallback(listener))
    }

    private fun requestRegister(name: String, pwd: String, nickname: String, listener: ResultListener?) {
        if (listener == null) {
            return dismissAllowingStateLoss()
        }
        // The service takes nickname before pwd, which is the reverse of this method's parameter
        // order; keep that order if either signature changes.
        ApiClient.createService(ApiService::class.java)
            .register(name, nickname, pwd, "d").enqueue(ResponseCallback(listener))
    }

    /**
     * Every launcher makes a fresh dialog and passes false to `setDialogCancelable` before `show`,
     * so the flow ends only through a callback.
     */
    companion object Launcher {
        fun showLogin(manager: FragmentManager, message: String, userName: String, pwd: String, listener: ResultListener?) {
            val requestDialog = RequestDialog()
            requestDialog.configure(message, listener, 1)
            requestDialog.setUserName(userName)
            requestDialog.setPassword(pwd)
            requestDialog.setDialogCancelable(false)
            requestDialog.show(manager)
        }

        fun showRecharge(manager: FragmentManager, message: String, token: String, money: String, listener: ResultListener?) {
            val requestDialog = RequestDialog()
            requestDialog.configure(message, listener, 4)
            requestDialog.setToken(token)
            requestDialog.setMoney(money)
            requestDialog.setDialogCancelable(false)
            requestDialog.show(manager)
        }

        fun showVerify(manager: FragmentManager, message: String, token: String, listener: ResultListener?) {
            val requestDialog = RequestDialog()
            requestDialog.configure(message, listener, 3)
            requestDialog.setToken(token)
            requestDialog.setDialogCancelable(false)
            requestDialog.show(manager)
        }

        fun showRegister(manager: FragmentManager, message: String, userName: String, pwd: String, nickName: String, listener: ResultListener?) {
            val requestDialog = RequestDialog()
            requestDialog.configure(message, listener, 2)
            requestDialog.setUserName(userName)
            requestDialog.setPassword(pwd)
            requestDialog.setNickName(nickName)
            requestDialog.setDialogCancelable(false)
            requestDialog.show(manager)
        }
    }

    /**
     * `onSuccess` always receives code 200 from `ResponseCallback`; `onError` receives either the
     * server's code and message, or 400 with an empty message.
     */
    interface ResultListener {
        fun onError(errorCode: Int, errorMsg: String)
        fun onSuccess(code: Int, info: UserInfo)
    }

    /**
     * Declared `inner` so the callback can call the enclosing dialog's `dismissAllowingStateLoss`
     * after notifying the listener.
     */
    inner class ResponseCallback(private val listener: ResultListener?) : Callback<ResponseModel<UserInfo>> {
        override fun onFailure(call: Call<ResponseModel<UserInfo>>, t: Throwable) {
            // A transport failure is reported the same way as a missing body (400 and ""), so the
            // listener cannot tell the two apart.
            listener?.onError(400, "")
            dismissAllowingStateLoss()
        }

        override fun onResponse(call: Call<ResponseModel<UserInfo>>, response: Response<ResponseModel<UserInfo>>) {
            val model = response.body()
            if (model != null) {
                // Only 200 counts as success: a body with `errorCode` 401 becomes `onError(401,
                // errorMsg)`. In every branch the listener is called before the dialog is
                // dismissed.
                if (model.errorCode == 200) {
                    val userInfo = model.data!!
                    listener?.onSuccess(model.errorCode, userInfo)
                    dismissAllowingStateLoss()
                } else {
                    listener?.onError(model.errorCode, model.errorMsg!!)
                    dismissAllowingStateLoss()
                }
            } else {
                listener?.onError(400, "")
                dismissAllowingStateLoss()
            }
        }

    }
}
