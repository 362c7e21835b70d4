/*
 * Null-tolerant helpers for parsing text columns into boxed numbers and timestamps, for combining
 * pairs of nullable values, and for finding calendar periods around a date. The parsers return
 * null on null or unparsable input instead of throwing. The pair helpers mostly treat null as "no
 * value" and return the other argument. The date helpers each build their own Calendar from the
 * default time zone and locale, shift or set fields, and return java.util.Date values that keep
 * the input's time of day.
 */
package com.evtevia.ami.common

import java.sql.Date
import java.util.Calendar

package object util {

  /**
   * A single formatter instance shared by every caller of this package, for compact eight-digit
   * dates.
   */
  val yyyyMMddFormat = new java.text.SimpleDateFormat("yyyyMMdd")

  @inline
  def toDec(col: String): java.math.BigDecimal = {
    // Any parse failure is caught and mapped to null, so callers cannot tell bad text from a null
    // input; for example "abc" gives null.
    try {
      if (col == null) null else new java.math.BigDecimal(col)
    } catch {
      case _ => null
    }
  }

  @inline
  def toFloat(col: String): java.lang.Float = {
    try {
      if (col == null) null else new java.lang.Float(col)
    } catch {
      case _ => null
    }
  }

  @inline
  def toInt(col: String): java.lang.Integer = {
    // Text with a fraction, such as "1.5", or a value outside the Integer range fails to parse and
    // yields null.
    try {
      if (col == null) null else new Integer(col)
    } catch {
      case _ => null
    }
  }

  @inline
  def toLong(col: String): java.lang.Long = {
    try {
      if (col == null) null else new java.lang.Long(col)
    } catch {
      case _ => null
    }
  }

  @inline
  def toDouble(col: String): java.lang.Double = {
    try {
      if (col == null) null else new java.lang.Double(col)
    } catch {
      case _ => null
    }
  }

  @inline
  def toTimestamp(col: String, sdf: java.text.SimpleDateFormat): java.sql.Timestamp = {
    try {
      // The parsed instant is taken from sdf, so the result follows that formatter's pattern and
      // time zone.
      if (col == null) null else new java.sql.Timestamp(sdf.parse(col).getTime)
    } catch {
      case _ => null
    }
  }

  @inline
  def addDay(dateStr: String, addDays: Int, format: java.text.SimpleDateFormat): String = {
    // The string is parsed and re-formatted with the same format, so the output has the input's
    // layout; a day count crossing a month or year end rolls over, and unparsable text gives null.
    try {
      val date = format.parse(dateStr)
      val calendar = Calendar.getInstance()
      calendar.setTime(date)
      calendar.add(Calendar.DAY_OF_YEAR, addDays)
      format.format(calendar.getTime)
    } catch {
      case _ => null
    }
  }

  @inline
  def negativeToZero(value: java.lang.Float): java.lang.Float = {
    // Null passes through unchanged; only a non-null negative value is clamped to 0.
    if ((value != null) && (value < 0f)) 0f else value
  }

  @inline
  def calc(e: java.lang.Float, s: java.lang.Float, factor: java.lang.Float, maxDigits: java.lang.Float, compareDigits: java.lang.Integer): java.lang.Float = {
    // A null e, s or factor gives null rather than a partial result.
    if ((e == null) || (s == null) || (factor == null)) {
      null
    } else if (compareDigits != null && s > compareDigits && e < s) {
      negativeToZero((e + maxDigits - s) * factor)
    } else {
      // Otherwise a plain difference scaled by factor, with any negative result clamped to 0.
      negativeToZero((e - s) * factor)
    }
  }

  @inline
  def choseStrS(p1: String, p2: String): String = if (p1 == null) p2 else p1

  @inline
  def choseStrE(p1: String, p2: String): String = if (p2 == null) p1 else p2

  @inline
  def choseIntS(p1: Int, p2: Int): Int = if (p1 == null) p2 else p1

  @inline
  def choseIntE(p1: Int, p2: Int): Int = if (p2 == null) p1 else p2

  @inline
  def choseLongE(p1: Long, p2: Long): Long = if (p2 == null) p1 else p2

  @inline
  def choseDoubleS(p1: java.lang.Double, p2: java.lang.Double): java.lang.Double = if (p1 != null) p1 else p2

  @inline
  def choseDoubleE(p1: java.lang.Double, p2: java.lang.Double): java.lang.Double = if (p2 == null) p1 else p2

  @inline
  def choseDecimalS(p1: BigDecimal, p2: BigDecimal): BigDecimal = if (p1 == null) p2 else p1

  @inline
  def choseDecimalE(p1: BigDecimal, p2: BigDecimal): BigDecimal = if (p2 == null) p1 else p2

  @inline
  def choseS(p1: java.lang.Float, p2: java.lang.Float): java.lang.Float = if (p1 != null) p1 else p2

  @inline
  def choseE(p1: java.lang.Float, p2: java.lang.Float): java.lang.Float = if (p2 == null) p1 else p2

  @inline
  def add(a1: java.lang.Integer, a2: java.lang.Integer): java.lang.Integer = {
    // Null counts as absent: one null returns the other argument, and two nulls return null.
    if (a1 == null) {
      a2
    } else if (a2 == null) {
      a1
    } else {
      a1 + a2
    }
  }

  @inline
  def add(a1: java.lang.Float, a2: java.lang.Float): java.lang.Float = {
    if (a1 == null) {
      a2
    } else if (a2 == null) {
      a1
    } else {
      a1 + a2
    }
  }

  @inline
  def add(a1: java.lang.Long, a2: java.lang.Long): java.lang.Long = {
    if (a1 == null) {
      a2
    } else if (a2 == null) {
      a1
    } else {
      a1 + a2
    }
  }

  @inline
  def add(a1: java.lang.Double, a2: java.lang.Double): java.lang.Double = {
    if (a1 == null) {
      a2
    } else if (a2 == null) {
      a1
    } else {
      a1 + a2
    }
  }

  @inline
  def minus(a1: java.lang.Float, a2: java.lang.Float, tFactor: java.lang.Float): java.lang.Float = {
    // Unlike add, a missing operand makes the whole result null rather than being skipped.
    if ((a1 == null) || (a2 == null)) {
      null
    } else {
      (a1 - a2) * tFactor
    }
  }

  @inline
  def calcMax(e1: java.lang.Float, e2: java.lang.Float, time1: String, time2: String): (java.lang.Float, String) = {
    // Returns the larger value together with its own time; on a tie, or when e1 is null, the
    // second pair wins.
    if (e1 == null) {
      (e2, time2)
    } else if (e2 == null) {
      (e1, time1)
    } else if (e1 > e2) {
      (e1, time1)
    } else {
      (e2, time2)
    }
  }

  @inline
  def calcMax(e1: java.lang.Float, e2: java.lang.Float): java.lang.Float = {
    if (e1 == null) {
      e2
    } else if (e2 == null) {
      e1
    } else if (e1 > e2) {
      e1
    } else {
      e2
    }
  }

  @inline
  def calcMin(e1: java.lang.Float, e2: java.lang.Float, time1: String, time2: String): (java.lang.Float, String) = {
    // Returns the smaller value with its own time; a tie goes to the second pair, just as in
    // calcMax.
    if (e1 == null) {
      (e2, time2)
    } else if (e2 == null) {
      (e1, time1)
    } else if (e1 < e2) {
      (e1, time1)
    } else {
      (e2, time2)
    }
  }

  @inline
  def calcMin(e1: java.lang.Float, e2: java.lang.Float): java.lang.Float = {
    if (e1 == null) {
      e2
    } else if (e2 == null) {
      e1
    } else if (e1 < e2) {
      e1
    } else {
      e2
    }
  }

  @inline
  def calcAvg(a1: java.lang.Float, a2: java.lang.Float): java.lang.Float = {
    // A null side is skipped instead of being counted as zero, so calcAvg(null, 4) is 4, while
    // calcAvg(2, 4) is 3.
    if (a1 == null) {
      a2
    } else if (a2 == null) {
      a1
    } else {
      (a1 + a2) / 2
    }
  }

  @inline
  def abs(a: java.lang.Float): java.lang.Float = {
    if (a == null) {
      null
    } else {
      math.abs(a)
    }
  }

  @inline
  def get(date: java.util.Date, field: Int): Int = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    // field is one of the Calendar field constants, read in the default time zone.
    calendar.get(field)
  }

  //本周星期一、星期天日期
  @inline
  def currentWeek(date: java.util.Date): (java.util.Date, java.util.Date) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    // Moving to Saturday of the date's week and then forward one day lands on a Sunday; the week
    // boundaries follow the default locale's first day of week.
    calendar.set(Calendar.DAY_OF_WEEK, 7)
    calendar.add(Calendar.DAY_OF_YEAR, 1)
    val currentWeekSunday = calendar.getTime
    // Setting Sunday again keeps that same day, and going back six days reaches the Monday, so the
    // pair is always six days apart.
    calendar.set(Calendar.DAY_OF_WEEK, 1)
    calendar.add(Calendar.DAY_OF_YEAR, -6)
    val currentWeekMonday = calendar.getTime //本周一的日期
    (currentWeekMonday, currentWeekSunday)
  }

  @inline
  def addDay(date: java.util.Date, day: Int): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.DAY_OF_YEAR, day)
    calendar.getTime
  }

  @inline
  def lastHour(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.HOUR_OF_DAY, -1)
    calendar.getTime
  }

  @inline
  def lastDay(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.DAY_OF_YEAR, -1)
    calendar.getTime
  }

  @inline
  def month(date: java.util.Date): (java.util.Date, java.util.Date) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    // The last day is read first and then the day is reset to 1; both results keep the input's
    // time of day.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    val lastDay = calendar.getTime
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    val firstDay = calendar.getTime
    (firstDay, lastDay)
  }

  @inline
  def currentWeekByNoNature(date: java.util.Date): (java.util.Date, java.util.Date) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    val weekSunday = calendar.getTime
    // A rolling seven-day window ending on date itself, not tied to calendar week boundaries.
    calendar.add(Calendar.DAY_OF_YEAR, -6)
    val weekMonday = calendar.getTime
    (weekMonday, weekSunday)
  }

  @inline
  def lastWeek(date: java.util.Date): (java.util.Date, java.util.Date) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    // Same steps as currentWeek after first stepping back one week.
    calendar.add(Calendar.WEEK_OF_YEAR, -1)
    calendar.set(Calendar.DAY_OF_WEEK, 7)
    calendar.add(Calendar.DAY_OF_YEAR, 1)
    val lastWeekSunday = calendar.getTime
    calendar.set(Calendar.DAY_OF_WEEK, 1)
    calendar.add(Calendar.DAY_OF_YEAR, -6)
    val lastWeekMonday = calendar.getTime
    (lastWeekMonday, lastWeekSunday)
  }

  @inline
  def lastMonth(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    // Calendar.add clamps the day of month, so a 31st moves to the last day of a shorter previous
    // month.
    calendar.add(Calendar.MONTH, -1)
    calendar.getTime
  }

  @inline
  def lastMonthLastDay(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.MONTH, -1)
    // The maximum is read after the month change, so it gives the previous month's length.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    calendar.getTime
  }

  @inline
  def current_month(date: java.util.Date): (java.util.Date, java.util.Date) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    val lastDay = calendar.getTime
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    val firstDay = calendar.getTime
    (firstDay, lastDay)
  }

  @inline
  def currentMonthLastDay(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    calendar.getTime
  }

  @inline
  def lastMonthfirstDay(date: java.util.Date): java.util.Date = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)
    calendar.add(Calendar.MONTH, -1)
    // The minimum day of month is 1, so this gives the first day of the previous month.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
    calendar.getTime
  }

  /**
   * 方法功能说明： 计算两个日期相差天数
   *
   * @param startDate 开始日期时间
   * @param endDate   结束日期时间
   */
  @inline
  def day_number(startDate: java.util.Date, endDate: java.util.Date): Long = {
    if (startDate == null || endDate == null) return 0L
    (endDate.getTime - startDate.getTime) / (1000 * 60 * 60 * 24)
  }

  @inline
  def toDate(date: java.util.Date): Date = {
    // Converts to java.sql.Date from the same millisecond value, so the time of day is kept.
    if (date == null) null else new Date(date.getTime)
  }

  @inline
  def minDate(date1: java.util.Date, date2: java.util.Date): java.util.Date = {
    // Null if either side is null; equal dates return date1.
    if ((date1 == null) || (date2 == null)) {
      null
    } else if (date1.after(date2)) {
      date2
    } else {
      date1
    }
  }

  @inline
  def todayMod2: String = {
    // Counts whole days since the epoch with the clock shifted eight hours ahead of UTC, then
    // takes the parity, so the result is "0" or "1" and flips at each shifted midnight.
    val dt = (System.currentTimeMillis() + 8 * 3600 * 1000) / (1000 * 3600 * 24) % 2
    String.valueOf(dt)
  }

  @inline
  def getTheDay(date: java.util.Date): (Int, Int, Int) = {
    val calendar = Calendar.getInstance()
    calendar.setTime(date)

    // Returns (days in the quarter, days in the month, days in the year) for date's year.
    val dayofMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    val dayofyear = calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
    val month = calendar.get(Calendar.MONTH) + 1
    // Quarter from month number: month 5 gives 5/3=1 plus 1 for the remainder, so 2; month 6 gives
    // 2 with no remainder; month 12 gives 4.
    val inte = if (month % 3 > 0) 1 else 0
    val season = month / 3 + inte
    var days = 0
    // Each pass builds a new Calendar set to date, so the year, and with it February's
    // length, comes from date.
    for (i <- 1 to 3) {
      // Month numbers 1 to 12 of the quarter's three months; in a leap year the first quarter sums
      // 31+29+31 = 91.
      val currentMonth = (season - 1) * 3 + i
      val calendar = Calendar.getInstance()
      calendar.setTime(date)
      // 先置为1号，避免切换月份时日期溢出到下个月
      calendar.set(Calendar.DAY_OF_MONTH, 1)
      calendar.set(Calendar.MONTH, currentMonth - 1)
      calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
      days += calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }
    (days, dayofMonth, dayofyear)
  }

  @inline
  def season(dateDay: String): Array[String] = {
    var firstMon = ""
    var twoMon = ""
    var threetMon = ""
    // Expects text laid out as year-month-day with dashes and at least ten characters; characters
    // 5 to 9 must name a quarter's first day, and shorter text throws.
    val year = dateDay.substring(0, 4)
    val month = dateDay.substring(5, 10)
    month match {
      // Each quarter start maps to the three year-month strings of the quarter before it.
      case "04-01" =>
        firstMon = year + "-01"
        twoMon = year + "-02"
        threetMon = year + "-03"
      case "07-01" =>
        firstMon = year + "-04"
        twoMon = year + "-05"
        threetMon = year + "-06"
      case "10-01" =>
        firstMon = year + "-07"
        twoMon = year + "-08"
        threetMon = year + "-09"
      case "01-01" =>
        // A year's first day rolls back to the previous year's last quarter, e.g. year 2000 input
        // gives "1999-10", "1999-11", "1999-12".
        firstMon = (year.toInt - 1) + "-10"
        twoMon = (year.toInt - 1) + "-11"
        threetMon = (year.toInt - 1) + "-12"
      case _ =>
        println("请使用输入正确的参数")
        // Any other day prints a message and ends the whole JVM with status 0 instead of
        // returning.
        System.exit(0)
    }
    Array[String](firstMon, twoMon, threetMon)
  }

}
