/*
 * Creates one KafkaProducer in init, from file settings under prefix plus the constructor params,
 * and hands that same producer to every caller. Because the producer is shared, returnConnection
 * does nothing and only close releases it. Set the environment config and store type before init,
 * as they choose the file properties.
 */
package com.evtevia.ami.common.factory.impl

import java.util

import com.evtevia.ami.common.bean.{ComputerEnvConfig, StoreType}
import com.evtevia.ami.common.factory.ConnectionFactory
import com.evtevia.ami.common.util.PropertiesUtil
import org.apache.kafka.clients.producer.KafkaProducer
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConverters._

class KafkaProducerConnectionFactory[K, V](prefix: String, params: scala.collection.Map[String, String] = null)
  extends ConnectionFactory[KafkaProducer[K, V]] {
  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  var storeType: StoreType = StoreType.Kafka
  var computerEnvConfig: ComputerEnvConfig = _
  var kafkaProducer: KafkaProducer[K, V] = _

  def getComputerEnvConfig: ComputerEnvConfig = computerEnvConfig

  def setComputerEnvConfig(newComputerEnvConfig: ComputerEnvConfig): Unit = {
    computerEnvConfig = newComputerEnvConfig
  }

  override def getStoreType: StoreType = storeType

  override def setStoreType(newStoreType: StoreType): Unit = {
    storeType = newStoreType
  }

  override def init(): Unit = {
    // The map holds Object values because the producer constructor takes a map of String to
    // Object. The string settings are copied in as they are, with params last so they override.
    val kafkaConfig: util.HashMap[String, Object] = new util.HashMap[String, Object]()
    val fileConfig: scala.collection.Map[String, String] = PropertiesUtil.getStoreConfigByPrefix(prefix, getStoreType, computerEnvConfig)
    if (fileConfig != null) kafkaConfig.putAll(fileConfig.asJava)
    if (params != null) kafkaConfig.putAll(params.asJava)
    // The merged map must carry what the producer needs, such as bootstrap servers and serializers
    // for K and V, or the constructor throws.
    kafkaProducer = new KafkaProducer[K, V](kafkaConfig)

  }

  override def getConnection: KafkaProducer[K, V] = kafkaProducer

  /**
   * This ends the producer for every holder. Afterwards getConnection still returns the closed
   * instance, since the field is not reset.
   */
  override def close(): Unit = kafkaProducer.close()

  override def returnConnection(connection: KafkaProducer[K, V]): Unit = {}
}
