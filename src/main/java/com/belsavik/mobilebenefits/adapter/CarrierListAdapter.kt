/*
 * Shows a carrier picker list through BaseItemAdapter. getItemViewType turns each item's
 * CarrierItemType into an int, and onCreateViewHolder uses that int to pick a layout and a view
 * holder. Each holder casts the item to the subclass that matches its type and fills in the text.
 * Default and no-carrier rows run the item's callback when clicked, and header rows take their
 * colours from the ThemeApplier. The constructor's items list is passed to the base class and also
 * kept here for type lookups.
 */
package com.belsavik.mobilebenefits.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belsavik.mobilebenefits.ifs.R
import extensions.setOnClick
import app.common.ui.ThemeApplier

class CarrierListAdapter(private val colorManager: ThemeApplier, items: List<CarrierListItem>) :
    BaseItemAdapter<CarrierListAdapter.CarrierListItem>(
        items
    ) {

    /**
     * Read only by getItemViewType; it is set from the constructor argument and never reassigned
     * here.
     */
    private var items: List<CarrierListItem> = items

    /**
     * Carrier ItemType
     */
    enum class CarrierItemType(val value: Int) {
        /**
         * Default Carrier Item
         */
        DEFAULT(0),

        /**
         * No available Carriers Item
         */
        NO_CARRIER(1),

        /**
         * Carrier Header Item
         */
        HEADER(2)
    }

    /**
     * Defines items for creating a list of together for the [CarrierListAdapter]
     *
     * @property type CarrierItemType of CarrierListItem
     */
    open class CarrierListItem(val type: CarrierItemType)

    /**
     * CarrierItem holding the name and function to execute on click.
     *
     * @property name Name of the carrier item.
     */
    data class CarrierItemDefault(val name: String, val callback: () -> Unit) :
        CarrierListItem(type = CarrierItemType.DEFAULT)

    /**
     * Carrier header for displaying the carrier category.
     *
     * @property label Name of the header.
     */
    data class CarrierItemHeader(val label: String) : CarrierListItem(type = CarrierItemType.HEADER)

    /**
     * Carrier option for not found.
     *
     * @property label Name of the option.
     */
    data class CarrierItemNoCarrier(val label: String, val callback: () -> Unit) :
        CarrierListItem(type = CarrierItemType.NO_CARRIER)

    /**
     * viewType is a CarrierItemType value from getItemViewType. Default and no-carrier rows share
     * item_smartscancarrier, headers inflate their own layout, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder {
        return if (viewType == CarrierItemType.DEFAULT.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscancarrier, parent, false)
            CarrierItemViewHolder(view)
        } else if (viewType == CarrierItemType.NO_CARRIER.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscancarrier, parent, false)
            CarrierNoCarrierViewHolder(view)
        } else if (viewType == CarrierItemType.HEADER.value) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_smartscancarrierheader, parent, false)
            CarrierHeaderViewHolder(view)
        } else {
            throw IllegalStateException("Unknown carrier item view type id")
        }
    }

    /**
     * A CarrierItemHeader at position 0 returns 2, which onCreateViewHolder maps to
     * CarrierHeaderViewHolder; a position outside the list throws.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.value
    }

    inner class CarrierItemViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        override fun bind(item: CarrierListItem) {
            // The cast throws ClassCastException unless the item subclass agrees with the view
            // type chosen by getItemViewType.
            item as CarrierItemDefault

            itemView
                .findViewById<TextView>(R.id.textview_smartscancarrier_name)
                .apply { text = item.name }

            // The listener is set again on each bind, so a recycled view runs the callback of the
            // item bound to it last.
            itemView.setOnClick {
                item.callback.invoke()
            }
        }
    }

    inner class CarrierNoCarrierViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        override fun bind(item: CarrierListItem) {
            // Uses the same layout and text view as the default row, with label in place of name.
            item as CarrierItemNoCarrier

            itemView
                .findViewById<TextView>(R.id.textview_smartscancarrier_name)
                .apply { text = item.label }

            itemView.setOnClick {
                item.callback.invoke()
            }
        }
    }

    inner class CarrierHeaderViewHolder(itemView: View) : BaseItemViewHolder(itemView) {

        override fun bind(item: CarrierListItem) {
            item as CarrierItemHeader
            itemView.findViewById<TextView>(R.id.textview_smartscancarrierheader_title)
                .apply {
                    text = item.label
                    // with(colorManager) brings the ThemeApplier extension into scope, and
                    // this@apply makes the TextView its receiver.
                    with(colorManager) { this@apply.setCardHeaderColors() }
                }
        }
    }

}
