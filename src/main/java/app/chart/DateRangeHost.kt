package app.chart

/**
 * Marks a fragment whose layout holds the date range buttons and the chart that the functions in
 * DateRangeViews drive.
 */
interface DateRangeHost
