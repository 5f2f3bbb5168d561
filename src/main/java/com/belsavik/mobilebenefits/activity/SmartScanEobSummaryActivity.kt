/*
 * Builds a summary screen from a server-supplied Screen and routes the user onward from it.
 * bindScreen reads labelled list items to configure an optional alert banner, a recycler of
 * summary rows, confirmation popups and up to two action buttons, and stores popup texts in fields
 * for later use. The action buttons call openUri, which prepares a request, posts to the action's
 * URI and picks the next destination from the returned link. The home arrow and system back both
 * ask for confirmation when a go-back title was supplied. The fields are only filled by
 * bindScreen, so the dialogs and callbacks depend on it having run first.
 */
package com.belsavik.mobilebenefits.activity

import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.agreement.util.ApiCaller
import app.common.ui.DistilProtectionHelper
import util.ViewClickHelper
import popup.BottomNavigationPopup
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.adapter.SmartScanSummaryAdapter as SummaryAdapter
import com.belsavik.mobilebenefits.dialog.VerticalButtonsDialogFragment
import com.belsavik.mobilebenefits.dialog.YesNoDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.view.BottomNavigation
import com.belsavik.mobilebenefits.webservice.ServiceResponse
import com.belsavik.mobilebenefits.webservice.WebRequestTask
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

class SmartScanEobSummaryActivity : ScreenActivity(), VerticalButtonsDialogFragment.DialogListener {
	/**
	 * A non-null goBackTitle makes both the home arrow and system back show a yes/no confirmation;
	 * the other three fill that dialog.
	 */
	private var goBackTitle: String? = null
	private var goBackMessage: String? = null
	private var goBackCancelLabel: String? = null
	private var goBackConfirmLabel: String? = null

	/**
	 * Texts for the vertical-buttons dialog opened by the summary's edit button.
	 */
	private var leaveTitle: String? = null
	private var leaveMessage: String? = null
	private var leaveCancelLabel: String? = null

	/**
	 * The URI and screen title are read by onPositiveClick to open the manual-edit form; the label
	 * is the dialog's positive button text.
	 */
	private var manualEditItem: ListItem? = null
	private var manualEditLabel: String? = null
	private var manualEditUri: String? = null
	private var manualEditScreenTitle: String? = null

	/**
	 * Only the label is read here, as the dialog's neutral button text.
	 */
	private var rescanItem: ListItem? = null
	private var rescanLabel: String? = null

	/**
	 * Runs in two stages: prepareRequest first, then an empty POST to the same URI that reuses the
	 * session and result from preparation; a cancelled preparation is reported through the failure
	 * path instead.
	 */
	private fun openUri(uri: String, skip: Boolean = false) {
		ApiCaller.prepareRequest(this, DistilProtectionHelper.fromActivity(this), uri) { result, session, isCancelled ->
			if (isCancelled) {
				handleObjectFromUnsuccessfulRequest(ServiceResponse<Any>().getFailureObject())
			} else {
				// A null response or result does nothing. Otherwise the link content decides the
				// route: "SmartScanMultipleClaims" goes back, "Accounts" or skip=true goes to
				// login, and anything else opens the link.
				WebRequestTask.postEmpty(uri, ConsumerLoginResult::class.java, false, {
					it?.result?.apply {
						if (link.content == "SmartScanMultipleClaims") {
							if (!TextUtils.isEmpty(message)) {
								showToast(this)
							}
							// This goes through the override below, so a confirmation dialog may
							// appear instead of leaving at once.
							onBackPressed()
						} else {
							if (link.content == "Accounts" || skip) {
								if (!TextUtils.isEmpty(message)) {
									showToast(this)
								}
								navigateToLogin()
							} else {
								startLinkActivity(link)
							}
						}
					}
				}, session, result)
			}
		}
	}

	override fun bindScreen(screen: Screen?, setTitle: Boolean) {
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_smartscaneobsummary)

