/*
 * Draws a three-by-three grid over its area: two horizontal and two vertical lines at one third
 * and two thirds of its height and width. Each constructor prepares a one-pixel, anti-aliased
 * stroke paint coloured from a resource.
 */
package com.ui.widget.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.fh.translate.mastermind.R

/**
 * Every constructor calls initView, so the paint is ready for onDraw however the view is built.
 */
class GridLineView : View {
    var paint: Paint? = null

    constructor(context: Context) : super(context) { initView(context) }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initView(context) }

    private fun initView(context: Context) {
        paint = Paint()
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.STROKE
        paint?.strokeWidth = 1f
        paint?.color = context.resources.getColor(R.color.mjkxi_zrbtnsq)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        var height = getHeight()
        var width = getWidth()
        // 在 1/3 和 2/3 处各画一条横线和竖线，形成九宫格
        var fraction = 1.0f / 3.0f
        var i = 0
        // Example: a view 300 wide and 600 high gets horizontal lines at y 200 and 400 and
        // vertical lines at x 100 and 200.
        while (i < 2) {
            canvas?.drawLine(0.0f, fraction * height, 1.0f * width, fraction * height, paint!!)
            canvas?.drawLine(fraction * width, 0.0f, fraction * width, 1.0f * height, paint!!)
            fraction += 1.0f / 3
            i++
        }
    }
}
