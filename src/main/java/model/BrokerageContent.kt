package model

import android.net.Uri

/**
 * What the brokerage screen shows once loaded: whether there are transactions, the account number
 * for the footer and the documents link.
 */
data class BrokerageContent(
    val hasTransactions: Boolean,
    val accountNumber: String?,
    val documentsUrl: Uri?,
)
