/*
 * Parses each record's value into one clazz instance with fastjson, ignoring the key and metadata,
 * and reports clazz to Flink as the produced type.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord

import com.alibaba.fastjson.JSON

/**
 * Kafka反序列化Schema
 * JavaBean
 */
class KafkaPOJOObjectDeserializationSchema[T](clazz:Class[T]) extends KafkaDeserializationSchema[T] {
   
  override def isEndOfStream(nextElement: T): Boolean = false

  override def deserialize(record: ConsumerRecord[Array[Byte], Array[Byte]]): T = {
    // The value must be non-null. It is decoded with the default charset before fastjson binds it
    // to clazz.
    JSON.parseObject(new String(record.value()), clazz)
  }

  override def getProducedType(): TypeInformation[T] = TypeExtractor.getForClass(clazz)
}
