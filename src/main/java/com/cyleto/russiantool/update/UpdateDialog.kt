/*
 * Shows an update prompt for an AppInfo and lets the user install, download or close it.
 * showUpdate stores the AppInfo before showing, and onViewCreated then calls bindContent.
 * bindContent checks whether the APK named after versionName already exists in the external apk
 * folder where DownService saves it, and sets installReady and the texts. onClick then installs
 * that file, opens downweb when downfrom is web, or starts DownService. Either button closes the
 * dialog.
 */
package com.cyleto.russiantool.update

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyleto.lib.dialog.BaseDialog
import com.cyleto.russiantool.R
import com.cyleto.russiantool.util.ApkInstaller
import java.io.File

class UpdateDialog : BaseDialog(), View.OnClickListener {


    private lateinit var descView: TextView
    private lateinit var installButton: TextView
    private lateinit var laterButton: TextView
    private var appInfo: AppInfo? = null
    /**
     * True only when the APK for appInfo's versionName already exists; it decides whether the OK
     * button installs or fetches.
     */
    private var installReady = false

    override fun getLayoutId(): Int {
        return R.layout.update_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        descView = view.findViewById(R.id.update_content)
        installButton = view.findViewById(R.id.update_id_ok)
        laterButton = view.findViewById(R.id.update_id_cancel)
        installButton.setOnClickListener(this)
        laterButton.setOnClickListener(this)
        bindContent()
    }

    private fun bindContent() {
        // With no appInfo the layout keeps its own text, and onClick only closes the dialog.
        val info = appInfo ?: return
        descView.text = info.desc
        val path = context!!.getExternalFilesDir("apk")!!.absolutePath
        val apkFile = File( path, info.versionName + ".apk")
        // The folder and file name match where DownService saves the download.
        if (apkFile.exists()) {
            //表示已经下载过
            installReady = true
            val content = StringBuilder()
            content
                .append("最新版本：")
                .append(info.versionName)
                .append("\n")
                .append("最新版本已下载完成，是否安装？")
                .append("\n")
                .append("\n")
                .append("更新内容:")
                .append("\n")
                .append(info.desc)
            descView.text = content.toString()
            installButton.text = "安装"
            laterButton.text = "稍后安装"
        } else {
            installReady = false
            //表示未下载或者下载出错（被删除）
            val content = StringBuilder()
            content
                .append("最新版本：")
                .append(info.versionName)
                .append("\n")
                .append("\n")
                .append("更新内容:")
                .append("\n")
                .append(info.desc)
            descView.text = content.toString()
        }
    }

    override fun onClick(v: View) {
        when (v.id){
            R.id.update_id_ok -> {
                val info = appInfo
                if (info != null) {
                    if (installReady) {
                        //安装
                        val path = context!!.getExternalFilesDir("apk")!!.absolutePath
                        val apkFile = File( path, info.versionName + ".apk")
                        ApkInstaller.installApk(activity, apkFile)
                    } else {
                        // Any value but exactly web, including null, starts DownService, which
                        // ignores the request if a download is already running.
                        if (info.downfrom != null && "web" == info.downfrom) {
                            //去下载网页
                            try {
                                val intent = Intent()
                                intent.action = Intent.ACTION_VIEW
                                intent.data = Uri.parse(info.downweb)
                                // If no app can open the link, the exception is caught and
                                // printed, and the dialog still closes.
                                startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            //留意服务是否已经在下载
                            DownService.start(context, info)
                        }
                    }
                }
                // dismissAllowingStateLoss closes the dialog even after the host's state is saved,
                // where dismiss would throw.
                dismissAllowingStateLoss()
            }
            R.id.update_id_cancel -> {
                dismissAllowingStateLoss()
            }
        }
    }

    fun showUpdate(fm: FragmentManager, appInfo: AppInfo) {
        // appInfo must be set before show, because bindContent reads it once the view is created.
        this.appInfo = appInfo
        show(fm, "updateapp")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
