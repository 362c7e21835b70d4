package com.evtevia.ami.electricquantity.util

import java.text.{DecimalFormat, SimpleDateFormat}
import java.util.{Calendar, Date}

import scala.collection.mutable.ArrayBuffer

/**
 * 日期转换工具类
 * 字符串转换成date
 * date转换成calendar
 * calendar转换成String
 * 日期加减
 * 求一个月的第一天 最后一天
 */
object DateUtil {

  /**
   * These are vars read as default arguments at each call, so reassigning one changes every
   * defaulting method.
   */
  var DATE_FORMAT = "yyyy-MM-dd"

  var DATE_FORMAT_MONTH = "yyyy-MM"

  /**
   * 将字符串转换成date  默认:yyyy-MM-dd
   *
   * @param str     需要转换的string
   * @param pattern pattern
   * @return 转换后的date
   */
  def str2Date(str: String = "", pattern: String = DATE_FORMAT): Date = {
    // A null or empty input yields the current time instead of failing; unparsable text throws
    // ParseException.
    var date: Date = new Date
    if (str != null && !("".equals(str))) {
      // SimpleDateFormat is not thread-safe, so each call builds its own.
      val sdf: SimpleDateFormat = new SimpleDateFormat(pattern)
      date = sdf.parse(str)
    }
    date
  }

  def loadNowDate(): String = {
    val date: Date = new Date
    val sdf: SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    sdf.format(date)
  }

  /**
   * 将date转换成calendar
   *
   * @param date 需要转换的date
   * @return 转换成calendar
   */
  def date2Calendar(date: Date): Calendar = {
    val calendar = Calendar.getInstance
    calendar.setTime(date)
    calendar
  }

  /**
   * 把calendar类型转化成String
   *
   * @param calendar 需要转换的calendar
   * @param pattern  pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回类型:String 转换后的字符串
   */
  def calendar2Str(calendar: Calendar, pattern: String = DATE_FORMAT): String = {
    val sdf: SimpleDateFormat = new SimpleDateFormat(pattern)
    sdf.format(calendar.getTime)
  }

  /**
   * 将String转换成calendar
   *
   * @param str     需要转换的String
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 calendar
   */
  def str2Calendar(str: String = "", pattern: String = DATE_FORMAT): Calendar = {
    val date = str2Date(str, pattern)
    date2Calendar(date)
  }

  /**
   * 求当月第一天
   *
   * @param dateStr dateStr 例如：String str = DateUtil.getFirstDayOfMonth("2018-01-20")
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 当月第一天
   */
  def getFirstDayOfMonth(dateStr: String = "", pattern: String = DATE_FORMAT): String = {

    val calendar = str2Calendar(dateStr, pattern)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar2Str(calendar, pattern)
  }

  /**
   * 获取一天的比率
   * @param point 96 -- 15分钟
   * @return 一天内各时间点的编码，形如 P + 小时 + 分钟
   */
  def getRatioOfDay(point: Int = 1): Array[String] = {

    val df: DecimalFormat = new DecimalFormat("00")
    var arr = new ArrayBuffer[String](point)
    // point must be 1 to 1440, or the step is zero and Range throws. For 96 the step is 15, giving
    // P0000, P0015 … P2345. A step of 60 or more gives one entry per hour, 24 in all.
    val stepLen = 1440 / point
    for (i <- 0.until(24)) {

      Range(0, 60, stepLen).foreach {
        j => arr.append("P" + df.format(i) + df.format(j))
      }
    }

    arr.toArray
  }

  /**
   * 求当月月份
   *
   * @param dateStr dateStr 例如：String str = DateUtil.getFirstDayOfMonth("2018-01-20")
   * @param pattern pattern 默认:yyyy-MM 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 当月月份
   */
  def getMonthOfDay(dateStr: String = "", pattern: String = DATE_FORMAT_MONTH): String = {

    val calendar = str2Calendar(dateStr, pattern)
    // The yyyy-MM output drops the day, so only year and month show.
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    calendar2Str(calendar, pattern)
  }

  /**
   * 求当月最后一天
   *
   * @param dateStr dateStr 例如：String str = DateUtil.getLastDayOfMonth("2018-01-20")
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回:当月最后一天
   */
  def getLastDayOfMonth(dateStr: String = "", pattern: String = DATE_FORMAT): String = {
    val calendar = str2Calendar(dateStr, pattern)
    calendar.add(Calendar.MONTH, 1)
    // Day 0 rolls back to the previous month's last day, e.g. 2018-01-20 becomes 2018-02-20, then
    // 2018-01-31.
    calendar.set(Calendar.DAY_OF_MONTH, 0)
    calendar2Str(calendar, pattern)
  }

  /**
   * 日期天数相加减 1 表示加一天 -1减少一天
   *
   * @param dateStr dateStr 例如:2018-06-20
   * @param dayNum  天数
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 加或减后的日期
   */
  def addDay(dateStr: String = "", dayNum: Int = 0, pattern: String = DATE_FORMAT): String = {

    val calendar = str2Calendar(dateStr, pattern)
    calendar.add(Calendar.DATE, dayNum)
    calendar2Str(calendar, pattern)

  }

