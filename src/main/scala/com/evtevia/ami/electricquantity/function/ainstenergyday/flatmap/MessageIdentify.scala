/*
 * Turns raw Kafka records into JSON objects. The topic held in the record metadata is matched
 * against two input topics named in the ComputerDesc. The payload is parsed as a JSON array, and
 * each non-null, non-empty element is tagged with DATA_TYPE and emitted as a separate record.
 * Records from any other topic produce nothing. The DATA_TYPE tag is what WideJoinInst uses to
 * choose how to handle each record.
 */
package com.evtevia.ami.electricquantity.function.ainstenergyday.flatmap

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.KafkaRecord
import org.apache.flink.api.common.functions.RichFlatMapFunction
import org.apache.flink.configuration.Configuration
import org.apache.flink.util.Collector
import org.slf4j.LoggerFactory

class MessageIdentify(computerDesc: ComputerDesc) extends RichFlatMapFunction[KafkaRecord[Array[Byte], Array[Byte]], JSONObject] {
  private val logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Topic names are resolved once, when the function is constructed, and compared by value with
   * the topic in each record.
   */
  val TOPIC_A_BA_METER_ENERGY_DAY = computerDesc.getInput("A_BA_METER_ENERGY_DAY[KAFKA]")
  val TOPIC_A_BA_BATCH_INST_ENERGY_DAY = computerDesc.getInput("A_BA_BATCH_INST_ENERGY_DAY[KAFKA]")

  override def open(parameters: Configuration): Unit = {
    super.open(parameters)
  }

  override def flatMap(record: KafkaRecord[Array[Byte], Array[Byte]], out: Collector[JSONObject]): Unit = {
    // Declared outside the try so that the outer catch can log the topic and payload that were
    // reached before the failure.
    var data = ""
    var topic = ""
    try {
      topic = record.getMeta("topic").toString
      // Decodes the bytes with the platform default charset.
      data = new String(record.getValue)
      if (TOPIC_A_BA_METER_ENERGY_DAY == topic) {
        // A payload whose array holds three objects yields up to three emitted records. An empty
        // array goes to the info log instead.
        val meterEnergyDayArr = JSON.parseArray(data)
        if (meterEnergyDayArr != null && meterEnergyDayArr.size() > 0) {
          for (i <- 0 until meterEnergyDayArr.size()) {
            try {
            // This val hides the payload string only inside the try. The catch below sees the
            // outer data, so it logs the whole payload together with the element index.
            val data = meterEnergyDayArr.getJSONObject(i)
            if (data != null && !data.isEmpty) {
              // Overwrites any DATA_TYPE the element already carries.
              data.put("DATA_TYPE", "A_BA_METER_ENERGY_DAY")
              out.collect(data)
            }
            } catch {
              case e: Exception => logger.warn(s"数据解析异常,topic:$topic,index:$i,data:$data", e)
            }
          }
        } else {
          logger.info(s"电能表日电量数据异常,topic:$topic,data:$data")
        }
      } else if (TOPIC_A_BA_BATCH_INST_ENERGY_DAY == topic) {
        // Same handling as the other topic, with a different tag and log text.
        val batchInstEnergyDayArr = JSON.parseArray(data)
        if (batchInstEnergyDayArr != null && batchInstEnergyDayArr.size() > 0) {
          for (i <- 0 until batchInstEnergyDayArr.size()) {
            try {
            val data = batchInstEnergyDayArr.getJSONObject(i)
            if (data != null && !data.isEmpty) {
              data.put("DATA_TYPE", "A_BA_BATCH_INST_ENERGY_DAY")
              out.collect(data)
            }
            } catch {
              case e: Exception => logger.warn(s"数据解析异常,topic:$topic,index:$i,data:$data", e)
            }
          }
        } else {
          logger.info(s"批计算出来的计量点日电量数据异常,topic:$topic,data:$data")
        }
      } else logger.debug("未识别数据")
    } catch {
      // A message that fails to parse is dropped whole; a failing element is skipped in its loop.
      case e: Exception => logger.warn(s"数据解析异常,topic:$topic,data:$data", e)
    }
  }
}
