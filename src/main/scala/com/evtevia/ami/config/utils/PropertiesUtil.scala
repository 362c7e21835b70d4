/*
 * Parses properties text into a Properties object and extracts the entries whose key's first
 * dot-separated segment equals a given prefix, returning them with that leading "prefix." removed.
 * The Properties overload converts its input to an immutable Scala map and delegates to the Map
 * overload. That overload copies the result of getMapByPrefix into a new Properties. A null input
 * map yields null, not an empty result.
 */
package com.evtevia.ami.config.utils

import java.io.ByteArrayInputStream
import java.io.StringReader
import java.util.Properties

import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._

/**
  * 配置Property的封装类.
  *
  */
object PropertiesUtil {
  private val logger = LoggerFactory.getLogger(this.getClass)

  /**
    * 根据字符流形式的配置文件内容返回Properties对象
    * @param propertiesContent 字符流形式的配置文件内容
    * @return Properties对象
    */
  def load(propertiesContent:String):Properties={
    val properties = new Properties()

    // A null input is rejected with a plain Exception before any parsing is attempted.
    if (propertiesContent == null) {
      throw new Exception("PropertiesUtil.load 配置文件内容null")
    }
    try{
      // The content is read as characters through a Reader, so no charset conversion applies.
      // Parse errors are logged with the raw content and rethrown.
      properties.load(new StringReader(propertiesContent))
      logger.debug(s"配置文件内容${properties}")
    }catch {
      case e: Exception =>{
        logger.error(s"配置文件内容{${propertiesContent}}转换错误!")
        throw e
      }
    }

    properties
  }

  def getPropertiesByPrefix(prefix: String, properties: Properties): Properties = {
    getPropertiesByPrefix(prefix,propertiesAsScalaMap(properties).toMap)
  }

  def getPropertiesByPrefix(prefix: String, properties: scala.collection.Map[String, String]): Properties = {
    var result: Properties = null

    if (properties != null) {
      result = new Properties()
      val data = getMapByPrefix(prefix, properties.toMap)
      result.putAll(data)
    }

    result
  }

  def getMapByPrefix(prefix: String, properties: scala.collection.Map[String, String]): scala.collection.Map[String, String] = {

    if (properties == null) {
      null
    } else {
      // Only the first segment is compared. With prefix "db", "db.url" becomes "url" and
      // "db.pool.max" becomes "pool.max", while "db" (no dot) and "dbx.url" are dropped. A prefix
      // that itself contains a dot never matches any key.
      properties.filterKeys(key => key.indexOf(".") >= 0 && key.substring(0, key.indexOf(".")).equals(prefix)).map(kv => {
        val key = replacePrefix(prefix, kv._1)
        (key, kv._2)
      })
    }
  }

  def replacePrefix(prefix: String, key: String): String = {
    var tmpReplace = prefix
    // Appending the dot makes "db" and "db." behave the same.
    if (!prefix.endsWith(".")) {
      tmpReplace += "."
    }

    // Only a leading "prefix." is removed.
    key.stripPrefix(tmpReplace)
  }
}
