/*
 * Keeps one connection factory and one DAO for each store type and prefix, and hands the DAOs out
 * through a single entry point. Callers first register a factory with an init method, which builds
 * and initializes it once and stores it in connectionFactoryMap. A getter then builds the DAO on
 * first request from that factory's connection and caches it in daoMap. Both maps use the key
 * built by getKey, "TypeName@prefix", and every init, get and remove method holds the instance
 * lock while it works on a map. The remove methods close and drop one cached DAO, while close
 * shuts down every cached DAO and then every factory.
 */
package com.evtevia.ami.common.dao

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.cache.CacheManager
import com.evtevia.ami.common.dao.impl._
import com.evtevia.ami.common.factory.impl._
import com.evtevia.ami.common.model.CommonModel
import io.lettuce.core.resource.ClientResources
import org.slf4j.LoggerFactory

import java.util.concurrent.ExecutorService
import scala.collection.mutable

/**
 * 用于管理各种连接和相关Dao操作对象的代理，所有的内部Dao对象全部基于单例模式。
 * 提供的主要方法有两类： 1.用于获得连接(connection)的各个操作实现类的对象。
 * 2.注册连接信息，生成连接工厂，以便生产出各种连接实现类的对象。
 * 本类的目的是通过一个入口，来获得所有的Dao实现类的对象。
 *
 * @deprecated
 */
@Deprecated
class ProxyDao(computerEnvConfig: ComputerEnvConfig) extends Serializable {

    /**
     * The getters use this logger only when the factory stored under their key is null.
     */
    val logger = LoggerFactory.getLogger(this.getClass)

    /**
     * 保存各种连接的连接工厂类的MAP，然后通过连接工厂类来实现连接，这里key为"存储类型@前缀"。
     */
    private val connectionFactoryMap = mutable.Map[String, AnyRef]()

    /**
     * 保存所有Dao操作实现类对象的map。
     */
    private val daoMap = mutable.Map[String, AnyRef]()

    /**
     * 根据不同的存储类型，获得不同的Dao操作对象
     *
     * @param storeType ：存储类型枚举
     * @param prefix    ：配置的前缀
     * @return ：返回基础存储接口
     */
    def getBaseStore(storeType: StoreType, prefix: String = null): BaseStore = {
        // A null store type gives null rather than an exception, so callers must check the result.
        if (storeType != null) {
            storeType match {
                // HBase ignores the prefix argument; there is only one HBase DAO, stored under the
                // key "HBase@hbase".
                case StoreType.HBase =>
                    this.getHBaseDao
                case StoreType.Oracle =>
                    this.getOracleDao(prefix)
                case StoreType.Redis =>
                    this.getRedisDao(prefix)
                case StoreType.LettuceCluster =>
                    this.getLettuceDao(prefix)
                case StoreType.Kafka =>
                    this.getKafkaDao(prefix)
                // None of the Caffeine variants takes a prefix; each has exactly one DAO for its
                // value type.
                case StoreType.CaffeineCache_JSONObject =>
                    this.getCaffeineCacheDao
                case StoreType.CaffeineCache_ArrayByte =>
                    this.getCaffeineArrayByteCacheDao
                case StoreType.CaffeineCache_ArrayObject =>
                    this.getCaffeineArrayObjectCacheDao
                case StoreType.CaffeineCache_CommonModel =>
                    this.getCaffeineCommonModelCacheDao
                // The plain CaffeineCache type and CaffeineCache_Object both resolve to the same
                // DAO, because getCaffeineObjectCacheDao always builds its key from
                // CaffeineCache_Object.
                case StoreType.CaffeineCache | StoreType.CaffeineCache_Object =>
                    this.getCaffeineObjectCacheDao
                // Any store type without a branch here, for example one added to the enum later,
                // also yields null.
                case _ =>
                    null
            }
        } else {
            null
        }
    }

