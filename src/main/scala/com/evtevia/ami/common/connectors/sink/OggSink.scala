package com.evtevia.ami.common.connectors.sink

import java.sql.Timestamp

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import org.apache.flink.streaming.api.functions.sink.SinkFunction.Context

class OggSink( pkcNames:Array[String],
               tableName:String,
               storeType:StoreType,
               prefix: String = null)
  extends StoreSink[JSONObject](tableName, storeType, prefix){
  override def invoke(value:JSONObject, context:Context[_]):Unit = {
    val one = value.getJSONObject("after")
    // op_type must equal an OperatorType constant name, and op_ts must read "yyyy-MM-dd HH:mm:ss" with
    // an optional fraction (OGG writes six digits; the time keeps whole milliseconds), or the record
    // fails with an exception.
    val opType = OperatorType.valueOf(value.getString("op_type"))
    val opTs = Timestamp.valueOf(value.getString("op_ts")).getTime
    // Key names are passed explicitly here; opcNames stays null unless withOpcNames was called
    // before open.
    storeOperator.writeJSONObject(one,tableName,pkcNames, opcNames, opType, opTs)
  }
}
