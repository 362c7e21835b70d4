/*
 * Creates one shared Jedis cluster client from file settings merged with constructor params, and
 * hands that same instance to every caller. init collects the node addresses, decrypts the
 * password and builds the JedisCluster. getConnection just returns it, returnConnection does
 * nothing because nothing is borrowed, and only close releases it.
 */
package com.evtevia.ami.common.factory.impl
import java.util

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.{JasyptUtil, PropertiesUtil}
import org.apache.commons.pool2.impl.GenericObjectPoolConfig
import redis.clients.jedis.{HostAndPort, JedisCluster}

class RedisConnectionFactory(prefix:String, params: collection.Map[String, String]=null) extends ConnectionFactory[JedisCluster]{
  /**
   * 组件环境变量配置
   */
  var computerEnvConfig:ComputerEnvConfig = _

  def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig

  def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig):Unit = computerEnvConfig=newComputerEnvConfig
  /**
   * 数据库类型
   */
  var storeType:StoreType = StoreType.Redis

  override def getStoreType: StoreType = storeType

  override def setStoreType(newStoreType: StoreType): Unit = storeType = newStoreType

  /**
   * redis 数据库连接池
   */
  var jedisCluster:JedisCluster=_

  def getRedisIpAndPort(redisConfig:util.Map[String,String]):Set[HostAndPort]={
    import scala.collection.JavaConversions._
    val ipAndPortConfig=propertiesAsScalaMap(PropertiesUtil.getPropertiesByPrefix(s"node",mapAsScalaMap(redisConfig)))
    // Each node value must split into exactly host and port: "host1:7000" becomes
    // HostAndPort(host1, 7000), while a value with no colon or extra colons maps to null and is
    // filtered out below. A non-numeric port throws NumberFormatException. Collecting into a Set
    // drops duplicate addresses.
    val ipAndPort=ipAndPortConfig.values.toSet.map((one: String)=>{
      val arr=one.split(":")
      if(arr.length==2) {
        new HostAndPort(arr(0),arr(1).toInt)
      }
      else{
        null
      }
    })
    // 获取Ip 和端口号
    ipAndPort.filter(one=>one!=null)
  }
  override def init(): Unit = {
    import scala.collection.JavaConversions._
    val redisConfig: util.Map[String,String]=new util.HashMap[String,String]()
    // 获取yml文件中的数据库连接信息
    val fileConfig=PropertiesUtil.getStoreConfigByPrefix(prefix,getStoreType,computerEnvConfig)
    // Params are put after the file settings, so they win on shared keys.
    if(fileConfig!=null) redisConfig.putAll(mapAsJavaMap(fileConfig))
    // 获取输入参数中的数据库连接信息
    if(params!=null) redisConfig.putAll(mapAsJavaMap(params))
    val redisIpAndPort=getRedisIpAndPort(redisConfig)
    val password=JasyptUtil.decrypt(redisConfig.get("pd"),redisConfig.get("salt"))
    if(password.isEmpty){
      jedisCluster=new JedisCluster(setAsJavaSet(redisIpAndPort))
    }else{
      // With a password, the cluster uses a 2000 ms connection timeout, a 5000 ms socket timeout,
      // up to 5 attempts and a default pool config.
      jedisCluster= new JedisCluster(setAsJavaSet(redisIpAndPort),2000,5000,5,password,new GenericObjectPoolConfig[Null])
    }

  }

  /**
   * 获取一个连接
   *
   * @return
   */
  override def getConnection: JedisCluster = {
    jedisCluster
  }

  /**
   * 关闭并释放资源
   */
  override def close(): Unit = {
    jedisCluster.close()
  }

  /**
   * 归还一个连接到连接池
   *
   * @param connection
   */
  override def returnConnection(connection: JedisCluster): Unit = {

  }
}
