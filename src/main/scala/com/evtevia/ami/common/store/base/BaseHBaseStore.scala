/*
 * Provides thin helpers over HBase Tables for get, put, delete, scan and buffered writes, plus
 * conversion of Results into fastjson objects. Read methods hand Gets to the caller's Table and
 * pass each Result through result2JSONObject, which maps each cell's qualifier to its value as a
 * string and drops the column family. Null tables or requests give null or do nothing rather than
 * throwing. Row key and salt building are delegated to RowKeyUtil. The Connection stored through
 * setConnection is used only by getTableNameBufferedMutator and close; every other method works on
 * a Table supplied by the caller.
 */
package com.evtevia.ami.common.store.base

import java.io.IOException
import java.util

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.{DateMode, RKFieldType, SaltMode}
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.exception.ErrorEnum
import com.evtevia.ami.common.store.ConnectionStore
import com.evtevia.ami.common.util.RowKeyUtil
import org.apache.hadoop.hbase.client._
import org.apache.hadoop.hbase.filter.FilterList
import org.apache.hadoop.hbase.{Cell, TableName}
import org.apache.hadoop.hbase.util.Bytes

/**
 * HBase操作基类，包含基本的增删改查操作
 *
 */
class BaseHBaseStore extends ConnectionStore[Connection] {

  import scala.collection.JavaConverters._

  // 列簇名称
  val DEFAULT_FAMILY: Array[Byte] = "D".getBytes()
  /**
   * Hbase连接
   */
  var connection: Connection = _

  /**
   * 获取hbase的连接
   *
   * @throws ComputerException
   * @return
   */
  @throws(classOf[ComputerException])
  override def getConnection: Connection = this.connection

  /**
   * 设置hbase的连接
   *
   * @throws ComputerException
   */
  @throws(classOf[ComputerException])
  override def setConnection(newConnection: Connection): Unit = {
    this.connection = newConnection
  }

  /**
   * 关闭hbase的连接
   *
   * @throws ComputerException
   */
  @throws(classOf[ComputerException])
  override def close(): Unit = {
    // An HBase Connection is Closeable, so any connection that has been set passes this test and
    // is closed.
    if (this.connection != null && this.connection.isInstanceOf[AutoCloseable]) {
      this.connection.close()
    }
  }

  /**
   *
   * @param table
   * @param one
   * @return
   */
  def getWithJSONObject(table: Table, one: Get): JSONObject = {
    if (table == null || one == null) {
      null
    } else {
      // Makes one request for one row; a missing row comes back as an empty Result, which still
      // converts to a JSONObject.
      val result = table.get(one)
      result2JSONObject(result)
    }
  }

  def getsWithListJSONObject(table: Table, one: Array[Get]): List[JSONObject] = {
    // Converts the array and delegates, so ordering and empty-result handling follow
    // getListWithListJSONObject.
    getListWithListJSONObject(table, one.toList)
  }

  /**
   *
   * @param table
   * @param one
   * @return
   */
  def getsWithListJSONArray(table: Table, one: Array[Get]): JSONArray = {
    if (table == null || one == null) {
      null
    } else {
      // table.get returns the Results in the same order as the Gets, so element i of the array
      // belongs to Get i. An empty result list yields null rather than an empty array.
      val result = table.get(one.toList.asJava)
      result2JSONArray(result)
    }
  }

  /**
   *
   * @param table
   * @param one
   * @return
   */
  def getListWithListJSONObject(table: Table, one: List[Get]): List[JSONObject] = {
    if (table == null || one == null) {
      null
    } else {
      // Same positional ordering as the array form; an empty result list gives null.
      val result = table.get(one.asJava)
      result2ListJSONObject(result)
    }
  }

  /**
   *
   * @param table
   * @param one
   * @return
   */
  def getListWithListJSONArray(table: Table, one: List[Get]): JSONArray = {
    if (table == null || one == null) {
      null
    } else {
      val result = table.get(one.asJava)
      result2JSONArray(result)
    }
  }

  def put(table: Table, one: Put): Unit = {
    if (table == null || one == null) {
      return
    }
    table.put(one)
  }

