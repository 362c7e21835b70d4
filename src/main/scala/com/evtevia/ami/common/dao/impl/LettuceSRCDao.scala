package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection
import scala.collection.JavaConversions._

class LettuceSRCDao extends BaseDao[StatefulRedisClusterConnection[String, String]] {

  /**
   * Both separators shape every key this class builds. Changing either one makes keys already
   * stored under the old format unreachable.
   */
  val KEY_TABLE_SPLIT = ":"
  val KEY_FIELD_SPLIT = ":"

  /**
   * 使用主键读宽表:一条数据
   *
   * @param one         JSONObject对象,含有主键所需字段名
   * @param tableName   表名字
   * @param getColumns  需要获取的字段
   * @param whereColumns 主键字段列表
   * @return JSONObject对象
   */
  @throws(classOf[ComputerException])
  override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    val connection = getConnection
    if (connection != null) {
      // A null key means tableName was null or whereColumns was empty. The method then returns
      // null, not an empty object.
      val redisKey = getRedisKey(one, tableName, whereColumns)
      if(redisKey != null) {
        val destOne = new JSONObject()
        val syncCommands = connection.sync()
        if (getColumns != null && getColumns.nonEmpty) {
          // Only the listed fields are fetched. Fields missing from the hash come back without a
          // value and are dropped by hasValue, so they are absent from the result rather than
          // present as null.
          val kvList = syncCommands.hmget(redisKey, getColumns: _*).toList
          if (!kvList.isEmpty) {
            val result = kvList.filter(_.hasValue).map(kv => (kv.getKey, kv.getValue)).toMap
            result.foreach(kv => {
              if (null != kv._2) destOne.put(kv._1, kv._2)
            })
          }
        } else {
          // A null or empty getColumns reads the whole hash. A missing key yields an empty map, so the
          // caller gets an empty object, not null.
          val result = syncCommands.hgetall(redisKey)
          if (!result.isEmpty) {
            result.foreach(kv => {
              destOne.put(kv._1, kv._2)
            })
          }
        }
        // This is non-null even when the key does not exist. Null is returned only when there is
        // no connection or no key.
        return destOne
      }
    }
    null
  }

  def readJSONObject(one: JSONObject, redisKey: String, getColumns: Array[String]): JSONObject = {
    val connection = getConnection
    if (connection != null && redisKey != null) {
      val destOne = new JSONObject()
      val syncCommands = connection.sync()
      if (getColumns != null) {
        val kvList = syncCommands.hmget(redisKey, getColumns: _*).toList
        if (!kvList.isEmpty) {
          val result = kvList.filter(_.hasValue).map(kv => (kv.getKey, kv.getValue)).toMap
          result.foreach(kv => {
            if (null != kv._2) destOne.put(kv._1, kv._2)
          })
        }
      } else {
        val result = syncCommands.hgetall(redisKey)
        if (!result.isEmpty) {
          result.foreach(kv => {
            destOne.put(kv._1, kv._2)
          })
        }
      }
      return destOne
    }
    null
  }

  /**
   * 使用主键读宽表:批量数据
   *
   * @param array       JSONArray对象
   * @param tableName   表名
   * @param getColumns   需要获取的字段
   * @param whereColumns 主键字段
   * @return JSONArray对象
   */
  @throws(classOf[ComputerException])
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    val arrayLength = array.size()
    val destArray = new JSONArray()
    // Null results are still added, so output index i always matches input index i.
    for (i <- 0 until arrayLength) yield {
      val one = array.getJSONObject(i)
      val dest = readJSONObject(one, tableName, whereColumns, getColumns)
      destArray.add(dest)
    }
    destArray
  }

  /**
   * 使用主键写宽表:一条数据
   *
   * @param operatorType 操做类型
   * @param one          对象
   * @param tableName    表名字
   * @param pkColumns    主键字段列表
   * @param writeColumns 需要写入的字段列表
   */
  @throws(classOf[ComputerException])
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val connection = getConnection
    if (connection != null) {
      val redisKey = getRedisKey(one, tableName, pkColumns)
      if(redisKey != null) {
        val syncCommands = connection.sync()
        // A delete removes the whole hash regardless of writeColumns.
        if (OperatorType.D == operatorType) {
          syncCommands.del(redisKey)
        } else {
          if (null != writeColumns && writeColumns.nonEmpty) {
            val redisValue = for (getColumn <- writeColumns) yield (getColumn, one.getString(getColumn))
            //过滤空值
            val valueMap = redisValue.filter(pair => null != pair._2).toMap[String, String]
            if (valueMap.nonEmpty) syncCommands.hmset(redisKey, valueMap)
          } else {
            // With no writeColumns, every top-level key of the object is written, including the
            // primary key fields.
            val keySet:Seq[String] = one.keySet().toSeq
            val redisValue = for (key <- keySet) yield (key, one.getString(key))
            //过滤空值
            val valueMap = redisValue.filter(pair => null != pair._2).toMap[String, String]
            if (valueMap.nonEmpty) syncCommands.hmset(redisKey, valueMap)
          }
        }
      }
    }
  }

  /**
   * 使用主键写数据:批量数据
   *
   * @param operatorType    操作类型
   * @param array        JSON数组
   * @param tableName    表名
   * @param pkColumns    主键字段列表
   * @param writeColumns 需要写入的字段名
   */
  @throws(classOf[ComputerException])
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val arrayLength = array.size()
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    }
  }

  def writeJSONObjectExpireAt(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String],
                              writeColumns: Array[String], timestamp: Long): Unit = {
    val connection = getConnection
    if (connection != null) {
      val redisKey = getRedisKey(one, tableName, pkColumns)
      if(redisKey != null) {
        // The write comes before the expiry so the key already exists when EXPIREAT runs. After a
        // delete, the expiry finds no key and has no effect.
        writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        // The timestamp is Unix time in seconds. A value of zero or less leaves any existing
        // expiry unchanged.
        if (timestamp > 0) connection.sync().expireat(redisKey, timestamp)
      }
    }
  }

  def writeJSONObjectExpire(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String],
                            writeColumns: Array[String], second: Int): Unit = {
    val connection = getConnection
    if (connection != null) {
      val redisKey = getRedisKey(one, tableName, pkColumns)
      if(redisKey != null) {
        writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        // A value of zero or less leaves any existing TTL unchanged.
        if (second > 0) connection.sync().expire(redisKey, second)
      }
    }
  }

  def writeJSONArrayExpireAt(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String],
                             writeColumns: Array[String], timesTampArray: Array[Long]): Unit = {
    val arrayLength = array.size()
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      // timesTampArray must have at least as many entries as array, otherwise this indexing
      // throws.
      val timestamp = timesTampArray(i)
      writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
    }
  }

  def writeJSONArrayExpire(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String],
                           writeColumns: Array[String], secondArray: Array[Int]): Unit = {

    val arrayLength = array.size()
    for (i <- 0 until arrayLength) {
      val one = array.getJSONObject(i)
      // secondArray must have at least as many entries as array, otherwise this indexing throws.
      val second = secondArray(i)
      writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
    }
  }

  /**
   * 读对象数据:一条数据
   *
   * @param one 对象
   * @return 读取结果对象
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = readObjectOne(one, tableName, null)

  /**
   * 读数据:批量数据，并返回对象序列
   *
   * @param array 数组对象
   * @return 读取结果对象序列
   */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = readObjectArray(array, tableName, null)

  /**
   * 向Redis单条写数据
   *
   * @param operatorType 数据处理类型
   * @param one          数据对象
   */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V): Unit = {
    writeObjectOne(operatorType, tableName, one, null)
  }

  /**
   * 向Redis批量写数据
   *
   * @param operatorType 数据处理类型
   * @param array        数据对象
   */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = {
    writeObjectArray(operatorType, tableName, array, null)
  }

  /**
   * 读对象数据:一条数据
   *
   * @param one         对象
   * @param getColumns   需要获取的列名数组
   * @return 读取结果对象
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    val connection = getConnection
    val dest = new JSONObject()
    val oneJSONObject = one.toJSONObject
    if (connection != null) {
      val redisKey = getRedisKey(oneJSONObject, tableName, one.pkJsonFieldNames)
      val syncCommands = connection.sync()
      if(redisKey != null) {
        // Here an empty getColumns also means all fields, as in readJSONObject.
        if (getColumns == null || getColumns.isEmpty) {
          val value = syncCommands.hgetall(redisKey)
          value.foreach(kv => dest.put(kv._1, kv._2))
        } else {
          val kvList = syncCommands.hmget(redisKey, getColumns: _*).toList
          if (null != kvList) {
            val result = kvList.filter(_.hasValue).map(kv => (kv.getKey, kv.getValue)).toMap
            result.foreach(kv => {
              if (null != kv._2) dest.put(kv._1, kv._2)
            })
          }
        }
      }
    }
    // This always builds a result, even without a connection or key. In that case the bean is
    // built from an empty object.
    one.build(dest)
  }

  /**
   * 读数据:批量数据，并返回对象序列
   *
   * @param array       数组对象
   * @param getColumns 需要获取的列名数组
   * @return 读取结果对象序列
   */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    val dest = array.map(one => {
      readObjectOne(one, tableName, getColumns)
    })
    dest
  }

  /**
   * 向Redis单条写数据
   *
   * @param operatorType 数据处理类型
   * @param one          数据对象
   * @param writeColumns  需要写入的列名数组
   */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
    // Fields are taken from the bean's JSON form, so writeColumns and the primary key names must
    // use JSON field names.
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    val pkColumns = one.pkJsonFieldNames
    writeJSONObject(operatorType, oneJson, tableName, pkColumns, writeColumns)
  }

  /**
   * 向Redis批量写数据
   *
   * @param operatorType 数据处理类型
   * @param array        数据对象
   * @param writeColumns  需要写入的列名数组
   */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = {
    array.foreach(one => writeObjectOne(operatorType, tableName, one, writeColumns))
  }


  /**
   * 写数据:一条数据，并设置TTL
   *
   * @param operatorType 操作类型
   * @param tableName   表名
   * @param one         对象
   * @param pkColumns    主键字段
   * @param writeColumns 需要写入的字段列表,如果为null或Array.Empty,写入全部字段
   * @param timestamp    TTL过期时间Linux时间戳
   */
  def writeJSONObjectExpireAt(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType,
                              one: JSONObject, tableName: String, pkColumns: Array[String],
                              writeColumns: Array[String], timestamp: Long): Unit = {
    // The connection argument is ignored and getConnection is used instead. The same holds for the
    // other overloads that take a connection.
    writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
  }

  /**
   * 写数据:一条数据，并设置TTL
   *
   * @param connection   连接对象
   * @param operatorType 操作类型
   * @param tableName   表名
   * @param one         对象
   * @param pkColumns    主键字段
   * @param writeColumns 需要写入的字段列表,如果为null或Array.Empty,写入全部字段
   * @param second       设置TTL秒数
   */
  @deprecated
  def writeJSONObjectExpire(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType,
                            one: JSONObject, tableName: String, pkColumns: Array[String],
                            writeColumns: Array[String], second: Int): Unit = {
    writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
  }

  /**
   * 写数据:批量数据，每条数据设置一个TTL
   *
   * @param connection     连接对象
   * @param operatorType   操作类型
   * @param array         JSONArray对象
   * @param tableName     表名
   * @param pkColumns      主键字段列表
   * @param writeColumns   需要写入的字段列表,如果为null或Array.Empty,写入全部字段
   * @param timesTampArray TTL过期时间Linux时间戳数组
   */
  @deprecated
  def writeJSONArrayExpireAt(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType,
                             array: JSONArray, tableName: String, pkColumns: Array[String],
                             writeColumns: Array[String], timesTampArray: Array[Long]): Unit = {
    writeJSONArrayExpireAt(operatorType, array, tableName, pkColumns, writeColumns, timesTampArray)
  }

  /**
   * 写数据:批量数据，每条数据设置一个TTL
   *
   * @param connection  连接对象
   * @param operatorType 操作类型
   * @param array       JSONArray对象
   * @param tableName   表名
   * @param pkColumns   主键字段
   * @param writeColumns 需要写入的字段列表,如果为null或Array.Empty,写入全部字段
   * @param secondArray  TTL过期时间秒数数组
   */
  @deprecated
  def writeJSONArrayExpire(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType,
                           array: JSONArray, tableName: String, pkColumns: Array[String],
                           writeColumns: Array[String], secondArray: Array[Int]): Unit = {
    writeJSONArrayExpire(operatorType, array, tableName, pkColumns, writeColumns, secondArray)
  }

  /**
   * 获取写入Redis的key名字
   *
   * @param tableName 表名
   * @param one       单条记录
   * @tparam V 自定义Bean类型
   * @return 返回key名字
   */
  def getObjectRedisKey[V <: CommonModel[V]](tableName: String, one: V): String = {
    if (tableName == null || one == null) return null
    // The primary key part comes from pkStringValue, not from getRedisKey. The two only agree if
    // that method joins the key values the same way.
    s"$tableName$KEY_TABLE_SPLIT${one.pkStringValue(StoreType.Redis)}"
  }

  /**
   * 通过JSONObject获取写入Redis的key名字
   *
   * @param tableName 表名
   * @param whereColumns  主键字段列名列表
   * @param one       单条记录
   * @return 返回key名字
   */
  def getRedisKey(one: JSONObject, tableName: String, whereColumns: Array[String]): String = {
    // An empty whereColumns gives null, so no key is ever just the table name.
    if (tableName != null && whereColumns.nonEmpty) {
      val valuePart = for (oneColumn <- whereColumns) yield {
        // A missing column contributes an empty segment. For example, table "t" with whereColumns
        // [a, b] and object {a:"1"} gives "t:1:", so different records missing the same field
        // share one key.
        if (one.containsKey(oneColumn)) {
          one.getString(oneColumn)
        } else {
          ""
        }
      }
      return s"$tableName$KEY_TABLE_SPLIT${valuePart.mkString(KEY_FIELD_SPLIT)}"
    }
    null
  }
}
