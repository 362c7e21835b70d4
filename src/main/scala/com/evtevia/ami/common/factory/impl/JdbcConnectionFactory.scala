/*
 * Configures a Druid data source from merged settings and lends JDBC connections out of it. init
 * must run after setComputerEnvConfig and any setStoreType, since both choose which file
 * properties are read. storeType starts as Oracle.
 */
package com.evtevia.ami.common.factory.impl

import java.sql.{Connection, SQLException}
import java.util

import com.alibaba.druid.pool.DruidDataSource
import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.{JasyptUtil, PropertiesUtil}

import scala.collection.JavaConverters._

class JdbcConnectionFactory(prefix: String, //参数前缀
                            params: scala.collection.Map[String, String] = null) //传入参数
  extends ConnectionFactory[Connection] {
  var storeType: StoreType = StoreType.Oracle
  var computerEnvConfig: ComputerEnvConfig = _
  var ds: DruidDataSource = _

  override def getComputerEnvConfig: ComputerEnvConfig = {
    computerEnvConfig
  }

  override def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig): Unit = {
    computerEnvConfig = newComputerEnvConfig
  }

  override def getStoreType: StoreType = {
    storeType
  }

  override def setStoreType(newStoreType: StoreType): Unit = {
    storeType = newStoreType
  }

  @throws[SQLException]
  override def init(): Unit = {
    // Constructor params are added after the file settings, so they override any key both supply.
    val jdbcConfig: util.HashMap[String, String] = new util.HashMap[String, String]()
    val fileConfig: scala.collection.Map[String, String] = PropertiesUtil.getStoreConfigByPrefix(prefix, getStoreType, computerEnvConfig)
    if (fileConfig != null) jdbcConfig.putAll(fileConfig.asJava)
    if (params != null) jdbcConfig.putAll(params.asJava)
    ds = new DruidDataSource
    // Each setting is applied only when its key is present; absent ones keep Druid's defaults. The
    // driver class is loaded by name and instantiated by reflection.
    if (jdbcConfig.asScala.contains("driver")) ds.setDriver(Class.forName(jdbcConfig.asScala("driver")).newInstance.asInstanceOf[java.sql.Driver])
    if (jdbcConfig.asScala.contains("url")) ds.setUrl(jdbcConfig.asScala("url"))
    if (jdbcConfig.asScala.contains("user")) ds.setUsername(jdbcConfig.asScala("user"))
    // The pd value is decrypted by JasyptUtil with the salt value, so salt must also be present or
    // the lookup throws.
    if (jdbcConfig.asScala.contains("pd")) ds.setPassword(JasyptUtil.decrypt(jdbcConfig.asScala("pd"), jdbcConfig.asScala("salt")))
    // maxActive must be an integer string.
    if (jdbcConfig.asScala.contains("maxActive")) ds.setMaxActive(jdbcConfig.asScala("maxActive").toInt)
    // Starts the pool now rather than on the first getConnection.
    ds.init()
  }

  @throws[SQLException]
  override def getConnection: Connection = ds.getConnection()

  override def close(): Unit = ds.close()

  /**
   * Closing a pooled connection returns it to the Druid pool. A null connection is ignored.
   */
  override def returnConnection(connection: Connection): Unit = {
    if (connection != null) connection.close()
  }
}
