/*
 * Writes a JSONArray to the fixed topic given to the constructor, keyed by the "_PK_STRING_VALUE"
 * field of its first element.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.streaming.connectors.kafka.KafkaSerializationSchema
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.JSONArray

/**
 * Kafka序列化Schema
 * JSONArray
 */
class KafkaJSONArraySerializationSchema(topic:String) extends KafkaSerializationSchema[JSONArray] {

  override def serialize(record: JSONArray, aLong: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    // The array needs at least one element, and that element must be an object.
    val k = record.getJSONObject(0).getString("_PK_STRING_VALUE")
    var key:Array[Byte] = null
    // When the field is absent, the current epoch milliseconds written as text become the key. Two
    // such records sent in the same millisecond therefore share a key.
    if (k == null) {
      key = String.valueOf(System.currentTimeMillis()).getBytes
    } else {
      key = k.getBytes
    }
    val value = record.toJSONString.getBytes
    // A null partition leaves the choice of partition to the producer, which hashes the key. aLong
    // becomes the record timestamp.
    new ProducerRecord[Array[Byte], Array[Byte]](topic, null, aLong, key, value)
  }
}
