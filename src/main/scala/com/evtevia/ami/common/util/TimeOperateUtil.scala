/*
 * Date arithmetic and formatting helpers for day, month, quarter, week and year boundaries, plus
 * parsers that detect a string's layout and convert it. Each method builds its own Calendar and
 * SimpleDateFormat, so no state is shared between calls and calls can be made in any order. Dates
 * are shifted or truncated with Calendar in the default zone and locale, then rendered with
 * TimeFormat patterns: compact ones and dashed ones for the methods ending in "ora". String inputs
 * are matched against TimeFormat regexes and rewritten into another layout, with null or 0
 * returned for null, unmatched or unparseable text. string2Date feeds the interval calculators,
 * and isTimestampStr guards the part-of-day checks.
 */
package com.evtevia.ami.common.util

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.{ Calendar, Date }

import com.evtevia.ami.common.global.TimeFormat

/**
 * 所有函数日期均为闭区间；
 */
object TimeOperateUtil {

  def getCurrentTime: java.util.Date = {
    val cal: Calendar = Calendar.getInstance()
    cal.getTime
  }

  /**
   * A new SimpleDateFormat is built on every call, as in every method here, because that class
   * keeps mutable parse state and is not thread-safe.
   */
  def getCurrentTimeStr: String = {
    val cal: Calendar = Calendar.getInstance()
    val sdfSecOracle = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
    sdfSecOracle.format(cal.getTime)
  }

  /**
   * Shifts by range hours (negative goes back), then zeroes minutes and seconds; Calendar.add
   * carries into the day, so 23:40 with range 1 becomes 00:00 of the next day.
   */
  def getFrozenHourTime(paDate: Date, range: Int = 0): Date = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(paDate)
    cal.add(Calendar.HOUR_OF_DAY, range)
    //清空分、秒
    cal.set(Calendar.SECOND, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.getTime
  }

  /** 获得前后 N 天的凌晨 0 点 0 分
   */
  def getFrozenTime(paDate: Date, range: Int = 0): Date = {
    // Calendar.add rolls the larger fields, so 2024-03-01 with range -1 becomes 2024-02-29 before
    // the time of day is cleared.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(paDate)
    cal.add(Calendar.DAY_OF_MONTH, range)
    //清空时分秒
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.getTime
  }

  def getMonthFrozenTime(paDate: Date, range: Int = 0): Date = {
    // Adding months clamps the day to the target month's length, e.g. 2024-01-31 with range 1
    // becomes 2024-02-29 00:00:00; otherwise the day of month is kept, so the result is not the
    // first of the month.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(paDate)
    cal.add(Calendar.MONTH, range)
    //清空时分秒
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.getTime
  }

  def getYearFrozenTime(paDate: Date, range: Int = 0): Date = {
    // The year shift keeps month and day; 2024-02-29 with range 1 clamps to 2025-02-28, then the
    // time of day is cleared.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(paDate)
    cal.add(Calendar.YEAR, range)
    //清空时分秒
    cal.set(Calendar.HOUR_OF_DAY, 0)
    cal.set(Calendar.MINUTE, 0)
    cal.set(Calendar.SECOND, 0)
    cal.getTime
  }
  /**
   * Adds eight hours so days are counted from midnight in UTC+8, then takes the day count modulo
   * 2; 1970-01-01T00:00Z gives 8h / 24h = 0, and 24 hours later gives (24 + 8) / 24 = 1.
   */
  @deprecated
  def calcdt(date: Date): Long = {
    //获得交替日
    (date.getTime + 8 * 60 * 60 * 1000L) / (24 * 60 * 60 * 1000L) % 2L
  }

  //获取n日后的日期字符串
  def calcnday(date: Date, range: Int = 0): String = {
    // Whole-day shift where the time of day is kept by the arithmetic; only the DAY_FORMAT output
    // can leave it out.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, range)
    val sdfDay = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
    sdfDay.format(cal.getTime)
  }

  //获取n月后的Date
  def calcnmonth(date: Date, range: Int = 0): Date = {
    // Unlike getMonthFrozenTime, the time of day is kept; a day past the target month's length
    // clamps to its last day.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.MONTH, range)
    cal.getTime
  }

