package com.evtevia.ami.common.factory

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}

/**
  * description 连接工厂类
  */
trait ConnectionFactory[T] {
  /**
    * 获取计算机环境配置
    */
  def getComputerEnvConfig: ComputerEnvConfig

  /**
    * 设置计算机环境配置
    */
  def setComputerEnvConfig(computerEnvConfig: ComputerEnvConfig): Unit

  /**
    * 获取存储类型
    */
  def getStoreType: StoreType

  /**
    * 设置存储类型
    */
  def setStoreType(storeType: StoreType): Unit

  /**
    * 初始化
    */
  def init(): Unit

  /**
    * 获取连接
    */
  def getConnection: T

  /**
    * 归还连接
    */
  def returnConnection(connection: T): Unit

  /**
    * 关闭连接池
    */
  def close(): Unit
}
