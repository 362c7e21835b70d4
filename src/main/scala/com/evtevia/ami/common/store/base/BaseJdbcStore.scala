/*
 * Holds one shared JDBC Connection and builds parameterized write SQL from a fastjson record, then
 * turns query results back into JSON. getWriteSql picks a builder by operator type. Each builder
 * takes its columns from writeColumns, or from the record's keys when writeColumns is null, and
 * emits #{column} placeholders for a later binding step rather than literal values. The two
 * resultSet2* methods read rows by column label and rethrow SQLException as ComputerException. The
 * connection is mutable state: it must be set through setConnection before use, and close releases
 * it.
 */
package com.evtevia.ami.common.store.base

import java.sql.{Connection, ResultSet, ResultSetMetaData, SQLException}

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.bean.OperatorType._
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.store.ConnectionStore
import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._

/**
 * 基于关系型数据库的存储接口
 */
class BaseJdbcStore extends ConnectionStore[Connection] {

  val log = LoggerFactory.getLogger(classOf[BaseJdbcStore])
  val SQL_KEY = "_sql"
  /**
   * Starts as null, so close does nothing until setConnection has been called.
   */
  var connection: Connection = null

  @throws[ComputerException]
  def getConnection: Connection = {
    this.connection
  }

  @throws[ComputerException]
  def setConnection(newConnection: Connection): Unit = {
    this.connection = newConnection
  }

  @throws[ComputerException]
  def close(): Unit = {
    if (this.connection != null && this.connection.isInstanceOf[AutoCloseable])
      this.connection.close()
  }

