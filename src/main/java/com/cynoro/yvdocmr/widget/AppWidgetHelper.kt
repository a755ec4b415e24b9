/*
 * Asks the launcher to pin a SplashWidgetProvider widget and get told when it is placed. Each call
 * registers a non-exported receiver for a private action. It then wraps that action in an
 * immutable broadcast PendingIntent and passes it to requestPinAppWidget, which the launcher fires
 * once pinning succeeds. Any exception returns false.
 */
package com.cynoro.yvdocmr.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

private val ACTION_CREATE_WG_ONE: String = "creat_wg_one"
private var appWidgetManager: AppWidgetManager? = null
/**
 * Holds the receiver from the latest call; each call registers a new instance.
 */
var createWpReceiver: AppWgBroadcastReceiver? = null

fun showApWidget(context: Context): Boolean {
    appWidgetManager = AppWidgetManager.getInstance(context)
    try {
        val widgetProvider = ComponentName(
            context,
            SplashWidgetProvider::class.java
        )
        val filter = IntentFilter()
        filter.addAction(ACTION_CREATE_WG_ONE)
        createWpReceiver = AppWgBroadcastReceiver()
        // The launcher's PendingIntent broadcast runs with this app's identity, so it still
        // reaches this not-exported receiver.
        context.registerReceiver(
            createWpReceiver,
            filter, Context.RECEIVER_NOT_EXPORTED
        )
        // Broadcast sent back once the launcher has pinned the widget
        val successCallback = Intent()
        successCallback.action = ACTION_CREATE_WG_ONE
        val pendingIntent =
            PendingIntent.getBroadcast(context, 0, successCallback, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // False when the launcher cannot pin widgets; true only means the request was shown, not
        // that the user accepted it.
        return appWidgetManager!!.requestPinAppWidget(
            widgetProvider,
            null,
            pendingIntent
        )
    } catch (e: Exception) {
        return false
    }
}
