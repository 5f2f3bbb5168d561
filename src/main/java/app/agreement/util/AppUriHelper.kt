/*
 * Builds the app's service addresses from named AppConfig settings and derives further uris from
 * them: the access token address, screen addresses, resolved links, form, phone and mail uris, and
 * values read back from query strings. The settings key is chosen on every call from whether bot
 * protection is enabled, so toggling it changes later results without any cached state. A missing
 * or empty setting yields null, and every derived address is null whenever its base is null.
 */
package app.agreement.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.common.ui.AppConfig
import app.common.ui.DistilProtectionHelper
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Link
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper

/**
 * The app's service addresses, read from the settings (AppConfig), and helpers for the uris built
 * from them. While bot protection is enabled, the "…2" variant of each address is used.
 */
object AppUriHelper {

    private fun getServiceUri(context: Context, key: String, protectedKey: String): Uri? {
        val value = AppConfig.getInstance().getParameter(
            if (DistilProtectionHelper.isEnabled(context)) protectedKey else key
        )
        // TextUtils.isEmpty covers both null and the empty string, so neither one reaches
        // Uri.parse.
        return if (TextUtils.isEmpty(value)) null else Uri.parse(value)
    }

    @JvmStatic
    fun getIdpServiceUri(context: Context): Uri? =
        getServiceUri(context, AppConfig.idpServiceUriKey, AppConfig.idpServiceUri2Key)

    @JvmStatic
    fun getAuthorizationServicesUri(context: Context): Uri? =
        getServiceUri(context, AppConfig.authorizationServicesUriKey, AppConfig.authorizationServicesUri2Key)

    @JvmStatic
    fun getConsumerServiceUri(context: Context): Uri? =
        getServiceUri(context, AppConfig.consumerServiceUriKey, AppConfig.consumerServiceUri2Key)

    /**
     * The addresses an authenticated request may go to.
     */
    @JvmStatic
    fun getAppUrls(context: Context): List<Uri> =
        listOfNotNull(getIdpServiceUri(context), getAuthorizationServicesUri(context), getConsumerServiceUri(context))

    /**
     * The home screen is the consumer service's root.
     */
    @JvmStatic
    fun getHomeUri(context: Context): Uri? = getConsumerServiceUri(context)

    /**
     * The access token address: the authorization services address, the tokens path segment and,
     * when permissions are elevated, the elevate query string.
     */
    @JvmStatic
    @JvmOverloads
    fun getAccessTokenUri(context: Context, elevatePermissions: Boolean = false): Uri? {
        val base = getAuthorizationServicesUri(context) ?: return null
        val config = AppConfig.getInstance()
        // The tokens path is appended as already-encoded text, so slashes in it add several
        // segments: base path /auth and setting a/b give /auth/a/b.
        val builder = base.buildUpon().appendEncodedPath(config.getParameter(AppConfig.authorizationServicesTokensPathKey))
        if (elevatePermissions) {
            // This replaces any query the base had. A setting stored with a leading ?, such as
            // ?x=1, is set as x=1, because the builder adds the ? itself.
            builder.encodedQuery(config.getParameter(AppConfig.authorizationServicesElevateQueryKey)?.removePrefix("?"))
        }
        return builder.build()
    }

    /**
     * A consumer service address for the screen of the given name.
     */
    @JvmStatic
    fun buildUri(context: Context, screenName: String): Uri? =
        getConsumerServiceUri(context)?.buildUpon()?.appendPath(screenName)?.build()

    /**
     * An absolute url as it is; a relative one against the consumer service address. Null when
     * there is no url.
     */
    @JvmStatic
    fun resolveUri(context: Context, url: String?): Uri? {
        if (TextUtils.isEmpty(url)) return null
        val uri = Uri.parse(url)
        // A uri that has a scheme is returned as it is, even when it points outside the service.
        if (uri.isAbsolute) return uri
        val base = getConsumerServiceUri(context) ?: return null
        // Leading slashes are trimmed because the builder inserts its own separator: base path
        // /api/ and url /x give /api/x, not /api//x.
        return base.buildUpon().appendEncodedPath(url!!.trimStart('/')).build()
    }

    @JvmStatic
    fun parseUri(uri: String?): Uri? = ResourceHelper.parseUri(uri)

    /**
     * Only the scheme is lower-cased, so HTTP becomes http; null stays null.
     */
    @JvmStatic
    fun prepareUri(uri: Uri?): Uri? = uri?.normalizeScheme()

    @JvmStatic
    fun toLink(uri: Uri?): Link = Link().apply { this.uri = uri?.toString() }

    /**
     * fromParts encodes the number as the opaque part, so characters such as # are escaped.
     */
    @JvmStatic
    fun toTelUri(phoneNumber: String?): Uri = Uri.fromParts("tel", phoneNumber, null)

    /**
     * The address is inserted as it is, with no percent-encoding.
     */
    @JvmStatic
    fun toMailtoUrl(emailAddress: String?): String = "mailto:$emailAddress"

    /**
     * The HSA transfer form address with the chosen source and destination accounts as query
     * parameters.
     */
    @JvmStatic
    fun buildFormUri(formUrl: String?, fromAccountType: String?, fromAccountId: String?, toAccountType: String?, toAccountId: String?): Uri =
        Uri.parse(formUrl).buildUpon()
            .appendQueryParameter("FromAccountType", fromAccountType)
            .appendQueryParameter("FromAccountId", fromAccountId)
            .appendQueryParameter("ToAccountType", toAccountType)
            .appendQueryParameter("ToAccountId", toAccountId)
            .build()

    /**
     * getQueryParameter decodes the value and returns the first one when the name repeats; it
     * throws UnsupportedOperationException for an opaque uri such as a mailto one.
     */
    @JvmStatic
    fun getTransactionId(uri: Uri?): String? = uri?.getQueryParameter("RsaTransactionId")

    @JvmStatic
    fun getRepeaterTransactionId(uri: Uri?): String? = uri?.getQueryParameter("RsaRepeaterTransactionId")

    @JvmStatic
    fun getChallengeType(uri: Uri?): String? = uri?.getQueryParameter("ChallengeType")
}
