package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean.{CacheType, OperatorType, PlatformType, RunMode, StoreType}
import com.evtevia.ami.common.cache.CacheConnection
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.serializer.{FastJsonSerializerUtil, ProtoStuffSerializerUtil, SerializerTool}

import scala.collection.JavaConversions._

class CaffeineArrayByteDao(platformType: PlatformType = PlatformType.Hadoop,
                           runMode: RunMode = RunMode.PRODUCE)
  extends BaseDao[CacheConnection[String, Array[Byte]]] {

  val KEY_TABLE_SPLIT = ":"
  /**
   * Joins primary-key values into JSON cache keys, so id=7 and day=3 give the key "7:3".
   */
  val KEY_FIELD_SPLIT = ":"

  /**
   * The two formats differ, so a JSON entry must be read back with readJSONObject and an object
   * entry with readObjectOne.
   */
  val protoStuffSerializerUtil: SerializerTool = new ProtoStuffSerializerUtil
  val fastJsonSerializerUtil: SerializerTool = new FastJsonSerializerUtil

  /**
   * Returns null when the connection, table or key is missing, or when the table has no registered
   * cache type. Otherwise the bytes found, or null, go straight to fastjson.
   */
  def readJSONObject(key: String, tableName: String): JSONObject = {
    if (connection == null || tableName == null || key == null) {
      return null
    }

    val cacheType: CacheType = connection.getCacheType(tableName)
    var value: Array[Byte] = null
    if (cacheType == null) {
      return null
    }

    cacheType match {
      case CacheType.Cache =>
        val cache = connection.getCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.LoadingCache =>
        val cache = connection.getLoadingCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.AsyncLoadingCache =>
        val cache = connection.getAsyncLoadingCache(tableName)
        if (cache != null) {
          // Unlike getIfPresent on the other two cache types, AsyncLoadingCache.get may run the
          // cache's loader for a missing key. The following get() blocks until that future
          // completes.
          value = cache.get(key).get()
        }
    }
    fastJsonSerializerUtil.deserialize(value, classOf[JSONObject])
  }

  /**
   * The key is built from the pkColumns values, so one only needs those columns filled in. A
   * non-null getColumns then trims the result to just those columns, for example {id:7,a:1,b:2}
   * with getColumns [a] becomes {a:1}.
   */
  override def readJSONObject(one: JSONObject,
                              tableName: String,
                              pkColumns: Array[String],
                              getColumns: Array[String]): JSONObject = {
    var dest: JSONObject = null
    if (connection == null || tableName == null || one == null) return dest
    val key: String = getJSONObjectCacheKey(one, tableName, pkColumns)
    dest = readJSONObject(key, tableName)
    if (dest != null && getColumns != null) {
      // Iterates over a copied array of keys so that removing columns does not disturb iteration
      // over the live key set.
      dest.keySet().toArray().foreach(column => {
        if ( ! getColumns.contains(column)){
          dest.remove(column)
        }
      })
    }
    dest
  }

  /**
   * whereColumns act as the key columns. Rows that miss, or that come back empty after trimming,
   * are dropped, so the result can be shorter than the input and its indices need not match it.
   */
  override def readJSONArray(array: JSONArray,
                             tableName: String,
                             whereColumns: Array[String],
                             getColumns: Array[String]): JSONArray = {
    if (array == null || tableName == null || connection == null) {
      return null
    }

    val arrayLength = array.size
    val destArray = new JSONArray
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      val dest = readJSONObject(one, tableName, whereColumns, getColumns)
      if (dest != null && dest.size > 0){
        destArray.add(dest)
      }
    }
    destArray
  }

  override def writeJSONObject(operatorType: OperatorType,
                               one: JSONObject,
                               tableName: String,
                               pkColumns: Array[String],
                               writeColumns: Array[String]): Unit = {
    if (one == null || tableName == null) {
      return
    }

    val key: String = getJSONObjectCacheKey(one, tableName, pkColumns)
    val cacheType: CacheType = connection.getCacheType(tableName)
    var cache: com.github.benmanes.caffeine.cache.Cache[String, Array[Byte]] = null
    val null2db = false

    if (cacheType == null) {
      return
    }

    cacheType match {
      case CacheType.Cache =>
        cache = connection.getCache(tableName)

      case CacheType.LoadingCache =>
        cache = connection.getLoadingCache(tableName)

      case CacheType.AsyncLoadingCache =>
        // The synchronous view lets all three cache types share the plain Cache put, getIfPresent
        // and invalidate calls below.
        cache = connection.getAsyncLoadingCache(tableName).synchronous()
    }

    if (cache == null) {
      return
    }
    // getJSONObjectWithColumns removes columns from one in place, so the caller's object is
    // changed. The merge below also skips any null columns it removed.
    val convertOne = getJSONObjectWithColumns(key, one, operatorType, writeColumns, null2db);
    val convertData = fastJsonSerializerUtil.serialize(convertOne)

    operatorType match {
      case OperatorType.D =>
        cache.invalidate(key)
      case OperatorType.I =>
        cache.put(key, convertData)
      // Only the columns written now overwrite the cached row. For example, cached {a:1,b:2}
      // updated with {b:3} becomes {a:1,b:3}. With no cached row, the filtered row is stored as
      // is.
      case _ =>
        // merge the written columns into the cached entry, if there is one
        val oldOne = cache.getIfPresent(key)
        if (oldOne != null){
          val oldJSON = fastJsonSerializerUtil.deserialize(oldOne, classOf[JSONObject])
          (if (writeColumns != null) writeColumns else one.keySet().toArray(new Array[String](0))).foreach(column => {
            if (one.containsKey(column)) {
              oldJSON.put(column, one.get(column))
            }
          })
          cache.put(key, fastJsonSerializerUtil.serialize(oldJSON))
        }else{
          cache.put(key, convertData)
        }
    }
  }

  /**
   * Each element gets the same operator, key columns and write columns. Elements are written one
   * after another in array order.
   */
  override def writeJSONArray(operatorType: OperatorType,
                              array: JSONArray,
                              tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String]) = {
    val arrayLength = array.size
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    }
  }

  /**
   * The key is given directly rather than derived. Missing entries, or an unregistered table, give
   * null, and found bytes are decoded by protostuff into clazz.
   */
  def readObjectOne[V <: CommonModel[V]](clazz: Class[V], tableName: String, key: String): V = {
    if (key == null || tableName == null) {
      return null.asInstanceOf[V]
    }
    val cacheType: CacheType = connection.getCacheType(tableName)
    var value: Array[Byte] = null
    if (cacheType == null) {
      return null.asInstanceOf[V]
    }

    cacheType match {
      case CacheType.Cache =>
        val cache = connection.getCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.LoadingCache =>
        val cache = connection.getLoadingCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.AsyncLoadingCache =>
        val cache = connection.getAsyncLoadingCache(tableName)
        if (cache != null) {
          value = cache.get(key).get()
        }
    }
    if (value != null) {
      protoStuffSerializerUtil.deserialize(value, clazz)
    } else {
      null.asInstanceOf[V]
    }
  }

  /**
   * The key comes from one's primary-key string. The stored bytes are decoded into one's runtime
   * class, giving a new object rather than filling in one.
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    val key = getObjectKey(tableName, one)
    if (key == null || tableName == null) {
      return null.asInstanceOf[V]
    }
    val cacheType: CacheType = connection.getCacheType(tableName)
    var value: Array[Byte] = null
    if (cacheType == null) {
      return null.asInstanceOf[V]
    }

    cacheType match {
      case CacheType.Cache =>
        val cache = connection.getCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.LoadingCache =>
        val cache = connection.getLoadingCache(tableName)
        if (cache != null) {
          value = cache.getIfPresent(key)
        }
      case CacheType.AsyncLoadingCache =>
        val cache = connection.getAsyncLoadingCache(tableName)
        if (cache != null) {
          value = cache.get(key).get()
        }
    }
    if (value != null) {
      protoStuffSerializerUtil.deserialize(value, one.getClass)
    } else {
      null.asInstanceOf[V]
    }
  }

  /**
   * Maps element by element, so the result has the same length as the input with null for each
   * miss, unlike readJSONArray, which drops misses.
   */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    array.map(one => {
      readObjectOne(one, tableName, getColumns)
    })
  }

  /**
   * For merging operators, a cached object is decoded, given one through CommonModel.update, and
   * stored again. With no cached object, one is stored whole.
   */
  def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                          tableName: String,
                                          key: String,
                                          one: V): Unit = {
    if (one == null || tableName == null || key == null) {
      return
    }
    val cacheType: CacheType = connection.getCacheType(tableName)
    var cache: com.github.benmanes.caffeine.cache.Cache[String, Array[Byte]] = null

    if (cacheType == null) {
      return
    }

    cacheType match {
      case CacheType.Cache =>
        cache = connection.getCache(tableName)

      case CacheType.LoadingCache =>
        cache = connection.getLoadingCache(tableName)

      case CacheType.AsyncLoadingCache =>
        cache = connection.getAsyncLoadingCache(tableName).synchronous()
    }

    if (cache == null) {
      return
    }
    val convertData = protoStuffSerializerUtil.serialize(one)

    operatorType match {
      case OperatorType.D =>
        cache.invalidate(key)
      case OperatorType.I =>
        cache.put(key, convertData)
      case _ =>
        val oldOne = cache.getIfPresent(key)
        if (oldOne != null){
          val oldObject = protoStuffSerializerUtil.deserialize(oldOne, one.getClass)
          oldObject.update(one)
          cache.put(key, protoStuffSerializerUtil.serialize(oldObject))
        }else{
          cache.put(key, convertData)
        }
    }
  }

  /**
   * writeColumns is not passed on, so the whole object is serialized under the key derived from
   * its primary-key string.
   */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                   tableName: String,
                                                   one: V,
                                                   writeColumns: Array[String]): Unit = {
    if (one == null || tableName == null) {
      return
    }
    val key = getObjectKey(tableName, one)
    writeObjectOne(operatorType, tableName, key, one)
  }

  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                        tableName: String,
                                        array: Seq[V],
                                        writeColumns: Array[String]): Unit = {
    // A null or empty sequence writes nothing.
    if (array == null || array.isEmpty) {
      return
    }

    // Each element is stored like writeObjectOne (protostuff under getObjectKey), where
    // readObjectOne and readObjectArray look for it.
    array.foreach(one => writeObjectOne(operatorType, tableName, one, writeColumns))
  }

  /**
   * Looks the name up only through getCache, so it reads statistics of a plain Cache registered
   * under that name.
   */
  def getStat(cacheName: String): CacheStats = {
    connection.getCache(cacheName).stats()
  }

  /**
   * The key is one's primary-key string for StoreType.Redis and does not include the table name,
   * so rows of different tables are kept apart only by sitting in different caches.
   */
  def getObjectKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    if (tableName != null && one != null){
      one.pkStringValue(StoreType.Redis)
    }else{
      null
    }
  }

  /**
   * The key holds only the values, in whereColumns order, without the table name. A column absent
   * from one adds an empty segment, so whereColumns [id,day] and row {id:7} give "7:". An empty
   * whereColumns gives a null key.
   */
  def getJSONObjectCacheKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String = {
    if (tableName == null || whereColumns.isEmpty) {
      return null
    }
    val valuePart = whereColumns.map(oneColumn => {
      if (one.containsKey(oneColumn)) {
        one.getString(oneColumn)
      } else {
        ""
      }
    }).mkString(KEY_FIELD_SPLIT)
    valuePart
  }

  def getJSONObjectWithColumns(key: String, one: JSONObject, operatorType: OperatorType, writeColumns: Array[String], null2db: Boolean): JSONObject = {
    if (one == null) {
      return one
    }
    var oneColumns: Seq[String] = one.keySet().toSeq
    operatorType match {
      case OperatorType.I => one
      case OperatorType.D => one
      case _ => {
        if (null2db) {
          if (writeColumns != null)
            oneColumns.foreach(column => {
              if (!writeColumns.contains(column)) {
                one.remove(column)
              }
            })
        } else {
          if (writeColumns != null)
            oneColumns.foreach(column => {
              if (!writeColumns.contains(column) || one.get(column) == null) {
                one.remove(column)
              }
            })
          else
            // Without writeColumns every column is kept except those whose value is null.
            oneColumns.foreach(column => {
              if (one.get(column) == null){
                one.remove(column)
              }
            })
        }
        one
      }
    }
  }
}
