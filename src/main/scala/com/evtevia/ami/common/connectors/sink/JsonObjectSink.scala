/*
 * Flink sink that writes each incoming JSONObject, one call per record, through the StoreOperator
 * that StoreSink opens for the table and store type.
 */
package com.evtevia.ami.common.connectors.sink

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.StoreType
import org.apache.flink.streaming.api.functions.sink.SinkFunction.Context

class JsonObjectSink(pkcNames:Array[String],
                     tableName:String,
                     storeType:StoreType,
                     prefix: String = null)
  extends StoreSink[JSONObject](tableName, storeType, prefix) {
  // Runs during construction, so the key names are set before open passes them on.
  withPkcNames(pkcNames)

  override def invoke(value: JSONObject, context: Context[_]): Unit = {
    storeOperator.writeJSONObject(value)
  }
}
