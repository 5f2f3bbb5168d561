/*
 * Shortens a volume to two decimals with a B, M or K suffix. Locale.US keeps the decimal point a
 * dot.
 */
package numberformat

import java.util.Locale

object VolumeFormat {
    /** Shortens a trading volume, e.g. 950.0 gives "950", 12500.0 gives "12.50K" and 3.2e6 gives "3.20M". */
    fun format(volume: Double): String = when {
        // The thresholds are checked largest first, so 1000.0 gives "1.00K".
        volume >= 1_000_000_000 -> String.format(Locale.US, "%.2fB", volume / 1_000_000_000)
        volume >= 1_000_000 -> String.format(Locale.US, "%.2fM", volume / 1_000_000)
        volume >= 1_000 -> String.format(Locale.US, "%.2fK", volume / 1_000)
        else -> String.format(Locale.US, "%.0f", volume)
    }
}
