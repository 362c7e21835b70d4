/*
 * Reads and writes JSON records and model objects for one table through a store DAO, so callers
 * need not care which backend sits behind it. The chained setters fill pkcNames, opcNames and
 * operatorType, which the read and write overloads take as defaults, so set them before reading or
 * writing. Each write checks the DAO type: an HBaseDao gets timestamped writes, and any other DAO
 * gets a plain write with no timestamp. The companion object builds an operator for the HBase,
 * Oracle or Redis store type.
 */
package com.evtevia.ami.common.util

import java.sql.{Connection, SQLException}

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.dao.impl.HBaseDao
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import org.slf4j.LoggerFactory

class StoreOperator(tableName: String, storeDao: BaseDao[_ <: AutoCloseable]) {
  val logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Stays null until withPkcNames is called, and it is passed to the DAO as it is.
   */
  var pkcNames: Array[String] = _
  var opcNames: Array[String] = _
  /**
   * Starts as IU, and withOperatorType ignores null, so the setter never makes it null.
   */
  var operatorType: OperatorType = OperatorType.IU

  def withPkcNames(pkcNames: Array[String]): StoreOperator = {
    this.pkcNames = pkcNames
    this
  }

  def withOpcNames(opcNames: Array[String]): StoreOperator = {
    this.opcNames = opcNames
    this
  }

  def withOperatorType(operatorType: OperatorType): StoreOperator = {
    if (operatorType != null) {
      this.operatorType = operatorType
    }
    this
  }

  // Only JDBC connections support transactions; returns false for other stores
  @throws[ComputerException]
  @throws[SQLException]
  def setAutoCommit(autoCommit: Boolean): Boolean = {
    storeDao.getConnection match {
      case connection: Connection =>
        connection.setAutoCommit(autoCommit)
        true
      case _ => false
    }
  }

  /**
   * Matches the connection the same way as setAutoCommit, so a non-JDBC store commits nothing and
   * returns false.
   */
  @throws[ComputerException]
  @throws[SQLException]
  def commit(): Boolean = {
    storeDao.getConnection match {
      case connection: Connection =>
        connection.commit()
        true
      case _ => false
    }
  }

  /**
   * Unlike commit, this closes whatever getConnection returns, whatever the store type.
   */
  @throws[Exception]
  def close(): Unit = {
    storeDao.getConnection.close()
  }

  @throws[ComputerException]
  def readJSONObject(one: JSONObject): JSONObject = readJSONObject(one, tableName)

  @throws[ComputerException]
  def readJSONObject(one: JSONObject,
                     tableName: String = tableName,
                     pkcNames: Array[String] = pkcNames,
                     opcNames: Array[String] = opcNames
                    ): JSONObject = storeDao.readJSONObject(one, tableName, pkcNames, opcNames)

  @throws[ComputerException]
  def readJSONArray(array: JSONArray): JSONArray = readJSONArray(array, tableName)

  @throws[ComputerException]
  def readJSONArray(array: JSONArray,
                    tableName: String = tableName,
                    pkcNames: Array[String] = pkcNames,
                    opcNames: Array[String] = opcNames
                   ): JSONArray = storeDao.readJSONArray(array, tableName, pkcNames, opcNames)

  /**
   * Takes its timestamp from the clock at the moment of the call, so two calls get two different
   * timestamps.
   */
  def writeJSONObject(one: JSONObject): Unit = writeJSONObject(one, System.currentTimeMillis())

  /**
   * The default arguments of the full overload are evaluated on each call, so they pick up the
   * current field values, not the values at construction.
   */
  def writeJSONObject(one: JSONObject, ts: Long): Unit = {
    writeJSONObject(one, tableName, pkcNames, opcNames, operatorType, ts)
  }

  def writeJSONObject(one: JSONObject,
                      tableName: String = tableName,
                      pkcNames: Array[String] = pkcNames,
                      opcNames: Array[String] = opcNames,
                      operatorType: OperatorType = operatorType,
                      ts: Long = System.currentTimeMillis()
                     ): Unit = storeDao match {
    // Only HBase stores a write time; it keys the row from its table meta, as its writeJSONObject does.
    case hBaseDao: HBaseDao => hBaseDao.writeJSONObjectWithTS(operatorType, one, tableName, opcNames, ts, null)
    // pkcNames is passed only on this path, and ts is dropped, because the BaseDao write takes no
    // timestamp.
    case _ => storeDao.writeJSONObject(operatorType, one, tableName, pkcNames, opcNames)
  }

  def writeJSONArray(array: JSONArray): Unit = writeJSONArray(array, System.currentTimeMillis())

  def writeJSONArray(array: JSONArray, ts: Long): Unit = {
    writeJSONArray(array, tableName, pkcNames, opcNames, operatorType, ts)
  }

