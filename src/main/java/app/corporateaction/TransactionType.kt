/*
 * Enumerates the kinds of transactions and corporate actions that can be recorded.
 */
package app.corporateaction

enum class TransactionType {
    Buy,
    CreditAdjustment,
    Dividend,
    InterestAdjustment,
    MergerOrAcquisition,
    Sell,
    Spinoff,
    StockPrice,
    StockSplit,

}