		setToolbarTitle(screen?.title)
		//SmartScanEobSummaryBottomNavigationPopupTitle
		val popupTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupTitle", screen))
		//SmartScanEobSummaryBottomNavigationPopupMessage
		val message = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupMessage", screen))
		//SmartScanEobSummaryBottomNavigationPopupCancelButtonLabel
		val cancel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupCancelButtonLabel", screen))
		//SmartScanEobSummaryBottomNavigationPopupExitButtonLabel
		val exit = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryBottomNavigationPopupExitButtonLabel", screen))
		// The popup title alone gates the bottom navigation dialog; message, cancel and exit are
		// then asserted non-null, so a screen that has the title but lacks any of them throws.
		if (popupTitle != null) {
			val navigation = findViewById<BottomNavigation>(R.id.bottomnavigation_all) as BottomNavigation
			navigation.setDialogModel(BottomNavigationPopup(popupTitle, message!!, cancel!!, exit!!))
		}

		//SmartScanEobSummaryGoBackPopupTitle
		goBackTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupTitle", screen))
		//SmartScanEobSummaryGoBackPopupMessage
		goBackMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupMessage", screen))
		//SmartScanEobSummaryGoBackPopupCancelButtonLabel
		goBackCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupCancelButtonLabel", screen))
		//SmartScanEobSummaryGoBackPopupGoBackButtonLabel
		goBackConfirmLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryGoBackPopupGoBackButtonLabel", screen))

		//SmartScanEobSummaryLeaveSmartScanPopupTitle
		leaveTitle = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupTitle", screen))
		//SmartScanEobSummaryLeaveSmartScanPopupMessage
		leaveMessage = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupMessage", screen))
		//SmartScanEobSummaryLeaveSmartScanPopupCancelButtonLabel
		leaveCancelLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupCancelButtonLabel", screen))
		//SmartScanEobSummaryLeaveSmartScanPopupManuallyEdit
		manualEditItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupManuallyEdit", screen)
		manualEditLabel = ResourceQuery.getFirstLineName(manualEditItem)
		manualEditUri = manualEditItem?.uri
		manualEditScreenTitle = manualEditItem?.screenTitle
		//SmartScanEobSummaryLeaveSmartScanPopupRescan
		rescanItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryLeaveSmartScanPopupRescan", screen)
		rescanLabel = ResourceQuery.getFirstLineName(rescanItem)


