/*
 * Shows one listening lesson, with its HTML text in a WebView, a collection toggle, and either a
 * download prompt or playback controls driven by PlayService. initBean must run first, because
 * every later step reads mBean and totalDuration. It also opens a cursor over download records
 * filtered by the lesson's file name, and the cursor's observer re-reads the row and switches the
 * view through updateDownloadState. PlayService callbacks change the controls only for events
 * whose path matches this lesson's file. Seek-bar releases and play taps send PlayFile commands
 * back to the service.
 */
package com.cyleto.russiantool.core.listen

import android.content.Context
import android.content.Intent
import android.database.ContentObserver
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.widget.SeekBar
import com.cyleto.ruaide.download.DataListener
import com.cyleto.russiantool.R
import com.cyleto.russiantool.audio.AudioPlayer
import com.cyleto.russiantool.core.ToolbarActivity
import com.cyleto.russiantool.core.account.LoginRegisterActivity
import com.cyleto.russiantool.core.home.HtmlRenderer
import com.cyleto.russiantool.core.home.view.SearchMenuDialog
import com.cyleto.russiantool.download.DownloadItem
import com.cyleto.russiantool.model.ListenBean
import com.cyleto.russiantool.model.PlayFile
import com.cyleto.russiantool.service.PlayService
import com.cyleto.russiantool.util.AppPrefs
import com.cyleto.russiantool.util.TextFormatter
import com.cyleto.russiantool.util.WordLearnTracker
import kotlinx.android.synthetic.main.activity_listen_learn.*
import java.io.File

open class ListenLearnActivity : ToolbarActivity(), PlayService.PlayListener, SeekBar.OnSeekBarChangeListener {

    companion object {
        fun start(context: Context?, bean: ListenBean?) {
            if (context != null && bean != null) {
                val intent = Intent(context, ListenLearnActivity::class.java)
                intent.putExtra("bean", bean)
                context.startActivity(intent)
            }
        }
    }

