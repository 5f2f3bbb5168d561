/*
 * Shows the auto-invest learn-more page. It renders the first line name of the more-info text item
 * as HTML and makes the links inside it respond to taps.
 */
package com.belsavik.mobilebenefits.activity

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import app.agreement.util.HtmlText

class InvestmentsAutoInvestLearnMoreActivity : ScreenActivity() {
    override fun bindScreen(screen: Screen?, initialSubmission: Boolean) {
        setContentView(R.layout.activity_investmentsautoinvestlearnmore)
        setToolbarTitle(screen?.title)
        val screenText = findViewById<TextView>(R.id.textview_investmentsautoinvest_screentext)
        screenText.text = HtmlText.fromHtml(ResourceQuery.getFirstLineName(ResourceQuery.getFirstListItem("InvestmentsAutoInvestMoreInfoText", screen)), this)
        // Without LinkMovementMethod, the links in the HTML are drawn but tapping them does
        // nothing.
        screenText.movementMethod = LinkMovementMethod.getInstance()
    }
}
