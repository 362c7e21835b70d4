/*
 * Parses each record's value as a JSON array of clazz instances and exposes the result as a Scala
 * Seq. The key and metadata are ignored.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord

import com.alibaba.fastjson.JSON

import scala.collection.JavaConversions._

/**
 * Kafka反序列化Schema
 * JavaBean
 */
class KafkaPOJOArrayDeserializationSchema[T](clazz:Class[T]) extends KafkaDeserializationSchema[Seq[T]] {
   
  override def isEndOfStream(nextElement: Seq[T]): Boolean = false

  override def deserialize(record: ConsumerRecord[Array[Byte], Array[Byte]]): Seq[T] = {
    // The value must be non-null, because it goes straight into the String constructor.
    // JavaConversions implicitly turns the Java List returned here into a Seq.
    JSON.parseArray(new String(record.value()), clazz).toSeq
  }

  /**
   * classOf erases T, so Flink only knows that the element is some Seq.
   */
  override def getProducedType(): TypeInformation[Seq[T]] = TypeExtractor.getForClass(classOf[Seq[T]])
}
