/*
 * The chart periods in order from shortest to longest, with All covering the whole history.
 */
package daterange

/**
 * The periods a performance or history chart can show. The constant's name is what the BFF
 * receives, e.g. "OneMonth".
 */
enum class DateRange {
    OneWeek,
    OneMonth,
    ThreeMonths,
    OneYear,
    ThreeYears,
    All
}
