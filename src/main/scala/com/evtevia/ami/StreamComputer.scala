/*
 * Base for stream jobs: platform, run mode and config mode come from the params, defaulting to
 * hadoop, produce and jar. The params also build a ComputerEnvConfig whose properties are kept as
 * nacosProp. The lookup helpers forward to PropertiesUtil and fill any omitted argument from these
 * values at call time, so store and business settings match the current run.
 */
package com.evtevia.ami

import java.util.Properties

import com.evtevia.ami.common.bean._
import com.evtevia.ami.common.util.PropertiesUtil

import scala.collection.JavaConversions.mapAsJavaMap

abstract class StreamComputer(paramsMap: scala.collection.Map[String, String]) extends Computer {
  /**
   * Construction time in epoch milliseconds, fixed for the object's life.
   */
  val RUNNING_TIME = System.currentTimeMillis()
  val platformType: PlatformType = PlatformType.getPlatformType(paramsMap.getOrElse("platformType","hadoop"))
  val runMode: RunMode = RunMode.getRunMode(paramsMap.getOrElse("runMode","produce"))
  val configMode: ConfigMode = ConfigMode.getConfigMode(paramsMap.getOrElse("configMode","jar"))
  val computerEnvConfig = new ComputerEnvConfig(mapAsJavaMap(paramsMap))
  /**
   * Read once; every getStoreConfigByPrefix call, and each getStoreConfig call without prop, uses
   * it.
   */
  val nacosProp = computerEnvConfig.getProp()
  override def getParamsMap(): scala.collection.Map[String, String] = paramsMap

  override def getAppType(): AppType = AppType.StreamComputer

  override def getRunMode: RunMode = runMode

  override def getConfigMode: ConfigMode = configMode

  override def getPlatformType: PlatformType = platformType

  def init(): Boolean = {
    true
  }

  /**
    * 获取来源config（from nacos）
    * platformType: 平台
    **/
  def getStoreConfigByPrefix(prefix: String,
                             storeType: StoreType,
                             platformType: PlatformType = getPlatformType,
                             runMode: RunMode = getRunMode,
                             configMode: ConfigMode = getConfigMode): collection.Map[String, String] = {
    // Unlike getStoreConfig, the properties source cannot be changed here.
    PropertiesUtil.getStoreConfigByPrefix(prefix, storeType, platformType, runMode, configMode, nacosProp)
  }

  /**
    * 获取来源config（默认from nacos）
    **/
  def getStoreConfig(storeType: StoreType,
                     platformType: PlatformType = getPlatformType,
                     runMode: RunMode = getRunMode,
                     configMode: ConfigMode = getConfigMode,
                     prop: Properties = nacosProp): collection.Map[String, String] = {
    PropertiesUtil.getStoreConfig(storeType, platformType, runMode, configMode, prop)
  }

  /**
    * 获取业务自定义config
    **/
  def getBusinessConfig(fileName: String,
                        runMode: RunMode = getRunMode,
                        configMode: ConfigMode = configMode): collection.Map[String, String] = {
    // The configMode default reads the field, not getConfigMode, so overriding that getter does
    // not change it.
    PropertiesUtil.getBusinessConfig(fileName, runMode, configMode)
  }

}
