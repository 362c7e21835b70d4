package com.evtevia.ami.electricquantity

import java.text.SimpleDateFormat
import java.time.Duration
import java.util.{Date, Properties, UUID}

import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.util.PropertiesUtil
import io.lettuce.core.cluster.RedisClusterClient
import org.apache.kafka.clients.consumer.{ConsumerRecord, KafkaConsumer}
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.apache.kafka.common.TopicPartition
import org.apache.kafka.common.serialization.{StringDeserializer, StringSerializer}

import scala.collection.JavaConverters._
import scala.collection.mutable.ArrayBuffer

/**
 * Starts a job the way the program does and talks to the local services with the jobs' own config
 * (services/services.sh must be running).
 */
object JobSupport {
  val kafkaConfig: Properties = PropertiesUtil.map2Properties(PropertiesUtil.getStoreConfigByPrefix("common", StoreType.Kafka))

  /** Runs ElectricQuantitySBCScheduler.main in the background, with a fresh group reading from now on. */
  def startJob(job: String): Unit = {
    val from = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() - 2000))
    val args = Array(s"businessName=computer.electricQuantity.streamComputer.$job",
      s"groupId=test-${UUID.randomUUID()}", s"kafka.startFromTimestamp=$from")
    val thread = new Thread(new Runnable {
      override def run(): Unit = ElectricQuantitySBCScheduler.main(args)
    }, job)
    thread.setDaemon(true)
    thread.start()
  }

  def send(topic: String, value: String): Unit = {
    val producer = new KafkaProducer[String, String](kafkaConfig, new StringSerializer, new StringSerializer)
    try producer.send(new ProducerRecord[String, String](topic, value)).get() finally producer.close()
  }

  def hset(key: String, fields: (String, String)*): Unit = redis(_.hset(key, fields.toMap.asJava))

  def del(key: String): Unit = redis(_.del(key))

  private def redis(command: io.lettuce.core.cluster.api.sync.RedisAdvancedClusterCommands[String, String] => Any): Unit = {
    val client = RedisClusterClient.create("redis://" + PropertiesUtil.getStoreConfigByPrefix("common", StoreType.Redis)("node.1"))
    try command(client.connect().sync()) finally client.shutdown()
  }

  /** Reads a topic from its current end: call before the input is sent. */
  class Tail(topic: String) {
    private val consumer = new KafkaConsumer[String, String](kafkaConfig, new StringDeserializer, new StringDeserializer)
    private val partitions = consumer.partitionsFor(topic).asScala.map(p => new TopicPartition(topic, p.partition())).asJava
    consumer.assign(partitions)
    consumer.seekToEnd(partitions)
    partitions.asScala.foreach(consumer.position(_))

    /** Polls until `done` holds for what has arrived, then 3 more seconds, and returns all records. */
    def until(done: Seq[ConsumerRecord[String, String]] => Boolean, timeoutMs: Long = 120000): Seq[ConsumerRecord[String, String]] = {
      val records = ArrayBuffer[ConsumerRecord[String, String]]()
      val end = System.currentTimeMillis() + timeoutMs
      while (!done(records) && System.currentTimeMillis() < end) records ++= consumer.poll(Duration.ofMillis(500)).asScala
      val quiet = System.currentTimeMillis() + 3000
      while (System.currentTimeMillis() < quiet) records ++= consumer.poll(Duration.ofMillis(500)).asScala
      consumer.close()
      records
    }
  }
}
