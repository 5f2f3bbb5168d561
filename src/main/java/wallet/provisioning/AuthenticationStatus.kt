/*
 * Three outcomes of the provisioning login: done, a verification Screen with the authentication
 * URI it returns to, or the Throwable that failed.
 */
package wallet.provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

/**
 * Outcome of authenticating the user for card provisioning.
 */
sealed class AuthenticationStatus {
    object Authenticated : AuthenticationStatus()

    /** The user must first pass the verification screen. */
    data class ScreenRequired(val screen: Screen, val authUri: String) : AuthenticationStatus()

    data class Failure(val throwable: Throwable) : AuthenticationStatus()
}
