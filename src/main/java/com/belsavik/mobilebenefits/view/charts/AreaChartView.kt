/*
 * Recomputes all geometry in onDraw from the current size, the padding and the list given to
 * setDataPoints; the fill is the line path closed along the bottom.
 */
package com.belsavik.mobilebenefits.view.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import chart.DataPoint
import com.belsavik.mobilebenefits.ifs.R

/**
 * Draws the data points as a line over a filled area, scaled to the view between the lowest and
 * highest value. The points come latest first (the headline is the first): time runs left to right,
 * so the last point is drawn at the left.
 */
class AreaChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var dataPoints: List<DataPoint> = emptyList()

    private val lineColor = ContextCompat.getColor(context, R.color.investment_primarycolor)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = lineColor
    }
    private val areaPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = ColorUtils.setAlphaComponent(lineColor, 0x40)
    }

    fun setDataPoints(dataPoints: List<DataPoint>) {
        this.dataPoints = dataPoints
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At least two points are needed because stepX divides by size - 1.
        if (dataPoints.size < 2 || width == 0 || height == 0) return

        val min = dataPoints.minOf { it.y }
        val max = dataPoints.maxOf { it.y }
        // When all values are equal, range 1 avoids dividing by zero and puts the flat line on the
        // bottom edge.
        val range = if (max > min) max - min else 1.0
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val chartWidth = (width - paddingLeft - paddingRight).toFloat()
        val chartHeight = (height - paddingTop - paddingBottom).toFloat()
        // Example: 300 px of width and 4 points give a step of 100, so indexes 0 to 3 sit at x
        // 300, 200, 100 and 0.
        val stepX = chartWidth / (dataPoints.size - 1)

        val line = Path()
        dataPoints.forEachIndexed { index, point ->
            val x = left + (dataPoints.size - 1 - index) * stepX
            // Canvas y grows downward, so min maps to the bottom edge and max to the top.
            val y = top + chartHeight - ((point.y - min) / range * chartHeight).toFloat()
            if (index == 0) line.moveTo(x, y) else line.lineTo(x, y)
        }
        // The copy drops from the leftmost point to the bottom, runs to the bottom right, and
        // close() rejoins the first point.
        val area = Path(line).apply {
            lineTo(left, top + chartHeight)
            lineTo(left + chartWidth, top + chartHeight)
            close()
        }
        canvas.drawPath(area, areaPaint)
        canvas.drawPath(line, linePaint)
    }
}
