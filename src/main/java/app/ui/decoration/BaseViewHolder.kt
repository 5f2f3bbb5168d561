/*
 * Base for RecyclerView holders. Subclasses fill their row's views from one item in bind.
 */
package app.ui.decoration

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A view holder that binds one item of type T to its row.
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T)
}
