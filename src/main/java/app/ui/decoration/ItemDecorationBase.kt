/*
 * Base RecyclerView decoration that walks the attached child views on each draw pass. For each
 * child it passes the child's view holder to subclasses, together with the holders at the
 * neighbouring adapter positions, so drawing can depend on adjacent items.
 */
package app.ui.decoration

import android.graphics.Canvas
import android.view.View

import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

abstract class ItemDecorationBase : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, recyclerView: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, recyclerView, state)

        recyclerView.children.forEach { view ->
            val current = recyclerView.getChildViewHolder(view)

            // A neighbour is null when it is not laid out or is outside the adapter range; for
            // example, the first item looks up position -1 and gets null.
            val next = recyclerView.findViewHolderForAdapterPosition(current.adapterPosition + 1)
            val previous = recyclerView.findViewHolderForAdapterPosition(current.adapterPosition - 1)

            drawDecoration(c, previous, current, next, view)
        }
    }

    abstract fun drawDecoration(
        canvas: Canvas,
        previous: RecyclerView.ViewHolder?,
        current: RecyclerView.ViewHolder,
        next: RecyclerView.ViewHolder?,
        view: View)
}
