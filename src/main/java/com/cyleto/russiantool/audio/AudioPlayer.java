/*
 * Plays one audio file at a time. playFrom replaces any current MediaPlayer with a new one, starts
 * it at a given offset and reports completion through an optional listener. stop releases that
 * player, and the getters read its state, returning defaults when none exists.
 */
package com.cyleto.russiantool.audio;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener = null;

    /**
     * Prepares a separate player only to read the file's length in milliseconds, and returns 0
     * when setting the source or preparing throws.
     */
    public static int getFileDuration(String filePath) {
        int duration = 0;
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filePath);
            mp.prepare();
            duration = mp.getDuration();
            mp.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void playFrom(String audioPath, int curPosition) {
        if (player != null) {
            stop();
        }
        if (TextUtils.isEmpty(audioPath)) {
            Log.e("elszs", "audio path is null.");
            return;
        }
        player = new MediaPlayer();
        // The listener must be set before playFrom is called to be attached here, and changing it
        // later affects only the next player.
        if (completionListener != null) {
            player.setOnCompletionListener(completionListener);
        }

        try {
            player.setDataSource(audioPath);
            player.prepare();
            player.start();
            player.seekTo(curPosition);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.reset();
            player.release();
        }
        // Clearing the field makes isPlaying return false and getPosition return 0 until the next
        // playFrom.
        player = null;
    }
}
