/*
 * Reads and writes Kafka messages holding one AMeterEnergyD as a JSON object, wrapped with its
 * string key and a meta map of offset, topic, partition and timestamp in a KafkaRecord.
 * Serializing sends to the topic stored in meta, so records read here go back to the topic they
 * came from unless meta is changed.
 */
package com.evtevia.ami.electricquantity.connectors.source

import com.alibaba.fastjson.JSON
import com.evtevia.ami.common.bean.KafkaRecord
import com.evtevia.ami.common.model.CommonModel
import com.evtevia.ami.electricquantity.model.AMeterEnergyD
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

/**
 * 终端电能示值的序列化器
 */
class AMeterEnergyDRecordSchema extends KafkaDeserializationSchema[KafkaRecord[String, AMeterEnergyD]]
  with KafkaSerializationSchema[KafkaRecord[String, AMeterEnergyD]]{
  override def isEndOfStream(nextElement: KafkaRecord[String, AMeterEnergyD]): Boolean = false

  override def deserialize(record: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[String, AMeterEnergyD] = {
    val key = new String(record.key())
    // Parsing errors are not caught and propagate to the caller.
    val value = JSON.parseObject(new String(record.value()), classOf[AMeterEnergyD])
    val meta = Map(
      "offset" -> record.offset(),
      "topic" -> record.topic(),
      "partition" -> record.partition(),
      "timestamp" -> record.timestamp()
    )
    new KafkaRecord[String, AMeterEnergyD](key, value, meta)
  }

  override def getProducedType(): TypeInformation[KafkaRecord[String, AMeterEnergyD]] = {
    TypeExtractor.getForClass(classOf[KafkaRecord[String, AMeterEnergyD]])
  }
  override def serialize(element: KafkaRecord[String, AMeterEnergyD], timestamp: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    new ProducerRecord[Array[Byte], Array[Byte]](element.getMeta("topic").toString,
      element.getKey.getBytes(),
      element.getValue.asInstanceOf[CommonModel[AMeterEnergyD]].toJSONString.getBytes())
  }
}
