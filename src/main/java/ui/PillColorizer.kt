/*
 * Renders a signed percent into a pill-shaped TextView: the sign picks the arrow, text colour and
 * background, and CurrencyFormat.formatPercent formats the size.
 */
package ui

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.belsavik.mobilebenefits.ifs.R
import kotlin.math.abs
import util.CurrencyFormat

object PillColorizer {
    /**
     * Shows a percent change in the pill, e.g. "▲ 1.25%" in the positive colours or "▼ 0.50%" in
     * the negative ones; a null percent hides the pill.
     */
    fun colorize(pill: TextView, percent: Double?) {
        if (percent == null) {
            pill.visibility = View.GONE
            return
        }
        // Zero counts as positive, so 0.0 shows "▲ 0.00%" in the positive colours.
        val isPositive = percent >= 0.0
        // Set on every call, because a reused pill may have been hidden by an earlier null.
        pill.visibility = View.VISIBLE
        // abs is taken because the arrow already shows the sign, e.g. -3.2 gives "▼ 3.20%" with no
        // minus.
        pill.text = "${if (isPositive) "\u25B2" else "\u25BC"} ${CurrencyFormat.formatPercent(abs(percent))}"
        val resources = pill.resources
        if (isPositive) {
            pill.setTextColor(ResourcesCompat.getColor(resources, R.color.chartview_positivevaluetextcolor, null))
            pill.background = ResourcesCompat.getDrawable(resources, R.drawable.chartview_positiveroundedcornerbackground, null)
        } else {
            pill.setTextColor(ResourcesCompat.getColor(resources, R.color.chartview_negativevaluetextcolor, null))
            pill.background = ResourcesCompat.getDrawable(resources, R.drawable.chartview_negativeroundedcornerbackground, null)
        }
    }
}
