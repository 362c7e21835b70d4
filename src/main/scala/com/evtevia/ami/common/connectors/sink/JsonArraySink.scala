/*
 * Flink sink that hands each incoming JSONArray whole to the StoreOperator that StoreSink opens
 * for the given table and store type.
 */
package com.evtevia.ami.common.connectors.sink

import com.alibaba.fastjson.JSONArray
import com.evtevia.ami.common.bean.StoreType
import org.apache.flink.streaming.api.functions.sink.SinkFunction.Context

class JsonArraySink(pkcNames:Array[String],
                    tableName:String,
                    storeType:StoreType,
                    prefix: String = null)
  extends StoreSink[JSONArray](tableName, storeType, prefix) {
  // Runs during construction, so the key names are set before open copies them into the
  // StoreOperator.
  withPkcNames(pkcNames)

  override def invoke(value: JSONArray, context: Context[_]): Unit = {
    storeOperator.writeJSONArray(value)
  }

}