    /**
     * 获得一个HBaseDao操作对象
     *
     */
    def getHBaseDao: HBaseDao = {
        // With a null prefix, getKey falls back to the lowercased type name, so the key here is
        // "HBase@hbase". It must match the key used by initHBaseConnectionFactory.
        val key = getKey(StoreType.HBase, null)
        // Every getter, remover and init method locks this same instance. As a result, two threads
        // asking for the same key cannot both build a DAO.
        synchronized {
            // The block runs only when no entry exists for the key. Whatever it returns is stored,
            // and later calls get that same object without touching the factory again.
            daoMap.getOrElseUpdate(key, {
                // Precondition: the matching init method must already have stored a factory under
                // this key. Applying a Scala mutable Map to an absent key throws
                // NoSuchElementException, so the null branch below runs only when the stored value
                // itself is null.
                val connectionFactory: HBaseConnectionFactory = connectionFactoryMap(key).asInstanceOf[HBaseConnectionFactory]
                if (connectionFactory != null) {
                    // This is the only DAO built with computerEnvConfig passed to its constructor.
                    // The others receive just a connection.
                    val dao = new HBaseDao(computerEnvConfig)
                    // The DAO takes one connection from the factory when it is created. Since the
                    // DAO is cached, repeated getHBaseDao calls share that single connection.
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateHBaseConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[HBaseDao]
        }
    }

    /**
     * 获得一个KafkaDao操作对象
     *
     */
    def getKafkaDao(prefix: String): KafkaDao = {
        // The key includes the prefix, so each prefix has its own Kafka DAO and factory. For
        // example, prefix "order" gives "Kafka@order", and a null prefix gives "Kafka@kafka".
        val key = getKey(StoreType.Kafka, prefix)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                // Type arguments are erased at runtime, so this cast checks only that the stored
                // object is a KafkaProducerConnectionFactory. It does not check that its key and
                // value types are String.
                val connectionFactory: KafkaProducerConnectionFactory[String, String] = connectionFactoryMap(key).asInstanceOf[KafkaProducerConnectionFactory[String, String]]
                if (connectionFactory != null) {
                    val dao = new KafkaDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateKafkaProducerConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[KafkaDao]
        }
    }

    /**
     * 获得一个OracleDao操作对象
     *
     * @param prefix : 配置文件中配置的唯一标识
     */
    def getOracleDao(prefix: String): JdbcDao = {
        // The key uses the Oracle type name even though the factory and DAO are the generic JDBC
        // ones, so initOracleConnectionFactory must be called with the same prefix.
        val key = getKey(StoreType.Oracle, prefix)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: JdbcConnectionFactory = connectionFactoryMap(key).asInstanceOf[JdbcConnectionFactory]
                if (connectionFactory != null) {
                    val dao = new JdbcDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateOracleConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[JdbcDao]
        }
    }

    /**
     * 获得一个RedisDao操作对象
     *
     * @param prefix : 配置文件中配置的唯一标识
     */
    def getRedisDao(prefix: String): RedisDao = {
        // For example, prefix "session" gives the key "Redis@session". A null prefix gives
        // "Redis@redis" and shares the factory registered with a null prefix.
        val key = getKey(StoreType.Redis, prefix)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: RedisConnectionFactory = connectionFactoryMap(key).asInstanceOf[RedisConnectionFactory]
                if (connectionFactory != null) {
                    val dao = new RedisDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateRedisConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[RedisDao]
        }
    }

    /**
     * 获得一个LettuceSRCDao样例对象
     *
     * @param prefix : 配置文件中配置的唯一标识
     */
    def getLettuceDao(prefix: String): LettuceSRCDao = {
        // The key is built from the LettuceCluster type name, so it pairs only with factories
        // registered through initLettuceSRCConnectionFactory.
        val key = getKey(StoreType.LettuceCluster, prefix)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: LettuceSRCConnectionFactory = connectionFactoryMap(key).asInstanceOf[LettuceSRCConnectionFactory]
                if (connectionFactory != null) {
                    val dao = new LettuceSRCDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateLettuceSRCConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[LettuceSRCDao]
        }
    }

    /**
     * 获得CaffeineCacheArrayByteDao缓存类型操作对象
     *
     */
    def getCaffeineArrayByteCacheDao: CaffeineArrayByteDao = {
        // The key is always "CaffeineCache_ArrayByte@caffeinecache_arraybyte", because the prefix
        // is fixed to null.
        val key = getKey(StoreType.CaffeineCache_ArrayByte, null)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                // Because of erasure, the Array[Byte] type argument in this cast is not verified.
                // A mismatched value type would only show up later, when values are read.
                val connectionFactory: CaffeineConnectionFactory[String, Array[Byte]] = connectionFactoryMap(key).asInstanceOf[CaffeineConnectionFactory[String, Array[Byte]]]
                if (connectionFactory != null) {
                    val dao = new CaffeineArrayByteDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method initCaffeineArrayObjectCacheConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[CaffeineArrayByteDao]
        }
    }

    /**
     * 获得CaffeineCacheArrayObjectDao缓存类型操作对象
     *
     */
    def getCaffeineArrayObjectCacheDao: CaffeineArrayObjectDao = {
        // Uses its own key, separate from the byte-array cache, so the two Caffeine DAOs never
        // share a factory even though both hold arrays.
        val key = getKey(StoreType.CaffeineCache_ArrayObject, null)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: CaffeineConnectionFactory[String, Array[Any]] = connectionFactoryMap(key).asInstanceOf[CaffeineConnectionFactory[String, Array[Any]]]
                if (connectionFactory != null) {
                    val dao = new CaffeineArrayObjectDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method initCaffeineArrayObjectCacheConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[CaffeineArrayObjectDao]
        }
    }

    /**
     * 获得CaffeineCacheJSONObjectDao缓存类型操作对象
     *
     */
    def getCaffeineCacheDao: CaffeineJSONObjectDao = {
        // This JSONObject variant is what getBaseStore returns for CaffeineCache_JSONObject. Its
        // factory comes from initCaffeineCacheConnectionFactory.
        val key = getKey(StoreType.CaffeineCache_JSONObject, null)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: CaffeineConnectionFactory[String, JSONObject] = connectionFactoryMap(key).asInstanceOf[CaffeineConnectionFactory[String, JSONObject]]
                if (connectionFactory != null) {
                    val dao = new CaffeineJSONObjectDao
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateCaffeineCacheConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[CaffeineJSONObjectDao]
        }
    }

    /**
     * 获得CaffeineCacheCommonModelDao缓存类型操作对象
     *
     */
    def getCaffeineCommonModelCacheDao: CaffeineCommonModelDao[CommonModel[Any]] = {
        // The DAO is created with the type parameter CommonModel[Any], matching the value type of
        // the factory registered by initCaffeineCommonModelCacheConnectionFactory.
        val key = getKey(StoreType.CaffeineCache_CommonModel, null)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: CaffeineConnectionFactory[String, CommonModel[Any]] = connectionFactoryMap(key).asInstanceOf[CaffeineConnectionFactory[String, CommonModel[Any]]]
                if (connectionFactory != null) {
                    val dao = new CaffeineCommonModelDao[CommonModel[Any]]
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateCaffeineCacheConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[CaffeineCommonModelDao[CommonModel[Any]]]
        }
    }

    /**
     *
     * 获得CaffeineObjectDao缓存类型操作对象
     *
     */
    def getCaffeineObjectCacheDao: CaffeineObjectDao[Any] = {
        // getBaseStore routes both CaffeineCache and CaffeineCache_Object here, and both end up
        // with this one key and one DAO.
        val key = getKey(StoreType.CaffeineCache_Object, null)
        synchronized {
            daoMap.getOrElseUpdate(key, {
                val connectionFactory: CaffeineConnectionFactory[String, Any] = connectionFactoryMap(key).asInstanceOf[CaffeineConnectionFactory[String, Any]]
                if (connectionFactory != null) {
                    val dao = new CaffeineObjectDao[Any]
                    dao.setConnection(connectionFactory.getConnection)
                    dao
                } else {
                    logger.error("ConnectionFactory is not null,please check you have call method addOrElseUpdateCaffeineCacheConnectionFactory before!!!!!")
                    null
                }
            }).asInstanceOf[CaffeineObjectDao[Any]]
        }
    }

    /**
     * 从缓存中移除HBaseDao操作对象
     */
    def removeHBaseDao(): Unit = {
        // Every remove method follows the same order: fetch the DAO, close it, then drop its key.
        // The factory stays registered, so a later getter builds a fresh DAO from it.
        val key = getKey(StoreType.HBase, null)
        synchronized {
            // This calls the getter while the lock is already held, which works because JVM
            // monitors are reentrant. If no DAO is cached yet, the getter creates one, which
            // requires a registered factory, and it is closed straight away.
            val hBaseDao = this.getHBaseDao
            if (hBaseDao != null) {
                hBaseDao.close()
            }
            // Only the DAO entry is removed; connectionFactoryMap is left unchanged.
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除KafkaDao操作对象
     */
    def removeKafkaDao(prefix: String): Unit = {
        // The same prefix must be used as when the DAO was obtained, otherwise a different key is
        // closed and removed.
        val key = getKey(StoreType.Kafka, prefix)
        synchronized {
            val dao = this.getKafkaDao(prefix)
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除 OracleDao 操作对象
     */
    def removeOracleDao(prefix: String): Unit = {
        // Closes and forgets the JDBC DAO for this prefix. The JDBC factory stays in place for the
        // next getOracleDao call.
        val key = getKey(StoreType.Oracle, prefix)
        synchronized {
            val dao = this.getOracleDao(prefix)
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除 RedisDao 操作对象
     */
    def removeRedisDao(prefix: String): Unit = {
        // Same sequence as the other removers, keyed by "Redis@prefix".
        val key = getKey(StoreType.Redis, prefix)
        synchronized {
            val dao = this.getRedisDao(prefix)
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除 LettuceSRC 操作对象
     */
    def removeLettuceDao(prefix: String): Unit = {
        // Same sequence as the other removers, keyed by "LettuceCluster@prefix".
        val key = getKey(StoreType.LettuceCluster, prefix)
        synchronized {
            val dao = this.getLettuceDao(prefix)
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除 CaffeineCacheDao 操作对象。
     */
    def removeCaffeineCacheDao(): Unit = {
        // Removes only the JSONObject Caffeine DAO; the other Caffeine value types keep their own
        // DAOs.
        val key = getKey(StoreType.CaffeineCache_JSONObject, null)
        synchronized {
            val dao = this.getCaffeineCacheDao
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除CaffeineArrayObjectDao 操作对象。
     */
    def removeCaffeineArrayObjectCacheDao(): Unit = {
        // Same sequence as the other removers, for the Array[Any] cache key.
        val key = getKey(StoreType.CaffeineCache_ArrayObject, null)
        synchronized {
            val dao = this.getCaffeineArrayObjectCacheDao
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除CaffeineCommonModelDao 操作对象。
     */
    def removeCaffeineCommonModelCacheDao(): Unit = {
        // Same sequence as the other removers, for the CommonModel cache key.
        val key = getKey(StoreType.CaffeineCache_CommonModel, null)
        synchronized {
            val dao = this.getCaffeineCommonModelCacheDao
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除CaffeineArrayByteDao 操作对象。
     */
    def removeCaffeineArrayByteCacheDao(): Unit = {
        // Same sequence as the other removers, for the Array[Byte] cache key.
        val key = getKey(StoreType.CaffeineCache_ArrayByte, null)
        synchronized {
            val dao = this.getCaffeineArrayByteCacheDao
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 从缓存中移除CaffeineObjectDao 操作对象。
     */
    def removeCaffeineObjectCacheDao(): Unit = {
        // Because this key comes from CaffeineCache_Object, this call also removes the DAO
        // obtained through getBaseStore with the plain CaffeineCache type.
        val key = getKey(StoreType.CaffeineCache_Object, null)
        synchronized {
            val dao = this.getCaffeineObjectCacheDao
            if (dao != null) {
                dao.close()
            }
            daoMap -= key
        }
    }

    /**
     * 注册生成KafkaProducer连接工厂对象，可以在后面通过此工厂对象生产出KafkaProducer连接
     *
     * @param prefix : 配置文件中设置的唯一标识，用于区分生成不同的KafkaProducer对象
     * @param params ：设置的参数信息Map
     */
    def initKafkaConnectionFactory(prefix: String, params: scala.collection.Map[String, String] = null): Unit = {
        // Registration happens once per key. A second call with the same prefix finds the stored
        // factory and skips the block, so any new params it passes are ignored.
        val key = getKey(StoreType.Kafka, prefix)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                // The prefix and params go straight to the factory. params may be null, as the
                // default shows.
                val connectionFactory = new KafkaProducerConnectionFactory[String, String](prefix, params)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                // The environment config is set first, then init runs, and only then is the
                // factory returned for storing. If init throws, the exception propagates before
                // the map is updated, so nothing is registered under the key.
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 注册生成HBaseConnection连接工厂对象，可以在后面通过此工厂对象或取一个HBaseConnection连接
     *
     * @param params ：设置的参数信息Map
     * @param pool   ：自定义传入的连接池。
     */
    def initHBaseConnectionFactory(params: scala.collection.Map[String, String] = null,
                                   pool: ExecutorService = null): Unit = {
        // HBase has no prefix parameter, so the whole instance holds at most one HBase factory.
        val key = getKey(StoreType.HBase, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                // Both params and the caller-supplied executor may be null, as the defaults show,
                // and both are passed to the factory unchanged.
                val connectionFactory = new HBaseConnectionFactory(params, pool)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 注册生成RedisConnect连接工厂对象，可以在后面通过此工厂对象生产出RedisConnect连接
     *
     * @param prefix : 配置文件中设置的唯一标识，用于区分生成不同的RedisConnect对象
     * @param params ：设置的参数信息Map
     */
    def initRedisConnectionFactory(prefix: String, params: scala.collection.Map[String, String] = null): Unit = {
        // Each prefix gets its own Redis factory. Registering prefix "a" and then "b" leaves two
        // entries, "Redis@a" and "Redis@b".
        val key = getKey(StoreType.Redis, prefix)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new RedisConnectionFactory(prefix, params)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 注册生成LettuceSRCConnection连接工厂对象，可以在后面通过此工厂对象生产出LettuceSRCConnection连接
     *
     * @param prefix          ：配置文件中设置的唯一标识，用于区分生成不同的LettuceSRCConnection对象
     * @param params          ：设置的参数信息Map
     * @param clientResources : 用于创建LettuceRedis集群的资源Resource
     */
    def initLettuceSRCConnectionFactory(prefix: String,
                                        params: scala.collection.Map[String, String] = null,
                                        clientResources: ClientResources = null): Unit = {
        val key = getKey(StoreType.LettuceCluster, prefix)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                // The optional ClientResources object is handed to the factory as given; null is
                // the default.
                val connectionFactory = new LettuceSRCConnectionFactory(prefix, params, clientResources)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 注册生成OracleConnection连接工厂对象，可以在后面通过此工厂对象生产出OracleConnection连接
     *
     * @param prefix : 配置文件中设置的唯一标识，用于区分生成不同的OracleConnection对象
     * @param params ：设置的参数信息Map
     */
    def initOracleConnectionFactory(prefix: String, params: scala.collection.Map[String, String] = null): Unit = {
        // Builds a generic JDBC factory but stores it under the Oracle key, which is where
        // getOracleDao looks for it.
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

    /**
     * 注册生成CaffeineCache连接工厂对象，可以在后面通过此工厂对象生产出CaffeineCache缓存连接
     */
    def initCaffeineCacheConnectionFactory(cacheManager: CacheManager[String, JSONObject]): Unit = {
        // Wraps the supplied cache manager in a factory. Only the first manager registered for
        // this key is kept; later calls are ignored.
        val key = getKey(StoreType.CaffeineCache_JSONObject, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new CaffeineConnectionFactory[String, JSONObject](cacheManager)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 创建CaffeineConnectionFactoryArrayObject 连接工厂，以获得缓存连接。
     *
     */
    def initCaffeineArrayObjectCacheConnectionFactory(cacheManager: CacheManager[String, Array[Any]]): Unit = {
        // Stored under the Array[Any] key, which getCaffeineArrayObjectCacheDao reads.
        val key = getKey(StoreType.CaffeineCache_ArrayObject, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new CaffeineConnectionFactory[String, Array[Any]](cacheManager)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 创建CaffeineConnectionFactoryArrayByte 连接工厂，以获得缓存连接。
     */
    def initCaffeineArrayByteCacheConnectionFactory(cacheManager: CacheManager[String, Array[Byte]]): Unit = {
        // Stored under the Array[Byte] key, which getCaffeineArrayByteCacheDao reads.
        val key = getKey(StoreType.CaffeineCache_ArrayByte, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new CaffeineConnectionFactory[String, Array[Byte]](cacheManager)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 创建CaffeineConnectionFactoryCommonModel 连接工厂，以获得缓存连接。
     */
    def initCaffeineCommonModelCacheConnectionFactory(cacheManager: CacheManager[String, CommonModel[Any]]): Unit = {
        // Stored under the CommonModel key, which getCaffeineCommonModelCacheDao reads.
        val key = getKey(StoreType.CaffeineCache_CommonModel, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new CaffeineConnectionFactory[String, CommonModel[Any]](cacheManager)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 创建CaffeineConnectionFactoryObject 连接工厂，以获得缓存连接。
     */
    def initCaffeineObjectCacheConnectionFactory(cacheManager: CacheManager[String, Any]): Unit = {
        // Stored under the CaffeineCache_Object key, which serves both the CaffeineCache and
        // CaffeineCache_Object store types.
        val key = getKey(StoreType.CaffeineCache_Object, null)
        synchronized {
            connectionFactoryMap.getOrElseUpdate(key, {
                val connectionFactory = new CaffeineConnectionFactory[String, Any](cacheManager)
                connectionFactory.setComputerEnvConfig(computerEnvConfig)
                connectionFactory.init()
                connectionFactory
            })
        }
    }

    /**
     * 关闭各种操作对象和连接工厂类的方法。
     *
     */
    def close(): Unit = {
        // DAOs are closed before factories, so each DAO releases its connection before the factory
        // that produced it shuts down. Unlike the other methods, this one does not take the lock.
        daoMap.keys.foreach(oneDao => {
            // The store type is recovered from the text before the first "@". For example,
            // "Redis@session" gives "Redis", which is then passed to StoreType.getStoreType.
            val storeType = StoreType.getStoreType(oneDao.substring(0, oneDao.indexOf("@")))
            if (storeType != null) {
                storeType match {
                    case StoreType.HBase =>
                        daoMap(oneDao).asInstanceOf[HBaseDao].close()
                    case StoreType.Oracle =>
                        daoMap(oneDao).asInstanceOf[JdbcDao].close()
                    case StoreType.Redis =>
                        daoMap(oneDao).asInstanceOf[RedisDao].close()
                    case StoreType.LettuceCluster =>
                        daoMap(oneDao).asInstanceOf[LettuceSRCDao].close()
                    case StoreType.CaffeineCache_JSONObject =>
                        daoMap(oneDao).asInstanceOf[CaffeineJSONObjectDao].close()
                    case StoreType.CaffeineCache_ArrayObject =>
                        daoMap(oneDao).asInstanceOf[CaffeineArrayObjectDao].close()
                    case StoreType.CaffeineCache_ArrayByte =>
                        daoMap(oneDao).asInstanceOf[CaffeineArrayByteDao].close()
                    case StoreType.CaffeineCache_CommonModel =>
                        daoMap(oneDao).asInstanceOf[CaffeineCommonModelDao[CommonModel[Any]]].close()
                    case StoreType.CaffeineCache_Object =>
                        daoMap(oneDao).asInstanceOf[CaffeineObjectDao[Any]].close()
                    case StoreType.Kafka =>
                        daoMap(oneDao).asInstanceOf[KafkaDao].close()
                    // Keys whose type has no branch here are skipped without being closed.
                    case _ =>
                }
            }
        })
        // Runs after every DAO has been closed. It uses the same key parsing to pick the factory
        // class to cast to before calling close.
        connectionFactoryMap.keys.foreach(oneDao => {
            val storeType = StoreType.getStoreType(oneDao.substring(0, oneDao.indexOf("@")))
            if (storeType != null) {
                storeType match {
                    case StoreType.HBase =>
                        connectionFactoryMap(oneDao).asInstanceOf[HBaseConnectionFactory].close()
                    case StoreType.Oracle =>
                        connectionFactoryMap(oneDao).asInstanceOf[JdbcConnectionFactory].close()
                    case StoreType.Redis =>
                        connectionFactoryMap(oneDao).asInstanceOf[RedisConnectionFactory].close()
                    case StoreType.LettuceCluster =>
                        connectionFactoryMap(oneDao).asInstanceOf[LettuceSRCConnectionFactory].close()
                    case StoreType.CaffeineCache_JSONObject =>
                        connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, JSONObject]].close()
                    case StoreType.CaffeineCache_ArrayObject =>
                        connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, Array[Any]]].close()
                    case StoreType.CaffeineCache_ArrayByte =>
                        connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, Array[Byte]]].close()
                    case StoreType.CaffeineCache_CommonModel =>
                        connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, CommonModel[Any]]].close()
                    case StoreType.CaffeineCache_Object =>
                        connectionFactoryMap(oneDao).asInstanceOf[CaffeineConnectionFactory[String, Any]].close()
                    case StoreType.Kafka =>
                        // Like the getters, this cast checks only the factory class; its String
                        // type arguments are erased.
                        connectionFactoryMap(oneDao).asInstanceOf[KafkaProducerConnectionFactory[String, String]].close()
                    case _ =>
                }
            }
        })
    }

    /**
     * Supplies the default prefix. For example, a null prefix with StoreType.Oracle gives
     * "oracle"; any non-null prefix, including an empty one, is kept as given.
     */
    private def getPrefix(storeType: StoreType, prefix: String) = {
        if (prefix == null) {
            storeType.name().toLowerCase()
        } else {
            prefix
        }
    }

    /**
     * Builds the shared map key as the type name, "@", and the prefix. For example, Kafka with
     * "order" gives "Kafka@order", and HBase with null gives "HBase@hbase". close relies on the
     * type name coming before the first "@".
     */
    private def getKey(storeType: StoreType, prefix: String) = {
        val finalPreFix = getPrefix(storeType, prefix)
        s"${storeType.name()}@$finalPreFix"
    }
}
