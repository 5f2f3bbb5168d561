/*
 * Provisioning states of a supported wallet, each mapped one-to-one from the library's status.
 */
package wallet.provisioning2

enum class ProvisionStatus {
    ReadyToProvision,
    AlreadyProvisioned,
    NotInstalled,
    NotAvailable,
    WalletSetupNotCompleted,
    WalletAppUpdateAvailable,
    AlreadyProvisionedAndSetAsDefault
}
