package com.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

object StatusBarUtils {

    fun statusBarHeight(context: Context): Int {
        // Looks up the framework's "status_bar_height" dimension by name. The result is 0 when
        // that resource is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Lays the activity out under a transparent status bar and pads [view] (a title bar) by the bar's height. */
    fun setPaddingSmart(context: Context, view: View) {
        (context as? Activity)?.window?.let { w ->
            w.decorView.systemUiVisibility = w.decorView.systemUiVisibility or
                // These flags let content draw under the status bar. LAYOUT_STABLE keeps the
                // insets fixed when bars show or hide.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            w.statusBarColor = Color.TRANSPARENT
        }
        val h = statusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height grows, e.g. 48dp plus the status-bar height. MATCH_PARENT and
        // WRAP_CONTENT are negative and stay unchanged.
        if (lp != null && lp.height > 0) {
            lp.height += h
            view.layoutParams = lp
        }
        // The height is added to the existing top padding, so calling this twice on one view pads
        // it twice.
        view.setPadding(view.paddingLeft, view.paddingTop + h, view.paddingRight, view.paddingBottom)
    }

    /** dark = true gives dark status-bar icons (for light backgrounds). */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = activity.window.decorView
        val flag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Only the light-status-bar bit is set or cleared. The other flags are kept.
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }
}
