package v8

import util.CurrencyFormat
import java.util.Locale

/** With the currency sign, e.g. 1234.5 gives "$1,234.50". */
fun Double.toCurrency(): String = CurrencyFormat.format(this)

/** Fixed number of decimals, e.g. 1.5.formatWithDecimals(4) gives "1.5000". */
fun Double.formatWithDecimals(decimals: Int): String = String.format(Locale.US, "%.${decimals}f", this)
