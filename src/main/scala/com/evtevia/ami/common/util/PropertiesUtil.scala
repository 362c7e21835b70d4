/*
 * Loads key-value configuration for a storage backend and cuts it into smaller maps or Properties
 * objects by key prefix. getStoreConfig turns a store type and environment into a file name with
 * getFileNameByStoreType. getBusinessConfig then reads that file from a local directory, HDFS, an
 * HTTP URL or the classpath, depending on the config mode. The prefix helpers keep only keys under
 * "prefix." and strip that part, using getFirstKey and replacePrefix together.
 * buildKafkaProperties builds producer settings on top of them, and JavaConversions lets
 * Properties and Scala maps stand in for each other implicitly.
 */
package com.evtevia.ami.common.util

import java.io._
import java.net.{HttpURLConnection, URL}
import java.util.Properties

import com.evtevia.ami.common.bean._
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConversions._
import scala.collection.Map

object PropertiesUtil {
  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  def getStoreConfigByPrefix(prefix: String, storeType: StoreType, platformType: PlatformType = PlatformType.Hadoop,
                             runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR, prop: Properties = null): Map[String, String] = {
    val config = getStoreConfig(storeType, platformType, runMode, configMode, prop)
    getMapByPrefix(prefix, config)
  }

  def getMapByFirstKey(firstKey: String, storeType: StoreType, platformType: PlatformType = PlatformType.Hadoop,
                       runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR): Map[String, String] = {
    val config = getStoreConfig(storeType, platformType, runMode, configMode)
    getMapByFirstKey(firstKey, config)
  }

  def getPropertiesByFirstKey(firstKey: String, storeType: StoreType, platformType: PlatformType = PlatformType.Hadoop,
                              runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR): Properties = {
    val config = getStoreConfig(storeType, platformType, runMode, configMode)
    getPropertiesByFirstKey(firstKey, config)
  }

  def getStoreConfig(storeType: StoreType, platformType: PlatformType = PlatformType.Hadoop,
                     runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR, prop: Properties = null): Map[String, String] = {
    // Hive, HDFS and HBase stores give null instead of a map, and callers such as
    // getStoreConfigByPrefix pass that null on and get null back.
    if (storeType == StoreType.Hive || storeType == StoreType.HDFS || storeType == StoreType.HBase) return null
    val fileName = PropertiesUtil.getFileNameByStoreType(storeType, platformType, runMode, configMode, prop)
    if (fileName == null) {
      null
    }
    else {
      getBusinessConfig(fileName, runMode, configMode)
    }
  }

  def getBusinessConfig(fileName: String, runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR): Map[String, String] = {
    // An empty Properties seen as a Scala map, so a null fileName, or a LOCAL, NACOS or classpath
    // lookup that finds nothing, returns an empty map instead of null.
    var configMap: Map[String, String] = new Properties()
    if (fileName == null) configMap;
    else {
      if (configMode == ConfigMode.LOCAL) {
        // The local directory comes from localConfigPath in the classpath file
        // ami-default.properties.
        val path = getProperties("ami-default.properties").getProperty("localConfigPath")
        val pathFile = new File(path)
        // Only the directory's existence is checked; a missing file inside it makes
        // FileInputStream throw FileNotFoundException.
        if (pathFile.exists()) {
          configMap = getProperties(new FileInputStream(path + File.separator + fileName))
        }
      }
      else if (configMode == ConfigMode.HDFS) {
        configMap = PropertiesHadoopUtil.getBusinessConfig(fileName, runMode, configMode)
      }
      else if (configMode == ConfigMode.NACOS) {
        // In NACOS mode the file name is a full URL built by getFileNameByStoreType and fetched
        // over HTTP.
        val config = getProperties(new URL(fileName))
        if (config != null) {
          configMap = config
        }
      }
      else {
        // Any other mode, JAR by default, treats fileName as a classpath resource; getProperties
        // gives null when it is absent, which keeps the empty map.
        val config = getProperties(fileName)
        if (config != null) {
          configMap = config
        }
      }
    }
    configMap
  }

