/*
 * Shows the word database's size and word count, and lets the user download and unpack a
 * dictionary archive. Tapping start opens VerifyLoadingDialog; a result starting with "http" goes
 * to downloadDictionary. PackDownloader downloads into resolveStorageDir and on success unzips
 * there, after which refreshInfo reloads the stats. canGoBack stays false through the download and
 * unzip, and each error or success callback sets it true again. startIfLoggedIn sends users
 * without a stored token to the login screen instead.
 */
package com.cyleto.russiantool.core.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyleto.lib.progresslayout.DownloadProgressButton
import com.cyleto.russiantool.R
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.LoginRegisterActivity
import com.cyleto.russiantool.core.home.view.VerifyLoadingDialog
import com.cyleto.russiantool.database.WordDatabase
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.PackDownloader
import com.cyleto.russiantool.util.ToastHelper
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_dbinfo.*
import java.io.File
import java.util.concurrent.Callable

class DBInfoActivity : ToolbarActivity(), DownloadProgressButton.OnProgressClickListener {
    /**
     * Read by onBackPressed; it is false only while a download or unzip is running.
     */
    private var canGoBack = true
    /**
     * Written on the io thread inside refreshInfo and then read on the main thread to decide
     * whether the download button is shown.
     */
    private var wordCount = 0
    private fun setupViews() {
        setTitle("词库")
        mDownloadBtn.setOnProgressClickListener(this)
    }

    private fun downloadDictionary(file: String) {
        canGoBack = false
        setBackEnabled(false)
        PackDownloader.downloadArchive(file, object : PackDownloader.DownloadListener {
            override fun onError() {
                ToastHelper.showToast("下载失败")
                mDownloadBtn.state = 0
                canGoBack = true
                setBackEnabled(canGoBack)
            }

            override fun onProgress(progress: Int) {
                // The button moves to state 1 while progress arrives and to 2 once the download
                // succeeds; both failure paths put it back to 0.
                mDownloadBtn.state = 1
                mDownloadBtn.setProgress(progress)
            }

            override fun onSuccess() {
                mDownloadBtn.state = 2
                // The archive is unzipped from the same directory it was downloaded into, since
                // both calls use resolveStorageDir.
                val archiveDir = resolveStorageDir()
                PackDownloader.unzipArchive(object : PackDownloader.UnzipListener {
                    override fun onFailure() {
                        canGoBack = true
                        setBackEnabled(canGoBack)
                        ToastHelper.showToast("解压失败")
                        mDownloadBtn.state = 0
                    }

                    override fun onSuccess() {
                        ToastHelper.showToast("解压成功")
                        canGoBack = true
                        mDownloadBtn.visibility = View.GONE
                        setBackEnabled(canGoBack)
                        refreshInfo()
                    }
                }, archiveDir)
            }
        }, resolveStorageDir())
    }

    private fun resolveStorageDir(): File {
        // Falls back to internal filesDir when getExternalFilesDir returns null.
        var archiveDir = getExternalFilesDir("a")
        if (archiveDir == null) {
            archiveDir = filesDir
        }
        return archiveDir
    }

    @SuppressLint("CheckResult")
    fun refreshInfo() {
        // Counting words and reading the file size run on the io scheduler, and the text is
        // applied on the main thread. More than 50000 words hides the download button; 50000 or
        // fewer shows it.
        Observable.fromCallable(Callable {
            wordCount = WordDatabase.instance.countWords()
            val fileSize = WordDatabase.instance.fileSize
            "词库大小:" + toSizeString(fileSize) + " \n单词量　:" + wordCount
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<String> { info ->
                    mDownloadBtn.visibility = if (wordCount > 50000) View.GONE else View.VISIBLE
                    mInfo.text = info
                })
    }

    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
        refreshInfo()
    }

    override fun onStartClick(v: View?) {
        VerifyLoadingDialog.show(
            supportFragmentManager,
            object : VerifyLoadingDialog.ResultListener {
                override fun onResult(result: String?) {
                    // The dialog's result is treated as the archive URL only when it is non-null
                    // and starts with "http". Any other result shows a failure toast.
                    if (null != result && result.startsWith("http")) {
                        downloadDictionary(result)
                    } else {
                        ToastHelper.showToast("下载失败")
                        canGoBack = true
                    }
                }
            })
    }

    override fun onDownloadClick(v: View?) {}
    override fun onFinishClick(v: View?) {}
    override val layoutId: Int get() {
        return R.layout.activity_dbinfo
    }

    companion object {
        /**
         * Sizes are truncated to whole KiB. For example, 3,670,016 bytes gives kilobytes 3584, mb 3
         * and decimal 512*100/1024 = 50, so "3.50M". Exactly 1,048,576 bytes gives kilobytes 1024,
         * which is not above 1024, so "1024k".
         */
        private fun toSizeString(size: Long): String {
            val kilobytes = size shr 10
            return if (kilobytes > 1024) {
                //大于1024k显示以M为单位
                val decimal = (kilobytes % 1024).toInt() * 100 / 1024
                val mb = kilobytes shr 10
                // Values under ten are zero-padded: 1050 KiB leaves 26, giving decimal 2 and
                // "1.02M". A leftover of 10 KiB or less gives decimal 0 and just "1M".
                if (decimal > 0) {
                    "$mb.${"%02d".format(decimal)}M"
                } else {
                    "${mb}M"
                }
            } else {
                //不超过1024k显示以K为单位，取整
                "${kilobytes}k"
            }
        }

        /**
         * Opens the screen only for a stored user with a non-empty token; a null context does
         * nothing.
         */
        fun startIfLoggedIn(context: Context?) {
            if (null != context) {
                val info = AppPrefs.userInfo
                if (info == null || TextUtils.isEmpty(info.token)) {
                    LoginRegisterActivity.start(context)
                } else {
                    context.startActivity(Intent(context, DBInfoActivity::class.java))
                }
            }
        }
    }
}
