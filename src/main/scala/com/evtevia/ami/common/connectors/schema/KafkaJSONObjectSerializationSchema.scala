/*
 * Writes a JSONObject to the fixed topic given to the constructor, keyed by its "_PK_STRING_VALUE"
 * field.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.streaming.connectors.kafka.KafkaSerializationSchema
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.JSONObject

/**
 * Kafka序列化Schema
 * JSONObject
 */
class KafkaJSONObjectSerializationSchema(topic:String) extends KafkaSerializationSchema[JSONObject] {

  override def serialize(record: JSONObject, aLong: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    val k = record.getString("_PK_STRING_VALUE")
    var key:Array[Byte] = null
    // When the field is missing, the current epoch milliseconds written as text become the key, so
    // records sent in the same millisecond share a key.
    if (k == null) {
      key = String.valueOf(System.currentTimeMillis()).getBytes
    } else {
      key = k.getBytes
    }
    val value = record.toJSONString.getBytes
    // A null partition leaves partitioning to the producer's key hash. aLong is stored as the
    // record timestamp.
    new ProducerRecord[Array[Byte], Array[Byte]](topic, null, aLong, key, value)
  }
}
