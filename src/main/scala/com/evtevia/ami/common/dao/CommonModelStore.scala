package com.evtevia.ami.common.dao

import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel

/**
  * 数据源管理类
  *
  */
@deprecated
trait CommonModelStore {

  /**
    * 读取单个对象
    *
    * @param one     读取条件参数
    * @param tableName 表名
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def readObjectOne[V <: CommonModel[V]](one: V, tableName: String, getColumns: Array[String]): V = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 读取批量对象
    *
    * @param array 读取条件参数
    * @param tableName   表名
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String, getColumns: Array[String]): Seq[V] = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one    对象
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V, writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array  对象数组
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V], writeColumns: Array[String]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")


  /**
    * 读取单个对象
    *
    * @param one     读取条件参数
    * @param tableName 表名
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def readObjectOne[V <: CommonModel[V]](one: V, tableName: String): V = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 读取批量对象
    *
    * @param array 读取条件参数
    * @param tableName   表名
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def readObjectArray[V <: CommonModel[V]](array: Seq[V], tableName: String): Seq[V] = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写单个对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param one    对象
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def writeObjectOne[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, one: V): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

  /**
    * 写批量对象
    *
    * @param operatorType 操作类型
    * @param tableName    表名
    * @param array  对象数组
    * @tparam V <: CommonModel[V]
    * @return
    */
  @throws(classOf[ComputerException])
  def writeObjectArray[V <: CommonModel[V]](operatorType: OperatorType, tableName: String, array: Seq[V]): Unit = throw new ComputerException(ErrorEnum.I_00001, "not support!!!")

}
