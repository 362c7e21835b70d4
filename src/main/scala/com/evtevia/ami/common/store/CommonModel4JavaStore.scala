package com.evtevia.ami.common.store

import com.evtevia.ami.common.bean.OperatorType
import com.evtevia.ami.common.exception.{ComputerException, ErrorEnum}
import com.evtevia.ami.common.model.CommonModel

/**
 * Every method throws ComputerException I_00001 by default. A store overrides only the Java-facing
 * operations it supports.
 */
trait CommonModel4JavaStore {
  /**
   * 批量读取数据
   *
   * @param array       传入泛型列表
   * @param tableName   表名
   * @param getColumns  读取的列名
   */
  @throws(classOf[ComputerException])
  def readObjects4Java[V<:CommonModel[V]](array: Array[V],tableName: String,getColumns: Array[String]):java.util.List[V] = {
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
  def writeObjects4Java[V<:CommonModel[V]](operatorType: OperatorType,tableName: String,array:java.util.List[V],writeColumns: Array[String]):Unit = {
    // Callers must expect ComputerException when the store does not override this.
    throw new ComputerException(ErrorEnum.I_00001,"not support!!!")
  }
}
