/*
 * Turns each Kafka record, whose value is a JSON array of meter reads, into zero or more EMpRead
 * objects, one per valid element. Invalid or failing elements are logged and skipped without
 * stopping the rest of the array.
 */
package com.evtevia.ami.electricquantity.function.ameterenergymin.computer

import com.alibaba.fastjson.{JSON, JSONArray, JSONObject}
import com.evtevia.ami.common.bean.KafkaRecord
import com.evtevia.ami.electricquantity.model.EMpRead
import org.apache.commons.lang3.time.FastDateFormat
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

/**
  * 采集数据转换
  **/
class MessageConvert extends RichFlatMapFunction[KafkaRecord[Array[Byte], Array[Byte]], EMpRead] {

  private val logger = LoggerFactory.getLogger(getClass)
  private val sdfMin = FastDateFormat.getInstance("yyyy-MM-dd HH:mm") //分钟显示格式
	
  override def open(parameters: Configuration): Unit = {
    super.open(parameters)
  }

  override def flatMap(record: KafkaRecord[Array[Byte], Array[Byte]], out: Collector[EMpRead]): Unit = {

	  var data: String = ""
	  var topic = ""
	  try {
		// The topic is read first so that both warning paths can name it.
		topic = record.getMeta.apply("topic").toString

		// Decodes the bytes with the platform default charset.
		data = new String(record.getValue)

		val dataList: JSONArray = JSON.parseArray(data)

		if (dataList != null && dataList.size() > 0) {

			val rsSize: Int = dataList.size()
			var i: Int = 0
			while (i < rsSize) {
				try {
				val d: JSONObject = dataList.getJSONObject(i)
				val dataDate = d.getString("DATA_DATE")
				val papR = d.getDouble("PAP_R")
				val rapR = d.getDouble("RAP_R")

				val keys = Set("DATA_DATE", "DEV_ID")
				val isNotNull = allNotNull(keys, d)
				//有功、无功总电能示值均无效，或数据日期/表计缺失，或数据日期不足到分钟
				if ((papR == null || papR < 0) && (rapR == null || rapR < 0) || !isNotNull || dataDate.length < 16 ) {
					logger.info("数据异常,topic:" + topic + ",data:" + d)
				} else {
					// Replaces the text date with a minute-precision Date before fastjson maps the
					// object onto EMpRead.
					d.put("DATA_DATE", sdfMin.parse(dataDate.substring(0, 16)))
					val one = JSON.toJavaObject(d, classOf[EMpRead])
					out.collect(one)
				}
				} catch {
					case e: Exception => logger.warn("数据解析异常,topic:" + topic + ",data:" + dataList.get(i), e)
				}
				i = i + 1
			}
		}

	  } catch {
		// A message that fails to parse is dropped whole; a failing element is skipped in the loop.
		case e: Exception => logger.warn("数据解析异常,topic:" + topic + ",data:" + data, e)
	}

  }

  /**
   * Returns false if any key is absent or maps to null, and true for an empty key set.
   */
  private def allNotNull(keys:Set[String], o: JSONObject):Boolean = {
    var isNotNull = true
    for (key <- keys) {
      if (o.get(key) == null) {
        isNotNull = false
      }
    }
    isNotNull
  }
}
