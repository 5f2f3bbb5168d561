/*
 * Hosts ViewAgreementDtoFragment in a fragment container and passes it the screen title and
 * document URI that IntentFactory reads from the launching Intent.
 */
package com.belsavik.mobilebenefits.presentation.screen.agreements

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.belsavik.mobilebenefits.activity.DtoNonLoginActivity
import com.belsavik.mobilebenefits.fragment.agreements.ViewAgreementDtoFragment
import com.belsavik.mobilebenefits.ifs.R
import app.common.ui.IntentFactory

class ViewAgreementDtoActivity : DtoNonLoginActivity() {

    override fun createFragment(): Fragment {
        return ViewAgreementDtoFragment().apply {
            // The fragment receives these under the keys TitleId and DocumentUri, with the URI
            // converted to its string form.
            arguments = Bundle().apply {
                putString("TitleId",  IntentFactory.getScreenTitle(this@ViewAgreementDtoActivity))
                putString("DocumentUri", IntentFactory.getIntentData(this@ViewAgreementDtoActivity).toString())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container layout is inflated before the toolbar title is set and initLayout runs, so
        // any views they look up already exist.
        setContentView(R.layout.activity_fragment_container)
        setToolbarTitle(IntentFactory.getScreenTitle(this))
        initLayout(savedInstanceState)
    }
}
