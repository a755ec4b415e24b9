package com.tools.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

object NotificationUtils {
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** False when the channel is switched off or does not exist yet. */
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        // Channels exist only from Android O; earlier versions have no per-channel switch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = nm.getNotificationChannel(channelId) ?: return false
        // A channel the user switched off reports IMPORTANCE_NONE.
        return channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
