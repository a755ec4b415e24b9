/*
 * Provides a home-screen widget whose tapped view opens SplashActivityZs, and mirrors in
 * PrefsStore whether any instance exists. onEnabled and onDisabled set "isCreateWg" when the first
 * instance is added or the last one removed. onUpdate pushes one shared RemoteViews to every
 * instance of this provider at once.
 */
package com.cynoro.yvdocmr.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.common.utils.PrefsStore
import com.fh.translate.mastermind.R
import com.fh.translate.mastermind.ui.splash.SplashActivityZs

class SplashWidgetProvider : AppWidgetProvider() {

    /**
     * Cached only while this provider object lives, so the views are built at most once per
     * object.
     */
    private var remoteViews: RemoteViews? = null

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?,
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        if (remoteViews == null) {
            remoteViews = RemoteViews(context!!.packageName, R.layout.aypu_srygx)
            val splashAct = Intent(
                context,
                SplashActivityZs::class.java
            )
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for all
            // instances.
            val splashPIntent = PendingIntent.getActivity(
                context,
                0,
                splashAct,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            remoteViews!!.setOnClickPendingIntent(
                R.id.djhkut_yttfdu_bpmre,
                splashPIntent
            )
        }
        // Updating by ComponentName applies these views to every instance, so appWidgetIds is not
        // used.
        appWidgetManager!!.updateAppWidget(
            context?.let {
                // A null context yields a null ComponentName here.
                ComponentName(
                    it,
                    SplashWidgetProvider::class.java
                )
            }, remoteViews
        )
    }

    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        PrefsStore.set(
            "isCreateWg",
            true
        )
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        PrefsStore.set(
            "isCreateWg",
            false
        )
    }

}