  def getFileNameByStoreType(storeType: StoreType, platformType: PlatformType, runMode: RunMode = RunMode.PRODUCE, configMode: ConfigMode = ConfigMode.JAR,
                             prop: Properties = null): String = {
    if (configMode.equals(ConfigMode.NACOS)) {
      // No separator is inserted between the Nacos path and the store name, while the other branch
      // joins them with "/", giving "<platform config>/<store name>.properties".
      EnvUtil.getNacosPath(prop) + StoreType.getStoreName(storeType.toString) + ".properties";
    } else {
      EnvUtil.getPlatformConfig(platformType, runMode) + "/" + StoreType.getStoreName(storeType.toString) + ".properties";
    }
  }

  def getStoreConfigByPrefix(prefix: String, storeType: StoreType, computerEnvConfig: ComputerEnvConfig): Map[String, String] = {
    getStoreConfigByPrefix(prefix, storeType, computerEnvConfig.getPlatformType, computerEnvConfig.getRunMode, computerEnvConfig.getConfigMode, computerEnvConfig.getProp)
  }

  def getStoreConfig(storeType: StoreType, computerEnvConfig: ComputerEnvConfig): Map[String, String] = {
    // Forwards platform, run mode and config mode only, so prop keeps its default of null.
    getStoreConfig(storeType, computerEnvConfig.getPlatformType, computerEnvConfig.getRunMode, computerEnvConfig.getConfigMode)
  }

  def getBusinessConfig(fileName: String, computerEnvConfig: ComputerEnvConfig): Map[String, String] = {
    getBusinessConfig(fileName, computerEnvConfig.getRunMode, computerEnvConfig.getConfigMode)
  }

  def getFileNameByStoreType(storeType: StoreType, computerEnvConfig: ComputerEnvConfig): String = {
    getFileNameByStoreType(storeType, computerEnvConfig.getPlatformType, computerEnvConfig.getRunMode, computerEnvConfig.getConfigMode)
  }

  def getSetByKeyFirst(config: Properties): Array[String] = {
    if (config == null) {
      return null
    }
    getSetByKeyFirst4Map(config.toMap)
  }

  def getSetByKeyFirst4Map(config: Map[String, String]): Array[String] = {
    if (config == null) {
      return null
    }
    // Takes the text before each key's first dot and drops duplicates: "kafka.servers",
    // "kafka.acks" and "redis.host" give "kafka" and "redis" in no fixed order. A key with no dot
    // makes indexOf return -1, and substring throws StringIndexOutOfBoundsException.
    config.keys.map(one => one.substring(0, one.indexOf("."))).toSet.toArray
  }

  def getPropertiesByPrefix(prefix: String, path: String): Properties = {
    getPropertiesByPrefix(prefix, getProperties(path))
  }

  def getPropertiesByPrefix(prefix: String, properties: Properties): Properties = {
    getPropertiesByPrefix(prefix, properties.toMap)
  }

  def getPropertiesByPrefix(prefix: String, properties: Map[String, String]): Properties = {
    if (properties != null) {
      val result = new Properties()
      val data = getMapByPrefix(prefix, properties.toMap)
      // The Scala map is converted implicitly to a java.util.Map for putAll.
      result.putAll(data)
      result
    } else null
  }

  def getPropertiesByFirstKey(firstKey: String, properties: Properties): Properties = {
    if (properties != null) {
      val result = new Properties()
      val data = getMapByFirstKey(firstKey, properties.toMap)
      result.putAll(data)
      result
    } else null
  }

  def getPropertiesByFirstKey(firstKey: String, properties: Map[String, String]): Properties = {
    if (properties != null) {
      val result = new Properties();
      val data = getMapByFirstKey(firstKey, properties.toMap);
      result.putAll(data)
      result
    } else null
  }

  def getMapByPrefix(prefix: String, properties: Map[String, String]): Map[String, String] = {
    if (properties != null) {
      // The filter requires the prefix plus a dot, which replacePrefix strips, so
      // prefix "kafka" turns "kafka.servers" into "servers".
      properties.filterKeys(key => key.startsWith(getFirstKey(prefix)))
        .map { case (k, v) => (replacePrefix(prefix, k), v) }
    } else null
  }

  def getMapByFirstKey(firstKey: String, properties: Properties): Map[String, String] = {
    getMapByFirstKey(firstKey, properties.toMap)
  }

