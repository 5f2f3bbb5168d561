/*
 * The mediator maps success to Success and a failure to Error, with no code.
 */
package wallet.provisioning

/**
 * Outcome the Visa SDK reports for adding the card to a wallet.
 */
sealed class AddCardResult {
    object AddCardSuccess : AddCardResult()

    data class AddCardFailure(val message: String) : AddCardResult()
}
