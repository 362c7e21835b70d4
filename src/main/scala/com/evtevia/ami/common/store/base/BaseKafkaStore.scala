/*
 * Holds one KafkaProducer with String keys and values, set through setConnection and released by
 * close; this class sends no records itself.
 */
package com.evtevia.ami.common.store.base

import com.evtevia.ami.common.store.ConnectionStore
import org.apache.kafka.clients.producer.KafkaProducer

/**
 * kafka操作基本类
 *
 */
class BaseKafkaStore extends ConnectionStore[KafkaProducer[String, String]] {

  val KAFKA_KEY_SPLIT = "_"

  /**
   * Kafka连接
   */
  var connection: KafkaProducer[String, String] = _

  /**
   * 设置Kafka的连接
   */
  override def setConnection(newConnection: KafkaProducer[String, String]): Unit = {
    this.connection = newConnection
  }

  /**
   * 获取Kafka的连接
   *
   * @return KafkaProducer[String,String] 返回连接
   */
  override def getConnection: KafkaProducer[String, String] = {
    this.connection
  }

  /**
   * 关闭Kafka的连接
   */
  override def close(): Unit = {
    // KafkaProducer is Closeable, so any producer that has been set is closed, which waits for
    // records already handed to it to be sent.
    if (this.connection != null && this.connection.isInstanceOf[AutoCloseable]) {
      this.connection.close()
    }
  }

}
