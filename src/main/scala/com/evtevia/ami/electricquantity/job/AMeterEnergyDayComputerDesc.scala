/*
 * Maps the logical input and output names that the computer looks up to actual Kafka topic names,
 * and reports the DWD level and the environment config it was given.
 */
package com.evtevia.ami.electricquantity.job

import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.{ComputerEnvConfig, ComputerLevel}

import scala.collection.Map

class AMeterEnergyDayComputerDesc(computerEnvConfig: ComputerEnvConfig) extends ComputerDesc {

  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  override def getInput: Map[String, String] = Map[String, String](
    // 从普通kafka消费数据
    "E_MP_READ_DAY[Kafka]" -> "a-collect-freezedata-empreadday"
  )

  /**
   * No temporary stores. Callers get null, not an empty map.
   */
  override def getTmp: Map[String, String] = null

  override def getOutput: Map[String, String] = Map[String, String](
    // 数据输出到普通kafka
    "A_BA_METER_ENERGY_DAY[Kafka]" -> "a-collect-freezedata-meterenergyday"
  )

  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig
}
