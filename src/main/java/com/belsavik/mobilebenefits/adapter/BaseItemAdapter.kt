/*
 * Base RecyclerView adapter over a list fixed at construction. The item count is the list size,
 * and binding passes the item at that position to the subclass holder's bind.
 */
package com.belsavik.mobilebenefits.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter over a fixed list of items; each holder binds the item at its position.
 */
abstract class BaseItemAdapter<T>(private val items: List<T>) :
    RecyclerView.Adapter<BaseItemAdapter<T>.BaseItemViewHolder>() {

    abstract inner class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(item: T)
    }

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
