/*
 * Sets up a Druid connection pool for PostgreSQL from file settings merged with constructor
 * params, and lends JDBC connections from it. init must run first, because ds stays null until
 * then. getConnection borrows from the pool, returnConnection closes a connection so it goes back
 * to the pool, and close shuts the whole pool down.
 */
package com.evtevia.ami.common.factory.impl

import java.sql.{Connection, SQLException}

import com.alibaba.druid.pool.DruidDataSource
import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.{JasyptUtil, PropertiesUtil}

import scala.collection.JavaConversions._

class PostgreSqlConnectionFactory(prefix:String,params: collection.Map[String, String]=null) extends ConnectionFactory[Connection]{
  /**
   * 组件环境变量配置
   */
  var computerEnvConfig:ComputerEnvConfig = _
  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig

  override def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig): Unit = computerEnvConfig=newComputerEnvConfig
  /**
   * 数据库类型
   */
  var storeType:StoreType = StoreType.PostgreSQL

  override def getStoreType: StoreType = storeType

  override def setStoreType(newStoreType: StoreType): Unit = storeType = newStoreType
  /**
   * druid 数据库连接池
   */
  var ds:DruidDataSource = _
  @throws[SQLException]
  override def init() :Unit={
    // Keys read below are driver (a class instantiated reflectively), url, user, pd with salt
    // (decrypted), and maxActive (parsed with toInt, so a non-integer throws NumberFormatException
    // before the pool is initialised); absent keys leave Druid's defaults.
    val jdbcConfig: java.util.Map[String,String] = new java.util.HashMap[String,String]()
    // 获取yml文件中的数据库连接信息
    val fileConfig=PropertiesUtil.getStoreConfigByPrefix(prefix,getStoreType,computerEnvConfig)
    // Params are put after the file settings, so they override any key the two share.
    if(fileConfig!=null) jdbcConfig.putAll(fileConfig)
    // 获取输入参数中的数据库连接信息
    if(params!=null) jdbcConfig.putAll(params)

    // 创建数据库连接池
    ds = new DruidDataSource
    // 设置JDBC驱动类名
    if (jdbcConfig.contains("driver")) ds.setDriver(Class.forName(jdbcConfig.get("driver")).newInstance.asInstanceOf[java.sql.Driver])
    // 设置JDBC连接URL
    if (jdbcConfig.contains("url")) ds.setUrl(jdbcConfig.get("url"))
    // 设置JDBC连接用户名
    if (jdbcConfig.contains("user")) ds.setUsername(jdbcConfig.get("user"))
    // 设置JDBC连接密码
    if (jdbcConfig.contains("pd")) ds.setPassword(JasyptUtil.decrypt(jdbcConfig.get("pd"),jdbcConfig("salt")))
    // 设置JDBC连接池大小
    if(jdbcConfig.contains("maxActive")) ds.setMaxActive(jdbcConfig.get("maxActive").toInt)
    // 初始化JDBC连接池
    ds.init()
  }

  /**
   * 获取一个连接
   *
   * @return
   */
  @throws[SQLException]
  override def getConnection :Connection= {
    ds.getConnection

  }

  /**
   * 关闭并释放资源
   */
  override def close() :Unit= {
    ds.close()
  }

  /**
   * 归还一个连接到连接池
   *
   * @param connection
   */
  override def returnConnection(connection: Connection) :Unit= {
    // Closing a pooled Druid connection hands it back to the pool rather than closing the physical
    // connection; a null connection is ignored.
    if (connection != null) connection.close()

  }
}
