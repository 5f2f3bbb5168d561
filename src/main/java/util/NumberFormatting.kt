/*
 * Kotlin shortcuts over CurrencyFormat; roundTo rounds the number's decimal text, so
 * 1.005.roundTo(2) gives 1.01 where the binary double would give 1.0.
 */
package util

import java.math.BigDecimal
import java.math.RoundingMode

/** With the currency sign, e.g. 1234.5 gives "$1,234.50". */
fun formatCurrency(value: Double): String = CurrencyFormat.format(value)

/**
 * Both formatCurrency functions compile to a static method taking one double, so this one needs
 * its own JVM name.
 */
@JvmName("formatCurrencyOf")
fun Double.formatCurrency(): String = CurrencyFormat.format(this)

/** A null value gives null; otherwise a percent such as "12.50%" or an amount such as "$12.50". */
fun Double?.formatOrNull(isPercent: Boolean): String? = this?.let {
    // E.g. 12.5 gives "12.50%" with isPercent and "$12.50" without.
    if (isPercent) CurrencyFormat.formatPercent(it) else CurrencyFormat.format(it)
}

fun Double?.orZero(): Double = this ?: 0.0

/** Rounds half up to the given number of decimals, e.g. 1.23456.roundTo(4) gives 1.2346. */
fun Number.roundTo(decimals: Int): Double =
    BigDecimal(toString()).setScale(decimals, RoundingMode.HALF_UP).toDouble()
