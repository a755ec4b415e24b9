package com.weather.picker.calendar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.weather.picker.DiaryStore
import com.common.utils.DateUtils
import java.util.Calendar
import kotlin.math.abs

/** A picked day: solar = [year, month (1-based), day]. */
class DateBean(val solar: IntArray)

/**
 * Month calendar (Sunday first). Pages by lastMonth()/nextMonth() or a horizontal swipe, picks one
 * day on tap, rings today and puts a dot under days that have diaries.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * Read once, at construction. A view that stays alive past midnight keeps ringing the old day.
     */
    private val today = DateUtils.getCurrentDate()
    private var year = today[0]
    private var month = today[1]
    private var selected: IntArray? = null
    /**
     * Each key is a diary's time joined with ".". It must match "$year.$month.$d" in onDraw, so it
     * has no zero padding.
     */
    private val marks = HashSet<String>()
    private var singleChoose: ((View, DateBean) -> Unit)? = null
    private var pagerChange: ((Int, IntArray) -> Unit)? = null
    private val dp = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; textSize = 15 * dp }
    private var downX = 0f
    private var downY = 0f

    /** date as "yyyy.M": the month shown. */
    fun setInitDate(date: String): CalendarView {
        val p = parse(date)
        year = p[0]; month = p[1]
        return this
    }

    /** date as "yyyy.M.d": the day shown as picked. */
    fun setSingleDate(date: String): CalendarView {
        selected = parse(date)
        return this
    }

    fun init() = refreshDay()

    fun setOnSingleChooseListener(listener: (View, DateBean) -> Unit) { singleChoose = listener }

    /** listener(position, [year, month]); position counts months from 1900.1. */
    fun setOnPagerChangeListener(listener: (Int, IntArray) -> Unit) { pagerChange = listener }

    fun lastMonth() = turn(-1)

    fun nextMonth() = turn(1)

    /** Re-reads which days have diaries and redraws. */
    fun refreshDay() {
        marks.clear()
        DiaryStore.getDiaryList().forEach { d -> d.time?.let { marks.add(it.joinToString(".")) } }
        invalidate()
    }

    /**
     * Throws NumberFormatException on a non-numeric part. Values are not range-checked.
     */
    private fun parse(s: String) = s.split(".").map { it.trim().toInt() }.toIntArray()

    private fun turn(step: Int) {
        // Counting months from year 0 lets a step cross years. For example, 2024.1 minus one gives
        // m = 24287, year 2023, month 12.
        val m = year * 12 + month - 1 + step
        year = m / 12
        month = m % 12 + 1
        invalidate()
        // Example: 2024.3 gives position 124 * 12 + 2 = 1490.
        pagerChange?.invoke((year - 1900) * 12 + month - 1, intArrayOf(year, month))
    }

    /** [weekday offset of day 1, days in month] */
    private fun monthInfo(): IntArray {
        val c = Calendar.getInstance()
        // Clears the time fields so that only the date set below matters.
        c.clear()
        c.set(year, month - 1, 1)
        // DAY_OF_WEEK is 1 for Sunday, so an offset of 0 puts day 1 in the Sunday column.
        return intArrayOf(c.get(Calendar.DAY_OF_WEEK) - 1, c.getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    /**
     * Each cell is 80% as tall as it is wide.
     */
    private fun cellH() = width / 7f * 0.8f
    private fun headH() = 32 * dp

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = MeasureSpec.getSize(widthMeasureSpec)
        // Room for the header plus six rows, the most a month can span. The height spec is
        // ignored.
        setMeasuredDimension(w, (32 * dp + w / 7f * 0.8f * 6).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        val cw = width / 7f
        val ch = cellH()
        // Subtracting half of ascent plus descent centres the text vertically on a given y.
        val base = (paint.descent() + paint.ascent()) / 2
        paint.style = Paint.Style.FILL
        paint.color = Color.GRAY
        "日一二三四五六".forEachIndexed { i, s -> canvas.drawText(s.toString(), cw * i + cw / 2, headH() / 2 - base, paint) }
        val (offset, days) = monthInfo()
        val r = minOf(cw, ch) * 0.42f
        for (d in 1..days) {
            val i = offset + d - 1
            val cx = cw * (i % 7) + cw / 2
            val cy = headH() + ch * (i / 7) + ch / 2
            val isSel = selected?.contentEquals(intArrayOf(year, month, d)) == true
            if (isSel) {
                paint.color = Color.rgb(0x4A, 0x90, 0xE2)
                canvas.drawCircle(cx, cy, r, paint)
            } else if (year == today[0] && month == today[1] && d == today[2]) {
                paint.color = Color.rgb(0x4A, 0x90, 0xE2)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = 1.5f * dp
                canvas.drawCircle(cx, cy, r, paint)
                // Switches back to FILL so the day number and the dot are drawn filled.
                paint.style = Paint.Style.FILL
            }
            paint.color = if (isSel) Color.WHITE else Color.DKGRAY
            canvas.drawText(d.toString(), cx, cy - base, paint)
            if ("$year.$month.$d" in marks) {
                // The dot turns white on the selected day so it shows against the filled circle.
                paint.color = if (isSel) Color.WHITE else Color.rgb(0xFF, 0x8A, 0x00)
                canvas.drawCircle(cx, cy + r * 0.65f, 2.5f * dp, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> { downX = event.x; downY = event.y }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                // A swipe needs more than 48 dp of horizontal travel and more horizontal than
                // vertical movement. Swiping left goes to the next month.
                if (abs(dx) > 48 * dp && abs(dx) > abs(event.y - downY)) {
                    turn(if (dx < 0) 1 else -1)
                } else if (event.y > headH()) {
                    val (offset, days) = monthInfo()
                    // Cell index is row * 7 + column, minus the offset. Taps on blank leading or
                    // trailing cells fall outside 1..days and are ignored. Example: offset 5, row
                    // 0, column 6 gives day 2.
                    val d = ((event.y - headH()) / cellH()).toInt() * 7 + (event.x / (width / 7f)).toInt() - offset + 1
                    if (d in 1..days) {
                        val date = intArrayOf(year, month, d)
                        selected = date
                        invalidate()
                        performClick()
                        // The listener gets a copy, so changing it cannot alter the selection.
                        singleChoose?.invoke(this, DateBean(date.copyOf()))
                    }
                }
            }
        }
        // Consumes every event so that the UP following a DOWN reaches this view.
        return true
    }

}