  def map2Properties(map: Map[String, String]): Properties = {
    if (map == null) {
      return null
    }
    val dest = new Properties()
    dest.putAll(map)
    dest
  }

  def getMapByFirstKey(firstKey: String, properties: Map[String, String]): Map[String, String] = {
    if (properties != null) {
      // Uses the same filter and strip as getMapByPrefix. A firstKey that already ends in a dot,
      // such as "redis.", is used as it is, so "redis.host" becomes "host".
      properties.filterKeys(key => key.startsWith(getFirstKey(firstKey)))
        .map { case (k, v) => (replacePrefix(firstKey, k), v) }
    } else null
  }

  def getFirstKey(prefix: String): String = {
    var tmpReplace: String = prefix
    // Adds the dot only when it is missing, so "kafka" and "kafka." both give "kafka.".
    if (!prefix.endsWith(".")) {
      tmpReplace = prefix + "."
    }
    tmpReplace
  }

  def replacePrefix(prefix: String, key: String): String = {
    // Drops as many characters as getFirstKey(prefix) has without checking them, so the key must
    // start with that text. Prefix "kafka" removes 6 characters from "kafka.acks", leaving "acks".
    key.substring(getFirstKey(prefix).length)
  }

  def getProperties(path: String): Properties = {
    val inputStream: InputStream = getPropertiesInputStream(path)
    getProperties(inputStream)
  }

  def getProperties(url: URL): Properties = {
    // The cast means only http or https URLs work, and getInputStream throws IOException when the
    // server answers with an error status.
    val conn = url.openConnection.asInstanceOf[HttpURLConnection]
    val inputStream: InputStream = conn.getInputStream
    getProperties(inputStream)
  }

  def getProperties(inputStream: InputStream): Properties = {
    // A null stream, such as a classpath resource that wasn't found, gives null instead of empty
    // Properties.
    if (inputStream == null) {
      null
    } else {
      val properties = new Properties()
      properties.load(inputStream)
      // The stream is closed here, so callers hand it over and must not reuse it.
      inputStream.close()
      properties
    }
  }

  def getPropertiesInputStream(path: String): InputStream = {
    // The path is resolved against the classpath root by the class loader, which finds nothing for
    // a leading slash and then returns null.
    val url: URL = getClass.getClassLoader.getResource(path)
    if (url == null) {
      return null
    }
    url.openStream()
  }

  def buildPathByComputerEnvConfig(path: String, computerEnvConfig: ComputerEnvConfig): String = {
    var fullPath = ""
    // Built from the platform type and run mode as strings. An empty string, not null, comes back
    // when no such resource exists.
    val pathStr = "platform/" + computerEnvConfig.getPlatformType + "/" + computerEnvConfig.getRunMode + "/" + path
    val url = getClass.getClassLoader.getResource(pathStr)
    if (url != null) {
      fullPath = url.getPath
    }
    fullPath
  }

  /**
    * 构建Kafka配置属性
    *
    * @param prefix      前缀
    * @param groupId     groupId
    * @param params      自定义参数
    * @param storeConfig 配置文件
    */
  def buildKafkaProperties(prefix: String, groupId: String, storeConfig: Map[String, String], params: Map[String, String] = null): Properties = {
    // storeConfig must not be null, because getPropertiesByPrefix then returns null and the next
    // setProperty throws NullPointerException.
    val properties = getPropertiesByPrefix(prefix, storeConfig)
    // The fixed settings below overwrite any same-named keys taken from the store config.
    properties.setProperty("group.id", groupId)
    properties.setProperty("key.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer")
    properties.setProperty("value.serializer", "org.apache.kafka.common.serialization.ByteArraySerializer")
    properties.setProperty("retries", "5")
    // 180000 ms is three minutes.
    properties.setProperty("transaction.timeout.ms", 180000.toString)
    properties.setProperty("max.in.flight.requests.per.connection", "1")
    properties.setProperty("enable.idempotence", "true")
    //params 参数自定义
    if (params != null) {
      // Caller parameters go in last, so they override both the store config and the fixed
      // settings.
      properties.putAll(params)
    }
    properties
  }

}
