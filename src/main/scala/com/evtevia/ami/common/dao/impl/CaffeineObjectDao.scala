/*
 * Caches objects in named Caffeine caches reached through the inherited connection, one cache per
 * table name. Values are stored either as they are (get/put) or as ProtoStuff byte arrays
 * (getWithByteMode/putWithByteMode). Every access first checks containsCache, so when no cache is
 * registered for a table, reads return null and writes and removals are dropped silently; null
 * arguments are handled the same way. Two helper methods build cache keys, one from a model's
 * primary key and one from JSON columns joined with KEY_FIELD_SPLIT.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.JSONObject
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.cache.CacheConnection
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.serializer.{ProtoStuffSerializerUtil, SerializerTool}

/**
  *
  *         基于caffeine的对象缓存,每个tableName对应一个cache
  *
  */
class CaffeineObjectDao [M] extends BaseDao[CacheConnection[String, Any]]{
  val KEY_TABLE_SPLIT = ":"
  val KEY_FIELD_SPLIT = ":"
  /**
   * One serializer is shared by both byte-mode methods, so a value written with putWithByteMode
   * must be read back with getWithByteMode, not get.
   */
  val protoStuffSerializerUtil:SerializerTool = new ProtoStuffSerializerUtil

  /**
    * 从缓存中获取一条数据
    * @param tableName 表名称,对应一个tableName下有一个cache
    * @param key 对应caffeine下的get方法
    * @tparam T  返回类型
    * @return  返回从缓存获取的数据
    */
  def get[T](tableName:String, key:String,clazz: Class[T]): T ={
    if(tableName == null || key == null || clazz == null){
      null.asInstanceOf[T]
    } else {
      if(connection.containsCache(tableName)){
        // getIfPresent yields null on a miss. The cast to T is unchecked, so clazz is only
        // null-checked here and a wrong type fails later, where the caller uses the value.
        connection.getCache(tableName).getIfPresent(key).asInstanceOf[T]
      } else {
        null.asInstanceOf[T]
      }
    }
  }

  /**
    * 向指定缓存中插入一条数据
    * @param tableName 表名称,对应一个tableName下有一个cache
    * @param key 对应caffeine下的get方法
    * @param obj 与key对应的value
    */
  def put(tableName:String, key:String, obj:Any):Unit ={
    if(tableName != null && key != null && obj != null){
      // Caches are never created here, so the table's cache must already be registered on the
      // connection or the value is discarded.
      if( connection.containsCache(tableName)){
        connection.getCache(tableName).put(key, obj)
      }
    }
  }


  /**
    * 从缓存中获取一条数据,与get不同的是,它的value是protocol-stuff序列化之后的字节数组
    * @param tableName 表名称,对应一个tableName下有一个cache
    * @param key 对应caffeine下的get方法
    * @tparam T  返回类型
    * @return  返回从缓存获取的数据
    */
  def getWithByteMode[T](tableName:String, key:String,clazz: Class[T]): T ={
    if(tableName == null || key == null || clazz == null){
      null.asInstanceOf[T]
    } else {
      if(connection.containsCache(tableName)){
        // The stored value must be a byte array. An entry written by plain put under the same key
        // would fail this cast.
        val data = connection.getCache(tableName).getIfPresent(key).asInstanceOf[Array[Byte]]
        protoStuffSerializerUtil.deserialize(data,clazz).asInstanceOf[T]
      } else {
        null.asInstanceOf[T]
      }
    }
  }

  /**
    * 向指定缓存中插入一条数据
    * @param tableName 表名称,对应一个tableName下有一个cache
    * @param key 对应caffeine下的get方法
    * @param obj 与key对应的value,它会被protocol-stuff序列化成字节数组
    */
  def putWithByteMode(tableName:String, key:String, obj:Any):Unit ={
    if(tableName != null && key != null && obj != null){
      if( connection.containsCache(tableName)){
        // The object is serialized before it is stored, so the cache holds a byte snapshot and
        // later changes to obj do not reach it.
        val data = protoStuffSerializerUtil.serialize(obj)
        connection.getCache(tableName).put(key, data)
      }
    }
  }

  /**
    * 删除缓存中一条记录
    * @param tableName 表名称,对应一个tableName下有一个cache
    * @param key 对应caffeine下的get方法
    */
  def remove(tableName:String, key:String):Unit={
    if(tableName == null || key == null){

    } else {
      if( connection.containsCache(tableName)){
        connection.getCache(tableName).invalidate(key)
      }
    }
  }

  /**
    * 生成对象的主键用于缓存的key
    * @param tableName 描述对象的一个属性,为null时返回null
    * @param one 需要获取主键的对象
    * @return 生成好的主键,取自对象的pkStringValue(StoreType.Redis)
    */
  def getObjectKey[V <: CommonModel[V]](tableName: String,
                                        one: V):String={
    if(tableName != null && one != null) {
      // tableName is only null-checked and does not enter the key, so the same model gives the
      // same key in every table.
      one.pkStringValue(StoreType.Redis)
    } else {
      null
    }
  }

  /**
    * JSONObject生成对象用于缓存的key
    * @param one JSON对象
    * @param tableName 表名
    * @param whereColumns 主键字段名称列表
    * @return 生成好的主键,各主键列的值用KEY_FIELD_SPLIT连接,缺失的列为空串
    */
  def getCacheKey(one:JSONObject,
                  tableName:String,
                  whereColumns: Array[String]):String={

    if(tableName == null || whereColumns.isEmpty){
      null
    } else {
      // Example: whereColumns ["id","day"] and one {"id":"7"} give the parts "7" and "", so the
      // key is "7:".
      val valuePart = whereColumns.map{oneColumn=>
        if(one.containsKey(oneColumn)){
          one.getString(oneColumn)
        } else {
          ""
        }
      }
      valuePart.mkString(KEY_FIELD_SPLIT)
    }
  }

  def getStat(cacheName:String): CacheStats ={
    // Returns the named cache's hit, miss and eviction counters. There is no containsCache guard
    // here, unlike the other methods.
    connection.getCache(cacheName).stats()
  }
}
