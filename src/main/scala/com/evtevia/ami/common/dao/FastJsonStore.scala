package com.evtevia.ami.common.dao

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

/**
  * 数据源管理类
  *
  */
@deprecated
trait FastJsonStore {

  /**
    * 读取单个JSON对象
    *
    * @param one     读取条件参数
    * @param tableName 表名
    * @param whereColumns      where字段
    * @param getColumns 读取所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def readJSONObject(one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 读取批量JSON对象
    *
    * @param array 读取条件参数
    * @param tableName   表名
    * @param whereColumns      where字段
    * @param getColumns 读取所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def readJSONArray(array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one    对象
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量JSON对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array  JSON对象数组
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象（新、旧）
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param oldOne  旧JSON对象
    * @param one  JSON对象
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def writeJSONObject(operatorType: OperatorType, oldOne: JSONObject, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量JSON对象（新、旧）
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param oldArray  旧JSON对象数组
    * @param array  JSON对象数组
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @throws(classOf[ComputerException])
  def writeJSONArray(operatorType: OperatorType,oldArray: JSONArray, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象(流式)
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one    对象
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  def streamingWriteJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    try {
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    } catch {
      // Any failure, not just ComputerException, is logged and dropped, so the caller never sees
      // it and the record is lost.
      case ce: Exception => {
        println(s"持续执行失败,即将跳过!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
      }
    }
  }

  /**
    * 写批量JSON对象(流式)
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array  JSON对象数组
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  def streamingWriteJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = {
    try {
      writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      // The whole batch is skipped on failure; records are not retried one by one, so good records
      // in a failing batch are dropped too.
      case ce: Exception => {
        println(s"持续批量执行失败,记录数[${array.size()}]，即将跳过!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
      }
    }
  }

  /**
   * Base wait in milliseconds. It is read at each retry, so an override takes effect on the next
   * failure.
   */
  val sleepTime: Long = 30000

  /**
    * 写单个JSON对象(阻塞式)，失败后休眠并重试
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one    对象
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  def blockingWriteJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String], executeTime: Int = 1): Unit = {
    // Returns only after a write succeeds. If writeJSONObject is not overridden it always throws,
    // so this never returns.
    try {
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    } catch {
      case ce: Exception => {
        println(s"阻塞执行失败,执行次数：${executeTime},休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: $operatorType, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        // Fixed wait: every retry of a single object sleeps the same 30000 ms.
        Thread.sleep(sleepTime)
        // Retries without limit. The recursive call sits inside a catch, so it is not a tail call
        // and the stack grows by one frame per failure.
        blockingWriteJSONObject(operatorType, one, tableName, pkColumns, writeColumns, executeTime + 1)
      }
    }
  }

  /**
    * 写批量JSON对象(阻塞式)，失败后休眠并重试
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array  JSON对象数组
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  def blockingWriteJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String], executeTime: Int = 1): Unit = {
    // Same unbounded retry as the single-object version, but the wait grows with each attempt.
    try {
      writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      case ce: Exception => {
        println(s"阻塞批量执行失败,执行次数：${executeTime},休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: $operatorType, array: ${array.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        // Linear backoff. Attempt 1 waits 30000 ms, attempt 2 waits 60000 ms and attempt 3 waits
        // 90000 ms. Long times Int yields a Long, so the product cannot overflow Int.
        Thread.sleep(sleepTime * executeTime)
        blockingWriteJSONArray(operatorType, array, tableName, pkColumns, writeColumns, executeTime + 1)
      }
    }
  }

  /**
    * 查询（参数）
    * @param params 参数
    * @return
    */
  @throws(classOf[ComputerException])
  def query(params: collection.Map[String, AnyRef]): JSONArray = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

}
