package com.evtevia.ami.electricquantity.function.ameterenergyday.sink

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.function.RichSinkFunctionEx
import org.apache.flink.configuration.Configuration
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.slf4j.LoggerFactory

class KafkaJSONObjectSink(computerDesc: ComputerDesc, kafkaSinkProp: Properties, topic: String) extends RichSinkFunctionEx[JSONObject] {

  val logger = LoggerFactory.getLogger(this.getClass)
  var kafkaProducer: KafkaProducer[String, String] = _

  override def open(parameters: Configuration): Unit = {
    //Kafka 生产者初始化
    if (kafkaProducer == null) {
      kafkaProducer = new KafkaProducer[String, String](kafkaSinkProp)
    }
  }

  override def close(): Unit = {
    if (kafkaProducer != null) kafkaProducer.close()
  }

  override def invoke(value: JSONObject): Unit = {
    if (value != null) {
      try {
        val kafkaKey = value.getOrDefault("METER_ID", "0").toString
        // The value is the object wrapped in a one-element JSON array. Records without METER_ID
        // all get the key "0".
        kafkaProducer.send(new ProducerRecord[String, String](topic, kafkaKey, "[" + value.toJSONString + "]"))
      } catch {
        // Only exceptions thrown by send itself land here. The record is then logged and dropped,
        // and the job keeps running.
        case e: Exception => logger.warn(s"写入kafka错误,value:${value}", e)
      }
    }
  } //end of method

}
