/*
 * Reads and writes fastjson objects and models through a shared JDBC connection. It builds SQL
 * text with #{name} placeholders, hands it to DynamicSQLHelper, and binds each key that the helper
 * lists to the matching JSON value by position. getWriteSql picks an insert, update, delete or
 * Oracle MERGE template for each OperatorType. The single-row and batch executors commit on
 * success and otherwise fall back: IU moves on to an update, IM to a merge, and a plain insert
 * that hits ORA-00001 is dropped. The MultiTemplate variants take prewritten SQL per OperatorType,
 * and every write switches the connection to manual commit first.
 */
package com.evtevia.ami.common.dao.impl

import java.sql.{Connection, ResultSet}

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.dao.BaseDao
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.{CommonModel, TableObject}
import com.evtevia.ami.common.util.DynamicSQLHelper
import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._
import scala.collection.Map

/**
 * Works on the connection field it reads but does not define here; all statements of one instance
 * share that connection and its transaction.
 */
class JdbcDao extends BaseDao[Connection] {
  /**
   * Logger used for the fallback and failure messages of the write paths.
   */
  val log = LoggerFactory.getLogger(classOf[JdbcDao])
  /**
   * Key in the query parameter map whose value is the SQL text; all other entries are bound values
   * looked up by placeholder name.
   */
  val SQL_KEY = "_sql"
  /**
   * A legal column name starts with a Unicode letter or underscore, then letters, digits,
   * underscore, $ or #; for example user_id passes, while 1abc and a-b fail.
   */
  private val columnNamePattern = "[\\p{L}_][\\p{L}\\p{N}_$#]*".r

  /**
   * Returns the JSON keys in the object's key-set order. It throws ComputerException I_00005 on
   * the first null or non-matching key, so every SQL text built from keys only holds names that
   * fit columnNamePattern.
   */
  private def keyColumns(one: JSONObject): Seq[String] = {
    val columns = one.keySet.toSeq
    columns.find(column => column == null || !columnNamePattern.pattern.matcher(column).matches())
      .foreach(column => throw new ComputerException(ErrorEnum.I_00005, s"非法列名: $column"))
    columns
  }

  override def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = {
    // If the connection, the row, the table or the column list is null, nothing is queried and the
    // method falls through to return null.
    if (connection != null && one != null && tableName != null && getColumns != null) {
      // 获取列名数组,以","分割
      val columnNames = getColumns.mkString(",")
      //获取where条件变量名
      val whereColumn = whereColumns.map(column => column + "=#{" + column + "}")
      val whereString = whereColumn.mkString(" and ")
      val sourceSql = s"select $columnNames " +
        s" from  $tableName" +
        s" where $whereString"
      //处理空值的sql模板
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      // The keys in placeholder order; key i fills JDBC parameter i+1, which is why the loop below
      // adds one.
      val params: Seq[String] = dynamicSQLHelper.getParamValueKeys

      val preparedStatement = connection.prepareStatement(templateSql)
      var resultSet :ResultSet =null
      try {
        for (i <- params.indices) {
          // A key missing from the row is bound through setObject with the null that get returns.
          preparedStatement.setObject(i + 1, one.get(params(i)))
        }
        resultSet = preparedStatement.executeQuery()
        // Only the first row is returned, and an empty JSONObject when nothing matches. The
        // finally block still closes the result set and statement after this return.
        return resultSet2JSONObject(resultSet)
      } catch {
        // JDBC errors surface as ComputerException I_00002 carrying the driver message.
        case e: java.sql.SQLException =>{
          throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
        }
      } finally {
        if (resultSet != null) resultSet.close()
        if (preparedStatement != null) preparedStatement.close()
      }
    }
    return null
  }

  /**
   * Issues one query per element and keeps positions, so dest(i) answers array(i). A null result
   * from readJSONObject is stored at its index rather than skipped.
   */
  override def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = {
    if (array == null) return null
    val arrayLength = array.size()
    val dest = new JSONArray(arrayLength)
    for (i <- 0 until arrayLength) {
      val oneJson = array.getJSONObject(i)
      dest.add(i, readJSONObject(oneJson, tableName, whereColumns, getColumns))
    }
    dest
  }

