/*
 * A sealed set of events in which only Provision carries data (a nullable value), so a when over
 * them can be exhaustive.
 */
package pager

/**
 * What a highlights page asks for: the next page, provisioning the card, or the end of a wallet
 * attempt.
 */
sealed class WalletEvent {
    object Next : WalletEvent()

    data class Provision(val value: String?) : WalletEvent()

    object Cancelled : WalletEvent()

    object Failed : WalletEvent()

    object Completed : WalletEvent()
}
