/*
 * A flat-map stage over JSON records whose open, close and flatMap bodies are empty. It therefore
 * emits nothing for any input.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.flatmap

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.function.RichFlatMapFunctionEx
import com.evtevia.ami.common.log.FlinkLogger
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector

class CalculateInst(computerDesc: ComputerDesc, runTime: Long) extends RichFlatMapFunctionEx[JSONObject, JSONObject] {

  val logger = FlinkLogger.getLogger(this.getClass)

  override def open(parameters: Configuration): Unit = {}

  override def close(): Unit = {}

  /**
   * Nothing is passed to out, so operators after this one receive no records from it.
   */
  override def flatMap(value: JSONObject, out: Collector[JSONObject]): Unit = {

  }

}
