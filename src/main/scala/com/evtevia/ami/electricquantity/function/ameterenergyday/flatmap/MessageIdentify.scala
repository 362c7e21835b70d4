/*
 * Splits each Kafka record whose value is a JSON array into one object per element, keeping only
 * elements with non-null DATA_DATE and DEV_ID and a DEV_ID of at most 19 characters. Each kept
 * element gets DATA_DATE replaced by DateUtil.addDay with -1 before it is emitted.
 */
package com.evtevia.ami.electricquantity.function.ameterenergyday.flatmap

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.bean.KafkaRecord
import com.evtevia.ami.electricquantity.util.DateUtil
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

/**
  * 消息识别操作
  */
class MessageIdentify extends RichFlatMapFunction[KafkaRecord[Array[Byte], Array[Byte]], JSONObject] {

  private val logger = LoggerFactory.getLogger(this.getClass)

  override def open(parameters: Configuration): Unit = {
    super.open(parameters)

  }

  override def flatMap(record: KafkaRecord[Array[Byte], Array[Byte]], out: Collector[JSONObject]): Unit = {
    var data: String = ""
    var topic: String = ""
    try {
      topic = record.getMeta("topic").toString
      // The bytes are decoded with the platform default charset; a value that is not a JSON array
      // throws and lands in the outer catch.
      data = new String(record.getValue)
      val aMeterEnergyDayArr = JSON.parseArray(data)

      if (null != aMeterEnergyDayArr && aMeterEnergyDayArr.size() > 0) {
        for (i <- 0 until aMeterEnergyDayArr.size()) {
          try {

          val data = aMeterEnergyDayArr.getJSONObject(i)
          val dataDate: String = data.getString("DATA_DATE")


          val keys: Set[String] = Set("DATA_DATE", "DEV_ID")
          val isNotNull = allNotNull(keys, data)
          // Only length is checked, so an empty DEV_ID passes, while a 20-character ID is dropped.
          if (isNotNull && data.getString("DEV_ID").length <= 19) {
            val dataDateBefore = DateUtil.addDay(dataDate, -1)

            data.put("DATA_DATE", dataDateBefore)
            out.collect(data)
          }
          } catch {
            case e: Exception =>
              // The element object is scoped to the try block, so data here is the raw payload
              // string and the warning carries the whole record plus the failing index.
              logger.warn("Data parsing exception,topic:" + topic + ",index:" + i + ",data:" + data, e)
          }
        }
      } else {
        logger.info("Data exception,topic:" + topic + ",data:" + data)
      }
    } catch {
      // A failing element is logged and skipped inside the loop; the remaining elements are still
      // processed.
      case e: Exception =>
        logger.warn("Data parsing exception,topic:" + topic + ",data:" + data, e)
    }
  }

  /**
    * 判断json中必须存在不为空的key集合
    */
  private def allNotNull(keys: Set[String], o: JSONObject): Boolean = {

    // Returns false at the first key whose value is null or absent.
    val itN = keys.iterator
    while (itN.hasNext) {
      val key = itN.next()
      if (o.get(key) == null) {
        logger.info("data filtered,because dev_id or data_date is null,json is:" + o)
        return false
      }
    }
    true
  }
}
