/*
 * Builds a screen that lists several scanned claims from text and lists supplied by the server
 * Screen, and asks for confirmation before the user leaves it. bindScreen inflates the layout and
 * reads every label by its resource key. It stores the go-back, skip and done texts in fields that
 * onBackPressed, onOptionsItemSelected and showSkipDialog read later, so those handlers act as
 * configured only after bindScreen has run. Each EOB list becomes one adapter row, and only rows
 * that are not disabled get a click handler that opens that EOB's summary screen. At most one of a
 * skip button (confirm first, then navigateToLogin) or a done button (navigateToLogin at once) is
 * shown.
 */
package com.belsavik.mobilebenefits.activity

import android.content.DialogInterface
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.adapter.SmartScanMultipleClaimsAdapter
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.view.BottomNavigation
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import popup.BottomNavigationPopup
import viewutil.setOnSingleClickListener

class SmartScanMultipleClaimsActivity : ScreenActivity() {

    /**
     * A non-null goBackTitle makes both back and up navigation show a confirmation dialog. The
     * other three go-back fields supply its message and button labels and may each be null on
     * their own.
     */
    private var goBackTitle: String? = null
    private var goBackMessage: String? = null
    private var goBackCancelLabel: String? = null
    private var goBackConfirmLabel: String? = null

    private var skipButtonLabel: String? = null

    private var skipPopupTitle: String? = null
    private var skipPopupMessage: String? = null
    private var skipPopupCancelLabel: String? = null

    /**
     * The whole skip item is kept, not just its label, because whether it is null decides which
     * bottom button bindScreen shows.
     */
    private var skipListItem: ListItem? = null
    private var skipPopupDiscardLabel: String? = null
    private var doneListItem: ListItem? = null
    private var doneButtonLabel: String? = null

    /**
     * Each call inflates the layout again, so every view looked up below is new and no listener
     * from an earlier bind carries over.
     */
    override fun bindScreen(screen: Screen?, reload: Boolean) {
        setContentView(R.layout.activity_smartscanmultipleclaims)
        setToolbarTitle(screen?.title)

        val items = ArrayList<SmartScanMultipleClaimsAdapter.Item>()

        // Each label is the name of the first line of the first list item under the given key. A
        // key the screen lacks can give null, as the null checks further down allow.
        val headerTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsStageTitle", screen))
        val headerTitleTextView = findViewById<TextView>(R.id.textview_smartscanmultipleclaims_headertitle)
        headerTitleTextView.text = headerTitle
        with(colorManager) { headerTitleTextView.setPrimaryTextColor() }

        val headerDescription = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsStageDesc", screen))
        val headerDescriptionTextView = findViewById<TextView>(R.id.textview_smartscanmultipleclaims_headerdescription)
        headerDescriptionTextView.text = headerDescription
        with(colorManager) { headerDescriptionTextView.setPrimaryTextColor() }

        goBackTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupTitle", screen))
        goBackMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupMessage", screen))
        goBackCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupCancelButtonLabel", screen))
        goBackConfirmLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsGoBackPopupGoBackButtonLabel", screen))

        skipButtonLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonLabel", screen))

        skipPopupTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupTitle", screen))
        skipPopupMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupMessage", screen))
        skipPopupCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupCancelButtonLabel", screen))
        skipListItem = ResourceQuery.getFirstListItem("SmartScanMultipleClaimsSkipButtonPopupDiscard", screen)
        skipPopupDiscardLabel = ResourceQuery.getFirstLineName(skipListItem)

        doneListItem = ResourceQuery.getFirstListItem("SmartScanMultipleClaimsDoneButton", screen)
        doneButtonLabel = ResourceQuery.getFirstLineName(doneListItem)

        val bottomNavigationPopupTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupTitle", screen))
        val bottomNavigationPopupMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupMessage", screen))
        val bottomNavigationPopupCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupCancelButtonLabel", screen))
        val bottomNavigationPopupYesLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanMultipleClaimsBottomNavigationPopupExitButtonLabel", screen))

        // The popup is only attached when a title exists. The message and both labels are then
        // required, and !! throws a NullPointerException if the screen gives the title but leaves
        // out any of them.
        if (bottomNavigationPopupTitle != null) {
            val menu = BottomNavigationPopup(bottomNavigationPopupTitle, bottomNavigationPopupMessage!!,
                    bottomNavigationPopupCancelLabel!!, bottomNavigationPopupYesLabel!!)
            val bottomNavigation = findViewById<com.belsavik.mobilebenefits.view.BottomNavigation>(R.id.bottomnavigation_all)
            bottomNavigation.setDialogModel(menu)
        }

        // Each ScreenList under the EOB key becomes exactly one row, in the order the lists are
        // returned.
        val screenLists = ResourceQuery.getLists("SmartScanMultipleClaimsEob", screen)
        for (screenList in screenLists) {
            val eobClaimLabel = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobClaimNumberLine", screenList)
            val eobClaimValue = ResourceQuery.getFirstListItemFirstLineValue("SmartScanMultipleClaimsEobClaimNumberLine", screenList)
            val eobServiceLabel = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobServiceStartDateLine", screenList)
            val eobServiceValue = ResourceQuery.getFirstListItemFirstLineValue("SmartScanMultipleClaimsEobServiceStartDateLine", screenList)
            val eobIsDisabledString = ResourceQuery.getFirstListItemFirstLineName("SmartScanMultipleClaimsEobIsDisabled", screenList)
            // parseBoolean is true only for the text "true" in any case, so "TRUE" disables the
            // row. "yes", "1" or a missing line leave it active.
            val eobIsDisabled = eobIsDisabledString != null && java.lang.Boolean.parseBoolean(eobIsDisabledString)
            if (eobIsDisabled) {
                items.add(SmartScanMultipleClaimsAdapter.DisabledItem(eobClaimLabel, eobServiceLabel, eobClaimValue, eobServiceValue))
            } else {
                // The lambda captures this iteration's screenList, so each row opens its own uri
                // and title. The trailing Unit makes the lambda's type () -> Unit.
                val eobClickListener = {
                    openScreenOfType(Uri.parse(screenList.uri), screenList.title, ScreenType.SmartScanEobSummary)
                    Unit
                }
                items.add(SmartScanMultipleClaimsAdapter.ActiveItem(eobClaimLabel, eobServiceLabel, eobClaimValue, eobServiceValue, eobClickListener))
            }
        }

        val dataView = findViewById<RecyclerView>(R.id.recycler_smartscanmultipleclaims_data)
        dataView.adapter = SmartScanMultipleClaimsAdapter(colorManager, items)
        val context = dataView.context
        // Adds a vertical divider between rows of the list.
        dataView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val skipButton = findViewById<com.google.android.material.button.MaterialButton>(R.id.button_smartscanmultipleclaims_skip)
        val doneButton = findViewById<com.google.android.material.button.MaterialButton>(R.id.button_smartscanmultipleclaims_done)

        // Only one of the skip and done buttons is shown; the skip button wins if both are provided
        if (skipListItem != null || doneListItem != null) {
            if (skipListItem != null) {
                skipButton.visibility = View.VISIBLE

                skipButton.text = skipButtonLabel
                // The skip button does not navigate directly: showSkipDialog asks for confirmation
                // first.
                skipButton.setOnSingleClickListener { showSkipDialog() }
                with(colorManager) { skipButton.setButtonTextColor() }

                doneButton.visibility = View.GONE
            } else if (doneListItem != null) {

                // The header image is made visible only in the done branch; the skip branch leaves
                // it as the layout set it.
                findViewById<ImageView>(R.id.imageview_smartscanmultipleclaims_headerimage).visibility = View.VISIBLE

                doneButton.visibility = View.VISIBLE
                doneButton.text = doneButtonLabel
                // Unlike skip, done calls navigateToLogin at once with no dialog.
                doneButton.setOnSingleClickListener { navigateToLogin() }
                with(colorManager) { doneButton.setRaisedButtonColors() }

                skipButton.visibility = View.GONE
            }
        } else {
            // With neither the skip key nor the done key present, both buttons are hidden.
            doneButton.visibility = View.GONE
            skipButton.visibility = View.GONE
        }
    }

