/*
 * Builds a summary list made of section headers, label/value rows that can show a warning icon,
 * and buttons that run a callback. Each row subclass fixes a type tag. getItemViewType reports
 * that tag, onCreateViewHolder inflates a separate layout for each tag, and each holder's bind
 * casts the row back to its subclass. The header and button holders treat the inflated root itself
 * as a TextView or a MaterialButton, so those layouts must have that widget as their root. All
 * holders take their colors from the adapter's single theme helper.
 */
package com.belsavik.mobilebenefits.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ifs.R
import extensions.setOnClick
import app.common.ui.ThemeApplier

class SmartScanSummaryAdapter(
    private val colorManager: ThemeApplier,
    private var items: List<SummaryItem>
) : BaseItemAdapter<SmartScanSummaryAdapter.SummaryItem>(items) {
    /**
     * Values are the view type ids: HEADER 0, DEFAULT 1 and BUTTON 2, each mapped to its own
     * layout in onCreateViewHolder.
     */
    enum class SummaryItemType(val value: Int) {
        HEADER(0), DEFAULT(1), BUTTON(2)
    }

    open class SummaryItem(
        val type: SummaryItemType
    )

    class HeaderItem(
        val label: String
    ) : SummaryItem(SummaryItemType.HEADER) {
        override fun toString(): String {
            return "SmartScanSummaryItemHeader(label=$label)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is HeaderItem) return false

            if (label != other.label) return false

            return true
        }

        /**
         * Only the label counts, which matches equals.
         */
        override fun hashCode(): Int {
            return label.hashCode()
        }
    }

    /**
     * value may be null, and isWarning only decides whether the icon is visible.
     */
    class DefaultItem(
        val label: String,
        val value: String?,
        val isWarning: Boolean
    ) : SummaryItem(SummaryItemType.DEFAULT) {
        override fun toString(): String {
            return "SmartScanSummaryItemDefault(label=$label, value=$value, isWarning=$isWarning)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DefaultItem) return false

            if (label != other.label) return false
            if (value != other.value) return false
            if (isWarning != other.isWarning) return false

            return true
        }

        override fun hashCode(): Int {
            var result = label.hashCode()
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + isWarning.hashCode()
            return result
        }
    }

    class ButtonItem(
        val label: String,
        val callback: () -> Unit
    ) : SummaryItem(SummaryItemType.BUTTON) {
        override fun toString(): String {
            return "SmartScanSummaryItemButton(label=$label, callback=$callback)"
        }

        /**
         * Equality includes the callback, and lambdas compare by identity, so a ButtonItem rebuilt
         * with a fresh lambda is not equal to the earlier one even when the label is the same.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ButtonItem) return false

            if (label != other.label) return false
            if (callback != other.callback) return false

            return true
        }

        override fun hashCode(): Int {
            var result = label.hashCode()
            result = 31 * result + callback.hashCode()
            return result
        }
    }

    /**
     * Any view type other than 0, 1 or 2 throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return when (viewType) {
            SummaryItemType.HEADER.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscansummaryheader, parent, false)
                return HeaderViewHolder(itemView)
            }

            SummaryItemType.DEFAULT.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscansummaryitem, parent, false)
                return DefaultViewHolder(itemView)
            }

            SummaryItemType.BUTTON.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscansummarybutton, parent, false)
                return ButtonViewHolder(itemView)
            }

            else -> throw IllegalStateException("Unknown summary item view type id")
        }
    }

    /**
     * Example: the list [HeaderItem, DefaultItem, ButtonItem] gives view types 0, 1 and 2 at
     * positions 0 to 2.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    inner class HeaderViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            item as HeaderItem
            // This cast fails with ClassCastException unless the header layout's root view is a
            // TextView.
            val textview = itemView as TextView
            textview.text = item.label
            with(colorManager) { textview.setCardHeaderColors() }
        }
    }

    inner class DefaultViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            // Throws ClassCastException if a row tagged DEFAULT is not a DefaultItem.
            item as DefaultItem
            val titleView =
                itemView.findViewById<TextView>(R.id.textview_smartscansummaryitem_label)
            titleView.text = item.label
            with(colorManager) { titleView.setPrimaryTextColor() }

            val valueView =
                itemView.findViewById<TextView>(R.id.textview_smartscansummaryitem_value)
            // A null value shows as empty text.
            valueView.text = item.value
            with(colorManager) { valueView.setPrimaryTextColor() }

            val warningIcon =
                itemView.findViewById<ImageView>(R.id.imageview_smartscansummaryitem_icon)
            // Both branches set the visibility, so a reused holder that showed a warning hides the
            // icon for a row without one. GONE also removes the icon's space from the layout.
            warningIcon.visibility = if (item.isWarning) View.VISIBLE else View.GONE
        }
    }

    inner class ButtonViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        override fun bind(item: SummaryItem) {
            item as ButtonItem
            // This cast requires the button layout's root view to be a MaterialButton.
            val button = itemView as MaterialButton
            button.text = item.label
            with(colorManager) { button.setButtonTextColor() }

            // The handler captures the item being bound, so a tap runs the callback of the label
            // currently shown.
            itemView.setOnClick { view ->
                onItemClick(item, view)
            }
        }

        /**
         * The parameter is typed as SummaryItem, so the item is cast again before its callback is
         * called.
         */
        private fun onItemClick(item: SummaryItem, view: View) {
            item as ButtonItem
            item.callback()
        }
    }
}
