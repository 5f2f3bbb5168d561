/*
 * Builds the auto-invest intro screen from a server-supplied Screen. Three text views are filled
 * from named list items, and two buttons open follow-up screens using the URIs of their own list
 * items. The header, primary and additional texts each come from the first line name of the first
 * list item under their key. The two link items must be present, or binding stops with an
 * exception before any button gets a listener.
 */
package com.belsavik.mobilebenefits.activity

import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.button.MaterialButton
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery

class InvestmentsAutoInvestActivity : ScreenActivity() {
    override fun bindScreen(screen: Screen?, initialSubmission: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvest)
        setToolbarTitle(screen?.title)
        val headerText = findViewById<TextView>(R.id.textview_investmentsautoinvest_header)
        val subtitle = findViewById<TextView>(R.id.textview_investmentsautoinvest_subtitle)
        val screenText = findViewById<TextView>(R.id.textview_investmentsautoinvest_screentext)
        val learnMore = findViewById<MaterialButton>(R.id.button_investmentsautoinvest_learnmore)
        val submit = findViewById<MaterialButton>(R.id.button_investmentsautoinvest_submit)
        val picture = findViewById<AppCompatImageView>(R.id.imageview_investmentsautoinvest_picture)

        headerText.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestHeaderText", screen))
        subtitle.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestPrimaryText", screen))
        screenText.text = ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestAdditionalText", screen))
        // requireNotNull throws IllegalArgumentException when the screen has no more-info link
        // item, so binding fails here instead of showing a button with no target.
        val learnMoreListItem = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoLink", screen))
        ViewStyler.styleSecondaryButton(learnMore)
        // This button takes its label from the line value, while the submit button below uses the
        // line name of its item.
        learnMore.text = ResourceQuery.getFirstLineValue(learnMoreListItem)
        learnMore.setOnClickListener {
            // The URI is parsed at click time and no title is passed. The settings button instead
            // forwards its item's screenTitle.
            openScreenOfType(Uri.parse(learnMoreListItem.uri), null, ScreenType.InvestmentsAutoInvestLearnMore)
        }
        // This is the same non-null rule as the learn-more item; a missing settings link aborts
        // binding here.
        val settingsListItem = requireNotNull(ResourceQuery.getFirstListItem("InvestmentsAutoInvestSettingsLink", screen))
        ViewStyler.stylePrimaryButton(submit)
        submit.text = ResourceQuery.getFirstLineName(settingsListItem)
        submit.setOnClickListener {
            openScreenOfType(Uri.parse(settingsListItem.uri), settingsListItem.screenTitle, ScreenType.InvestmentsAutoInvestSettings)
        }
        ViewStyler.styleImage(picture)
    }
}