    /**
     * When goBackTitle is set, a back press only opens the dialog. The default back behaviour runs
     * later, from the listener given to setup. The labelled super call reaches the superclass
     * method; calling this override again would just reopen the dialog.
     */
    override fun onBackPressed() {
        if (goBackTitle != null) {
            val dialog = YesNoDialogFragment()
            dialog.setup(goBackTitle, goBackMessage, DialogInterface.OnClickListener { _, _ ->
                super@SmartScanMultipleClaimsActivity.onBackPressed()
            }, goBackConfirmLabel, goBackCancelLabel)
            showDialogFragment(dialog)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Returns true when the dialog is shown, marking the up press as handled. The superclass call
     * made later from the dialog listener has its return value ignored.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = false
        // Only the toolbar home (up) item is guarded; every other menu item goes straight to the
        // superclass.
        if (item.itemId == android.R.id.home) {
            if (goBackTitle != null) {
                val dialog = YesNoDialogFragment()
                dialog.setup(goBackTitle, goBackMessage, DialogInterface.OnClickListener { _, _ ->
                    super@SmartScanMultipleClaimsActivity.onOptionsItemSelected(item)
                }, goBackConfirmLabel, goBackCancelLabel)
                showDialogFragment(dialog)

                result = true
            } else {
                result = super.onOptionsItemSelected(item)
            }
        } else {
            result = super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Uses the skip texts stored by bindScreen. The listener, shown next to the discard label,
     * goes to login, and any null text is passed to setup unchanged.
     */
    private fun showSkipDialog() {
        val dialog = YesNoDialogFragment()
        dialog.setup(skipPopupTitle, skipPopupMessage, DialogInterface.OnClickListener { _, _ ->
            navigateToLogin()
        }, skipPopupDiscardLabel, skipPopupCancelLabel)
        showDialogFragment(dialog)
    }
}
