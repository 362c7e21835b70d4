/*
 * Sends each JSONObject to one Kafka topic through a KafkaProducer created in open, keyed by its
 * METER_ID. Send failures reported on the producer's callback are stored, and the next invoke or
 * close rethrows them on the task thread.
 */
package com.evtevia.ami.electricquantity.function.ameterenergyday.sink

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.function.RichSinkFunctionEx
import org.apache.flink.configuration.Configuration
import org.apache.kafka.clients.producer.{Callback, KafkaProducer, ProducerRecord, RecordMetadata}
import org.slf4j.LoggerFactory

class KafkaJSONObjectSink(computerDesc: ComputerDesc, kafkaSinkProp: Properties, topic: String) extends RichSinkFunctionEx[JSONObject] {

  val logger = LoggerFactory.getLogger(this.getClass)
  var kafkaProducer: KafkaProducer[String, String] = _
  /**
   * Keeps only the first failure a send callback reports. It is volatile because callbacks run on
   * the producer's I/O thread while invoke reads it on the task thread.
   */
  @volatile private[this] var asyncException: Exception = _

  override def open(parameters: Configuration): Unit = {
    //Kafka 生产者初始化
    if (kafkaProducer == null) {
      kafkaProducer = new KafkaProducer[String, String](kafkaSinkProp)
    }
  }

  override def close(): Unit = {
    if (kafkaProducer != null) kafkaProducer.close()
    // KafkaProducer.close waits for outstanding sends, so failures from those last callbacks are
    // also caught by this check.
    if (asyncException != null) throw new RuntimeException("写入kafka错误", asyncException)
  }

  override def invoke(value: JSONObject): Unit = {
    // A failure from any earlier record stops the stream here, before more records are sent.
    if (asyncException != null) throw new RuntimeException("写入kafka错误", asyncException)
    if (value != null) {
      try {
        val kafkaKey = value.getOrDefault("METER_ID", "0").toString
        // The record is sent as a one-element JSON array. For example, {"METER_ID":7} goes out as
        // [{"METER_ID":7}] with key "7", and a record without METER_ID gets key "0".
        kafkaProducer.send(new ProducerRecord[String, String](topic, kafkaKey, "[" + value.toJSONString + "]"), new Callback {
          override def onCompletion(metadata: RecordMetadata, exception: Exception): Unit = {
            if (exception != null && asyncException == null) asyncException = exception
          }
        })
      } catch {
        // Only exceptions thrown by send itself land here. The record is logged and the failure
        // rethrown; asynchronous failures are recorded by the send callback.
        case e: Exception =>
          logger.warn(s"写入kafka错误,value:${value}", e)
          throw e
      }
    }
  } //end of method

}
