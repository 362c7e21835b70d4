package com.evtevia.ami.common.connectors.sink

import java.text.SimpleDateFormat

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.{OperatorType, StoreType}
import org.apache.flink.streaming.api.functions.sink.SinkFunction.Context

class OggSink( pkcNames:Array[String],
               tableName:String,
               storeType:StoreType,
               prefix: String = null)
  extends StoreSink[JSONObject](tableName, storeType, prefix){
  val sdf:SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSSSS")
  override def invoke(value:JSONObject, context:Context[_]):Unit = {
    val one = value.getJSONObject("after")
    // op_type must equal an OperatorType constant name, and op_ts must match sdf, or the record
    // fails with an exception.
    val opType = OperatorType.valueOf(value.getString("op_type"))
    val opTs = sdf.parse(value.getString("op_ts")).getTime
    // Key names are passed explicitly here; opcNames stays null unless withOpcNames was called
    // before open.
    storeOperator.writeJSONObject(one,tableName,pkcNames, opcNames, opType, opTs)
  }
}
