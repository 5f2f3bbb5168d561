/*
 * Shows a list of claims where each row is either an active claim, which is themed and responds to
 * taps, or a disabled claim, shown as plain text. Each row carries a numeric type tag.
 * getItemViewType reports that tag, onCreateViewHolder switches on it to build the matching
 * holder, and each holder's bind casts the row back to its subclass before filling four text
 * views. Both row kinds inflate the same layout, so they differ only in coloring and click
 * handling. Every active holder reaches the adapter's single theme helper through its inner-class
 * link to the adapter.
 */
package com.belsavik.mobilebenefits.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belsavik.mobilebenefits.ifs.R
import extensions.setOnClick
import app.common.ui.ThemeApplier

class SmartScanMultipleClaimsAdapter(
    private val colorManager: ThemeApplier,
    private var items: List<Item>
) : BaseItemAdapter<SmartScanMultipleClaimsAdapter.Item>(items) {
    /**
     * The integer value is the view type id that getItemViewType returns and onCreateViewHolder
     * matches on, so the two values must stay distinct.
     */
    enum class ItemType(val value: Int) {
        ACTIVE_ITEM(0), DISABLED_ITEM(1)
    }

    /**
     * Each subclass fixes its own tag, so a bare Item built with either tag would fail the cast in
     * the matching holder's bind.
     */
    open class Item(val type: ItemType)

    class ActiveItem(
        val claim: String?,
        val date: String?,
        val carrier: String?,
        val value: String?,
        val callback: () -> Unit
    ) : Item(ItemType.ACTIVE_ITEM) {
        override fun toString(): String {
            return "SmartScanMultipleItemActive(claim=$claim, date=$date, carrier=$carrier, value=$value, callback=$callback)"
        }

        /**
         * The callback takes part in equality, and Kotlin lambdas compare by identity, so two rows
         * with equal text but separately created callbacks are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ActiveItem) return false

            if (claim != other.claim) return false
            if (date != other.date) return false
            if (carrier != other.carrier) return false
            if (value != other.value) return false
            if (callback != other.callback) return false

            return true
        }

        override fun hashCode(): Int {
            // Hashes the same fields that equals compares, with a 31 multiplier. Kotlin's hashCode
            // on a nullable date gives 0 for null, which matches the explicit null handling of the
            // other fields.
            var result = claim?.hashCode() ?: 0
            result = 31 * result + date.hashCode()
            result = 31 * result + (carrier?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            result = 31 * result + callback.hashCode()
            return result
        }
    }

    /**
     * Has the same text fields as ActiveItem but no callback, so this row has nothing to run on a
     * tap.
     */
    class DisabledItem(
        val claim: String?,
        val date: String?,
        val carrier: String?,
        val value: String?
    ) : Item(ItemType.DISABLED_ITEM) {
        override fun toString(): String {
            return "SmartScanMultipleItemDisabled(claim=$claim, date=$date, carrier=$carrier, value=$value)"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DisabledItem) return false

            if (claim != other.claim) return false
            if (date != other.date) return false
            if (carrier != other.carrier) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = claim?.hashCode() ?: 0
            result = 31 * result + date.hashCode()
            result = 31 * result + (carrier?.hashCode() ?: 0)
            result = 31 * result + (value?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * viewType comes from getItemViewType: 0 builds an active holder, 1 builds a disabled holder,
     * and any other value throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return when (viewType) {
            ItemType.ACTIVE_ITEM.value -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscanmultipleclaimsitem, parent, false)
                return ActiveItemViewHolder(itemView)
            }

            ItemType.DISABLED_ITEM.value -> {
                // Uses the same layout as the active row, so the disabled look comes only from
                // DisabledItemViewHolder skipping theming and the click handler.
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_smartscanmultipleclaimsitem, parent, false)
                return DisabledItemViewHolder(itemView)
            }

            else -> throw IllegalStateException("Unknown item type")
        }
    }

    /**
     * Example: an ActiveItem at position 2 returns 0, so onCreateViewHolder gives that row an
     * ActiveItemViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    inner class ActiveItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        override fun bind(item: Item) {
            // Throws ClassCastException if a row tagged ACTIVE_ITEM is not an ActiveItem.
            item as ActiveItem
            val numberView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_number)
            // Null fields are accepted, and a TextView shows null text as empty.
            numberView.text = item.claim
            // The claim number gets the accent text color, while carrier, date and value get the
            // primary text color.
            with(colorManager) { numberView.setAccentTextColor() }

            val carrierView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_carrier)
            carrierView.text = item.carrier
            with(colorManager) { carrierView.setPrimaryTextColor() }

            val dateView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_date)
            dateView.text = item.date
            with(colorManager) { dateView.setPrimaryTextColor() }

            val valueView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_value)
            valueView.text = item.value
            with(colorManager) { valueView.setPrimaryTextColor() }

            // The handler is set on every bind and captures the item being bound, so a tap runs
            // the callback of the row the view currently shows.
            itemView.setOnClick { view ->
                onItemClick(item, view)
            }
        }

        private fun onItemClick(item: Item, view: View) {
            item as ActiveItem
            item.callback()
        }
    }

    /**
     * Holders are reused only within their own view type, so these views never carry colors or a
     * click handler from ActiveItemViewHolder. Only the text is refreshed here.
     */
    inner class DisabledItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {
        override fun bind(item: Item) {
            item as DisabledItem
            val numberView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_number)
            numberView.text = item.claim

            val carrierView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_carrier)
            carrierView.text = item.carrier

            val dateView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_date)
            dateView.text = item.date

            val valueView =
                itemView.findViewById<TextView>(R.id.textview_smartscanmultipleclaimsitem_value)
            valueView.text = item.value
        }
    }
}