		// The alert banner appears only when its list exists; otherwise the whole section is
		// hidden.
		val alertSection = findViewById<FrameLayout>(R.id.layout_smartscaneobsummary_alert) as FrameLayout
		//SmartScanEobSummaryAlertSection
		if (ResourceQuery.getFirstList("SmartScanEobSummaryAlertSection", screen) != null) {
			(findViewById<TextView>(R.id.textview_smartscaneobsummary_alerttext) as TextView).setText(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryAlertMessage", screen)))

			val button = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_alertbutton) as MaterialButton
			with(colorManager) { button.setButtonTextColor() }
			//SmartScanEobSummaryAlertTryAgain
			val tryAgainLabel = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryAlertTryAgain", screen))
			// Without a try-again label the button is hidden; with one, it goes back through the
			// confirming onBackPressed.
			if(tryAgainLabel != null) {
				button.setText(tryAgainLabel)
				ViewClickHelper.setClickListener(button) {
					onBackPressed()
				}
			} else {
				button.visibility= View.GONE
			}
		} else {
			alertSection.visibility = View.GONE
		}
		//SmartScanEobSummaryDataSection
		val dataSection = ResourceQuery.getFirstList("SmartScanEobSummaryDataSection", screen)
		// Rows are a header, one row per data item, then an optional edit button last.
		val dataList = mutableListOf<SummaryAdapter.SummaryItem>()
		dataList.add(SummaryAdapter.HeaderItem(dataSection.title))
		// Each row's label is the item's first line name and its value comes from lines[1],
		// flagged as an alert when that line's image tag is "alert"; every item therefore needs at
		// least two lines, and the data section itself is read without a null check.
		dataList.addAll(dataSection.listItems.map { SummaryAdapter.DefaultItem(ResourceQuery.getFirstLineName(it), it.lines[1].name, it.lines[1].valueImageTag == "alert") })
		ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("SmartScanEobSummaryEditButton", screen))?.apply {
			// Opens a three-choice dialog: manual edit (positive), rescan (neutral) or cancel
			// (negative). The first two are handled by onPositiveClick and onNeutralClick below.
			dataList.add(SummaryAdapter.ButtonItem(this) {
				val bundle = Bundle()
				bundle.putString("TITLE", leaveTitle)
				bundle.putString("MESSAGE", leaveMessage)
				bundle.putString("POSITIVE_BUTTON_TEXT", manualEditLabel)
				bundle.putString("NEUTRAL_BUTTON_TEXT", rescanLabel)
				bundle.putString("NEGATIVE_BUTTON_TEXT", leaveCancelLabel)

				val dialog = VerticalButtonsDialogFragment()
				dialog.arguments = bundle
				dialog.show(supportFragmentManager, "VERTICAL_BUTTONS_DIALOG_TAG")
			})
		}

		val recycler = findViewById<RecyclerView>(R.id.recycler_smartscaneobsummary_sumarydata) as RecyclerView
		recycler.adapter = SummaryAdapter(colorManager, dataList)
		recycler.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

		val primaryButton = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_primary) as MaterialButton
		val secondaryButton  = findViewById<MaterialButton>(R.id.button_smartscaneobsummary_secondary) as MaterialButton
		// Actions without a URI are dropped before the buttons are assigned. For example, [A(no
		// uri), B, C] gives B the primary button and C the secondary.
		val actions: List<Action>? = screen?.actions?.filter { it.uri != null }

		val action1 = actions?.getOrNull(0)
		action1?.apply {
			primaryButton.setText(name)
			ViewClickHelper.setClickListener(primaryButton) {
				openUri(uri)
			}
			primaryButton.visibility = View.VISIBLE
			with(colorManager) { primaryButton.setRaisedButtonColors() }
		}
		val action2 = actions?.getOrNull(1)
		action2?.apply {
			secondaryButton.setText(name)
			ViewClickHelper.setClickListener(secondaryButton) {
				// skip=true sends this action's result to login unless the link is
				// "SmartScanMultipleClaims".
				openUri(uri, true)
			}
			secondaryButton.visibility = View.VISIBLE
			with(colorManager) { secondaryButton.setButtonTextColor() }
		}

		//SmartScanEobSummaryNextButton
		val nextButtonItem = ResourceQuery.getFirstListItem("SmartScanEobSummaryNextButton", screen)
		// This runs after the actions, so when a next item exists it replaces the primary button's
		// text and click handler.
		nextButtonItem?.apply {
			primaryButton.setText(ResourceQuery.getFirstLineName(nextButtonItem))
			ViewClickHelper.setClickListener(primaryButton) {
				onListItemClick(nextButtonItem)
			}
			primaryButton.visibility = View.VISIBLE
			with(colorManager) { primaryButton.setRaisedButtonColors() }
		}
	}

	override fun onPositiveClick(dialog: DialogFragment) {
		// Opens the expense form using the URI and title stored by bindScreen.
		openScreenOfType(Uri.parse(manualEditUri), manualEditScreenTitle, ScreenType.ExpenseForm)
	}

	override fun onNeutralClick(dialog: DialogFragment) {
		// The rescan choice only closes this screen.
		finish()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when {
			item.itemId == android.R.id.home -> {
				// When confirmed, the dialog runs the default home handling; returning true marks
				// the click as handled while the dialog is shown.
				if (goBackTitle != null) {
					val dialog = YesNoDialogFragment()
					dialog.setup(goBackTitle, goBackMessage, DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
						@Suppress("DEPRECATION")
						super.onOptionsItemSelected(item)
					}, goBackConfirmLabel, goBackCancelLabel)
					showDialogFragment(dialog)
					true
				} else {
					super.onOptionsItemSelected(item)
				}
			}
			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onBackPressed() {
		// Also reached from openUri's multiple-claims route and from the alert's try-again button,
		// so those paths confirm too; the confirm button runs the default back behaviour.
		if (goBackTitle != null) {
			val dialog = YesNoDialogFragment()
			dialog.setup(goBackTitle, goBackMessage, DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
				super.onBackPressed()
			}, goBackConfirmLabel, goBackCancelLabel)
			showDialogFragment(dialog)
		} else {
			super.onBackPressed()
		}
	}
}
