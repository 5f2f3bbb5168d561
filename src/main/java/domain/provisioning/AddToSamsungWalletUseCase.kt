/*
 * Starts adding a card to a wallet and reports progress to a listener. invoke logs a tap and flags
 * the listener as authenticating. It then handles the first auth state the provisioning manager
 * emits, on the main thread: it opens a wallet screen, runs provisioning or shows an error. Every
 * screen is launched through the single activity-result launcher registered at construction. Its
 * results return to handleActivityResult: RESULT_OK re-enters provisioning, while codes 101 and
 * 102 report the outcome to the listener stored by the most recent invoke.
 */
package domain.provisioning

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.manager.AnalyticsManager
import com.belsavik.mobilebenefits.presentation.screen.provisioning.ProvisionCardActivity
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dialogs.ErrorDialogs
import app.common.ui.IntentFactory
import wallet.provisioning.AuthState
import wallet.provisioning.CardProvisioningManager
import wallet.provisioning.ProvisioningState
import wallet.provisioning2.CardActivationChecker

class AddToSamsungWalletUseCase(
    private val context: Context,
    private val cardProvisioningManager: CardProvisioningManager,
    private val showCardProvisioningConsentDialogUseCase: ShowCardProvisioningConsentDialogUseCase,
    private val analyticsManager: AnalyticsManager
) {

    /**
     * Callbacks to the caller: onAuthenticatingUser is sent true when invoke starts and false once
     * the first auth state has been handled.
     */
    interface ProvisioningListener {
        fun onAuthenticatingUser(isAuthenticating: Boolean)
        fun onProvisioningCard(isProvisioned: Boolean)
    }

    /**
     * Unconfined starts the collection on the calling thread, so UI work is switched to Main
     * explicitly; this scope is never cancelled as a whole, only each collection cancels itself.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Replaced on every invoke, so activity results are reported to whichever listener was set
     * last; when null, outcomes are dropped.
     */
    private var listener: ProvisioningListener? = null
    /**
     * Stays null when the context is not an AppCompatActivity, and every later launch is then
     * skipped without notice.
     */
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    init {
        // AndroidX requires registerForActivityResult before the activity is STARTED, so this use
        // case must be constructed while its activity is being created.
        if (context is AppCompatActivity) {
            activityLauncher = context.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                handleActivityResult(result)
            }
        } else {
            AppLogger.log(
                AddToSamsungWalletUseCase::class.simpleName,
                "Couldn't register for activity result. Activity must be an AppCompatActivity"
            )
        }
    }

    /**
     * Result codes not listed here, including RESULT_CANCELED, are ignored and the listener hears
     * nothing.
     */
    private fun handleActivityResult(result: ActivityResult) {
        when (result.resultCode) {
            // The cast holds because this callback is only registered when the context is an
            // AppCompatActivity.
            Activity.RESULT_OK -> startProvisioning(context as AppCompatActivity)
            101 -> {
                listener?.onProvisioningCard(true)
                analyticsManager.trackAction("CardAddedToWallet")
            }
            102 -> listener?.onProvisioningCard(false)
        }
    }

    private fun startProvisioning(activity: AppCompatActivity) {
        // Reads the current state value without waiting, so any state other than ProvisionedCard
        // at this moment ends in the generic error.
        val walletContent = cardProvisioningManager.authState.value
        val provisionedCard = walletContent as? AuthState.ProvisionedCard

        if (provisionedCard == null){
            ErrorDialogs.showGenericError(activity)
            return
        }

        val needsActivation = CardActivationChecker.needsActivation(provisionedCard.cardInfo)
        // A card that needs activation must pass the consent dialog first; cancelling it does
        // nothing, so no provisioning outcome is reported.
        if (needsActivation) {
            showCardProvisioningConsentDialogUseCase(
                activity,
                onAgree = { launchProvisionCardActivity(activity, true)},
                onCancel = { }
            )
        }
        else {
            launchProvisionCardActivity(activity, false)
        }
    }

    private fun launchWalletIntent(activity: AppCompatActivity, screen: Screen, title: String) {
        // The launched screen's result comes back to handleActivityResult, where RESULT_OK leads
        // on into startProvisioning.
        val intent = IntentFactory.createCardProvisioningIntent(activity, screen, title)
        activityLauncher?.launch(intent)
    }

    private fun launchProvisionCardActivity(activity: AppCompatActivity, needsActivation: Boolean) {

        activityLauncher?.let {
            val intent = Intent(activity, ProvisionCardActivity::class.java)
            // The receiving activity reads this flag to learn whether the card must also be
            // activated.
            intent.putExtra("provisioningCardNeedsActivated", needsActivation)
            it.launch(intent)
        }
    }

    operator fun invoke(activity: AppCompatActivity, listener: ProvisioningListener?) {

        analyticsManager.trackAction("AddCardToWalletTapped")

        this.listener = listener

        listener?.onAuthenticatingUser(true)

        // Each invoke starts a new collection, so repeated taps can each handle their own first
        // state.
        scope.launch {
            cardProvisioningManager.observeAuthState().collect {

                withContext(Dispatchers.Main) {

                    when (it) {

                        is ProvisioningState.OpenWallet -> {
                            launchWalletIntent(activity, it.screen, it.title)
                        }

                        ProvisioningState.Retry -> {
                            startProvisioning(activity)
                        }

                        is ProvisioningState.Error -> {
                            ErrorDialogs.showGenericError(activity)
                        }
                    }
                    // Runs after whichever branch matched, so the authenticating flag is cleared
                    // even when an error dialog is shown.
                    listener?.onAuthenticatingUser(false)
                }
                // Only the first state is handled; stop this collection afterwards
                coroutineContext.cancel()
            }
        }
    }
}
