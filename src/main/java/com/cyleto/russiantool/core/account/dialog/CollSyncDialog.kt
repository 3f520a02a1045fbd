/*
 * A non-cancelable loading dialog that runs one collection job, chosen by `mode`, as soon as its
 * view is created. The jobs are: restore a chosen backup by id, back up the local collection, or
 * restore the latest server backup. The companion functions set `mode` (and `data` for a restore)
 * before `showDialog`, because `onViewCreated` dispatches on them. A restore fetches a `CollBean`,
 * parses its `coll` JSON into a `CollRequest`, replaces the local database contents and broadcasts
 * `ACTION_COLLECTION_CHANGED`. A backup loads the local collection off the main thread and uploads
 * it as JSON. Every path ends in `dismissDelayed`.
 */
package com.cyleto.russiantool.core.account.dialog

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.App
import com.cyleto.russiantool.core.BroadcastActions
import com.cyleto.russiantool.database.CollectionDatabase
import com.cyleto.russiantool.model.CollBean
import com.cyleto.russiantool.model.CollRequest
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ToastHelper
import com.cyleto.russiantool.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CollSyncDialog : BaseDialog() {

    companion object {
        /**
         * Backup mode. The dialog cannot be cancelled, so it stays up until its request finishes.
         */
        fun showBackup(manager: FragmentManager) {
            val dialog = CollSyncDialog()
            dialog.setMode(2)
            dialog.setDialogCancelable(false)
            dialog.showDialog(manager)
        }

        fun showRestore(manager: FragmentManager, data: CollBean) {
            val dialog = CollSyncDialog()
            dialog.setData(data)
            dialog.setMode(1)
            dialog.setDialogCancelable(false)
            dialog.showDialog(manager)
        }

        fun showRestoreLatest(manager: FragmentManager) {
            val dialog = CollSyncDialog()
            dialog.setMode(3)
            dialog.setDialogCancelable(false)
            dialog.showDialog(manager)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_center_loading
    }

    private var data: CollBean? = null
    /**
     * Assigned in `onViewCreated` before any job starts; each job writes its status text here
     * first.
     */
    private lateinit var statusView: TextView
    // 1: restore the given backup, 2: back up, 3: restore the latest backup
    private var mode: Int = 0

    private fun restoreCollection() {
        statusView.text = "恢复中..."
        val restore = data
        val info = AppPrefs.userInfo

        // The restore needs both a chosen backup and a logged-in user. A missing backup and a
        // missing user both take the else branch with the same not-logged-in toast.
        if (restore != null && info != null) {
            ApiClient.createService(ApiService::class.java)
                .fetchCollectionById(info.token!!, restore.id)
                .enqueue(object : Callback<ResponseModel<CollBean>> {
                    override fun onFailure(call: Call<ResponseModel<CollBean>>, t: Throwable) {
                        ToastHelper.showToast("恢复失败，请重试！")
                        dismissDelayed()
                    }

                    override fun onResponse(
                        call: Call<ResponseModel<CollBean>>,
                        response: Response<ResponseModel<CollBean>>
                    ) {
                        val body = response.body()
                        if (body != null) {
                            // An `errorCode` of 200 means success. Any other code shows the
                            // server's `errorMsg`, and a null body shows the generic failure
                            // toast.
                            if (body.errorCode == 200) {
                                val collBean = body.data
                                // `coll` carries the whole backup as a JSON string. `replaceAll`
                                // swaps in its groups and words, and the local broadcast tells
                                // open screens to reload.
                                val collRequest = Gson().fromJson(collBean!!.coll, CollRequest::class.java)
                                CollectionDatabase.getInstance().replaceAll(collRequest.groups, collRequest.words)
                                LocalBroadcastManager.getInstance(App.app).sendBroadcast(Intent(BroadcastActions.ACTION_COLLECTION_CHANGED))
                                ToastHelper.showToast("恢复成功")
                            } else {
                                ToastHelper.showToast(body.errorMsg)
                            }
                        } else {
                            ToastHelper.showToast("恢复失败，请重试！")
                        }

                        dismissDelayed()
                    }
                })
        } else {
            ToastHelper.showToast("您尚未登录")
            dismissDelayed()
        }

    }

    private fun backupCollection() {
        statusView.text = "备份中..."
        if (AppPrefs.userInfo == null) {
            ToastHelper.showToast("您尚未登录")
            this.dismissDelayed()
            return
        }

        this.prepareBackup()
    }

    /**
     * Posting on the view keeps the dialog, with its status text, visible for 2000 ms after the
     * result toast. If the view is already gone, it dismisses immediately.
     */
    private fun dismissDelayed() {
        if (view != null) {
            view!!.postDelayed({ dismissAllowingStateLoss() }, 2000L)
        } else {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Same flow as `restoreCollection`, but it sends only the token, so the server chooses which
     * backup to return. Any change to the response handling should be made in both places.
     */
    private fun restoreLatest() {
        statusView.text = "恢复中..."
        val info = AppPrefs.userInfo
        if (info == null) {
            ToastHelper.showToast("您尚未登录")
            this.dismissDelayed()
            return
        }

        ApiClient.createService(ApiService::class.java)
            .fetchCollection(info.token!!)
            .enqueue(object : Callback<ResponseModel<CollBean>> {
                override fun onFailure(call: Call<ResponseModel<CollBean>>, t: Throwable) {
                    ToastHelper.showToast("恢复失败，请重试！")
                    dismissDelayed()
                }

                override fun onResponse(
                    call: Call<ResponseModel<CollBean>>,
                    response: Response<ResponseModel<CollBean>>
                ) {
                    val body = response.body()
                    if (body != null) {
                        if (body.errorCode == 200) {
                            val collBean = body.data
                            val collRequest = Gson().fromJson(collBean!!.coll, CollRequest::class.java)
                            CollectionDatabase.getInstance().replaceAll(collRequest.groups, collRequest.words)
                            LocalBroadcastManager.getInstance(App.app).sendBroadcast(Intent(BroadcastActions.ACTION_COLLECTION_CHANGED))
                            ToastHelper.showToast("恢复成功")
                        } else {
                            ToastHelper.showToast(body.errorMsg)
                        }
                    } else {
                        ToastHelper.showToast("恢复失败，请重试！")
                    }

                    dismissDelayed()
                }
            })
    }

    private fun uploadBackup(request: CollRequest) {
        // With no words, nothing is uploaded, even if groups exist.
        if (request.words.isEmpty()) {
            ToastHelper.showToast("您生词本暂无生词")
            this.dismissDelayed()
            return
        }

        val collRequestStr = GsonBuilder().disableHtmlEscaping().create().toJson(request)
        // The token is read with `!!`, relying on the login check in `backupCollection`. The word
        // count is sent along with the JSON body.
        ApiClient.createService(ApiService::class.java)
            .uploadCollection(AppPrefs.userInfo!!.token!!, request.words.size, collRequestStr)
            .enqueue(object : Callback<ResponseModel<String>> {
                override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {
                    ToastHelper.showToast("备份失败，请重试！")
                    dismissDelayed()
                }

                override fun onResponse(
                    call: Call<ResponseModel<String>>,
                    response: Response<ResponseModel<String>>
                ) {
                    val responseModel = response.body()
                    if (responseModel != null) {
                        if (responseModel.errorCode == 200) {
                            ToastHelper.showToast("备份成功")
                        } else {
                            ToastHelper.showToast(responseModel.errorMsg)
                        }
                    } else {
                        ToastHelper.showToast("备份失败，请重试！")
                    }

                    dismissDelayed()
                }
            })
    }

    /**
     * The database read runs on the IO scheduler. The result comes back on the main thread, where
     * `uploadBackup` starts the network call.
     */
    @SuppressLint("CheckResult")
    private fun prepareBackup() {
        Observable.fromCallable(CollRequestLoader).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { collRequest: CollRequest -> uploadBackup(collRequest) }
    }

    fun setMode(mode: Int): CollSyncDialog {
        this.mode = mode
        return this
    }

    fun setData(data: CollBean): CollSyncDialog {
        this.data = data
        return this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusView = view.findViewById<TextView>(R.id.tv_msg)

        // With the default mode 0, no job runs and the dialog just closes after the delay.
        when (mode) {
            1 -> restoreCollection()
            2 -> backupCollection()
            3 -> restoreLatest()
            else -> dismissDelayed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
