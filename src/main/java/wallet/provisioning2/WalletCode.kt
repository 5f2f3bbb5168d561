/*
 * Identifies a wallet, with each value mapped from one library wallet code.
 */
package wallet.provisioning2

enum class WalletCode {
    Google,
    Samsung,
    VCEH
}
