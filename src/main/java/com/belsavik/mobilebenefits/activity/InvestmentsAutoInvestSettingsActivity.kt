/*
 * Builds and submits the auto-invest settings form from a server-supplied Screen. bindScreen reads
 * the form's labels, limits and defaults from the screen's list items. It then wires the switch,
 * the cash balance field, the learn-more link and the submit button, plus a suspend-date editor
 * when the account is suspended. The companion functions receive the activity explicitly and route
 * events back to its private members. The keyboard Done action and the submit button both end in
 * updateScreenSettings, which validates the balance, writes the choices back into the same Screen
 * and posts it as form data, while suspendedCalendar is shared state set at bind time and changed
 * by the date picker.
 */
package com.belsavik.mobilebenefits.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.text.Editable
import android.text.InputFilter
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.belsavik.mobilebenefits.FormLoadingMode
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.SimpleDate
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import extensions.EditTextHelper
import extensions.addDays
import extensions.dayDifference
import helpers.HtmlHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Screen activity whose whole UI is rebuilt in bindScreen. Its only field is the suspend end date
 * that the picker edits and the submit path reads.
 */
class InvestmentsAutoInvestSettingsActivity : ScreenActivity() {

    /**
     * Set only in the suspended branch of bindScreen. The suspended layout is visible only in that
     * case, and updateScreenSettings reads this field only when that layout is visible, so it is
     * never read uninitialised on the shown paths.
     */
    private lateinit var suspendedCalendar: Calendar
    /**
     * Every requireNotNull below throws IllegalArgumentException when the server omits an item,
     * and every toInt throws NumberFormatException on non-numeric text. The screen must therefore
     * carry all of these items with valid numbers before binding succeeds.
     */
    override fun bindScreen(newScreen: Screen?, isNavigatingBack: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvestsettings)
        setToolbarTitle(newScreen?.title)
        restoreScreen(newScreen)

        val thresholdItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsThreshold", newScreen)
        val minimumAutoInvestCashBalanceStr = ResourceQuery.getFirstLineName(thresholdItem)

        // The threshold arrives as the first line's name text, for example "100", and becomes the
        // minimum balance that validation enforces.
        val minimumCashBalance = requireNotNull(minimumAutoInvestCashBalanceStr?.toInt())
        val warningMustBeGreaterItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningMustBeGreater", newScreen)
        val warningMustBeGreater = requireNotNull(ResourceQuery.getFirstLineName(warningMustBeGreaterItem))

        val cashBalanceItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", newScreen)
        // The increment is used with % during validation only when it is positive.
        val increment = requireNotNull(cashBalanceItem?.input?.textField?.increment?.toInt())
        val warningMustBeIncrementItem = ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningMustBeIncrement", newScreen)
        val warningMustBeIncrement = requireNotNull(ResourceQuery.getFirstLineName(warningMustBeIncrementItem))

        // The checkbox state drives both the initial switch position and whether the cash balance
        // field starts enabled.
        val checkboxItem = requireNotNull(
            ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox", newScreen)
        )

        val cashBalanceInitialItem = requireNotNull(
            ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", newScreen)
        )
        // The default value must parse as an integer. Zero is treated below as "no amount" and
        // shown as an empty field.
        val cashBalanceInitialValue = cashBalanceInitialItem.input.textField.defaultValue.toInt()

        val linkItem = requireNotNull(
            ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoLink", newScreen)
        )

