/*
 * Decodes each Kafka record's value as a fastjson JSONObject and drops the key and all record
 * metadata.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord

import com.alibaba.fastjson.{JSON, JSONObject}

/**
 * Kafka反序列化Schema
 * JSONObject
 */
class KafkaJSONObjectDeserializationSchema extends KafkaDeserializationSchema[JSONObject] {

  override def isEndOfStream(nextElement: JSONObject): Boolean = false

  /**
   * A null value yields a null element instead of a parse error. Any other value is decoded with
   * the JVM default charset.
   */
  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): JSONObject = {
    var value:JSONObject = null
    if (consumerRecord.value() != null) {
      value = JSON.parseObject(new String(consumerRecord.value()))
    }
    value
  }

  /**
   * Flink's type information is built from the JSONObject class itself.
   */
  override def getProducedType(): TypeInformation[JSONObject] = TypeExtractor.getForClass(classOf[JSONObject])
}
