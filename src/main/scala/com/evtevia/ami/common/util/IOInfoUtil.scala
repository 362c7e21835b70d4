/*
 * Publishes JSON records about Spark table operations and lineage to Kafka through one shared
 * producer. setKafkaProperties must run first to build the producer and topic. Until it succeeds,
 * log only prints its record and lineageCollect sends nothing. The init flag, producer and topic
 * are the shared state that every send checks.
 */
package com.evtevia.ami.common.util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Properties

import com.alibaba.fastjson.JSONObject
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.apache.spark.rdd.RDD
import org.apache.spark.sql.{DataFrame, SparkSession}

import scala.reflect.ClassTag
import scala.util.Random

object IOInfoUtil {

  /**
   * Stays null until setKafkaProperties builds a producer.
   */
  var producer: KafkaProducer[String, String] = _

  private var topic: String = _

  /**
   * Set in the finally block, and true only when a producer exists. A failed build leaves it
   * false, so a later call retries.
   */
  private var init = false

  def setKafkaProperties(properties: Properties): Unit = {
    if (!init) {
      // Mutates the caller's Properties. If any source key is missing, setProperty gets null and
      // throws before the try.
      properties.setProperty("bootstrap.servers", properties.getProperty("log.bootstrap.servers"))
      properties.setProperty("key.serializer", properties.getProperty("kafka.key.serializer"))
      properties.setProperty("value.serializer", properties.getProperty("kafka.value.serializer"))
      topic = properties.getProperty("log.topic", "topic_not_config")
      try {
        producer = new KafkaProducer[String, String](properties)
      } catch {
        case e: Throwable =>
          e.printStackTrace()
      } finally {
        init = producer != null
      }
    }
  }

  def log(sparkSession: SparkSession, dataFrame: DataFrame, tableType: String, tableName: String, operType: String,
           monitor: String): Unit = {
    // 仅在monitor为"2"时统计条数
    val count: java.lang.Long = if ("2" == monitor) dataFrame.count() else null
    if ("0" != monitor) {
      log(sparkSession, count, tableType, tableName, operType)
    }
  }

  def log[T: ClassTag](sparkSession: SparkSession, dataFrame: RDD[T], tableType: String, tableName: String,
                        operType: String, monitor: String): Unit = {
    val count: java.lang.Long = if ("2" == monitor) dataFrame.count() else null
    if ("0" != monitor) {
      log(sparkSession, count, tableType, tableName, operType)
    }
  }

  /**
   * Prints the record on every call, even without Kafka. computerTime is the local time formatted
   * by df.
   */
  private def log(sparkSession: SparkSession, count: java.lang.Long, tableType: String, tableName: String, operType: String): Unit = {
    val appName = sparkSession.sparkContext.appName
    val obj = new JSONObject()
    obj.put("applicationId", sparkSession.sparkContext.applicationId)
    obj.put("applicationName", sparkSession.sparkContext.appName)
    obj.put("applicationType", "Spark")
    obj.put("tableName", tableName)
    obj.put("operaType", operType)
    obj.put("tableType", tableType)
    obj.put("tableCount", count)
    obj.put("computerTime", LocalDateTime.now().format(df))
    println(obj.toString)
    if (init) {
      // send is asynchronous and is not flushed here.
      producer.send(new ProducerRecord[String, String](topic, obj.toJSONString))
    }
  }

  def lineageCollect(sparkSession: SparkSession, tableType: String, tableName: String, isSource: Boolean): Unit = {
    // Only these two values are mapped, and any other tableType throws a MatchError.
    val newTableType = tableType match {
      case "Oracle" => "ORACLE_TABLE"
      case "HBase" => "HBASE_TABLE"
    }
    // For example "SPARK-lineage-004217-" followed by the epoch milliseconds.
    val key = "SPARK-lineage-" + randomId() + "-" + System.currentTimeMillis()
    val lineageUtil = new LineageUtil
    var result = ""
    if (isSource) {
      val obj = lineageUtil.lineageSource(sparkSession, newTableType, tableName.toUpperCase())
      result = obj.toJSONString
    } else {
      val obj = lineageUtil.lineageSink(sparkSession, newTableType, tableName.toUpperCase())
      result = obj.toJSONString
    }
    if (init) {
      // Uses a fixed topic and a message key, unlike log, which sends unkeyed to the configured
      // topic.
      producer.send(new ProducerRecord[String, String]("o-metadata-collect-datamodel", key,
        result))
    }
  }

  // 六位随机数，不足六位时左侧补0
  private def randomId(): String = {
    val part = Random.nextInt(1000000)
    // %6d pads with spaces on the left, and those spaces become zeros, so 4217 gives "  4217" and
    // then "004217".
    f"$part%6d".replaceAll(" ", "0")
  }

  val df = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

}
