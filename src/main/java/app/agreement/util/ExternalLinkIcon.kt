/*
 * Maps a numeric external-link icon code to its drawable resource by comparing the code against
 * the values held in a private enum.
 */
package app.agreement.util

import com.belsavik.mobilebenefits.ifs.R

object ExternalLinkIcon {
    private enum class LinkType(val code: Int) {
        CHAIN(0), GLOBE(1), LOCK(2), PIGGY_BANK(3), ARROW(4)
    }

    @JvmStatic
    fun getIconResource(iconCode: Int): Int {
        // Default: BottomNavigation_ExternalLinkChainLink
        var resource = R.drawable.bottomnavigation_externallinkchainlink
        // Codes 0 to 4 select chain, globe, lock, piggy bank and arrow in that order. Any other
        // code, such as 7 or -1, matches no branch and keeps the chain default.
        if (iconCode == LinkType.CHAIN.code) {
            resource = R.drawable.bottomnavigation_externallinkchainlink
        } else if (iconCode == LinkType.GLOBE.code) {
            resource = R.drawable.bottomnavigation_externallinkglobe
        } else if (iconCode == LinkType.LOCK.code) {
            resource = R.drawable.bottomnavigation_externallinklock
        } else if (iconCode == LinkType.PIGGY_BANK.code) {
            resource = R.drawable.bottomnavigation_externallinkpiggybank
        } else if (iconCode == LinkType.ARROW.code) {
            resource = R.drawable.bottomnavigation_externallinkarrow
        }
        // The result is always one of the five bottom-navigation drawables.
        return resource
    }
}
