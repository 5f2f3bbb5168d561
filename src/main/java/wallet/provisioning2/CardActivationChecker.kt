/*
 * Only DebitCardStatus.Ready needs activation; every other status gives false.
 */
package wallet.provisioning2

import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardInAppProvisioning
import com.belsavik.mobilebenefits.data.model.provisioning.DebitCardStatus

/**
 * A card that is ready but not yet active has to be activated before it goes to a wallet.
 */
object CardActivationChecker {
    fun needsActivation(card: DebitCardInAppProvisioning): Boolean =
        card.cardStatus == DebitCardStatus.Ready
}
