/*
 * Shows an instrument's about text and sector, taking each non-null detail from the host
 * activity's flow while the view lifecycle lasts. Each detail fills a collapsed and an expanded
 * copy of the about text. After layout, it shows the read-more control only when the collapsed
 * copy is ellipsized. Tapping read-more swaps which copy is visible and flips the control's label
 * between read-more and read-less.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails.about

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.binding.InstrumentDetailCardBinding as FragmentInstrumentdetailsaboutBinding
import com.belsavik.mobilebenefits.extension.viewBinding
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import com.belsavik.mobilebenefits.investment.view.instrumentdetails.InstrumentDetailsView
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class InstrumentDetailsAboutFragment : Fragment(R.layout.fragment_instrumentdetailsabout) {

    private val binding by viewBinding(FragmentInstrumentdetailsaboutBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the activity does not implement InstrumentDetailsView, the flow is null and nothing
        // is collected, so the fields keep whatever the layout sets.
        val host = activity as? InstrumentDetailsView
        val detailFlow = host?.getDetailFlow()

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older detail when a newer one arrives, and null
            // details are skipped, leaving the last shown values in place.
            detailFlow?.collectLatest { detail ->
                if (detail != null) {
                    showDetail(detail)
                    // Runs on every non-null detail, and each call replaces the previous click
                    // listener, so only one toggle handler is attached.
                    setupToggle()
                }
            }
        }
    }

    private fun showDetail(detail: InstrumentDetail) {
        binding.bindDetail(detail)
    }

    private fun setupToggle() {
        binding.setupToggleListener()
    }

    // MARK: - Private (map detail → UI)
    private fun FragmentInstrumentdetailsaboutBinding.bindDetail(detail: InstrumentDetail) {
        // Both copies get the same text, so toggling only changes which one is visible and never
        // the content.
        collapsedAboutText.text = detail.about
        expandedAboutText.text  = detail.about

        sectorDetailText.text = detail.sector

        // Decide after layout engine has laid the collapsed text
        collapsedAboutText.post {
            updateReadMoreVisibility()   // measures and toggles readMoreText
        }
    }

    private fun FragmentInstrumentdetailsaboutBinding.updateReadMoreVisibility() {
        val layout = collapsedAboutText.layout
        // Checks only the last laid-out line: a collapsed view cut short at its final line reports
        // an ellipsis count above 0 there, which makes readMoreText visible.
        val isEllipsized = layout.getEllipsisCount(layout.lineCount - 1) > 0

        readMoreText.visibility = if (isEllipsized) View.VISIBLE else View.GONE
    }

    private fun FragmentInstrumentdetailsaboutBinding.setupToggleListener() {
        readMoreText.setOnClickListener { toggleExpanded() }
    }

    private fun FragmentInstrumentdetailsaboutBinding.toggleExpanded() {
        // The state is read before it is changed; the label below reads the new visibility, so it
        // says read-more when collapsed and read-less when expanded.
        val collapsed = collapsedAboutText.visibility == View.VISIBLE
        collapsedAboutText.visibility = if (collapsed) View.GONE else View.VISIBLE
        expandedAboutText.visibility  = if (expandedAboutText.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        readMoreText.text = getString(if (collapsedAboutText.visibility == View.VISIBLE) R.string.instrumentdetailsabout_readmore else R.string.instrumentdetailsabout_readless)
    }
}
