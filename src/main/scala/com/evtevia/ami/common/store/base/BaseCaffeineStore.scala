/*
 * Wraps a CacheConnection whose named caches act as tables, and offers single and bulk get, put
 * and remove by string key. Every data method first checks its arguments for null and checks that
 * the named cache exists. If a check fails, it returns null or does nothing instead of failing, so
 * a write to an unknown table is dropped without notice. The ByteMode variants pass values through
 * one shared ProtoStuff serializer: they store byte arrays and turn them back into objects of the
 * given class on read. The connection must be set through setConnection before any data method
 * runs, because each of them calls it directly.
 */
package com.evtevia.ami.common.store.base

import com.alibaba.fastjson.JSONObject
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.cache.CacheConnection
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.serializer.{ProtoStuffSerializerUtil, SerializerTool}
import com.evtevia.ami.common.store.ConnectionStore

/**
 * Caffeine缓存存取操作基类，包含基本的存取操作
 *
 */
class BaseCaffeineStore extends ConnectionStore[CacheConnection[String, Any]] {
  //表名（cache名）-主键之间的分隔符
  val KEY_TABLE_SPLIT = ":"
  //value中的多个字段间的分隔符
  val KEY_FIELD_SPLIT = ":"
  //ProtoBuf序列化方式
  val protoStuffSerializerUtil: SerializerTool = new ProtoStuffSerializerUtil()

  //Caffeine缓存连接
  var connection: CacheConnection[String, Any] = _

  import scala.collection.JavaConverters._

  /**
   * 获取caffeine cache的连接
   *
   * @throws com.evtevia.ami.common.exception.ComputerException
   * @return
   */
  @throws(classOf[ComputerException])
  override def getConnection: CacheConnection[String, Any] = this.connection

  /**
   * 设置Caffeine cache的连接
   *
   * @throws com.evtevia.ami.common.exception.ComputerException
   */
  @throws(classOf[ComputerException])
  override def setConnection(newConnection: CacheConnection[String, Any]): Unit = this.connection = newConnection

  /**
   * 关闭caffeine cache的连接
   *
   * @throws com.evtevia.ami.common.exception.ComputerException
   */
  @throws(classOf[ComputerException])
  override def close(): Unit = {
    // Closes only when a connection has been set and it is AutoCloseable; otherwise close does
    // nothing.
    if (this.connection != null && this.connection.isInstanceOf[AutoCloseable]) {
      this.connection.close()
    }
  }

  /**
   * 用于标识当前的map中是否存在特定tableName的数据
   *
   * @param tableName
   * @return
   */
  def containsTableName(tableName: String): Boolean = {
    // A null name answers false here without touching the connection.
    if (tableName == null) return false
    connection.containsCache(tableName)
  }

  /**
   *
   * @param tableName
   * @param key
   * @param clazz
   * @tparam T
   * @return
   */
  def get[T](tableName: String, key: String, clazz: Class[T]): T = {
    // Missing arguments or an unknown table yield null, the default of T. A key absent from an
    // existing cache also gives null, because getIfPresent returns null for it.
    if (tableName == null || key == null || clazz == null || !connection.containsCache(tableName)) {
      return null.asInstanceOf[T]
    }
    // The stored value is cast to the erased T without consulting clazz, so a value of another
    // type fails only where the caller uses it.
    connection.getCache(tableName).getIfPresent(key).asInstanceOf[T]
  }

  /**
   *
   * @param tableName
   * @param keys
   * @param clazz
   * @tparam T
   * @return
   */
  def gets[T](tableName: String, keys: List[String], clazz: Class[T]): Map[String, T] = {
    // Unlike the single get, a failed check here returns null rather than an empty map.
    if (tableName == null || keys == null || clazz == null || !connection.containsCache(tableName)) {
      return null
    }
    // getAllPresent leaves out keys that have no entry. Asking for a and b when only a is cached
    // gives a one-entry map. The result is copied into an immutable Scala Map.
    connection.getCache(tableName).getAllPresent(keys.asJava).asScala.toMap.asInstanceOf[Map[String, T]]
  }


