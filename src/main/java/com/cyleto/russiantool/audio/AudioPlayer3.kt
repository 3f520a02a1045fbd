package com.cyleto.russiantool.audio

import com.pili.pldroid.player.PLMediaPlayer
import com.cyleto.russiantool.App
import java.io.File

object AudioPlayer3 {
    fun play(file: File) {
        try {
            // Each call builds its own player, so calls can overlap. Each player is released from
            // its own completion listener.
            val mMediaPlayer = PLMediaPlayer(App.app)
            mMediaPlayer.setDataSource(file.absolutePath)
            mMediaPlayer.setOnPreparedListener { mMediaPlayer.start() }
            mMediaPlayer.setOnCompletionListener { mMediaPlayer.release() }
            // Prepare runs asynchronously, and start is called from the prepared listener.
            mMediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
