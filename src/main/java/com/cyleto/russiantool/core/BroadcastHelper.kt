/*
 * Wraps the process-local LocalBroadcastManager to register and unregister receivers and to send
 * the TTS, refresh and user-changed intents. Every method does nothing when the context is null.
 */
package com.cyleto.russiantool.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object BroadcastHelper {
    fun registerReceiver(context: Context?, receiver: BroadcastReceiver, filter: IntentFilter) {
        if (context != null) {
            // With a null context nothing is registered, and the receiver gets no broadcasts.
            LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiver, filter)
        }
    }

    fun sendTtsBroadcast(context: Context?) {
        if (context != null) {
            // Only receivers registered with a filter for BroadcastActions.ACTION_TTS get this.
            // Intents carry no extras.
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(BroadcastActions.ACTION_TTS))
        }
    }

    fun sendRefreshBroadcast(context: Context?) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(BroadcastActions.ACTION_REFRESH))
        }
    }

    fun sendUserChangedBroadcast(context: Context?) {
        if (context != null) {
            // The action is the literal "user changed" rather than a BroadcastActions constant, so
            // a receiver's filter must match that exact string.
            LocalBroadcastManager
                .getInstance(context)
                .sendBroadcast(Intent("user changed"))
        }
    }

    /**
     * Pass the same receiver given to registerReceiver. With a null context it stays registered.
     */
    fun unregisterReceiver(context: Context?, receiver: BroadcastReceiver) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
        }
    }
}
