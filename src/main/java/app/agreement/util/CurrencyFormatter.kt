/*
 * Turns amounts into text for display and for form fields, and reads typed whole dollars back.
 * Display text uses NumberFormat, which rounds half-even, while form values round half-up, so
 * 2.345 shows as $2.34 but is written as 2.35.
 */
package app.agreement.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.ParseException
import java.util.Locale

/**
 * Formats the dollar amounts and percents of the investments screens: amounts for display with a
 * dollar sign and two decimals, whole dollars for the threshold fields, and plain numbers for the
 * values written back into the screen form.
 */
object CurrencyFormatter {

    /** "$1,234.50"; a null amount shows as "$0.00". */
    @JvmStatic
    fun formatCurrency(amount: BigDecimal?): String =
        NumberFormat.getCurrencyInstance(Locale.US).format(amount ?: BigDecimal.ZERO)

    /**
     * Same as formatCurrency.
     */
    @JvmStatic
    fun format(amount: BigDecimal?): String = formatCurrency(amount)

    /** 25 gives "25%". */
    @JvmStatic
    fun formatPercent(percent: Int): String = "$percent%"

    /** The text written into a form field: two decimals, no sign or grouping, e.g. "1234.50". */
    @JvmStatic
    fun toInputValue(amount: BigDecimal): String = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()

    @JvmStatic
    fun formatForInput(amount: BigDecimal): String = toInputValue(amount)

    /**
     * Plain Int text with no grouping, so 1000 gives 1000; the three functions below do the same.
     */
    @JvmStatic
    fun formatWholeNumber(value: Int): String = value.toString()

    @JvmStatic
    fun formatInputValue(value: Int): String = value.toString()

    @JvmStatic
    fun formatFormValue(value: Int): String = value.toString()

    @JvmStatic
    fun formatForSubmit(value: Int): String = value.toString()

    /** Whole dollars for an edit text, e.g. 1000 gives "$1,000". */
    @JvmStatic
    fun formatWholeDollars(value: Int): String = "$" + NumberFormat.getIntegerInstance(Locale.US).format(value.toLong())

    /**
     * Same as formatWholeDollars.
     */
    @JvmStatic
    fun formatForDisplay(value: Int): String = formatWholeDollars(value)

    /**
     * Reads whole dollars typed by the user; the dollar sign, grouping commas and spaces are
     * ignored, so "$1,000" and "1000" both give 1000. Anything else is a ParseException.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun parseWholeDollars(text: String): Int {
        // Only the ends are trimmed, so inner spaces stay and "1 000" fails the check below.
        val digits = text.replace("$", "").replace(",", "").trim()
        // A minus sign is not a digit, so negative input is rejected.
        if (digits.isEmpty() || !digits.all { it.isDigit() }) throw ParseException(text, 0)
        // Digits beyond the Int range, such as 3000000000, give null and so a ParseException.
        return digits.toIntOrNull() ?: throw ParseException(text, 0)
    }
}
