/*
 * Maps JSON records onto rows of a TableStore table through a SyncClient, building each row's
 * primary key from a salt and configured key columns. At construction it reads a properties file
 * whose entries give, per table, a pre-split count, the salt columns and the row-key columns, and
 * keeps them in three maps keyed by table name. buildPrimaryKey combines those maps with
 * getSaltRowKey to make a key whose first column is the salt, and it is used by both single-row
 * read and single-row write. The object and array model methods, readJSONArray, writeJSONArray and
 * query pass straight through to BaseDao.
 */
package com.evtevia.ami.common.dao.impl

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.alicloud.openservices.tablestore.SyncClient
import com.alicloud.openservices.tablestore.model._
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.exception.ComputerException
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.util.{PropertiesUtil, SaltUtil}
import org.slf4j.LoggerFactory

class TableStoreDao extends BaseDao[SyncClient] {
  val log = LoggerFactory.getLogger(classOf[HBaseDao])
  val TABLE_STORE_DAO_CONFIG = "common/dao/tableStoreDao.properties"
  val NAMESPACE_TABLE_SOURCE_SPLIT = "."
  val NAMESPACE_TABLE_DEST_SPLIT = ":"
  val LINE_SPLIT = ","
  /**
   * Escaped because String.split takes a regular expression, where a bare "|" would split between
   * every character.
   */
  val FIELD_SPLIT = "\\|"
  val saltColumnSplit = "_"

  /**
   * Filled once when the instance is built, so a table added to the config file needs a new
   * instance. A line with fewer than three comma-separated parts, or a non-numeric first part,
   * makes construction throw.
   */
  val (tablePreSplitMap, tableSaltColumnMap, tableRowKeyColumnMap) = getTableStorePreSplitAndSaltColumns

  /**
   * 从tableStore读取数据组record到对象one
   *
   * @param connection
   * @param one
   * @tparam V
   * @return
   */
  override def readObjectOne[V <: CommonModel[V]](connection: SyncClient, one: V, tableName: String): V = {
    super.readObjectOne(connection, one, tableName)
  }

  /**
   * 从tableStore读取数据按照组record到对象array
   *
   * @param connection
   * @param array
   * @tparam V
   * @return
   */
  override def readObjectArray[V <: CommonModel[V]](connection: SyncClient, array: Seq[V], tableName: String): Seq[V] = {
    super.readObjectArray(connection, array, tableName)
  }

  /**
   * 向tableStore写入对象one
   *
   * @param connection
   * @param one
   * @tparam V
   */
  override def writeObjectOne[V <: CommonModel[V]](connection: SyncClient, operatorType: OperatorType, tableName: String, one: V): Unit = {
    super.writeObjectOne(connection, operatorType, tableName, one)
  }

