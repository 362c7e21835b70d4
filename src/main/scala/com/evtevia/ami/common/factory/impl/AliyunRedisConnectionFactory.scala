/*
 * Builds a pool of Jedis clients for a Redis store and lends clients out of it. Set the
 * environment config and store type before init, since both choose which file properties are read.
 * getConnection and close need the pool that init creates.
 */
package com.evtevia.ami.common.factory.impl

import java.util

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.PropertiesUtil
import redis.clients.jedis.{Jedis, JedisPool, JedisPoolConfig}

import scala.collection.JavaConverters._

class AliyunRedisConnectionFactory(prefix: String, //参数前缀
                                   params: scala.collection.Map[String, String] = null) //传入参数
  extends ConnectionFactory[Jedis] {
  var storeType: StoreType = StoreType.AliyunRedis
  var computerEnvConfig: ComputerEnvConfig = _
  var pool: JedisPool = _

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
   * Merges the file settings found under prefix with the constructor params. Params are added
   * last, so they win on a shared key: file host=a with param host=b gives host b.
   */
  def init(): Unit = {
    val aliyunRedisConfig: util.HashMap[String, String] = new util.HashMap[String, String]()
    val fileConfig: scala.collection.Map[String, String] = PropertiesUtil.getStoreConfigByPrefix(prefix, getStoreType, computerEnvConfig)
    if (fileConfig != null) aliyunRedisConfig.putAll(fileConfig.asJava)
    if (params != null) aliyunRedisConfig.putAll(params.asJava)
    val conf = new JedisPoolConfig()
    conf.setMaxIdle(200)
    conf.setTestOnBorrow(false)
    conf.setTestOnReturn(false)
    // After the merge, host, port and password must all be present, or the lookup throws. Port
    // must parse as an integer. 3000 is the client timeout in milliseconds.
    pool = new JedisPool(conf,
      aliyunRedisConfig.asScala("host"),
      aliyunRedisConfig.asScala("port").toInt,
      3000,
      aliyunRedisConfig.asScala("password")
    )
  }

  def getConnection: Jedis = pool.getResource

  def close(): Unit = pool.close()

  /**
   * Closing a pooled Jedis hands it back to its pool. A null connection is ignored.
   */
  def returnConnection(connection: Jedis) = {
    if (connection != null) connection.close()
  }
}