  def puts(table: Table, one: Array[Put]): Unit = {
    if (table == null || one == null) {
      return
    }
    // Keeps only Puts that carry a row, so null entries in the array never reach table.put.
    val dest: util.LinkedList[Put] = new util.LinkedList[Put]()
    dest.addAll(one.filter(one => {
      one != null && one.getRow != null
    }).toSeq.asJava)
    table.put(dest)
  }

  def putList(table: Table, one: List[Put]): Unit = {
    if (table == null || one == null) {
      return
    }
    // Unlike puts, the list is passed through without filtering.
    table.put(one.asJava)
  }

  /**
   *
   * @param table
   * @param delete
   */
  def delete(table: Table, delete: Delete): Unit = {
    if (table == null || delete == null) {
      return
    }
    table.delete(delete)
  }

  /**
   *
   * @param table
   * @param deleteArray
   */
  def deletes(table: Table, deleteArray: Array[Delete]): Unit = {
    if (table == null || deleteArray == null) {
      return
    }
    // Keeps only Deletes that carry a row, so null entries are dropped before the batch delete.
    val dest: util.LinkedList[Delete] = new util.LinkedList[Delete]()
    dest.addAll(deleteArray.filter(one => {
      one != null && one.getRow != null
    }).toSeq.asJava)
    table.delete(dest)
  }

  /**
   *
   * @param table
   * @param deleteArray
   */
  def deleteList(table: Table, deleteArray: List[Delete]): Unit = {
    if (table == null || deleteArray == null) {
      return
    }
    // Unlike deletes, the list is passed through without filtering.
    table.delete(deleteArray.asJava)
  }

  /**
   *
   * @param tableName
   * @param listener
   * @param bufferFlushMaxSizeInBytes
   * @return
   */
  def getTableNameBufferedMutator(tableName: TableName, listener: BufferedMutator.ExceptionListener, bufferFlushMaxSizeInBytes: Long = 10 * 1024 * 1024): BufferedMutator = {
    if (tableName == null) {
      return null
    }
    // The default buffer is 10 * 1024 * 1024 = 10,485,760 bytes. Mutations are sent once that much
    // is queued or when the mutator is flushed. Failures of those background writes go to the
    // listener, not to the caller. The connection must already be set, and the caller owns closing
    // the returned mutator.
    val params = new BufferedMutatorParams(tableName).listener(listener)
      .writeBufferSize(bufferFlushMaxSizeInBytes)
    connection.getBufferedMutator(params)
  }

  /**
   * 生成加盐值的方法，针对特定的主键来生成固定的盐值
   *
   * @param values
   * @param saltFieldNames
   * @param preSplit
   * @param saltMode
   * @return
   */
  def getSaltValue(values: JSONObject, saltFieldNames: Array[String],
                   preSplit: Int, saltMode: SaltMode): Array[Byte] = {
    RowKeyUtil.getSaltValue(values, saltFieldNames, preSplit, saltMode)
  }

  /**
   * 生成rowkey
   *
   * @param values
   * @param udfRowKeyFieldNames
   * @param udfRowKeyFieldTypes
   * @param dateMode
   * @return
   */
  def getRowKey(values: JSONObject,
                udfRowKeyFieldNames: Array[String],
                udfRowKeyFieldTypes: Array[RKFieldType],
                dateMode: DateMode): Array[Byte] = {
    RowKeyUtil.getRowKey(values, udfRowKeyFieldNames, udfRowKeyFieldTypes, dateMode)
  }

  /**
   * 生成加盐值的rowkey
   *
   * @param values
   * @param saltFieldNames
   * @param preSplits
   * @param udfRowKeyFieldNames
   * @param udfRowKeyFieldTypes
   * @param dateMode
   * @param saltMode
   * @return
   */
  def getRowKeyWithSalt(values: JSONObject,
                        saltFieldNames: Array[String],
                        preSplits: Integer,
                        udfRowKeyFieldNames: Array[String],
                        udfRowKeyFieldTypes: Array[RKFieldType],
                        dateMode: DateMode,
                        saltMode: SaltMode = SaltMode.String): Array[Byte] = {
    // saltMode falls back to SaltMode.String when callers omit it.
    RowKeyUtil.getRowKeyWithSalt(values, saltFieldNames, preSplits, udfRowKeyFieldNames, udfRowKeyFieldTypes,
      dateMode, saltMode)
  }

