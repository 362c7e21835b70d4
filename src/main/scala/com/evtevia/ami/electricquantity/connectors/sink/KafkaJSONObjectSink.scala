/*
 * Publishes each non-null JSON row to a Kafka topic and keys it by the row's primary-key string
 * for the table. MessageUtil first wraps the row as a COMPUTER message with operator type IM and
 * the current timestamp. The producer is created in open and closed in close. Send failures arrive
 * in a callback that records only the first one. The next invoke, or close, then throws it wrapped
 * in a RuntimeException, so an error surfaces one call after the failing send.
 */
package com.evtevia.ami.electricquantity.connectors.sink

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.common.bean.{MessageFormat, MessageType, OperatorType}
import com.evtevia.ami.common.function.RichSinkFunctionEx
import com.evtevia.ami.common.util.MessageUtil
import org.apache.flink.configuration.Configuration
import org.apache.kafka.clients.producer.{Callback, KafkaProducer, ProducerRecord, RecordMetadata}
import org.slf4j.LoggerFactory

class KafkaJSONObjectSink(
     private[this] val computerDesc: ComputerDesc,
     private[this] val kafkaSinkProp:Properties,
     private[this] val topic:String,
     private[this] val tableName:String,
     private[this] val pkColumns:Array[String]
   ) extends RichSinkFunctionEx[JSONObject]{
  val logger = LoggerFactory.getLogger(this.getClass)
  var kafkaProducer:KafkaProducer[String, String] = _
  /**
   * Volatile because the send callback runs on the producer's I/O thread while invoke runs on the
   * task thread.
   */
  @volatile private[this] var asyncException: Exception = _

  override def open(parameters: Configuration): Unit={
    // The producer is created only if one does not already exist.
    if(kafkaProducer == null){
      kafkaProducer = new KafkaProducer[String, String](kafkaSinkProp)
    }
  }

  override def close(): Unit = {
    if(kafkaProducer != null){
      kafkaProducer.close()
    }
    // The recorded error is thrown after the producer is closed, so the producer is still released
    // when an earlier send failed.
    if(asyncException != null){
      throw new RuntimeException("写入kafka错误", asyncException)
    }
  }

  override def invoke(value: JSONObject): Unit = {
    if(value == null){
      return
    }
    if(asyncException != null){
      throw new RuntimeException("写入kafka错误", asyncException)
    }

    try {
      val result = MessageUtil.getMessageJSONObjectValue(
        MessageType.COMPUTER
        , MessageFormat.JSONObject
        , value
        , tableName
        , pkColumns
        , OperatorType.IM
        , System.currentTimeMillis())
      // Rows with the same primary-key values get the same key, so under Kafka's default
      // partitioner they go to the same partition.
      val kafkaKey = MessageUtil.getPKValueString(tableName, pkColumns, value)
      kafkaProducer.send(new ProducerRecord[String, String](this.topic, kafkaKey, result.toJSONString), new Callback {
        override def onCompletion(metadata: RecordMetadata, exception: Exception): Unit = {
          // Only the first failure is kept; later ones are ignored.
          if(exception != null && asyncException == null){
            asyncException = exception
          }
        }
      })
    }catch {
      // This catches only synchronous failures, since send is asynchronous. The row is logged and
      // the failure is rethrown; asynchronous failures are recorded by the send callback.
      case ex:Exception => {
        logger.warn(s"写入kafka错误,value:${value}", ex)
        throw ex
      }
    }

  }
}
