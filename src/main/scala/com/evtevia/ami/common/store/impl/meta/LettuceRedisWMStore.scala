/*
 * Stores table rows as Redis hashes through a Lettuce synchronous connection, with one hash per
 * row keyed by getKeyWM from the table name and the row's JSON. The single-object methods do all
 * the Redis work. Reads use HMGET or HGETALL, writes use DEL for operator D and HMSET otherwise,
 * and the expiring variants follow a write with EXPIRE or EXPIREAT. Array, list and Java-list
 * methods loop over their input and call those single-object methods, and the model methods
 * convert CommonModel values to and from JSONObject around the same calls. Single-object calls
 * fetch a connection from getConnection. When the connection or key is null, JSON reads return
 * null and writes do nothing.
 */
package com.evtevia.ami.common.store.impl.meta

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{OperatorType, PlatformType, RunMode}
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.base.meta.BaseLettuceRedisWMStore
import com.evtevia.ami.common.store.{MultiCommonStore, MultiWMStore}
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConverters._

/**
 * The constructor defaults, Hadoop platform and PRODUCE mode, are passed unchanged to
 * BaseLettuceRedisWMStore.
 */
class LettuceRedisWMStore(platformType: PlatformType = PlatformType.Hadoop,
                          runMode: RunMode = RunMode.PRODUCE
                         ) extends BaseLettuceRedisWMStore(platformType, runMode) with MultiCommonStore with MultiWMStore {
  val log: Logger = LoggerFactory.getLogger(classOf[LettuceRedisWMStore])

  @throws(classOf[ComputerException])
  override def readJSONObjectWM(one: JSONObject, tableName: String, getColumns: Array[String]): JSONObject = {
    val connection = getConnection()
    // A null connection and a null key each give null rather than an empty object. Callers such as
    // readJSONArrayWM rely on that to tell a failed lookup from a stored row.
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        val destOne = new JSONObject()
        val syncCommands = connection.sync()
        // A null or empty getColumns reads the whole hash with HGETALL. Otherwise only the named
        // fields are fetched.
        if (getColumns != null && getColumns.nonEmpty) {
          // HMGET returns one KeyValue per requested field, in request order, including fields
          // absent from the hash. hasValue drops the absent ones. For example, getColumns [a, b]
          // against a hash holding only a=1 yields destOne {"a":"1"}.
          val kvList = syncCommands.hmget(redisKey, getColumns: _*).asScala.toList
          if (kvList != null) {
            val result: Map[String, String] = kvList.filter(one => one.hasValue).map(one => (one.getKey, one.getValue)).toMap
            result.foreach { one: (String, String) => if (one._2 != null) destOne.put(one._1, one._2) }
          }
        } else {
          val result = syncCommands.hgetall(redisKey).asScala
          result.foreach { one: (String, String) => destOne.put(one._1, one._2) }
        }
        // A key with no hash behind it comes back as an empty JSONObject, not null.
        destOne
      } else null
    } else null
  }

  @throws(classOf[ComputerException])
  override def readJSONArrayWM(array: JSONArray, tableName: String, getColumns: Array[String]): JSONArray = {
    val arrayLength = array.size()
    val destArray: JSONArray = new JSONArray()
    // Results that are null or empty are skipped. The output can therefore be shorter than the
    // input, and its positions need not match the input's.
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      val dest = readJSONObjectWM(one, tableName, getColumns)
      if (dest != null && dest.size() > 0) {
        destArray.add(dest)
      }
    }
    destArray
  }

  @throws(classOf[ComputerException])
  override def writeJSONObjectWM(operatorType: OperatorType, one: JSONObject, tableName: String, writeColumns: Array[String]): Unit = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        val syncCommands = connection.sync()
        // Operator D removes the whole hash, whatever writeColumns names. Every other operator
        // type is treated as an upsert.
        if (operatorType == OperatorType.D) {
          syncCommands.del(redisKey)
        } else {
          if (writeColumns != null && writeColumns.nonEmpty) {
            //支持部分写
            val redisValue: Seq[(String, String)] = for (getColumn <- writeColumns) yield {
              // getString returns the field's value as text, so numbers and nested values are
              // stored as strings. A field missing from the object gives null.
              val value = one.getString(getColumn)
              (getColumn, value)
            }
            // Null-valued pairs are dropped, so a partial write never clears an existing hash
            // field. For example, writeColumns [a, b] with one {a:1} sends HMSET key {a:"1"} and
            // leaves b as it was. If every value is null, no command is sent.
            val fields = redisValue.filter(tuple => tuple._2 != null).toMap
            if (fields.nonEmpty) syncCommands.hmset(redisKey, fields.asJava)
          } else {
            //整行写入
            val keySet = one.keySet().asScala.toSeq
            val redisValue: Seq[(String, String)] = for (getColumn <- keySet) yield {
              val value = one.getString(getColumn)
              (getColumn, value)
            }
            // HMSET merges into the existing hash, so a whole-row write adds and overwrites fields
            // but never removes fields that are absent from the object.
            syncCommands.hmset(redisKey, redisValue.filter(tuple => tuple._2 != null).toMap.asJava)
          }
        }
      }
    }
  }

  @throws(classOf[ComputerException])
  override def writeJSONArrayWM(operatorType: OperatorType, array: JSONArray, tableName: String, writeColumns: Array[String]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      writeJSONObjectWM(operatorType, one, tableName, writeColumns)
    }
  }

  override def readJSONObjectsWM(array: Array[JSONObject], tableName: String, getColumns: Array[String]): List[JSONObject] = {
    if (array != null) {
      // Unlike readJSONArrayWM, empty objects are kept here and only nulls are dropped. Order
      // follows the input array.
      val tmp: Array[JSONObject] = array.map(one => readJSONObjectWM(one, tableName, getColumns))
      if (tmp != null) tmp.filter(one => one != null).toList else null
    } else {
      null
    }
  }

  override def writeJSONObjectsWM(operatorType: OperatorType, array: Array[JSONObject], tableName: String, writeColumns: Array[String]): Unit = {
    if (array != null) {
      // Each element is written with its own round trip; there is no pipelining or transaction
      // across elements.
      array.foreach(one => writeJSONObjectWM(operatorType, one, tableName, writeColumns))
    }
  }

  def writeJSONObjectExpireAtWM(operatorType: OperatorType,
                                one: JSONObject,
                                tableName: String,
                                writeColumns: Array[String],
                                timestamp: Long): Unit = {
    val connection = getConnection()
    if (connection != null) {
      // The connection and key are looked up here only to guard the expiry and to name the key it
      // applies to. writeJSONObjectWM obtains its own connection and recomputes the same key.
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        writeJSONObjectWM(operatorType, one, tableName, writeColumns)
        // The timestamp goes to EXPIREAT, which takes Unix time in seconds. A value of zero or
        // below skips the expiry and leaves any existing TTL in place. After an operator D delete,
        // the key no longer exists and EXPIREAT changes nothing.
        if (timestamp > 0l) {
          connection.sync().expireat(redisKey, timestamp)
        }
      }
    }
  }

  def writeJSONObjectExpireWM(operatorType: OperatorType,
                              one: JSONObject, tableName: String,
                              writeColumns: Array[String],
                              second: Int): Unit = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        writeJSONObjectWM(operatorType, one, tableName, writeColumns)
        // EXPIRE sets a relative TTL in seconds, counted from this call and not from the write. A
        // non-positive value skips it.
        if (second > 0) {
          connection.sync().expire(redisKey, second)
        }
      }
    }
  }

  def writeJSONArrayExpireAtWM(operatorType: OperatorType,
                               array: JSONArray,
                               tableName: String,
                               writeColumns: Array[String],
                               timesTampArray: Array[Long]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      // timesTampArray is read in step with array, so it must have at least as many entries. If it
      // is shorter, the loop throws ArrayIndexOutOfBoundsException, and only the elements before
      // that index have been written.
      val timestamp = timesTampArray(i)
      writeJSONObjectExpireAtWM(operatorType, one, tableName, writeColumns, timestamp)
    }
  }

  def writeJSONArrayExpireWM(operatorType: OperatorType,
                             array: JSONArray,
                             tableName: String,
                             writeColumns: Array[String],
                             secondArray: Array[Int]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      // secondArray pairs by index with array under the same length rule as
      // writeJSONArrayExpireAtWM. A 0 entry writes that row without setting a TTL.
      val second = secondArray(i)
      writeJSONObjectExpireWM(operatorType, one, tableName, writeColumns, second)
    }
  }

  @throws(classOf[ComputerException])
  override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        val destOne = new JSONObject()
        val syncCommands = connection.sync()
        if (getColumns != null && getColumns.nonEmpty) {
          val kvList = syncCommands.hmget(redisKey, getColumns: _*).asScala.toList
          if (kvList != null) {
            val result: Map[String, String] = kvList.filter(one => one.hasValue).map(one => (one.getKey, one.getValue)).toMap
            result.foreach { one: (String, String) => if (one._2 != null) destOne.put(one._1, one._2) }
          }
        } else {
          val result = syncCommands.hgetall(redisKey).asScala
          result.foreach { one: (String, String) => destOne.put(one._1, one._2) }
        }
        destOne
      } else null
    } else null
  }

  @throws(classOf[ComputerException])
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    val arrayLength = array.size()
    val destArray: JSONArray = new JSONArray()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      val dest = readJSONObject(one, tableName, whereColumns, getColumns)
      // As in readJSONArrayWM, null and empty results are left out of the returned array.
      if (dest != null && dest.size() > 0) {
        destArray.add(dest)
      }
    }
    destArray
  }

  @throws(classOf[ComputerException])
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        val syncCommands = connection.sync()
        if (operatorType == OperatorType.D) {
          syncCommands.del(redisKey)
        } else {
          if (writeColumns != null && writeColumns.nonEmpty) {
            //支持部分写
            val redisValue: Seq[(String, String)] = for (getColumn <- writeColumns) yield {
              val value = one.getString(getColumn)
              (getColumn, value)
            }
            val fields = redisValue.filter(tuple => tuple._2 != null).toMap
            if (fields.nonEmpty) syncCommands.hmset(redisKey, fields.asJava)
          } else {
            //整行写入
            val keySet = one.keySet().asScala.toSeq
            val redisValue: Seq[(String, String)] = for (getColumn <- keySet) yield {
              val value = one.getString(getColumn)
              (getColumn, value)
            }
            syncCommands.hmset(redisKey, redisValue.filter(tuple => tuple._2 != null).toMap.asJava)
          }
        }
      }
    }
  }

  @throws(classOf[ComputerException])
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    }
  }

  override def readJSONObjects(array: Array[JSONObject], tableName: String, whereColumns: Array[String], getColumns: Array[String]): List[JSONObject] = {
    // whereColumns is discarded and the read runs through readJSONObjectsWM, so nulls are removed
    // and empty objects kept.
    readJSONObjectsWM(array, tableName, getColumns)
  }

  override def writeJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    // pkColumns is discarded and each element is written through writeJSONObjectWM.
    writeJSONObjectsWM(operatorType, array, tableName, writeColumns)
  }

  def writeJSONObjectExpireAt(operatorType: OperatorType,
                              one: JSONObject,
                              tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String],
                              timestamp: Long): Unit = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        // The guard lookups here only decide whether to write and which key gets the TTL.
        // writeJSONObject repeats them internally.
        writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        // As in writeJSONObjectExpireAtWM, the timestamp is in Unix seconds and a non-positive
        // value skips EXPIREAT.
        if (timestamp > 0l) {
          connection.sync().expireat(redisKey, timestamp)
        }
      }
    }
  }

  def writeJSONObjectExpire(operatorType: OperatorType,
                            one: JSONObject,
                            tableName: String,
                            pkColumns: Array[String],
                            writeColumns: Array[String],
                            second: Int): Unit = {
    val connection = getConnection()
    if (connection != null) {
      val redisKey = getKeyWM(tableName, one)
      if (redisKey != null) {
        writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
        if (second > 0) {
          // The TTL is applied only after the write, so a row written with second 0 keeps any TTL
          // the key already had.
          connection.sync().expire(redisKey, second)
        }
      }
    }
  }

  def writeJSONArrayExpireAt(operatorType: OperatorType,
                             array: JSONArray,
                             tableName: String,
                             pkColumns: Array[String],
                             writeColumns: Array[String],
                             timesTampArray: Array[Long]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      // The timestamps pair by index with array, and a shorter timesTampArray throws partway
      // through after earlier rows are written.
      val timestamp = timesTampArray(i)
      writeJSONObjectExpireAt(operatorType, one, tableName, pkColumns, writeColumns, timestamp)
    }
  }

  def writeJSONArrayExpire(operatorType: OperatorType,
                           array: JSONArray,
                           tableName: String,
                           pkColumns: Array[String],
                           writeColumns: Array[String],
                           secondArray: Array[Int]): Unit = {
    val arrayLength = array.size()
    for (i <- 0.until(arrayLength)) {
      val one: JSONObject = array.getJSONObject(i)
      // secondArray must cover every index of array. Each element gets its own write and EXPIRE,
      // without any grouping.
      val second = secondArray(i)
      writeJSONObjectExpire(operatorType, one, tableName, pkColumns, writeColumns, second)
    }
  }

  /**
   * A result is always built. With no connection, no key or nothing stored, one.build receives an
   * empty object. A null or empty getColumns reads the whole hash, as in readJSONObjectWM.
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    val connection = getConnection()
    val dest = new JSONObject()
    val oneJSONObject = one.toJSONObject
    if (connection != null) {
      // The key is derived from the model's JSON form, so it needs the same fields getKeyWM reads
      // from a plain row.
      val redisKey = getKeyWM(tableName, oneJSONObject)
      val syncCommands = connection.sync()
      if (redisKey != null) {
        if (getColumns != null && getColumns.nonEmpty) {
          val kvList = syncCommands.hmget(redisKey, getColumns: _*).asScala.toList
          if (kvList != null) {
            val result: Map[String, String] = kvList.filter(one => one.hasValue).map(one => (one.getKey, one.getValue)).toMap
            result.foreach { one: (String, String) => if (one._2 != null) dest.put(one._1, one._2) }
          }
        } else {
          val value = syncCommands.hgetall(redisKey).asScala
          value.foreach { one: (String, String) => dest.put(one._1, one._2) }
        }
      }
    }
    one.build(dest)
  }

  override def readObjectArray[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    // Every input element yields exactly one built model, in the same order, because readObjectOne
    // never returns null for a missing row.
    val dest: Seq[V] = array.map(one => readObjectOne(one, tableName, getColumns))
    dest
  }

  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                   tableName: String,
                                                   one: V,
                                                   writeColumns: Array[String]): Unit = {
    // JSON.toJSON turns the model bean into a JSONObject of its serialised properties. The cast
    // expects the model to serialise as an object.
    val oneJson: JSONObject = JSON.toJSON(one).asInstanceOf[JSONObject]
    // The primary-key names are passed through, but writeJSONObject ignores them and keys the hash
    // from getKeyWM over oneJson.
    val pkColumns = one.pkJsonFieldNames()
    writeJSONObject(operatorType, oneJson, tableName, pkColumns, writeColumns)
  }

  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                                     tableName: String,
                                                     array: Array[V],
                                                     writeColumns: Array[String]): Unit = {
    array.foreach(one => writeObjectOne(operatorType, tableName, one, writeColumns))
  }

  override def readObjects[V <: CommonModel[V]](array: Array[V],
                                                tableName: String,
                                                getColumns: Array[String]): List[V] = {
    val tmp: Seq[V] = array.map(one => readObjectOne(one, tableName, getColumns))
    // The result keeps input order. Rows not found in Redis still appear, built from an empty
    // object.
    if (tmp == null) null else tmp.filter(one => one != null).toList
  }

  override def writeObjects[V <: CommonModel[V]](operatorType: OperatorType,
                                                 tableName: String,
                                                 array: List[V],
                                                 writeColumns: Array[String]) = {
    // Models are written one at a time, in list order, through writeObjectOne.
    array.foreach(one => writeObjectOne(operatorType, tableName, one, writeColumns))
  }

  override def readObjects4Java[V <: CommonModel[V]](array: Array[V],
                                                     tableName: String,
                                                     getColumns: Array[String]): java.util.List[V] = {
    // The list comes from readObjects and is wrapped for Java callers by asJava, so it has the
    // same contents and order.
    readObjects(array, tableName, getColumns).asJava
  }

  override def writeObjects4Java[V <: CommonModel[V]](operatorType: OperatorType,
                                                      tableName: String,
                                                      array: java.util.List[V],
                                                      writeColumns: Array[String]): Unit = {
    // The Java list is copied into an immutable Scala List before the writes, and then each
    // element goes through writeObjectOne.
    writeObjects(operatorType, tableName, array.asScala.toList, writeColumns)
  }

}
