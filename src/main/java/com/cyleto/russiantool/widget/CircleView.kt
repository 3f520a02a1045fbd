/*
 * Draws a ring fitted to the view's shorter side, with three centered lines inside it: a fixed
 * gray label, the learned count in large black text and the remaining line in gray. Both setters
 * store their text and call invalidate to redraw. onDraw derives every size and position from the
 * radius.
 */
package com.cyleto.russiantool.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Round badge of the word drill overview: the learned count large in the middle, a label above it
 * and the remaining line ("还剩 N >") below it.
 */
class CircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var learnText = "0"
    private var lastText = ""

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.parseColor("#3F51B5")
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textAlign = Paint.Align.CENTER
    }

    fun setLearnText(text: String) {
        learnText = text
        invalidate()
    }

    fun setLastText(text: String) {
        lastText = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // The radius fits the shorter side. For example, a 300 by 200 px view gives a radius of
        // 100.
        val radius = Math.min(width, height) / 2f
        val density = resources.displayMetrics.density
        circlePaint.strokeWidth = 6 * density
        // The ring is inset by one stroke width. The stroke is painted centered on the path, so
        // its outer edge sits half a stroke inside the bounds.
        canvas.drawCircle(cx, cy, radius - circlePaint.strokeWidth, circlePaint)

        textPaint.color = Color.GRAY
        // Sizes and baselines scale with the radius. At radius 120, the label is 20 px at cy - 40,
        // the count is 60 px at cy + 20 and the remaining line is 20 px at cy + 60.
        textPaint.textSize = radius / 6
        canvas.drawText("已学单词", cx, cy - radius / 3, textPaint)
        textPaint.color = Color.BLACK
        textPaint.textSize = radius / 2
        canvas.drawText(learnText, cx, cy + radius / 6, textPaint)
        textPaint.color = Color.GRAY
        textPaint.textSize = radius / 6
        canvas.drawText(lastText, cx, cy + radius / 2, textPaint)
    }
}
