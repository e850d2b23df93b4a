package com.soldarel.connect.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AppDateTimeUtils {
  class Age(val years: Int, val months: Int)

  /** Whole years and months from the birth date to today; null for a date after today. */
  fun calculateAge(date: Date): Age? {
    val birth = Calendar.getInstance().apply { time = date }
    val today = Calendar.getInstance()
    if (birth.after(today)) return null
    var months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12 +
        today.get(Calendar.MONTH) - birth.get(Calendar.MONTH)
    if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) months--
    return Age(months / 12, months % 12)
  }

  /** Takes a server UTC timestamp or its bare yyyy-MM-dd part and tells whether it falls on today. */
  fun isToday(date: String?): Boolean {
    if (date.isNullOrEmpty()) return false
    val day = if (date.length > 10) AppAndroidUtils.fromUtc(date, "yyyy-MM-dd") else date
    return day == SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
  }
}
