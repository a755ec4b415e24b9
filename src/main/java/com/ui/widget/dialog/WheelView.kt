package com.ui.widget.dialog

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.model.language.LanguageItem

/**
 * Three-row vertical picker; the middle row is the choice. Positions (listener index, setSeletion) are
 * indexes into the list given to setItems, whose first and last entries are blank pads, so index 1 is
 * centred first. The wheel adds no padding of its own.
 */
class WheelView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    fun interface OnWheelViewListener {
        fun onSelected(selectedIndex: Int, item: LanguageItem?)
    }

    var selectedTextColor = Color.BLACK
    private val box = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    private val itemHeight = (40 * resources.displayMetrics.density).toInt()
    private var items: List<LanguageItem> = emptyList()
    private var selected = 1
    private var listener: OnWheelViewListener? = null
    private var touching = false
    /**
     * Snaps to the nearest row first, rounding at half a row. Once aligned, it selects the row
     * under the top one. Example: itemHeight 120, scrollY 190 gives top 2, a snap to 240, then
     * index 3.
     */
    private val settle = Runnable {
        val top = (scrollY + itemHeight / 2) / itemHeight
        if (scrollY != top * itemHeight) smoothScrollTo(0, top * itemHeight)
        else if (top + 1 != selected) select(top + 1)
    }

    init {
        isVerticalScrollBarEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
        addView(box)
    }

    fun setItems(list: List<LanguageItem>) {
        items = list
        box.removeAllViews()
        list.forEach {
            val tv = TextView(context).apply { text = it.content; gravity = Gravity.CENTER; textSize = 16f }
            box.addView(tv, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight))
        }
        setSeletion(1)
    }

    fun setOnWheelViewListener(l: OnWheelViewListener) {
        listener = l
    }

    fun setSeletion(position: Int) {
        select(position)
        // Posted so the scroll happens after layout. Centring position p puts row p - 1 at the
        // top.
        post { scrollTo(0, (position - 1) * itemHeight) }
    }

    private fun select(i: Int) {
        selected = i
        for (k in 0 until box.childCount) {
            (box.getChildAt(k) as TextView).setTextColor(if (k == i) selectedTextColor else Color.GRAY)
        }
        // An index past the list gives the listener a null item.
        listener?.onSelected(i, items.getOrNull(i))
    }

    /**
     * The height is always exactly three rows, whatever the parent asks for.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY))

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // DOWN and MOVE hold off settling. Any other action, such as UP or CANCEL, lets it run.
        touching = ev.actionMasked == MotionEvent.ACTION_DOWN || ev.actionMasked == MotionEvent.ACTION_MOVE
        settleLater()
        return super.onTouchEvent(ev)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        settleLater()
    }

    private fun settleLater() {
        removeCallbacks(settle)
        // Each touch or scroll restarts the 60 ms wait, so settle runs only once scrolling has
        // stopped.
        if (!touching) postDelayed(settle, 60)
    }
}
