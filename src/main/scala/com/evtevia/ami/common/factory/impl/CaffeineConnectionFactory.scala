/*
 * Hands out one lazily built CacheClient over the given CacheManager as the connection. Init and
 * close do nothing, and the environment config and store type are only stored.
 */
package com.evtevia.ami.common.factory.impl

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.cache.{CacheClient, CacheConnection, CacheManager}
import com.evtevia.ami.common.factory.ConnectionFactory

class CaffeineConnectionFactory[K, V](cacheManager: CacheManager[K, V])
  extends ConnectionFactory[CacheConnection[K, V]] {
  var storeType: StoreType = StoreType.CaffeineCache
  var computerEnvConfig: ComputerEnvConfig = _
  var cacheClient: CacheClient[K, V] = _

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

  def init(): Unit = {

  }

  /**
   * The first call builds the client, and every later call returns that same instance, so all
   * callers share it.
   */
  def getConnection: CacheConnection[K, V] = {
    if (cacheClient == null) cacheClient = new CacheClient[K, V](cacheManager)
    cacheClient
  }

  def close(): Unit = {

  }

  /**
   * Delegates to the connection's own close. A null argument would throw here.
   */
  def returnConnection(connection: CacheConnection[K, V]): Unit = connection.close()
}
