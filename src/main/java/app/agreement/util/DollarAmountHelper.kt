/*
 * The sign tests use signum, so scale is ignored: 0.00 counts as zero even though it does not
 * equal BigDecimal.ZERO.
 */
package app.agreement.util

import java.math.BigDecimal

/**
 * Null-safe checks and conversions for the dollar amounts of the investments transfer screens.
 */
object DollarAmountHelper {

    @JvmStatic
    fun isPositive(amount: BigDecimal?): Boolean = amount != null && amount.signum() > 0

    @JvmStatic
    fun isZeroOrNull(amount: BigDecimal?): Boolean = amount == null || amount.signum() == 0

    /** A text field limit (min or max value) as an amount. */
    @JvmStatic
    fun toBigDecimal(value: Double): BigDecimal = BigDecimal.valueOf(value)

    /**
     * Same as toBigDecimal; valueOf goes through the double's decimal text, so 0.1 stays 0.1.
     */
    @JvmStatic
    fun parse(value: Double): BigDecimal = toBigDecimal(value)
}
