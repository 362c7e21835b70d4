package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean._
import com.evtevia.ami.common.cache.{CacheConnection, CacheSchema}
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.meta.impl.CacheTableMetaManager
import com.evtevia.ami.common.model.CommonModel

/**
  * 对Caffeine本地缓存封装
  */
class CaffeineArrayObjectDao(
                          platformType: PlatformType = PlatformType.Hadoop,runMode: RunMode = RunMode.PRODUCE)
  extends BaseDao[CacheConnection[String, Array[Any]]] {
  /**
   * Both separators are ":", so table and field segments cannot be told apart in a key.
   */
  val KEY_TABLE_SPLIT = ":"
  val KEY_FIELD_SPLIT = ":"

  /**
   * The meta manager is initialised during construction. Every read and write checks its
   * contains() before touching a cache.
   */
  val cacheTableMetaManager: CacheTableMetaManager = new CacheTableMetaManager(platformType,runMode)

  //init table meta info
  cacheTableMetaManager.init()

  /**
    * 查询，一条。
    *
    * @param one         JSON对象 一般包含需要查询的条件字段，如ID等
    * @param tableName   表名
    * @param pkColumns   查询key中包含的字段，
    *                    比如：field1:field2:field3
    * @param getColumns   v中需要返回的字段
    * @return 只包含查询字段的结果
    */
  override def readJSONObject(one: JSONObject, tableName: String, pkColumns: Array[String]
                              , getColumns: Array[String]): JSONObject = {
    var dest: JSONObject = null

    // Tables not registered in the meta manager, or a missing connection or input, give null
    // instead of an error.
    if(connection != null && tableName != null && one != null
      && cacheTableMetaManager.contains(tableName)) {
      val cacheSchema = cacheTableMetaManager.getMeta(tableName)
      val key = getCacheKey(one, tableName, pkColumns)
      val cacheType = connection.getCacheType(tableName)

      var value: Array[Any] = null
      // A table with no registered cache type also falls through to null.
      if(cacheType != null) {
        cacheType match {
          case CacheType.Cache => {
            val cache = connection.getCache(tableName)
            if( cache != null) {
              value = cache.getIfPresent(key)
            }
          }
          case CacheType.LoadingCache => {
            val cache = connection.getLoadingCache(tableName)
            if( cache != null) {
              value = cache.getIfPresent(key)
            }
          }
          case CacheType.AsyncLoadingCache => {
            val cache = connection.getAsyncLoadingCache(tableName)
            if( cache != null) {
              // Unlike the other two branches, this waits on the async cache's future. An absent
              // key can trigger the cache's loader, and this thread blocks until that load
              // finishes. A failed load surfaces here as an exception instead of a null value.
              value = cache.get(key).get()
            }
          }
        }

        // A miss leaves value null, so the method returns null rather than an empty object.
        dest = valueArray2JSONObject(tableName, getColumns, value, cacheSchema)
      }
    }

    dest
  }

  /**
    * 查询多条。
    *
    * @param array      JSON数组对象
    * @param tableName   表名
    * @param whereColumns 查询key中包含的字段，
    *                    比如：field1:field2:field3
    * @param getColumns   v中需要返回的字段
    * @return 返回结果集合
    */
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String]
                             , getColumns: Array[String]): JSONArray = {
    if (array != null && tableName != null && connection != null) {
      val arrayLength = array.size()
      val destArray = new JSONArray
      for(i <- 0 until arrayLength) {
        val one = array.getJSONObject(i)
        val dest: JSONObject = readJSONObject(one, tableName,
          whereColumns, getColumns)
        // Misses and empty results are dropped, so result positions do not line up with input
        // positions.
        if(dest != null && dest.size() > 0) {
          destArray.add(dest)
        }
      }

      destArray
    }else {
      null
    }
  }

  /**
    * 更新，插入
    *
    * @param operatorType 操作类型 I：插入，U：更新，D：删除
    * @param one          数据结果对象
    * @param tableName    查询时使用的表名
    * @param pkColumns    查询key中包含的字段，
    *                     比如：field1:field2:field3
    * @param writeColumns     v中需要写入的字段
    */
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    if (one != null && tableName != null
      && cacheTableMetaManager.contains(tableName)) {
      val cacheSchema = cacheTableMetaManager.getMeta(tableName)
      val key = getCacheKey(one, tableName, pkColumns)
      val cacheType = connection.getCacheType(tableName)

      var cache: com.github.benmanes.caffeine.cache.Cache[String, Array[Any]] = null
      if(cacheType != null) {
        cacheType match {
          case CacheType.Cache => cache = connection.getCache(tableName)
          case CacheType.LoadingCache => cache = connection.getLoadingCache(tableName)
          // Writes go through the synchronous view, so they land in the same store the async reads
          // use.
          case CacheType.AsyncLoadingCache => cache = connection.getAsyncLoadingCache(tableName).synchronous()
        }
        if(cache != null) {
          // The converted array is built for every operation, but delete ignores it.
          val convertData = jsonObject2ValueArray(tableName, writeColumns, one, cacheSchema)
          operatorType match {
            case OperatorType.D => {
              cache.invalidate(key)
            }
            case OperatorType.I => {
              cache.put(key, convertData)
            }
            case _ => {
              // This update branch changes a copy of the cached array. Readers keep seeing the old
              // row until the put below replaces it.
              val cached = cache.getIfPresent(key)
              val oldOne = if(cached != null) cached.clone() else null

              if(oldOne != null) {
                //overwrite the writeColumns fields of the copied value
                writeColumns.foreach(column => {
                  if(cacheSchema.contains(column)) {
                    // Values are written at the schema position of the column, converted the same
                    // way as in jsonObject2ValueArray.
                    oldOne(cacheSchema.fieldIndex(column)) = cacheSchema.convert2CacheFieldValue(cacheSchema.getCacheField(column), one)
                  }
                })
                // The put is still needed so the entry counts as written again for the cache's
                // write-based policies and listeners.
                cache.put(key, oldOne)
              }else {
                // With no cached entry, the update becomes an insert. Only writeColumns are filled
                // and every other slot stays null.
                cache.put(key, convertData)
              }
            }
          }
        }
      }
    }
  }

  /**
    * 更新，插入多条
    *
    * @param operatorType 操作类型 I：插入，U：更新，D：删除
    * @param array        数据结果对象
    * @param tableName    查询时使用的表名
    * @param pkColumns    查询key中包含的字段，
    *                     比如：field1:field2:field3
    * @param writeColumns    v中需要写入的字段
    */
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val arrayLength = array.size()
    for(i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    }
  }

  /**
    * 查询，一条。
    *
    * @param one         数据对象 一般包含需要查询的条件字段，如ID等
    * @param tableName   表名
    * @param getColumns     v中需要返回的字段
    * @tparam V 范型对象，继承自CommonModel
    * @return 只包含查询字段的结果
    */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    import com.alibaba.fastjson.JSON
    // The model is read through its JSON form, so key and value columns must use JSON field names,
    // matching pkJsonFieldNames.
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    val dest: JSONObject = readJSONObject(oneJson, tableName, one.pkJsonFieldNames(), getColumns)
    one.build(dest)
  }

  /**
    * 查询多条。
    *
    * @param array       数据对象数组 一般包含需要查询的条件字段，如ID等
    * @param tableName   表名
    * @param getColumns v中需要返回的字段
    * @tparam V 范型对象，继承自CommonModel
    * @return 返回结果集合
    */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    array.map(one =>{
      readObjectOne[V](one, tableName, getColumns)
    })
  }

  /**
    * 更新，插入
    *
    * @param operatorType 操作类型 I：插入，U：更新，D：删除
    * @param one          数据结果对象
    * @param tableName    查询时使用的表名
    * @param writeColumns     v中需要写入的字段
    * @tparam V 范型对象，继承自CommonModel
    */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
    import com.alibaba.fastjson.JSON
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    val pkColumns = one.pkJsonFieldNames()
    writeJSONObject(operatorType, oneJson, tableName, pkColumns, writeColumns)
  }

  /**
    * 更新，插入多条
    *
    * @param operatorType 操作类型 I：插入，U：更新，D：删除
    * @param array       数据结果对象数组
    * @param tableName    查询时使用的表名
    * @param writeColumns v中需要写入的字段
    * @tparam V 范型对象，继承自CommonModel
    */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = {
    if(array != null && array.nonEmpty) {
      // Key columns are taken from the first element and applied to every element in the batch.
      val pkColumns = array.head.pkJsonFieldNames()
      import com.alibaba.fastjson.JSON
      val arrayJson = new JSONArray(array.length)
      array.indices.foreach(i => {
        arrayJson.add(i, JSON.toJSON(array(i)).asInstanceOf[JSONObject])
      })

      writeJSONArray(operatorType, arrayJson, tableName, pkColumns, writeColumns)
    }
  }

  /**
    * 将JSONObject转换成按缓存结构排列的值数组，writeColumns为null时转换全部字段
    */
  def jsonObject2ValueArray(tableName: String, writeColumns: Array[String],
                            value: JSONObject, cacheSchema: CacheSchema): Array[Any] = {
    if(value != null) {
      // The array is sized and ordered by the schema. Fields not written stay null.
      val dest = new Array[Any](cacheSchema.length)
      if(writeColumns != null) {
        writeColumns.foreach(column => {
          if(cacheSchema.contains(column)) {
            dest(cacheSchema.fieldIndex(column)) =
              cacheSchema.convert2CacheFieldValue(cacheSchema.getCacheField(column)
                , value)
          }
        })
      }else {
        // With writeColumns null, every schema field is converted.
        cacheSchema.fieldNames.foreach(column => {
          if(cacheSchema.contains(column)) {
            dest(cacheSchema.fieldIndex(column)) =
              cacheSchema.convert2CacheFieldValue(cacheSchema.getCacheField(column)
                , value)
          }
        })
      }

      dest
    }else {
      null
    }
  }

  /**
    * 将value转换成JSONObject对象
    * @param tableName     表名
    * @param getColumns 返回字段
    * @param value         值对象
    * @param cacheSchema   缓存结构信息
    * @return
    */
  def valueArray2JSONObject(tableName: String, getColumns: Array[String],
                            value: Array[Any], cacheSchema: CacheSchema): JSONObject = {
    if(value != null) {
      val dest = new JSONObject()
      if(getColumns != null) {
        getColumns.foreach(column => {
          if(cacheSchema.contains(column)) {
            dest.put(column, value(cacheSchema.fieldIndex(column)))
          }
        })
      }else {    //get all fields if getColumns is null
        // With getColumns null, every schema field is returned. Columns that are not in the schema
        // are skipped silently.
        cacheSchema.fieldNames.foreach(column => {
          if(cacheSchema.contains(column)) {
            dest.put(column, value(cacheSchema.fieldIndex(column)))
          }
        })
      }

      dest
    }else {
      null
    }
  }

  /**
   * Registering a schema here makes the table pass the contains() checks in the read and write
   * paths.
   */
  def registerCacheSchema(cacheName: String, cacheSchema: CacheSchema): Unit = {
    cacheTableMetaManager.registerCacheSchema(cacheName, cacheSchema)
  }

  /**
    * 获取缓存状态
    * @param cacheName  缓存名称
    * @return
    *         requestCount()         缓存请求次数
    *         hitRate()              缓存命中率
    *         hitCount()             缓存命中次数
    *         missRate()             缓存丢失率
    *         missCount()            缓存丢失次数
    *         loadSuccessCount()     数据加载到缓存的次数
    *         loadFailureRate()      数据加载到缓存的失败率
    *         loadFailureCount()     数据加载到缓存的失败次数
    *         totalLoadTime()        加载数据的全部时间
    *         evictionCount()        缓存中数据清除次数
    *         evictionWeight()       缓存中数据清除总权重
    */
  def getStat(cacheName: String): CacheStats = {
    // Only plain caches are looked up here. Caffeine reports zero counters unless the cache was
    // built with stats recording.
    connection.getCache(cacheName).stats()
  }

  /**
    * 返回记录主键值拼接的key（StoreType.Redis规则）
    *
    * @param tableName 表名
    * @param one       一条记录的实例
    * @tparam V 范型对象，继承自CommonModel
    * @return key 字符串
    */
  def getObjectKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    if (tableName != null && one != null) {
      // This key follows the Redis rule and is not built the same way as getCacheKey.
      one.pkStringValue(StoreType.Redis)
    } else null
  }

  /**
    * 按whereColumns依次取字段值，以KEY_FIELD_SPLIT拼接成缓存key，缺失字段取空串
    */
  def getCacheKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String ={
    if(tableName != null && whereColumns.nonEmpty) {
      val valuePart = whereColumns.map(oneColumn => {
        if(one.containsKey(oneColumn)) {
          one.getString(oneColumn)
        }else {
          ""
        }
      })

      // For whereColumns ["a","b"] and {"a":"1"}, the key is "1:". A missing field adds an empty
      // segment but keeps its separator.
      valuePart.mkString(KEY_FIELD_SPLIT)
    }else {
      null
    }
  }

}
