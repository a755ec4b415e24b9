package com.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    private val WEEK = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /** Weekday label for a date; month is 1-based. */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val c = Calendar.getInstance()
        // Calendar months are 0-based, so month 3 (March) is set as 2.
        c.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7. Subtracting 1 indexes WEEK from 0 to 6.
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /** Today as [year, month (1-based), day]. */
    fun getCurrentDate(): IntArray {
        val c = Calendar.getInstance()
        // Adding 1 turns Calendar's 0-based month into 1 to 12.
        return intArrayOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
    }

    /** Date-time text for document names, e.g. 20240305143012. */
    fun convertMsToDateTime(ms: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(ms))
}