        val enableSuspendSwitch = findViewById<SwitchCompat>(R.id.switch_investmentsautoinvest_enablesuspend)
        val cashBalanceTextInputLayout = findViewById<TextInputLayout>(R.id.textinputlayout_investmentsautoinvest_cashBalance)
        val cashBalanceTextInputEditText = findViewById<TextInputEditText>(R.id.textinput_investmentsautoinvest_cashBalance)
        val screenText = findViewById<TextView>(R.id.textview_investmentsautoinvest_screentext)
        val learnMoreButton = findViewById<MaterialButton>(R.id.button_investmentsautoinvest_learnmore)
        val submitButton = findViewById<MaterialButton>(R.id.button_investmentsautoinvest_submit)
        val suspendedAutoInvestLayout = findViewById<LinearLayout>(R.id.layout_investmentsautoinvest_suspended)
        val suspendedText = findViewById<TextView>(R.id.textview_investmentsautoinvest_suspendedtext)
        val suspendedEditButton = findViewById<MaterialButton>(R.id.button_investmentsautoinvest_editbutton)
        val dividerAfterSuspendedBlock = findViewById<View>(R.id.view_investmentsautoinvest_divider1)
        val custodianDisclaimerText = findViewById<TextView>(R.id.textview_investmentsautoinvest_custodiandisclaimer)

        // Applied before the listener is attached at the switch, so this first sync happens
        // without going through the toggle handler.
        setCashBalanceEnabled(
            checkboxItem.input.checkbox.isChecked,
            cashBalanceTextInputLayout,
            screenText
        )
        // Setting isChecked here, before setOnCheckedChangeListener, does not trigger
        // toggleSuspendedSection.
        enableSuspendSwitch.isChecked = checkboxItem.input.checkbox.isChecked
        enableSuspendSwitch.text = checkboxItem.input.title
        with(toolbarHelper) { enableSuspendSwitch.applySwitchColors() }
        enableSuspendSwitch.setOnCheckedChangeListener { button, checked ->
            toggleSuspendedSection(
                this@InvestmentsAutoInvestSettingsActivity,
                cashBalanceTextInputLayout,
                screenText,
                suspendedAutoInvestLayout,
                dividerAfterSuspendedBlock,
                button,
                checked
            )
        }

        cashBalanceTextInputLayout.hint = ResourceQuery.getFirstLineName(cashBalanceInitialItem)
        // Assumes the cash balance item has at least two lines; the second line's name becomes the
        // helper text.
        cashBalanceTextInputLayout.helperText = cashBalanceInitialItem.lines[1].name
        // Keeps the error slot reserved so a validation message can appear without resizing the
        // layout.
        cashBalanceTextInputLayout.isErrorEnabled = true
        with(toolbarHelper) { cashBalanceTextInputLayout.applyInputLayoutColors() }
        // For example, 250 becomes "$250". This text is set before the length filter and the text
        // watcher below are attached, so neither one processes the initial value.
        cashBalanceTextInputEditText.setText(if (cashBalanceInitialValue == 0) "" else String.format("$%d", cashBalanceInitialValue))
        // Caps typed input, including the dollar sign, at ten characters.
        cashBalanceTextInputEditText.filters = arrayOf(InputFilter.LengthFilter(10))
        cashBalanceTextInputEditText.setOnFocusChangeListener { view, isFocused ->
            onCashBalanceFocusChanged(
                cashBalanceTextInputEditText,
                view,
                isFocused
            )
        }

        // Once attached, every edit passes through CashBalanceTextWatcher, which keeps the field
        // in "$digits" form.
        EditTextHelper.addTextWatcher(
            cashBalanceTextInputEditText,
            CashBalanceTextWatcher(cashBalanceTextInputEditText)
        )


        // An anonymous function, so this refers to the activity. The suspended layout's visibility
        // is read when Done is pressed, not when the screen is bound.
        val refreshAutoInvestSettings = fun() {
            hideKeyboard()
            applyAutoInvestSettings(
                this,
                newScreen,
                enableSuspendSwitch,
                cashBalanceTextInputLayout,
                cashBalanceTextInputEditText,
                minimumCashBalance,
                warningMustBeGreater,
                increment,
                warningMustBeIncrement,
                suspendedAutoInvestLayout.visibility == View.VISIBLE
            )
        }
        // Pressing Done on the keyboard validates and submits exactly as the submit button does.
        EditTextHelper.setOnImeAction(cashBalanceTextInputEditText, EditorInfo.IME_ACTION_DONE, refreshAutoInvestSettings)

