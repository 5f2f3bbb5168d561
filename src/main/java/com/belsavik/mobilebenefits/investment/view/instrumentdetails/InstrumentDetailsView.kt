/*
 * Lets other components read the shown Holding and observe its InstrumentDetail, which stays null
 * until loaded.
 */
package com.belsavik.mobilebenefits.investment.view.instrumentdetails

import com.belsavik.mobilebenefits.investment.model.dto.brokerage.Holding
import com.belsavik.mobilebenefits.investment.model.dto.instrumentdetails.InstrumentDetail
import kotlinx.coroutines.flow.StateFlow

interface InstrumentDetailsView {
    fun getDetailFlow() : StateFlow<InstrumentDetail?>
    fun getHolding() : Holding
}
