package com.evtevia.ami.common.store.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.MultiCommonStore
import com.evtevia.ami.common.store.base.BaseLettuceRedisStore
import io.lettuce.core.cluster.api.StatefulRedisClusterConnection
import org.slf4j.LoggerFactory
import io.lettuce.core.KeyValue;
import scala.Array.canBuildFrom
@SuppressWarnings(Array("all"))
class LettuceRedisStore extends BaseLettuceRedisStore with MultiCommonStore {

  import collection.JavaConversions._

  val log = LoggerFactory.getLogger(classOf[LettuceRedisStore])

  /**
   * 读取数据到JSONObject
   *
   * @param one
   * @param tableName
   * @param whereColumns
   * @param getColumns
   * @return
   */
  @throws(classOf[ComputerException])
  override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    val connection: StatefulRedisClusterConnection[String, String] = getConnection
    if (connection != null) {
      val redisKey = getKey(one, tableName, whereColumns)
      if (redisKey != null) {
        val destOne = new JSONObject()
        val syncCommands = connection.sync()
        // Both null and empty getColumns select HGETALL here, as in readObjectOne.
        if (getColumns != null && !getColumns.isEmpty) {
          // HMGET answers one KeyValue per requested field. Fields absent from the hash carry no
          // value.
          val kvList: List[KeyValue[String,String]] = syncCommands.hmget(redisKey, getColumns: _*).toList
          if(kvList != null){
            // Absent fields are dropped, so the result holds only stored fields. For example,
            // asking for [x,y] when only x is stored gives {x -> value}. A column listed twice
            // collapses to one entry.
            val result = kvList.filter(_.hasValue).map(kv => (kv.getKey,kv.getValue)).toMap
            result.foreach { case (key, value) => {
              if (value != null) {
                destOne.put(key, value)
              }
            }
            }
          }
        } else {
          val result = syncCommands.hgetall(redisKey)
          result.foreach { case (key, value) => {
            destOne.put(key, value)
          }
          }
        }
        // A missing hash yields an empty object, not null. Null comes back only when there is no
        // connection or no key could be built.
        destOne
      } else null
    } else null
  }

  /**
   * 读取数据到JSONArray
   *
   * @param array
   * @param tableName
   * @param whereColumns
   * @param getColumns
   * @return
   */
  @throws(classOf[ComputerException])
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    // A null array throws here. Only the Array-based readJSONObjects guards against null.
    val arrayLength = array.size()
    val destArray = new JSONArray()
    (0 until arrayLength).foreach { i =>
      val one = array.getJSONObject(i)
      // A null result is added as is, so the output keeps the same positions as the input.
      val dest: JSONObject = this.readJSONObject(one, tableName, whereColumns, getColumns)
      destArray.add(dest)
    }
    destArray
  }

  /**
   * 写一条数据到存储介质
   *
   * @param operatorType
   * @param one
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   */
  @throws(classOf[ComputerException])
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val connection: StatefulRedisClusterConnection[String, String] = getConnection
    if (connection != null) {
      val redisKey = getKey(one, tableName, pkColumns)
      if (redisKey != null) {
        val syncCommands = connection.sync()
        // A delete removes the whole hash under the key and ignores writeColumns.
        if (operatorType == OperatorType.D) {
          syncCommands.del(redisKey)
        } else {
          if (writeColumns != null && !writeColumns.isEmpty) {
            // getString turns non-string values into their string form before they are stored.
            val redisValue: List[(String, String)] = writeColumns.map(getColumn => {
              (getColumn, one.getString(getColumn))
            }).toList
            // Null values are dropped rather than written, so a field that is null in the object
            // keeps its stored value. For example, writeColumns ["a","b"] with {"a":1,"b":null}
            // sends only a="1".
            val fields = redisValue.filter(_._2 != null).toMap[String, String]
            if (fields.nonEmpty) syncCommands.hmset(redisKey, fields)
          } else {
            // With no write columns, every key of the object goes into the hash, including the key
            // columns themselves.
            val keySet: List[String] = one.keySet().toList
            val redisValue: List[(String, String)] = keySet.map(key => {
              (key, one.getString(key))
            })
            val fields = redisValue.filter(_._2 != null).toMap[String, String]
            if (fields.nonEmpty) syncCommands.hmset(redisKey, fields)
          }
        }
      }
    }
  }

  /**
   * 写数据到Redis
   *
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   */
  @throws(classOf[ComputerException])
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val arrayLength = array.size();
    (0 until arrayLength).foreach(i => {
      val one: JSONObject = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    })
  }

  /**
   * 写入一条数据到Redis, 并设置该KEY的过期时间戳
   *
   * @param operatorType
   * @param one
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param timestamp
   */
  def writeJSONObjectExpireAt(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], timestamp: Long): Unit = {
    val connection: StatefulRedisClusterConnection[String, String] = getConnection
    if (connection != null) {
      val redisKey = getKey(one, tableName, pkColumns)
      if (redisKey != null) {
        // Writing must come before the expiry, because EXPIREAT has no effect on a key that does
        // not exist yet. After a D operation the key is gone, so the expiry is a no-op.
        this.writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        // A non-positive timestamp leaves the key's expiry untouched. Rewriting hash fields does
        // not clear a TTL set earlier. EXPIREAT takes Unix time in seconds.
        if (timestamp > 0) {
          connection.sync().expireat(redisKey, timestamp)
        }
      }
    }
  }

  /**
   * 写入一条数据到Redis, 并设置该KEY的过期时间
   *
   * @param operatorType
   * @param one
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param second
   */
  def writeJSONObjectExpire(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], second: Int): Unit = {
    val connection: StatefulRedisClusterConnection[String, String] = getConnection
    if (connection != null) {
      val redisKey = this.getKey(one, tableName, pkColumns)
      if (redisKey != null) {
        this.writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        // A non-positive second leaves any existing TTL in place.
        if (second > 0) {
          connection.sync().expire(redisKey, second)
        }
      }
    }
  }

  /**
   * 批量写数据到Redis, 并设置相对应的过期时间点
   *
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param timesTampArray : 与array一一对应
   */
  def writeJSONArrayExpireAt(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], timesTampArray: Array[Long]): Unit = {
    val arrayLength = array.size()
    (0 until arrayLength).foreach { i =>
      val one = array.getJSONObject(i)
      // timesTampArray needs at least array.size() entries, or this index throws. Extra entries
      // are ignored.
      val timestamp = timesTampArray(i)
      writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
    }
  }

  /**
   * 批量写数据到Redis, 并设置相对应的过期时间
   *
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param secondArray : 与array一一对应
   */
  def writeJSONArrayExpire(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], secondArray: Array[Int]): Unit = {
    val arrayLength = array.size()
    (0 until arrayLength).foreach { i =>
      val one = array.getJSONObject(i)
      // secondArray needs at least array.size() entries, or this index throws. Extra entries are
      // ignored.
      val second = secondArray(i)
      this.writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
    }
  }

  /**
   * 读取数据到model对象
   *
   * @param one        查询条件
   * @param tableName  表名
   * @param getColumns 查询回来的列的集合
   * @tparam V
   * @return
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    val connection: StatefulRedisClusterConnection[String, String] = getConnection
    // The lookup key comes from the model's own primary-key fields, not from a caller-supplied
    // list.
    val oneJSONObject: JSONObject = one.toJSONObject
    val dest: JSONObject = new JSONObject()
    if (connection != null) {
      val redisKey = getKey(oneJSONObject, tableName, one.pkJsonFieldNames())
      val syncCommands = connection.sync()
      if (redisKey != null) {
        // Here both null and empty getColumns fall back to HGETALL.
        if (getColumns != null && !getColumns.isEmpty) {
          val kvList: List[KeyValue[String, String]] = syncCommands.hmget(redisKey, getColumns: _*).toList
          if(kvList != null){
            val result = kvList.filter(_.hasValue).map(kv => (kv.getKey,kv.getValue)).toMap
            result.foreach { case (key, value) => {
              if (value != null) {
                dest.put(key, value)
              }
            }
            }
          }

        } else {
          val value: scala.collection.Map[String, String] = syncCommands.hgetall(redisKey)
          value.foreach { case (key, value) =>
            dest.put(key, value)
          }
        }
      }
    }
    // build is called even with no connection or no key, and then receives an empty object.
    one.build(dest)
  }

  /**
   * 读取数据到model数组
   *
   * @param array      查询条件数组
   * @param tableName  表名
   * @param getColumns 查询回来的列的集合
   * @tparam V
   * @return
   */
  override def readObjectArray[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    val dest: Seq[V] = array.map(one => {
      readObjectOne(one, tableName, getColumns)
    })
    dest
  }

  /**
   * 写入一条model数据
   *
   * @param operatorType
   * @param tableName
   * @param one
   * @param writeColumns
   * @tparam V
   * @return
   */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
    val oneJson: JSONObject = one.toJSONObject()
    val pkColumns: Array[String] = one.pkJsonFieldNames()
    this.writeJSONObject(operatorType, oneJson, tableName, pkColumns, writeColumns)
  }

  /**
   * 写入model数组
   *
   * @param operatorType
   * @param tableName
   * @param array
   * @param writeColumns
   * @tparam V
   */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Array[V], writeColumns: Array[String]): Unit = {
    array.foreach { one =>
      this.writeObjectOne(operatorType, tableName, one, writeColumns)
    }
  }

  /**
   * 写入一条数据到Redis, 并设置该KEY的过期时间戳
   *
   * @param connection
   * @param operatorType
   * @param one
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param timestamp
   */
  def writeJSONObjectExpireAt(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], timestamp: Long): Unit = {
    // The connection argument is not used. The write takes its own connection from getConnection.
    this.writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
  }

  /**
   * @Deprecated 写入一条数据到Redis, 并设置该KEY的过期时间
   *
   * @param connection
   * @param operatorType
   * @param one
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param second
   */
  @deprecated
  def writeJSONObjectExpire(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], second: Int): Unit = {
    // The connection argument is not used.
    this.writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
  }

  /**
   * @DeprecatedTime 请使用writeJSONObjectExpireAt方法
   *
   * @Deprecated 成批写数据到Redis, 并设置相对应的过期时间点
   * @param connection
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param timesTampArray
   */
  @deprecated
  def writeJSONArrayExpireAt(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], timesTampArray: Array[Long]): Unit = {
    this.writeJSONArrayExpireAt(operatorType, array, tableName, pkColumns, writeColumns, timesTampArray)
  }

  /**
   * @DeprecatedTime 请使用writeJSONArrayExpire方法
   *
   * @param connection
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @param secondArray
   */
  @deprecated
  def writeJSONArrayExpire(connection: StatefulRedisClusterConnection[String, String], operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], secondArray: Array[Int]): Unit = {
    this.writeJSONArrayExpire(operatorType, array, tableName, pkColumns, writeColumns, secondArray)
  }

  /**
   * 读取数据到JSONObject
   *
   * @param array
   * @param tableName
   * @param whereColumns
   * @param getColumns
   * @return
   */
  @throws(classOf[ComputerException])
  override def readJSONObjects(array: Array[JSONObject], tableName: String, whereColumns: Array[String], getColumns: Array[String]): List[JSONObject] = {
    if (array != null) {
      val tmp = array.map { one =>
        readJSONObject(one, tableName, whereColumns, getColumns)
      }
      // Null results are removed, so the list can be shorter than the input and loses index
      // alignment.
      if (tmp != null) tmp.filter(_ != null).toList
      else null
    } else null
  }


  /**
   * 批量写JsonObject数据到存储介质
   *
   * @param operatorType
   * @param array
   * @param tableName
   * @param pkColumns
   * @param writeColumns
   * @return
   */
  @throws(classOf[ComputerException])
  override def writeJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    if (array != null) {
      array.foreach { one =>
        writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
      }
    }
  }

  /**
   * 读取数据到model数组
   *
   * @param array      查询条件数组
   * @param tableName  表名
   * @param getColumns 查询回来的列的集合
   * @tparam V
   * @return
   */
  override def readObjects[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): List[V] = {
    val tmp: Seq[V] = array.map(one => {
      readObjectOne(one, tableName, getColumns)
    })
    // Models whose build returned null are removed, so positions may shift.
    if(tmp == null) null else tmp.filter(_ != null).toList
  }

  /**
   * 写入一条model数据
   *
   * @param operatorType
   * @param tableName
   * @param array
   * @param writeColumns
   * @tparam V
   * @return
   */
  override def writeObjects[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: List[V], writeColumns: Array[String]): Unit = {
    array.foreach(one => {
      writeObjectOne(operatorType,tableName,one,writeColumns)
    })
  }

  /**
   * 读取数据到model数组(out put for java)
   *
   * @param array      查询条件数组
   * @param tableName  表名
   * @param getColumns 查询回来的列的集合
   * @tparam V
   * @return
   */
  override def readObjects4Java[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): java.util.List[V] = {
    // The Scala List is converted implicitly to java.util.List.
    readObjects(array, tableName, getColumns)
  }

  /**
   * 写入一条model数据(out put for java)
   *
   * @param operatorType
   * @param tableName
   * @param array
   * @param writeColumns
   * @tparam V
   * @return
   */
  override def writeObjects4Java[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: java.util.List[V], writeColumns: Array[String]): Unit = {
    writeObjects(operatorType, tableName, array.toList, writeColumns)
  }
}