        screenText.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsText", newScreen))
        // The button label is the link item's first line value, not its name.
        learnMoreButton.text = ResourceQuery.getFirstLineValue(linkItem)
        with(toolbarHelper) { learnMoreButton.setButtonTextColor() }
        // The link item's uri is opened as a learn-more screen.
        learnMoreButton.setOnClickListener { view -> onLearnMoreClicked(this@InvestmentsAutoInvestSettingsActivity, linkItem, view) }

        val submitAction = ResourceHelper.getFirstSubmitAction(newScreen)
        submitButton.text = submitAction?.name
        with(toolbarHelper) { submitButton.setRaisedButtonColors() }
        // The layout itself is passed rather than its visibility, so visibility is evaluated at
        // the moment of the click.
        submitButton.setOnClickListener { view ->
            submitAutoInvestSettings(
                this@InvestmentsAutoInvestSettingsActivity,
                newScreen,
                enableSuspendSwitch,
                cashBalanceTextInputLayout,
                cashBalanceTextInputEditText,
                minimumCashBalance,
                warningMustBeGreater,
                increment,
                warningMustBeIncrement,
                suspendedAutoInvestLayout,
                view
            )
        }

        val custodianDisclaimerItem = ResourceQuery.getFirstListItem("InvestmentsCustodianDisclaimerText", newScreen)
        // The disclaimer is filled in only when the item exists and its text is non-empty;
        // otherwise the view keeps whatever state the layout gives it.
        if (custodianDisclaimerItem != null) {
            val custodianDisclaimer = ResourceQuery.getFirstLineName(custodianDisclaimerItem)
            if (custodianDisclaimer.isNotEmpty()) {
                // The text is parsed as HTML with clickable external links, and LinkMovementMethod
                // is what makes those links respond to taps.
                custodianDisclaimerText.text = HtmlHelper.BuildHtmlCharSequenceWithClickableExternalLinks(custodianDisclaimer, this)
                custodianDisclaimerText.movementMethod = LinkMovementMethod.getInstance()
                custodianDisclaimerText.visibility = View.VISIBLE
            }
        }

        // A missing item, input or checkbox counts as not suspended.
        val isSuspended = ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsIsSuspendedCheckbox", newScreen)?.input?.checkbox?.isChecked ?: false
        if (isSuspended) {
            val yourAutoInvestIsSuspendedUntilText = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendedUntil", newScreen)))
            val suspendedEditButtonText = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsEditSuspendEndDateLink", newScreen)))
            val suspendedInitialDate = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", newScreen)?.input?.datePicker?.simpleDate?.toCalendar())
            suspendedCalendar = suspendedInitialDate;
            val suspendedMessageDateInPast = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeInFuture", newScreen)))
            val suspendedMessageDateIsTooFar = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsWarningSuspendEndDateMustBeNotLonger", newScreen)))
            // The maximum suspension length in days; it bounds both the picker's range and the
            // check in onSuspendDateSet.
            val maxSuspensionPeriod = requireNotNull(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsMaxSuspensionPeriodValue", newScreen))?.toInt())
            // Month and day are written without zero padding, with US conventions whatever the
            // device locale.
            val dateFormat = SimpleDateFormat("M/d/yyyy", Locale.US)
            // The listener is already attached, so if the switch was on this change calls
            // onAutoInvestToggled. That call disables the field and hides the suspended block,
            // which is why the visibility lines at the end of this method must run after this one.
            enableSuspendSwitch.isChecked = false
            // The prefix text is joined to the date with no separator, so any spacing must come
            // from the server text.
            suspendedText.text = String.format("%s%s", yourAutoInvestIsSuspendedUntilText, dateFormat.format(suspendedCalendar.timeInMillis))
            suspendedEditButton.text = suspendedEditButtonText
            with(toolbarHelper) { suspendedEditButton.setButtonTextColor() }
            // Captured once at bind time and shared by the picker's lower bound and the past-date
            // check, so it does not move while the screen stays open.
            val tomorrow = Calendar.getInstance().addDays(1)
            suspendedEditButton.setOnClickListener { view ->
                showSuspendDatePicker(
                    this,
                    tomorrow,
                    suspendedMessageDateInPast,
                    maxSuspensionPeriod,
                    suspendedMessageDateIsTooFar,
                    suspendedText,
                    yourAutoInvestIsSuspendedUntilText,
                    dateFormat,
                    view
                )
            }
            // While suspended, the cash balance field stays disabled even though the switch
            // handler may already have done the same.
            setCashBalanceEnabled(false, cashBalanceTextInputLayout, screenText)
        }
        // Runs last so it overrides the hiding done by the switch listener when the switch was
        // turned off above.
        suspendedAutoInvestLayout.visibility = if (isSuspended) View.VISIBLE else View.GONE
        dividerAfterSuspendedBlock.visibility = if (isSuspended) View.VISIBLE else View.GONE
    }

