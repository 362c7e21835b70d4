package com.evtevia.ami.common.util

import java.text.SimpleDateFormat
import java.util.{Date, Properties}

import com.alibaba.fastjson.JSONObject
import org.apache.kafka.clients.producer.{KafkaProducer, ProducerRecord}

class LoggerUtil {
  var bussinessName: String = _
  var computeType: String = _
  var kafkaProp: Properties = _
  var topic: String = _
  var producer: KafkaProducer[String, String] = _
  val df: SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

  /**
   * init only stores settings and creates no producer. producer must be assigned before any log
   * call, because write2Kafka sends through it. kafkaProp is kept but not read in this class.
   */
  def init(bussinessName: String, kafkaProp: Properties, topic: String, computerType: String) {
    this.bussinessName = bussinessName
    this.kafkaProp = kafkaProp
    this.topic = topic
    this.computeType = computerType
  }

  /**
    * 记录日志
    *
    * @param logType      日志类型 Info、Warn、Error
    * @param logContent   日志内容
    * @param logMessage   日志信息
    * @param computerTime 计算时间
    * @param businessName 业务名称
    * @param computeType  计算类型 【实时、准实时、离线】
    */
  def log(logType: String,
          logContent: String,
          logMessage: String = "",
          computerTime: String = this.df.format(new Date()),
          businessName: String = this.bussinessName,
          computeType: String = this.computeType): Unit = {
    // The businessName and computeType defaults are read from the fields at call time, so calls
    // made before init write null for them. logMessage defaults to an empty string, and
    // computerTime to the current time as yyyy-MM-dd HH:mm:ss.
    val jsonObject = new JSONObject()
    jsonObject.put("logType", logType)
    jsonObject.put("logContent", logContent)
    jsonObject.put("logMessage", logMessage)
    jsonObject.put("computerTime", computerTime)
    jsonObject.put("businessName", businessName)
    jsonObject.put("computeType", computeType)
    // The record is sent without a key, and the result of the send is not awaited.
    write2Kafka(jsonObject)
  }

  /**
    * 记录日志
    *
    * @param logContent   日志内容
    * @param logMessage   日志信息
    * @param computerTime 计算时间
    * @param businessName 业务名称
    * @param computeType  计算类型 【实时、准实时、离线】
    */
  def logInfo(logContent: String,
              logMessage: String = "",
              computerTime: String = this.df.format(new Date()),
              businessName: String = this.bussinessName,
              computeType: String = this.computeType): Unit = {
    // logInfo, logWarn and logError differ only in the logType they pass: Info, Warn or Error.
    log("Info", logContent, logMessage, computerTime, businessName, computeType)
  }

  /**
    * 记录日志
    *
    * @param logContent   日志内容
    * @param logMessage   日志信息
    * @param computerTime 计算时间
    * @param businessName 业务名称
    * @param computeType  计算类型 【实时、准实时、离线】
    */
  def logWarn(logContent: String,
              logMessage: String = "",
              computerTime: String = this.df.format(new Date()),
              businessName: String = this.bussinessName,
              computeType: String = this.computeType): Unit = {
    log("Warn", logContent, logMessage, computerTime, businessName, computeType)
  }

  /**
    * 记录日志
    *
    * @param logContent   日志内容
    * @param logMessage   日志信息
    * @param computerTime 计算时间
    * @param businessName 业务名称
    * @param computeType  计算类型 【实时、准实时、离线】
    */
  def logError(logContent: String,
               logMessage: String = "",
               computerTime: String = this.df.format(new Date()),
               businessName: String = this.bussinessName,
               computeType: String = this.computeType): Unit = {
    log("Error", logContent, logMessage, computerTime, businessName, computeType)
  }

  /**
    * 落Kafka
    *
    * @param jsonObject json对象
    */
  def write2Kafka(jsonObject: JSONObject): Unit = {
    //生产数据到kafka
    this.producer.send(new ProducerRecord[String, String](this.topic, jsonObject.toString()))
  }
}
