/*
 * A read-only view over a StartupBundle2 that groups its fields into small holder classes, one per
 * screen. Every property builds a fresh holder from the current StartupBundle2 values on each
 * read, so later changes to that object show up on the next read. The companion's load reaches the
 * shared provider through a Hilt entry point and delivers the bundle on the main thread. The other
 * three static methods are plain aliases of load.
 */
package postlogin.startup

import android.content.Context
import android.net.Uri
import dagger.hilt.EntryPoints
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The post-login startup bundle as the screens read it: the [StartupBundle2] that
 * [PostLoginStartupBundleProvider] holds, grouped by the screen that uses each part.
 */
class StartupBundle3(val startupData: StartupBundle2) {

    /**
     * The screen to return to after an investments transaction: the investments dashboard.
     */
    class StartupInfo(val deepLink: Uri?)

    /**
     * The HSA transaction accounts screen. The bundle carries no link for it, so the uri is null
     * and the screen takes its address from its arguments.
     */
    class Navigation(val uri: Uri?)

    class ServiceUris(val lostStolenDetailsUri: Uri?, val reportLostStolenUri: Uri?)

    /**
     * The debit cards endpoint; a card's own address is this one plus the card id.
     */
    class Urls(val baseUri: Uri?)

    class ProfileSettings(
        val changeUserPassUri: Uri?,
        @JvmField val bankAccountsTitle: String?,
        @JvmField val bankAccountsUrl: String?,
        @JvmField val notificationPreferencesTitle: String?,
        @JvmField val notificationPreferencesUrl: String?,
        val debitCardsUri: Uri?,
        val documentsUri: Uri?,
        val contactUsUrl: String?
    )

    class ReceiptUploadSettings(
        @JvmField val isExpenseNativeReceiptUploadEnabled: Boolean,
        val receiptOrganizerUri: Uri?
    )

    val startupInfo: StartupInfo
        get() = StartupInfo(startupData.investmentsDashboardUri)

    val navigation: Navigation
        get() = Navigation(null)

    val serviceUris: ServiceUris
        get() = ServiceUris(startupData.lostStolenDetailsUri, startupData.reportLostStolenUri)

    /**
     * The same debitCardUri also fills ProfileSettings.debitCardsUri.
     */
    val urls: Urls
        get() = Urls(startupData.debitCardUri)

    /**
     * Every loaded bundle has the profile settings; each profile button is still hidden while its
     * own link is missing.
     */
    val isProfileSettingsEnabled: Boolean
        get() = true

    /**
     * The arguments are positional: the login information link fills changeUserPassUri and the
     * help center link fills contactUsUrl, so this order must match the constructor.
     */
    val profileSettings: ProfileSettings
        get() = ProfileSettings(
            startupData.loginInformationAdHocUri,
            startupData.bankAccountsTitle,
            startupData.bankAccountsUri,
            startupData.notificationPreferencesTitle,
            startupData.notificationPreferencesUri,
            startupData.debitCardUri,
            startupData.documentsUri,
            startupData.helpCenterLink
        )

    /**
     * isCameraRollEnabled is what the screens see as isExpenseNativeReceiptUploadEnabled.
     */
    val receiptUploadSettings: ReceiptUploadSettings
        get() = ReceiptUploadSettings(startupData.isCameraRollEnabled, startupData.receiptOrganizerUri)

    /**
     * Reaches the application's PostLoginStartupBundleProvider.
     */
    interface BundleComponent {
        fun getPostLoginStartupBundleProvider(): PostLoginStartupBundleProvider
    }

    companion object {

        /**
         * Loads the bundle (or takes the provider's cached one) and hands it to the listener on
         * the main thread. When the bundle can't be loaded the listener is not called.
         */
        @JvmStatic
        fun load(context: Context, listener: StartupBundleListener) {
            // The provider is looked up on the application context, not on the context the caller
            // passes in.
            val provider = EntryPoints.get(context.applicationContext, BundleComponent::class.java)
                .getPostLoginStartupBundleProvider()
            // Each call starts its own MainScope coroutine on the main dispatcher, not tied to any
            // caller's lifecycle. A null bundle ends it without calling the listener.
            MainScope().launch {
                provider.getBundle()?.let { listener.onPostLoginStartupBundleReady(StartupBundle3(it)) }
            }
        }

        /**
         * Delegates straight to load, as requestBundle and fetch do.
         */
        @JvmStatic
        fun loadBundle(context: Context, listener: StartupBundleListener) = load(context, listener)

        @JvmStatic
        fun requestBundle(context: Context, listener: StartupBundleListener) = load(context, listener)

        @JvmStatic
        fun fetch(context: Context, listener: StartupBundleListener) = load(context, listener)
    }
}
