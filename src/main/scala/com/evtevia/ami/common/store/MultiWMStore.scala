/*
 * Declares the metadata-driven JSON reads and writes a store may offer, on one JSONObject, a
 * JSONArray or an Array of objects. Each takes a table name and the columns to read or write.
 * Every body here throws ComputerException with ErrorEnum.I_00001, so a store that mixes in this
 * trait supports only the methods it overrides. Callers of any other method get that exception.
 */
package com.evtevia.ami.common.store

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

/**
 * 按元数据(WM)读写 JSON 的存储接口;每个方法默认抛出 ComputerException I_00001,
 * 存储只支持其覆盖的操作
 */
trait MultiWMStore {
  @throws(classOf[ComputerException])
  def readJSONObjectWM(one: JSONObject, tableName: String, getColumns: Array[String]): JSONObject = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  @throws(classOf[ComputerException])
  def readJSONArrayWM(array: JSONArray, tableName: String, getColumns: Array[String]): JSONArray = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * operatorType selects the kind of write; the Redis store test, for example, passes
   * OperatorType.IU.
   */
  @throws(classOf[ComputerException])
  def writeJSONObjectWM(operatorType: OperatorType, one: JSONObject, tableName: String, writeColumns: Array[String]): Unit = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  @throws(classOf[ComputerException])
  def writeJSONArrayWM(operatorType: OperatorType, array: JSONArray, tableName: String, writeColumns: Array[String]): Unit = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  /**
   * The bulk read returns a Scala List, while readJSONArrayWM returns a JSONArray.
   */
  @throws(classOf[ComputerException])
  def readJSONObjectsWM(array: Array[JSONObject], tableName: String, getColumns: Array[String]): List[JSONObject] = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }

  @throws(classOf[ComputerException])
  def writeJSONObjectsWM(operatorType: OperatorType, array: Array[JSONObject], tableName: String, writeColumns: Array[String]): Unit = {
    throw new ComputerException(ErrorEnum.I_00001, "not support!!!")
  }
}
