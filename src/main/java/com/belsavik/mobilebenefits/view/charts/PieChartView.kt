/*
 * Setters store state and invalidate the view. onDraw and onTouchEvent derive the same ring
 * geometry from the current size, so a tap maps to the slice drawn there. A tap selects through
 * setSelectedSlice before the listener runs. setSlices clears the selection because old indexes
 * may not fit the new list.
 */
package com.belsavik.mobilebenefits.view.charts

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import chart.AllocationEntry
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * Donut chart of allocation slices, drawn clockwise from the top. Tapping a slice selects it and
 * dims the others; tapping outside the ring reports an outside touch.
 */
class PieChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var slices: List<AllocationEntry> = emptyList()
    /**
     * Null draws every slice at full alpha; any other index dims the rest, and an index past the
     * end dims them all.
     */
    private var selectedSlice: Int? = null
    private var sliceSelectionListener: ((Int) -> Unit)? = null
    private var outsideTouchListener: (() -> Unit)? = null

    private val bounds = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setSlices(slices: List<AllocationEntry>) {
        this.slices = slices
        selectedSlice = null
        invalidate()
    }

    /**
     * Does not call the selection listener; only a tap does.
     */
    fun setSelectedSlice(position: Int) {
        selectedSlice = position
        invalidate()
    }

    fun clearSelectedSlice() {
        selectedSlice = null
        invalidate()
    }

    fun setSliceSelectionListener(listener: (position: Int) -> Unit) {
        sliceSelectionListener = listener
    }

    fun setOutsideTouchListener(listener: () -> Unit) {
        outsideTouchListener = listener
    }

    private fun total(): Float = slices.sumOf { it.value.toDouble() }.toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val total = total()
        // An empty list or values summing to zero draw nothing, since each sweep divides by the
        // total.
        if (total <= 0f) return

        val ringWidth = min(width, height) / 6f
        // Example: a 600 x 400 view gives a ring about 66.7 wide on a radius of about 166.7, so
        // the stroke's outer edge touches the shorter side.
        val radius = min(width, height) / 2f - ringWidth / 2f
        bounds.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        paint.strokeWidth = ringWidth

        // Canvas angles start at three o'clock and grow clockwise, so -90 starts the first slice
        // at twelve.
        var start = -90f
        slices.forEachIndexed { index, slice ->
            val sweep = slice.value / total * 360f
            // Colours repeat from the twenty-first slice on, e.g. index 20 reuses index 0's
            // colour.
            paint.color = SLICE_COLORS[index % SLICE_COLORS.size]
            paint.alpha = if (selectedSlice == null || selectedSlice == index) 0xFF else 0x66
            canvas.drawArc(bounds, start, sweep, false, paint)
            start += sweep
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning true for every action, DOWN included, keeps the rest of the gesture coming
        // here; only UP is acted on.
        if (event.action != MotionEvent.ACTION_UP) return true
        val dx = event.x - width / 2f
        val dy = event.y - height / 2f
        val ringWidth = min(width, height) / 6f
        val outer = min(width, height) / 2f
        val distance = hypot(dx, dy)
        val total = total()
        // The centre hole, the corners and a chart with nothing drawn all count as outside
        // touches.
        if (total <= 0f || distance > outer || distance < outer - ringWidth) {
            outsideTouchListener?.invoke()
            return true
        }
        // Angle measured clockwise from the top, where the first slice starts.
        val angle = (Math.toDegrees(atan2(dy.toDouble(), dx.toDouble())).toFloat() + 90f + 360f) % 360f
        // Example: a tap straight left of centre has angle 180 + 90 = 270; with values 1, 1 and 2
        // the ends are 90, 180 and 360, so slice 2 is chosen.
        var end = 0f
        slices.forEachIndexed { index, slice ->
            end += slice.value / total * 360f
            if (angle <= end) {
                setSelectedSlice(index)
                sliceSelectionListener?.invoke(index)
                // A non-local return from the inline forEachIndexed, ending onTouchEvent itself.
                return true
            }
        }
        return true
    }

    private companion object {
        /** The same colours, in the same order, as the breakdown list's colour markers. */
        val SLICE_COLORS = intArrayOf(
            Color.parseColor("#1565C0"),
            Color.parseColor("#2E7D32"),
            Color.parseColor("#EF6C00"),
            Color.parseColor("#C62828"),
            Color.parseColor("#6A1B9A"),
            Color.parseColor("#00838F"),
            Color.parseColor("#F9A825"),
            Color.parseColor("#AD1457"),
            Color.parseColor("#283593"),
            Color.parseColor("#558B2F"),
            Color.parseColor("#6D4C41"),
            Color.parseColor("#00897B"),
            Color.parseColor("#D84315"),
            Color.parseColor("#4527A0"),
            Color.parseColor("#0277BD"),
            Color.parseColor("#9E9D24"),
            Color.parseColor("#5D4037"),
            Color.parseColor("#7B1FA2"),
            Color.parseColor("#37474F"),
            Color.parseColor("#EC407A"),
        )
    }
}
