/*
 * Writes one CommonModel element to the fixed topic as a JSON object, keyed by its pkStringValue.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.streaming.connectors.kafka.KafkaSerializationSchema
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.model.CommonModel

/**
 * Kafka序列化Schema
 * JavaBean
 */
class KafkaPOJOObjectSerializationSchema[T <: CommonModel[T]](topic:String) extends KafkaSerializationSchema[T] {

  override def serialize(record: T, aLong: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    // JSON.toJSON turns the bean into a JSON tree. The cast requires that tree to be an object,
    // not an array or a scalar.
    val o = JSON.toJSON(record).asInstanceOf[JSONObject]
    val key = record.pkStringValue().getBytes
    val value = o.toJSONString.getBytes
    // A null partition defers partitioning to the producer's key hash.
    new ProducerRecord[Array[Byte], Array[Byte]](topic, null, aLong, key, value)
  }
}
