/*
 * Runs as a service that watches the clipboard and, when copied text passes
 * TextFormatter.startsWithRussianYo, looks it up through WordLookup and shows the result in an
 * overlay window. onCreate registers the clipboard listener, inflates the overlay view and
 * prepares its window parameters. onPrimaryClipChanged checks overlay permission and reads the
 * first clip item, then searchWord throttles, starts the lookup and attaches the overlay again.
 * The companion's running flag follows the service lifecycle, set in onCreate and cleared in
 * onDestroy. Starting needs the AppPrefs.isFloat setting and, from Android 6, overlay permission.
 */
package com.cyleto.russiantool.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.cyleto.russiantool.R
import com.cyleto.russiantool.model.Word
import com.cyleto.russiantool.net.WordLookup
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.ClipboardUtil
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.util.ToastHelper

class ClipboardService : Service(), ClipboardManager.OnPrimaryClipChangedListener {

    companion object {
        /**
         * Tracks whether the service exists, not whether the overlay is attached, so it stays true
         * after the close button removes the window.
         */
        private var running = false

        fun isFloatWindowShown(): Boolean {
            return running
        }

        /**
         * Unlike toggleFloatWindow, this gives no feedback when the setting is off or permission
         * is missing.
         */
        fun showFloatWindow(context: Context) {
            if (AppPrefs.isFloat) {
                var startIt = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    startIt = false
                }
                if (startIt) {
                    ContextCompat.startForegroundService(context, Intent(context, ClipboardService::class.java))
                }
            }
        }

