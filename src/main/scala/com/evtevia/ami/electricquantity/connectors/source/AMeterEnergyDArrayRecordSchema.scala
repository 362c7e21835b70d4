/*
 * Reads and writes Kafka messages whose value is a JSON array of AMeterEnergyD, carried as a
 * KafkaRecord of the string key, the parsed Seq and a meta map. Deserializing fills meta with
 * offset, topic, partition and timestamp; serializing reads the topic back from that map, so an
 * outgoing record must carry a "topic" entry, as records read through this schema do.
 */
package com.evtevia.ami.electricquantity.connectors.source

import com.alibaba.fastjson.serializer.SerializeFilter
import com.alibaba.fastjson.JSON
import com.evtevia.ami.common.bean.KafkaRecord
import com.evtevia.ami.electricquantity.model.AMeterEnergyD
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.{KafkaDeserializationSchema, KafkaSerializationSchema}
import org.apache.kafka.clients.consumer.ConsumerRecord
import org.apache.kafka.clients.producer.ProducerRecord

import scala.collection.JavaConversions._
/**
 * 终端电能示值的序列化器
 */
class AMeterEnergyDArrayRecordSchema extends KafkaDeserializationSchema[KafkaRecord[String, Seq[AMeterEnergyD]]]
  with KafkaSerializationSchema[KafkaRecord[String, Seq[AMeterEnergyD]]]{
  override def isEndOfStream(nextElement: KafkaRecord[String, Seq[AMeterEnergyD]]): Boolean = false

  override def deserialize(record: ConsumerRecord[Array[Byte], Array[Byte]]): KafkaRecord[String, Seq[AMeterEnergyD]] = {
    // There is no try/catch here, so a null key or bad JSON throws out of deserialize.
    val key = new String(record.key())
    val value = JSON.parseArray(new String(record.value()), classOf[AMeterEnergyD]).toSeq
    val meta = Map(
      "offset" -> record.offset(),
      "topic" -> record.topic(),
      "partition" -> record.partition(),
      "timestamp" -> record.timestamp()
    )
    new KafkaRecord[String, Seq[AMeterEnergyD]](key, value, meta)
  }
  override def getProducedType(): TypeInformation[KafkaRecord[String, Seq[AMeterEnergyD]]] = {
    TypeExtractor.getForClass(classOf[KafkaRecord[String, Seq[AMeterEnergyD]]])
  }
  override def serialize(element: KafkaRecord[String, Seq[AMeterEnergyD]], timestamp: java.lang.Long): ProducerRecord[Array[Byte], Array[Byte]] = {
    // The timestamp argument is unused and no partition is set, so the producer's partitioner
    // picks one from the key.
    new ProducerRecord[Array[Byte], Array[Byte]](element.getMeta("topic").toString,
      element.getKey.getBytes(),
      JSON.toJSONString(seqAsJavaList(element.getValue), new Array[SerializeFilter](0)).getBytes())
  }
}
