/*
 * Fetches a download URL for one ListenBean from the server while a loading dialog that cannot be
 * dismissed is on screen, then hands the bean to DownloadHelper. show() sets the message and bean
 * before the dialog is displayed, and onViewCreated starts the request, so the request only begins
 * once a view exists. The enqueued callback turns a relative path into a full URL, stores it in
 * the bean's tag and starts the download. Every outcome ends in dismissWithToast, which shows any
 * server error message before closing.
 */
package com.cyleto.russiantool.core.listen

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.cyleto.russiantool.download.DownloadHelper
import com.cyleto.russiantool.model.CategoryTable
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.net.ResponseModel
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.AudioUrlBuilder
import com.cyleto.russiantool.util.ToastHelper
import com.cyleto.russiantool.widget.LoadingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownloadDialogFragment : LoadingDialog() {
    companion object {
        fun show(manager: FragmentManager, bean: ListenBean) {
            val fragment = DownloadDialogFragment()
            fragment.message = "下载中..."
            fragment.bean = bean
            fragment.setDismissible(false)
            fragment.showDialog(manager)
        }
    }

    private var bean: ListenBean? = null

    /**
     * With no view there is nothing to post to, so the dialog closes at once and no toast is
     * shown. Otherwise it waits 2000 ms, toasts the message (which may be null) and dismisses.
     * dismissAllowingStateLoss avoids the exception plain dismiss throws if the callback lands
     * after the state was saved.
     */
    private fun dismissWithToast(message: String?) {
        if (view == null) {
            dismissAllowingStateLoss()
        } else {
            view?.postDelayed({
                ToastHelper.showToast(message)
                dismissAllowingStateLoss()
            }, 2000)
        }
    }

    private fun fetchDownloadUrl() {
        // A missing bean, or a bean whose type or id is -1, closes the dialog without any request.
        // For example, a null bean gives type -1 and leads straight to dismissWithToast(null).
        val type = bean?.type ?: -1
        val id = bean?.id ?: -1
        if (type == -1 || id == -1) {
            dismissWithToast(null)
            return
        }
        val call: Call<ResponseModel<String>> = ApiClient
            .createService(ApiService::class.java)
            .getMusicDownloadUrl(
                AppPrefs.userId,
                CategoryTable.getLookupKey(type),
                id
            )
        call.enqueue(object : Callback<ResponseModel<String>> {
            override fun onFailure(call: Call<ResponseModel<String>>, t: Throwable) {
                dismissWithToast(null)
            }

            override fun onResponse(call: Call<ResponseModel<String>>, response: Response<ResponseModel<String>>) {
                val model = response.body()
                var message: String? = null
                if (model != null) {
                    val errorMsg = model.errorMsg
                    // A download starts only when errorCode is 200, data is non-empty and the bean
                    // is still set. Every other path with a body puts the server's errorMsg in
                    // message, and a null body leaves message null.
                    if (model.errorCode == 200) {
                        val downloadUrl = model.data
                        if (downloadUrl == null || downloadUrl.isEmpty()) {
                            message = errorMsg
                        } else {
                            val item = bean
                            if (item != null) {
                                if (!downloadUrl.startsWith("http")) {
                                    item.tag = AudioUrlBuilder.buildAudioUrl(item, downloadUrl)
                                } else {
                                    item.tag = downloadUrl
                                }
                                DownloadHelper.startDownload(context, item)
                            } else {
                                message = errorMsg
                            }
                        }
                    } else {
                        message = errorMsg
                    }
                }
                // This also runs after a successful start, with message still null, so the dialog
                // closes two seconds later.
                dismissWithToast(message)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchDownloadUrl()
    }
}