  def writeJSONArray(array: JSONArray,
                     tableName: String = tableName,
                     pkcNames: Array[String] = pkcNames,
                     opcNames: Array[String] = opcNames,
                     operatorType: OperatorType = operatorType,
                     ts: Long = System.currentTimeMillis()
                    ): Unit = storeDao match {
    // Each element gets the same timestamp: a 3-element array with ts 1000 is written with
    // timestamps [1000, 1000, 1000].
    case hBaseDao: HBaseDao => hBaseDao.writeJSONArrayWithTS(operatorType, tableName, array, Array.fill(array.size)(ts), opcNames, null)
    case _ => storeDao.writeJSONArray(operatorType, array, tableName, pkcNames, opcNames)
  }

  @throws[ComputerException]
  def readObjectOne[V <: CommonModel[V]](one: V): V = readObjectOne[V](one, tableName)

  /**
   * Only opcNames is passed here; pkcNames takes no part in model reads.
   */
  @throws[ComputerException]
  def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = storeDao.readObjectOne(one, tableName, opcNames)

  @throws[ComputerException]
  def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, opcNames: Array[String]): V = {
    storeDao.readObjectOne(one, tableName, opcNames)
  }

  @throws[ComputerException]
  def readObjectArray[V <: CommonModel[V]](array: Seq[V]): Seq[V] = readObjectArray(array, tableName)

  @throws[ComputerException]
  def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = storeDao.readObjectArray(array,
    tableName, opcNames)

  def writeObjectOne[V <: CommonModel[V]](one: V): Unit = writeObjectOne(one, System.currentTimeMillis())

  def writeObjectOne[V <: CommonModel[V]](one: V, ts: Long): Unit = writeObjectOne(one, tableName, operatorType, ts)

  def writeObjectOne[V <: CommonModel[V]](one: V,
                                          tableName: String = tableName,
                                          operatorType: OperatorType = operatorType,
                                          ts: Long = System.currentTimeMillis()): Unit = {
    storeDao match {
      // A non-null model on HBase is turned into JSON and written through writeJSONObject, so it
      // keeps ts. A null model goes to the DAO's writeObjectOne, which takes no timestamp.
      case _: HBaseDao if one != null => writeJSONObject(one.toJSONObject, tableName, pkcNames, opcNames, operatorType, ts)
      case _ => storeDao.writeObjectOne(operatorType, tableName, one, opcNames)
    }
  }

  def writeObjectArray[V <: CommonModel[V]](array: Seq[V]): Unit = writeObjectArray(array, System.currentTimeMillis())

  def writeObjectArray[V <: CommonModel[V]](array: Seq[V], ts: Long): Unit = writeObjectArray(array, tableName,
    operatorType, ts)

  def writeObjectArray[V <: CommonModel[V]](array: Seq[V],
                                            tableName: String = tableName,
                                            operatorType: OperatorType = operatorType,
                                            ts: Long = System.currentTimeMillis()): Unit = {
    storeDao match {
      // A null or empty Seq skips the JSON conversion and goes to the DAO's writeObjectArray,
      // without a timestamp.
      case _: HBaseDao if array != null && array.nonEmpty =>
        val arrayJson = new JSONArray(array.length)
        array.foreach(one => arrayJson.add(one.toJSONObject))
        writeJSONArray(arrayJson, tableName, pkcNames, opcNames, operatorType, ts)
      case _ => storeDao.writeObjectArray(operatorType, tableName, array, opcNames)
    }
  }

}

object StoreOperator {

  /**
   * Only the argument order differs; this calls the full overload with no params and no pool.
   */
  def get(storeType: StoreType, tableName: String, prefix: String): StoreOperator =
    get(tableName, storeType, prefix)

  def get(tableName: String,
          storeType: StoreType,
          prefix: String = null,
          params: Map[String, String] = null,
          pool: java.util.concurrent.ExecutorService = null
         ): StoreOperator = {
    // Stays null for any other store type, or for a null storeType, so callers get null back
    // rather than an exception.
    var operator: StoreOperator = null
    if (StoreType.HBase.equals(storeType)) {
      // HBase uses params and pool and ignores prefix. Oracle and Redis use prefix and params and
      // ignore pool.
      operator = new StoreOperator(tableName, StoreManager.getHBaseDaoWithConnection(params, pool))
    } else if (StoreType.Oracle.equals(storeType)) {
      operator = new StoreOperator(tableName, StoreManager.getOracleDaoWithConnection(prefix, params))
    } else if (StoreType.Redis.equals(storeType)) {
      operator = new StoreOperator(tableName, StoreManager.getRedisDaoWithConnection(prefix, params))
    }
    operator
  }

}
