/*
 * Sets up a logger labelled Spark that writes String messages to Kafka through a producer created
 * in init.
 */
package com.evtevia.ami.common.util
import java.util.Properties
import org.apache.kafka.clients.producer.KafkaProducer
import org.apache.kafka.common.serialization.StringSerializer

object SparkLoggerUtil extends LoggerUtil{
  /**
   * 初始化日志写入 Kafka 的生产者
   *
   * @param computerType 计算框架名称，此实现中忽略，固定为 Spark。
   */
  override def init(bussinessName: String, kafkaProp: Properties, topic: String, computerType: String = "Spark"): Unit = {
    this.bussinessName = bussinessName
    this.kafkaProp = kafkaProp
    this.topic = topic
    computeType = "Spark"
    val brokersList = kafkaProp.getProperty("bootstrap.servers")

    // Only bootstrap.servers is copied from kafkaProp, so its other entries never reach the
    // producer; a missing bootstrap.servers makes setProperty throw NullPointerException.
    val properties = new Properties()
    properties.setProperty("bootstrap.servers", brokersList)
    properties.put("key.serializer", classOf[StringSerializer].getName)
    properties.put("value.serializer", classOf[StringSerializer].getName)

    producer = new KafkaProducer[String, String](properties)
  }
}