  @throws(classOf[ComputerException])
  override def writeJSONObject(operatorType: OperatorType,
                               one: JSONObject,
                               tableName: String,
                               pkColumns: Array[String],
                               writeColumns: Array[String]): Unit = {
    //整理sql
    val sourceSql = getWriteSql(operatorType, one, tableName, pkColumns, writeColumns)

    // The generated SQL depends on the operator: IU and IM start as an insert and only change
    // template inside the executor's fallback.
    writeJSONObjectWithTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, sourceSql)
  }

  @throws(classOf[ComputerException])
  override def writeJSONArray(operatorType: OperatorType,
                              array: JSONArray,
                              tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String]): Unit = {

    // A null or empty array writes nothing. Otherwise the SQL comes from element 0 alone, so when
    // writeColumns is null every element is written with the first element's keys.
    if (array == null || array.isEmpty) return

    //整理sql
    val sourceSql = getWriteSql(operatorType, array.getJSONObject(0), tableName, pkColumns, writeColumns)
    writeJSONArrayWithTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, sourceSql)
  }

  /**
   * Runs one prepared write and commits it. sourceSql null means nothing to do. When the statement
   * fails, operatorType picks the fallback, which recursively calls this method with a newly built
   * update or merge template.
   */
  def writeJSONObjectWithTemplateSql(operatorType: OperatorType,
                                     one: JSONObject,
                                     tableName: String,
                                     pkColumns: Array[String],
                                     writeColumns: Array[String],
                                     sourceSql: String): Unit = {
    if (sourceSql != null) {
      //处理模板sql变量
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql, one)
      //获取prepare模板sql语句
      val templateSql = dynamicSQLHelper.getConvertSql
      val params: Seq[String] = dynamicSQLHelper.getParamValueKeys

      // Auto-commit is off from here on, so the connection stays in manual-commit mode after the
      // method returns.
      connection.setAutoCommit(false)

      //生成prepareStatement
      val preparedStatement = connection.prepareStatement(templateSql)

      try {
        for (i <- params.indices) {
          if (!one.containsKey(params(i))) {
            // A placeholder whose key is absent from the row is bound as SQL NULL. A key present
            // with a null value goes through setObject instead.
            preparedStatement.setNull(i + 1, java.sql.Types.NULL)
          } else {
            preparedStatement.setObject(i + 1, one.get(params(i)))
          }
        }
        preparedStatement.execute()
        connection.commit()

      } catch {
        // Any exception lands here, not only a duplicate key, so IU and IM fall back whatever the
        // cause. The statement is closed first, because the fallback prepares its own statement on
        // the same connection.
        case e: Exception => {
          if (preparedStatement != null) {
            preparedStatement.close()
          }
          //数据已经存在，变更操作为更新
          if (operatorType == OperatorType.IU) {
            log.debug(s"变更为[${OperatorType.U}],开始...")
            val updateSourceSql = getUpdateSql(one, tableName, pkColumns, writeColumns)
            // The retry runs as U. If the update also fails, U matches none of the fallback
            // branches and the error is raised as I_00005.
            writeJSONObjectWithTemplateSql(OperatorType.U, one, tableName, pkColumns, writeColumns, updateSourceSql)
            log.debug(s"变更为[${OperatorType.U}],结束.")
          } //数据已经存在，变更操作为合并
          else if (operatorType == OperatorType.IM) {
            log.debug(s"变更为[${OperatorType.MERGE}],开始...")
            val mergeSourceSql = getMergeSql(one, tableName, pkColumns, writeColumns)
            writeJSONObjectWithTemplateSql(OperatorType.MERGE, one, tableName, pkColumns, writeColumns, mergeSourceSql)
            log.debug(s"变更为[${OperatorType.MERGE}],结束.")
          }
          //数据已经存在，变更操作为放弃
          else if (operatorType == OperatorType.I && e.getMessage.contains("ORA-00001")) {
            log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}} 数据已经存在,操作失败,丢弃!!!!!")
          }
          else {
            log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}},异常如下：", e)
            throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
          }
        }
      } finally {
        // isClosed is checked because the catch branch may already have closed the statement.
        if (preparedStatement != null && !preparedStatement.isClosed) {
          preparedStatement.close()
        }
      }
    }
  }

  /**
   * Binds every element into one batch with the same template, then executes and commits. An empty
   * array or a null template returns at once.
   */
  @throws(classOf[ComputerException])
  def writeJSONArrayWithTemplateSql(operatorType: OperatorType,
                                    array: JSONArray,
                                    tableName: String,
                                    pkColumns: Array[String],
                                    writeColumns: Array[String],
                                    sourceSql: String): Unit = {

    if (array == null || array.isEmpty || sourceSql == null) return

    //处理模板sql变量
    val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
    //获取prepare模板sql语句
    val templateSql = dynamicSQLHelper.getConvertSql
    val params: Seq[String] = dynamicSQLHelper.getParamValueKeys

    connection.setAutoCommit(false)

    //生成prepareStatement
    val preparedStatement = connection.prepareStatement(templateSql)

    val num = array.size()
    try {
      for (i <- 0 until num) {
        val one = array.getJSONObject(i)
        // Same binding rule as the single-row write: an absent key gives SQL NULL. Parameters are
        // reset for each element before addBatch.
        for (j <- params.indices) {
          if (!one.containsKey(params(j))) {
            preparedStatement.setNull(j + 1, java.sql.Types.NULL)
          } else {
            preparedStatement.setObject(j + 1, one.get(params(j)))
          }
        }
        preparedStatement.addBatch()
      }
      preparedStatement.executeBatch()
      connection.commit()
    } catch {
      case e: Exception => {
        // The rollback drops any partial effect of the batch before the fallback writes the same
        // rows again.
        connection.rollback()
        //唯一性异常不打印,为从数据检查,打印意义不大
        if (!e.getMessage.contains("ORA-00001")) {
          log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>${array.toJSONString}，异常信息：", e)
        }
        if (preparedStatement != null) {
          preparedStatement.close()
        }
        //数据已经存在，变更操作为合并
        if (operatorType == OperatorType.IM) {
          log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
          // The merge template is built from element 0, so with null writeColumns its keys decide
          // the columns for the whole batch.
          val mergeSql = getWriteSql(OperatorType.MERGE, array.getJSONObject(0), tableName, pkColumns, writeColumns)

          writeJSONArrayWithTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, mergeSql)

          log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          //数据已经存在，变更操作为更新
        } else if (operatorType == OperatorType.IU) {
          log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")

          // Each row is retried on its own with the original insert template and IU, so a row that
          // fails as an insert moves on to an update by itself while the other rows insert
          // normally.
          for (i <- 0 until num) {
            val one = array.getJSONObject(i)
            writeJSONObjectWithTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, sourceSql)
          }

          log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
        }
        else {
          // For I, U, D, MERGE and U_PK a batch failure is raised as I_00005 after the rollback,
          // with no per-row retry.
          throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
        }

      }
    } finally {
      if (preparedStatement != null && !preparedStatement.isClosed) {
        preparedStatement.close()
      }
    }
  }

  /**
   * Same flow as writeJSONObjectWithTemplateSql, but the SQL is looked up in multiSourceSql by
   * operatorType. A null row, a null map or a missing entry returns silently, and that includes
   * the fallback operator.
   */
  def writeJSONObjectWithMultiTemplateSql(operatorType: OperatorType,
                                          one: JSONObject,
                                          tableName: String,
                                          pkColumns: Array[String],
                                          writeColumns: Array[String],
                                          multiSourceSql: Map[OperatorType, String]): Unit = {
    if (one == null || multiSourceSql == null || !multiSourceSql.contains(operatorType))
      return

    // For example a map holding only IU means a failed IU looks up U, finds nothing and returns
    // without writing.
    val sourceSql = multiSourceSql(operatorType)

    //处理模板sql变量
    val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql, one)
    //获取prepare模板sql语句
    val templateSql = dynamicSQLHelper.getConvertSql
    val params: Seq[String] = dynamicSQLHelper.getParamValueKeys

    connection.setAutoCommit(false)

    //生成prepareStatement
    val preparedStatement = connection.prepareStatement(templateSql)

    try {
      for (i <- params.indices) {
        if (!one.containsKey(params(i))) {
          preparedStatement.setNull(i + 1, java.sql.Types.NULL)
        } else {
          preparedStatement.setObject(i + 1, one.get(params(i)))
        }
      }
      preparedStatement.execute()
      connection.commit()

    } catch {
      case e: Exception => {
        if (preparedStatement != null) {
          preparedStatement.close()
        }
        //数据已经存在，变更操作为更新
        if (operatorType == OperatorType.IU) {
          log.debug(s"变更为[${OperatorType.U}],开始...")
          // The fallback asks the map for its U template rather than generating one, so the caller
          // must supply it for updates to happen.
          writeJSONObjectWithMultiTemplateSql(OperatorType.U, one, tableName, pkColumns, writeColumns, multiSourceSql)
          log.debug(s"变更为[${OperatorType.U}],结束.")
        } //数据已经存在，变更操作为合并
        else if (operatorType == OperatorType.IM) {
          log.debug(s"变更为[${OperatorType.MERGE}],开始...")
          writeJSONObjectWithMultiTemplateSql(OperatorType.MERGE, one, tableName, pkColumns, writeColumns, multiSourceSql)
          log.debug(s"变更为[${OperatorType.MERGE}],结束.")
        }
        //数据已经存在，变更操作为放弃
        else if (operatorType == OperatorType.I && e.getMessage.contains("ORA-00001")) {
          log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}} 数据已经存在,操作失败,丢弃!!!!!")
        }
        else {
          log.warn(s"数据=>{operatorType:$operatorType,tableName:$tableName,pkColumns:${pkColumns.mkString(",")},writeColumns:${writeColumns.mkString(",")},sourceSql:$sourceSql,data:${one.toJSONString}},异常如下：", e)
          throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
        }
      }
    } finally {
      if (preparedStatement != null && !preparedStatement.isClosed) {
        preparedStatement.close()
      }
    }
  }

  /**
   * Batch form of the map-driven write: one template for all elements, with rollback and the IM or
   * IU fallback on failure.
   */
  @throws(classOf[ComputerException])
  def writeJSONArrayWithMultiTemplateSql(operatorType: OperatorType,
                                         array: JSONArray,
                                         tableName: String,
                                         pkColumns: Array[String],
                                         writeColumns: Array[String],
                                         multiSourceSql: Map[OperatorType, String]): Unit = {

    if (array == null || array.isEmpty || multiSourceSql == null || !multiSourceSql.contains(operatorType))
      return

    val sourceSql = multiSourceSql(operatorType)

    //处理模板sql变量
    val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
    //获取prepare模板sql语句
    val templateSql = dynamicSQLHelper.getConvertSql
    val params: Seq[String] = dynamicSQLHelper.getParamValueKeys

    connection.setAutoCommit(false)

    //生成prepareStatement
    val preparedStatement = connection.prepareStatement(templateSql)

    val num = array.size()
    try {
      for (i <- 0 until num) {
        val one = array.getJSONObject(i)
        for (j <- params.indices) {
          if (!one.containsKey(params(j))) {
            preparedStatement.setNull(j + 1, java.sql.Types.NULL)
          } else {
            preparedStatement.setObject(j + 1, one.get(params(j)))
          }
        }
        preparedStatement.addBatch()
      }
      preparedStatement.executeBatch()
      connection.commit()
    } catch {
      case e: Exception => {
        connection.rollback()
        //唯一性异常不打印,为从数据检查,打印意义不大
        if (!e.getMessage.contains("ORA-00001")) {
          log.info(s"批量执行[$operatorType]失败,批量执行[$operatorType]失败,记录数[$num],数据=>${array.toJSONString}，异常信息：", e)
        }
        if (preparedStatement != null) {
          preparedStatement.close()
        }
        //数据已经存在，变更操作为合并
        if (operatorType == OperatorType.IM) {
          log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num],开始...")
          // The MERGE template also comes from the map; with no MERGE entry the recursive call
          // returns and the batch stays rolled back.
          writeJSONArrayWithMultiTemplateSql(OperatorType.MERGE, array, tableName, pkColumns, writeColumns, multiSourceSql)
          log.debug(s"转为批量执行[${OperatorType.MERGE}],记录数[$num] 结束.")
          //数据已经存在，变更操作为更新
        } else if (operatorType == OperatorType.IU) {
          log.debug(s"转为逐条执行[$operatorType],记录数[$num],开始...")
          for (i <- 0 until num) {
            val one = array.getJSONObject(i)
            // Unlike the IM branch, each row here goes through writeJSONObject. That call
            // generates its insert from the row's own keys and falls back to a generated update,
            // not to the map's templates.
            writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
          }
          log.debug(s"转为逐条执行[$operatorType],记录数[$num],结束.")
        }
        else {
          throw new ComputerException(ErrorEnum.I_00005, e.getMessage)
        }

      }
    } finally {
      if (preparedStatement != null && !preparedStatement.isClosed) {
        preparedStatement.close()
      }
    }
  }

  /**
   * Wraps the single-row map-driven write and swallows any exception after an info log, so a
   * failing row is skipped and the caller carries on.
   */
  def streamingWriteJSONObjectWithMultiTemplateSql(operatorType: OperatorType,
                                                   one: JSONObject,
                                                   tableName: String,
                                                   pkColumns: Array[String],
                                                   writeColumns: Array[String],
                                                   multiSourceSql: Map[OperatorType, String]): Unit = {
    try {
      writeJSONObjectWithMultiTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, multiSourceSql)
    }catch {
      case e:Exception=>{
        log.info(s"持续执行失败,即将跳过!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
      }
    }
  }

  /**
   * Batch form of the skip-on-failure wrapper: the whole array is logged and dropped if the write
   * and its fallbacks throw.
   */
  def streamingWriteJSONArrayWithMultiTemplateSql(operatorType: OperatorType,
                                                  array: JSONArray,
                                                  tableName: String,
                                                  pkColumns: Array[String],
                                                  writeColumns: Array[String],
                                                  multiSourceSql: Map[OperatorType, String]): Unit = {
    try {
      writeJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql)
    } catch {
      case e: Exception => {
        log.info(s"持续批量执行失败,记录数[${array.size()}]，即将跳过!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
      }
    }
  }

  /**
   * Repeats the single-row write until it returns without an exception. After each failure it
   * waits sleepTime ms and calls itself again with executeTime raised by one, which only serves
   * the log message.
   */
  def blockingWriteJSONObjectWithMultiTemplateSql(operatorType: OperatorType,
                                                  one: JSONObject,
                                                  tableName: String,
                                                  pkColumns: Array[String],
                                                  writeColumns: Array[String],
                                                  multiSourceSql: Map[OperatorType, String],
                                                  executeTime: Int = 1): Unit = {
    try {
      writeJSONObjectWithMultiTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, multiSourceSql)
    }catch {
      case e:Exception=>{
        log.info(s"阻塞执行失败,执行次数：$executeTime,休眠$sleepTime ms后再次执行!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        Thread.sleep(sleepTime)
        blockingWriteJSONObjectWithMultiTemplateSql(operatorType, one, tableName, pkColumns, writeColumns, multiSourceSql, executeTime+1);
      }
    }
  }

  /**
   * Like the single-row blocking write, but the wait grows with the attempt count: after attempt n
   * it sleeps sleepTime*n ms, so the third failure waits three times as long as the first.
   */
  def blockingWriteJSONArrayWithMultiTemplateSql(operatorType: OperatorType,
                                                 array: JSONArray,
                                                 tableName: String,
                                                 pkColumns: Array[String],
                                                 writeColumns: Array[String],
                                                 multiSourceSql: Map[OperatorType, String],
                                                 executeTime: Int = 1): Unit = {
    try {
      writeJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql)
    } catch {
      case e: Exception => {
        log.info(s"阻塞批量执行失败,执行次数：$executeTime,休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        Thread.sleep(sleepTime*executeTime)
        blockingWriteJSONArrayWithMultiTemplateSql(operatorType, array, tableName, pkColumns, writeColumns, multiSourceSql, executeTime+1)
      }
    }
  }

  /**
   * Passing null getColumns reads the columns named by the model's JSON keys.
   */
  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = {
    // Delegates with null getColumns.
    readObjectOne(one, tableName, null)
  }

  /**
   * Delegates with null getColumns, so each element's columns come from its own JSON keys.
   */
  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = {
    readObjectArray(array, tableName, null)
  }

  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                   tableName: String,
                                                   one: V): Unit = {
    // Delegates with null writeColumns, so the columns come from the model's JSON keys.
    writeObjectOne(operatorType, tableName, one, null)
  }

  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                                     tableName: String,
                                                     array: Seq[V]): Unit = {
    // Delegates with null writeColumns, so element 0's JSON keys decide the columns of the batch.
    writeObjectArray(operatorType, tableName, array, null)
  }

  override def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = {
    // The model is serialized with fastjson, so column names are its JSON field names and the
    // where clause uses pkJsonFieldNames.
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    // With null getColumns the checked JSON keys are read, as the writes use them.
    val dest = readJSONObject(oneJson, tableName, one.pkJsonFieldNames, if (getColumns == null) keyColumns(oneJson).toArray else getColumns)
    // The row read back, or an empty object when nothing matched, is passed to the model's build,
    // and its result is returned.
    one.build(dest)
  }

  override def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = {
    // Null or empty input gives null, not an empty Seq.
    if (array == null || array.isEmpty) return null
    // Each model costs its own query.
    val dest = array.map { one => readObjectOne(one, tableName, getColumns) }

    dest
  }

  override def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType,
                                                   tableName: String,
                                                   one: V,
                                                   writeColumns: Array[String]): Unit = {
    if (one == null) return

    // Goes through the JSON write path with the model's primary-key JSON names, so U, D and MERGE
    // match on those fields.
    val oneJson = JSON.toJSON(one).asInstanceOf[JSONObject]
    writeJSONObject(operatorType, oneJson, tableName, one.pkJsonFieldNames, writeColumns)
  }

  override def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType,
                                                     tableName: String,
                                                     array: Seq[V],
                                                     writeColumns: Array[String]): Unit = {
    if (array == null || array.isEmpty) return

    val arrayJson = new JSONArray(array.length)
    // Every model is serialized separately, keeping its index in the batch array.
    array.indices.foreach(i => arrayJson.add(i, JSON.toJSON(array(i)).asInstanceOf[JSONObject]))

    // Primary-key names come from the first element only, read through TableObject, and serve the
    // whole batch.
    val pkColumns = array.head.asInstanceOf[TableObject].pkJsonFieldNames

    writeJSONArray(operatorType, arrayJson, tableName, pkColumns, writeColumns)
  }

  /**
    * 通过查询sql获取记录
    *
    * @param params 约定查询sql通过SQL_KEY传递参数
    */
  override def query(params: Map[String, AnyRef]): JSONArray = {
    // With no connection or no parameter map the query is skipped and null is returned.
    if (!(connection != null && params != null))
      return null

    var resultSet:ResultSet = null
    // A map without the SQL_KEY entry runs nothing and falls through to return null.
    if (params.contains(SQL_KEY)) {
      val sourceSql = params(SQL_KEY).toString
      val dynamicSQLHelper = DynamicSQLHelper.build(sourceSql)
      val templateSql = dynamicSQLHelper.getConvertSql
      val preparedStatement = connection.prepareStatement(templateSql)
      val paramsArray: Seq[String] = dynamicSQLHelper.getParamValueKeys

      if (dynamicSQLHelper.getConvertSql != null) {
        try {
          for (i <- paramsArray.indices) {
            // Parameters are matched by placeholder name against the same map. A name the map
            // lacks is bound as SQL NULL, so #{id} needs an "id" entry.
            if (!params.containsKey(paramsArray(i))) {
              preparedStatement.setNull(i + 1, java.sql.Types.NULL)
            } else {
              preparedStatement.setObject(i + 1, params(paramsArray(i)))
            }
          }
          resultSet = preparedStatement.executeQuery()
          // Returns every row as a JSON object keyed by column label. The finally block closes the
          // result set and statement.
          return resultSet2JSONArray(resultSet)
        } catch {
          case e: java.sql.SQLException =>{
            throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
          }
        } finally {
          if (resultSet != null) resultSet.close()
          if (preparedStatement != null) preparedStatement.close()
        }
      }
    }
    return null
  }

  /**
   * Maps an operator to its generated template. I, IU and IM all begin as an insert, U and U_PK
   * give the same nvl-guarded update, D deletes by key and MERGE upserts.
   */
  def getWriteSql(operatorType: OperatorType,
                  one: JSONObject,
                  tableName: String,
                  pkColumns: Array[String],
                  writeColumns: Array[String] = null): String = {
    operatorType match {
      case OperatorType.I => {
        getInsertSql(one, tableName, writeColumns)
      }
      case OperatorType.U => {
        getUpdateSql(one, tableName, pkColumns, writeColumns)
      }
      case OperatorType.D => {
        getDeleteSql(tableName, pkColumns)
      }
      case OperatorType.IU => {
        getInsertSql(one, tableName, writeColumns)
      }
      case OperatorType.IM => {
        getInsertSql(one, tableName, writeColumns)
      }
      case OperatorType.MERGE => {
        getMergeSql(one, tableName, pkColumns, writeColumns)
      }
      case OperatorType.U_PK => {
        getUpdateSql(one, tableName, pkColumns, writeColumns)
      }
    }
  }

  /**
   * Builds a positional insert. For writeColumns [ID,NAME] on T the text is "insert into T
   * (ID,NAME) values (#{ID},#{NAME})". Given writeColumns are used as passed, while names taken
   * from the row go through keyColumns.
   */
  def getInsertSql(one: JSONObject, tableName: String, writeColumns: Array[String] = null): String = {
    if (writeColumns != null) {
      val columnNames = writeColumns.mkString(",")
      val valueColumns = writeColumns.map("#{" + _ + "}")
      s"insert into $tableName ($columnNames) values (${valueColumns.mkString(",")})"
    } else {
      val columnNameArray = keyColumns(one)
      val columnNames = columnNameArray.mkString(",")
      val valueColumns = columnNameArray.map("#{" + _ + "}")
      s"insert into $tableName ($columnNames) values (${valueColumns.mkString(",")})"
    }

  }

  /**
   * Builds an update that matches on the primary keys and sets every other column. Columns named
   * in pkColumns are left out of the set list.
   */
  def getUpdateSqlWithNull2db(one: JSONObject,
                              tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String] = null,
                              null2db: Boolean = false): String = {
    var whereColumns: Array[String] = null
    var whereString: String = null
    var setString: String = null
    var setColumns: Seq[String] = null
    if (writeColumns != null) {
      val columnsName = writeColumns.diff(pkColumns).toSeq
      // With null2db true a null value overwrites the column. With the default false, nvl keeps
      // the stored value, so a null in the JSON leaves the column unchanged.
      if (null2db)
        setColumns = columnsName.map(column => s"t.$column=#{$column}")
      else
        setColumns = columnsName.map(column => s"t.$column=nvl(#{$column},t.$column)")
    } else {
      val tmpWriteColumns = keyColumns(one)
      val columnsName: Seq[String] = tmpWriteColumns.diff(pkColumns)
      if (null2db)
        setColumns = columnsName.map(column => s"t.$column=#{$column}")
      else
        setColumns = columnsName.map(column => s"t.$column=nvl(#{$column},t.$column)")
    }
    // For pk [ID] and columns [ID,NAME] the result is "update T t set t.NAME=nvl(#{NAME},t.NAME)
    // where t.ID=#{ID}".
    setString = setColumns.filter(column => column != null && column.length > 0).mkString(",")
    whereColumns = pkColumns.map(column => s"t.$column=#{$column}")
    whereString = whereColumns.mkString(" and ")

    s"update $tableName t " +
      s"set $setString where $whereString"
  }

  /**
   * Deletes by primary key only; for pk [ID,TYPE] the text is "delete from T where ID=#{ID} and
   * TYPE=#{TYPE}".
   */
  def getDeleteSql(tableName: String, pkColumns: Array[String]): String = {
    val whereColumns = pkColumns.map(column => s"$column=#{$column}")
    val whereString = whereColumns.mkString(" and ")

    s"delete from $tableName where $whereString"
  }

  /**
   * Builds an Oracle MERGE. The bound values form a one-row source d selected from DUAL, and the
   * target is aliased f.
   */
  def getMergeSql(one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String] = null): String = {
    val tableA = "f"
    val tableB = "d"
    var dualString: String = null
    var onString: String = null
    var updateString: String = null
    var insertNameString: String = null
    var insertValueString: String = null

    if (writeColumns != null) {
      val dualPart = writeColumns.map(writeColumn => s"#{$writeColumn} as $writeColumn")
      dualString = dualPart.mkString(",")
      val onPart = pkColumns.map(pkColumn => s"$tableA.$pkColumn=$tableB.$pkColumn")
      onString = onPart.mkString(" and ")
      // Key columns are left out of UPDATE SET because Oracle does not allow updating columns
      // referenced in the ON clause.
      val updateColumns = writeColumns.diff(pkColumns)
      // As in the update, nvl keeps the stored value when the incoming one is null; the insert
      // branch writes the values as they are.
      val updatePart = updateColumns.map(updateColumn => s"$tableA.$updateColumn=nvl($tableB.$updateColumn,$tableA.$updateColumn)")
      updateString = updatePart.mkString(",")
      val insertNamePart = writeColumns.map(writeColumn => s"$tableA.$writeColumn")
      insertNameString = insertNamePart.mkString(",")
      val insertValuePart = writeColumns.map(writeColumn => s"$tableB.$writeColumn")
      insertValueString = insertValuePart.mkString(",")
    } else {
      // For pk [ID] and keys [ID,NAME] this yields USING (SELECT #{ID} as ID,#{NAME} as NAME FROM
      // DUAL) d ON (f.ID=d.ID), an insert of d.ID,d.NAME when not matched, and UPDATE SET
      // f.NAME=nvl(d.NAME,f.NAME) when matched.
      val tmpWriteColumns: Array[String] = keyColumns(one).toArray
      val dualPart = tmpWriteColumns.map(writeColumn => s"#{$writeColumn} as $writeColumn")
      dualString = dualPart.mkString(",")
      val onPart = pkColumns.map(pkColumn => s"$tableA.$pkColumn=$tableB.$pkColumn")
      onString = onPart.mkString(" and ")
      val updateColumns = tmpWriteColumns.diff(pkColumns)
      val updatePart = updateColumns.map(updateColumn => s"$tableA.$updateColumn=nvl($tableB.$updateColumn,$tableA.$updateColumn)")
      updateString = updatePart.mkString(",")
      val insertNamePart = tmpWriteColumns.map(writeColumn => s"$tableA.$writeColumn")
      insertNameString = insertNamePart.mkString(",")
      val insertValuePart = tmpWriteColumns.map(writeColumn => s"$tableB.$writeColumn")
      insertValueString = insertValuePart.mkString(",")
    }

    (s"MERGE INTO  $tableName $tableA " +
      s" USING (SELECT $dualString FROM DUAL) $tableB" +
      s" ON ($onString)" +
      s" WHEN NOT MATCHED THEN" +
      s" INSERT($insertNameString) VALUES ($insertValueString)" +
      s" WHEN MATCHED THEN" +
      s" UPDATE SET $updateString ").stripMargin
  }

  /**
   * Always builds the nvl form, so through this entry a null in the JSON never clears a column.
   */
  def getUpdateSql(one: JSONObject,
                   tableName: String,
                   pkColumns: Array[String],
                   writeColumns: Array[String] = null): String = {
    getUpdateSqlWithNull2db(one, tableName, pkColumns, writeColumns)
  }

  /**
   * Reads all remaining rows, keyed by column label so SQL aliases become the JSON keys. The
   * result set is not closed here; callers close it.
   */
  @throws(classOf[ComputerException])
  def resultSet2JSONArray(rs: ResultSet): JSONArray = {
    if (rs == null)
      return null

    try {
      val resultSetMetaData = rs.getMetaData
      val colCount = resultSetMetaData.getColumnCount
      val recordArray = new JSONArray()
      while (rs.next) {
        val recordOne = new JSONObject()
        // JDBC columns are 1-based, so loop index i reads column i+1.
        for (i <- 0 until colCount) {
          val colName = resultSetMetaData.getColumnLabel(i + 1)
          val colValue = rs.getObject(i + 1)
          recordOne.put(colName, colValue)
        }
        recordArray.add(recordOne)
      }
      recordArray
    }catch {
      case e: java.sql.SQLException =>{
        throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
      }
    }
  }

  /**
   * Reads at most the first row: no row yields an empty JSONObject and extra rows are ignored. The
   * result set is left open for the caller to close.
   */
  @throws(classOf[ComputerException])
  def resultSet2JSONObject(rs: ResultSet): JSONObject = {
    if (rs == null) return null

    try {
      val resultSetMetaData = rs.getMetaData
      val colCount = resultSetMetaData.getColumnCount
      val recordOne = new JSONObject()
      if (rs.next) {
        for (i <- 0 until colCount) {
          val colName = resultSetMetaData.getColumnLabel(i + 1)
          val colValue = rs.getObject(i + 1)
          recordOne.put(colName, colValue)
        }
      }
      recordOne
    }catch {
      case e: java.sql.SQLException =>{
        throw new ComputerException(ErrorEnum.I_00002, e.getMessage)
      }
    }

  }
}
