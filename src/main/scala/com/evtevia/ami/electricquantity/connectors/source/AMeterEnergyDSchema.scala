/*
 * Reads each Kafka message value as one JSON object of AMeterEnergyD, ignoring key and metadata,
 * and never signals end of stream.
 */
package com.evtevia.ami.electricquantity.connectors.source

import com.alibaba.fastjson.JSON
import com.evtevia.ami.electricquantity.model.AMeterEnergyD
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.connectors.kafka.KafkaDeserializationSchema
import org.apache.kafka.clients.consumer.ConsumerRecord

class AMeterEnergyDSchema extends KafkaDeserializationSchema[AMeterEnergyD] {

  override def isEndOfStream(nextElement: AMeterEnergyD): Boolean = {
    false
  }
  override def deserialize (record: ConsumerRecord[Array[Byte], Array[Byte]]): AMeterEnergyD = {
      // The bytes are decoded with the platform default charset, and malformed JSON throws from
      // deserialize instead of yielding null.
      val data = JSON.parseObject(new String(record.value()), classOf[AMeterEnergyD])
      data
  }
  override def getProducedType(): TypeInformation[AMeterEnergyD] = {
    TypeExtractor.getForClass(classOf[AMeterEnergyD])
  }
}
