/*
 * Decodes each Kafka record's value as a fastjson JSONArray and drops the key and all record
 * metadata.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord

import com.alibaba.fastjson.{JSON, JSONArray}

/**
 * Kafka反序列化Schema
 * JSONArray
 */
class KafkaJSONArrayDeserializationSchema extends KafkaDeserializationSchema[JSONArray] {

  override def isEndOfStream(nextElement: JSONArray): Boolean = false

  /**
   * A null value, such as a Kafka tombstone, yields a null element rather than a parse error. Any
   * other value is decoded with the JVM default charset before it is parsed.
   */
  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): JSONArray = {
    var value:JSONArray = null
    if (consumerRecord.value() != null) {
      value = JSON.parseArray(new String(consumerRecord.value()))
    }
    value
  }

  override def getProducedType(): TypeInformation[JSONArray] = TypeExtractor.getForClass(classOf[JSONArray])
}
