/*
 * Wraps a card provisioning service: card activation, user authentication and encrypted card data
 * requests are forwarded with the provider's generic headers. Loading a verification screen
 * instead parses an authentication JSON string and uses its status code to pick both the screen
 * URL and the headers, so status 109 leads to a security-questions URI sent without session
 * headers.
 */
package app.provisioning

import android.content.Context
import app.agreement.util.AppUriHelper
import providers.HeadersProvider
import app.provisioning.service.CardProvisioningService
import com.belsavik.mobilebenefits.data.model.provisioning.CardActivation
import com.belsavik.mobilebenefits.data.model.provisioning.CardDataNonce
import com.belsavik.mobilebenefits.data.model.provisioning.CardProvisioningAuthentication
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.data.net.json.ScreenJson
import com.squareup.moshi.Moshi

class CardProvisioningRepository(
    private val context: Context,
    private val cardService: CardProvisioningService,
    private val headersProvider: HeadersProvider
) {

    private suspend fun getVerificationHeaders(auth: CardProvisioningAuthentication?): Map<String, String> {
        // Status 109 means security questions are still required, so no session headers are sent
        val verificationHeader = if (auth?.statusCode == 109) {
            headersProvider.getNoSessionHeaders()
        } else {
            headersProvider.getSessionHeaders()
        }
        // Maps are joined left to right, so a key found in more than one group keeps the value
        // from the later group, and the verification headers win.
        return headersProvider.getCommonHeaders() + headersProvider.getSecurityHeaders() + verificationHeader
    }

    /**
     * Any exception, including one thrown by a null auth or a null link when the status is not
     * 109, yields an empty string instead of propagating.
     */
    private fun resolveRedirectUrl(auth: CardProvisioningAuthentication?): String? = try {
        with(auth) {
            if (this?.statusCode == 109) {
                AppUriHelper.buildUri(context, "SecurityQuestionsPermissionsRequired").toString()
            } else {
                this!!.link!!.uri
            }
        }
    } catch (e: Exception) {
        ""
    }

    suspend fun activateCard(op: Int, token: String): CardActivation {
        return cardService.activate(token, headersProvider.getHeaders(), op)
    }

    suspend fun authenticateUser(accessToken: String): CardProvisioningAuthentication {
        return cardService.authenticate(accessToken, headersProvider.getHeaders())
    }

    suspend fun getEncryptedCardData(accessToken: String, payloadPublicKey: String): DebitCardInAppProvisioning {
        return cardService.getCardData(accessToken, headersProvider.getHeaders(), CardDataNonce(payloadPublicKey))
    }

    suspend fun getVerificationScreen(authenticationJson: String): ScreenJson =
        Moshi.Builder().build().adapter(CardProvisioningAuthentication::class.java).fromJson(authenticationJson).run {
            // A null parse result also reaches here: it ends in the catch and gives an empty URL,
            // while the headers fall back to session headers.
            val redirectUrl = resolveRedirectUrl(this)
            val headers = getVerificationHeaders(this)
            cardService.getScreen(redirectUrl!!, headers)
        }
}
