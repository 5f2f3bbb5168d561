/*
 * Fetches a startup Screen through the accounts repository, turns its named entries into a
 * StartupBundle2, and keeps that bundle in memory. Construction starts a load on the IO
 * dispatcher. getBundle returns the cached bundle or loads it again, and clearCachedBundle empties
 * the cache so the next getBundle fetches again. populateBundle reads a list-item map and a
 * menu-item map built from the screen, copies links, URIs, titles and flags into a new bundle, and
 * sets the rate-the-app flag on the shared manager. It publishes the bundle last.
 */
package postlogin.startup

import accounts.AccountsRepository
import app.agreement.util.ExternalLinkIcon
import app.common.ui.RateTheAppManager
import com.belsavik.mobilebenefits.AppLogger
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import providers.DispatcherProvider
import extensions.firstLine
import extensions.parseIntOrNull
import extensions.parseUri
import extensions.toLink
import extensions.toListItemMap
import extensions.toLogoInfo
import extensions.toMenuItemMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Class that asynchronously loads the startup bundle, stores it in memory
 * for future calls, and returns that cached value.
 */
class PostLoginStartupBundleProvider(
    private val rateTheAppManager: RateTheAppManager,
    private val accountsRepository: AccountsRepository,
    dispatcherProvider: DispatcherProvider
) {
    /**
     * Null until a load succeeds, and again after clearCachedBundle; getBundle treats null as a
     * reason to fetch.
     */
    private var cachedBundle: StartupBundle2? = null

    private val scope: CoroutineScope = CoroutineScope(dispatcherProvider.io)

    init {
        // Starts loading early so the first getBundle can often return the cache; if this load has
        // not finished, getBundle starts a second one.
        scope.launch {
            loadBundle()
        }
    }

    private suspend fun loadBundle(): StartupBundle2? {
        // populateBundle returns Unit, so the let block yields a non-null value and the run branch
        // runs only when getOrNull gives null; a failed fetch leaves the cache untouched.
        accountsRepository.getStartupBundle().getOrNull()?.let { startupBundle ->
            populateBundle(startupBundle)
        } ?: run {
            AppLogger.error(
                this::class.simpleName,
                "An error occurred loading the startup bundle")
        }
        // After a failed load this can be null, so getBundle callers must handle a null bundle.
        return cachedBundle
    }

    fun clearCachedBundle() {
        cachedBundle = null
    }

    suspend fun getBundle() = cachedBundle ?: loadBundle()

    /**
     * For the boolean flags below, only the key's presence counts, not the entry's content.
     */
    fun populateBundle(screen: Screen) {

        val startupLinks = screen.toListItemMap()
        val startupMenuItems = screen.toMenuItemMap()
        val startupInfo = StartupBundle2()

        startupInfo.isCameraRollEnabled = startupLinks["IsCameraRollEnabled"] != null

        startupInfo.brandingLogoLiveModeInfo = startupLinks["BrandingLogoLiveModeInformation"]?.toLogoInfo()

        startupInfo.brandingLogoPreviewModeInfo = startupLinks["BrandingLogoPreviewModeInformation"]?.toLogoInfo()

        startupInfo.areMobileReceiptOrganizerLabelsEnabled = startupLinks["AreMobileReceiptOrganizerLabelsEnabled"] != null

        startupInfo.setRateTheAppLink(startupLinks["RateTheAppURLAndroid"]?.toLink())

        startupInfo.setDebitCardLink(startupLinks["DebitCard"]?.toLink())

        startupInfo.setLostStolenDetailsLink(startupLinks["LostStolenDetails"]?.toLink())

        startupInfo.setReportLostStolenLink(startupLinks["ReportLostStolen"]?.toLink())

        startupInfo.setLoginInformationAdHocLink(startupLinks["StartupBundleLoginInformationAdHoc"]?.toLink())

        startupInfo.setReceiptOrganizerLink(startupLinks["ReceiptOrganizerItem"]?.toLink())

        startupInfo.setDocumentsLink(startupLinks["Documents"]?.toLink())

        startupInfo.setAnalyticsLink(startupLinks["Analytics"]?.toLink())

        startupInfo.setPushNotificationRegisterDeviceLink(startupLinks["PushNotificationRegisterDevice"]?.toLink())

        startupInfo.setHighlightsUri(startupLinks["GetHighlightsUri"]?.uri)

        startupInfo.setPreviewHighlightsUri(startupLinks["GetPreviewHighlightsUri"]?.uri)
        // These three parse the value of the entry's first line into a URI, unlike the entries
        // above that take the entry's own uri.
        startupInfo.setHsaInvestmentUri(startupLinks["HsaInvestmentUrl"]?.firstLine()?.value?.parseUri())
        startupInfo.setHsaInvestmentLogoutUri(startupLinks["HsaInvestmentLogoutUrl"]?.firstLine()?.value?.parseUri())
        startupInfo.setInvestmentsDashboardUri(startupLinks["InvestmentsDashboardUrl"]?.firstLine()?.value?.parseUri())

        // Uses the name of the first line, not its value; a missing entry or line, or a null
        // parse, gives 0.
        startupInfo.receiptOrganizerLabelMaxLength = startupLinks["ReceiptOrganizerLabelMaxLength"]?.firstLine()?.name?.parseIntOrNull() ?: 0

        // Debit card provisioning and activation start links
        startupInfo.setInAppProvisioningCardDataLink(startupLinks["InAppProvisioningCardData"]?.toLink())

        startupInfo.setDebitCardActivationLink(startupLinks["DebitCardActivation"]?.toLink())

        startupInfo.setDebitCardActivationMfaChallengeLink(startupLinks["DebitCardActivationMFAChallenge"]?.toLink())

        startupLinks["ViewAgreementDTO"]?.let { link ->
            startupInfo.setViewAgreementLink(link.toLink())
            // The link and the title are set together, and only when the entry exists.
            startupInfo.setViewAgreementTitle(link.screenTitle)
        }

        // External link info
        startupLinks["ExternalLink"]?.let { link ->
            if (!link.uri.isNullOrEmpty() && !link.screenTitle.isNullOrEmpty()) {
                // Both uri and screenTitle must be non-empty; otherwise none of the three
                // external-link fields is set.
                startupInfo.setExternalLinkUri(link.uri)
                startupInfo.setExternalLinkTitle(link.screenTitle)

                // The icon id comes from the first line's name and defaults to 0.
                startupInfo.setExternalLinkIconId(
                    startupLinks["ExternalLink"]?.firstLine()?.name?.parseIntOrNull() ?: 0
                )
            }
        }

        // Bank accounts link info
        startupLinks["BankAccounts"]?.let { link ->
            if (!link.uri.isNullOrEmpty() && !link.screenTitle.isNullOrEmpty()) {
                // Same rule as the external link: either both fields are set or neither is.
                startupInfo.bankAccountsUri = link.uri
                startupInfo.bankAccountsTitle = link.screenTitle
            }
        }

        // Notification preferences link info
        startupLinks["NotificationPreferences"]?.let { link ->
            if (!link.uri.isNullOrEmpty() && !link.screenTitle.isNullOrEmpty()) {
                startupInfo.notificationPreferencesUri = link.uri
                startupInfo.notificationPreferencesTitle = link.screenTitle
            }
        }

        // Post Login Resources
        startupLinks["PostLoginResources"]?.let { link ->
            startupLinks["PostLoginResources"]?.firstLine()?.let { route ->
                if (!link.uri.isNullOrEmpty() && !link.screenTitle.isNullOrEmpty()) {
                    // Needs a first line plus a non-empty uri and title; the number parsed from
                    // the line's name, 0 when it does not parse, is mapped to an icon resource.
                    val resourceIconId = ExternalLinkIcon.getIconResource(
                        route.name?.parseIntOrNull() ?: 0
                    )
                    startupInfo.postLoginResources = PostLoginResources(
                        link.screenTitle,
                        link.toLink(),
                        resourceIconId
                    )
                }
            }
        }

        // Menu item links
        startupMenuItems.let { menuItems ->
            startupInfo.setHelpUri(menuItems["Help"]?.uri)

            // Help and logout come from the menu-item map, not the list-item map.
            startupInfo.setLogoutUri(menuItems["Logout"]?.uri)
        }

        // Rate the app enabled
        val isEnabled = startupLinks["IsRateTheAppEnabled"] != null

        // Every populate overwrites the manager's flag, so a missing key turns rate-the-app off.
        rateTheAppManager.isEnabled = isEnabled

        // The bundle is built in a local variable and assigned here only when complete, so
        // getBundle never returns a half-filled bundle.
        cachedBundle = startupInfo
    }
}
