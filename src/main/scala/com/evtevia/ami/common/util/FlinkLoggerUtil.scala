/*
 * Initialises the shared logger state inherited from LoggerUtil for a Flink job, storing the
 * business name, Kafka properties and topic, then creating a Kafka producer that sends string keys
 * and values.
 */
package com.evtevia.ami.common.util

import java.util.Properties

import org.apache.kafka.clients.producer.KafkaProducer
import org.apache.kafka.common.serialization.StringSerializer

object FlinkLoggerUtil extends LoggerUtil{

  /**
    * 初始化Logger，必须先进行初始化
    *
    * @param bussinessName 业务名称
    * @param kafkaProp     kafka地址
    * @param topic         topic名称
    */
  override def init(bussinessName: String, kafkaProp: Properties, topic: String, computerType: String = "Flink"): Unit = {
    this.bussinessName = bussinessName
    this.kafkaProp = kafkaProp
    this.topic = topic
    this.computeType = "Flink"
    // Only bootstrap.servers is copied from kafkaProp into the producer's settings; other entries
    // are ignored.
    val brokersList = kafkaProp.getProperty("bootstrap.servers")
    val properties = new Properties()
    properties.setProperty("bootstrap.servers", brokersList)
    properties.put("key.serializer", classOf[StringSerializer].getName)
    properties.put("value.serializer", classOf[StringSerializer].getName)

    this.producer = new KafkaProducer[String, String](properties)
  }
}
