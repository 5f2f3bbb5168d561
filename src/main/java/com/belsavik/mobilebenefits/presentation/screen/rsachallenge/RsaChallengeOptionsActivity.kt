/*
 * Step-up options screen driven by a server Screen. bindScreen turns the screen's first list into
 * ChallengeOption rows, and a tap opens the matching passcode challenge through
 * openMonitoredScreenWithParams. When that challenge returns RESULT_OK, onActivityResult forwards
 * its data and closes this screen, so the verified result travels back past it. Any other result
 * code leaves this screen open for another choice.
 */
package com.belsavik.mobilebenefits.presentation.screen.rsachallenge

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ui.IntentFactory
import challenge.model.ChallengeOption
import com.belsavik.mobilebenefits.ScreenType
import com.belsavik.mobilebenefits.activity.ScreenActivity
import com.belsavik.mobilebenefits.ifs.R
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen
import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceQuery
import ui.challenge.ChallengeOptionAdapter
import ui.challenge.DividerDecoration

/**
 * The RSA step-up: lists the verification methods the screen offers. Choosing one opens its
 * one-time passcode challenge and passes on the transaction-monitoring extras this screen was opened with.
 */
class RsaChallengeOptionsActivity : ScreenActivity() {

    override fun bindScreen(screen: Screen, isRestored: Boolean) {
        setContentView(R.layout.activity_rsachallengeoptions)
        setToolbarTitle(screen.title)
        restoreScreen(screen)

        // Only the first list is read; with no lists the header is blank and no options appear.
        // Each item's content picks the icon: content containing "Email" gets the email icon, and
        // anything else, null included, gets the phone icon. A missing title or description line
        // becomes an empty string.
        val list = screen.lists?.firstOrNull()
        val header = findViewById<TextView>(R.id.textview_rsachallengeoptions_header)
        header.text = list?.title
        with(colorManager) { header.setPrimaryTextColor() }

        // Each item is one method: line 0 is its title, line 1 (when present) its description.
        val options = list?.listItems.orEmpty().map { listItem ->
            ChallengeOption(
                ResourceQuery.getFirstLineName(listItem) ?: "",
                listItem.lines?.getOrNull(1)?.name ?: "",
                if (listItem.content?.contains("Email") == true) R.drawable.lmlline_email else R.drawable.lmlline_phone,
                listItem
            )
        }

        val adapter = ChallengeOptionAdapter(colorManager) { option -> openOption(option) }
        val recycler = findViewById<RecyclerView>(R.id.recyclerview_rsachallengeoptions)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(DividerDecoration(getColor(android.R.color.darker_gray), resources.displayMetrics.density))
        recycler.adapter = adapter
        // The list is rebuilt from the screen on every bindScreen and handed to the adapter whole.
        adapter.submitList(options)
    }

    /**
     * The passcode screen finishes with RESULT_OK once its passcode is verified: the step-up is done, and this screen
     * closes with it, handing the verified submit's result on to the screen that asked for the step-up.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed challenge leaves this screen showing, so the user can pick another
        // method.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    private fun openOption(option: ChallengeOption) {
        val listItem = option.listItem
        // Passes on this screen's previous form, transaction URL and logout need from
        // IntentFactory. The SMS flag is true only when the item's content contains "Sms". The
        // login flag is true only when the extra is the string "true" in any letter case; a
        // missing extra gives false.
        openMonitoredScreenWithParams(
            listItem.getUri(),
            listItem.screenTitle,
            ScreenType.RsaOneTimePasscodeChallenge,
            IntentFactory.getPreviousForm(this),
            IntentFactory.getTransactionUrl(this)?.toString(),
            listItem.content?.contains("Sms") == true,
            intent.getStringExtra("extras:transactionMonitoringIsLogin").toBoolean(),
            IntentFactory.needsLogout(this),
            null
        )
    }
}
