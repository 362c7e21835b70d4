/*
 * Keeps one lazily built store per backend and prefix, on top of connection factories that callers
 * must first register through the init methods. Keys have the form enum name, '@', prefix, and the
 * lowercased type name stands in when the prefix is null. An init call builds, configures and
 * initialises a factory only if its key is absent. A getter then takes a connection from that
 * factory and caches the store, and a remove call closes the store and drops it. Every map access
 * in these methods holds the instance's monitor except close, which closes all stores and then all
 * factories.
 */
package com.evtevia.ami.common.store

import java.util.concurrent.ExecutorService

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.cache.CacheManager
import com.evtevia.ami.common.factory.impl._
import com.evtevia.ami.common.store.impl.{CaffeineStore, JdbcStore, KafkaStore, LettuceRedisStore}
import com.evtevia.ami.common.store.impl.meta.{HBaseWMStore, LettuceRedisWMStore}
import io.lettuce.core.resource.ClientResources
import org.slf4j.LoggerFactory

import scala.collection.{Map, mutable}

class ProxyStore(computerEnvConfig: ComputerEnvConfig) extends Serializable {
  val logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Holds one initialised factory per key. The first init call for a key wins, and nothing in this
   * class removes a factory from the map.
   */
  private val connectionFactoryMap: mutable.Map[String, AnyRef] = mutable.Map[String, AnyRef]()
  /**
   * Same keys as connectionFactoryMap, except that LettuceRedisWMStore entries add "@wm" to the
   * factory key. A store is built from the factory under the factory key.
   */
  private val storeMap: mutable.Map[String, AnyRef] = mutable.Map[String, AnyRef]()

  //根据 StoreType 获得对应的 Dao
  def getMultiCommonStore(storeType: StoreType, prefix: String = null): MultiCommonStore = {
    // A null type, or any type not matched below, including PostgreSQL, yields null. HBase
    // resolves to the HBase WM store returned as a MultiCommonStore. The prefix is ignored for
    // HBase and CaffeineCache.
    if (storeType != null) {
      storeType match {
        case StoreType.HBase => getHBaseWMStore
        case StoreType.LettuceRedis => getLettuceRedisStore(prefix)
        case StoreType.Kafka => getKafkaStore(prefix)
        case StoreType.CaffeineCache => getCaffeineStore
        case StoreType.Oracle => getOracleStore(prefix)
        case _ => null
      }
    } else {
      null
    }
  }

  //根据 StoreType 获得对应的 Dao
  def getMultiWMStore(storeType: StoreType, prefix: String = null): MultiWMStore = {
    // Only HBase and LettuceRedis are served here. LettuceRedis goes to the WM-specific cache
    // entry, so this never returns the plain store cached for the same prefix.
    if (storeType != null) {
      storeType match {
        case StoreType.HBase => getHBaseWMStore
        case StoreType.LettuceRedis => getLettuceRedisWMStore(prefix)
        case _ => null
      }
    } else {
      null
    }
  }

