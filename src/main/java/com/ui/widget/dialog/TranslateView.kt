package com.ui.widget.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** "Translating" overlay over the photo: a scan line sweeps down while it is shown. */
class TranslateView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private val paint = Paint().apply { color = 0xCC33B5E5.toInt(); strokeWidth = 4 * resources.displayMetrics.density }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // One sweep every 2000 ms of uptime. For example, 500 ms into a cycle puts the line a
        // quarter of the way down.
        val y = height * (SystemClock.uptimeMillis() % 2000) / 2000f
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
        // The view redraws every frame only while it is shown, so a hidden view ends the loop.
        if (isShown) postInvalidateOnAnimation()
    }
}
