/*
 * Base of the store sinks: subclasses implement invoke, and this class holds the table, store
 * type, prefix and optional key names, column names and operator type. The builder methods return
 * this and must run before Flink calls open, which fetches a StoreOperator and copies those
 * settings into it.
 */
package com.evtevia.ami.common.connectors.sink

import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import com.evtevia.ami.common.function.RichSinkFunctionEx
import com.evtevia.ami.common.util.StoreOperator
import org.apache.flink.configuration.Configuration
import org.slf4j.LoggerFactory

/**
 * 抽象持久化类
 *
 * @param tableName 持久化表名
 * @param storeType 持久化类型
 * @param prefix 持久化前缀
 */
abstract class StoreSink[X](tableName:String,
                            storeType:StoreType,
                            prefix: String)
  extends RichSinkFunctionEx[X] {

  val logger = LoggerFactory.getLogger(this.getClass)
  var pkcNames:Array[String] = _
  var opcNames:Array[String] = _
  var operatorType:OperatorType = _
  val tableNameMonitor: String = tableName
  val storeTypeMonitor: String = storeType.toString

  /**
   * Transient, so it is not serialized with the sink; open creates it again on each parallel
   * instance.
   */
  @transient var storeOperator: StoreOperator = _

  def withPkcNames(pkcNames:Array[String]): StoreSink[X] = {
    this.pkcNames = pkcNames
    this
  }
  def withOpcNames(opcNames:Array[String]):StoreSink[X] = {
    this.opcNames = opcNames
    this
  }
  def withOperatorType(operatorType:OperatorType):StoreSink[X] = {
    this.operatorType = operatorType
    this
  }

  override def open(parameters: Configuration):Unit = {
    storeOperator = StoreOperator.get(tableName, storeType, prefix)
    // Settings that were never set are passed on as null.
    storeOperator.withPkcNames(pkcNames)
    storeOperator.withOpcNames(opcNames)
    storeOperator.withOperatorType(operatorType)
  }

}