  def getHBaseWMStore: HBaseWMStore = {
    // The key is always "HBase@hbase", so there is one HBase store per proxy.
    val key = getKey(StoreType.HBase, null)
    synchronized{
      // getOrElseUpdate evaluates the block only when the key is missing, and the surrounding lock
      // keeps two threads from building two stores for one key.
      storeMap.getOrElseUpdate(key, {
        // Precondition: initHBaseConnectionFactory must have run first. The factory is read with
        // map apply, which throws NoSuchElementException for a missing key.
        val connectionFactory: HBaseConnectionFactory = connectionFactoryMap(key).asInstanceOf[HBaseConnectionFactory]
        if (connectionFactory != null) {
          val store = new HBaseWMStore(computerEnvConfig)
          // The connection is taken from the factory once, when the store is built; later calls
          // return the cached store without asking the factory again.
          store.setConnection(connectionFactory.getConnection)
          store
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateHBaseConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[HBaseWMStore]
    }
  }

  def getKafkaStore(prefix: String): KafkaStore = {
    // A null prefix gives "Kafka@kafka"; prefix "orders" gives "Kafka@orders". It must match the
    // prefix passed to initKafkaConnectionFactory.
    val key = getKey(StoreType.Kafka, prefix)
    synchronized{
      storeMap.getOrElseUpdate(key, {
        val connectionFactory: KafkaProducerConnectionFactory[String, String] = connectionFactoryMap(key).
          asInstanceOf[KafkaProducerConnectionFactory[String, String]]
        if (connectionFactory != null) {
          val dao = new KafkaStore()
          dao.setConnection(connectionFactory.getConnection)
          dao
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateKafkaProducerConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[KafkaStore]
    }
  }

  def getOracleStore(prefix: String): JdbcStore = {
    // Oracle and PostgreSQL both yield a JdbcStore but use different keys and factory types, so
    // one prefix can hold one of each.
    val key = getKey(StoreType.Oracle, prefix)
    synchronized{
      storeMap.getOrElseUpdate(key, {
        val connectionFactory: JdbcConnectionFactory = connectionFactoryMap(key).asInstanceOf[JdbcConnectionFactory]
        if (connectionFactory != null){
          val dao = new JdbcStore()
          dao.setConnection(connectionFactory.getConnection)
          dao
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateOracleConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[JdbcStore]
    }
  }

  def getPostgreSqlStore(prefix: String): JdbcStore = {
    val key = getKey(StoreType.PostgreSQL, prefix)
    synchronized{
      storeMap.getOrElseUpdate(key, {
        val connectionFactory: PostgreSqlConnectionFactory = connectionFactoryMap(key).asInstanceOf[PostgreSqlConnectionFactory]
        if (connectionFactory != null){
          val dao = new JdbcStore()
          dao.setConnection(connectionFactory.getConnection)
          dao
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdatePostgreSqlConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[JdbcStore]
    }
  }

  def initPostgreSqlConnectionFactory(prefix: String, params: Map[String, String] = null) {
    // If the key already holds a factory, the block is skipped and these params are ignored.
    // Otherwise the environment config is set before init runs.
    val key = getKey(StoreType.PostgreSQL, prefix)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new PostgreSqlConnectionFactory(prefix, params)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  def getLettuceRedisStore(prefix: String): LettuceRedisStore = {
    // This store and the WM store share the one factory under "LettuceRedis@prefix", and each asks
    // it for its own connection.
    val key = getKey(StoreType.LettuceRedis, prefix)
    synchronized{
      storeMap.getOrElseUpdate(key, {
        val connectionFactory: LettuceSRCConnectionFactory = connectionFactoryMap(key).asInstanceOf[LettuceSRCConnectionFactory]
        if (connectionFactory != null) {
          val store = new LettuceRedisStore()
          store.setConnection(connectionFactory.getConnection)
          store
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateLettuceSRCConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[LettuceRedisStore]
    }
  }

  /**
   * Uses the same "LettuceRedis@prefix" factory key as getLettuceRedisStore, but caches the store
   * under its own key, so both kinds can exist for one prefix.
   */
  def getLettuceRedisWMStore(prefix: String): LettuceRedisWMStore = {
    val key = getKey(StoreType.LettuceRedis, prefix)
    synchronized {
      // Example: prefix "user" caches the store under "LettuceRedis@user@wm" but reads the factory
      // from "LettuceRedis@user".
      storeMap.getOrElseUpdate(getLettuceRedisWMStoreKey(prefix), {
        val connectionFactory: LettuceSRCConnectionFactory = connectionFactoryMap(key).asInstanceOf[LettuceSRCConnectionFactory]
        if (connectionFactory != null) {
          // Unlike the plain store, the WM store is built from the platform type and run mode of
          // the environment config.
          val store = new LettuceRedisWMStore(computerEnvConfig.getPlatformType,
            computerEnvConfig.getRunMode)
          store.setConnection(connectionFactory.getConnection)
          store
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateLettuceSRCConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[LettuceRedisWMStore]
    }
  }

  def getCaffeineStore: CaffeineStore = {
    // Like HBase, the cache store has one fixed key, "CaffeineCache@caffeinecache".
    val key = getKey(StoreType.CaffeineCache, null)
    synchronized{
      storeMap.getOrElseUpdate(key, {
        val connectionFactory: CaffeineConnectionFactory[String, Any] = connectionFactoryMap(key).
          asInstanceOf[CaffeineConnectionFactory[String, Any]]
        if (connectionFactory != null) {
          val dao = new CaffeineStore()
          dao.setConnection(connectionFactory.getConnection)
          dao
        } else {
          logger.error("ConnectionFactory is not null,please check you have call method " +
            "addOrElseUpdateCaffeineCacheConnectionFactory before!!!!!")
          null
        }
      }).asInstanceOf[CaffeineStore]
    }
  }

  def removeHBaseWMStore(): Unit = {
    val key = getKey(StoreType.HBase, null)
    synchronized {
      // Calling the getter here is allowed because the monitor is reentrant. If nothing is cached
      // yet, the getter first builds a store from the factory, and that store is then closed and
      // dropped.
      val store = getHBaseWMStore
      if (store != null) {
        store.close()
      }
      // The removal runs inside the lock that guards the getters.
      storeMap -= key
    }
  }

  def removeKafkaStore(prefix: String): Unit = {
    val key = getKey(StoreType.Kafka, prefix)
    synchronized {
      // The factory stays registered, so a later getKafkaStore call builds a fresh store after
      // this removal.
      val store = getKafkaStore(prefix)
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  def removeOracleStore(prefix: String): Unit = {
    val key = getKey(StoreType.Oracle, prefix)
    synchronized {
      val store = getOracleStore(prefix)
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  def removePostgreSqlStore(prefix: String): Unit = {
    val key = getKey(StoreType.PostgreSQL, prefix)
    synchronized {
      val store = getPostgreSqlStore(prefix)
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  def removeLettuceRedisWMStore(prefix: String): Unit = {
    // Only the WM entry is removed; the plain LettuceRedis store and the shared factory stay in
    // place.
    val key = getLettuceRedisWMStoreKey(prefix)
    synchronized {
      val store = getLettuceRedisWMStore(prefix)
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  def removeLettuceRedisStore(prefix: String): Unit = {
    // Removes only the plain store's key and leaves any WM store for the same prefix cached.
    val key = getKey(StoreType.LettuceRedis, prefix)
    synchronized {
      val store = getLettuceRedisStore(prefix)
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  def removeCaffeineStore(): Unit = {
    val key = getKey(StoreType.CaffeineCache, null)
    synchronized {
      val store = getCaffeineStore
      if (store != null) {
        store.close()
      }
      storeMap -= key
    }
  }

  //初始化 KafkaConnectionFactory
  def initKafkaConnectionFactory(prefix: String, params: Map[String, String] = null) {
    // A later call with other params for the same prefix keeps the first factory.
    val key = getKey(StoreType.Kafka, prefix)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new KafkaProducerConnectionFactory[String, String](prefix, params)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  /**
   * HBase takes no prefix. An optional executor pool is handed to the factory along with the
   * params.
   */
  def initHBaseConnectionFactory(params: Map[String, String] = null, pool: ExecutorService = null): Unit = {
    val key = getKey(StoreType.HBase, null)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new HBaseConnectionFactory(params, pool)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  def initLettuceSRCConnectionFactory(prefix: String, params: Map[String, String] = null,
                                      clientResources: ClientResources = null): Unit = {
    // Optional ClientResources are passed through to the factory together with the prefix and
    // params.
    val key = getKey(StoreType.LettuceRedis, prefix)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new LettuceSRCConnectionFactory(prefix, params, clientResources)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  def initOracleConnectionFactory(prefix: String, params: Map[String, String] = null): Unit = {
    // Oracle connections come from a JdbcConnectionFactory keyed "Oracle@prefix".
    val key = getKey(StoreType.Oracle, prefix)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new JdbcConnectionFactory(prefix, params)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  //初始化 CaffeineConnectionFactory
  def initCaffeineObjectCacheConnectionFactory(cacheManager: CacheManager[String, Any]): Unit = {
    // The factory wraps the given cache manager. A second call with a different manager leaves the
    // first one in use.
    val key = getKey(StoreType.CaffeineCache, null)
    synchronized {
      connectionFactoryMap.getOrElseUpdate(key, {
        val connectionFactory = new CaffeineConnectionFactory[String, Any](cacheManager)
        connectionFactory.setComputerEnvConfig(computerEnvConfig)
        connectionFactory.init()
        connectionFactory
      })
    }
  }

  //Proxy 关闭的时候关闭所有 Connection
  def close(): Unit = {
    // Stores are closed before factories, so each store releases its connection while the factory
    // behind it is still open. Neither map is cleared.
    storeMap.
      keys.
      foreach(oneDao => {
        // The type name is the text before the first '@'. For a WM key such as
        // "LettuceRedis@user@wm" this is "LettuceRedis", which is why that case must tell the two
        // store classes apart.
        val storeType = StoreType.getStoreType(oneDao.substring(0, oneDao.indexOf("@")))
        if (storeType != null) {
          storeType match {
            case StoreType.HBase => storeMap(oneDao).asInstanceOf[HBaseWMStore].close()
            case StoreType.Oracle => storeMap(oneDao).asInstanceOf[JdbcStore].close()
            // LettuceRedis keys hold either a LettuceRedisWMStore or a LettuceRedisStore.
            case StoreType.LettuceRedis => storeMap(oneDao) match {
              case wmStore: LettuceRedisWMStore => wmStore.close()
              case other => other.asInstanceOf[LettuceRedisStore].close()
            }
            case StoreType.CaffeineCache => storeMap(oneDao).asInstanceOf[CaffeineStore].close()
            case StoreType.Kafka => storeMap(oneDao).asInstanceOf[KafkaStore].close()
            case StoreType.PostgreSQL => storeMap(oneDao).asInstanceOf[JdbcStore].close()
            case _ =>
          }
        }
      })

    // Each factory is closed under its own type. The shared Lettuce factory has one key, so it is
    // closed once even when both a plain and a WM store used it.
    connectionFactoryMap.
      keys.
      foreach(oneDao => {
        val storeType = StoreType.getStoreType(oneDao.substring(0, oneDao.indexOf("@")))
        if (storeType != null) {
          storeType match {
            case StoreType.HBase => connectionFactoryMap(oneDao).asInstanceOf[HBaseConnectionFactory].close()
            case StoreType.Oracle => connectionFactoryMap(oneDao).asInstanceOf[JdbcConnectionFactory].close()
            case StoreType.LettuceRedis => connectionFactoryMap(oneDao).asInstanceOf[LettuceSRCConnectionFactory].close()
            case StoreType.CaffeineCache => connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, Any]].close()
            case StoreType.Kafka => connectionFactoryMap(oneDao).asInstanceOf[KafkaProducerConnectionFactory[String, String]].close()
            case StoreType.PostgreSQL => connectionFactoryMap(oneDao).asInstanceOf[PostgreSqlConnectionFactory].close()
            case _ =>
          }
        }
      })
  }

  private def getPrefix(storeType: StoreType, prefix: String): String = {
    // Example: a null prefix for StoreType.Kafka gives "kafka"; a non-null prefix is kept as
    // given.
    if (prefix == null) {
      storeType.name().toLowerCase()
    } else {
      prefix
    }
  }

  private def getKey(storeType: StoreType, prefix: String): String ={
    val finalPreFix = getPrefix(storeType, prefix)
    // Example: LettuceRedis with prefix "user" gives "LettuceRedis@user". close splits such keys
    // at the first '@' to get the type name back.
    s"${storeType.name()}@${finalPreFix}"
  }

  private def getLettuceRedisWMStoreKey(prefix: String): String = {
    // Appending "@wm" keeps the WM store apart from the plain one while the text before the first
    // '@' still names LettuceRedis.
    s"${getKey(StoreType.LettuceRedis, prefix)}@wm"
  }
}