  /**
   * 日期月数相加减
   *
   * @param dateStr  dateStr 例如:2018-06-20
   * @param monthNum 月份数
   * @param pattern  pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 加或减后的日期
   */
  def addMonth(dateStr: String = "", monthNum: Int = 0, pattern: String = DATE_FORMAT): String = {

    val calendar = str2Calendar(dateStr, pattern)
    calendar.add(Calendar.MONTH, monthNum)
    calendar2Str(calendar, pattern)

  }

  /**
   * 获取时间段内的日期
   *
   * @param startDate 开始日期
   * @param endDate   结束日期
   * @param pattern   pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 返回 Array[String]  时间段内的日期
   */
  def getDateBetweenScope(startDate: String, endDate: String, pattern: String = DATE_FORMAT): Array[String] = {
    var dates: Array[String] = Array[String]()

    // This is a string comparison, which matches date order only for zero-padded,
    // most-significant-first patterns such as yyyy-MM-dd.
    val comp = startDate.compareTo(endDate)
    if (comp > 0) {
      throw new Exception("开始日期大于结束日期")
    } else if (comp == 0) {
      dates = dates :+ startDate
    } else {
      var temp: Calendar = str2Calendar(startDate, pattern)
      val end = str2Calendar(endDate, pattern)
      // Each step goes back through a string, which keeps the time at midnight. Dates strictly
      // before end are collected here.
      while (temp.before(end)) {
        val date = calendar2Str(temp, pattern)
        dates = dates :+ date
        temp = str2Calendar(addDay(date, 1, pattern), pattern)
      }
      // endDate is appended as given, not reformatted.
      dates = dates :+ endDate
    }
    dates
  }

  /**
   * 获取当前月份所有日期
   *
   * @param dateStr 2018-06-01
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, "yyyy-MM-dd HH:mm:ss")
   * @return 当前月份所有日期
   */
  def getDatesOfMonth(dateStr: String, pattern: String = DATE_FORMAT): Array[String] = {
    // For 2018-06-01 this gives 30 dates, 2018-06-01 through 2018-06-30.
    val startDate = getFirstDayOfMonth(dateStr, pattern);
    val endDate = getLastDayOfMonth(dateStr, pattern);
    getDateBetweenScope(startDate, endDate, pattern);
  }

  /**
   * 根据给定日期计算参考日期数组：
   * 给定日期为周六或周日时，返回此前五个周末的日期；
   * 给定日期为周一至周五时，返回此前14天内的工作日日期
   *
   * @param dateStr 日期
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, pattern)
   * @return 参考日期数组
   */
  def getDatesOfWeek(dateStr: String, pattern: String = DATE_FORMAT): Array[String] = {
    val calendar: Calendar = str2Calendar(dateStr, pattern)
    val weekDay: Int = calendar.get(Calendar.DAY_OF_WEEK)
    // Calendar numbers days from 1 for Sunday to 7 for Saturday. These offsets parse dateStr with
    // the given pattern.
    if (weekDay == 1) {  //周日
      // Ten dates: both days of each of the five prior weekends, starting with the Saturday just
      // before.
      Array(addDay(dateStr, -1, pattern), addDay(dateStr, -7, pattern), addDay(dateStr, -8, pattern), addDay(dateStr, -14, pattern), addDay(dateStr, -15, pattern), addDay(dateStr, -21, pattern), addDay(dateStr, -22, pattern),
        addDay(dateStr, -28, pattern), addDay(dateStr, -29, pattern), addDay(dateStr, -35, pattern))
    } else if (weekDay == 7) {   //周六
      Array(addDay(dateStr, -6, pattern), addDay(dateStr, -7, pattern), addDay(dateStr, -13, pattern), addDay(dateStr, -14, pattern), addDay(dateStr, -20, pattern), addDay(dateStr, -21, pattern),
        addDay(dateStr, -27, pattern), addDay(dateStr, -28, pattern), addDay(dateStr, -34, pattern), addDay(dateStr, -35, pattern))
    } else {
      //周一至周五
      val startDate = addDay(dateStr, -14, pattern)
      // The fourteen days before dateStr are exactly two weeks, so this always yields ten
      // workdays.
      val arrsTime = getDateBetweenScope(startDate, addDay(dateStr, -1, pattern), pattern)

      var workDate: Array[String] = Array[String]()

      for (i <- arrsTime.indices) {
        val calendar1: Calendar = str2Calendar(arrsTime(i), pattern)

        val day = calendar1.get(Calendar.DAY_OF_WEEK)
        if (day != 1 && day != 7) {
          workDate = workDate :+ arrsTime(i)
        }
      }

      workDate
    }
  }

  /**
   * 返回相应格式的时间戳
   * @param dateStr  日期
   * @param pattern pattern 默认:yyyy-MM-dd 例如：String str = DateUtil.calendar2Str(calendar, pattern)
   * @return long
   */
  def getDatesOfLong(dateStr: String, pattern: String = DATE_FORMAT): Long = {

    // Milliseconds since the epoch, read in the JVM's default time zone.
    val newtime = new SimpleDateFormat(pattern).parse(dateStr).getTime
    newtime
  }

  def main(args: Array[String]): Unit = {
    // 2021-07-18 falls on a Sunday, so this prints the Sunday list, each date quoted and
    // comma-separated.
    println(s"'${getDatesOfWeek("2021-07-18").mkString("','")}'")
  }

}
