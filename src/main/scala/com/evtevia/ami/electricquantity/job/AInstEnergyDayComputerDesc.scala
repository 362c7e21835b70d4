/*
 * Gives the energy-day job fixed names for its inputs and its output. Each logical key carries a
 * storage suffix and maps to a Kafka topic name or a table name. The job resolves its topics
 * through these keys. getTmp returns null rather than an empty map.
 */
package com.evtevia.ami.electricquantity.job

import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.{ComputerEnvConfig, ComputerLevel}

class AInstEnergyDayComputerDesc(computerEnvConfig: ComputerEnvConfig) extends ComputerDesc {
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  override def getInput: scala.collection.Map[String, String] = {
    // The job looks topics up by these exact key strings, so renaming a key here requires the same
    // change there.
    scala.collection.Map("A_BA_METER_ENERGY_DAY[KAFKA]" -> s"a-collect-freezedata-meterenergyday",
      "A_BA_BATCH_INST_ENERGY_DAY[KAFKA]" -> s"a-collect-freezedata-batch-instenergyday",
      "A_BA_INST_ENERGY_DAY[HBASE]" -> "A_BA_INST_ENERGY_DAY")
  }

  override def getTmp: scala.collection.Map[String, String] = null

  override def getOutput: scala.collection.Map[String, String] = {
    scala.collection.Map("A_BA_INST_ENERGY_DAY[KAFKA]" -> s"a-collect-freezedata-instenergyday")
  }

  /**
   * Returns the config supplied when the job constructed this descriptor.
   */
  override def getComputerEnvConfig: ComputerEnvConfig = this.computerEnvConfig
}
