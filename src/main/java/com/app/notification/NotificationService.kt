/*
 * Runs a started, unbound service that keeps itself in the foreground with a custom-layout
 * notification that opens SplashActivityZs on tap. The live object is published through the
 * companion instance between onCreate and onDestroy, so a receiver can call update. That call
 * posts the same notification ID again to rebuild its content. onStartCommand enters the
 * foreground on every start and returns START_STICKY, so if the system kills the service it is
 * recreated and goes foreground again.
 */
package com.app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.fh.translate.mastermind.ui.splash.SplashActivityZs
import com.qq.e.R
import com.app.base.AppContext

class NotificationService : Service() {

    companion object {
        /**
         * Anyone can read this, but only this class can set it. It is null whenever the service is
         * not alive.
         */
        var instance: NotificationService? = null
            private set
    }

    private val NOTIFICATION_ID = 109091
    private val CHANNEL_ID = "ForegroundServiceChannel"

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    fun update(){
        startForeground(NOTIFICATION_ID, createNotification())
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        startForeground(NOTIFICATION_ID, createNotification())

        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null

        // Passing true also removes the foreground notification from the status bar.
        stopForeground(true)
    }

    private fun createNotification(): Notification {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                AppContext.CONTEXT.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // This runs on every rebuild. An existing channel with this ID keeps the importance it
            // was first created with.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(serviceChannel)
        }

        val customView = RemoteViews(AppContext.CONTEXT.packageName, com.fh.translate.mastermind.R.layout.mgkepb_beprebz)

        val clickIntent = PendingIntent.getActivity(this, 0,
            Intent(this, SplashActivityZs::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        customView.setOnClickPendingIntent( com.fh.translate.mastermind.R.id.djhkut_yttfdu_bpmre,clickIntent)

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(com.fh.translate.mastermind.R.mipmap.sllfc_oowjpwn_ybdsr)
            .setCustomContentView(customView)
            .setCustomBigContentView(customView)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }
}
