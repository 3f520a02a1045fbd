/*
 * Plays one audio file at a time in a foreground service and reports play, progress, pause and
 * completion to registered listeners. Callers send a PlayFile through start(), and onStartCommand
 * passes it to handleIntent. handleIntent turns a toggle into play or pause using the shared
 * playing flag, then calls play or pause. play starts a PlayThread that, once a second while audio
 * runs, posts a message to PlayHandler. PlayHandler copies the player position into
 * currentFile.progress and notifies listeners. The playing flag, currentFile and the listener list
 * live in the companion object, where the service writes them and isPlaying and isCurrentFile read
 * them.
 */
package com.cyleto.russiantool.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.cyleto.russiantool.audio.AudioPlayer
import com.cyleto.russiantool.model.PlayFile

class PlayService : Service(), MediaPlayer.OnCompletionListener {

    companion object {

        /**
         * Callers set PlayFile.command to these codes; ACTION_TOGGLE has no getter and is resolved
         * only inside handleIntent.
         */
        fun getActionPlay(): Int = ACTION_PLAY
        fun getActionPause(): Int = ACTION_PAUSE

        fun getExtraKey(): String = EXTRA_FILE

        fun isPlaying(): Boolean = playing

        /**
         * The file's command, path and progress reach handleIntent in the extra;
         * startForegroundService requires the service to call startForeground, which onCreate does
         * on Android O and later.
         */
        fun start(context: Context, file: PlayFile) {
            val intent = Intent(context, PlayService::class.java)
            intent.putExtra(EXTRA_FILE, file)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Returns false while paused even for the same path, so it matches only the file that is
         * sounding now.
         */
        fun isCurrentFile(path: String?): Boolean {
            return isPlaying() && path != null && currentFile != null
                    && path == currentFile!!.path
        }

        /**
         * Listeners sit in a plain list: adding one twice gives it every callback twice, and
         * removeListener drops one copy.
         */
        fun addListener(listener: PlayListener?) {
            if (listener != null) {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: PlayListener?) {
            if (listener != null) {
                listeners.remove(listener)
            }
        }

        private const val EXTRA_FILE = "file"
        private const val ACTION_PLAY = 0
        private const val ACTION_PAUSE = 1
        private const val ACTION_TOGGLE = 2

        private var playing = false
        private var currentFile: PlayFile? = null
        private val listeners = ArrayList<PlayListener>()

    }


    /**
     * Id of the newest PlayThread; an older thread sees a different id and leaves its loop, so
     * only one thread keeps sending ticks.
     */
    private var threadId: Long = 0
    private lateinit var handler: PlayHandler
    private lateinit var player: AudioPlayer

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelId = "Down"
            val channelName = "下载"
            val importance = NotificationManager.IMPORTANCE_MIN
            val notificationChannel =
                NotificationChannel(channelId, channelName, importance)
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = NotificationCompat.Builder(this, channelId).setSmallIcon(android.R.drawable.ic_media_play)
            startForeground(1001, builder.build())
        }
        player = AudioPlayer()
        // Handler() binds to the looper of the creating thread, here the main thread, so progress
        // callbacks reach listeners on the main thread.
        handler = PlayHandler()
        player.setCompletionListener(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            val file = intent.getSerializableExtra(EXTRA_FILE)
            if (file is PlayFile) {
                // A toggle becomes pause while playing and play otherwise, and the file's command
                // is overwritten with the result; any other command value is ignored.
                if (file.command == ACTION_TOGGLE) {
                    file.command = if (playing) {
                        ACTION_PAUSE
                    } else {
                        ACTION_PLAY
                    }
                }
                when (file.command) {
                    ACTION_PLAY -> {
                        play(file)
                    }
                    ACTION_PAUSE -> {
                        pause()
                    }
                }
            }
        }
    }

    private fun play(file: PlayFile) {
        // State and listeners are updated before playback starts from file.progress, then a new
        // PlayThread takes over from any running one through threadId.
        currentFile = file
        playing = true
        notifyPlay()
        if (player.isPlaying) {
            player.stop()
            player.playFrom(file.path, file.progress)
            val thread = PlayThread()
            threadId = thread.id
            thread.start()
        } else {
            player.playFrom(file.path, file.progress)
            val thread = PlayThread()
            threadId = thread.id
            thread.start()
        }
    }

    private fun notifyPlay() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onPlay(currentFile)
            }
        }
    }

    private fun pause() {
        // Clearing the flag first makes the running PlayThread leave its loop at its next check.
        playing = false
        notifyPause()
        player.stop()
    }

    private fun notifyPause() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onPause(currentFile)
            }
        }
    }

    private fun notifyProgress() {
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onProgress(currentFile)
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        // Clearing playing ends PlayThread at its next check; currentFile stays set so listeners
        // receive the finished file.
        playing = false
        if (listeners.isNotEmpty()) {
            for (listener in listeners) {
                listener.onComplete(currentFile)
            }
        }
    }

    private inner class PlayHandler : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (isPlaying()) {
                // Writes the position into the shared PlayFile, so listeners read progress from
                // the same object they were given in onPlay.
                currentFile!!.progress = player.position
                notifyProgress()
            }
        }

    }


    inner class PlayThread : Thread() {

        override fun run() {
            super.run()

            // Example: a thread started with id 12 loops until a later play sets threadId to 15;
            // it then finishes the sleep it is in, may send one last message, and exits.
            while (id == threadId) {
                if (isPlaying() && player.isPlaying) {
                    try {
                        // Sleeping before sending gives one tick per second; an interrupt skips
                        // that tick and the loop checks again.
                        sleep(1000)
                        handler.sendEmptyMessage(0)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }
                } else {
                    break
                }
            }
        }

    }

    interface PlayListener {
        fun onPlay(file: PlayFile?)
        fun onProgress(file: PlayFile?)
        fun onPause(file: PlayFile?)
        fun onComplete(file: PlayFile?)
    }

}
