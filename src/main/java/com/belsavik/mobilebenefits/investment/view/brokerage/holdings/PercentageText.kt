package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

import util.CurrencyFormat

/** A percent change such as "1.25%" or "-0.50%". */
internal fun Double.toPercentageText(): String = CurrencyFormat.formatPercent(this)
