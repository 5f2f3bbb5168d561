/*
 * Drives a one-time passcode challenge screen. It holds the server-described Screen and the code
 * the user types or that is pulled from an SMS, and publishes derived texts, state and one-shot
 * events through LiveData. showScreen stores the screen and, unless it came from SMS, asks the
 * server to send a passcode; resendPasscode and submitPasscode post forms built from the screen,
 * SavedStateHandle extras and the previous screen's form. Every request passes through
 * ApiCaller.prepareRequest and then WebRequestTask.postBytes, whose callbacks update loading,
 * error, verified and login-outcome values.
 */
package com.belsavik.mobilebenefits.presentation.screen.rsachallenge

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.belsavik.mobilebenefits.webservice.WebRequestTask
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ConsumerLoginResult
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Form
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.RsaActivityType
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import livedata.CombinedLiveData
import livedata.SingleLiveEvent
import model.LoginOutcome
import model.ScreenMessage
import app.common.ui.DistilProtectionHelper
import app.agreement.util.ApiCaller
import app.agreement.util.AppUriHelper

/**
 * Field initializers run top to bottom, so the mapped and combined LiveData below must stay after
 * _screen, _code and _verified, which they read; the public methods run only after construction,
 * so they may use fields declared later.
 */
class RsaOtpChallengeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val context: Context,
) : ViewModel() {

    /**
     * Clearing verified re-enables submit through submitEnabled whenever the code changes after a
     * successful verification.
     */
    fun updateCode(code: String) {
        _verified.value = false
        _code.value = code
    }

    fun updateCodeFromMessage(message: String) {
        _verified.value = false
        // A message with no standalone eight-digit run sets the code to an empty string, which
        // disables submit.
        _code.value = extractCode(message)
    }

    fun showInfo() {
        // The progress event fires even when there is no screen or info item, and then no info
        // event follows.
        _progressEvent.value = Any()

        _screen.value?.let { screen ->
            getWithInfo(screen)?.let { withInfo ->
                val message = withInfo.listItemMessage
                // Both title and text are asserted non-null, so a resend item missing either one
                // throws here.
                _infoEvent.value = ScreenMessage(message.title!!, message.text!!)
            }
        }
    }

    fun resendPasscode() {
        // Without a screen nothing is sent and the loading state is left unchanged.
        val screen = _screen.value ?: return
        _loadingState.value = true

        // A screen without the resend link gives a null item, and the null uri is still handed to
        // the request.
        val item = getWithInfo(screen)
        val uri = item?.uri
        val form = Form()

        val activityType = resolveActivityType()
        if (activityType != null) {
            form.addKeyValuePair("RsaOneTimePasscodeActivityTypes", activityType)
        }

        // The SMS monitoring event is published before the request starts, not after it completes.
        if (transactionMonitoringIsSms) {
            _transactionMonitorEvent.value = Any()
        }

        ApiCaller.prepareRequest(
            context,
            DistilProtectionHelper.fromContext(context),
            uri,
        ) { loginInfo, isLoggedIn, isCanceled ->
            if (isCanceled) {
                // Loading must be cleared on cancel as well, because the postBytes callback that
                // normally clears it never runs.
                _loadingState.value = false
            } else {
                WebRequestTask.postBytes(
                    uri,
                    form.toByteArray(),
                    ConsumerLoginResult::class.java,
                    true,
                    { info ->
                        _loadingState.value = false
                        // The callback does not check isSuccess, so the result's message is
                        // published through errorEvent on every completion.
                        _errorEvent.value = info.result.message
                    },
                    isLoggedIn,
                    loginInfo,
                )
            }
        }
    }

    fun submitPasscode() {
        _progressEvent.value = Any()
        _loadingState.value = true

        // A missing code is sent as an empty passcode rather than skipping the request.
        val passcode = _code.value ?: ""
        val form = Form()
        form.addKeyValuePair("RsaOneTimePasscodeChallengePasscodeInput", passcode)

        val screen = _screen.value
        // A transaction-monitoring URL from the extras takes precedence over the screen's first
        // submit action.
        var uri: String? = transactionMonitoringUrl
        if (uri == null) {
            uri = ResourceHelper.getFirstSubmitAction(screen)?.uri
        }

        // The transaction ids and challenge type come from query data in the screen's own uri;
        // each is added only when present.
        val appUri = ResourceHelper.parseUri(screen?.uri)
        var value = AppUriHelper.getTransactionId(appUri)
        if (value != null) {
            form.addKeyValuePair("RsaOneTimePasscodeChallengeRsaTransactionId", value)
        }

        value = AppUriHelper.getRepeaterTransactionId(appUri)
        if (value != null) {
            form.addKeyValuePair("RsaOneTimePasscodeChallengeRsaRepeaterTransactionId", value)
        }

        value = AppUriHelper.getChallengeType(appUri)
        if (value != null) {
            form.addKeyValuePair("RsaOneTimePasscodeChallengeType", value)
        }

        // Fields from the previous screen's form are appended after the challenge fields.
        previousScreenForm?.let { form.addKeyValuePairs(it) }

        ApiCaller.prepareRequest(
            context,
            DistilProtectionHelper.fromContext(context),
            uri,
        ) { loginInfo, isLoggedIn, isCanceled ->
            val submitUri: String? = uri

            if (isCanceled) {
                _loadingState.value = false
            } else {
                WebRequestTask.postBytes(
                    submitUri,
                    form.toByteArray(),
                    ConsumerLoginResult::class.java,
                    true,
                    { info ->
                        _loadingState.value = false

                        // A successful submit keeps its result and marks the screen verified. A failed one is
                        // forwarded with a login mode worked out from the transaction-monitoring
                        // extras.
                        if (info.isSuccess) {
                            // The result is stored before verified is set, so an observer reacting
                            // to verified can already read verifiedResult.
                            verifiedResult = info.result
                            _verified.value = true
                        } else {
                            // Failures travel as a LoginOutcome so the observer can choose between
                            // login, logout and the default handling.
                            _loginResult.value = LoginOutcome(info.result, loginMode())
                        }
                    },
                    isLoggedIn,
                    loginInfo,
                )
            }
        }
    }

    fun showScreen(screen: Screen, fromSms: Boolean) {
        // Setting the screen recomputes every mapped text below.
        _screen.value = screen

        if (!fromSms) {
            // A screen reached from SMS already has its code sent, so no send request is made.
            sendPasscodeLinkRequest(screen)
        }
    }

    val infoEvent: LiveData<ScreenMessage>
        get() = _infoEvent
    /**
     * SingleLiveEvent carries one-shot signals, unlike the MutableLiveData state holders such as
     * loadingState and code.
     */
    private val _infoEvent: SingleLiveEvent<ScreenMessage> = SingleLiveEvent<ScreenMessage>()

    val errorEvent: LiveData<String>
        get() = _errorEvent
    private val _errorEvent: SingleLiveEvent<String> = SingleLiveEvent<String>()

    val transactionMonitorEvent: LiveData<Any>
        get() = _transactionMonitorEvent
    private val _transactionMonitorEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()

    val loadingState: LiveData<Boolean>
        get() = _loadingState
    private val _loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val loginResult: LiveData<LoginOutcome>
        get() = _loginResult
    private val _loginResult: SingleLiveEvent<LoginOutcome> = SingleLiveEvent<LoginOutcome>()

    private val _screen: MutableLiveData<Screen?> = MutableLiveData<Screen?>()

    val code: LiveData<String>
        get() = _code
    /**
     * Backed by the SavedStateHandle under SAVED_STATE_CODE with an empty default, so a typed code
     * survives process recreation.
     */
    private val _code: MutableLiveData<String> =
        savedStateHandle.getLiveData(SAVED_STATE_CODE, "")

    val progressEvent: LiveData<Any>
        get() = _progressEvent
    private val _progressEvent: SingleLiveEvent<Any> = SingleLiveEvent<Any>()

    val verified: LiveData<Boolean>
        get() = _verified
    /**
     * Starts false and becomes true only after a successful submit.
     */
    private val _verified = MutableLiveData(false)

    /** The result of the submit that verified the passcode. */
    var verifiedResult: ConsumerLoginResult? = null
        private set

    /**
     * A null screen yields an empty header.
     */
    val headerText: LiveData<String> = _screen.map { screen ->
        screen?.title ?: ""
    }
    /**
     * Unlike headerText this dereferences the screen with !!, so _screen must not be set to null
     * while this is observed.
     */
    val screenTitle: LiveData<String> = _screen.map { screen ->
        val list = getCodeSentNoticeList(screen!!)
        list?.title ?: ""
    }
    /**
     * Example: a notice list whose first matching item has a first line named "Code sent" gives
     * "Code sent"; a missing item or line gives "".
     */
    val codeSentNotice: LiveData<String> = _screen.map { screen ->
        val listItem = ResourceQuery.getFirstListItem(
            "RsaOneTimePasscodeChallengeCodeSentNotice",
            getCodeSentNoticeList(screen!!),
        )
        val name = ResourceQuery.getFirstLineName(listItem)
        if (name != null) name else ""
    }

    val sendLinkText: LiveData<String> = _screen.map { screen ->
        ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengeSendPasscodeLink", screen),
        ) ?: ""
    }
    val codeInputHint: LiveData<String> = _screen.map { screen ->
        ResourceQuery.getFirstLineName(
            ResourceQuery.getFirstListItem("RsaOneTimePasscodeChallengePasscodeInput", screen),
        ) ?: ""
    }
    val resendLinkText: LiveData<String> = _screen.map { screen ->
        val name = ResourceQuery.getFirstLineName(getWithInfo(screen))
        if (name != null) name else ""
    }

    /**
     * Example: code "12345678" with verified false enables submit; after a successful submit
     * verified is true and submit stays disabled until the code is edited.
     */
    val submitEnabled: LiveData<Boolean> = CombinedLiveData(
        arrayOf<LiveData<*>>(code, verified),
        { values ->
            !(values[0] as? String).isNullOrEmpty() && values[1] != true
        },
    )

    private val previousScreenContent: String?
        get() = savedStateHandle.get<String>("extras:previousScreenContent")

    private val previousScreenForm: Form?
        get() = savedStateHandle.get<Form>("extras:previousScreenAsForm")

    /**
     * Extras are stored as strings; toBoolean yields true only for "true" in any letter case, and
     * an absent extra gives null.
     */
    private val transactionMonitoringIsLogin: Boolean?
        get() {
            val b = savedStateHandle.get<String>("extras:transactionMonitoringIsLogin")
            return if (b != null) b.toBoolean() else null
        }

    /**
     * An absent extra counts as false here, unlike the nullable flags beside it.
     */
    private val transactionMonitoringIsSms: Boolean
        get() {
            val b = savedStateHandle.get<String>("extras:transactionMonitoringIsSms")
            return if (b != null) b.toBoolean() else false
        }

    private val transactionMonitoringNeedLogout: Boolean?
        get() {
            val b = savedStateHandle.get<String>("extras:transactionMonitoringNeedLogout")
            return if (b != null) b.toBoolean() else null
        }

    private val transactionMonitoringUrl: String?
        get() = savedStateHandle.get<String>("extras:transactionMonitoringUrl")

    /**
     * The resend-link item feeds showInfo, resendPasscode and resendLinkText.
     */
    private fun getWithInfo(screen: Screen?): ListItem? {
        return ResourceQuery.getFirstListItem(
            "RsaOneTimePasscodeChallengeResendPasscodeLink",
            screen,
        )
    }

    private fun getCodeSentNoticeList(screen: Screen): ScreenList? {
        return ResourceQuery.getFirstList(
            "RsaOneTimePasscodeChallengeCodeSentNotice",
            screen,
        )
    }

    // Pulls the first standalone eight-digit passcode out of a message.
    private fun extractCode(message: String): String {
        // Example: "Your code is 12345678." gives "12345678", while "123456789" gives "" because
        // the word boundaries reject a longer run of digits.
        val otpMatcher = otpRegex.find(message)
        return if (otpMatcher != null) otpMatcher.value else ""
    }

    /**
     * Maps the previous screen's content name to an RSA activity type, or null when the mapper has
     * none.
     */
    private fun resolveActivityType(): String? {
        var prevScreenContent = previousScreenContent
        // The micro-deposit notice is shared by add and update flows, so the previous form's keys
        // decide which one it was.
        if (prevScreenContent == "AddUpdateBankAccountMicroDepositActivationNotice") {
            val form = previousScreenForm
            if (form != null) {
                // Example: a form holding "UpdateBankAccountBankName" maps to
                // "UpdateBankAccountForm"; a form with none of those keys maps to
                // "AddBankAccountInformationForm"; with no form the name stays unchanged.
                val hasUpdateBankAccountKeys = form.keyValuePairs
                    .map { it.key }
                    .any { bankAccountKeys.contains(it) }
                prevScreenContent = if (hasUpdateBankAccountKeys) {
                    "UpdateBankAccountForm"
                } else {
                    "AddBankAccountInformationForm"
                }
            }
        }
        return RsaActivityType.mapScreenContentToActivityType(prevScreenContent)
    }

    /**
     * Unlike resendPasscode, this does not touch the loading state and ignores failed and
     * cancelled requests.
     */
    private fun sendPasscodeLinkRequest(screen: Screen) {
        val item = ResourceQuery.getFirstListItem(
            "RsaOneTimePasscodeChallengeSendPasscodeLink",
            screen,
        )
        val uri = item?.uri
        val form = Form()

        val activityType = resolveActivityType()
        if (activityType != null) {
            form.addKeyValuePair("RsaOneTimePasscodeActivityTypes", activityType)
        }

        if (transactionMonitoringIsSms) {
            _transactionMonitorEvent.value = Any()
        }

        ApiCaller.prepareRequest(
            context,
            DistilProtectionHelper.fromContext(context),
            uri,
        ) { info, isLoggedIn, isCanceled ->
            if (!isCanceled) {
                WebRequestTask.postBytes(
                    uri,
                    form.toByteArray(),
                    ConsumerLoginResult::class.java,
                    true,
                    { state ->
                        if (state.isSuccess) {
                            // On success a non-null server message is surfaced through errorEvent.
                            val message = state.result?.message
                            if (message != null) {
                                _errorEvent.value = message
                            }
                        }
                    },
                    isLoggedIn,
                    info,
                )
            }
        }
    }

    /**
     * Example: login and need-logout both "true" give LOGIN, because the login flag is checked
     * first; both absent give DEFAULT.
     */
    private fun loginMode(): LoginOutcome.Mode {
        val loginByAction = transactionMonitoringIsLogin
        if (loginByAction != null && loginByAction) {
            return LoginOutcome.Mode.LOGIN
        }

        val urlHasNeedLogoutFlag = transactionMonitoringNeedLogout
        if (urlHasNeedLogoutFlag != null && urlHasNeedLogoutFlag) {
            return LoginOutcome.Mode.NEED_LOGOUT
        }

        return LoginOutcome.Mode.DEFAULT
    }

    // Form keys that mark the previous screen as an update of an existing bank account.
    private val bankAccountKeys: List<String> = listOf(
        "UpdateBankAccountRoutingNumber",
        "UpdateBankAccountAccountNumber",
        "UpdateBankAccountConfirmAccountNumber",
        "UpdateBankAccountAccountType",
        "UpdateBankAccountBankName",
        "UpdateBankAccountBankAddress",
        "UpdateBankAccountBankCity",
        "UpdateBankAccountBankState",
        "UpdateBankAccountBankZipcode",
    )

    /**
     * Matches exactly eight digits bounded by non-word characters or the ends of the message.
     */
    private val otpRegex = Regex("\\b[0-9]{8}\\b")

    companion object {
        // Key for the passcode in the SavedStateHandle.
        private const val SAVED_STATE_CODE = "SAVED_STATE_CODE"
    }
}