  /**
   * 向tableStore写入对象array
   *
   * @param connection
   * @param array
   * @tparam V
   */
  override def writeObjectArray[V <: CommonModel[V]](connection: SyncClient, operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = {
    super.writeObjectArray(connection, operatorType, tableName, array)
  }

  /**
   * 从tableStore读取数据组record到json对象one
   *
   * @param connection
   * @param one         主键字段必填
   * @param whereColumns
   * @param getColumns
   * @return
   */
  override def readJSONObject(connection: SyncClient, one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    // 构造主键
    val criteria = new SingleRowQueryCriteria(tableName, buildPrimaryKey(one, tableName))
    //设置读取最新版本
    criteria.setMaxVersions(1)
    // A null getColumns adds no column filter, so every attribute column of the row is returned.
    if (getColumns != null)
      criteria.addColumnsToGet(getColumns)

    val getRowResponse = connection.getRow(new GetRowRequest(criteria))
    // A missing row gives a null Row, which comes back as an empty JSONObject rather than null.
    result2JSONObject(getRowResponse.getRow)
  }

  def buildPrimaryKey(one: JSONObject, tableName: String): PrimaryKey = {
    //rowkey 盐值处理
    val preSplit = tablePreSplitMap(tableName)
    val tableSaltColumn = tableSaltColumnMap(tableName)
    val tableRowKeyColumn = tableRowKeyColumnMap(tableName)

    // The salt depends only on the configured salt columns, so a read and a write of the same
    // record land on the same salt key value.
    val salt = getSaltRowKey(preSplit, tableSaltColumn, one)
    //循环构建主键
    val primaryKeyBuilder = PrimaryKeyBuilder.createPrimaryKeyBuilder()

    //盐值主键放在第一位
    primaryKeyBuilder.addPrimaryKeyColumn(SALT_PK_COLUMN_NAME, PrimaryKeyValue.fromLong(salt))
    // Key columns are added in config order after the salt, and TableStore matches primary key
    // columns by position.
    for (pkColumnName: String <- tableRowKeyColumn) {
      val value: PrimaryKeyValue = (one.get(pkColumnName): Any) match {
        //TODO 描述 tableStore接口行主键不能为空(空串也不行)
        case null =>
          // A null or absent key value is left out of the key entirely, so the key has fewer
          // columns than the table defines.
          null
        case c: Array[Byte] =>
          PrimaryKeyValue.fromBinary(c)
        case n: Int =>
          PrimaryKeyValue.fromLong(n)
        case n: Long =>
          PrimaryKeyValue.fromLong(n)
        case s: String =>
          PrimaryKeyValue.fromString(s)
        case x =>
          // Any other type is stored as its string form, e.g. a Double 1.5 becomes the string key
          // "1.5".
          PrimaryKeyValue.fromString(String.valueOf(x))
      }

      if (value != null)
        primaryKeyBuilder.addPrimaryKeyColumn(pkColumnName, value)
    }
    primaryKeyBuilder.build()
  }

  /**
   * 从tableStore读取数据组record到json对象数组array
   *
   * @param connection
   * @param array
   * @return
   */
  override def readJSONArray(connection: SyncClient, array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    super.readJSONArray(connection, array, tableName, whereColumns, getColumns)
  }

  /**
   * 向tableStore写入对象json对象one
   *
   * @param connection
   * @param one
   */
  override def writeJSONObject(connection: SyncClient, operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    //构建主键
    val primaryKey = buildPrimaryKey(one, tableName)
    // Delete needs only the primary key; the row's attribute values in one are ignored.
    if (OperatorType.D.equals(operatorType)) {
      //执行删除操作
      val rowDeleteChange = new RowDeleteChange(tableName, primaryKey)
      connection.deleteRow(new DeleteRowRequest(rowDeleteChange))
    } else {
      //新增,更新
      val rowPutChange = new RowPutChange(tableName, primaryKey)

      // Key columns are dropped by comparing against pkColumns, not against the configured row-key
      // columns, so the caller must list the key fields there.
      for (c <- writeColumns) {
        if (notInPk(c, pkColumns)) {
          val value: ColumnValue = (one.get(c): Any) match {
            //不存在的列跳过
            case null =>
              null
            case c: Array[Byte] =>
              ColumnValue.fromBinary(c)
            case n: Int =>
              ColumnValue.fromLong(n)
            case n: Long =>
              ColumnValue.fromLong(n)
            case s: String =>
              ColumnValue.fromString(s)
            case x =>
              ColumnValue.fromString(String.valueOf(x))
          }

          // Null or absent values add no column, so that field is not included in the row sent by
          // PutRow.
          if (value != null)
            rowPutChange.addColumn(new Column(c, value))
        }
      }
      val putRowRequest = new PutRowRequest(rowPutChange)
      // PutRow writes the whole row, creating it or overwriting any existing row with the same
      // key.
      connection.putRow(putRowRequest)
    }
  }

  /**
   * Linear scan by exact, case-sensitive name; an empty pkColumns makes every column count as
   * non-key.
   */
  def notInPk(c: String, pkColumns: Array[String]): Boolean = {
    for (pkc <- pkColumns) {
      if (c.equals(pkc))
        return false
    }
    return true
  }

  /**
   * 向tableStore写入json对象数组array
   *
   * @param connection
   * @param array
   */
  override def writeJSONArray(connection: SyncClient, operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    super.writeJSONArray(connection, operatorType, array, tableName, pkColumns, writeColumns)
  }

  /**
   * 读取tableStore查询
   *
   * @param connection
   * @param params
   * @return
   */
  override def query(connection: SyncClient, params: scala.collection.Map[String, AnyRef]): JSONArray = {
    super.query(connection, params)
  }

  /**
   * 由对象属性构造rowkey
   *
   * @param preSplit
   * @param tableSaltColumn
   * @param one
   * @return
   */
  def getSaltRowKey(preSplit: Int, tableSaltColumn: Array[String], one: JSONObject): Int = {
    //由盐值字段获取盐值字符串
    val saltColumnValues = for (oneSaltColumn <- tableSaltColumn) yield one.getString(oneSaltColumn)
    //由mkString获取盐值数值
    SaltUtil.getSaltValue(saltColumnValues.mkString(saltColumnSplit).hashCode, preSplit)
  }

  /**
   * 结果集转换为jsonObject
   *
   * @param rs
   * @return
   */
  @throws(classOf[ComputerException])
  def result2JSONObject(rs: Row): JSONObject = {
    val one = new JSONObject()
    if (rs != null) {
      for (c <- rs.getColumns()) {
        // getValue.getValue yields the plain Java value (string, long, double, boolean or bytes);
        // a repeated column name keeps the last value.
        one.put(c.getName, c.getValue.getValue)
      }
    }
    one
  }

  /**
   * 获取tableStore表预分区splitCnt个数、盐值字段列表、RowKey字段列表
   **/
  def getTableStorePreSplitAndSaltColumns: (scala.collection.Map[String, Integer], scala.collection.Map[String, Array[String]], scala.collection.Map[String, Array[String]]) = {
    //由配置文件获取tableStore预处理信息
    val tableStoreDaoConfig = PropertiesUtil.getBusinessConfig(TABLE_STORE_DAO_CONFIG)
    val configInfos = tableStoreDaoConfig.map(oneConfig => {
      // All dots become colons, so a config key "ns.t" is stored as "ns:t" and must be looked up
      // with that name.
      val key = oneConfig._1.replace(NAMESPACE_TABLE_SOURCE_SPLIT, NAMESPACE_TABLE_DEST_SPLIT)
      val configs = oneConfig._2.split(LINE_SPLIT)
      (key, configs)
    })

    val tablePreSplitMap = configInfos.map(one => {
      val key = one._1
      // Example: the value "16,a|b,c|d" gives pre-split 16, salt columns [a, b] and row-key
      // columns [c, d].
      val value = Integer.valueOf(one._2(0))
      (key, value)
    })

    val tableSaltColumnMap = configInfos.map(one => {
      val key = one._1
      val value = one._2(1).split(FIELD_SPLIT)
      (key, value)
    })

    val tableRowKeyColumnMap = configInfos.map(one => {
      val key = one._1
      val value = one._2(2).split(FIELD_SPLIT)
      (key, value)
    })

    (tablePreSplitMap, tableSaltColumnMap, tableRowKeyColumnMap)
  }

  /**
   * tableStore盐值主键名称统一为SALT_
   */
  val SALT_PK_COLUMN_NAME = "SALT_"
}