  /**
   * 通过scan对象查询结果
   *
   * @param table
   * @param scan
   * @return
   */
  def getScanner(table: Table, scan: Scan): ResultScanner = {
    if (table == null || scan == null) {
      return null
    }
    // The returned scanner holds server-side resources until the caller closes it.
    table.getScanner(scan)
  }

  /**
   *
   * @param table
   * @param startRow
   * @param endRow
   * @param filterList
   * @param batchSize
   * @return
   */
  def getScanner(table: Table, startRow: Array[Byte], endRow: Array[Byte], filterList: FilterList, batchSize: Int = 1000): ResultScanner = {
    if (table == null) {
      return null
    }
    val scan = new Scan()
    // Caching sets how many rows each scanner round trip fetches; the default is 1000.
    scan.setCaching(batchSize)
    // A null start or stop row leaves that side open, so with both null the scan covers the whole
    // table. The start row is inclusive and the stop row exclusive.
    if (startRow != null) {
      scan.withStartRow(startRow)
    }
    if (endRow != null) {
      scan.withStopRow(endRow)
    }
    if (filterList != null) {
      scan.setFilter(filterList)
    }
    getScanner(table, scan)
  }

  /**
   * 将从hbase得到的rs转换为jsonarray的一个通用函数
   *
   * @param rs hbase查询后返回的Result对象
   * @throws com.evtevia.ami.common.exception.ComputerException
   * @return
   */
  @throws(classOf[ComputerException])
  def result2JSONArray(rs: Seq[Result]): JSONArray = {

    // Empty input gives null, not an empty array. Otherwise each Result, even an empty one, adds
    // one element in input order.
    if (rs.isEmpty) return null
    val dest = new JSONArray()
    rs.foreach(one => {
      dest.add(result2JSONObject(one))
    })

    dest
  }

  /**
   * 将从hbase得到的rs转换为List[jsonObject]的一个通用函数
   *
   * @param rs hbase查询后返回的Result对象
   * @throws com.evtevia.ami.common.exception.ComputerException
   * @return
   */
  @throws(classOf[ComputerException])
  def result2ListJSONObject(rs: Seq[Result]): List[JSONObject] = {

    if (rs.isEmpty) {
      return null
    }
    // As with the array form, empty input gives null rather than an empty list.
    rs.map(one => result2JSONObject(one)).toList
  }

  /**
   * 将从hbase得到的rs转换为jsonObject的一个通用函数
   *
   * @param rs hbase查询后返回的Result对象
   * @return
   */
  @throws(classOf[ComputerException])
  def result2JSONObject(rs: Result): JSONObject = {
    if (rs == null) {
      return null
    }

    try {
      val recordOne = new JSONObject()
      // Folds the cells into one flat object keyed by qualifier. For example, qualifier name
      // holding abc gives {"name":"abc"}. Cells that share a qualifier across families or versions
      // overwrite each other, and the last one in rawCells order wins.
      rs.rawCells().filter(cel => {
        cel != null
      }).foreach(cel => {
        val colName = Bytes.toString(cel.getQualifierArray, cel.getQualifierOffset, cel.getQualifierLength)
        // Bytes.toString decodes the value as UTF-8 and returns null only when the value array
        // itself is null; that case is stored below as an empty string.
        val colValue = Bytes.toString(cel.getValueArray, cel.getValueOffset, cel.getValueLength)
        if (colValue == null) {
          recordOne.put(colName, "")
        } else {
          recordOne.put(colName, colValue)
        }
      })

      recordOne
    } catch {
      // Rewraps an IOException as ComputerException I_00002 with the original message; other
      // exceptions propagate unchanged.
      case ex: IOException => {
        throw new ComputerException(ErrorEnum.I_00002, ex.getMessage)
      }
    }
  }

}
