/*
 * Keys records so they spread over subTaskNum subtasks. The METER_DEV_ID is hashed to an index,
 * and the key becomes the precomputed string for that index from KeySelectorUtil.
 */
package com.evtevia.ami.electricquantity.function.amploadCurveday.keySelector

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.util.KeySelectorUtil
import org.apache.flink.api.java.functions.KeySelector
import org.slf4j.LoggerFactory

class HashKeySelector(subTaskNum: Int, maxParallelism: Int = 128, tableType: String) extends KeySelector[JSONObject,String]{

  private val logger = LoggerFactory.getLogger(this.getClass)

  val subTaskIndex2MurmurHashStringMap: Map[Int, String] = KeySelectorUtil.getSubTaskIndex2MurmurHashStringMap(subTaskNum, maxParallelism)

  override def getKey(value: JSONObject): String = {
    var key = ""
    var index = 0
    try {
      if(tableType.equals("E_MP_P_CURVE")){
        key = value.getString("METER_DEV_ID")
      }
      // abs maps the remainder into 0..subTaskNum-1; e.g. a hashCode of -7 with 4 subtasks gives
      // -3, then 3. Other tableTypes or a missing METER_DEV_ID give index 0.
      index = Math.abs(key.hashCode % subTaskNum)
    } catch{
      case e:Exception => logger.warn("key算法异常",e)
    }
    subTaskIndex2MurmurHashStringMap(index)
  }
}
