/*
 * Wraps raw Kafka records in KafkaRecord objects whose key and value stay as byte arrays, and
 * turns them back into producer records. deserialize passes the key and value through unchanged
 * and adds offset, topic, partition and timestamp as meta. serialize sends the bytes to the topic
 * that meta names, so a record read here goes back to its source topic unless its meta is changed.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

import com.evtevia.ami.common.bean.KafkaRecord
  
class KafkaBytesRecordSchema extends KafkaDeserializationSchema[KafkaRecord[Array[Byte], Array[Byte]]] with KafkaSerializationSchema[KafkaRecord[Array[Byte], Array[Byte]]]{
  
  /**
   * Returning false means no record ever ends the stream, so the consumer keeps reading.
   */
  override def isEndOfStream(nextElement: KafkaRecord[Array[Byte],Array[Byte]]): Boolean = false

  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[Array[Byte],Array[Byte]] = {
    val key = consumerRecord.key()
    val value = consumerRecord.value()
    val meta = Map("offset"->consumerRecord.offset(), "topic"->consumerRecord.topic(), "partition"->consumerRecord.partition(), "timestamp"->consumerRecord.timestamp())
    new KafkaRecord[Array[Byte],Array[Byte]](key, value, meta)
  }
  
  /**
   * classOf erases the type arguments, so Flink is given only the raw KafkaRecord class.
   */
  override def getProducedType(): TypeInformation[KafkaRecord[Array[Byte], Array[Byte]]] = TypeExtractor.getForClass(classOf[KafkaRecord[Array[Byte],Array[Byte]]])

  override def serialize(element: KafkaRecord[Array[Byte], Array[Byte]], timestamp: java.lang.Long):ProducerRecord[Array[Byte], Array[Byte]] = {
    // The key and value byte arrays are passed through as they are, and a null key is allowed.
    new ProducerRecord(element.getMeta("topic").toString, element.getKey, element.getValue)
  }

}
