/*
 * Plays an audio file on a fresh background thread through one static MediaPlayer shared by every
 * call.
 */
package com.cyleto.russiantool.audio;

import android.media.MediaPlayer;

public class AsyncAudioPlayer {
    private static MediaPlayer player;

    public static void playAsync(final String path) {
        player = getOrCreatePlayer();
        new Thread() {
            @Override
            public void run() {
                // Reset returns the player to idle, which setDataSource needs when an earlier clip
                // was loaded.
                player.reset();
                try {
                    player.setDataSource(path);
                    player.prepare();
                    player.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static MediaPlayer getOrCreatePlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        return player;
    }
}
