/*
 * Shows a fixed list of holdings as rows, refilling each recycled row through bind for the holding
 * at its position. bind writes the logo, symbol, name, formatted price and the day's percent
 * change, tints the percent by its sign, and sends a row tap to the click callback with that row's
 * holding.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.HoldingItemBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import util.formatCurrency
import util.load

internal class HoldingsAdapter(
    private val holdings: List<Holding>,
    private val itemClickListener: (Holding) -> Unit
) : RecyclerView.Adapter<HoldingsAdapter.HoldingViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HoldingViewHolder {
        val binding = HoldingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return HoldingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: HoldingViewHolder, position: Int) {
        val holding = holdings[position]

        holder.bind(holding)
    }

    override fun getItemCount(): Int {
        return holdings.size
    }

    inner class HoldingViewHolder(private val binding: HoldingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(holding: Holding) {
            binding.holdingImage.load(itemView.context, holding.imageUrl)
            binding.symbolText.text = holding.symbol
            binding.nameText.text = holding.name
            // A null price makes let return null, which empties the field instead of leaving a
            // recycled row's old price.
            binding.openPriceText.text = holding.price?.let { formatCurrency(it) }

            val percentToday = holding.percentChange?.toDouble()
            // When percentChange is null the text is cleared, so a recycled holder does not keep
            // the previous holding's day percent.
            if (percentToday != null) {
                binding.dayPercentText.text = percentToday.toPercentageText()
                binding.dayPercentText.setTextColor(
                    ContextCompat.getColor(
                        itemView.context, when {
                            // Only strictly negative changes get the negative color: -0.25 is
                            // tinted negative, while exactly 0.0 falls through to the positive
                            // color.
                            percentToday < 0.0 -> R.color.brokerageholdings_negativepercent
                            else -> {
                                R.color.brokerageholdings_positivepercent
                            }
                        }
                    )
                )
            } else {
                binding.dayPercentText.text = ""
            }

            // The listener is set again on every bind, so a recycled row reports the holding it
            // now shows, not the one it showed before.
            binding.root.setOnClickListener {
                itemClickListener(holding)
            }
        }
    }
}
