package com.evtevia.ami.common.dao

import com.alibaba.fastjson.{JSONArray, JSONObject}
import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}

/**
  * fastjson存储接口
  *
  * @tparam T
  */
@deprecated
trait FastJsonConnStore[T] {

  /**
    * 读取单个JSON对象
    *
    * @param connection    connection
    * @param one           读取条件参数
    * @param tableName     表名
    * @param whereColumns      where字段
    * @param getColumns 读取所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def readJSONObject(connection: T, one: JSONObject, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONObject = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 读取批量JSON对象
    *
    * @param connection    connection
    * @param array         读取条件参数
    * @param tableName     表名
    * @param whereColumns      where字段
    * @param getColumns 读取所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def readJSONArray(connection: T, array: JSONArray, tableName: String, whereColumns: Array[String], getColumns: Array[String]): JSONArray = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param one     对象
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONObject(connection: T, operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象（新、旧）
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param oldOne  旧对象
    * @param one  对象
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONObject(connection: T,operatorType: OperatorType, oldOne: JSONObject, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量JSON对象
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param array  JSON对象数组
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONArray(connection: T, operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量JSON对象（新、旧）
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param oldArray  旧JSON对象数组
    * @param array  JSON对象数组
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def writeJSONArray(connection: T, operatorType: OperatorType,oldArray: JSONArray, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个JSON对象(流式)
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param one     对象
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  @deprecated
  @throws(classOf[ComputerException])
  def streamingWriteJSONObject(connection: T, operatorType: OperatorType, one: JSONObject, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量JSON对象(流式)
    *
    * @param connection    connection
    * @param operatorType  操作类型
    * @param array  JSON对象数组
    * @param tableName     表名
    * @param pkColumns      PK字段
    * @param writeColumns 写入所需字段
    */
  @deprecated
  @throws(classOf[ComputerException])
  def streamingWriteJSONArray(connection: T, operatorType: OperatorType, array: JSONArray, tableName: String, pkColumns: Array[String], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 查询（参数）
    * @param connection connection
    * @param params 参数
    * @return
    */
  @deprecated
  @throws(classOf[ComputerException])
  def query(connection: T, params: collection.Map[String, AnyRef]): JSONArray = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

}
