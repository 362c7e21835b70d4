/*
 * Builds data-access objects for HBase, Oracle/JDBC, Redis and Kafka, each holding a connection
 * taken from a connection factory that is created once per store type and prefix and then reused.
 * Every connection getter resolves a prefix, builds a cache key, and either returns the cached
 * factory or creates, configures and initialises a new one under a lock. Shared state is the
 * environment config set by init and the factory cache, so init should run before the first
 * getter.
 */
package com.evtevia.ami.common.util

import java.sql.{Connection => OracleConnection}
import java.util.concurrent.ExecutorService

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.dao.impl.{HBaseDao, JdbcDao, KafkaDao, RedisDao}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.factory.impl._
import org.apache.hadoop.hbase.client.{Connection => HBaseConnection}
import org.apache.kafka.clients.producer.KafkaProducer
import org.slf4j.{Logger, LoggerFactory}
import redis.clients.jedis.JedisCluster

import scala.collection.{Map, mutable}

@deprecated
object StoreManager extends Serializable {

  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Passed to every factory when it is created and to each new HBaseDao; a factory built before
   * init keeps whatever value was stored then.
   */
  private var cec: ComputerEnvConfig = _

  /**
   * Cache of initialised factories keyed by buildKey; entries are only added, never removed.
   */
  private val connectionFactoryMap: mutable.Map[String, Object] = mutable.Map[String, Object]()

  def init(cec: ComputerEnvConfig): Unit = {
    this.cec = cec
  }

  // 获取带连接的HBaseDao
  def getHBaseDaoWithConnection(params: Map[String, String] = null, pool: ExecutorService = null): HBaseDao = {
    // Unlike the other DAOs, HBaseDao also receives the environment config directly.
    val hBaseDao = new HBaseDao(cec)
    hBaseDao.setConnection(getHBaseConnection(params, pool))
    hBaseDao
  }

  // 获取带连接的OracleDao
  def getOracleDaoWithConnection(prefix: String = null,
                                 params: Map[String, String] = null
                                ): JdbcDao = {
    val oracleDao = new JdbcDao
    oracleDao.setConnection(getOracleConnection(prefix, params))
    oracleDao
  }

  // 获取带连接的RedisDao
  def getRedisDaoWithConnection(prefix: String = null,
                                params: Map[String, String] = null): RedisDao = {
    val redisDao = new RedisDao
    redisDao.setConnection(getRedisConnection(prefix, params))
    redisDao
  }

  // 获取带连接的KafkaDao
  def getKafkaDaoWithConnection(prefix: String = null,
                                params: Map[String, String] = null): KafkaDao = {
    val kafkaDao = new KafkaDao
    kafkaDao.setConnection(getKafkaProducerConnection(prefix, params))
    kafkaDao
  }

  /**
   * 获取HBaseConnection，其实是从HBaseConnectionFactory中拿的
   *
   * @param params KV型参数
   * @param pool   线程池
   */
  def getHBaseConnection(params: Map[String, String] = null, pool: ExecutorService = null): HBaseConnection = {
    val storeType = StoreType.HBase

    // HBase always passes a null prefix, so all callers share one HBase factory; params and pool
    // take effect only on the call that creates it.
    getConnectionFactory(storeType, null, params, pool).asInstanceOf[HBaseConnectionFactory].getConnection
  }

  def getOracleConnection(prefix: String = null,
                          params: Map[String, String] = null): OracleConnection = {
    val storeType = StoreType.Oracle

    // The prefix selects which cached JDBC factory is used, so different prefixes give separate
    // factories.
    getConnectionFactory(storeType, prefix, params, null).asInstanceOf[JdbcConnectionFactory].getConnection
  }

  def getRedisConnection(prefix: String = null,
                         params: Map[String, String] = null): JedisCluster = {
    val storeType = StoreType.Redis

    getConnectionFactory(storeType, prefix, params, null).asInstanceOf[RedisConnectionFactory].getConnection
  }

  def getKafkaProducerConnection[K, V](prefix: String = null,
                                       params: Map[String, String] = null
                                      ): KafkaProducer[K, V] = {
    val storeType = StoreType.Kafka

    getConnectionFactory(storeType, prefix, params, null).asInstanceOf[KafkaProducerConnectionFactory[K, V]].getConnection
  }

  /**
   * 这段代码主要体现了Scala获取一个元素并更新的方法，该方法getOrElseUpdate接受一个key和一个代码块作为参数
   * 如果这个key存在，直接返回对应的value，如果不存在，就执行代码块并把最后一行代码的结果作为value添加到Map中并返回这个value
   */
  private def getConnectionFactory(storeType: StoreType, prefix: String, params: Map[String, String], pool: ExecutorService): Object = {
    val prefixFin = findPrefix(storeType, prefix)
    val key = buildKey(storeType, prefixFin)
    // 为了防止map的key重复导致创建多个ConnectionFactory
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        var connectionFactory: ConnectionFactory[_ <: AutoCloseable] = null
        // Only these four store types are handled; any other value throws a MatchError before
        // anything is cached.
        storeType match {
          case StoreType.HBase =>
            connectionFactory = new HBaseConnectionFactory(params, pool)
          case StoreType.Oracle =>
            connectionFactory = new JdbcConnectionFactory(prefixFin, params)
          case StoreType.Redis =>
            connectionFactory = new RedisConnectionFactory(prefixFin, params)
          case StoreType.Kafka =>
            connectionFactory = new KafkaProducerConnectionFactory(prefixFin, params)
        }
        // The config must be set before init, which runs once per cache entry.
        connectionFactory.setComputerEnvConfig(cec)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  /**
   * 看调用方有没有给ConnectionFactory取名字，如果没有，就用数据库类型作为名字
   */
  private def findPrefix(storeType: StoreType, prefix: String): String = {
    // A null prefix falls back to the lower-cased store type name.
    if (prefix == null)
      return storeType.name.toLowerCase
    prefix
  }

  /**
   * 给ConnectionFactory取得唯一名字
   */
  private def buildKey(storeType: StoreType, prefix: String): String = {
    // For example, prefix "orders" with Oracle gives "orders@" followed by Oracle's name, while a
    // null prefix gives that name lower-cased, "@", then the name.
    prefix + "@" + storeType.name
  }
}