        /**
         * Validates first and stops at the first failing rule, leaving the error on the field and
         * sending nothing. Checks run only while the switch is on, so a disabled auto-invest
         * always passes. For example, with a minimum of 100 and an increment of 50, the value 80
         * fails the minimum, 120 fails the increment, and 150 submits.
         */
        private fun updateScreenSettings(
            newScreen: Screen?,
            enableAutoInvestSwitch: SwitchCompat,
            cashBalanceTextInputLayout: TextInputLayout,
            cashBalanceTextInputEditText: TextInputEditText,
            minimumCashBalance: Int,
            warningMustBeGreater: String,
            increment: Int,
            warningMustBeIncrement: String,
            suspendedAutoInvestLayoutIsVisible: Boolean
        ) {
            // An empty field (or one holding only the dollar sign) counts as zero
            val proposedCashBalance =
                cashBalanceTextInputEditText.text.toString().replace("$", "").toIntOrNull() ?: 0
            // Compared in whole dollars, since the dollar sign was stripped and the rest parsed as
            // an integer.
            if (enableAutoInvestSwitch.isChecked && proposedCashBalance < minimumCashBalance) {
                cashBalanceTextInputLayout.error = warningMustBeGreater
            } else if (enableAutoInvestSwitch.isChecked && increment > 0 && (proposedCashBalance % increment != 0)) {
                cashBalanceTextInputLayout.error = warningMustBeIncrement
            } else if (newScreen != null) {
                ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsEnableAutoInvestCheckbox", newScreen)?.input?.checkbox?.isChecked = enableAutoInvestSwitch.isChecked
                // When auto-invest is off the amount is sent as "0" regardless of what the field
                // shows.
                ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsCashBalance", newScreen)?.input?.textField?.value = if (enableAutoInvestSwitch.isChecked) proposedCashBalance.toString() else "0"
                // The date comes from suspendedCalendar, which the picker may have changed; when
                // the block is hidden the date is cleared.
                ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", newScreen)?.input?.datePicker?.simpleDate = if (suspendedAutoInvestLayoutIsVisible) SimpleDate.create(suspendedCalendar) else null
                ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsIsSuspendedCheckbox", newScreen)?.input?.checkbox?.isChecked = suspendedAutoInvestLayoutIsVisible
                if (!suspendedAutoInvestLayoutIsVisible) {
                    // Also clears the default date so a hidden suspension leaves no date behind in
                    // the posted form.
                    ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsSuspendEndDate", newScreen)?.input?.datePicker?.defaultXmlDate = null
                }
                val submitAction = ResourceHelper.getFirstSubmitAction(newScreen)

                // Posts the mutated screen serialised as form bytes to the first submit action's
                // uri.
                postFormData(
                    newScreen.getScreenAsFormByteArray(),
                    Uri.parse(submitAction?.uri),
                    FormLoadingMode.SubmittingForm
                )

            }
        }

