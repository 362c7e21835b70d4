/*
 * Base for a named stream job. businessName from the params picks two property files, BC and
 * Cache, and both are loaded once at construction in JAR mode. The appName entries in the BC file
 * decide the app name, and subclasses must supply computerDesc.
 */
package com.evtevia.ami

import java.util.Properties

import com.evtevia.ami.common.bean.ConfigMode
import com.evtevia.ami.common.util.PropertiesUtil

import scala.collection.JavaConversions._

abstract class StreamBusinessComputer(paramsMap: scala.collection.Map[String, String]) extends StreamComputer(paramsMap) with BusinessComputer {
  val businessName: String = getParamsMap.getOrElse("businessName",null)

  /**
   * businessName must be set, because replace is called on it here; dots become slashes, so a.b
   * gives a/bBC.properties.
   */
  var BUSINESS_CONFIG: String = businessName.replace(".", "/") + "BC.properties"
  var CACHE_CONFIG:String = businessName.replace(".", "/") + "Cache.properties"

  /**
   * getRunMode works this early because StreamComputer's fields, runMode included, are set before
   * this body runs.
   */
  val businessConfig: scala.collection.Map[String, String] = getBusinessConfig(BUSINESS_CONFIG, getRunMode, ConfigMode.JAR)
  val cacheConfig: scala.collection.Map[String, String] = getBusinessConfig(CACHE_CONFIG, getRunMode, ConfigMode.JAR)

  var computerDesc: ComputerDesc


  override def getComputerDesc(): ComputerDesc = computerDesc

  override def getBusinessName: String = businessName

  override def getAppName: String = {
    val appNameProp: Properties = PropertiesUtil.getPropertiesByPrefix("appName", businessConfig)
    // With exactly one appName entry, a key other than businessName falls back to businessName.
    if (appNameProp.size() == 1 && businessName != null) {
      new String(appNameProp.toMap[String, String].getOrElse(businessName, businessName).getBytes("UTF-8"), "UTF-8")
    } else if (businessName != null) {
      businessName
    } else {
      null
    }
  }

  
  /**
    * 获取业务的checkpont目录
    */
  def getBusinessCheckPointDir(businessName: String, root: String): String = {
    // Joins root, the app type as text and businessName with slashes.
    root + s"/${getAppType()}/" + businessName
  }

}
