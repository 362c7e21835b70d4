/*
 * Builds one Tablestore SyncClient from merged settings and hands it out as a shared connection.
 * init reads prefixed properties for the current store type and environment config, then overlays
 * the constructor params, so setComputerEnvConfig and setStoreType take effect only if called
 * before init. getConnection returns that same client, null until init runs, and close shuts it
 * down.
 */
package com.evtevia.ami.common.factory.impl

import java.util

import com.alicloud.openservices.tablestore.SyncClient
import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.PropertiesUtil

import scala.collection.JavaConversions._

/**
  * TableStoreConnectionFactory工厂类，负责Ots的客户端创建
  * @param prefix 配置文件的前缀
  */
class TableStoreConnectionFactory(prefix:String, params: collection.Map[String,String] = null) extends ConnectionFactory [SyncClient]{
  //ots客户端
  var syncClient:SyncClient = _
  //配置文件bean
  var computerEnvConfig:ComputerEnvConfig = _
  //存储类别bean
  var storeType:StoreType = StoreType.TableStore

  /**
    * 返回配置bean的对象
    */
  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig

  /**
    * 设置配置bean的对象
    */
  override def setComputerEnvConfig(computerEnvConfig: ComputerEnvConfig): Unit = {
    this.computerEnvConfig = computerEnvConfig
  }

  /**
    * 获取存储对象类型
    */
  override def getStoreType: StoreType = storeType

  /**
    * 设置存储对象类型
    */
  override def setStoreType(storeType: StoreType): Unit = {
    this.storeType = storeType
  }

  /**
    * 初始化SyncClient对象
    */
  override def init(): Unit = {
    //加载所有参数
    val tableStoreConfig = new util.HashMap[String,String]()
    val fileConfig = PropertiesUtil.getStoreConfigByPrefix(prefix,getStoreType,computerEnvConfig)
    if(fileConfig != null ) {
      tableStoreConfig.putAll(fileConfig)
    }
    if(null != params){
      // Params go in after the file values, so a key present in both, such as endpoint, takes the
      // params value.
      tableStoreConfig.putAll(params)
    }
    // Lookups go through the JavaConversions map wrapper, which throws NoSuchElementException when
    // any of the four keys is missing.
    syncClient = new SyncClient(tableStoreConfig("endpoint"), tableStoreConfig("accessKeyId"),
      tableStoreConfig("accessKeySecret"), tableStoreConfig("instanceName"))
  }

  /**
    * 获取连接资源。
    * @return 返回对应的连接资源。
    */
  override def getConnection = this.syncClient

  /**
    * 关闭连接。
    */
  override def close(): Unit = this.syncClient.shutdown()

  /**
   * No-op, because the one client is shared and is released only by close.
   */
  override def returnConnection(connection: SyncClient): Unit = {

  }
}
