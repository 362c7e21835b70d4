/*
 * Converts between Kafka records and KafkaRecord[String, String], decoding the key and value as
 * text with the JVM default charset. Offset, topic, partition and timestamp are kept as meta.
 * serialize encodes both strings back to bytes and sends them to the topic stored in meta, so an
 * unchanged record returns to the topic it was read from.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

import com.evtevia.ami.common.bean.KafkaRecord

class KafkaStringRecordSchema extends KafkaDeserializationSchema[KafkaRecord[String,String]] with KafkaSerializationSchema[KafkaRecord[String,String]]{
  
  override def isEndOfStream(nextElement: KafkaRecord[String, String]): Boolean = false

  /**
   * The key and value are decoded independently, so a null in Kafka stays null here rather than
   * becoming an empty string.
   */
  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[String, String] = {
    var key:String = null
    var value:String = null
    if (consumerRecord.key() != null) {
      key = new String(consumerRecord.key())
    }
    if (consumerRecord.value() != null) {
      value = new String(consumerRecord.value())
    }
    val meta = Map("offset"->consumerRecord.offset(), "topic"->consumerRecord.topic(), "partition"->consumerRecord.partition(), "timestamp"->consumerRecord.timestamp())
    new KafkaRecord[String,String](key, value, meta)
  }
  
  /**
   * classOf erases String, String, so Flink receives only the raw KafkaRecord class.
   */
  override def getProducedType(): TypeInformation[KafkaRecord[String,String]] = TypeExtractor.getForClass(classOf[KafkaRecord[String,String]])

  override def serialize(element: KafkaRecord[String,String], timestamp: java.lang.Long):ProducerRecord[Array[Byte], Array[Byte]] = {
    // This needs a non-null key and value, because getBytes is called on both, even though
    // deserialize may produce nulls for either.
    new ProducerRecord(element.getMeta("topic").toString, element.getKey.getBytes(), element.getValue.getBytes())
  }

}
