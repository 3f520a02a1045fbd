package com.cyleto.russiantool.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Every broadcast stays inside the process. A null context makes each call do nothing.
 */
object BroadcastHelper {
    fun registerReceiver2(c: Context?, receiver: BroadcastReceiver, filter: IntentFilter) {
        if (c != null) {
            LocalBroadcastManager
                .getInstance(c)
                .registerReceiver(receiver, filter)
        }
    }

    fun sendTtsBroadcast(c: Context?) {
        if (c != null) {
            LocalBroadcastManager.getInstance(c).sendBroadcast(Intent(BroadcastActions.ACTION_TTS))
        }
    }

    fun sendRefreshBroadcast(c: Context?) {
        if (c != null) {
            LocalBroadcastManager.getInstance(c).sendBroadcast(Intent(BroadcastActions.ACTION_REFRESH))
        }
    }

    fun sendUserChangedBroadcast(c: Context?) {
        if (c != null) {
            LocalBroadcastManager
                .getInstance(c)
                .sendBroadcast(Intent("user changed"))
        }
    }

    /**
     * Pass the same receiver given to registerReceiver2. With a null context it stays registered.
     */
    fun unregisterReceiver2(c: Context?, receiver: BroadcastReceiver) {
        if (c != null) {
            LocalBroadcastManager.getInstance(c).unregisterReceiver(receiver)
        }
    }
}
