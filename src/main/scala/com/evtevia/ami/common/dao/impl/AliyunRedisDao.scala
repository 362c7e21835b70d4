/*
 * Stores JSON rows as Redis hashes: each row lives under a key built from the table name and the
 * values of its key columns, and its columns become hash fields. Reads fill a JSONObject with all
 * fields or only the listed ones, leaving out nulls. Writes either delete the whole key or set the
 * non-null fields with hmset. The typed model, array and query operations are handed to BaseDao
 * unchanged. Reads and writes both build their key with getRedisKey, so they address the same
 * hash.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model._
import redis.clients.jedis.Jedis
import scala.collection.JavaConversions._

class AliyunRedisDao extends BaseDao[Jedis] {
  /**
   * The first separator sits between the table name and the key values; the second sits between
   * the key values themselves.
   */
  val KEY_TABLE_SPLIT = ":"
  val KEY_FIELD_SPLIT = "_"

  override def readObjectOne[V <: CommonModel[V]](connection:Jedis,one:V,
                                         tableName:String): V = {
    super.readObjectOne(connection, one, tableName)
  }

  override def readObjectArray[V <: CommonModel[V]](connection:Jedis,array:Seq[V],
                                         tableName:String): Seq[V] = {
    super.readObjectArray(connection, array, tableName)
  }

  override def writeObjectOne[V <: CommonModel[V]](connection:Jedis,operatorType: OperatorType,
                                          tableName:String,one:V): Unit = {
    super.writeObjectOne(connection, operatorType, tableName, one)
  }

  override def writeObjectArray[V <: CommonModel[V]](connection:Jedis,operatorType: OperatorType,
                                            tableName:String,array:Seq[V]): Unit = {
    super.writeObjectArray(connection, operatorType, tableName, array)
  }

  override def readJSONObject(connection:Jedis, one:JSONObject,
                     tableName:String, whereColumns:Array[String], getColumns:Array[String]):JSONObject = {
    val redisKey = getRedisKey(one, tableName, whereColumns)
    val result = new JSONObject()
    // A null or empty getColumns reads the whole hash with hgetAll; otherwise each listed field is
    // fetched with its own hget.
    if (getColumns == null || getColumns.isEmpty) {
      val redisValue = connection.hgetAll(redisKey)
      redisValue.foreach{case (key, value) =>
        if (value != null) {
          result.put(key, value)
        }
      }
    } else {
      getColumns.foreach(getColumn =>{
        // A field that is missing from the hash comes back null and is not put into the result.
        val value = connection.hget(redisKey, getColumn)
        if (value != null) {
          result.put(getColumn, value)
        }
      })
    }
    result
  }

  override def readJSONArray(connection:Jedis, array:JSONArray, tableName:String,
                    whereColumns:Array[String], getColumns:Array[String]):JSONArray = {
    super.readJSONArray(connection, array, tableName, whereColumns, getColumns)
  }

  override def writeJSONObject(connection:Jedis,operatorType: OperatorType, one:JSONObject,
                      tableName:String, pkColumns:Array[String], writeColumns:Array[String]): Unit = {

    val redisKey = getRedisKey(one, tableName, pkColumns)
    // A delete drops the whole hash, whatever writeColumns holds.
    if (operatorType == OperatorType.D) {
      connection.del(redisKey)
    }
    else {
      // With no writeColumns, every key of the JSON object is written.
      if (writeColumns == null || writeColumns.isEmpty) {
        val keySet = one.keySet().toSeq
        val redisValue = keySet.map(key => {
          key -> one.getString(key)
        })
        // Null values are filtered out, so those fields are not written and any value they already
        // have in Redis stays.
        connection.hmset(redisKey, redisValue.filter(_._2 != null).toMap[String,String])
      } else {
        val redisValue = writeColumns.map(getColumn => {
          getColumn -> one.getString(getColumn)
        })
        val fields = redisValue.filter(_._2 != null).toMap[String,String]
        // hmset is called only when at least one listed column has a non-null value.
        if (fields.nonEmpty) {
          connection.hmset(redisKey, fields)
        }
      }
    }
  }

  override def writeJSONArray(connection:Jedis,operatorType: OperatorType, array:JSONArray,
                     tableName:String, pkColumns:Array[String],writeColumns:Array[String]): Unit = {
    super.writeJSONArray(connection, operatorType, array, tableName, pkColumns, writeColumns)
  }

  override def query(connection:Jedis,params:scala.collection.Map[String,AnyRef]): JSONArray = {
    super.query(connection,params)
  }

  /**
   * Returns null when tableName is null or whereColumns is empty. A column missing from the object
   * adds an empty part: table "meter", columns [id, day], object {id: 7} gives "meter:7_".
   */
  def getRedisKey(one:JSONObject, tableName:String, whereColumns:Array[String]):String = {
    if (tableName == null || whereColumns.isEmpty) {
      null
    }
    else {
      val valuePart = whereColumns.map(oneColumn =>{
        if (one.containsKey(oneColumn)) {
          one.getString(oneColumn)
        } else {
          ""
        }
      })
      tableName + KEY_TABLE_SPLIT + valuePart.mkString(KEY_FIELD_SPLIT)
    }
  }

}
