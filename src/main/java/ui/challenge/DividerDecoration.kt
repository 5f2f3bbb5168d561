package ui.challenge

import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.decoration.ItemDecorationBase
import com.belsavik.mobilebenefits.ifs.R

/**
 * Draws a divider line below every item that has a following item,
 * starting at the left edge of the item's title.
 */
internal class DividerDecoration(@ColorInt color: Int, private val strokeWidth: Float) : ItemDecorationBase() {

    private val paint = Paint().apply {
        this.color = color
        this.strokeWidth = strokeWidth
    }

    /**
     * The drawing skips the last item so that no line appears below the list.
     */
    override fun drawDecoration(canvas: Canvas, previousHolder: ViewHolder?, currentHolder: ViewHolder, nextHolder: ViewHolder?, view: View) {
        if (nextHolder == null) {
            return
        }
        // The view must be an item_rsachallengeoption layout, or the title lookup fails.
        val textView: View = view.findViewById(R.id.textview_rsachallengeoption_title)
        // Adding translation keeps the line attached to the item while it animates.
        val lineY = view.bottom + view.translationY
        canvas.drawLine(textView.left + view.translationX, lineY, view.right + view.translationX, lineY, paint)
    }
}
