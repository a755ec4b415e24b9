/*
 * Refreshes the foreground notification of NotificationService whenever a "clearactivity_action"
 * broadcast arrives, using one receiver instance kept in the companion object. Calls to register
 * and unregister should be paired on the same context. The stored instance makes repeated register
 * calls do nothing until unregister clears it.
 */
package com.app.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.app.base.AppContext
import com.app.utils.isServiceRunning

class ClearActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "clearactivity_action" -> {
                // The update runs only when the service is running and its published instance is
                // non-null. Otherwise the broadcast is ignored.
                if(AppContext.CONTEXT.isServiceRunning(NotificationService::class.java)){
                    NotificationService.instance?.update()
                }
            }
        }
    }

    companion object {
        private var instance: ClearActivityReceiver? = null

        fun register(context: Context) {
            if (ClearActivityReceiver.Companion.instance == null) {
                ClearActivityReceiver.Companion.instance = ClearActivityReceiver()
                val intentFilter = IntentFilter("clearactivity_action")
                context.registerReceiver(
                    ClearActivityReceiver.Companion.instance,
                    intentFilter, Context.RECEIVER_NOT_EXPORTED
                )
            }
        }

        fun unregister(context: Context) {
            if (ClearActivityReceiver.Companion.instance != null) {
                context.unregisterReceiver(ClearActivityReceiver.Companion.instance)
                ClearActivityReceiver.Companion.instance = null
            }
        }
    }
}
