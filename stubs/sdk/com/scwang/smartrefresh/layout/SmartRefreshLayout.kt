// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a FrameLayout around one
// child. Pulling down while the child is at its top (or up while at its bottom) past the header (footer) height starts
// a refresh (load-more) and calls the listener; autoRefresh()/autoLoadMore() start one from code. The child stays
// shifted until finishRefresh()/finishLoadMore().
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.abs

class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), RefreshLayout {

    private var refreshListener: OnRefreshLoadMoreListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var enableLoadMore = true
    private var headerPx = px(60f)
    private var footerPx = px(60f)
    private val slop = ViewConfiguration.get(context).scaledTouchSlop
    private var downY = 0f
    private var dir = 0   // gesture: 1 pulls down (refresh), -1 pulls up (load more)
    private var state = 0 // running: 1 refresh, -1 load more

    fun setOnRefreshLoadMoreListener(listener: OnRefreshLoadMoreListener?) {
        refreshListener = listener
        loadMoreListener = listener
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener?) {
        loadMoreListener = listener
    }

    fun setEnableRefresh(enabled: Boolean) {
        enableRefresh = enabled
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    /** Load-more here only ever starts from a pull-up (or autoLoadMore), never from scrolling to the end. */
    fun setEnableAutoLoadMore(enabled: Boolean) {}

    fun setHeaderHeight(dp: Float) {
        headerPx = px(dp)
    }

    fun setFooterHeight(dp: Float) {
        footerPx = px(dp)
    }

    fun autoRefresh() {
        if (state == 0 && enableRefresh) start(1)
    }

    fun autoLoadMore() {
        if (state == 0 && enableLoadMore) start(-1)
    }

    override fun finishRefresh() {
        if (state == 1) finish()
    }

    override fun finishLoadMore() {
        if (state == -1) finish()
    }

    private fun px(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    private fun child(): View? = if (childCount > 0) getChildAt(0) else null

    private fun threshold(d: Int) = maxOf(if (d > 0) headerPx else footerPx, slop.toFloat())

    private fun pullable(d: Int): Boolean {
        val c = child() ?: return false
        return state == 0 && if (d > 0) enableRefresh && !c.canScrollVertically(-1)
        else enableLoadMore && !c.canScrollVertically(1)
    }

    private fun direction(y: Float): Int {
        val dy = y - downY
        val d = if (dy > slop) 1 else if (dy < -slop) -1 else 0
        return if (d != 0 && pullable(d)) d else 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dir = 0 }
            MotionEvent.ACTION_MOVE -> if (dir == 0) dir = direction(ev.y)
        }
        return dir != 0
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val c = child() ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dir = 0 }
            MotionEvent.ACTION_MOVE -> {
                if (dir == 0) dir = direction(ev.y)
                if (dir != 0) {
                    val offset = (ev.y - downY) / 2
                    c.translationY = if (dir > 0) offset.coerceIn(0f, 2 * threshold(1)) else offset.coerceIn(-2 * threshold(-1), 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val d = dir
                dir = 0
                if (d != 0 && abs(c.translationY) >= threshold(d)) start(d) else c.animate().translationY(0f)
            }
        }
        return true
    }

    private fun start(d: Int) {
        val listener = if (d > 0) refreshListener else loadMoreListener
        // With no listener nothing starts here; SmartRefreshLayout still enters the refresh or
        // load-more state and ends it itself after a delay.
        if (listener == null) {
            child()?.animate()?.translationY(0f)
            return
        }
        state = d
        child()?.animate()?.translationY(d * threshold(d) / 2)
        if (d > 0) refreshListener?.onRefresh(this) else listener.onLoadMore(this)
    }

    private fun finish() {
        state = 0
        child()?.animate()?.translationY(0f)
    }
}
