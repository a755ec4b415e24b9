package com.common.utils

import android.view.View
import com.common.ext.click

object ClickUtils {
    /**
     * Single-method callback, run for each tap that View.click lets through.
     */
    interface OnEvent {
        fun onEventClick()
    }

    /** Click listener that drops repeat taps on the same view (see View.click). */
    fun doubleClick(view: View, event: OnEvent) = view.click { event.onEventClick() }
}