    private lateinit var mBean: ListenBean
    private var totalDuration = 0
    private var playPosition = 0
    private var cursor: Cursor? = null
    /**
     * Handler() binds to the looper of the thread building the activity, which is the main thread,
     * so onChange can touch views in loadDownloadInfo. requery refreshes the rows before they are
     * read.
     */
    private var contentObserver: ContentObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            cursor?.requery()
            loadDownloadInfo()
        }
    }

    override val layoutId: Int get() {
        return R.layout.activity_listen_learn
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBean()
        setupWebView()
        initViews()
        updateCollectionIcon()
        loadDownloadInfo()
    }

    override fun onProgress(playFile: PlayFile?) {
        // Events for any other file are ignored by comparing file paths.
        if (playFile == null || mBean.getFilePath(this@ListenLearnActivity) != playFile.path) {
            return
        }
        // isActivated serves as a "user is dragging" flag, set in onStartTrackingTouch, so service
        // progress does not move the thumb out from under the finger.
        if (!mSeekBar.isActivated) {
            playPosition = playFile.progress
            mSeekBar.progress = playPosition
            mPlayText.text = TextFormatter.formatClock(playPosition)
        }
    }

    override fun onPause(playFile: PlayFile?) {}
    override fun onPlay(playFile: PlayFile?) {}

    /**
     * Undoes the listener added in initViews and the observer registered in initBean, and closes
     * the cursor made there.
     */
    override fun onDestroy() {
        super.onDestroy()
        PlayService.removeListener(this)
        cursor?.unregisterContentObserver(contentObserver)
        cursor?.close()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mSeekBar.isActivated = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        mSeekBar.isActivated = false
        // Rounds down to whole seconds, for example 65432 becomes 65000. If the service is not on
        // this file, the position is only kept locally and used by the next onPlay.
        playPosition = mSeekBar.progress / 1000 * 1000
        mPlayText.text = TextFormatter.formatClock(playPosition)
        if (PlayService.isCurrentFile(mBean.getFilePath(this@ListenLearnActivity))) {
            // Sends a play action with the new position to the service.
            val file = PlayFile(null, null, mBean.getFilePath(this@ListenLearnActivity), playPosition, PlayService.getActionPlay())
            PlayService.start(this@ListenLearnActivity, file)
        }
    }

    override fun onComplete(playFile: PlayFile?) {
        if (playFile != null && playFile.path == mBean.getFilePath(this)) {
            // Resets the toggle, the seek bar and the clock to the start once this lesson's file
            // finishes.
            mCheckBox.isChecked = false
            mSeekBar.progress = 0
            playPosition = 0
            mPlayText.text = TextFormatter.formatClock(playPosition)
        }
    }

    fun onCollection(view: View) {
        toggleCollection()
    }

    fun onDown(view: View) {
        showDownloadDialog()
    }

    fun onPlay(view: View) {
        val audioFile = File(mBean.getFilePath(this))
        // A file counts as playable only if it exists and is larger than 1000 bytes; otherwise the
        // tap prompts a download. The checkbox's new state chooses between the play and pause
        // actions.
        if (audioFile.exists() && audioFile.length() > 1000) {
            mCheckBox.isChecked = !mCheckBox.isChecked
            playPosition = playPosition / 1000 * 1000
            val file = PlayFile(null, null, mBean.getFilePath(this), playPosition, if (mCheckBox.isChecked) PlayService.getActionPlay() else PlayService.getActionPause())
            PlayService.start(this, file)
        } else {
            showDownloadDialog()
        }
    }

    private fun loadDownloadInfo() {
        // Only the first row is read. An empty cursor, or a null one, leaves the view as it is.
        cursor?.let { c ->
            if (c.moveToFirst()) {
                val info = DownloadItem(
                    c.getLong(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("description")),
                    c.getString(c.getColumnIndex("filename")),
                    c.getInt(c.getColumnIndex("status")),
                    c.getLong(c.getColumnIndex("total_size")),
                    c.getLong(c.getColumnIndex("bytes_so_far"))
                )
                updateDownloadState(info)
            }
        }
    }

    private fun toggleCollection() {
        WordLearnTracker.toggleRecord(mBean)
        updateCollectionIcon()
    }

    private fun updateDownloadState(item: DownloadItem) {
        // Status 2 shows child 1. Status 8 shows child 2 only if the file exists and is over 1000
        // bytes, and then reads the duration to set the seek bar's max. Status 8 without such a
        // file, and any other status, shows child 0.
        when (item.status) {
            2 -> {
                mSwitcher.displayedChild = 1
            }
            8 -> {
                val audioFile = File(mBean.getFilePath(this))
                if (audioFile.exists() && audioFile.length() > 1000) {
                    mSwitcher.displayedChild = 2
                    totalDuration = AudioPlayer.getFileDuration(mBean.getFilePath(this))
                    mSeekBar.max = totalDuration
                    mTotalText.text = "/" + TextFormatter.formatClock(totalDuration)
                } else {
                    mSwitcher.displayedChild = 0
                }
            }
            else -> {
                mSwitcher.displayedChild = 0
            }
        }
    }

    private fun updateCollectionIcon() {
        if (WordLearnTracker.containsRecord(mBean)) {
            mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_collectioned, 0, 0, 0)
        } else {
            mColleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_uncollection, 0, 0, 0)
        }
    }

    private fun initViews() {
        title = mBean.title
        HtmlRenderer.loadPage(mWebView, mBean.content, false, false, false)
        mSeekBar.max = totalDuration
        mSeekBar.progress = 0
        mPlayText.text = TextFormatter.formatClock(0)
        mTotalText.text = "/" + TextFormatter.formatClock(totalDuration)
        // The checkbox starts checked if the service already has this file loaded. It is disabled,
        // so only code changes its state.
        mCheckBox.isChecked = PlayService.isCurrentFile(mBean.getFilePath(this))
        mCheckBox.isEnabled = false
        // The listener is added after the views are ready, because callbacks write to them.
        PlayService.addListener(this)
    }

    private fun showDownloadDialog() {
        // Downloading needs a signed-in user; without one the login screen opens instead.
        if (AppPrefs.hasUser) {
            DownloadDialogFragment.show(supportFragmentManager, mBean)
        } else {
            LoginRegisterActivity.start(this)
        }
    }

    private fun initBean() {
        // The cast throws if the extra is missing. start() only launches with a non-null bean.
        // When no file is downloaded, totalDuration stays 0 until updateDownloadState sets it.
        mBean = intent.getSerializableExtra("bean") as ListenBean
        totalDuration = if (mBean.isDownloaded(this)) {
            AudioPlayer.getFileDuration(mBean.getFilePath(this))
        } else {
            0
        }
        val builder = DataListener.QueryBuilder()
        builder.setFilterByFileName(mBean.getFileName())
        // If query returns null, no observer is registered and the download view stays as it was
        // first set up.
        cursor = DataListener(contentResolver, packageName).query(builder)
        cursor?.registerContentObserver(contentObserver)
    }

    private fun setupWebView() {
        mWebView.settings.apply {
            setSupportZoom(true)
            textZoom = AppPrefs.textSize
            useWideViewPort = true
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            loadWithOverviewMode = true
            domStorageEnabled = true
        }
        // The page's script can call rdc.search(word), which needs the JavaScript setting enabled
        // above.
        mWebView.addJavascriptInterface(WordSearchBridge(), "rdc")
        mCheckBox.isEnabled = false
        // Clears the dragging flag that onProgress checks.
        mSeekBar.isActivated = false
        mSeekBar.setOnSeekBarChangeListener(this@ListenLearnActivity)
        mCheckBox.isChecked = false
    }

    inner class WordSearchBridge {
        @JavascriptInterface
        fun search(word: String) {
            SearchMenuDialog.showWord(supportFragmentManager, word)
        }
    }
}