  /**
   *
   * @param tableName
   * @param key
   * @param clazz
   * @tparam T
   * @return
   */
  def getWithByteMode[T](tableName: String, key: String, clazz: Class[T]): T = {
    if (tableName == null || key == null || clazz == null || !connection.containsCache(tableName)) {
      return null.asInstanceOf[T]
    }
    // Expects the entry to have been written by putWithByteMode or putsWithByteMode as a byte
    // array; an entry of another type fails this cast.
    val data = connection.getCache(tableName).getIfPresent(key).asInstanceOf[Array[Byte]]
    protoStuffSerializerUtil.deserialize(data, clazz)
  }

  /**
   *
   * @param tableName
   * @param keys
   * @param clazz
   * @tparam T
   * @return
   */
  def getsWithByteMode[T](tableName: String, keys: List[String], clazz: Class[T]): Map[String, T] = {
    if (tableName == null || keys == null || clazz == null || !connection.containsCache(tableName)) {
      return null
    }
    // The checks above have passed, so gets returns a map here, and only keys with cached bytes
    // reach deserialization.
    val tmpOne = gets[Array[Byte]](tableName, keys, classOf[Array[Byte]])
    tmpOne.map(one => {
      (one._1, protoStuffSerializerUtil.deserialize(one._2, clazz))
    })
  }

  /**
   *
   * @param tableName
   * @param key
   * @param obj
   */
  def put(tableName: String, key: String, obj: Any): Unit = {
    if (tableName == null || key == null || obj == null || !connection.containsCache(tableName)) {
      return
    }
    // Replaces any existing value for the key.
    connection.getCache(tableName).put(key, obj)
  }

  /**
   *
   * @param tableName
   * @param objs
   */
  def puts(tableName: String, objs: Map[String, Any]): Unit = {
    if (tableName == null || objs == null || !connection.containsCache(tableName)) {
      return
    }
    // Writes all entries in one bulk putAll; an empty map writes nothing.
    connection.getCache(tableName).putAll(objs.asJava)
  }

  /**
   *
   * @param tableName
   * @param key
   * @param obj
   */
  def putWithByteMode(tableName: String, key: String, obj: Any): Unit = {
    if (tableName == null || key == null || obj == null || !connection.containsCache(tableName)) {
      return
    }
    // Serialization happens only after the checks, so nothing is encoded for an unknown table.
    val data = protoStuffSerializerUtil.serialize(obj)
    connection.getCache(tableName).put(key, data)
  }

  /**
   *
   * @param tableName
   * @param objs
   */
  def putsWithByteMode(tableName: String, objs: Map[String, Any]): Unit = {
    if (objs == null) return
    val tmp = objs.map(one => {
      // Every value is encoded before puts checks the table name and the cache, so this work
      // happens even when the write is then dropped.
      val value = protoStuffSerializerUtil.serialize(one._2)
      (one._1 -> value)
    })
    puts(tableName, tmp)
  }

  /**
   *
   * @param tableName
   * @param key
   */
  def remove(tableName: String, key: String): Unit = {
    if (tableName == null || key == null || !connection.containsCache(tableName)) {
      return
    }
    // Invalidating an absent key leaves the cache unchanged.
    connection.getCache(tableName).invalidate(key)
  }

  /**
   *
   * @param tableName
   * @param keys
   */
  def removes(tableName: String, keys: List[String]): Unit = {
    if (tableName == null || keys == null || !connection.containsCache(tableName)) {
      return
    }
    connection.getCache(tableName).invalidateAll(keys.asJava)
  }

  /**
   *
   * @param tableName
   * @param one
   * @tparam V
   * @return
   */
  def getObjectKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    if (tableName == null || one == null) {
      return null
    }
    // The key comes from the model's own primary-key string for the Caffeine store type; tableName
    // only takes part in the null check above.
    one.pkStringValue(StoreType.CaffeineCache)
  }

  /**
   *
   * @param one
   * @param tableName
   * @param whereColumns
   * @return
   */
  def getKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String = {
    // An empty column list gives null instead of an empty key.
    if (tableName == null || whereColumns.length <= 0) {
      return null
    }
    val valuePart = whereColumns.map(oneColumn => {
      // A column missing from the JSON contributes an empty string, which keeps positions stable:
      // columns a, b and c with only a=1 and c=3 present give 1::3.
      if (one.containsKey(oneColumn)) {
        one.getString(oneColumn)
      } else {
        ""
      }
    })

    valuePart.mkString(KEY_FIELD_SPLIT)
  }

  /**
   * 获取指定缓存的运行状态
   * @param cacheName
   * @return
   */
  def getStat(cacheName: String): CacheStats = connection.getCache(cacheName).stats()
}
