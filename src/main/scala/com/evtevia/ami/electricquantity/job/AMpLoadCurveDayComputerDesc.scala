/*
 * Supplies fixed metadata for AMpLoadCurveDayComputer: the DWD level, one input key mapped to a
 * Kafka topic, and one output key mapped to a topic. The computer reads these maps by key, so the
 * key strings here must match the ones it passes to getInput and getOutput.
 */
package com.evtevia.ami.electricquantity.job

import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.{ComputerEnvConfig, ComputerLevel}

class AMpLoadCurveDayComputerDesc(computerEnvConfig:ComputerEnvConfig) extends ComputerDesc {
  /**
    * 计算机等级，用于设置性能参数
    *
    * @return
    */
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  /**
    * 输入数据.
    * key：表名（输入标识）
    * value: 数据来源
    *
    * @return
    */
  override def getInput: collection.Map[String, String] = collection.Map[String, String](
    "E_MP_P_CURVE[KAFKA]" -> "o-collect-curvedata-emppowercurve"
  )

  /**
    * 临时依赖，不存入数据库中
    *
    * @return
    */
  override def getTmp: collection.Map[String, String] = null

  /**
    * 输出数据.
    * key：表名（输出标识）
    * value: 数据去向
    *
    * @return
    */
  override def getOutput: collection.Map[String, String] = collection.Map[String, String](
    "A_MP_LOAD_CURVE_DAY[KAFKA]" -> "a-collect-freezedata-amploadcurveday"
  )

  /**
   * Returns the config given to the constructor unchanged.
   */
  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig
}
