/*
 * Deprecated adapter that holds a single connection of type T in a mutable field. It implements
 * the connection-taking read, write, streaming-write and query methods by dropping the connection
 * argument and calling the overloads that take no connection. The connection passed to those
 * methods therefore never reaches the forwarded call. close closes the stored connection only when
 * it is an AutoCloseable.
 */
package com.evtevia.ami.common.dao

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel

/**
 * 数据库连接对象
 *
 **/

@Deprecated
abstract class BaseDao[T] extends ConnectionDao[T] with BaseStore with BaseConnStore[T] {
  /**
   * Holds T's default value (null for reference types) until setConnection stores a connection;
   * nothing in this class opens one.
   */
  var connection: T = _

  @throws[ComputerException]
  def setConnection(newConnection: T): Unit = {
    this.connection = newConnection
  }

  /**
   * Returns whatever was last set, or the default value if setConnection was never called.
   */
  @throws[ComputerException]
  def getConnection: T = connection

  @throws[ComputerException]
  def close():Unit = {
    // A null or non-AutoCloseable connection falls to the empty case and is left as is. The field
    // keeps its value after closing, so calling close a second time closes the same object again.
    connection match {
      case closeable: AutoCloseable => closeable.close()
      case _ =>
    }
  }

  //json
  @deprecated
  @throws[ComputerException]
  override def readJSONObject(connection:T, one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = readJSONObject(one, tableName, whereColumns, getColumns)

  /**
   * Forwards like readJSONObject above: the connection parameter is dropped, and the same-named
   * method without it does the read.
   */
  @deprecated
  @throws[ComputerException]
  override def readJSONArray(connection:T, array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = readJSONArray(array, tableName, whereColumns, getColumns)

  /**
   * Operator type, record, table, key columns and write columns pass through in the same order;
   * only the connection is removed.
   */
  @deprecated
  @throws[ComputerException]
  override def writeJSONObject(connection:T, operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)

  /**
   * Variant that takes the previous record, oldOne, alongside the new one, and forwards both
   * unchanged.
   */
  @deprecated
  @throws[ComputerException]
  override def writeJSONObject(connection:T, operatorType: OperatorType, oldOne: JSONObject, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = writeJSONObject(operatorType, oldOne, one, tableName, pkColumns, writeColumns)

  /**
   * Array form of the write above, forwarded with the same argument order.
   */
  @deprecated
  @throws[ComputerException]
  override def writeJSONArray(connection:T, operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
  }

  @deprecated
  @throws[ComputerException]
  override def writeJSONArray(connection:T, operatorType: OperatorType, oldArray: JSONArray, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    writeJSONArray(operatorType, oldArray, array, tableName, pkColumns, writeColumns)
  }

  /**
   * Streaming variants forward the same way, to streamingWriteJSONObject and
   * streamingWriteJSONArray without a connection.
   */
  @deprecated
  @throws[ComputerException]
  override def streamingWriteJSONObject(connection:T, operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    streamingWriteJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
  }

  @deprecated
  @throws[ComputerException]
  override def streamingWriteJSONArray(connection:T, operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    streamingWriteJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
  }

  /**
   * params, a read-only collection.Map from names to values, is handed to query(params) as is.
   */
  @deprecated
  @throws[ComputerException]
  override def query(connection:T, params: collection.Map[String, AnyRef]): JSONArray = query(params)

  //pojo
  @deprecated
  @throws[ComputerException]
  override def readObjectOne[V <: CommonModel[V]](connection:T, one: V, tableName: String): V = {
    // The pojo methods follow the same pattern, forwarding the record or sequence and the table,
    // with V bounded by CommonModel[V] and given explicitly.
    readObjectOne[V](one, tableName)
  }

  @deprecated
  @throws[ComputerException]
  override def readObjectArray[V <: CommonModel[V]](connection:T, array: Seq[V], tableName: String): Seq[V] = {
    readObjectArray[V](array, tableName)
  }

  /**
   * The argument order here is operatorType, tableName and then the record, unlike the JSON
   * writes, where the record comes before the table.
   */
  @deprecated
  @throws[ComputerException]
  override def writeObjectOne[V <: CommonModel[V]](connection:T, operatorType: OperatorType, tableName: String, one: V): Unit = {
    writeObjectOne[V](operatorType, tableName, one)
  }

  @deprecated
  @throws[ComputerException]
  override def writeObjectArray[V <: CommonModel[V]](connection:T, operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = {
    writeObjectArray[V](operatorType, tableName, array)
  }

  /**
   * Overloads with getColumns or writeColumns forward that array too, as the last argument.
   */
  @deprecated
  @throws[ComputerException]
  override def readObjectOne[V <: CommonModel[V]](connection:T, one: V, tableName: String, getColumns: Array[String]): V = {
    readObjectOne[V](one, tableName, getColumns)
  }

  @deprecated
  @throws[ComputerException]
  override def readObjectArray[V <: CommonModel[V]](connection:T, array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    readObjectArray[V](array, tableName, getColumns)
  }

  @deprecated
  @throws[ComputerException]
  override def writeObjectOne[V <: CommonModel[V]](connection:T, operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
    writeObjectOne[V](operatorType, tableName, one, writeColumns)
  }

  @deprecated
  @throws[ComputerException]
  override def writeObjectArray[V <: CommonModel[V]](connection:T, operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = {
    writeObjectArray[V](operatorType, tableName, array, writeColumns)
  }
}
