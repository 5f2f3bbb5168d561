/*
 * Maps a name to a TransactionType constant; the match is case-sensitive, so a differently cased
 * name gives null.
 */
package util

import app.corporateaction.TransactionType

object TransactionTypeParser {
    /** The type with exactly this name, or null for a null or unknown name. */
    fun parse(type: String?): TransactionType? = TransactionType.values().firstOrNull { it.name == type }
}
