/*
 * Reads each Kafka message value as a JSON array and builds one EMpPowerCurve per element through
 * EMpPowerCurve.buildPowerCurve, returning them as a Seq; on any failure it logs the raw payload
 * and returns null.
 */
package com.evtevia.ami.electricquantity.connectors.source

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.electricquantity.model.EMpPowerCurve
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.slf4j.LoggerFactory

import collection.JavaConversions._

class AMpLoadCurveDayArraySchema extends KafkaDeserializationSchema[Seq[EMpPowerCurve]] {
  val logger = LoggerFactory.getLogger(this.getClass)
  override def isEndOfStream(nextElement: Seq[EMpPowerCurve]): Boolean = {
    false
  }
  override def deserialize (record: ConsumerRecord[Array[Byte], Array[Byte]]): Seq[EMpPowerCurve] = {
    try {
      // Each element is cast to JSONObject, so a non-object entry such as a bare number throws,
      // and the catch below drops the whole message.
      val arr = JSON.parseArray((new String(record.value())))
        .map(e => EMpPowerCurve.buildPowerCurve(e.asInstanceOf[JSONObject]))
      arr.seq
    } catch {
      case e: Exception => logger.warn(s"数据解析异常，data:${new String(record.value())}")
        null
    }
  }
  override def getProducedType(): TypeInformation[Seq[EMpPowerCurve]] = {
    TypeExtractor.getForClass(classOf[Seq[EMpPowerCurve]])
  }
}
