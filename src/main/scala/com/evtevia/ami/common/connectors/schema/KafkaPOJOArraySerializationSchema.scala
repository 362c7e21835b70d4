/*
 * Writes a Seq of CommonModel elements to the fixed topic as one JSON array. The record is keyed
 * by the primary-key string of the first element.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.streaming.connectors.kafka.KafkaSerializationSchema
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.JSONArray
import com.evtevia.ami.common.model.{CommonModel, CommonTableObject}

/**
 * Kafka序列化Schema
 * JavaBean
 */
class KafkaPOJOArraySerializationSchema[T <: CommonModel[T]](topic:String) extends KafkaSerializationSchema[Seq[T]] {

  override def serialize(record: Seq[T], aLong: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    val jsonArray = new JSONArray()
    record.foreach(f => {
      jsonArray.add(f)
    })
    // The Seq must be non-empty because head is taken. Its first element must also be a
    // CommonTableObject, or the cast fails.
    val key = record.head.asInstanceOf[CommonTableObject].pkStringValue().getBytes
    val value = jsonArray.toJSONString.getBytes
    // A null partition lets the producer hash the key. aLong becomes the timestamp.
    new ProducerRecord[Array[Byte], Array[Byte]](topic, null, aLong, key, value)
  }
}
