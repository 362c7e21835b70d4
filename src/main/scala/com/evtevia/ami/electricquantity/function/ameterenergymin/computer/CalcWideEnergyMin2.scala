/*
 * Emits one JSONArray for every input, holding a single object with fixed test values and today's
 * date. The input's content is ignored.
 */
package com.evtevia.ami.electricquantity.function.ameterenergymin.computer

import java.time.LocalDate

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.function.RichFlatMapFunctionEx
import com.evtevia.ami.common.store.impl.LettuceRedisStore
import org.apache.flink.api.scala._
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

/**
 * 採用 RichFlatMapFunctionEx 封裝類，輸出固定的測試數據
 *
 */
class CalcWideEnergyMin2(computerDesc: ComputerDesc) extends RichFlatMapFunctionEx[JSONObject, JSONArray] {

  val logger = LoggerFactory.getLogger(this.getClass)

  var redisDao: LettuceRedisStore = _

  /**
   * 算子邏輯
   *
   * @param t
   * @param collector
   */
  override def flatMap(t: JSONObject, collector: Collector[JSONArray]): Unit = {
    //获取当前时间
    val jsonarray = new JSONArray()
    val jsonobject = new JSONObject()
    // LocalDate.now() reads the system default time zone, so the date follows the worker's clock.
    val resultDate = LocalDate.now()
    jsonobject.put("METER_ID", 123)
    jsonobject.put("DATA_DATE", resultDate)
    jsonobject.put("METER_ASSET_NO", "123")

    jsonarray.add(jsonobject)

    collector.collect(jsonarray)
  }
}
