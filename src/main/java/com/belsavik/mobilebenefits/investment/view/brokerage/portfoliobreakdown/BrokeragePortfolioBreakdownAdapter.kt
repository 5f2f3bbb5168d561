/*
 * Lists portfolio breakdown rows with a colored swatch, name and market value, and tracks one
 * optional selected row. setItems, selectPosition and clearSelection each change state and then
 * redraw every row. When a selection exists, every other row is faded to 40% opacity on bind. A
 * row tap first reports its position to the constructor callback and then marks that row selected
 * here, so the owner and the list stay in step.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.portfoliobreakdown

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PortfolioBreakdownItemBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.PortfolioBreakdown
import util.formatCurrency

internal class BrokeragePortfolioBreakdownAdapter(
    private val itemListClickListener: (position: Int) -> Unit
) :
    RecyclerView.Adapter<BrokeragePortfolioBreakdownAdapter.PortfolioBreakdownViewHolder>() {

    /**
     * Starts empty, so the list shows nothing until setItems is called.
     */
    private var items: List<PortfolioBreakdown> = listOf()
    /**
     * Null means no row is selected and all rows draw at full opacity.
     */
    private var selectedPosition: Int? = null

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<PortfolioBreakdown>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * A selection change alters the alpha of every row, not just one, so the whole list is
     * rebound.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSelection() {
        selectedPosition = null
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PortfolioBreakdownViewHolder {
        val binding = PortfolioBreakdownItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PortfolioBreakdownViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PortfolioBreakdownViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding

        binding.itemColorIcon.setBackgroundResource(getListRectangle(position))

        binding.nameText.text = item.displayName
        binding.marketValueText.text = item.marketValue?.let { formatCurrency(it) }
        // Compares the holder's current adapter position with the selection: selection 2 keeps row
        // 2 at 1f and dims rows 0, 1 and 3 to 0.4f.
        if (selectedPosition != null && holder.bindingAdapterPosition != selectedPosition) {
            binding.root.alpha = 0.4f
        } else {
            binding.root.alpha = 1f
        }

        // The callback runs before selectPosition, so the owner sees the tap before the redraw
        // that applies the fading.
        holder.itemView.setOnClickListener {
            itemListClickListener(position)
            selectPosition(position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The first nineteen positions each get their own swatch, and position 19 and every later one
     * share the last; for example, 25 yields listrectangle20.
     */
    private fun getListRectangle(position: Int): Int =
        when (position) {
            0 -> R.drawable.brokerageportfoliobreakdown_listrectangle1
            1 -> R.drawable.brokerageportfoliobreakdown_listrectangle2
            2 -> R.drawable.brokerageportfoliobreakdown_listrectangle3
            3 -> R.drawable.brokerageportfoliobreakdown_listrectangle4
            4 -> R.drawable.brokerageportfoliobreakdown_listrectangle5
            5 -> R.drawable.brokerageportfoliobreakdown_listrectangle6
            6 -> R.drawable.brokerageportfoliobreakdown_listrectangle7
            7 -> R.drawable.brokerageportfoliobreakdown_listrectangle8
            8 -> R.drawable.brokerageportfoliobreakdown_listrectangle9
            9 -> R.drawable.brokerageportfoliobreakdown_listrectangle10
            10 -> R.drawable.brokerageportfoliobreakdown_listrectangle11
            11 -> R.drawable.brokerageportfoliobreakdown_listrectangle12
            12 -> R.drawable.brokerageportfoliobreakdown_listrectangle13
            13 -> R.drawable.brokerageportfoliobreakdown_listrectangle14
            14 -> R.drawable.brokerageportfoliobreakdown_listrectangle15
            15 -> R.drawable.brokerageportfoliobreakdown_listrectangle16
            16 -> R.drawable.brokerageportfoliobreakdown_listrectangle17
            17 -> R.drawable.brokerageportfoliobreakdown_listrectangle18
            18 -> R.drawable.brokerageportfoliobreakdown_listrectangle19
            else -> R.drawable.brokerageportfoliobreakdown_listrectangle20
        }

    internal class PortfolioBreakdownViewHolder(internal val binding: PortfolioBreakdownItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
