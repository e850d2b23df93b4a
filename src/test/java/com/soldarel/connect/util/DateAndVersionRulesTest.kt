/*
 * Pins the default time zone and locale around each test, then checks AppAndroidUtils' date
 * conversions to and from server UTC, their empty and null cases, and VersionComprator's ordering.
 */
package com.soldarel.connect.util

import com.soldarel.connect.util.version.VersionComprator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.util.Locale
import java.util.TimeZone

class DateAndVersionRulesTest {
  /**
   * These are read as JUnit builds each instance, before fixZone runs, so they hold the defaults
   * that restoreZone puts back.
   */
  private val zone = TimeZone.getDefault()
  private val locale = Locale.getDefault()

  @Before
  fun fixZone() {
    // Kolkata is UTC+5:30 with no daylight saving, and Locale.US gives the "Mar" and "AM" that the
    // expected strings use.
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
    Locale.setDefault(Locale.US)
  }

  @After
  fun restoreZone() {
    TimeZone.setDefault(zone)
    Locale.setDefault(locale)
  }

  @Test
  fun localDatesGoToTheServerAsUtcOfLocalMidnight() {
    // Local midnight of 5 Mar, minus 5:30, is 18:30Z on 4 Mar.
    assertEquals("2024-03-04T18:30:00.000Z", AppAndroidUtils.getUTCDateFromyyyyMMdd("2024-03-05"))
    assertEquals("2024-03-04T18:30:00.000Z", AppAndroidUtils.getUTCDateFromDDMMYYYY("05/03/2024"))
    assertEquals("2024-03-05", AppAndroidUtils.getDateWithDashSeparator("Mar 05, 2024"))
  }

  @Test
  fun serverUtcComesBackAsLocalDisplay() {
    assertEquals("05 Mar 2024", AppAndroidUtils.getDateFromUTC("2024-03-04T18:30:00.000Z"))
    assertEquals("Mar 05, 2024", AppAndroidUtils.getDateMMMddYYYYformatFromUTC("2024-03-04T18:30:00Z"))
    assertEquals("09:30 AM", AppAndroidUtils.getTimeFromUTC("2024-03-05T04:00:00.000Z"))
    assertEquals("Mar 05, 2024", AppAndroidUtils.getDateMMMddYYYYformat("2024-03-05"))
  }

  @Test
  fun emptyInputGivesEmptyText() {
    assertEquals("", AppAndroidUtils.getUTCDateFromyyyyMMdd(""))
    assertEquals("", AppAndroidUtils.getDateFromUTC(""))
    assertEquals("", AppAndroidUtils.getTimeFromUTC(null))
    assertEquals("", AppAndroidUtils.getDateWithDashSeparator(""))
  }

  @Test
  fun versionsOrderPartByPartAsNumbers() {
    val comparator = VersionComprator()
    // 34 > 4 as numbers, though as text "2.34" sorts before "2.4"; likewise 2 < 10 two lines
    // below.
    assertTrue(comparator.compare("2.34", "2.4") > 0)
    assertTrue(comparator.compare("2.34", "2.35") < 0)
    assertTrue(comparator.compare("2.34", "10.0") < 0)
    assertEquals(0, comparator.compare("2.34", "2.34"))
  }
}
