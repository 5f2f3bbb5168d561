/*
 * Builds the carrier picker for a scanned EOB. All rows come from the SmartScanEobCarriers list.
 * The list is a header with the list title, one row per carrier item in list order, and one "not
 * listed" row at the end. A carrier row opens its own list item. The not-listed row shows a dialog
 * that either opens a new-expense item or returns to login. The finished list goes to
 * CarrierListAdapter together with colorManager.
 */
package com.belsavik.mobilebenefits.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.belsavik.mobilebenefits.adapter.CarrierListAdapter as CarriersAdapter
import com.belsavik.mobilebenefits.adapter.CarrierListAdapter.CarrierItemDefault as CarrierItem
import com.belsavik.mobilebenefits.adapter.CarrierListAdapter.CarrierItemHeader as HeaderItem
import com.belsavik.mobilebenefits.adapter.CarrierListAdapter.CarrierItemNoCarrier as NotListedCarrierItem
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

class SmartScanEobCarriersActivity : ScreenActivity() {
    override fun bindScreen(screen: Screen?, initialSubmission: Boolean) {
        setContentView(R.layout.activity_smartscaneobcarriers)
        setToolbarTitle(screen?.title)
        val carrierItems = buildList {
            // The header is added only when screen is non-null. The lookups below still receive
            // the possibly null screen.
            if (screen != null) add(HeaderItem(ResourceQuery.getFirstList("SmartScanEobCarriers", screen).title))
            // Only items whose content equals the carrier key become rows. Each row captures its
            // list item and opens it on tap.
            addAll(ResourceQuery.getFirstList("SmartScanEobCarriers", screen).listItems
                .filter { it.content == "SmartScanEobCarriersCarrier" }
                .map { listItem -> CarrierItem(ResourceQuery.getFirstLineName(listItem)) { openListItem(listItem) } }
            )
            // Both dialog targets are looked up once here and captured by every dialog built
            // below.
            val newExpenseListItem = ResourceQuery.getFirstListItem("SmartScanEobCarriersCarrierNotListedNewExpense", screen)
            val exitListItem = ResourceQuery.getFirstListItem("SmartScanEobCarriersCarrierNotListedExit", screen)
            // first() throws NoSuchElementException if the list has no not-listed item. If there
            // are several, only the first becomes a row.
            add(
                (
                    ResourceQuery.getFirstList("SmartScanEobCarriers", screen).listItems
                        .filter { it.content == "SmartScanEobCarriersCarrierNotListed" }
                        .map { listItem ->
                            NotListedCarrierItem(ResourceQuery.getFirstLineName(listItem)) {
                                // A new dialog is built on each tap. Its title and text come from
                                // the item's listItemMessage. The positive button opens the
                                // new-expense item, and the negative button navigates to login.
                                AlertDialog.Builder(this@SmartScanEobCarriersActivity).setTitle(listItem.listItemMessage.title)
                                    .setMessage(listItem.listItemMessage.text).setPositiveButton(
                                        ResourceQuery.getFirstLineName(newExpenseListItem)
                                    ) { _: DialogInterface?, _: Int -> openListItem(newExpenseListItem) }
                                    .setNegativeButton(ResourceQuery.getFirstLineName(exitListItem)) { _: DialogInterface?, _: Int -> navigateToLogin() }
                                    .show()
                            }
                        }
                ).first()
            )
        }
        val recycler = findViewById<RecyclerView>(R.id.recycler_smartscaneobcarriers)
        recycler.adapter = CarriersAdapter(colorManager, carrierItems)
    }
}
