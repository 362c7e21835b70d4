/*
 * Splits each Kafka message into power-curve records. The value bytes are parsed as a JSON array,
 * and each element is checked on its own. An element passes when DATA_TYPE is "1", DEV_ID is
 * non-empty and DATA_DATE has at least 10 characters. A passing element is tagged with TABLE_TYPE
 * E_MP_P_CURVE and emitted; any other element is logged and dropped.
 */
package com.evtevia.ami.electricquantity.function.amploadCurveday.flatmap

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.KafkaRecord
import org.apache.commons.lang3.StringUtils
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

class MessageIdentify(computerDesc: ComputerDesc) extends RichFlatMapFunction[KafkaRecord[Array[Byte],Array[Byte]], JSONObject]{
  val logger = LoggerFactory.getLogger(this.getClass)

  override def open(parameters: Configuration): Unit = super.open(parameters)

  override def flatMap(in: KafkaRecord[Array[Byte], Array[Byte]], out: Collector[JSONObject]): Unit = {
    var data = ""
    var topic = ""
    try {
      topic = in.getMeta("topic").toString
      // The bytes are decoded with the platform default charset.
      data = new String(in.getValue)
      val dataList: JSONArray = JSON.parseArray(data)
      if (dataList != null && dataList.size > 0) {
        for (i <- 0 until dataList.size()) {
          // The inner try isolates elements, so one bad element does not stop the rest of the
          // array.
          try {
          val jsonObject: JSONObject = dataList.getJSONObject(i)
          val dataDate: String = jsonObject.getString("DATA_DATE")
          val dataType: String = jsonObject.getString("DATA_TYPE")
          val devID: String = jsonObject.getString("DEV_ID")
          // A missing DATA_DATE throws here, and the catch below then skips only this element
          // of the message.
          if("1".equals(dataType) && StringUtils.isNotEmpty(devID) && dataDate.length >= 10){
            jsonObject.put("TABLE_TYPE", "E_MP_P_CURVE")
            out.collect(jsonObject)
          } else {
            logger.info(s"功率曲线数据异常,topic:$topic,data:" + jsonObject)
          }
          } catch {
            case e: Exception =>
              logger.warn(s"数据解析异常,Topic:$topic,data:" + dataList.get(i), e)
          }
        }
      }
    } catch{
      // A failure outside the element loop, such as an unparseable payload or a missing topic
      // meta, drops the whole message with one warning.
      case e:Exception =>
        logger.warn(s"数据解析异常,Topic:$topic,data:$data",e)
    }
  }
}
