/*
 * Formats the investment screens' figures with US symbols: format goes through the locale's
 * currency instance, the others through DecimalFormat patterns built fresh by decimalFormat, and
 * parse only turns null into zero.
 */
package util

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

/**
 * Formats the money, percent and ratio figures of the investment screens in US style. A new
 * formatter is made on each call, because the java.text formatters are not thread safe.
 */
object CurrencyFormat {
    /**
     * Fixed, so the output does not follow the device's language settings.
     */
    private val locale: Locale = Locale.US

    /**
     * Symbols come from the same locale, since DecimalFormat would otherwise take the default
     * locale's separators.
     */
    private fun decimalFormat(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale))

    /**
     * With the currency sign, e.g. 1234.5 gives "$1,234.50" and -2.0 gives "-$2.00".
     */
    fun format(value: Double): String = NumberFormat.getCurrencyInstance(locale).format(value)

    /**
     * A missing value counts as zero.
     */
    fun parse(value: Double?): Double = value ?: 0.0

    /**
     * Without the currency sign, e.g. 1234.5 gives "1,234.50".
     */
    fun formatAmount(value: Double): String = decimalFormat("#,##0.00").format(value)

    /**
     * A plain number with two decimals, e.g. 18.456 gives "18.46".
     */
    fun formatDecimal(value: Double): String = decimalFormat("0.00").format(value)

    /**
     * The value is already in percent, e.g. 0.5 gives "0.50%".
     */
    fun formatPercent(value: Double): String = decimalFormat("#,##0.00").format(value) + "%"
}
