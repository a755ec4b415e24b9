package com.common.utils

import android.view.View

object ClickUtils {
    private const val INTERVAL = 500L

    interface OnEvent {
        fun onEventClick()
    }

    /** Click listener that drops taps on the same view within [INTERVAL] ms of the last accepted one. */
    fun doubleClick(view: View, event: OnEvent) {
        var last = Long.MIN_VALUE / 2
        view.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - last >= INTERVAL) {
                last = now
                event.onEventClick()
            }
        }
    }
}
