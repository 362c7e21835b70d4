/*
 * Stores and reads JSON records in per-table Caffeine caches taken from the inherited connection.
 * Each record is keyed by its primary-key column values joined with a colon. Reads build the key
 * with getCacheKey and choose the cache by the table's registered CacheType. They can then project
 * the cached object onto the requested columns, and array reads repeat this for each element.
 * Writes first strip the input through getJSONObjectWithColumns, then delete, insert or merge into
 * the cached entry. The model-based methods serialize CommonModel instances with fastjson and
 * delegate to the JSON methods, using the model's pkJsonFieldNames as key columns.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.github.benmanes.caffeine.cache._
import com.github.benmanes.caffeine.cache.stats.CacheStats
import com.evtevia.ami.common.bean.{CacheType, OperatorType, StoreType}
import com.evtevia.ami.common.cache.CacheConnection
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model.CommonModel

import scala.collection.JavaConversions._

class CaffeineJSONObjectDao extends BaseDao[CacheConnection[String,JSONObject]] {

  val KEY_TABLE_SPLIT = ":"
  /**
   * Joins primary-key values in getCacheKey. The table name is not part of the key, so tables are
   * kept apart only because each has its own cache.
   */
  val KEY_FIELD_SPLIT = ":"

  /**
    * 读取一个json对象
    *
    * @param one          JSONObject数据
    * @param tableName    数据库或缓存的表名
    * @param getColumns   需要返回哪些column
    * @return
    */
  override def readJSONObject(one: JSONObject, tableName: String,
                              pkColumns:Array[String],getColumns: Array[String]): JSONObject = {
    // Returns null when the connection, table name or input is null, when the table has no
    // registered cache type or cache, or when the key is absent, so callers must treat null as not
    // found.
    val dest =if (connection == null || tableName == null || one == null) {
      null
    } else {

      val key = getCacheKey(one, tableName, pkColumns)

      // 首先检查是否有cache存在
      val cacheType = connection.getCacheType(tableName)
      if (cacheType == null) {
        return null
      } else {
        val value = cacheType match {
          case CacheType.Cache => {
            val cache = connection.getCache(tableName)
            if (cache != null) {
              // getIfPresent only looks up the key and never triggers loading.
              val value = cache.getIfPresent(key)
              value
            } else {
              null
            }
          }
          case CacheType.LoadingCache => {
            val cache = connection.getLoadingCache(tableName)
            if (cache != null) {
              // Reading through asMap() returns only what is already cached and does not invoke
              // the cache's loader.
              val value = cache.asMap().get(key)
              value
            } else {
              null
            }
          }
          case CacheType.AsyncLoadingCache => {
            val cache = connection.getAsyncLoadingCache(tableName)
            if (cache != null) {
              // Unlike the other branches, this get may run the loader and blocks until the future
              // completes, and a failed load surfaces as an exception from get().
              val value = cache.get(key).get()
              value
            } else {
              null
            }
          }
        }

        // 然后检查读取时进行字段的排序
        if (value == null || getColumns == null) {
          value
        } else {
          // Keeps only requested columns that exist in the cached object. For example, cached
          // {id:1,v:5} with getColumns [v,x] gives {v:5}. A column mapped to null is still copied
          // because containsKey is true for it.
          val dest = new JSONObject()
          getColumns.foreach(column => {
            if (value.containsKey(column)) {
              dest.put(column, value.get(column))
            }
          })
          dest
        }
      }
    }
    dest
  }

  /**
    * 读取一个jsonArray对象
    *
    * @param array        需要找到对应的缓存数据，并赋值进去
    * @param getColumns   需要读取的字段
    * @return
    */
  override def readJSONArray(array: JSONArray, tableName: String,
                             whereColumns:Array[String],getColumns: Array[String]): JSONArray = {
    if (array == null || tableName == null || connection == null) {
      null
    } else {
      val arrayLength = array.size()
      val destArray = new JSONArray()
      // Elements whose lookup yields null or an empty object are skipped, so the result can be
      // shorter than the input and positions do not line up. For example, three inputs with the
      // middle one missing give two outputs.
      for (i <- 0 until arrayLength) {
        val one = array.getJSONObject(i)
        val dest = readJSONObject(one, tableName, whereColumns, getColumns)
        if (dest != null && dest.size() > 0) {
          destArray.add(dest)
        }
      }
      destArray
    }
  }

  /**
    * 更新一个json对象
    *
    * @param operatorType 操作
    * @param one          ，cache操作的对象
    * @param writeColumns 要写入的字段
    * @return
    */
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String,pkColumns:Array[String],
                               writeColumns: Array[String]): Unit = {
    if (one == null || tableName == null || connection == null) {
      return;
    } else {
      val key = getCacheKey(one, tableName,pkColumns)

      // 首先检查是否有cache存在
      val cacheType = connection.getCacheType(tableName)
      // Fixed to false, so for update operations null-valued fields are dropped rather than
      // written.
      val null2db = false

      if (cacheType == null) {
        return
      } else {
        cacheType match {
          case CacheType.Cache => {
            val cache = connection.getCache(tableName)
            if (cache != null) {
              val convertData = getJSONObjectWithColumns(cache, key, one, operatorType, writeColumns, null2db)
              operatorType match {
                case OperatorType.D => cache.invalidate(key)
                // Insert replaces any existing entry with the whole input object.
                case OperatorType.I => cache.put(key, convertData)
                case _ => {
                  // Other operations merge: fields of convertData overwrite those in the cached
                  // object, and other cached fields stay. For example, cached {a:1,b:2} updated
                  // with {b:3,c:null} and no writeColumns becomes {a:1,b:3}, since c was stripped
                  // first. The cached object is changed before the put.
                  val oldOne = cache.getIfPresent(key)
                  if (oldOne == null) {
                    cache.put(key, convertData)
                  } else {
                    convertData.keys.foreach(column =>
                      oldOne.put(column,convertData.get(column))
                    )
                    cache.put(key, oldOne)
                  }
                }
              }
            }
          }
          case CacheType.LoadingCache => {
            // Same delete, insert and merge handling as the plain Cache branch. LoadingCache
            // extends Cache, so it fits getJSONObjectWithColumns, and getIfPresent here does not
            // load.
            val cache = connection.getLoadingCache(tableName)
            if (cache != null) {
              val convertData = getJSONObjectWithColumns(cache, key, one, operatorType, writeColumns, null2db)
              operatorType match {
                case OperatorType.D => cache.invalidate(key)
                case OperatorType.I => {
                  cache.put(key, convertData)
                }
                case _ => {
                  val oldOne = cache.getIfPresent(key)
                  if (oldOne == null) {
                    cache.put(key, convertData)
                  } else {
                    convertData.keys.foreach(column =>
                      oldOne.put(column,convertData.get(column))
                    )
                    cache.put(key, oldOne)
                  }
                }
              }
            }
          }
          // A write to an async loading cache changes nothing.
          case CacheType.AsyncLoadingCache => {
          }
        }
      }
    }
  }

  /**
    * 操作一个jsonArray对象
 *
    * @param operatorType 操作
    * @param array        ，cache操作的对象
    * @return
    */
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,pkColumns:Array[String],
                              writeColumns: Array[String]): Unit = {
    val arrayLength = array.size()
    // Each element is written on its own, in array order, with the same operation, key columns and
    // write columns.
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName,pkColumns, writeColumns)
    }
  }

  /**
    * 读取一个CaseClass对象
    *
    * @param one        需要找到对应的缓存数据，并赋值进去
    * @param getColumns 如果输入了这个字段，则输出也只按该字段顺序。
    * @tparam V
    * @return
    */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String,  getColumns: Array[String]): V = {

    // The model is serialized with fastjson and looked up with its own pkJsonFieldNames as key
    // columns. The result, which may be null, is passed to build and cast back to V.
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    val dest = readJSONObject(oneJson, tableName,one.pkJsonFieldNames, getColumns)
    one.build(dest).asInstanceOf[V]
  }

  /**
    * 读取一个CaseClass对象数组
        *
    * @param array        需要找到对应的缓存数据，并赋值进去
    * @param getColumns 如果输入了这个字段，则输出也只按该字段顺序。
    * @tparam V
    * @return
    */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String,  getColumns: Array[String]): Seq[V] = {
    // Unlike readJSONArray, this keeps one output per input, in order, whatever build returns for
    // a miss.
    val dest = array.map(one=>{
      readObjectOne(one,tableName,getColumns)
    })

    dest
  }

  /**
    * 操作一个CaseClass对象
    *
    * @param operatorType 操作
    * @param one        ，cache操作的对象
    * @param writeColumns  要写入的字段
    * @tparam V
    * @return
    */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String,one: V, writeColumns: Array[String]): Unit = {
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    val pkColumns = one.pkJsonFieldNames
    writeJSONObject(operatorType,oneJson,tableName, pkColumns,writeColumns)
  }

  /**
    * 操作一个CaseClass对象数组
    *
    * @param operatorType 操作
    * @param array        ，cache操作的对象
    * @param writeColumns  要写入的字段
    * @tparam V
    * @return
    */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String,array: Seq[V], writeColumns: Array[String]): Unit = {
    if (array != null && array.nonEmpty) {
      // Key columns are taken from the first element and applied to every element of the array.
      val pkColumns = array.head.pkJsonFieldNames
      val arrayJson = new JSONArray(array.length)
      (0 until array.length).foreach(i => arrayJson.add(i, JSON.toJSON(array(i)).asInstanceOf[JSONObject]))
      writeJSONArray(operatorType,arrayJson,tableName,pkColumns,writeColumns)
    }
  }

  /**
    * 在对数据进行写操作时，获取真正需要写的字段
    * @param cache
    * @param key
    * @param one
    * @param operatorType
    * @param writeColumns
    * @param null2db 当对应的column没数据时，是否把null值写入到库
    * @return
    */
  def getJSONObjectWithColumns(cache: Cache[String, JSONObject], key: String, one: JSONObject, operatorType: OperatorType, writeColumns: Array[String], null2db: Boolean): JSONObject = {
    if (cache != null && one != null) {
      val oneColumns = one.keySet().toSeq
      operatorType match {
        case OperatorType.I =>
        case OperatorType.D =>
        case _ => {
          if (null2db) {
            // 当数据库的字段没有值的是，也将其强制写成null
            if (writeColumns != null) {
              oneColumns.foreach(column => {
                if (!writeColumns.contains(column)) {
                  one.remove(column)
                }
              })
            }
          } else {
            // 当数据库的字段没有值的是，不操作该字段；因此在sql生成时就不会有该字段了
            if (writeColumns != null) {
              oneColumns.foreach(column => {
                // 只要writeColumns中没有该字段，或者有字段但值为空，都将其移除
                if (!writeColumns.contains(column) || one.get(column) == null) {
                  one.remove(column)
                }
              })
            } else {
              oneColumns.foreach(column => {
                // 没有数据的都挪走
                if (one.get(column) == null) {
                  one.remove(column)
                }
              })
            }
          }
        }
      }
    }
    one
  }

  /**
   * Returns null when either argument is null. Otherwise the key is the model's pkStringValue for
   * StoreType.Redis, not the colon-joined key that getCacheKey builds.
   */
  def getObjectKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    if (tableName == null || one == null) {
      return null
    } else {
      // redis中的key直接用的是pk的value数据
      one.pkStringValue(StoreType.Redis)
    }
  }

  def getCacheKey(one: JSONObject, tableName: String,whereColumns:Array[String]): String = {
    // Builds the key from the values of whereColumns only, in their given order, and a missing
    // column contributes an empty string. For example, whereColumns [id,ts] with {id:7} gives
    // "7:". An empty whereColumns or a null table name gives null.
    if (tableName == null || whereColumns.isEmpty) {
      return null
    } else {
      // 真正的key以whereColumns对应的值拼接而成
      val valuePart = whereColumns.map(oneColumn => {
        if (one.containsKey(oneColumn)) one.getString(oneColumn) else ""
      })
      return valuePart.mkString(KEY_FIELD_SPLIT)
    }
  }

  def getStat(cacheName:String):CacheStats ={
    // Returns Caffeine's statistics for the table's plain Cache; counts are recorded only if that
    // cache was built with statistics recording enabled.
    connection.getCache(cacheName).stats()

  }
}
