package com.evtevia.ami.common.util

import java.text.SimpleDateFormat
import java.util.{Date, Properties}

import com.alibaba.fastjson.JSONObject
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}
import org.apache.kafka.common.serialization.StringSerializer

object LogMonitorUtil {
  var kafkaProp: Properties = _
  var topic: String = _
  var applicationType: String = _
  var producer: KafkaProducer[String, String] = _
  var brokersList: String = _
  val properties = new Properties()
  val df: SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

  /**
   * init must run before logMonitor or write2Kafka, because both use producer and topic. Only
   * bootstrap.servers is copied from kafkaProp, and topic is read from the same Properties. Other
   * producer settings in kafkaProp are ignored.
   */
  def init(kafkaProp: Properties) {
    this.brokersList = kafkaProp.getProperty("bootstrap.servers")
    this.topic = kafkaProp.getProperty("topic")
    this.properties.setProperty("bootstrap.servers", brokersList)
    this.properties.put("key.serializer", classOf[StringSerializer].getName)
    this.properties.put("value.serializer", classOf[StringSerializer].getName)
    // Each call builds a new producer on the shared properties object.
    producer = new KafkaProducer[String, String](this.properties)
  }

  /**
    * 监控日志
    *
    * @param applicationId   应用ID
    * @param applicationName 应用名称
    * @param applicationType 应用类型【实时、离线】
    * @param computerTime    计算时间
    * @param tableName       表名
    * @param operaType       操作类型 【Read、Insert】
    * @param tableType       表类型  【Source、Dim、Sink】
    * @param tableCount      表中数据数量
    * @return
    */
  def log(applicationId: String, applicationName: String, applicationType: String,
          computerTime: String = this.df.synchronized { this.df.format(new Date()) },
          tableName: String, operaType: String, tableType: String, tableCount: String) = {
    // This only builds the record and sends nothing. computerTime defaults to the current time,
    // formatted when the call is made.
    val jsonObject = new JSONObject()
    jsonObject.put("applicationId", applicationId)
    jsonObject.put("applicationName", applicationName)
    jsonObject.put("applicationType", applicationType)
    jsonObject.put("computerTime", computerTime)
    jsonObject.put("tableName", tableName)
    jsonObject.put("operaType", operaType)
    jsonObject.put("tableType", tableType)
    jsonObject.put("tableCount", tableCount)
    jsonObject
  }

  /**
    * 打印控制台及落库
    *
    * @param applicationId   应用ID
    * @param applicationName 应用名称
    * @param applicationType 应用类型【实时、准实时、离线】
    * @param computerTime    计算时间
    * @param tableName       表名
    * @param operaType       操作类型 【Read、Insert】
    * @param tableType       表类型  【Source、Dim、Sink】
    * @param tableCount      表中数据数量
    */
  def logMonitor(applicationId: String, applicationName: String, applicationType: String,
                 computerTime: String = this.df.synchronized { this.df.format(new Date()) },
                 tableName: String, operaType: String, tableType: String, tableCount: String) = {
    // The record is built twice, once for Kafka and once for the console. Both copies get the same
    // computerTime, since the default is evaluated once per call. The send is asynchronous and its
    // result is discarded, so delivery failures do not surface here.
    write2Kafka(log(applicationId, applicationName, applicationType, computerTime, tableName, operaType, tableType, tableCount))
    //打印
    PropertiesUtil.logger.info(log(applicationId, applicationName, applicationType, computerTime, tableName, operaType, tableType, tableCount).toString())
  }

  /**
    * 落Kafka
    *
    * @param jsonObject 日志监控对象
    */
  def write2Kafka(jsonObject: JSONObject): Unit = {
    //生产数据到kafka
    this.producer.send(new ProducerRecord[String, String](this.topic, jsonObject.toString()))
  }
}
