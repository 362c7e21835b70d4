/*
 * Turns each incoming curve record into one daily load-curve result. The record is converted to a
 * power-curve object, paired with a header holding its INST_ID and data date, and passed to the
 * service created in open. Records without INST_ID, and those for which the service returns null,
 * produce no output.
 */
package com.evtevia.ami.electricquantity.function.amploadCurveday.flatmap

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.cache.CacheManager
import com.evtevia.ami.common.log.FlinkLogger
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.electricquantity.model.{AMpLoadCurveDay, EMpPowerCurve}
import com.evtevia.ami.electricquantity.services.AMpLoadCurveDayService
import com.evtevia.ami.electricquantity.services.impl.AMpLoadCurveDayServiceImpl
import org.apache.commons.lang3.StringUtils
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector

class CalculateMp(computerDesc: ComputerDesc) extends RichFlatMapFunction[JSONObject,JSONObject]{

  val logger: FlinkLogger = FlinkLogger.getLogger(this.getClass)

  var full:Boolean = false
  var service:AMpLoadCurveDayService = _
  var cacheManager:CacheManager[String,Any] = _
  var config:Properties = _

  override def open(parameters: Configuration): Unit = {
    // The service is created on the worker in open, so it is null until open has run.
    service = new AMpLoadCurveDayServiceImpl()
  }

  override def flatMap(value: JSONObject, out: Collector[JSONObject]): Unit = {
    if (value != null) {
      val power = EMpPowerCurve.buildPowerCurve(value)
      val instId: java.lang.Long = value.getLong("INST_ID")
      val list = new java.util.ArrayList[EMpPowerCurve]()
      if(instId != null && StringUtils.isNotEmpty(instId.toString)){
        list.add(power)
        val aMpLoadCurveDay = new AMpLoadCurveDay()
        aMpLoadCurveDay.setInstId(instId)
        aMpLoadCurveDay.setDataDate(power.getDataDate)
        // Every header built here gets the fixed data source "0".
        aMpLoadCurveDay.setDataSrc("0")
        // The list always holds exactly one curve, so each call computes from a single input
        // record.
        val data: JSONObject = service.calculate(aMpLoadCurveDay,list)
        if(data != null){
          out.collect(data)
        }
      }
    }
  }

}
