/*
 * Builds one Lettuce Redis Cluster client from file settings merged with constructor params, and
 * hands out cluster connections from it. The constructor reads the two topology refresh intervals
 * from params. init then merges the configuration, decrypts the password, turns node entries into
 * URIs, creates the client and attaches the refresh options. init has to run before getConnection,
 * because redisClusterClient stays null until then. close shuts down the client and then any
 * ClientResources passed in, so the factory also owns those resources.
 */
package com.evtevia.ami.common.factory.impl

import java.time.Duration

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.{JasyptUtil, PropertiesUtil}
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection
import io.lettuce.core.cluster.{ClusterClientOptions, ClusterTopologyRefreshOptions, RedisClusterClient}
import io.lettuce.core.resource.ClientResources
import io.lettuce.core.RedisURI

class LettuceSRCConnectionFactory(prefix: String, params: collection.Map[String, String] = null, clientResources: ClientResources = null) extends ConnectionFactory[StatefulRedisClusterConnection[String, String]] {
  /**
   * 周期拓扑刷新时间间隔的配置键
   */
  val TIME_DURATION_KEY="time.duration"
  /**
   * 自适应拓扑刷新超时时间的配置键
   */
  val ADAPTIVE_DURATION_KEY="adaptive.duration"
  /**
   * 周期拓扑刷新选项
   *
   */
  var timeDuration:Duration=  Duration.ofSeconds(600)
  /**
   * 自动拓扑刷新
   */
  var adaptiveDuration:Duration= Duration.ofSeconds(600)
  /**
   * redis集群客户端
   * 对于集群环境应该只需要创建一个集群客户端即可
   */
  var redisClusterClient: RedisClusterClient = _

  if(params!=null){
    // Values are read as whole seconds, and 600 is used when a key is absent; "30" gives
    // Duration.ofSeconds(30), while a non-numeric value throws NumberFormatException while the
    // factory is being constructed.
    timeDuration=Duration.ofSeconds(params.getOrElse(TIME_DURATION_KEY,600).toString.toLong)
    adaptiveDuration=Duration.ofSeconds(params.getOrElse(ADAPTIVE_DURATION_KEY,600).toString.toLong)
  }
  /**
   * 组件环境变量配置
   */
  var computerEnvConfig:ComputerEnvConfig = _

  override def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig

  override def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig): Unit = computerEnvConfig=newComputerEnvConfig
  /**
   * 数据库类型
   */
  var storeType:StoreType = StoreType.Redis

  override def getStoreType: StoreType = storeType

  override def setStoreType(newStoreType: StoreType): Unit = storeType = newStoreType

  def getRedisURI(redisConfig: collection.Map[String, String], password: String): Iterable[RedisURI] = {
    val ipAndPortConfig = PropertiesUtil.getPropertiesByFirstKey(s"node", redisConfig)
    // 获取配置设置的密码信息
    import scala.collection.JavaConversions._
    propertiesAsScalaMap(ipAndPortConfig).map(one => {
      val redisURI = RedisURI.create("redis://" + one._2)
      if (password != null) redisURI.setPassword(password)
      redisURI
    })
  }

  override def init(): Unit = {
    import scala.collection.JavaConversions._
    val redisConfig: collection.mutable.Map[String, String] = collection.mutable.Map()
    // 获取yml文件中的数据库连接信息
    val fileConfig = PropertiesUtil.getStoreConfigByPrefix(prefix, getStoreType, computerEnvConfig)
    // Params are added after the file settings, so a key present in both takes its value from
    // params.
    if (fileConfig != null) redisConfig ++= fileConfig
    // 获取输入参数中的数据库连接信息
    if (params != null) redisConfig ++= params

    val password = JasyptUtil.decrypt(redisConfig.getOrElse("pd",null), redisConfig.getOrElse("salt",null))
    val redisURIs = getRedisURI(redisConfig, password)
    if (null == clientResources) this.redisClusterClient = RedisClusterClient.create(asJavaIterable(redisURIs))
    else this.redisClusterClient = RedisClusterClient.create(clientResources, asJavaIterable(redisURIs))
    // Topology is refreshed adaptively on MOVED redirects and persistent reconnects, at most once
    // per adaptiveDuration, and also periodically every timeDuration; both default to 600 seconds.
    val ctrBuilder = ClusterTopologyRefreshOptions.builder().enableAdaptiveRefreshTrigger(ClusterTopologyRefreshOptions.RefreshTrigger.MOVED_REDIRECT, ClusterTopologyRefreshOptions.RefreshTrigger.PERSISTENT_RECONNECTS) .adaptiveRefreshTriggersTimeout(adaptiveDuration).enablePeriodicRefresh(timeDuration).build
    this.redisClusterClient.setOptions(ClusterClientOptions.builder.topologyRefreshOptions(ctrBuilder).build)
  }

  /**
   * 获取一个Redis连接
   *
   * @return
   */
  override def getConnection: StatefulRedisClusterConnection[String, String] = redisClusterClient.connect()

  /**
   * 归还一个连接到连接池
   *
   * @param connection
   */
  override def returnConnection(connection: StatefulRedisClusterConnection[String, String]): Unit = {
    // Lettuce 采用netty client,是线程安全的，可畅享连接，并且连接数不会很多,以至于最后给，关闭就可以
    if (null != connection) connection.close
  }

  /**
   * 关闭并释放资源
   */
  override def close(): Unit = {
    // The client is shut down before the resources it was built on.
    if (null != redisClusterClient) redisClusterClient.shutdown()
    if (null != clientResources) clientResources.shutdown()
  }
}
