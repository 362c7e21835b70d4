package com.evtevia.ami.common.store.impl

import java.sql.{PreparedStatement, ResultSet, SQLException}

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.common.store.MultiCommonStore
import com.evtevia.ami.common.store.base.BaseJdbcStore
import com.evtevia.ami.common.util.DynamicSQLHelper

import scala.collection.JavaConverters._

/**
 * Every method shares the one inherited `connection`. Write paths call `setAutoCommit(false)` on
 * it and never restore it, so later statements on this connection also need an explicit commit;
 * the read paths leave the flag alone.
 */
class JdbcStore extends BaseJdbcStore with MultiCommonStore {

  /**
    * 查询一条数据
    *
    * @param one          一条数据
    * @param tableName    表名
    * @param whereColumns 查询字段
    * @param getColumns   返回的字段集合，为null时返回null
    * @return 结果
    */
  override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    // Returns null without querying when the connection, the row, the table name or `getColumns`
    // is null, so callers must treat null as "nothing read" as well as "no match".
    if (connection != null && one != null && tableName != null && getColumns != null) {
      val columnNames = getColumns.mkString(",")
      // Each where column becomes `col=#{col}`, so the placeholder key is the column name itself
      // and `one` must carry values under the column names. Example: whereColumns ["id","type"],
      // getColumns ["name"], table t gives `select name  from  t where id=#{id} and type=#{type}`.
      val whereColumn = whereColumns.map(column => column + "=#{" + column + "}")
      val whereString = whereColumn.mkString(" and ")
      val sourceSql = s"select $columnNames  from  $tableName where $whereString"
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      // `params` holds the placeholder keys in template order; entry i is bound to JDBC parameter
      // i + 1 because JDBC parameter indexes start at 1.
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      val preparedStatement = connection.prepareStatement(templateSql)
      var resultSet: ResultSet = null
      try {
        for (i <- params.indices) {
          // Unlike the write paths, an absent key is not told apart from a null value here:
          // `one.get` yields null for both and that is what `setObject` receives.
          preparedStatement.setObject(i + 1, one.get(params(i)))
        }
        resultSet = preparedStatement.executeQuery()
        // The value of this call is the value of the `try` expression and so the method's result;
        // the `finally` still closes the result set and statement after it.
        resultSet2JSONObject(resultSet)
      } catch {
        // Only `SQLException` is mapped to `I_00002`; any other exception propagates unchanged,
        // and the `finally` runs in both cases.
        case e: SQLException =>
          throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
      } finally {
        if (resultSet != null) {
          resultSet.close()
        }
        if (preparedStatement != null) {
          preparedStatement.close()
        }
      }
    } else {
      null
    }
  }

  /**
    * 查询一批数据
    *
    * @param array        一批数据
    * @param tableName    表名
    * @param whereColumns 查询字段
    * @param getColumns   返回的字段集合
    * @return 结果
    */
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    // A null input gives null, and an empty input gives an empty array. Otherwise one query is run
    // per element.
    if (array == null) return null
    val arrayLength = array.size()
    val dest = new JSONArray(arrayLength)
    for (i <- 0 until arrayLength) {
      val oneJson = array.getJSONObject(i)
      // Results keep their input index, null results included, so `dest` always has the same size
      // as `array`; `add(i, …)` works because indexes are filled in order from 0.
      dest.add(i, readJSONObject(oneJson, tableName, whereColumns, getColumns))
    }
    dest
  }

  /**
    * 写数据
    *
    * @param operatorType 操作类型
    * @param one          一条数据
    * @param tableName    表名
    * @param pkColumns    表主键
    * @param writeColumns 写字段集合
    */
  @throws[ComputerException]
  override def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    // The inherited `getWriteSql` chooses the SQL shape from `operatorType` and the row. The same
    // `operatorType` is passed on so the fallback in the template method can react to it.
    val sourceSql = getWriteSql(operatorType, one, tableName, pkColumns, writeColumns)
    writeJSONObjectWithTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, sourceSql)
  }

  /**
    * 写数据
    *
    * @param operatorType 操作类型
    * @param array        一批数据
    * @param tableName    表名
    * @param pkColumns    表主键
    * @param writeColumns 写字段集合
    */
  @throws[ComputerException]
  override def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    // The SQL is built from element 0 only, so every element is written with a statement shaped by
    // the first row's keys. A null or empty array writes nothing.
    if (array != null && !array.isEmpty) {
      val sourceSql = getWriteSql(operatorType, array.getJSONObject(0), tableName, pkColumns, writeColumns)
      writeJSONArrayWithTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, sourceSql)
    }
  }

  /**
    * 给定模版写数据
    *
    * @param operatorType 操作类型
    * @param one          一条数据
    * @param tableName    表名
    * @param pkColumns    表主键
    * @param writeColumns 写字段集合
    * @param sourceSql    指定模板sql
    */
  def writeJSONObjectWithTemplateSql(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], sourceSql: String): Unit = {
    // A null template is a silent no-op; nothing is executed or committed.
    if (sourceSql != null) {
      // The row is passed to the builder here as well. The batch paths build from the SQL alone
      // because one template serves many rows.
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql, one)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      // Auto-commit is switched off so the write becomes visible only at the explicit `commit`
      // below.
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      try {
        for (i <- params.indices) {
          // A key missing from the row binds SQL NULL (type code 0 is `java.sql.Types.NULL`),
          // while a key present with a null value goes through `setObject`.
          if (one.containsKey(params(i))) {
            preparedStatement.setObject(i + 1, one.get(params(i)))
          } else {
            preparedStatement.setNull(i + 1, 0)
          }
        }
        preparedStatement.execute()
        connection.commit()
      } catch {
        // Any `Exception` is caught, not just `SQLException`. The statement is closed first so the
        // recursive fallback below does not keep it open, and the `finally` then skips it because
        // `isClosed` is true.
        case e: Exception =>
          if (preparedStatement != null) {
            preparedStatement.close()
          }
          // IU assumes the insert failed because the row exists and retries the same row as U
          // using `getUpdateSql`. If the update also fails, U falls into the throwing branch
          // below.
          if (operatorType == OperatorType.IU) { // 插入或者更新操作-》尝试更新操作
            log.debug(s"变更为[${OperatorType.U}],开始...")
            val updateSourceSql = getUpdateSql(one, tableName, pkColumns, writeColumns)
            writeJSONObjectWithTemplateSql(OperatorType.U, one, tableName, pkColumns, writeColumns, updateSourceSql)
            log.debug(s"变更为[${OperatorType.U}],结束.")
          } else if (operatorType == OperatorType.IM) { // merge
            log.debug(s"变更为[${OperatorType.MERGE}],开始...")
            val mergeSourceSql = getMergeSql(one, tableName, pkColumns, writeColumns)
            writeJSONObjectWithTemplateSql(OperatorType.MERGE, one, tableName, pkColumns, writeColumns, mergeSourceSql)
            log.debug(s"变更为[${OperatorType.MERGE}],结束.")
          } else if (operatorType != OperatorType.I || !e.getMessage.contains("ORA-00001")) {
            // I_U is the only type reported with `D_00001`; all other types use `I_00005`, which
            // lets callers tell the two apart.
            if (operatorType == OperatorType.I_U) {
              log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}},异常如下：", e)
              throw new ComputerException(ErrorEnum.D_00001, e.getMessage)
            } else {
              log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}},异常如下：", e)
              throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
            }
          } else { // 数据已经存在，丢弃
            // No exception is raised, so the caller sees this dropped row as a successful write.
            log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}} 数据已经存在,操作失败,丢弃!!!!!")
          }
      } finally {
        // Closes the statement only if the `catch` has not already done so.
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 给定模版批量写数据
    *
    * @param operatorType 操作类型
    * @param array        一批数据集合
    * @param tableName    表名
    * @param pkColumns    表主键
    * @param writeColumns 写字段集合
    * @param sourceSql    指定模板sql
    */
  @throws[ComputerException]
  def writeJSONObjectsWithTemplateSql(operatorType: OperatorType, array: Array[JSONObject], tableName: String, pkColumns: Array[String], writeColumns: Array[String], sourceSql: String): Unit = {
    // A null or empty array, or a null template, writes nothing. Otherwise all rows are bound
    // against one template built without any row.
    if (array != null && array.nonEmpty && sourceSql != null) {
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      val num = array.length
      try {
        // The inner `i` shadows the outer one: the outer `i` picks the row and the inner `i` is
        // the parameter index. All rows go into one `executeBatch` and one commit.
        for (i <- 0 until num) {
          val one = array(i)
          for (i <- params.indices) {
            if (one.containsKey(params(i))) {
              preparedStatement.setObject(i + 1, one.get(params(i)))
            } else {
              preparedStatement.setNull(i + 1, 0)
            }
          }
          preparedStatement.addBatch()
        }
        preparedStatement.executeBatch
        connection.commit()
      } catch {
        case e: Exception =>
          // Failures whose message contains ORA-00001 are not logged here, but they still go
          // through the fallbacks below. Other failures log the whole batch's JSON.
          if (!e.getMessage.contains("ORA-00001")) {
            val tmp = array.map(one => one.toJSONString).mkString(",")
            log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>$tmp，异常信息：", e)
          }
          if (preparedStatement != null) {
            preparedStatement.close()
          }
          // IM rebuilds MERGE SQL from the first row through `getWriteSql` and reruns the whole
          // array as a MERGE batch. If that batch fails, MERGE reaches the rollback-and-throw
          // branch.
          if (operatorType == OperatorType.IM) {
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
            val mergeSql = getWriteSql(OperatorType.MERGE, array(0), tableName, pkColumns, writeColumns)
            writeJSONObjectsWithTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, mergeSql)
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          } else if (operatorType == OperatorType.IU) { // 针对插入或更新操作，批量插入失败时，转为逐条操作
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
            // Each row is retried singly with the same template and IU, so it gets the single-row
            // IU-to-U fallback and its own commit.
            for (i <- 0 until num) {
              writeJSONObjectWithTemplateSql(operatorType, array(i), tableName, pkColumns, writeColumns, sourceSql)
            }
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
          } else {
            connection.rollback()
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          }
      } finally {
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 给定模版批量写数据
    *
    * @param operatorType 操作类型
    * @param array        一批数据
    * @param tableName    表名
    * @param pkColumns    表主键
    * @param writeColumns 写字段集合
    * @param sourceSql    指定模板sql
    */
  @throws[ComputerException]
  def writeJSONArrayWithTemplateSql(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], sourceSql: String): Unit = {
    // Same batch flow as the `Array[JSONObject]` version, plus an I_U branch that also falls back
    // to row-by-row writes.
    if (array != null && !array.isEmpty && sourceSql != null) {
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      val num = array.size()
      try {
        for (i <- 0 until num) {
          val one = array.getJSONObject(i)
          for (i <- params.indices) {
            if (one.containsKey(params(i))) {
              preparedStatement.setObject(i + 1, one.get(params(i)))
            } else {
              preparedStatement.setNull(i + 1, 0)
            }
          }
          preparedStatement.addBatch()
        }
        preparedStatement.executeBatch
        connection.commit()
      } catch {
        case e: Exception =>
          if (!e.getMessage.contains("ORA-00001")) {
            log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>${array.toJSONString}，异常信息：", e)
          }
          if (preparedStatement != null) {
            preparedStatement.close()
          }

          if (operatorType == OperatorType.IM) {
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
            val mergeSql = getWriteSql(OperatorType.MERGE, array.getJSONObject(0), tableName, pkColumns, writeColumns)
            writeJSONArrayWithTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, mergeSql)
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          } else if (operatorType == OperatorType.IU) { // 针对插入或更新操作，批量插入失败时，转为逐条操作
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
            for (i <- 0 until num) {
              writeJSONObjectWithTemplateSql(operatorType, array.getJSONObject(i), tableName, pkColumns, writeColumns, sourceSql)
            }
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
          } else if (operatorType == OperatorType.I_U) { // 批量插入失败时，转为逐条操作
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
            for (i <- 0 until num) {
              // Each I_U row goes through the single-row path, where a failure throws `D_00001`.
              // That stops the loop at the first failing row, and rows written before it are
              // already committed.
              writeJSONObjectWithTemplateSql(operatorType, array.getJSONObject(i), tableName, pkColumns, writeColumns, sourceSql)
            }
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
          } else {
            connection.rollback()
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          }
      } finally {
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 给定模版写数据
    *
    * @param operatorType   操作类型
    * @param one            一条数据
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    */
  def writeJSONObjectWithMultiTemplateSql(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                          multiSourceSql: scala.collection.Map[OperatorType, String]): Unit = {
    // The SQL is looked up by `operatorType` in `multiSourceSql`. A missing entry makes the call a
    // silent no-op, and the fallbacks below depend on this: an IU failure with no U entry in the
    // map ends without any error.
    if (one != null && multiSourceSql != null && multiSourceSql.contains(operatorType)) {
      val sourceSql: String = multiSourceSql(operatorType)
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql, one)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      try {
        for (i <- params.indices) {
          if (one.containsKey(params(i))) {
            preparedStatement.setObject(i + 1, one.get(params(i)))
          } else {
            preparedStatement.setNull(i + 1, 0)
          }
        }
        preparedStatement.execute()
        connection.commit()
      } catch {
        case e: Exception =>
          if (preparedStatement != null) {
            preparedStatement.close()
          }
          if (operatorType == OperatorType.IU) { // 插入或者更新操作-》尝试更新操作
            log.debug(s"变更为[${OperatorType.U}],开始...")
            // The retry uses the same map and the same row, with the U entry as template.
            writeJSONObjectWithMultiTemplateSql(OperatorType.U, one, tableName, pkColumns, writeColumns, multiSourceSql)
            log.debug(s"变更为[${OperatorType.U}],结束.")
          } else if (operatorType == OperatorType.IM) { // merge
            log.debug(s"变更为[${OperatorType.MERGE}],开始...")
            writeJSONObjectWithMultiTemplateSql(OperatorType.MERGE, one, tableName, pkColumns, writeColumns, multiSourceSql)
            log.debug(s"变更为[${OperatorType.MERGE}],结束.")
          } else if (operatorType != OperatorType.I || !e.getMessage.contains("ORA-00001")) {
            log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}},异常如下：", e)
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          } else { // 数据已经存在，丢弃
            log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}} 数据已经存在,操作失败,丢弃!!!!!")
          }
      } finally {
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 给定模版批量写数据
    *
    * @param operatorType   操作类型
    * @param array          一批数据集合
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    */
  @throws[ComputerException]
  def writeJSONObjectsWithMultiTemplateSql(operatorType: OperatorType, array: Array[JSONObject], tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                           multiSourceSql: scala.collection.Map[OperatorType, String]): Unit = {
    // This runs only when the map has an entry for `operatorType`; otherwise it is a no-op, like
    // the single-row version.
    if (array != null && array.nonEmpty && multiSourceSql != null && multiSourceSql.contains(operatorType)) {
      val sourceSql = multiSourceSql(operatorType)
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      val num = array.length
      try {
        for (i <- 0 until num) {
          val one = array(i)
          for (i <- params.indices) {
            if (one.containsKey(params(i))) {
              preparedStatement.setObject(i + 1, one.get(params(i)))
            } else {
              preparedStatement.setNull(i + 1, 0)
            }
          }
          preparedStatement.addBatch()
        }
        preparedStatement.executeBatch
        connection.commit()
      } catch {
        case e: Exception =>
          if (!e.getMessage.contains("ORA-00001")) {
            val tmp = array.map(one => one.toJSONString).mkString(",")
            log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>$tmp，异常信息：", e)
          }
          if (preparedStatement != null) {
            preparedStatement.close()
          }
          if (operatorType == OperatorType.IM) {
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
            // The MERGE retry takes the map's MERGE entry. If that entry is absent, the recursive
            // call does nothing, and the failed batch ends without an exception.
            writeJSONObjectsWithMultiTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, multiSourceSql)
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          } else if (operatorType == OperatorType.IU) { // 针对插入或更新操作，批量插入失败时，转为逐条操作
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
            (0 until num).foreach { i =>
              val one = array(i)
              // The row-by-row fallback calls `writeJSONObject`, which rebuilds SQL through
              // `getWriteSql` and does not use the map's templates.
              writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
            }
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
          } else {
            connection.rollback()
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          }
      } finally {
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 给定模版批量写数据
    *
    * @param operatorType   操作类型
    * @param array          一批数据
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    */
  @throws[ComputerException]
  def writeJSONArrayWithMultiTemplateSql(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                         multiSourceSql: scala.collection.Map[OperatorType, String]): Unit = {
    // `JSONArray` twin of `writeJSONObjectsWithMultiTemplateSql`, with the same map lookup and the
    // same fallbacks.
    if (array != null && !array.isEmpty && multiSourceSql != null && multiSourceSql.contains(operatorType)) {
      val sourceSql = multiSourceSql(operatorType)
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      val params = dynamicSQLHelper.getParamValueKeys.asScala
      connection.setAutoCommit(false)
      val preparedStatement = connection.prepareStatement(templateSql)
      val num = array.size()
      try {
        for (i <- 0 until num) {
          val one = array.getJSONObject(i)
          for (i <- params.indices) {
            if (one.containsKey(params(i))) {
              preparedStatement.setObject(i + 1, one.get(params(i)))
            } else {
              preparedStatement.setNull(i + 1, 0)
            }
          }
          preparedStatement.addBatch()
        }
        preparedStatement.executeBatch
        connection.commit()
      } catch {
        case e: Exception =>
          if (!e.getMessage.contains("ORA-00001")) {
            log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>${array.toJSONString}，异常信息：", e)
          }
          if (preparedStatement != null) {
            preparedStatement.close()
          }

          if (operatorType == OperatorType.IM) {
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
            // As in the array-of-objects version, a missing MERGE entry turns this retry into a
            // silent no-op.
            writeJSONArrayWithMultiTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, multiSourceSql)
            log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          } else if (operatorType == OperatorType.IU) { // 针对插入或更新操作，批量插入失败时，转为逐条操作
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
            for (i <- 0 until num) {
              val one = array.getJSONObject(i)
              // Each row is written through `writeJSONObject`, so the SQL comes from `getWriteSql`
              // rather than from `multiSourceSql`.
              writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
            }
            log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
          } else {
            connection.rollback()
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          }
      } finally {
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
    * 逐条持续写
    * 执行报错时，跳过当前语句，继续执行
    *
    * @param operatorType   操作类型
    * @param one            一条数据
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    */
  def streamingWriteJSONObjectWithMultiTemplateSql(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                                   multiSourceSql: scala.collection.Map[OperatorType, String]): Unit = {
    // Any exception from the write is logged at info level without the exception object and then
    // discarded, so the caller cannot tell that the row was skipped.
    try {
      writeJSONObjectWithMultiTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, multiSourceSql)
    } catch {
      case e: Exception =>
        log.info(s"持续执行失败,即将跳过!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
    }
  }

  /**
    * 批量持续写
    * 执行报错时，跳过当前语句，继续执行
    *
    * @param operatorType   操作类型
    * @param array          一批数据集合
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    */
  def streamingWriteJSONArrayWithMultiTemplateSql(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                                  multiSourceSql: scala.collection.Map[OperatorType, String]): Unit = {
    // The whole batch is skipped on failure; no per-row retry happens here beyond the fallbacks
    // inside the write method.
    try {
      writeJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql)
    } catch {
      case e: Exception =>
        log.info(s"持续批量执行失败,记录数[${array.size()}]，即将跳过!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
    }
  }

  /**
    * 逐条阻塞写
    * 执行报错时，当前过程阻塞在此处
    *
    * @param operatorType   操作类型
    * @param one            一条数据
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    * @param executeTime    执行次数
    */
  def blockingWriteJSONObjectWithMultiTemplateSql(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                                  multiSourceSql: scala.collection.Map[OperatorType, String], executeTime: Int = 1): Unit = {
    // There is no retry limit. The call blocks until the write succeeds, retrying in a loop.
    // The wait between tries stays fixed at sleepTime.
    var attempt = executeTime
    // `done` becomes true only after a write returns without throwing. A write that silently
    // no-ops, for example because of a missing map entry, also ends the loop.
    var done = false
    while (!done) {
      try {
        writeJSONObjectWithMultiTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, multiSourceSql)
        done = true
      } catch {
        case e: Exception =>
          // `attempt` starts at `executeTime` and is used only in this log message.
          log.info(s"阻塞执行失败,执行次数：$attempt,休眠$sleepTime ms后再次执行!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
          Thread.sleep(sleepTime)
          attempt += 1
      }
    }
  }

  /**
    * 批量阻塞写
    * 执行报错时，当前过程阻塞在此处
    *
    * @param operatorType   操作类型
    * @param array          一批数据
    * @param tableName      表名
    * @param pkColumns      表主键
    * @param writeColumns   写字段集合
    * @param multiSourceSql 指定模板sql
    * @param executeTime    执行次数
    */
  def blockingWriteJSONArrayWithMultiTemplateSql(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String],
                                                 multiSourceSql: scala.collection.Map[OperatorType, String], executeTime: Int = 1): Unit = {
    // Retries by calling itself with `executeTime + 1`, with no limit. The wait grows linearly as
    // `sleepTime * executeTime`: with a `sleepTime` of 1000 and the default 1, the waits are 1000,
    // 2000, 3000 ms and so on.
    try {
      writeJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql)
    } catch {
      case e: Exception =>
        log.info(s"阻塞批量执行失败,执行次数：$executeTime,休眠$sleepTime ms后再次执行!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        Thread.sleep(sleepTime * executeTime)
        blockingWriteJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql, executeTime + 1)
    }
  }

  /**
    * 查询一条数据
    *
    * @param one        一条数据
    * @param tableName  表名
    * @param getColumns 返回的字段集合
    * @tparam V 泛型
    * @return 结果
    */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    // The model's `pkJsonFieldNames` serve as the where columns, so the lookup is by primary key.
    // `readJSONObject` may return null, which is passed to `build` unchanged.
    val oneJson = one.toJSONObject
    val dest = readJSONObject(oneJson, tableName, one.pkJsonFieldNames, getColumns)
    one.build(dest)
  }

  /**
    * 查询一批数据
    *
    * @param array      一批数据
    * @param tableName  表名
    * @param getColumns 返回的字段集合
    * @tparam V 泛型
    * @return 结果
    */
  override def readObjectArray[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    // A null or empty input returns null, not an empty `Seq`; otherwise there is one primary-key
    // lookup per element, in input order.
    if (array == null || array.isEmpty) {
      return null
    }
    array.toSeq.map(one => readObjectOne(one, tableName, getColumns))
  }

  /**
    * 写数据
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one          一条数据
    * @param writeColumns 写字段集合
    * @tparam V 表类
    */
  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = {
    // A null model writes nothing.
    if (one == null) return
    val oneJson = one.toJSONObject
    writeJSONObject(operatorType, oneJson, tableName, one.pkJsonFieldNames, writeColumns)
  }

  /**
    * 写数据
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array        一批数据
    * @param writeColumns 写字段集合
    * @tparam V 表类
    */
  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Array[V], writeColumns: Array[String]): Unit = {
    // The primary-key columns come from the first model only, and `writeJSONArray` also shapes the
    // SQL from the first row.
    if (array != null && array.nonEmpty) {
      val arrayJson = new JSONArray(array.length)
      for (i <- array.indices) {
        arrayJson.add(i, array(i).toJSONObject)
      }
      val pkColumns = array.head.pkJsonFieldNames
      writeJSONArray(operatorType, arrayJson, tableName, pkColumns, writeColumns)
    }
  }

  /**
    * 查询一批数据
    *
    * @param array      一批数据
    * @param tableName  表名
    * @param getColumns 返回的字段集合
    * @tparam V 泛型
    * @return 结果
    */
  override def readObjects[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): List[V] = {
    // Null results are filtered out, so the returned list can be shorter than the input and
    // positions no longer match input indexes.
    val tmp = array.toSeq.map(one => readObjectOne(one, tableName, getColumns))
    if (tmp == null) null else tmp.filter(one => one != null).toList
  }

  /**
    * 写数据
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array        一批数据
    * @param writeColumns 写字段集合
    * @tparam V 表类
    */
  override def writeObjects[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: List[V], writeColumns: Array[String]): Unit = {
    // Both the SQL and the primary-key columns come from the head element. The whole list is
    // converted to JSON and written as one batch through `writeJSONObjectsWithTemplateSql`.
    if (array != null && array.nonEmpty) {
      val oneClass = array.head
      val sourceSql = getWriteSql(operatorType, array.head.toJSONObject, tableName, oneClass.pkJsonFieldNames, writeColumns)
      writeJSONObjectsWithTemplateSql(operatorType, array.map(one => one.toJSONObject).toArray, tableName, oneClass.pkJsonFieldNames, writeColumns, sourceSql)
    }
  }

  /**
    * 根据给定的sql模版，获取表数据
    *
    * @param params 模版参数
    * @return 结果
    */
  override def query(params: scala.collection.Map[String, AnyRef]): JSONArray = {
    // Returns null when the connection or `params` is null, or when `params` has no `SQL_KEY`
    // entry.
    if (connection != null && params != null) {
      var resultSet: ResultSet = null
      if (params.contains(SQL_KEY)) {
        // The same map supplies both the SQL under `SQL_KEY` and the placeholder values. Example:
        // {SQL_KEY -> "select * from t where id=#{id}", "id" -> 5} binds 5 to the single
        // parameter, and a key not in the map binds SQL NULL.
        val sourceSql = params(SQL_KEY).toString
        val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
        val templateSql = dynamicSQLHelper.getConvertSql
        val preparedStatement = connection.prepareStatement(templateSql)
        val paramsArray = dynamicSQLHelper.getParamValueKeys.asScala
        if (dynamicSQLHelper.getConvertSql != null) {
          try {
            for (i <- paramsArray.indices) {
              if (params.contains(paramsArray(i))) {
                preparedStatement.setObject(i + 1, params(paramsArray(i)))
              } else {
                preparedStatement.setNull(i + 1, 0)
              }
            }
            resultSet = preparedStatement.executeQuery()
            resultSet2JSONArray(resultSet)
          } catch {
            // As in `readJSONObject`, only `SQLException` becomes `I_00002`; the `finally` closes
            // the result set and statement either way.
            case e: SQLException =>
              throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
          } finally {
            if (resultSet != null) {
              resultSet.close()
            }
            if (preparedStatement != null) {
              preparedStatement.close()
            }
          }
        } else {
          null
        }
      } else {
        null
      }
    } else {
      null
    }
  }

  /**
   * Java-facing form of `readObjects`: the Scala `List` is returned as a `java.util.List` view
   * through `asJava`.
   */
  override def readObjects4Java[V <: CommonModel[V]](array: Array[V], tableName: String, getColumns: Array[String]): java.util.List[V] = {
    readObjects(array, tableName, getColumns).asJava
  }

  override def writeObjects4Java[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: java.util.List[V], writeColumns: Array[String]): Unit = {
    // The Java list is converted to an immutable Scala `List` before batching, so the batch uses
    // the elements present at call time.
    writeObjects(operatorType, tableName, array.asScala.toList, writeColumns)
  }

  override def query4Java(params: java.util.Map[String, AnyRef]): JSONArray = {
    // `asScala` wraps the Java map as a Scala `Map` view, so lookups in `query` read the caller's
    // map directly.
    query(params.asScala)
  }

}
