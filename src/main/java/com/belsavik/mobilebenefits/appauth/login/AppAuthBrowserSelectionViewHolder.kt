/*
 * Renders one BrowserInfo into a list row. The two sentinel labels map to fixed string resources
 * and show no icon, and every other entry shows its own label and icon.
 */
package com.belsavik.mobilebenefits.appauth.login

import com.belsavik.mobilebenefits.ifs.R
import app.binding.AppAuthBrowserSelectionBinding

class AppAuthBrowserSelectionViewHolder(val binding: AppAuthBrowserSelectionBinding) {

    fun bind(info: BrowserInfo) {
        // Matching uses label equality against the sentinel strings, so sentinel rows are
        // recognised by label alone.
        when (info.label) {
            AppAuthLoginViewModel.CustomBrowserSentinel -> {
                binding.browserLabel.setText(R.string.appauthbrowserselection_custombrowsermatcherlabel)
                // The icon is cleared explicitly because rows are recycled; otherwise a reused row
                // would keep the icon of the browser it showed last.
                binding.browserIcon.setImageDrawable(null)
            }

            AppAuthLoginViewModel.AnyBrowserSentinel -> {
                binding.browserLabel.setText(R.string.appauthbrowserselection_anybrowsermatcherlabel)
                binding.browserIcon.setImageDrawable(null)
            }

            else -> {
                var label = info.label
                if (info.descriptor?.useCustomTab == true) {
                    // The resource string is used as a format pattern with the browser label as
                    // its argument, which marks the custom-tab entry apart from the plain one.
                    label = String.format(binding.browserLabel.context.getString(R.string.appauthbrowserselection_customtablabel), label)
                }
                binding.browserLabel.text = label
                binding.browserIcon.setImageDrawable(info.icon)
            }
        }
    }
}
