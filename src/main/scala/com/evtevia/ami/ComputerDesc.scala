/*
 * Describes a computer's environment and its input, temporary and output table maps, and resolves
 * namespace prefixes for table names. At construction the trait computes the namespace file path
 * from the environment config, then loads that file. In NACOS config mode it is loaded from the
 * Nacos path; otherwise it is loaded from the local path. ns then turns a store type and a logical
 * name into a prefix from that loaded map.
 */
package com.evtevia.ami

import java.net.URL

import com.evtevia.ami.common.bean.{ComputerEnvConfig, ComputerLevel, ConfigMode, StoreType}
import com.evtevia.ami.common.util.{EnvUtil, PropertiesUtil}

import scala.collection.Map

/**
 * 计算机描述接口类
 */
trait ComputerDesc extends Serializable {

  /**
   * 计算机的环境配置
   *
   * @return 计算机环境配置
   */
  def getComputerEnvConfig: ComputerEnvConfig

  /**
   * 获取计算机级别
   *
   * @return 计算机级别
   */
  def getComputerLevel: ComputerLevel

  def getInput: Map[String, String]

  def getTmp: Map[String, String]

  def getOutput: Map[String, String]

  /**
   * 命名空间配置路径、配置内容及各存储类型的拆分符号
   */
  val nsPath: String = getNSPath
  /**
   * Must come after nsPath, because getNSConfig reads nsPath when it does not use NACOS mode; it
   * stays null when neither source applies.
   */
  val nsConfig: Map[String, String] = getNSConfig
  val nsSplit: Map[StoreType, String] = Map(
    StoreType.Oracle -> ".",
    StoreType.Kafka -> ".",
    StoreType.Hive -> ".",
    StoreType.HBase -> ":",
    StoreType.Redis -> ":"
  )

  private def getNSPath: String = {
    var path: String = null
    if (getComputerEnvConfig != null) {
      path = EnvUtil.getPlatformConfig(getComputerEnvConfig.getPlatformType, getComputerEnvConfig.getRunMode) + "/ami-namespace.properties"
    }
    path
  }

  private def getNSConfig: Map[String, String] = {
    import scala.collection.JavaConversions._
    var config: Map[String, String] = null
    if (getComputerEnvConfig != null && getComputerEnvConfig.getConfigMode == ConfigMode.NACOS) {
      val url = new URL(EnvUtil.getNacosPath(getComputerEnvConfig.getProp) + "ami-namespace.properties")
      config = propertiesAsScalaMap(PropertiesUtil.getProperties(url))
    } else {
      if (nsPath != null) {
        config = propertiesAsScalaMap(PropertiesUtil.getProperties(nsPath))
      }
    }
    config
  }

  /**
   * Builds the key "<StoreType name>.<value>". For example, Hive with "ods" looks up "Hive.ods",
   * and a mapped "prod" yields "prod." ("prod:" for HBase or Redis). A missing or blank mapping
   * returns "". Store types outside the five in nsSplit make the separator lookup throw.
   */
  def ns(storeType: StoreType, value: String): String = {
    val key: String = storeType.name() + "." + value
    val destValue = nsConfig.getOrElse(key, null)
    val destSplit: String = nsSplit(storeType)
    if (destValue == null || destValue.trim.length <= 0) {
      ""
    } else {
      s"$destValue$destSplit"
    }
  }

}
