/*
 * Page models for the highlights pager. The sealed base holds what every page shows; the two
 * subclasses add either a button label resource or the card and wallet details for provisioning.
 */
package items

import androidx.annotation.StringRes

/**
 * One page of the highlights pager. The id is the highlight's, cleared once it is marked viewed.
 */
sealed class HighlightItem(
    val title: String,
    val text: String,
    val imageUrl: String?,
    val actionUrl: String?
) {
    /**
     * Not a constructor parameter, so every page starts with a null id until one is assigned; it
     * is the only mutable property.
     */
    var id: String? = null

    /** A page with a button that goes on to the next page. */
    class Action(
        title: String,
        text: String,
        imageUrl: String?,
        actionUrl: String?,
        @StringRes val buttonText: Int
    ) : HighlightItem(title, text, imageUrl, actionUrl)

    /** A page that offers to add the card to the wallet. */
    class Provision(
        title: String,
        text: String,
        val cardName: String?,
        imageUrl: String?,
        actionUrl: String?,
        val walletProvider: String?
    ) : HighlightItem(title, text, imageUrl, actionUrl)
}
