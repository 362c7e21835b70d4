/*
 * Opens a single HBase Connection in init from the environment's run mode, platform type, config
 * mode and properties. Every getConnection returns that one shared instance. Nothing is lent per
 * call, so returning does nothing and close shuts the whole connection.
 */
package com.evtevia.ami.common.factory.impl

import java.util.concurrent.ExecutorService

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.HadoopConfigUtil
import org.apache.hadoop.hbase.client.{Connection, ConnectionFactory => HBaseConnectFactory}

class HBaseConnectionFactory(params: scala.collection.Map[String, String] = null,
                             pool: ExecutorService = null)
  extends ConnectionFactory[Connection] {
  var storeType: StoreType = StoreType.HBase
  var computerEnvConfig: ComputerEnvConfig = _
  var connection: Connection = _

  def getComputerEnvConfig: ComputerEnvConfig = {
    computerEnvConfig
  }

  def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig): Unit = {
    computerEnvConfig = newComputerEnvConfig
  }

  def getStoreType: StoreType = {
    storeType
  }

  def setStoreType(newStoreType: StoreType): Unit = {
    storeType = newStoreType
  }


  /**
   * computerEnvConfig must be set before this runs, because it is dereferenced directly. The
   * optional executor is passed through to the HBase client.
   */
  def init(): Unit = {
    //获取HBase配置
    val config = HadoopConfigUtil.getHBaseConfiguration(computerEnvConfig.getRunMode(),
      computerEnvConfig.getPlatformType(),
      computerEnvConfig.getConfigMode(),
      computerEnvConfig.getProp())
    connection = HBaseConnectFactory.createConnection(config, pool)
  }

  def getConnection: Connection = connection

  def close(): Unit = {
    connection.close()
  }

  /**
   * Left empty because every caller holds the shared connection; closing it here would cut off all
   * other users.
   */
  def returnConnection(connection: Connection): Unit = {}
}
