/*
 * Six sort orders: daily change or price either way, name, symbol.
 */
package com.belsavik.mobilebenefits.investment.view.brokerage.holdings

internal enum class SortingOption {
    DailyHighToLow,
    DailyLowToHigh,
    Name,
    Symbol,
    PriceHighToLow,
    PriceLowToHigh
}