    // Keeps a single leading dollar sign in the cash balance field
    private class CashBalanceTextWatcher(private val cashBalanceTextInputEditText: TextInputEditText )
        : CommonTextWatcher {
        /**
         * Three cases, using the position of the first dollar sign. If the sign sits after the
         * start, as in "12$", every dollar sign is removed. If there is none, as in "5" or an
         * empty field, one is prefixed, giving "$5" or "$". If it already leads, the text is left
         * as is; a later pass over "12" would then turn it into "$12".
         */
        override fun afterTextChanged(editable: Editable) {
            val s = editable.toString()
            val positionOfDollarSign = s.indexOf("$")
            if (positionOfDollarSign > 0) {
                cashBalanceTextInputEditText.setText(s.replace("$", ""))
            } else if (positionOfDollarSign != 0) {
                cashBalanceTextInputEditText.setText("$$s")
            }
            // Moves the cursor to the end after any rewrite so typing continues after the digits;
            // a null text gives position 0.
            cashBalanceTextInputEditText.setSelection(cashBalanceTextInputEditText.text?.length?: 0)
        }
    }

    /**
     * Disables the input and its description text together so both appear greyed out.
     */
    private fun setCashBalanceEnabled(isEnabled: Boolean, cashBalanceTextInputLayout: TextInputLayout, screenText: TextView) {
        cashBalanceTextInputLayout.isEnabled = isEnabled
        screenText.isEnabled = isEnabled
    }

