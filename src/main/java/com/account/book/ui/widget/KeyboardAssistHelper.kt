package com.account.book.ui.widget

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/** Watches the content view for the soft keyboard; with adjust=true the content is resized to the visible area. */
object KeyboardAssistHelper {
    interface OnChangeListener {
        fun showChange(isShow: Boolean)
    }

    fun assistActivity(activity: Activity, adjust: Boolean, listener: OnChangeListener) {
        val content = activity.findViewById<FrameLayout>(android.R.id.content)
        val child: View = content.getChildAt(0) ?: return
        var shown = false
        var lastHeight = 0
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            child.getWindowVisibleDisplayFrame(r)
            val usable = r.bottom
            val full = child.rootView.height
            if (adjust && usable != lastHeight) {
                lastHeight = usable
                val lp = child.layoutParams
                val loc = IntArray(2).also { content.getLocationInWindow(it) }
                lp.height = if (full - usable > full / 4) usable - loc[1] else FrameLayout.LayoutParams.MATCH_PARENT
                child.requestLayout()
            }
            val isShow = full - usable > full / 4
            if (isShow != shown) {
                shown = isShow
                listener.showChange(isShow)
            }
        }
    }
}
