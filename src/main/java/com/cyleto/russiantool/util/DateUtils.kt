/*
 * Turns dates and epoch milliseconds into strings with SimpleDateFormat patterns, building a new
 * formatter on every call.
 */
package com.cyleto.russiantool.util

import java.text.SimpleDateFormat
import java.util.Date

class DateUtils {

    companion object DateFormatter {

        val dateTimePattern = "yyyy-MM-dd HH:mm:ss"

        val datePattern = "yyyy-MM-dd"

        private val sf = SimpleDateFormat(dateTimePattern)

        /**
         * A formatting exception gives an empty string instead of propagating.
         */
        fun format(date: Date, pattern: String): String {
            val sdf = SimpleDateFormat(pattern)
            return try {
                sdf.format(date)
            } catch (e: Exception) {
                ""
            }

        }

        fun formatNow(pattern: String): String {
            return format(Date(), pattern)
        }

        /**
         * Unlike format, exceptions reach the caller; output uses the default time zone and
         * locale, so millis 0 prints as the epoch shifted to local time.
         */
        fun formatMillis(millis: Long, pattern: String): String {
            val date = Date(millis)
            val sdf = SimpleDateFormat(pattern)
            return sdf.format(date)
        }
    }
}
