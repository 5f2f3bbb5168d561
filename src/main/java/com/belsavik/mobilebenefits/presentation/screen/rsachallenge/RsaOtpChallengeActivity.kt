/*
 * Passcode step of the RSA challenge, split between this activity and RsaOtpChallengeViewModel.
 * onCreate subscribes once per activity instance to the view model's one-off outcomes:
 * verification, login outcome, errors, info dialogs and progress. bindScreen inflates the layout,
 * mirrors the view model's texts and flags into the views, and forwards input, taps and the screen
 * to the view model. A true verified value ends the screen with RESULT_OK and the view model's
 * verifiedResult under EXTRA_VERIFIED_RESULT, which the options screen forwards unchanged when it
 * started this one.
 */
package com.belsavik.mobilebenefits.presentation.screen.rsachallenge

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.dialog.InfoDialogFragment
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import model.LoginOutcome

/**
 * The RSA one-time passcode challenge: the user types (or receives) the passcode and submits it.
 * A verified passcode finishes the screen with RESULT_OK and the submit's result (the monitored transaction's own
 * answer), so the flow that opened it ends as that transaction.
 */
class RsaOtpChallengeActivity : ScreenActivity() {

    /**
     * The view model reads the transaction-monitoring extras of the intent from its saved state.
     */
    private val viewModel: RsaOtpChallengeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // The factory always builds RsaOtpChallengeViewModel, whatever class is requested, and the
        // intent extras become the initial contents of its SavedStateHandle. ViewModelProvider
        // keeps the instance across configuration changes, so the factory runs only when none is
        // stored yet. LazyThreadSafetyMode.NONE assumes access from the main thread only.
        ViewModelProvider(this, object : AbstractSavedStateViewModelFactory(this, intent.extras) {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T =
                RsaOtpChallengeViewModel(handle, applicationContext) as T
        }).get(RsaOtpChallengeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.verified.observe(this) { verified ->
            if (verified) {
                // Only a true value finishes the screen; false keeps it open for another attempt.
                setResult(RESULT_OK, Intent().putExtra(EXTRA_VERIFIED_RESULT, viewModel.verifiedResult))
                finish()
            }
        }
        // Each outcome is routed by its mode in handleLoginOutcome.
        viewModel.loginResult.observe(this) { outcome -> handleLoginOutcome(outcome) }
        viewModel.errorEvent.observe(this) { message -> showToast(message) }
        viewModel.infoEvent.observe(this) { message ->
            val dialog = InfoDialogFragment()
            dialog.showMessage(message.title, message.text)
            showDialogFragment(dialog)
        }
        // Submitting or asking for info closes the keyboard.
        viewModel.progressEvent.observe(this) {
            // The keyboard is hidden only if some view has focus, because its window token is
            // needed; with no focused view nothing happens.
            currentFocus?.let { focused ->
                (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(focused.windowToken, 0)
            }
        }
    }

    override fun bindScreen(screen: Screen, isRestored: Boolean) {
        setContentView(R.layout.activity_rsaotpchallenge)
        setToolbarTitle(screen.title)
        restoreScreen(screen)

        val header = findViewById<TextView>(R.id.textview_rsaotpchallenge_header)
        val title = findViewById<TextView>(R.id.textview_rsaotpchallenge_title)
        val codeSentNotice = findViewById<TextView>(R.id.textview_rsaotpchallenge_codesentnotice)
        val sendLink = findViewById<TextView>(R.id.textview_rsaotpchallenge_sendlink)
        val codeLayout = findViewById<TextInputLayout>(R.id.textinputlayout_rsaotpchallenge_code)
        val codeInput = findViewById<TextInputEditText>(R.id.textinputedittext_rsaotpchallenge_code)
        val submit = findViewById<MaterialButton>(R.id.button_rsaotpchallenge_submit)
        val resend = findViewById<MaterialButton>(R.id.button_rsaotpchallenge_resend)
        val progress = findViewById<ProgressBar>(R.id.progressbar_rsaotpchallenge)

        with(colorManager) { header.setPrimaryTextColor() }
        with(colorManager) { title.setPrimaryTextColor() }
        with(colorManager) { codeSentNotice.setPrimaryTextColor() }
        with(colorManager) { sendLink.setPrimaryTextColor() }
        with(colorManager) { submit.setRaisedButtonColors() }
        // Colors come from colorManager before any view model text is shown.
        with(colorManager) { resend.setButtonTextColor() }

        viewModel.headerText.observe(this) { header.text = it }
        viewModel.screenTitle.observe(this) { title.text = it }
        viewModel.codeSentNotice.observe(this) { codeSentNotice.text = it }
        viewModel.sendLinkText.observe(this) { sendLink.text = it }
        viewModel.codeInputHint.observe(this) { codeLayout.hint = it }
        viewModel.resendLinkText.observe(this) { resend.text = it }
        // Whether submit can be tapped follows the view model alone; nothing here checks the typed
        // code.
        viewModel.submitEnabled.observe(this) { submit.isEnabled = it }
        viewModel.loadingState.observe(this) { loading -> progress.visibility = if (loading) View.VISIBLE else View.GONE }

        // The label comes from the screen's first submit action; if there is none, the button gets
        // null text and shows nothing.
        submit.text = ResourceHelper.getFirstSubmitAction(screen)?.name
        // The text is restored before the change listener is attached, so restoring the saved code
        // does not send an updateCode call back to the view model.
        codeInput.setText(viewModel.code.value)
        // Every edit sends the full current text, not just the change.
        codeInput.doAfterTextChanged { viewModel.updateCode(it.toString()) }
        submit.setOnClickListener { viewModel.submitPasscode() }
        resend.setOnClickListener { viewModel.resendPasscode() }
        codeSentNotice.setOnClickListener { viewModel.showInfo() }

        // A passcode is sent when the screen opens, by the method chosen (text message or email); a restored screen
        // sent its passcode when it first opened.
        viewModel.showScreen(screen, isRestored)
    }

    private fun handleLoginOutcome(outcome: LoginOutcome) {
        // LOGIN goes to the shared login handling with this screen's title. NEED_LOGOUT logs out,
        // showing the result's message if there is one. DEFAULT shows the result in an info
        // dialog.
        when (outcome.mode) {
            LoginOutcome.Mode.LOGIN -> handleLoginResult(outcome.result, screen?.title)
            LoginOutcome.Mode.NEED_LOGOUT -> logoutWithMessage(outcome.result?.message)
            LoginOutcome.Mode.DEFAULT -> {
                val dialog = InfoDialogFragment()
                dialog.showLoginResult(outcome.result)
                showDialogFragment(dialog)
            }
        }
    }

    companion object {
        /** The result extra: the verified submit's ConsumerLoginResult. */
        const val EXTRA_VERIFIED_RESULT = "extras:verifiedResult"
    }
}
