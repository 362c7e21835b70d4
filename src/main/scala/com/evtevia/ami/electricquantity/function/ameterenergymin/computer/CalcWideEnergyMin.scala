/*
 * Enriches each minute-energy record with the meter's MGT_ORG_CODE and ASSET_NO, read from the
 * P:METER table through the "common" Redis store opened in open. flatMap uses the record's
 * METER_DEV_ID as the lookup METER_ID. It then sets DATA_POINT_FLAG to "4" on the same object and
 * emits it, one output per input.
 */
package com.evtevia.ami.electricquantity.function.ameterenergymin.computer

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.function.RichFlatMapFunctionEx
import com.evtevia.ami.common.store.ProxyStore
import com.evtevia.ami.common.store.impl.LettuceRedisStore
import org.apache.flink.api.scala._
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

/**
 * 采用 RichFlatMapFunctionEx 封装类，为电表分钟电量补充管理单位与资产编号
 *
 */
class CalcWideEnergyMin(computerDesc: ComputerDesc) extends RichFlatMapFunctionEx[JSONObject, JSONObject] {

  val logger = LoggerFactory.getLogger(this.getClass)

  var redisDao: LettuceRedisStore = _

  /**
   * 初始化方法
   *
   * @param parameters
   */
  override def open(parameters: Configuration): Unit = {
    //数据库访问类初始化
    val proxyStore = new ProxyStore(computerDesc.getComputerEnvConfig)
    proxyStore.initLettuceSRCConnectionFactory("common")
    redisDao = proxyStore.getLettuceRedisStore("common")
  }

  /**
   * 算子逻辑
   *
   * @param t
   * @param collector
   */
  override def flatMap(t: JSONObject, collector: Collector[JSONObject]): Unit = {
    //关联P:METER
    val METER_DEV_ID = t.getString("METER_DEV_ID")
    val tableName_redis_meter = "P:METER"
    // The key is written unquoted, which fastjson's lenient parser accepts, giving a one-field
    // object {"METER_ID": id}.
    val json_redis_meter =
      s"""
         |{METER_ID:"$METER_DEV_ID"}
      """.stripMargin
    val one_redis_meter = JSON.parseObject(json_redis_meter)
    val pkColumns_redis_meter: Array[String] = Array("METER_ID")
    val writeColumns_redis_meter: Array[String] = Array("MGT_ORG_CODE", "ASSET_NO")
    val redisData_meter = redisDao.readJSONObject(one_redis_meter, tableName_redis_meter, pkColumns_redis_meter, writeColumns_redis_meter)
    val MGT_ORG_CODE: String = redisData_meter.getString("MGT_ORG_CODE")
    val ASSET_NO: String = redisData_meter.getString("ASSET_NO")

    // The incoming object is changed in place, and that same object is passed downstream.
    t.put("MGT_ORG_CODE", MGT_ORG_CODE)
    t.put("ASSET_NO", ASSET_NO)
    t.put("DATA_POINT_FLAG", "4")

    collector.collect(t)
  }
}
