/*
 * Stores JSON records and CommonModel objects as Redis hashes through the JedisCluster connection
 * field it inherits, with one hash per record. A record's key is the table name, a colon, then its
 * key-column values joined by colons. getRedisKey builds the key for JSON input and
 * getObjectRedisKey builds it for models. Reads use hmget for chosen fields or hgetAll for the
 * whole hash and copy non-null values into a JSONObject. Writes either delete the key or hmset
 * non-null fields. Array, object and expiring variants all loop over or wrap these single-record
 * methods.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import redis.clients.jedis.JedisCluster

import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.model.CommonModel

import scala.collection.JavaConversions.{asScalaBuffer, asScalaSet, mapAsJavaMap, mapAsScalaMap}

class RedisDao extends BaseDao[JedisCluster] {
	/**
	 * Both separators are ":", so table "user" with key values 7 and "a" gives the key "user:7:a".
	 */
	val KEY_TABLE_SPLIT = ":"
	val KEY_FIELD_SPLIT = ":"

	/**
	 * Returns null when the connection, record or table name is null. A key with no hash yields an
	 * empty JSONObject rather than null.
	 */
	override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String],
	                            getColumns: Array[String]): JSONObject = {
		if (connection == null || one == null || tableName == null) {
			return null
		}
		val redisKey = getRedisKey(one, tableName, whereColumns)

		var dest = new JSONObject()

		if (getColumns != null && getColumns.nonEmpty) {
			// hmget returns one entry per requested field, in request order, with null for absent
			// fields, so position columnIndex lines up with getColumns(columnIndex).
			val redisValue: List[AnyRef] = asScalaBuffer(connection.hmget(redisKey, getColumns: _*)).toList
			for (columnIndex <- getColumns.indices) {
				if (redisValue != null && redisValue(columnIndex) != null) {
					dest.put(getColumns(columnIndex), redisValue(columnIndex))
				}
			}
		} else {
			// hgetAll returns an empty map for a missing key, so dest stays empty in that case.
			val redisValue: scala.collection.mutable.Map[String, String] = mapAsScalaMap(connection.hgetAll(redisKey))
			redisValue.foreach(one => {
				if (one._2 != null) {
					dest.put(one._1, one._2)
				}
			})
		}
		dest
	}

	override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String],
	                           getColumns: Array[String]): JSONArray = {
		if (connection == null || array == null || tableName == null) {
			return null
		}
		val arrayLength = array.size()
		val destArray = new JSONArray()

		for (i <- 0 until arrayLength) {
			val one = array.getJSONObject(i)
			val dest = readJSONObject(one, tableName, whereColumns, getColumns)
			// Records whose hash is missing or empty are dropped, so the result can be shorter
			// than the input and its indices need not match the input's.
			if (dest != null && dest.size() > 0) {
				destArray.add(dest)
			}
		}

		destArray
	}

	override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String],
	                             writeColumns: Array[String]): Unit = {
		if (connection == null || one == null || tableName == null) {
			return
		}
		val redisKey = getRedisKey(one, tableName, pkColumns)
		// Operator D removes the whole hash. Any other operator type sets the given fields and
		// leaves the hash's other fields as they were.
		if (operatorType == OperatorType.D) {
			connection.del(redisKey)
		} else {
			if (writeColumns != null && writeColumns.nonEmpty) {
				val redisValue = writeColumns.map(getColumn => {
					(getColumn, one.getString(getColumn))
				})
				// Null values are dropped, and hmset is skipped when none remain, because HMSET
				// needs at least one field-value pair.
				val nonNullValue = redisValue.filter(_._2 != null).toMap
				if (nonNullValue.nonEmpty) {
					connection.hmset(redisKey, mapAsJavaMap(nonNullValue))
				}
			} else {
				// With no writeColumns, every key of the record is written, each value stored as
				// its string form.
				val keySet = asScalaSet(one.keySet()).toSeq
				val redisValue = keySet.map(key => {
					(key, one.getString(key))
				})
				connection.hmset(redisKey, mapAsJavaMap(redisValue.filter(_._2 != null).toMap))
			}
		}
	}

	override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String],
	                            writeColumns: Array[String]): Unit = {
		if (connection == null || array == null || tableName == null) {
			return
		}
		val arrayLength = array.size()
		for (i <- 0 until arrayLength) {
			val one = array.getJSONObject(i)
			writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
		}
	}

	def writeJSONObjectExpire(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String],
	                          writeColumns: Array[String], second: Int): Unit = {
		if (connection == null || one == null || tableName == null) {
			return
		}
		// The key is derived before writing so that the TTL lands on the same hash that
		// writeJSONObject just set.
		val redisKey = getRedisKey(one, tableName, pkColumns)
		writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
		// A second value of 0 or below leaves any existing TTL unchanged. After a delete, EXPIRE
		// on the missing key does nothing.
		if (second > 0) {
			connection.expire(redisKey, second)
		}
	}

	def writeJSONObjectExpireAt(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String],
	                            writeColumns: Array[String], timestamp: Long): Unit = {
		if (connection == null || one == null || tableName == null) {
			return
		}
		val redisKey = getRedisKey(one, tableName, pkColumns)
		writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
		if (timestamp > 0) {
			// EXPIREAT takes an absolute Unix time in seconds, so a millisecond value would set a
			// far-future expiry.
			connection.expireAt(redisKey, timestamp)
		}
	}

	def writeJSONArrayExpire(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String],
	                         writeColumns: Array[String], secondArray: Array[Int]): Unit = {
		val arrayLength = array.size()
		for (i <- 0 until arrayLength) {
			val one = array.getJSONObject(i)
			// secondArray is read by position, so it must be at least as long as the array, with
			// entry i applying to record i.
			val second = secondArray(i)
			writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
		}
	}

	def writeJSONArrayExpireAt(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String],
	                           writeColumns: Array[String], timesTampArray: Array[Long]): Unit = {
		val arrayLength = array.size()
		for (i <- 0 until arrayLength) {
			val one = array.getJSONObject(i)
			// timesTampArray pairs with records by index in the same way as secondArray above.
			val timestamp = timesTampArray(i)
			writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
		}
	}

	/**
	 * The key comes from the model's pkStringValue. When that key is null, the model is built from
	 * an empty JSONObject.
	 */
	override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
		val redisKey = getObjectRedisKey(tableName, one)
		var dest: JSONObject = new JSONObject()
		if (redisKey != null) {
			if (getColumns != null && getColumns.nonEmpty) {
				val redisValue: List[AnyRef] = asScalaBuffer(connection.hmget(redisKey, getColumns: _*)).toList
				for (columnIndex <- getColumns.indices) {
					if (redisValue != null && redisValue(columnIndex) != null) {
						dest.put(getColumns(columnIndex), redisValue(columnIndex))
					}
				}
			} else {
				val value = mapAsScalaMap(connection.hgetAll(redisKey))
				// The whole hash is wrapped as one JSONObject, with field names as keys and string
				// values.
				dest = new JSONObject(mapAsJavaMap[String, AnyRef](value))
			}
		}
		one.build(dest)
	}

	override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
		val dest = array.map(one => {
			readObjectOne(one, tableName, getColumns)
		})
		dest
	}

	override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
		// The key is built by getRedisKey from the model's JSON field names. A read via
		// getObjectRedisKey finds this hash only if pkStringValue(StoreType.Redis) produces the
		// same colon-joined string.
		val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
		val pkColumns = one.pkJsonFieldNames()
		writeJSONObject(operatorType, oneJson, tableName, pkColumns, writeColumns)
	}

	override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = {
		array.foreach(one => {
			writeObjectOne(operatorType, tableName, one, writeColumns)
		})
	}

	/**
	 * A null column list selects the hgetAll path, reading every field.
	 */
	override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = {
		readObjectOne(one, tableName, null)
	}

	override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = {
		readObjectArray(array, tableName, null)
	}

	/**
	 * A null writeColumns makes writeJSONObject store every non-null field of the serialized
	 * model.
	 */
	override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V): Unit = {
		writeObjectOne(operatorType, tableName, one, null)
	}

	override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = {
		writeObjectArray(operatorType, tableName, array, null)
	}

	/**
	 * The connection parameter is ignored. The call uses the inherited connection.
	 */
	@deprecated
	def writeJSONObjectExpire(connection: JedisCluster, operatorType: OperatorType, one: JSONObject,
	                          tableName: String, pkColumns: Array[String], writeColumns: Array[String],
	                          second: Int): Unit = {
		writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
	}

	@deprecated
	def writeJSONObjectExpireAt(connection: JedisCluster, operatorType: OperatorType, one: JSONObject,
	                            tableName: String, pkColumns: Array[String], writeColumns: Array[String],
	                            timestamp: Long): Unit = {
		writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
	}

	@deprecated
	def writeJSONArrayExpire(connection: JedisCluster, operatorType: OperatorType, array: JSONArray,
	                         tableName: String, pkColumns: Array[String], writeColumns: Array[String],
	                         secondArray: Array[Int]): Unit = {
		writeJSONArrayExpire(operatorType, array, tableName, pkColumns, writeColumns, secondArray)
	}

	@deprecated
	def writeJSONArrayExpireAt(connection: JedisCluster, operatorType: OperatorType, array: JSONArray,
	                           tableName: String, pkColumns: Array[String], writeColumns: Array[String],
	                           timesTampArray: Array[Long]): Unit = {
		writeJSONArrayExpireAt(operatorType, array, tableName, pkColumns, writeColumns, timesTampArray)
	}

	def getObjectRedisKey[V <: CommonModel[V]](tableName: String, one: V): String = {
		if (tableName == null || one == null) {
			return null
		}
		// For example, table "order" with pkStringValue "12" gives "order:12".
		tableName + KEY_TABLE_SPLIT + one.pkStringValue(StoreType.Redis)
	}

	def getRedisKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String = {
		//获取的where字段为空，则直接返回空
		if (tableName == null || whereColumns.isEmpty) {
			return null
		}

		// A column absent from the record contributes an empty segment, so columns [id, type] with
		// only id=7 give "user:7:".
		val valuePart = whereColumns.map(oneColumn => {
			if (one.containsKey(oneColumn)) {
				one.getString(oneColumn)
			} else {
				""
			}
		})
		tableName + KEY_TABLE_SPLIT + valuePart.mkString(KEY_FIELD_SPLIT)
	}


}
