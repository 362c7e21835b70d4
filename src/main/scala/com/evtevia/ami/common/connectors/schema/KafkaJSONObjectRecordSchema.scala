/*
 * Converts between Kafka records and KafkaRecord[String, JSONObject]. Reading decodes the key as
 * text, parses the value as a JSON object and keeps offset, topic, partition and timestamp as
 * meta. Writing turns the key and the object's JSON text back into bytes and sends them to the
 * topic stored in meta.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.{JSON, JSONObject}
import com.evtevia.ami.common.bean.KafkaRecord

class KafkaJSONObjectRecordSchema extends KafkaDeserializationSchema[KafkaRecord[String,JSONObject]] with KafkaSerializationSchema[KafkaRecord[String,JSONObject]]{
  
  override def isEndOfStream(nextElement: KafkaRecord[String, JSONObject]): Boolean = false

  /**
   * The key and value are handled independently, so either one may end up null in the result.
   */
  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[String, JSONObject] = {
    var key:String = null
    var value:JSONObject = null
    if (consumerRecord.key() != null) {
      key = new String(consumerRecord.key())
    }
    if (consumerRecord.value() != null) {
      value = JSON.parseObject(new String(consumerRecord.value()))
    }
    val meta = Map("offset"->consumerRecord.offset(), "topic"->consumerRecord.topic(), "partition"->consumerRecord.partition(), "timestamp"->consumerRecord.timestamp())
    new KafkaRecord[String,JSONObject](key, value, meta)
  }
  
  /**
   * Type erasure leaves Flink only the raw KafkaRecord class.
   */
  override def getProducedType(): TypeInformation[KafkaRecord[String,JSONObject]] = TypeExtractor.getForClass(classOf[KafkaRecord[String,JSONObject]])

  /**
   * Unlike deserialize, this needs a non-null key and a non-null value, because both are turned
   * into bytes directly.
   */
  override def serialize(element: KafkaRecord[String,JSONObject], timestamp: java.lang.Long):ProducerRecord[Array[Byte], Array[Byte]] = {
    new ProducerRecord(element.getMeta("topic").toString, element.getKey.getBytes(), element.getValue.toJSONString.getBytes())
  }

}