        fun toggleFloatWindow(context: Context) {
            if (AppPrefs.isFloat) {
                var startIt = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    startIt = false
                    // Without overlay permission, it shows a toast and opens the system permission
                    // screen for this package instead of starting the service.
                    ToastHelper.showToast("请先开启悬浮窗权限")
                    context.startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.packageName)
                        )
                    )
                }
                if (startIt) {
                    ContextCompat.startForegroundService(context, Intent(context, ClipboardService::class.java))
                    // Puts a fixed Russian word on the clipboard, which the service's listener
                    // handles like any other copy once it is registered.
                    ClipboardUtil.copyToClipboard(context, "работать")
                }
            } else {
                ToastHelper.showToast("请先进入设置开启悬浮查词")
            }
        }
    }

    private var windowManager: WindowManager? = null
    private var floatView: View? = null
    private var searchTextView: TextView? = null
    private var layoutParams: WindowManager.LayoutParams? = null

    private var clipboardManager: ClipboardManager? = null
    /**
     * Time of the last lookup that was accepted, used by searchWord to drop clipboard changes
     * arriving within 500 ms of it.
     */
    private var lastClipTime = 0L

    override fun onCreate() {
        super.onCreate()
        running = true
        // Only from Android 8 does the service create a minimum-importance channel and call
        // startForeground, which startForegroundService requires there; on older versions it runs
        // as a plain started service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(
                "Clip",
                "复制", NotificationManager.IMPORTANCE_MIN
            )
            manager.createNotificationChannel(channel)
            val notification = NotificationCompat.Builder(this, "Clip").build()
            startForeground(1001, notification)
        }
        clipboardManager = applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Removing first keeps this listener registered at most once.
        clipboardManager!!.removePrimaryClipChangedListener(this)
        clipboardManager!!.addPrimaryClipChangedListener(this)
        windowManager = applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        floatView = LayoutInflater.from(this).inflate(
            R.layout.float_mini_search,
            null, false
        )
        searchTextView = floatView!!.findViewById(R.id.home_mini_search_tv)
        layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // 类型
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // The check is true from API 26, where overlays must use TYPE_APPLICATION_OVERLAY, and
            // older versions fall back to TYPE_TOAST.
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            layoutParams!!.type = WindowManager.LayoutParams.TYPE_TOAST
        }
        layoutParams!!.format = PixelFormat.RGBA_8888
        // NOT_TOUCH_MODAL passes touches outside the window to whatever is behind it, and
        // NOT_FOCUSABLE leaves keyboard focus with the app underneath.
        layoutParams!!.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        layoutParams!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        val displayMetrics = applicationContext.resources.displayMetrics
        // On a 1080×2340 screen the window becomes 864×1404 px, centred by the gravity set above.
        layoutParams!!.width = (displayMetrics.widthPixels * 0.8f).toInt()
        layoutParams!!.height = (displayMetrics.heightPixels * 0.6f).toInt()
        floatView!!.findViewById<View>(R.id.close)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    try {
                        // removeView throws for a view that isn't attached, so the parent check
                        // skips it when the window is already closed.
                        if (floatView!!.parent != null) {
                            windowManager!!.removeView(floatView)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        Log.e("sam", "ClipboardService onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        running = false
        clipboardManager?.removePrimaryClipChangedListener(this)
        Log.e("sam", "ClipboardService onDestroy: ")
    }

    override fun onPrimaryClipChanged() {
        try {
            Log.e("sam", "onPrimaryClipChanged: ")
            // While overlay permission is missing, every clipboard change opens the permission
            // screen, and NEW_TASK is needed because the activity is started from a service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
                return
            }
            val primaryClip = clipboardManager!!.primaryClip
            if (primaryClip != null && primaryClip.itemCount > 0) {
                val item = primaryClip.getItemAt(0)
                // Clips with no text, such as URI or intent clips, become an empty key and are
                // skipped by the next check.
                var key = item.text?.toString()
                if (key == null) key = ""
                if (key.isNotEmpty() && TextFormatter.startsWithRussianYo(key)) {
                    searchWord(key)
                }
                Log.e("sam", "onPrimaryClipChanged: key: $key")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun searchWord(key: String) {
        val now = System.currentTimeMillis()
        // Throttles the lookups: after one is accepted at t=1000 ms, a change at 1400 ms is
        // dropped and one at 1600 ms is accepted. Rechecking isFloat stops the popups when the
        // setting is turned off while the service still runs.
        if (now - lastClipTime > 500 && AppPrefs.isFloat) {
            lastClipTime = now
            if (key.isNotEmpty()) {
                // Clears the previous result so old text isn't shown while the new lookup is
                // pending.
                searchTextView!!.setText("")
                WordLookup.search(key, object : WordLookup.WordListener {
                    override fun onPending(originalText: String?) {}

                    override fun onResult(
                        originalText: String?,
                        word: Word?
                    ) {
                        if (originalText != null && word != null) {
                            searchTextView!!.setText(buildSpannedResult(originalText, word))
                        } else {
                            searchTextView!!.setText("没有找到相关内容。")
                        }
                    }

                    override fun onFailure(originalText: String?) {
                        searchTextView!!.setText("没有找到相关内容。")
                    }
                })
                // Detaching before adding avoids addView failing on an already attached view, and
                // it also shows the window again if the user had closed it.
                try {
                    if (floatView!!.parent != null) {
                        windowManager!!.removeView(floatView)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    windowManager!!.addView(floatView, layoutParams)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Returns HTML made of an optional "原形：" prefix, the marked word, two breaks, and the
     * translation with each newline turned into <br/>.
     */
    private fun buildSpannedResult(originalText: String, word: Word): Spanned {
        val indexWord = word.indexword
        val builder = StringBuilder()
        // The prefix appears when the copied form differs from the index word, such as "работал"
        // against "работать", and case alone doesn't count, so "Работать" gets none.
        if (!originalText.equals(indexWord, ignoreCase = true)) {
            builder.append("原形：")
        }
        builder.append(TextFormatter.markCaret(word.word)).append("<br/><br/>")
        builder.append(
            if (word.translation != null) word.translation!!.replace(
                "\n",
                "<br/>"
            ) else null
        )
        return Html.fromHtml(builder.toString())
    }

    /**
     * Binding is not supported, so the service can only be started.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

}
