/*
 * Defines millisecond sizes of time units and counts whole days between two dates.
 */
package com.selmeza.ufoacelerator.utils

import java.util.Date

object DateUtils {

    private const val SECOND_MILLIS = 1000L
    private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
    const val HOUR_MILLIS = 60 * MINUTE_MILLIS
    const val DAY_MILLIS = 24 * HOUR_MILLIS
    private const val WEEK_MILLIS = 7 * DAY_MILLIS
    private const val MONTH_MILLIS = 30 * DAY_MILLIS
    private const val YEAR_MILLIS = 365 * DAY_MILLIS

    fun getDaysDifference(fromDate: Date?, toDate: Date?): Int {
        // Integer division truncates toward zero, so dates 36 hours apart give 1, and a toDate
        // earlier than fromDate gives a negative count; either null gives 0.
        return if (fromDate == null || toDate == null) 0 else ((toDate.time - fromDate.time) / (DAY_MILLIS)).toInt()
    }
}
