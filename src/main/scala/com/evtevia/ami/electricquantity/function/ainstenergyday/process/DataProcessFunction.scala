/*
 * Routes each JSON record by its DATA_TYPE field: records of type A_BA_INST_ENERGY_DAY go to the
 * side output given by outputTag, and every other record goes on unchanged in the main output.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.process

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import org.apache.flink.streaming.api.functions.ProcessFunction
import org.apache.flink.streaming.api.scala.OutputTag
import org.apache.flink.util.Collector

class DataProcessFunction(computerDesc: ComputerDesc,outputTag: OutputTag[JSONObject])
  extends ProcessFunction[JSONObject,JSONObject]{

  /**
    * DATA_TYPE为A_BA_INST_ENERGY_DAY的数据输出到侧输出流，其余数据输出到主流
    */
  override def processElement(value: JSONObject,
                              ctx: ProcessFunction[JSONObject, JSONObject]#Context,
                              out: Collector[JSONObject]): Unit = {
    val dataType = value.getString("DATA_TYPE")
    // A missing DATA_TYPE gives null, which matches no literal case, so the record goes to the
    // main output.
    dataType match {
      case "A_BA_INST_ENERGY_DAY" =>{
        value.getString("DATA_TYPE")
        ctx.output(outputTag, value)
      }
      case _ =>{
        value.getString("DATA_TYPE")
        out.collect(value)
      }
    }
  }
}
