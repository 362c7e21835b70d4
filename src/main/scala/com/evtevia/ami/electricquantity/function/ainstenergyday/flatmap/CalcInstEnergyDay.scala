/*
 * Removes three meter-identity fields from each record and, for each energy direction whose
 * quality code equals CodeLib.LIMIT_ZERO, drops that direction's negative totals and rate values.
 * Each input object is changed in place and emitted once, so one record in always gives one record
 * out.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.flatmap

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.electricquantity.util.CodeLib
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.util.Collector

/**
  * 二次处理 -> 删除多余字段、限零处理
  */
class CalcInstEnergyDay extends RichFlatMapFunction[JSONObject, JSONObject] {

  val logger = FlinkLogger.getLogger(this.getClass)

  override def flatMap(in: JSONObject, collector: Collector[JSONObject]): Unit = {
    removeJSONField(in)
    processLimitZero(in)
    collector.collect(in)
  }

  /**
    * 删除json数据标签中METER_ID等字段
    */
  private def removeJSONField(json: JSONObject): Unit = {
    json.remove("METER_ID")
    json.remove("COMP_RTO")
    json.remove("DIST_STA_NO")
  }

  /**
    * 限零处理：质量码为LIMIT_ZERO时，删除小于0的PAP_E、RAP_E及其1~6费率值
    */
  def processLimitZero(json: JSONObject) = {
    // A missing PAP_E_QUALITY key reads as null, and the comparison is then false, so the values
    // are left alone.
    if (CodeLib.LIMIT_ZERO == json.getString("PAP_E_QUALITY")) {
      if (json.containsKey("PAP_E") && json.getDouble("PAP_E") < 0d) json.remove("PAP_E")
      // Each of rates 1 to 6 is checked on its own. For example, with PAP_E = -0.5 and PAP_E3 = 2,
      // only PAP_E is removed.
      for (i <- 1 to 6) {
        if (json.containsKey(s"PAP_E$i")) if (json.getDouble(s"PAP_E$i") < 0d) json.remove(s"PAP_E$i")
      }
    }
    if (CodeLib.LIMIT_ZERO == json.getString("RAP_E_QUALITY")) {
      if (json.containsKey("RAP_E") && json.getDouble("RAP_E") < 0d) json.remove("RAP_E")
      for (i <- 1 to 6) {
        if (json.containsKey(s"RAP_E$i")) if (json.getDouble(s"RAP_E$i") < 0d) json.remove(s"RAP_E$i")
      }
    }

  }

}