  /**
   * 根据输入的one（对应一条数据记录），根据类型type，获取jdbc的可执行的sql
   *
   * @param operatorType 操作类型
   * @param one          对应一条数据记录
   * @param tableName    对应操作的表
   * @param writeColumns 操作属性
   * @return jdbc的可执行的sql
   */
  def getWriteSql(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = operatorType match {
    // The match has no default case, so an operator type not listed here raises a MatchError. D
    // builds its SQL from the key columns alone and ignores the record and writeColumns.
    case I | IU | IM => getInsertSql(one, tableName, writeColumns)
    case U | U_PK => getUpdateSql(one, tableName, pkColumns, writeColumns)
    case D => getDeleteSql(tableName, pkColumns)
    case MERGE => getMergeSql(one, tableName, pkColumns, writeColumns)
    case I_U => getInsertConflictUpdateSql(one, tableName, pkColumns, writeColumns)
    case I_S => getInsertWithSequenceSql(one, tableName, pkColumns, writeColumns)
  }

  def getInsertSql(one: JSONObject, tableName: String, writeColumns: Array[String] = null): String = {
    // For cols a,b and table t this gives "insert into t (a,b) values (#{a},#{b})". When keys come
    // from the record, their order follows the JSONObject's key set.
    val cols = if (writeColumns != null) writeColumns else one.keySet().toSeq.toArray
    val columnNames = cols.mkString(",")
    val valueColumns = cols.map("#" + "{" + _ + "}")
    "insert into " + tableName + " (" + columnNames + ") values (" + valueColumns.mkString(",") + ")"
  }

  def getDeleteSql(tableName: String, pkColumns: Array[String]): String = {
    // Key columns id,ver give "delete from t where id=#{id} and ver=#{ver}".
    val whereColumns = pkColumns.map(column => column + "=#{" + column + "}")
    val whereString = whereColumns.mkString(" and ")
    "delete from " + tableName + " where " + whereString
  }

  /**
   * 例如：
   * update signal_table t
   * set t.instanceid = nvl(#{instanceid}, t.instanceid),
   *              t.devicename = nvl(#{devicename}, t.devicename),
   *              t.signalid = nvl(#{signalid}, t.signalid)
   * where t.id = #{id}
   */
  def getUpdateSqlWithNull2db(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null, null2db: Boolean = false): String = {
    val cols = if (writeColumns != null) writeColumns else one.keySet().toSeq.toArray
    // Key columns are removed from the SET list because they only appear in the WHERE clause.
    val columnsName = cols.toSeq.diff(pkColumns.toSeq)
    // With null2db true a null parameter overwrites the stored value. Otherwise nvl keeps the
    // current column value when the bound parameter is null. getUpdateSql always uses the default
    // false.
    val setColumns = if (null2db) columnsName.map(column => "t." + column + "=#{" + column + "}")
    else columnsName.map(column => "t." + column + "=nvl(#{" + column + "},t." + column + ")")
    val setString = setColumns.filter(column => column != null && column.length > 0).mkString(",")
    val whereColumns = pkColumns.map(column => "t." + column + "=#{" + column + "}")
    val whereString = whereColumns.mkString(" and ")
    "update " + tableName + " t set " + setString + " where " + whereString
  }

  def getMergeSql(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = {
    val tableA = "f"
    val tableB = "d"
    val cols = if (writeColumns != null) writeColumns else one.keySet().toSeq.toArray
    // Builds a one-row source from DUAL with each placeholder aliased to its column name, and
    // names it d against target alias f.
    val dualString = cols.map(writeColumn => "#{" + writeColumn + "}" + " as " + writeColumn).mkString(",")
    val onString = pkColumns.map(pkColumn => tableA + "." + pkColumn + "=" + tableB + "." + pkColumn).mkString(" and ")
    // On a match only non-key columns are updated, each through nvl so null inputs keep the
    // existing value. With no match all chosen columns are inserted.
    val updateColumns = cols.toSeq.diff(pkColumns.toSeq)
    val updateString = updateColumns.map(updateColumn => tableA + "." + updateColumn + "=" + "nvl(" + tableB + "." + updateColumn + "," + tableA + "." + updateColumn + ")").mkString(",")
    val insertNameString = cols.map(writeColumn => tableA + "." + writeColumn).mkString(",")
    val insertValueString = cols.map(writeColumn => tableB + "." + writeColumn).mkString(",")
    s"MERGE INTO  $tableName $tableA  USING (SELECT $dualString FROM DUAL) $tableB ON ($onString) WHEN NOT MATCHED THEN INSERT($insertNameString) VALUES ($insertValueString) WHEN MATCHED THEN UPDATE SET $updateString ".stripMargin

  }

  def getUpdateSql(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = getUpdateSqlWithNull2db(one, tableName, pkColumns, writeColumns)

  def getInsertConflictUpdateSql(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = {
    val cols = if (writeColumns != null) writeColumns else one.keySet().toSeq.toArray
    val insertString = cols.mkString(",")
    val insertValueString = cols.map(writeColumn => "#{" + writeColumn + "}").mkString(",")
    // Every chosen column, key columns included, is reassigned on conflict. The conflict target is
    // the comma-joined key column list.
    val setString = cols.map(writeColumn => writeColumn + " = " + "#{" + writeColumn + "}").mkString(",")
    val onString = pkColumns.mkString(",")
    "INSERT INTO " + tableName + "(" + insertString + ") VALUES(" + insertValueString + ") ON CONFLICT (" + onString + ") DO UPDATE SET " + setString
  }

  def getInsertWithSequenceSql(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = {
    val cols = if (writeColumns != null) writeColumns else one.keySet().toSeq.toArray
    // pkColumns needs at least two elements. Element 0 is the key column name and element 1 is
    // placed verbatim as its value expression, unbound. For example, Array("id","x") with column a
    // gives "insert into t (id,a) values (x,#{a})".
    val columnNames = cols.mkString(",")
    val valueColumns = cols.map("#" + "{" + _ + "}")
    "insert into " + tableName + " (" + pkColumns(0) + "," + columnNames + ") values (" + pkColumns(1) + "," + valueColumns.mkString(",") + ")"
  }

  /**
   * 数据库结果集转JSONArray
   */
  @throws[ComputerException]
  def resultSet2JSONArray(rs: ResultSet): JSONArray = {

    // A null ResultSet gives null, not an empty array. A query with no rows gives an empty array.
    if (rs == null)
      return null

    try {
      val resultSetMetaData: ResultSetMetaData = rs.getMetaData
      val colCount = resultSetMetaData.getColumnCount
      val recordArray = new JSONArray()
      while (rs.next()) {
        val recordOne = new JSONObject()
        // JDBC columns are 1-based, hence i + 1. The column label is used so SQL aliases become
        // keys, and a repeated label keeps only the last value.
        for (i <- 0 until colCount) {
          val colName = resultSetMetaData.getColumnLabel(i + 1)
          val colValue = rs.getObject(i + 1)
          recordOne.put(colName, colValue)
        }
        recordArray.add(recordOne)
      }
      recordArray
    } catch {
      // Only SQLException is converted, to ErrorEnum.I_00002 carrying its message. Other runtime
      // exceptions pass through unchanged.
      case e: SQLException => throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
    }
  }

  /**
   * 数据库结果集转JSONObject
   */
  @throws[ComputerException]
  def resultSet2JSONObject(rs: ResultSet): JSONObject = {

    if (rs == null)
      return null

    try {
      val resultSetMetaData: ResultSetMetaData = rs.getMetaData
      val colCount = resultSetMetaData.getColumnCount
      val recordOne = new JSONObject()
      // Reads at most the first row and moves the cursor past it. An empty result gives an empty
      // JSONObject rather than null.
      if (rs.next()) {
        for (i <- 0 until colCount) {
          val colName = resultSetMetaData.getColumnLabel(i + 1)
          val colValue = rs.getObject(i + 1)
          recordOne.put(colName, colValue)
        }
      }
      recordOne
    } catch {
      case e: SQLException => throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
    }
  }
}
