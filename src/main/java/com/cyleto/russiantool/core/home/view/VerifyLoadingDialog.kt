/*
 * Shows a centered loading dialog with the text 校验中... while it requests a string from the server,
 * decodes it and hands the result to the listener. onViewCreated sets the message and starts the
 * request. The Retrofit callback passes a decoded result only when errorCode is 200 and the data
 * is non-empty. For any other code it shows errorMsg as a toast. Both callback paths end by
 * scheduling dismissal through dismissDelayed.
 */
package com.cyleto.russiantool.core.home.view

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.database.ByteScrambler
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper
import com.wh.russiandictionary.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 校验加载对话框，用于异步校验完成后执行后续操作
 */
class VerifyLoadingDialog : BaseDialog() {
    private var listener: ResultListener? = null

    override fun getLayoutId(): Int {
        return com.cyleto.russiantool.R.layout.dialog_center_loading
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface ResultListener {
        fun onResult(msg: String?)
    }

    /**
     * 发起校验请求，成功后回调解码结果，随后关闭对话框
     */
    private fun requestVerification() {
        // AppPrefs.userInfo must be set before this dialog is shown, or the !! throws. The id is
        // sent as a string.
        val userId = AppPrefs.userInfo!!.id.toString()
        ApiClient.createService(ApiService::class.java)
            .getLimitedMusicUrl(userId, "db", 1)
            .enqueue(object : Callback<ResponseModel<String>> {
                override fun onResponse(
                    call: Call<ResponseModel<String>>,
                    response: Response<ResponseModel<String>>
                ) {
                    // A null body, which Retrofit returns for a non-2xx HTTP status, skips both
                    // the listener and the toast, but the dialog still dismisses.
                    val body: ResponseModel<String>? = response.body()
                    if (body != null) {
                        if (body.errorCode == 200) {
                            val msg: String? = body.data
                            // Null or empty data is dropped without calling the listener.
                            if (!TextUtils.isEmpty(msg)) {
                                val decoded = ByteScrambler.decode(msg!!)
                                listener?.onResult(decoded)
                            }
                        } else {
                            ToastHelper.showToast(body.errorMsg)
                        }
                    }
                    dismissDelayed()
                }

                override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {
                    dismissDelayed()
                }
            })
    }

    /**
     * 延迟 2 秒后关闭对话框
     */
    private fun dismissDelayed() {
        // Posting on the dialog's view keeps the message visible for 2000 ms. If the view is
        // already gone, the dialog dismisses at once instead.
        val v: View? = view
        if (v != null) {
            v.postDelayed(
                object : Runnable {
                    override fun run() {
                        dismissAllowingStateLoss()
                    }
                }, 2000
            )
        } else {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view.findViewById<View?>(R.id.tv_msg) as TextView).setText("校验中...")
        requestVerification()
    }

    fun setListener(listener: ResultListener): VerifyLoadingDialog {
        this.listener = listener
        return this
    }

    companion object VerifyLoadingLauncher {
        /**
         * This launcher takes a non-null manager, unlike the other launchers, so it has no null
         * guard.
         */
        fun show(fragmentManager: FragmentManager, listener: ResultListener) {
            val dialog = VerifyLoadingDialog()
            dialog.setListener(listener)
            dialog.setOutCancel(false)
            dialog.showDialog(fragmentManager)
        }
    }
}
