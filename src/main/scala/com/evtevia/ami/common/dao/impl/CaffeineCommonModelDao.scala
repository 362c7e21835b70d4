/*
 * Stores and reads CommonModel objects in per-table Caffeine caches obtained from the connection,
 * keyed by each object's primary-key string. Reads use the table's plain cache. Writes choose the
 * cache by the table's CacheType, then delete, insert or merge the object. Array writes turn each
 * element into a JSONObject and pass them to writeJSONArray. getStat returns a cache's statistics.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.github.benmanes.caffeine.cache.Cache
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean.{CacheType, OperatorType, StoreType}
import com.evtevia.ami.common.cache.CacheConnection
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model.CommonModel

/**
  * 基于Caffeine缓存的CommonModel读写DAO
  */

class CaffeineCommonModelDao[M <: CommonModel[Any]] extends BaseDao[CacheConnection[String, CommonModel[Any]]] {

  val KEY_TABLE_SPLIT = ":"
  /**
   * getCacheKey joins column values with this separator, e.g. values 1 and 2 give "1:2".
   */
  val KEY_FIELD_SPLIT = ":"
  /** 根据主键获取 */
  override def readObjectOne[V <: CommonModel[V]](one : V, tableName : String, getColumns : Array[String]) : V = {
    //key:主键  value：缓存中的数据
    if(one == null || tableName == null)
      return null.asInstanceOf[V]

    val key = getObjectKey[V](tableName,one)

     // A table with no registered cache gives null instead of throwing.
     if(connection.containsCache(tableName))
       connection.getCache(tableName).getIfPresent(key).asInstanceOf[V]
     else
       null.asInstanceOf[V]
  }
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
     // Each element is looked up on its own, so misses appear as nulls at the same positions.
     array.map(x => readObjectOne(x,tableName,getColumns))
  }

  /** 根据JavaBean写入 */
  override def writeObjectOne[V <: CommonModel[V]](operatorType : OperatorType, tableName : String, one : V, writeColumns : Array[String]) : Unit = {
    //如果OperatorType类型为D，从缓存中删除该key对应的数据
    if(one == null || tableName == null)
      return

    val key = getObjectKey(tableName, one)
    val cacheType = connection.getCacheType(tableName)
    var cache: Cache[String, CommonModel[Any]] = null
    // A table with no cache type makes the write do nothing.
    if(cacheType != null){
       cacheType match {
         case CacheType.Cache =>
             cache = connection.getCache(tableName)
         case CacheType.LoadingCache =>
           cache = connection.getLoadingCache(tableName)
         case CacheType.AsyncLoadingCache =>
           // The async cache is used through its synchronous view, so the same Cache calls serve
           // all three kinds.
           cache = connection.getAsyncLoadingCache(tableName).synchronous()
       }

      if(cache != null) {
         operatorType match {
             //删除
           case OperatorType.D =>
             cache.invalidate(key)
             //插入
           case OperatorType.I =>
             cache.put(key, one.asInstanceOf[CommonModel[Any]])
             //更新
           case _ =>
             // For any operator other than D or I, an existing entry is merged with update and put
             // back; a missing entry is simply inserted.
             val oldOne = cache.getIfPresent(key)
             if(oldOne == null){
               cache.put(key, one.asInstanceOf[CommonModel[Any]])
             }
             else{
               oldOne.update(one)
               cache.put(key, oldOne)
             }
         }
      }
    }
  }

  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = {
    if(array == null || array.isEmpty)
      return

    // The primary-key fields of the first element are used for the whole array.
    val pkColumns = array.head.pkJsonFieldNames()
    val arrayJson = new JSONArray(array.length)
    for(i <- array.indices){
       arrayJson.add(i, JSON.toJSON(array(i)).asInstanceOf[JSONObject])
    }
    writeJSONArray(operatorType,arrayJson,tableName,pkColumns,writeColumns)
  }

  def getObjectKey[V <: CommonModel[V]](tableName : String, one : V): String={
    //由主键生成缓存key
    if(tableName == null || one == null)
      return null

       // The key holds only the primary-key string, not the table name, since each table has its
       // own cache.
       one.pkStringValue(StoreType.Redis)

  }

  //由查询列的值拼接缓存key
  def getCacheKey(one : JSONObject, tableName : String, whereColumns : Array[String]): String = {
    if(tableName == null || whereColumns.isEmpty)
      return null
    // A missing column adds an empty string, so {a:1} with columns a, b gives "1:".
    val valuePart = whereColumns.map{oneColumn =>if(one.containsKey(oneColumn)) one.getString(oneColumn) else ""}

     valuePart.mkString(KEY_FIELD_SPLIT)
  }

  /**
    * @description 获取监控信息
    */
  def getStat(cacheName: String): CacheStats ={
    connection.getCache(cacheName).stats()
  }
}
