/*
 * Describes the minute-energy job to the framework: its DWD layer, one Kafka input and one HBase
 * output given as maps from a bracketed name to a topic or table, no intermediate store, and the
 * environment config passed in by the constructor.
 */
package com.evtevia.ami.electricquantity.job

import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.{ComputerEnvConfig, ComputerLevel}

import scala.collection.Map

class AMeterEnergyMinComputerDesc(computerEnvConfig:ComputerEnvConfig) extends ComputerDesc{
  /**
   * 计算机分层
   * flume
   * ODS
   * DWD
   * DWM
   * DWS
   * ADS
   * APP
   * DIM
   *
   * @return
   */
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  /**
   * 配置计算机的输入按tableName，tableDesc的格式
   *
   * @return
   */
  override def getInput: Map[String, String] ={
    // AMeterEnergyMinComputer reads this key to get its source topic.
    Map[String,String](
      "E_MP_MIN_READ[Kafka]"->"o-collect-mindata-empread"
    )
  }

  /**
   * 配置计算机的中间存储输出按tableName,tableDesc的格式;不需要中间存储时返回 null
   *
   * @return
   */
  override def getTmp: Map[String, String] ={
    null
  }

  /**
   * 配置计算机的输出按tableName， tableDesc的格式
   *
   * @return
   */
  override def getOutput: Map[String, String] ={
    Map[String,String](
      "A_BA_METER_ENERGY_MINUTE[HBase]" -> "A_BA_METER_ENERGY_MINUTE"
    )
  }

  /**
   * 返回当前计算机的环境配置
   *
   * @return
   */
  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig
}
