/*
 * Downloads an update APK in a service and passes it to the installer. start() sends the AppInfo
 * in an intent with the action update_app. onStartCommand drops further requests while the
 * downloading flag is set. download splits downurl into a base URL and a path for Retrofit and
 * enqueues the request. A response over 1000 bytes is written into the app's external apk folder
 * under versionName plus .apk, and then installed.
 */
package com.cyleto.russiantool.update

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.cyleto.russiantool.net.ApiClient
import com.cyleto.russiantool.net.ApiService
import com.cyleto.russiantool.util.ApkInstaller
import com.cyleto.russiantool.util.AssetCopier
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DownService : Service() {

    companion object {
        fun start(context: Context?, appInfo: AppInfo?) {
            if (context == null || appInfo == null) {
                return
            }
            val intent = Intent(context, DownService::class.java)
            intent.action = "update_app"
            intent.putExtra("appinfo", appInfo)
            context.startService(intent)
        }
    }

    /**
     * Set from the start of a request until its response or failure; while set, onStartCommand
     * ignores new update requests.
     */
    private var downloading = false

    private fun download(appInfo: AppInfo) {
        val url = appInfo.downurl
        if (url != null && url.startsWith("http") ) {
            downloading = true
            val index = url.replace("//", "**").indexOf("/")
            val baseUrl = url.substring(0, index)
            val path = url.substring(index, url.length)
            val service = ApiClient.createServiceForUrl(
                ApiService::class.java,
                baseUrl
            )
            service.downloadFile(path).enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    Log.e("sam", "onResponse ")
                    val body = response.body()
                    // A missing body, an unknown length of -1, or 1000 bytes or fewer writes
                    // nothing; the flag is still cleared below.
                    if (body != null && body.contentLength() > 1000) {
                        val apkDir = this@DownService.getExternalFilesDir("apk")!!.absolutePath
                        // This name and folder match the file UpdateDialog looks for, so a
                        // finished download shows as ready to install when the dialog is next
                        // shown.
                        val apkFile = File( apkDir, appInfo.versionName + ".apk")
                        AssetCopier.copyToFile(body.byteStream(), apkFile)
                        ApkInstaller.installApk(this@DownService, apkFile)
                    }
                    downloading = false
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    downloading = false
                    Log.e("sam", "onFailure ")
                }
            })
        }
    }

    override fun onCreate() {
        super.onCreate()
        // On Android O and later this becomes a foreground service with a minimum-importance
        // notification, using the same id 1001 and channel as PlayService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "Down"
            val channelName = "下载"
            val importance = NotificationManager.IMPORTANCE_MIN
            val notificationChannel =
                NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = NotificationCompat.Builder(this, channelId).setSmallIcon(android.R.drawable.stat_sys_download)
            startForeground(1001, builder.build())
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && "update_app" == intent.action && !downloading) {
            val appInfo =
                intent.getSerializableExtra("appinfo") as AppInfo
            download(appInfo)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
