package com.belsavik.mobilebenefits.investment.view.brokerage.activity

import java.util.Calendar

/**
 * Page key of the brokerage activities: the date bounds of the page to load.
 */
data class DateRange(val start: Calendar?, val end: Calendar?)
