/*
 * Groups records by METER_DEV_ID or INST_ID, as dataType selects. Each record maps to one of the
 * precomputed strings indexed by subtask, so records with the same ID share a key.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.selector

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.util.KeySelectorUtil
import org.apache.flink.api.java.functions.KeySelector
import org.slf4j.LoggerFactory

class HashKeySelector(subTaskNum:Int,maxParallelism:Int = 128,dataType:String) extends KeySelector[JSONObject,String] {

  private val logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Built once per selector, and getKey only looks up entries in it.
   */
  val subTaskIndex2MurmurHashStringMap: Map[Int, String] = KeySelectorUtil.getSubTaskIndex2MurmurHashStringMap(subTaskNum,maxParallelism)

  /**
    * 相同的设备ID或计量点ID为了keyby分到一组
    */
  override def getKey(value: JSONObject): String = {
    //定义一个key
    var key: String = ""
    var index:Int = 0
    try{
      if(dataType.equals("A_BA_METER_ENERGY_DAY")){
        key = value.getString("METER_DEV_ID")
      }
      if(dataType.equals("A_BA_INST_ENERGY_DAY")){
        key = value.getString("INST_ID")
      }
      // The remainder is taken before abs, so index stays in 0 to subTaskNum-1. For example, -7
      // with 4 subtasks gives -3, then 3. A null ID throws here and falls back to index 0, and so
      // does an unknown dataType, whose empty key hashes to 0.
      index = math.abs(key.hashCode() % subTaskNum)
    }catch {
      case ex:Exception => logger.warn(s"key算法异常",ex)
    }


    subTaskIndex2MurmurHashStringMap(index)
  }

}
