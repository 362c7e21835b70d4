package com.evtevia.ami.common.store

import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel

/**
 * Every method defaults to throwing ComputerException I_00001. A store that leaves a method
 * unimplemented still compiles, but fails when that method is called.
 */
trait CommonModelStore {
  /**
   * 读一条数据
    *
   * @param one         待读取的数据
   * @param tableName   表名
   * @param getColumns  读取的列名
   */
  @throws(classOf[ComputerException])
  def readObjectOne[V<:CommonModel[V]](one: V,tableName: String,getColumns: Array[String]):V = {
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }

  /**
   * 读一组数据
    *
   * @param array       待读取的数据流
   * @param tableName   表名
   * @param getColumns  读取的列名
   */
  @throws(classOf[ComputerException])
  def readObjectArray[V<:CommonModel[V]](array: Array[V],tableName: String,getColumns: Array[String]):Seq[V] = {
    // Returns Seq, while readObjects returns List. Overriding one does not implement the other.
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }

  /**
   * 写一条数据
    *
   * @param operatorType  算子类型
   * @param tableName     表名
   * @param one           待写入的数据
   * @param writeColumns  写入的列名
   */
  @throws(classOf[ComputerException])
  def writeObjectOne[V<:CommonModel[V]](operatorType: OperatorType,tableName: String,one:V,writeColumns: Array[String]):Unit = {
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }

  /**
   * 写一组数据
    *
   * @param operatorType  算子类型
   * @param tableName     表名
   * @param array         待写入的数据流
   * @param writeColumns  写入的列名
   */
  @throws(classOf[ComputerException])
  def writeObjectArray[V<:CommonModel[V]](operatorType: OperatorType,tableName: String,array: Array[V],writeColumns: Array[String]):Unit = {
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }

  /**
   * 批量读取数据
    *
   * @param array       传入泛型列表
   * @param tableName   表名
   * @param getColumns  读取的列名
   */
  @throws(classOf[ComputerException])
  def readObjects[V<:CommonModel[V]](array: Array[V],tableName: String,getColumns: Array[String]):List[V] = {
    // The List-based counterpart of readObjectArray, which must be overridden separately.
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }

  /**
   * 批量写入数据
    *
   * @param operatorType  算子类型
   * @param tableName     表名
   * @param array         数据流
   * @param writeColumns  写入的列名
   */
  @throws(classOf[ComputerException])
  def writeObjects[V<:CommonModel[V]](operatorType: OperatorType,tableName: String,array:List[V],writeColumns: Array[String]):Unit = {
    // The List-based counterpart of writeObjectArray. It also fails unless overridden.
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }
}