  /**
   * Same day shift as calcnday, rendered with DAY_FORMAT_ORACLE, the layout calcNYearString
   * parses.
   */
  def calcndayora(date: Date, range: Int = 0): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, range)
    val sdfDayOracle = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
    sdfDayOracle.format(cal.getTime)
  }

  //获取n日后的yyyyMMddHHmmss格式时间点
  def calcndaysec(date: Date, range: Int = 0): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, range)
    new SimpleDateFormat(TimeFormat.SEC_FORMAT).format(cal.getTime)
  }

  //获取N年后的日期
  def calcNYear(date: Date, range: Int = 0): Date = {
    // Keeps the time of day; Feb 29 clamps to Feb 28 when the target year is not a leap year.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.YEAR, range)
    cal.getTime
  }

  /** 获取N年后的日期
    *
    * 入参的类型是YYYY-MM-DD
   */
  def calcNYearString(date: String, range: Int = 0): Date = {
    // The default SimpleDateFormat is lenient, so out-of-range fields such as month 13 roll over,
    // while text that cannot be parsed throws a ParseException to the caller; the parsed day
    // starts at midnight.
    val time = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).parse(date)
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(time)
    cal.add(Calendar.YEAR, range)
    cal.getTime
  }

  def calcdayfirst(date: Date): String = {
    // Setting DATE to 1 moves to the first of the same month before formatting.
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.set(Calendar.DATE, 1)
    val sdfDay = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
    sdfDay.format(cal.getTime)
  }

  def calcdayfirstora(date: Date): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.set(Calendar.DATE, 1)
    val sdfDayOracle = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
    sdfDayOracle.format(cal.getTime)
  }

  /**
   * Last day of the input's month: add a month, then set day 0, which the lenient Calendar
   * resolves to the day before the 1st; 2024-01-31 becomes 2024-02-29, then day 0 of February
   * gives 2024-01-31.
   */
  def calcdaylast(date: Date): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.MONTH, 1)
    cal.set(Calendar.DAY_OF_MONTH, 0)
    val sdfDay = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
    sdfDay.format(cal.getTime)
  }

  /**
   * Same month-end step as calcdaylast, rendered with DAY_FORMAT_ORACLE.
   */
  def calcdaylastora(date: Date): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.MONTH, 1)
    cal.set(Calendar.DAY_OF_MONTH, 0)
    val sdfDayOracle = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
    sdfDayOracle.format(cal.getTime)
  }

  def calcSeasonStart(date: Date): String = {
    // Reads the month from characters 4–5 of the formatted day, so DAY_FORMAT must start with a
    // four-digit year and a two-digit month; 20240815 maps to 20240701.
    val day = new SimpleDateFormat(TimeFormat.DAY_FORMAT).format(date)
    val month = day.substring(4, 6).toInt
    if (month < 4) return day.substring(0, 4) + "0101"
    if (month < 7) return day.substring(0, 4) + "0401"
    if (month < 10) return day.substring(0, 4) + "0701"
    day.substring(0, 4) + "1001"
  }

  def calcSeasonStartOra(date: Date): String = {
    // In the dashed layout the month sits at characters 5–6; 2024-11-02 gives 2024-10-01.
    val day = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(date)
    val month = day.substring(5, 7).toInt
    if (month < 4) return day.substring(0, 4) + "-01-01"
    if (month < 7) return day.substring(0, 4) + "-04-01"
    if (month < 10) return day.substring(0, 4) + "-07-01"
    day.substring(0, 4) + "-10-01"
  }

  def calcSeasonEnd(date: Date): String = {
    // Quarter ends have fixed days in every year, so no leap-year handling is needed; 20240215
    // gives 20240331.
    val day = new SimpleDateFormat(TimeFormat.DAY_FORMAT).format(date)
    val month = day.substring(4, 6).toInt
    if (month < 4) return day.substring(0, 4) + "0331"
    if (month < 7) return day.substring(0, 4) + "0630"
    if (month < 10) return day.substring(0, 4) + "0930"
    day.substring(0, 4) + "1231"
  }

  def calcSeasonEndOra(date: Date): String = {
    val day = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(date)
    val month = day.substring(5, 7).toInt
    if (month < 4) return day.substring(0, 4) + "-03-31"
    if (month < 7) return day.substring(0, 4) + "-06-30"
    if (month < 10) return day.substring(0, 4) + "-09-30"
    day.substring(0, 4) + "-12-31"
  }

  def calcfirstdayyear(date: Date): String = {
    // The year comes from YEAR_FORMAT and a fixed January 1 suffix is appended; the three methods
    // below append their own fixed suffixes in the same way.
    new SimpleDateFormat(TimeFormat.YEAR_FORMAT).format(date) + "0101"
  }

  def calcfirstdayyearora(date: Date): String = {
    new SimpleDateFormat(TimeFormat.YEAR_FORMAT).format(date) + "-01-01"
  }

  def calclastdayyear(date: Date): String = {
    new SimpleDateFormat(TimeFormat.YEAR_FORMAT).format(date) + "1231"
  }

  def calclastdayyearora(date: Date): String = {
    new SimpleDateFormat(TimeFormat.YEAR_FORMAT).format(date) + "-12-31"
  }

  /**
   * Whole-day shift that keeps the time of day and renders it to the second with
   * SEC_FORMAT_ORACLE.
   */
  def calcnsecora(date: Date, range: Int = 0): String = {
    val cal: Calendar = Calendar.getInstance()
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, range)
    val sdfSecOracle = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
    sdfSecOracle.format(cal.getTime)
  }

  def getSeasonStr(date: Date): String = {
    // Calendar.MONTH is zero-based, so the bounds compare against Calendar constants rather than
    // 1–12; 2024-08-15 gives "202403".
    val cal = Calendar.getInstance
    cal.setTime(date)
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH) year.toString + "01"
    else if (month >= Calendar.APRIL && month <= Calendar.JUNE) year.toString + "02"
    else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) year.toString + "03"
    else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) year.toString + "04"
    else null
  }

  //获取日期所在季节的首日
  def calcfirstdayseason(date: Date): String = {
    // Reads the year and month from Calendar fields instead of slicing a formatted string, so no
    // pattern layout is assumed; 2024-12-05 gives 20241001.
    val cal = Calendar.getInstance
    cal.setTime(date)
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH) year.toString + "0101"
    else if (month >= Calendar.APRIL && month <= Calendar.JUNE) year.toString + "0401"
    else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) year.toString + "0701"
    else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) year.toString + "1001"
    else null
  }

  //获取日期所在季节的首日
  def calcfirstdayseasonora(date: Date): String = {
    val cal = Calendar.getInstance
    cal.setTime(date)
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH) year.toString + "-01-01"
    else if (month >= Calendar.APRIL && month <= Calendar.JUNE) year.toString + "-04-01"
    else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) year.toString + "-07-01"
    else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) year.toString + "-10-01"
    else null
  }

  //获取日期所在季节的末日
  def calclastdayseason(date: Date): String = {
    // 2024-04-01 falls in April–June, giving 20240630.
    val cal = Calendar.getInstance
    cal.setTime(date)
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH) year.toString + "0331"
    else if (month >= Calendar.APRIL && month <= Calendar.JUNE) year.toString + "0630"
    else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) year.toString + "0930"
    else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) year.toString + "1231"
    else null
  }

  //获取日期所在季节的末日
  def calclastdayseasonora(date: Date): String = {
    val cal = Calendar.getInstance
    cal.setTime(date)
    val year = cal.get(Calendar.YEAR)
    val month = cal.get(Calendar.MONTH)
    if (month >= Calendar.JANUARY && month <= Calendar.MARCH) year.toString + "-03-31"
    else if (month >= Calendar.APRIL && month <= Calendar.JUNE) year.toString + "-06-30"
    else if (month >= Calendar.JULY && month <= Calendar.SEPTEMBER) year.toString + "-09-30"
    else if (month >= Calendar.OCTOBER && month <= Calendar.DECEMBER) year.toString + "-12-31"
    else null
  }

  //获取日期所在周的周一日期
  def calcfirstdayweek(date: Date): String = {
    // Setting DAY_OF_WEEK moves within the week as the default locale defines it; where weeks
    // start on Sunday, a Sunday input yields the Monday after it.
    val cal = Calendar.getInstance
    cal.setTime(date)
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    val sdfDay = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
    sdfDay.format(cal.getTime)
  }

  //获取日期所在周的周一日期
  def calcfirstdayweekora(date: Date): String = {
    val cal = Calendar.getInstance
    cal.setTime(date)
    cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    val sdfDayOracle = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
    sdfDayOracle.format(cal.getTime)
  }

  //获取日期所在周的周日日期
  def calclastdayweek(date: Date): String = {
    // Moves a week ahead, then sets Sunday within that later week as the locale defines it; with
    // Sunday-first weeks, Wednesday 2024-05-15 goes to 2024-05-22 and then back to Sunday
    // 2024-05-19.
    val cal = Calendar.getInstance
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, 7)
    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
    val sdfDay = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
    sdfDay.format(cal.getTime)
  }

  //获取日期所在周的周日日期
  def calclastdayweekora(date: Date): String = {
    val cal = Calendar.getInstance
    cal.setTime(date)
    cal.add(Calendar.DAY_OF_MONTH, 7)
    cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
    val sdfDayOracle = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
    sdfDayOracle.format(cal.getTime)
  }

  /**
   *
   * 格式化一个时间戳为ORACLE时间字符串
   * 支持格式
   * 20180523
   * 20180523121212
   * 2018-05-23
   * 2018-05-23 12:12:12
   */
  def formatTimeStamp(str: String): String = {
    // Patterns are tried in a fixed order, and each match is reformatted with SEC_FORMAT_ORACLE
    // plus ".000", so a bare day lands at midnight; null, unmatched or unparseable input leaves
    // res null.
    var res: String = null
    if (str != null) {
      if (str.matches(TimeFormat.DATE_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.DAY_FORMAT)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          res = sdfTime.format(sdfOri.parse(str)) + ".000"
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.ORA_DATE_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          res = sdfTime.format(sdfOri.parse(str)) + ".000"
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.TIME_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.SEC_FORMAT)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          res = sdfTime.format(sdfOri.parse(str)) + ".000"
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.ORA_TIME_PATTERN)) {
        try {
          // Parsing and reformatting with one pattern still passes the value through the lenient
          // parser, which rolls out-of-range fields over instead of rejecting them.
          val sdfOri = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          res = sdfTime.format(sdfOri.parse(str)) + ".000"
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.ORA_TIMESTAMP_PATTERN)) {
        // Text matching ORA_TIMESTAMP_PATTERN is returned without parsing, so its fields are not
        // checked.
        res = str
      } else res = null
    }
    res
  }

  /**
   *
   * 判断时间格式：
   * 1、20180101
   * 2、20180101010101
   * 3、2018-01-01
   * 4、2018-01-01 01:01:01
   * 其他非法格式按null处理，转为秒级时间字符串（yyyyMMddHH24mmss）
   */
  def formatHBaseSecTime(str: String): String = {
    // Dashed forms are parsed and reformatted to SEC_FORMAT, while the compact forms are only
    // padded or returned as they are, so their digits are never parsed.
    var res: String = null
    if (str != null) {
      if (str.matches(TimeFormat.ORA_DATE_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT)
          res = sdfTime.format(sdfOri.parse(str))
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.ORA_TIME_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT)
          res = sdfTime.format(sdfOri.parse(str))
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.ORA_TIMESTAMP_PATTERN)) {
        try {
          val sdfOri = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
          val sdfTime = new SimpleDateFormat(TimeFormat.SEC_FORMAT)
          // Only the first 19 characters are parsed, so the fraction after the seconds is dropped,
          // not rounded.
          res = sdfTime.format(sdfOri.parse(str.substring(0, 19)))
        } catch {
          case _: Exception => res = null
        }
      } else if (str.matches(TimeFormat.DATE_PATTERN)) res = str + "000000"
      else if (str.matches(TimeFormat.TIME_PATTERN)) res = str
      else res = null
    }
    res
  }

  /**
   * 将东八区的时间转换成格林尼治的时间
   */
  def time2kudu(time: Timestamp): Timestamp = {
    // Returns null for null; otherwise a new Timestamp eight hours later on the epoch scale,
    // leaving the input untouched.
    var tarTime: Timestamp = null
    if (time != null) {
      tarTime = new Timestamp(time.getTime + 8 * 60 * 60 * 1000L)
    }
    tarTime
  }

  /**
   * 将东八区的时间转换成格林尼治的时间
   */
  def date2kudu(time: java.sql.Date): java.sql.Date = {
    var tarTime: java.sql.Date = null
    if (time != null) {
      // Same eight-hour shift for java.sql.Date, so a value at midnight gains an eight-hour time
      // of day.
      tarTime = new java.sql.Date(time.getTime + 8 * 60 * 60 * 1000L)
    }
    tarTime
  }

  def formatNowDateMin(curTime: Date, statCycle: Int = 15, delay: Int = 0): String = {
    // Shifts by delay whole cycles of statCycle minutes, then floors the minute to a multiple of
    // statCycle; with 15 and 10:37, delay 0 gives minute 30, and delay -1 gives 10:22, floored to
    // 15.
    val corpTime: Date = new Date(curTime.getTime + delay * statCycle * 60 * 1000L)
    val corpTimeStr: String = new SimpleDateFormat(TimeFormat.MIN_FORMAT).format(corpTime)
    // The last two characters of the MIN_FORMAT string are taken as the minute; a statCycle of 0
    // makes the division below throw ArithmeticException.
    val corpMinuteStr: String = corpTimeStr.substring(corpTimeStr.length - 2)

    val minInt = (corpMinuteStr.toInt / statCycle) * statCycle
    // Pads single-digit results such as 0 or 5 back to two characters so the string keeps its
    // length.
    val minStr = if (minInt < 10) "0" + minInt.toString else minInt.toString

    corpTimeStr.substring(0, corpTimeStr.length - 2) + minStr
  }

  /**
   * 格式化当前时间到点flag 为 96点
   */
  def format96Flag(delay: Int): Int = {
    // Numbers the day's 15-minute slots 0 to 95 in the default zone after shifting by delay slots;
    // 13:47 gives 13 * 4 + 47 / 15 = 55.
    val now = System.currentTimeMillis()
    val delayMillis = delay * 15 * 60 * 1000L
    val date = new java.sql.Date(now + delayMillis)
    val sdf = new SimpleDateFormat("HHmm")
    val curHM = sdf.format(date)
    val hour = curHM.substring(0, 2).toInt
    val min = curHM.substring(2).toInt
    hour * 4 + min / 15
  }

  def formatOraTimeStringToLong(str: String): Long = {
    // Epoch milliseconds in the default zone; null or unparseable text yields 0.
    var l = 0L
    if (str == null) {
      l = 0L
    } else {
      try {
        val sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        l = sdf.parse(str).getTime
      } catch {
        case ex: Exception => l = 0L
      }
    }
    l
  }

  def formatTimeStringToLong(str: String): Long = {
    // The lenient parser accepts trailing text after a valid prefix and rolls over out-of-range
    // fields.
    var l = 0L
    if (str == null) {
      l = 0L
    } else {
      try {
        val sdf = new SimpleDateFormat("yyyyMMddHHmmss")
        l = sdf.parse(str).getTime
      } catch {
        case ex: Exception => l = 0L
      }
    }
    l
  }

  @deprecated
  def string2Date(timeStr: String): Date = {
    // Dashed layouts are tried before compact ones; a match is parsed only if it lies strictly
    // between 1900-01-01 and 2100-01-01, compared as strings, which sort chronologically because
    // every field is fixed-width digits.
    var strDate: Date = null
    try {
      if (timeStr != null) {
        if (timeStr.matches(TimeFormat.ORA_DATE_PATTERN)) {
          if (timeStr.compareTo("2100-01-01") < 0 && timeStr.compareTo("1900-01-01") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).parse(timeStr)
          }
        }
        else if (timeStr.matches(TimeFormat.ORA_MINUTE_PATTERN)) {
          if (timeStr.compareTo("2100-01-01 00:00") < 0 && timeStr.compareTo("1900-01-01 00:00") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.MIN_FORMAT_ORACLE).parse(timeStr)
          }
        }
        else if (timeStr.matches(TimeFormat.ORA_TIME_PATTERN)) {
          if (timeStr.compareTo("2100-01-01 00:00:00") < 0 && timeStr.compareTo("1900-01-01 00:00:00") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE).parse(timeStr)
          }
        }
        else if (timeStr.matches(TimeFormat.ORA_TIMESTAMP_PATTERN)) {
          if (timeStr.compareTo("2100-01-01 00:00:00.000") < 0 && timeStr.compareTo("1900-01-01 00:00:00.000") > 0) {
            // Splits at the first dot and parses the second-level prefix, so milliseconds are
            // discarded.
            strDate = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE).parse(timeStr.split("\\.")(0))
          }
        }
        else if (timeStr.matches(TimeFormat.DATE_PATTERN)) {
          if (timeStr.compareTo("21000101") < 0 && timeStr.compareTo("19000101") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.DAY_FORMAT).parse(timeStr)
          }
        }
        else if (timeStr.matches(TimeFormat.MINUTE_PATTERN)) {
          if (timeStr.compareTo("210001010000") < 0 && timeStr.compareTo("190001010000") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.MIN_FORMAT).parse(timeStr)
          }
        }
        else if (timeStr.matches(TimeFormat.TIME_PATTERN)) {
          if (timeStr.compareTo("21000101000000") < 0 && timeStr.compareTo("19000101000000") > 0) {
            strDate = new SimpleDateFormat(TimeFormat.SEC_FORMAT).parse(timeStr)
          }
        }
      }
    }
    catch {
      // Every exception is swallowed, so any failure returns null.
      case _: Exception =>
    }
    strDate
  }

  @deprecated
  def calcDateInterval(start: String, end: String): Integer = {
    val startDate: Date = string2Date(start)
    val endDate: Date = string2Date(end)
    // Day counts come from dividing epoch milliseconds by 86,400,000, so day boundaries fall at
    // UTC midnight; if either string is rejected, a null Integer is returned.
    if (startDate != null && endDate != null) {
      (endDate.getTime / (24 * 60 * 60 * 1000)).toInt - (startDate.getTime / (24 * 60 * 60 * 1000)).toInt
    } else {
      null
    }
  }

  @deprecated
  def calcTimeInterval(start: String, end: String): BigDecimal = {
    val startDate: Date = string2Date(start)
    val endDate: Date = string2Date(end)
    if (startDate != null && endDate != null) {
      // string2Date never keeps milliseconds, so this difference in seconds is always whole.
      BigDecimal(endDate.getTime - startDate.getTime) / BigDecimal.apply(1000)
    } else {
      null
    }
  }

  def isTimestampStr(dateStr: String): Boolean = {
    // Strict parsing rejects month 13 or hour 25, but parse still accepts text that merely starts
    // with a valid value; only ParseException is caught, so a null argument throws instead of
    // returning false.
    val sdf: SimpleDateFormat = new SimpleDateFormat(TimeFormat.SEC_FORMAT_ORACLE)
    sdf.setLenient(false)
    try sdf.parse(dateStr)
    catch {
      case e: java.text.ParseException => return false
    }
    true
  }

  /**
   * The hour is read from characters 11–12 and compared as zero-padded two-character strings:
   * morning is 00–07, afternoon 08–15 and evening 16–23.
   */
  def isMorningTime(date: String): Boolean = isTimestampStr(date) && date.substring(11, 13) < "08"

  def isAfternoonTime(date: String): Boolean = {
    // The && short-circuits, so substring runs only after the timestamp check passes.
    isTimestampStr(date) && {
      val hh = date.substring(11, 13)
      hh >= "08" && hh < "16"
    }
  }

  def isEveningTime(date: String): Boolean = isTimestampStr(date) && date.substring(11, 13) >= "16"
}
