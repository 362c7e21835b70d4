/*
 * Flink sink that writes each incoming sequence of CommonModel records through the StoreOperator
 * in a single call.
 */
package com.evtevia.ami.common.connectors.sink

import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.model.CommonModel
import org.apache.flink.streaming.api.functions.sink.SinkFunction.Context

/**
 * Key names are not set here, so pkcNames stays null unless withPkcNames is called before open.
 */
class PojoArraySink[T <: CommonModel[T]](tableName:String,
                      storeType:StoreType,
                      prefix: String = null)
  extends StoreSink[Seq[T]](tableName, storeType, prefix) {

  override def invoke(value: Seq[T], context: Context[_]): Unit = {
    storeOperator.writeObjectArray[T](value)
  }
}
