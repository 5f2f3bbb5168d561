/*
 * Holds the add-to-wallet flow's next step; the data-class cases compare by content, while Retry
 * is one shared object carrying no data.
 */
package wallet.provisioning

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen

/**
 * What the add-to-wallet flow does after authentication: open the verification screen, go on with
 * provisioning, or show an error. OpenWallet's title is the authentication address the
 * verification screen reports back to.
 */
sealed class ProvisioningState {
    data class OpenWallet(val screen: Screen, val title: String) : ProvisioningState()

    object Retry : ProvisioningState()

    data class Error(val throwable: Throwable) : ProvisioningState()
}