    /**
     * These functions cannot reach instance state on their own, so each takes the activity as a
     * parameter and calls its private members, which Kotlin allows from the companion.
     */
    companion object {
        /**
         * Entry point for the keyboard Done action; it forwards everything unchanged to
         * updateScreenSettings.
         */
        fun applyAutoInvestSettings(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity,
            newScreen: Screen?,
            enableAutoInvestSwitch: SwitchCompat,
            cashBalanceTextInputLayout: TextInputLayout,
            cashBalanceTextInputEditText: TextInputEditText,
            minimumCashBalance: Int,
            warningMustBeGreater: String,
            increment: Int,
            warningMustBeIncrement: String,
            suspendedAutoInvestLayoutIsVisible: Boolean
        ) {
            investmentsAutoInvestSettingsActivity.updateScreenSettings(
                newScreen,
                enableAutoInvestSwitch,
                cashBalanceTextInputLayout,
                cashBalanceTextInputEditText,
                minimumCashBalance,
                warningMustBeGreater,
                increment,
                warningMustBeIncrement,
                suspendedAutoInvestLayoutIsVisible
            )
        }

        /**
         * Runs on any toggle, on or off. The cash field follows the switch, and the suspended
         * block is hidden either way; nothing shown here makes it visible again, so a later submit
         * sends the account as not suspended.
         */
        private fun onAutoInvestToggled(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity,
            cashBalanceTextInputLayout: TextInputLayout,
            screenText: TextView,
            suspendedAutoInvestLayout: LinearLayout,
            dividerAfterSuspendedBlock: View,
            button: CompoundButton?,
            checked: Boolean
        ) {
            investmentsAutoInvestSettingsActivity.setCashBalanceEnabled(
                checked,
                cashBalanceTextInputLayout,
                screenText
            )
            suspendedAutoInvestLayout.visibility = View.GONE
            dividerAfterSuspendedBlock.visibility = View.GONE
        }

        /**
         * Placing the cursor at the end on focus keeps the leading dollar sign ahead of anything
         * typed.
         */
        private fun onCashBalanceFocusChanged(cashBalanceTextInputEditText: TextInputEditText, view: View?, isFocused: Boolean) {
            if (isFocused) {
                cashBalanceTextInputEditText.setSelection(cashBalanceTextInputEditText.length())
            }
        }

        private fun onLearnMoreClicked(investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity, linkItem: ListItem, view: View?) {
            investmentsAutoInvestSettingsActivity.openScreenOfType(
                Uri.parse(linkItem.uri),
                null,
                ScreenType.InvestmentsAutoInvestLearnMore
            )
        }

        /**
         * Shared submit path that reads the suspended block's current visibility and hands
         * everything to updateScreenSettings.
         */
        private fun onSuspendedAutoInvestSubmit(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity,
            newScreen: Screen?,
            enableAutoInvestSwitch: SwitchCompat,
            cashBalanceTextInputLayout: TextInputLayout,
            cashBalanceTextInputEditText: TextInputEditText,
            minimumCashBalance: Int,
            warningMustBeGreater: String,
            increment: Int,
            warningMustBeIncrement: String,
            suspendedAutoInvestLayout: LinearLayout,
             view: View?
        ) {
            investmentsAutoInvestSettingsActivity.updateScreenSettings(
                newScreen,
                enableAutoInvestSwitch,
                cashBalanceTextInputLayout,
                cashBalanceTextInputEditText,
                minimumCashBalance,
                warningMustBeGreater,
                increment,
                warningMustBeIncrement,
                suspendedAutoInvestLayout.visibility == View.VISIBLE
            )
        }

        /**
         * Opens the picker at the current suspendedCalendar date. Its range runs from the captured
         * tomorrow to the current time moved by maxSuspensionPeriod days through addDays.
         */
        private fun showSuspendDatePicker(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity,
            tomorrow: Calendar,
            suspendedMessageDateInPast: String,
            maxSuspensionPeriod: Int,
            suspendedMessageDateIsTooFar: String,
            suspendedText: TextView,
            yourAutoInvestIsSuspendedUntilText: String,
            dateFormat: SimpleDateFormat,
             view: View?
        ) {
            val onDateSetListener = DatePickerDialog.OnDateSetListener { datePickerView, year, month, day ->
                onSuspendDateSet(
                    tomorrow,
                    investmentsAutoInvestSettingsActivity,
                    suspendedMessageDateInPast,
                    maxSuspensionPeriod,
                    suspendedMessageDateIsTooFar,
                    suspendedText,
                    yourAutoInvestIsSuspendedUntilText,
                    dateFormat,
                    datePickerView,
                    year,
                    month,
                    day
                )
            }
            // Calendar months are zero-based, which matches what DatePickerDialog expects, so the
            // month passes through unchanged.
            val datePickerDialog = DatePickerDialog(
                investmentsAutoInvestSettingsActivity, onDateSetListener,
                investmentsAutoInvestSettingsActivity.suspendedCalendar[Calendar.YEAR],
                investmentsAutoInvestSettingsActivity.suspendedCalendar[Calendar.MONTH],
                investmentsAutoInvestSettingsActivity.suspendedCalendar[Calendar.DAY_OF_MONTH]
            )
            datePickerDialog.datePicker.minDate = tomorrow.timeInMillis
            val c = Calendar.getInstance()
            datePickerDialog.datePicker.maxDate = c.addDays(maxSuspensionPeriod).timeInMillis
            datePickerDialog.show()
        }

        /**
         * Re-checks the chosen date against the same bounds the picker enforces. An out-of-range
         * choice shows an error dialog and leaves suspendedCalendar and the label unchanged.
         */
        private fun onSuspendDateSet(
            tomorrow: Calendar,
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity,
            suspendedMessageDateInPast: String,
            maxSuspensionPeriod: Int,
            suspendedMessageDateIsTooFar: String,
            suspendedText: TextView,
            yourAutoInvestIsSuspendedUntilText: String,
            dateFormat: SimpleDateFormat,
            datePickerView: DatePicker?,
            year: Int,
            month: Int,
            day: Int
        ) {
            val potentialDate = Calendar.getInstance()
            // Sets year, month and day on a calendar for the current time, so the time of day
            // stays at the current clock time when compared with tomorrow.
            potentialDate[year, month] = day
            if (potentialDate.timeInMillis < tomorrow.timeInMillis) {
                AlertDialog.Builder(investmentsAutoInvestSettingsActivity)
                    .setTitle(R.string.all_titleerror)
                    .setMessage(suspendedMessageDateInPast)
                    .setPositiveButton(android.R.string.ok) { dialog, which -> onDateInPastDismissed(dialog, which) }
                    .show()
            } else {
                val currentDatePlusOneYear = Calendar.getInstance()
                // The day difference between the chosen date and the current time is compared with
                // the maximum suspension length.
                val dayDifference = potentialDate.dayDifference(currentDatePlusOneYear)
                if (dayDifference > maxSuspensionPeriod) {
                    AlertDialog.Builder(investmentsAutoInvestSettingsActivity)
                        .setTitle(R.string.all_titleerror)
                        .setMessage(String.format(suspendedMessageDateIsTooFar, maxSuspensionPeriod))
                        .setPositiveButton(android.R.string.ok) { dialog, which -> onDateTooFarDismissed(dialog, which) }.show()
                } else {
                    // Mutates the shared calendar in place. Its time-of-day fields keep their
                    // earlier values, and a later submit sends this date.
                    investmentsAutoInvestSettingsActivity.suspendedCalendar[year, month] = day
                    suspendedText.text = String.format(
                        "%s%s",
                        yourAutoInvestIsSuspendedUntilText,
                        dateFormat.format(investmentsAutoInvestSettingsActivity.suspendedCalendar.timeInMillis)
                    )

                }
            }
        }

        /**
         * Public bridge from the switch listener to the private toggle handler.
         */
        fun toggleSuspendedSection(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity, cashBalanceTextInputLayout: TextInputLayout,
            screenText: TextView, suspendedAutoInvestLayout: LinearLayout, dividerAfterSuspendedBlock: View, button: CompoundButton, checked: Boolean
        ) {
            onAutoInvestToggled(
                investmentsAutoInvestSettingsActivity,
                cashBalanceTextInputLayout,
                screenText,
                suspendedAutoInvestLayout,
                dividerAfterSuspendedBlock,
                button,
                checked
            )
        }

        /**
         * Public bridge from the submit button to the private submit handler.
         */
        fun submitAutoInvestSettings(
            investmentsAutoInvestSettingsActivity: InvestmentsAutoInvestSettingsActivity, newScreen: Screen?, enableAutoInvestSwitch: SwitchCompat,
            cashBalanceTextInputLayout: TextInputLayout, cashBalanceTextInputEditText: TextInputEditText, minimumCashBalance: Int,
            warningMustBeGreater: String, increment: Int, warningMustBeIncrement: String,
            suspendedAutoInvestLayout: LinearLayout, view: View?
        ) {
            onSuspendedAutoInvestSubmit(
                investmentsAutoInvestSettingsActivity,
                newScreen,
                enableAutoInvestSwitch,
                cashBalanceTextInputLayout,
                cashBalanceTextInputEditText,
                minimumCashBalance,
                warningMustBeGreater,
                increment,
                warningMustBeIncrement,
                suspendedAutoInvestLayout,
                view
            )
        }

        /**
         * The dialog closes itself when OK is tapped; nothing else needs to happen, and the
         * previous date stays in place.
         */
        private fun onDateTooFarDismissed(dialog: DialogInterface?, which: Int) {
        }

        /**
         * Same as the too-far case: OK just dismisses the dialog and keeps the earlier date.
         */
        private fun onDateInPastDismissed(dialog: DialogInterface?, which: Int) {
        }
    }
}
