/*
 * Adds keys built from table metadata to the Redis store. A RedisMetaManager, created and
 * initialised when the object is built, maps a logical table name to a RedisRow. Each getKeyWM
 * looks that row up through getRedisRow and lets it form the key, either from an array of field
 * values or from a JSON object.
 */
package com.evtevia.ami.common.store.base.meta

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{PlatformType, RunMode}
import com.evtevia.ami.common.meta.impl.RedisMetaManager
import com.evtevia.ami.common.meta.redis.RedisRow
import com.evtevia.ami.common.store.base.BaseLettuceRedisStore

/**
  * Redis 封装类
  * 使用lettuce-core.jar包
  */
class BaseLettuceRedisWMStore(
                               platformType: PlatformType = PlatformType.Hadoop,
                               runMode: RunMode = RunMode.PRODUCE
                             ) extends BaseLettuceRedisStore {


  val redisMetaManager = new RedisMetaManager(platformType, runMode)

  // Runs in the constructor, so metadata is loaded before any getKeyWM call.
  redisMetaManager.init()

  /**
    * 根据一组字段值获取存储的key
    *
    * @param tableName 逻辑表名
    * @param one       数据对象
    * @return 返回redis用于存储的key
    */
  def getKeyWM(tableName: String, one: Array[AnyRef]): String = {
    val redisRow = getRedisRow(tableName)
    // A null or unknown table name gives a null key instead of an exception.
    if (redisRow == null) return null
    redisRow.getKey(one)
  }

  /**
    * 根据一个数据对象的JSONObject获取存储的key
    *
    * @param tableName 逻辑表名
    * @param one       一条数据对象
    * @return 返回redis用于存储的key
    */
  def getKeyWM(tableName: String, one: JSONObject): String = {
    val redisRow = getRedisRow(tableName)
    if (redisRow == null) return null
    redisRow.getKey(one)
  }

  /**
    * 根据逻辑表名获取RedisRow元数据
    *
    * @param tableName 逻辑表名
    * @return
    */
  def getRedisRow(tableName: String): RedisRow = {
    if (tableName == null) return null
    redisMetaManager.getMeta(tableName)
  }
}
