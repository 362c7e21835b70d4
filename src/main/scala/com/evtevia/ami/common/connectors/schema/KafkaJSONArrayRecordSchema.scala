/*
 * Converts between Kafka records and KafkaRecord[String, JSONArray]. Reading decodes the key as
 * text, parses the value as a JSON array and keeps offset, topic, partition and timestamp as meta.
 * Writing turns the key and the array's JSON text back into bytes and sends them to the topic that
 * meta names, so a record consumed here returns to its source topic unless meta is changed.
 */
package com.evtevia.ami.common.connectors.schema

import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

import com.alibaba.fastjson.{JSON, JSONArray}
import com.evtevia.ami.common.bean.KafkaRecord

class KafkaJSONArrayRecordSchema extends KafkaDeserializationSchema[KafkaRecord[String,JSONArray]] with KafkaSerializationSchema[KafkaRecord[String,JSONArray]]{

  override def isEndOfStream(nextElement: KafkaRecord[String, JSONArray]): Boolean = false

  /**
   * The key and value are checked for null separately. For example, a record with a key and a null
   * value becomes a KafkaRecord holding that key and a null array.
   */
  override def deserialize(consumerRecord: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[String, JSONArray] = {
    var key:String = null
    var value:JSONArray = null
    if (consumerRecord.key() != null) {
      key = new String(consumerRecord.key())
    }
    if (consumerRecord.value() != null) {
      value = JSON.parseArray(new String(consumerRecord.value()))
    }
    val meta = Map("offset"->consumerRecord.offset(), "topic"->consumerRecord.topic(), "partition"->consumerRecord.partition(), "timestamp"->consumerRecord.timestamp())
    new KafkaRecord[String,JSONArray](key, value, meta)
  }

  /**
   * classOf erases String and JSONArray, so Flink sees only the raw KafkaRecord class.
   */
  override def getProducedType(): TypeInformation[KafkaRecord[String,JSONArray]] = TypeExtractor.getForClass(classOf[KafkaRecord[String,JSONArray]])

  override def serialize(element: KafkaRecord[String,JSONArray], timestamp: java.lang.Long):ProducerRecord[Array[Byte], Array[Byte]] = {
    // The target topic comes from meta, not from a constructor argument. The value must be
    // non-null here because it is turned into bytes directly; a null key is passed on as null.
    val keyBytes: Array[Byte] = if (element.getKey == null) null else element.getKey.getBytes()
    new ProducerRecord(element.getMeta("topic").toString, keyBytes, element.getValue.toJSONString.getBytes())
  }
}
