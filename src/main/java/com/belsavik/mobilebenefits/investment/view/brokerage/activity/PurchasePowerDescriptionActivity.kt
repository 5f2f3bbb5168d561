/*
 * Shows the purchase-power description screen. onCreate sets the main layout as the content view,
 * has DisclaimerHelper apply the disclaimer title using the injected theme applier, and then
 * places the description layout inside the main layout's content container.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import android.os.Bundle
import app.binding.BuyPurchasePowerDescriptionBinding
import app.binding.MainBinding
import app.common.ui.ThemeApplier
import com.belsavik.mobilebenefits.ifs.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import util.DisclaimerHelper

@AndroidEntryPoint
class PurchasePowerDescriptionActivity : Hilt_PurchasePowerDescriptionActivity() {

    @Inject
    lateinit var colorManager: ThemeApplier

    /**
     * Both bindings are only read from onCreate on the main thread, so the lazy delegates skip
     * synchronization.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { MainBinding.inflate(layoutInflater) }
    private val disclaimerBinding by lazy(LazyThreadSafetyMode.NONE) { BuyPurchasePowerDescriptionBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        DisclaimerHelper.show(this, colorManager, title = getString(R.string.buyinstrument_purchasepowerdisclaimertitle))
        // The description layout goes into layoutContent, not the root, so it sits within the main
        // layout's content area.
        binding.layoutContent.addView(disclaimerBinding.root)
    }
}
