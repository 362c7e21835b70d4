/*
 * Turns "key=value" arguments into a mutable java.util.Map and enriches it with derived date
 * strings. args2Params parses the array and passes the map to addTimeArgs. addTimeArgs reads
 * startDate, or computes a default, and parses it with TimeFormat.DAY_FORMAT_ORACLE. It then
 * writes the bounds of the current and previous month, quarter, year and week under the TimeParams
 * names, overwriting any argument that used one of those names.
 */
package com.evtevia.ami.common.util

import java.text.SimpleDateFormat
import java.util.Calendar

import com.evtevia.ami.common.bean.TimeParams
import com.evtevia.ami.common.global.TimeFormat

/**
  * 参数工具类
  * 提供参数转换操作
  */
object ParamUtil {

  // 获取INFO的分隔符信息
  protected val INFO_SPLIT = "="

  /**
    * 根据传入的参数，提取参数中的时间参数，并根据参数获取对应的时间
    *
    * @param args 需要处理的参数
    * @return 转换成 Map 之后的参数信息（会新增时间字段）
    */
  def args2Params(args: Array[String]): java.util.Map[String, String] = {
    // 判断传入的参数是否为空
    if (args != null) {
      //如果传入参数不为空，则转换并添加时间参数信息
      // 设置 Map，存放解析好的参数信息
      val paramsMap = new java.util.HashMap[String, String]()

      // Each argument is split on "=", and a repeated key replaces the earlier value in the
      // HashMap.
      args.foreach(arg => {
        // 对参数再次进行拆分
        val oneArg = arg.split(INFO_SPLIT)
        // Only exactly two parts are kept, so "a=b=c" (three parts) and "flag" or "k=" (one part,
        // since split drops trailing empty strings) are silently ignored.
        if (oneArg.length == 2) {
          paramsMap.put(oneArg(0), oneArg(1))
        }
      })

      // 添加其他时间参数
      addTimeArgs(paramsMap)
      // 返回转换后的结果
      paramsMap
    } else {
      // 如果传入的参数为空，则返回 null
      null
    }
  }

  /**
    * 添加其他时间参数的 Map 集合
    *
    * @param paramsMap 设置 Map，存放解析好的参数信息
    */
  def addTimeArgs(paramsMap: java.util.Map[String, String]): Unit = {

    /*1.先获取需要的出来的时间*/
    val startDateParam = paramsMap.getOrDefault("startDate",
      TimeOperateUtil.calcndayora(TimeOperateUtil.getCurrentTime, -1))
    // A startDate that does not begin with the DAY_FORMAT_ORACLE pattern makes parse throw
    // ParseException, which escapes through args2Params.
    val startDate = new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).parse(startDateParam) // 开始时间
    /*2.开始封装 时间的各种格式*/

    // 当前时间
    paramsMap.put(TimeParams.current.name, TimeOperateUtil.calcndayora(TimeOperateUtil.getCurrentTime))
    // Written back so that a defaulted startDate is visible to callers alongside the derived
    // fields.
    paramsMap.put("startDate", startDateParam)

    // 本月
    paramsMap.put(TimeParams.monthFirst.name(), TimeOperateUtil.calcdayfirstora(startDate))
    paramsMap.put(TimeParams.monthLast.name(), TimeOperateUtil.calcdaylastora(startDate))

    // 本季度
    paramsMap.put(TimeParams.seasonFirst.name(), TimeOperateUtil.calcSeasonStartOra(startDate))
    paramsMap.put(TimeParams.seasonLast.name(), TimeOperateUtil.calcSeasonEndOra(startDate))

    // 本年
    paramsMap.put(TimeParams.yearFirst.name(), TimeOperateUtil.calcfirstdayyearora(startDate))
    paramsMap.put(TimeParams.yearLast.name(), TimeOperateUtil.calclastdayyearora(startDate))

    // 上月
    paramsMap.put(TimeParams.lastMonthFirst.name(), TimeOperateUtil.calcdayfirstora(TimeOperateUtil.calcnmonth(startDate, -1)))
    // Previous periods reuse the same first/last helpers on startDate shifted back by one month,
    // three months or one year.
    paramsMap.put(TimeParams.lastMonthLast.name(), TimeOperateUtil.calcdaylastora(TimeOperateUtil.calcnmonth(startDate, -1)))

    // 上季度
    paramsMap.put(TimeParams.lastSeasonFirst.name(), TimeOperateUtil.calcSeasonStartOra(TimeOperateUtil.calcnmonth(startDate, -3)))
    paramsMap.put(TimeParams.lastSeasonLast.name(), TimeOperateUtil.calcSeasonEndOra(TimeOperateUtil.calcnmonth(startDate, -3)))

    // 上年
    paramsMap.put(TimeParams.lastYearFirst.name(), TimeOperateUtil.calcfirstdayyearora(TimeOperateUtil.calcNYear(startDate, -1)))
    paramsMap.put(TimeParams.lastYearLast.name(), TimeOperateUtil.calclastdayyearora(TimeOperateUtil.calcNYear(startDate, -1)))

    /*3.添加按照周期的添加时间 按照天添加*/
    val weekConfig = 6
    val cal = Calendar.getInstance
    cal.setTime(startDate)
    // Calendar numbers Sunday 1 to Saturday 7, so this picks the Saturday on or before startDate:
    // Saturday (7) gives 6-7<0 and offset 0, while Wednesday (4) gives 6-6-4 = -4.
    val offset = if (weekConfig - cal.get(Calendar.DAY_OF_WEEK) < 0) weekConfig + 1 - cal.get(Calendar.DAY_OF_WEEK)
    else weekConfig - 6 - cal.get(Calendar.DAY_OF_WEEK)
    cal.add(Calendar.DAY_OF_WEEK, offset)

    paramsMap.put(TimeParams.weekFirst.name, new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(cal.getTime))
    // From that Saturday the calendar steps -7 to the previous Saturday, +6 to the Friday ending
    // last week, then +7 to the Friday ending this week, so weeks run Saturday to Friday.
    cal.add(Calendar.DAY_OF_WEEK, -7)
    paramsMap.put(TimeParams.lastWeekFirst.name, new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(cal.getTime))
    cal.add(Calendar.DAY_OF_WEEK, 6)
    paramsMap.put(TimeParams.lastWeekLast.name, new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(cal.getTime))
    cal.add(Calendar.DAY_OF_WEEK, 7)
    paramsMap.put(TimeParams.weekLast.name, new SimpleDateFormat(TimeFormat.DAY_FORMAT_ORACLE).format(cal.getTime))

  }

}
