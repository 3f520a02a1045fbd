/*
 * Plays a local audio file with a new PLMediaPlayer on each call. The player prepares
 * asynchronously, starts once it is prepared, and releases itself when playback completes.
 */
package com.cyleto.russiantool.audio

import com.pili.pldroid.player.PLMediaPlayer
import com.cyleto.russiantool.App
import java.io.File

object FileAudioPlayer {
    fun play(file: File) {
        try {
            // A failed setup is only logged. No player is kept or returned, so a sound that has
            // started cannot be stopped from here.
            val player = PLMediaPlayer(App.app)
            player.setDataSource(file.absolutePath)
            player.setOnPreparedListener { player.start() }
            player.setOnCompletionListener { player.release() }
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
