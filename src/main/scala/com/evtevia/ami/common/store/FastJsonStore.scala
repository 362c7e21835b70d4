/*
 * Defines a mixin for JSON-document stores in which every primitive read, write and query throws
 * ComputerException with code I_00001 unless an implementing class overrides it. On top of the
 * write primitives it builds two failure policies. Streaming wrappers catch any Exception, print
 * the failed payload and drop it. Blocking wrappers print, sleep and call themselves again until
 * the primitive returns normally. Single-object blocking retries wait a fixed sleepTime; the array
 * variants multiply it by the attempt count, and the Array[JSONObject] wrappers do nothing for a
 * null or empty array.
 */
package com.evtevia.ami.common.store

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

import scala.collection.Map

trait FastJsonStore {
  /**
   * Base retry delay in milliseconds (30000 ms, i.e. 30 s), shared by every blocking wrapper; as a
   * trait val an implementing store can override it.
   */
  val sleepTime: Long = 30000
  /**
   * 查询一个非结构化对象
   *
   * @param one          查询一个非结构化对象的查询条件
   * @param tableName    表名,doc,value为存储字段
   * @param whereColumns 唯一确定一条记录的字段
   * @param getColumns   如果只需要获取部分字段,则需要指定字段,如果是获取全部字段,则列表为空
   * @return
   */
  @throws(classOf[ComputerException])
  def readJSONObject(one: JSONObject, tableName: String,
                     whereColumns: Array[String],
                     getColumns: Array[String]): JSONObject = {
    // Default body: any store that does not override this makes every call fail with I_00001
    // instead of returning a result.
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * 查询多个非结构化对象
   *
   * @param array        查询多个非结构化对象的查询条件
   * @param tableName    表名,doc,value为存储字段
   * @param whereColumns 唯一确定一条记录的字段
   * @param getColumns   如果只需要获取部分字段,则需要指定字段,如果是获取全部字段,则列表为空
   * @return
   */
  @throws(classOf[ComputerException])
  def readJSONArray(array: JSONArray, tableName: String,
                    whereColumns: Array[String],
                    getColumns: Array[String]): JSONArray = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * 将一个非结构化对象插入存储
   *
   * @param one          写入存储的一个非结构化对象
   * @param tableName    表名,doc,value为存储字段
   * @param pkColumns    唯一确定一个对象的字段列表,例如List("appId")就可以确定一个appName
   * @param writeColumns 表明one对象中哪些KV可以插入存储
   */
  @throws(classOf[ComputerException])
  def writeJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String,
                      pkColumns: Array[String],
                      writeColumns: Array[String]): Unit = {
    // The single-object streaming and blocking wrappers call this five-argument overload. While
    // this default is in place, streamingWriteJSONObject drops every record and
    // blockingWriteJSONObject never returns, because the write never succeeds.
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * 将多个非结构化对象插入存储
   *
   * @param array        写入存储的多个非结构化对象
   * @param tableName    表名,doc,value为存储字段
   * @param pkColumns    唯一确定一个对象的字段列表,例如List("appId")就可以确定一个appName
   * @param writeColumns 表明one对象中哪些KV可以插入存储
   */
  @throws(classOf[ComputerException])
  def writeJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,
                     pkColumns: Array[String],
                     writeColumns: Array[String]): Unit = {
    // Target of streamingWriteJSONArray and blockingWriteJSONArray; the same override requirement
    // as the single-object write applies.
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * 修改一个非结构化对象(有老值)
   *
   * @param one          写入存储的一个非结构化对象
   * @param tableName    表名,doc,value为存储字段
   * @param pkColumns    唯一确定一个对象的字段列表,例如List("appId")就可以确定一个appName
   * @param writeColumns 表明one对象中哪些KV可以插入存储
   */
  @throws(classOf[ComputerException])
  def writeJSONObject(operatorType: OperatorType, oldOne: JSONObject, one: JSONObject, tableName: String,
                      pkColumns: Array[String],
                      writeColumns: Array[String]): Unit = {
    // Overload that also receives the previous state (oldOne); no wrapper in this trait calls it,
    // so callers invoke it directly.
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * 修改多个非结构化对象(有老值)
   *
   * @param array        写入存储的多个非结构化对象
   * @param tableName    表名,doc,value为存储字段
   * @param pkColumns    唯一确定一个对象的字段列表,例如List("appId")就可以确定一个appName
   * @param writeColumns 表明one对象中哪些KV可以插入存储
   */
  @throws(classOf[ComputerException])
  def writeJSONArray(operatorType: OperatorType, oldArray: JSONArray, array: JSONArray, tableName: String,
                     pkColumns: Array[String],
                     writeColumns: Array[String]): Unit = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * Batch read taking an Array of condition objects and returning a Scala List, unlike
   * readJSONArray, which uses a JSONArray for both input and output.
   */
  @throws(classOf[ComputerException])
  def readJSONObjects(array: Array[JSONObject], tableName: String,
                      whereColumns: Array[String],
                      getColumns: Array[String]): List[JSONObject] = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * Batch write primitive behind streamingWriteJSONObjects and blockingWriteJSONObjects.
   */
  @throws(classOf[ComputerException])
  def writeJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String,
                       pkColumns: Array[String],
                       writeColumns: Array[String]): Unit = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  def streamingWriteJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String,
                               pkColumns: Array[String],
                               writeColumns: Array[String]): Unit = {
    try {
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    } catch {
      // Only Exception is caught, so JVM Errors still propagate to the caller; after the log line
      // the method returns normally, and the record is lost.
      case e: Exception =>
        println(s"持续执行失败,即将跳过!!! 数据=>{operatorType: ${operatorType}, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
    }
  }

  def streamingWriteJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String]): Unit = {
    try {
      writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      case e: Exception =>
        // The log includes the record count and the full serialized array, so a large failed batch
        // produces a correspondingly large log line.
        println(s"持续批量执行失败,记录数[${array.size()}]，即将跳过!!! 数据=>{operatorType: ${operatorType}, array: ${array.toJSONString()}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
    }
  }

  // 写入失败时休眠后重试,直到写入成功
  def blockingWriteJSONObject(operatorType: OperatorType, one: JSONObject, tableName: String,
                              pkColumns: Array[String],
                              writeColumns: Array[String], executeTime: Int = 1): Unit = {
    try {
      writeJSONObject(operatorType, one, tableName, pkColumns, writeColumns)
    } catch {
      case e: Exception =>
        println(s"阻塞执行失败,执行次数：$executeTime,休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: ${operatorType}, one: ${one.toJSONString}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        Thread.sleep(sleepTime)
        // The recursive call sits inside a catch block, so it is not a tail call and each failed
        // attempt adds a stack frame. The delay stays at sleepTime on every attempt; executeTime
        // only feeds the log.
        blockingWriteJSONObject(operatorType, one, tableName, pkColumns, writeColumns, executeTime + 1)
    }
  }

  // 写入失败时按执行次数递增休眠后重试,直到写入成功
  def blockingWriteJSONArray(operatorType: OperatorType, array: JSONArray, tableName: String,
                             pkColumns: Array[String],
                             writeColumns: Array[String], executeTime: Int = 1): Unit = {
    try {
      writeJSONArray(operatorType, array, tableName, pkColumns, writeColumns)
    } catch {
      case e: Exception =>
        println(s"阻塞批量执行失败,执行次数：$executeTime,休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: ${operatorType}, array: ${array.toJSONString()}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
        // Linear back-off: attempt 1 waits 30000 ms, attempt 2 waits 60000 ms and attempt 3 waits
        // 90000 ms before the next call. Multiplying the Long sleepTime by the Int executeTime
        // gives a Long product.
        Thread.sleep(sleepTime * executeTime)
        blockingWriteJSONArray(operatorType, array, tableName, pkColumns, writeColumns, executeTime + 1)
    }
  }

  def streamingWriteJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String,
                                pkColumns: Array[String],
                                writeColumns: Array[String]): Unit = {
    // For a null or empty array, neither the write nor the log runs.
    if (array != null && array.nonEmpty) {
      try {
        writeJSONObjects(operatorType, array, tableName, pkColumns, writeColumns)
      } catch {
        case e: Exception =>
          // Each object is serialized and the results are joined with commas only to build the log
          // message; nothing is retried.
          val tmp=array.map(_.toJSONString).mkString(",")
          println(s"持续批量执行失败,记录数[${array.length}]，即将跳过!!! 数据=>{operatorType: ${operatorType},array:${tmp}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}}")
      }
    }
  }

  // 写入失败时按执行次数递增休眠后重试,直到写入成功
  def blockingWriteJSONObjects(operatorType: OperatorType, array: Array[JSONObject], tableName: String,
                               pkColumns: Array[String],
                               writeColumns: Array[String], executeTime: Int = 1): Unit = {
    // The guard means a null or empty batch returns at once without retrying or sleeping.
    if (array != null && array.nonEmpty) {
      try {
        writeJSONObjects(operatorType, array, tableName, pkColumns, writeColumns)
      } catch {
        case e: Exception =>
          val tmp=array.map(_.toJSONString).mkString(",")
          println(s"阻塞批量执行失败,执行次数：$executeTime,休眠${sleepTime} ms后再次执行!!! 数据=>{operatorType: ${operatorType},array:${tmp}, tableName: $tableName, pkColumns: ${pkColumns.mkString(",")}, writeColumns:${writeColumns.mkString(",")}")
          // Uses the same attempt-scaled delay as blockingWriteJSONArray. The same array instance
          // is passed to the next attempt, so any changes the failed write made to its objects
          // carry over.
          Thread.sleep(sleepTime * executeTime)
          blockingWriteJSONObjects(operatorType, array, tableName, pkColumns, writeColumns, executeTime + 1)
      }
    }
  }

  /**
   * Free-form query driven by a parameter map whose expected keys are left to the implementing
   * store; the default rejects every call with I_00001.
   */
  @throws(classOf[ComputerException])
  def query(params: Map[String, AnyRef]): JSONArray = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }
}
