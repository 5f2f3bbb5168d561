/*
 * Shared key names, so the sender and the reader of the request agree.
 */
package wallet.provisioning

/**
 * Keys of the parameters sent with the supported wallets request.
 */
object ProvisioningParams {
    const val SERVICE_ID = "serviceId"
    const val TSP_ISSUER_NAME = "tspIssuerName"
}
