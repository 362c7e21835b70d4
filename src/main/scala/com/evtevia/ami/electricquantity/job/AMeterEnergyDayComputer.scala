/*
 * Runs a Flink streaming job that reads daily meter-read records from one Kafka topic and writes
 * computed daily meter energy as JSON to another. Source and sink topics come from
 * AMeterEnergyDayComputerDesc by logical key. Parallelism, checkpoint interval, consumer group and
 * start timestamp come from paramsMap. init configures the environment and start builds and runs
 * the pipeline: bytes records pass through MessageIdentify, WideJoinMeter and CalcMeterEnergyDay
 * as JSONObject, then reach KafkaJSONObjectSink. The consumer and the sink share one Properties
 * object.
 */
package com.evtevia.ami.electricquantity.job

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.FlinkStreamBusinessComputer
import com.evtevia.ami.common.bean.{ComputerLevel, KafkaRecord, StoreType}
import com.evtevia.ami.common.connectors.schema.KafkaBytesRecordSchema
import com.evtevia.ami.common.util.PropertiesUtil
import com.evtevia.ami.electricquantity.function.ameterenergyday.flatmap._
import com.evtevia.ami.electricquantity.function.ameterenergyday.sink.KafkaJSONObjectSink
import com.evtevia.ami.electricquantity.util.DateUtil
import com.evtevia.ami.ComputerDesc
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.api.TimeCharacteristic
import org.apache.flink.streaming.api.environment.CheckpointConfig.ExternalizedCheckpointCleanup
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer
import org.apache.kafka.common.serialization.StringSerializer
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConverters._

class AMeterEnergyDayComputer(paramsMap: scala.collection.Map[String, String]) extends FlinkStreamBusinessComputer(paramsMap) {

  override var computerDesc: ComputerDesc = new AMeterEnergyDayComputerDesc(this.computerEnvConfig)
  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  // Kafka source
  val sourceTopics: Array[String] = Array(this.computerDesc.getInput("E_MP_READ_DAY[Kafka]"))
  // 计算引擎flink source/sink/并行度
  val parallelSource: Int = paramsMap.getOrElse("parallelSource", 1).toString.toInt
  /**
   * Defaults are Int 1 turned into a string and parsed, so a non-numeric value in paramsMap throws
   * NumberFormatException when the class is built.
   */
  val parallelSink: Int = paramsMap.getOrElse("parallelSink", 1).toString.toInt
  val parallel: Int = paramsMap.getOrElse("parallel", 1).toString.toInt
  // checkpoint
  val checkpointInterval: Long = paramsMap.getOrElse("checkPointTime", 5000).toString.toLong
  // 时间特征：处理时间
  val timeCharacteristic: TimeCharacteristic = TimeCharacteristic.ProcessingTime

  // 获取普通Kafka的配置
  val kafkaPre: String = paramsMap.getOrElse("kafka.source.prefix", "common")
  val kafkaGroup: String = paramsMap.getOrElse("groupId", "electricQuantity")
  /**
   * Connection settings for the Kafka store chosen by kafkaPre, for the current platform and run
   * mode.
   */
  val kafkaConfig: scala.collection.Map[String, String] = getStoreConfigByPrefix(kafkaPre, StoreType.Kafka, platformType, runMode)
  val kafkaProp = new Properties()
  // Order matters: each later put or putAll overwrites same-named keys, so store config, then
  // business "kafka"-prefixed properties, can replace group.id and the serializers. The
  // serializers serve the sink, which reuses these properties.
  kafkaProp.put("group.id", kafkaGroup)
  kafkaProp.put("key.serializer", classOf[StringSerializer].getName)
  kafkaProp.put("value.serializer", classOf[StringSerializer].getName)
  kafkaProp.putAll(kafkaConfig.asJava)
  kafkaProp.putAll(PropertiesUtil.getPropertiesByPrefix("kafka", businessConfig))
  val sinkTopic: String = this.computerDesc.getOutput("A_BA_METER_ENERGY_DAY[Kafka]")

  val monitor: String = paramsMap.getOrElse("monitor", "0")

  // 指定从Kafka的某个时间戳开始消费,格式：yyyyMMddHHmmss
  val starStr: String = paramsMap.getOrElse("kafka.startFromTimestamp", null)
  /**
   * A missing parameter gives 0, which start reads as "no timestamp" and uses group offsets
   * instead. Otherwise the yyyyMMddHHmmss text is converted to a Long by DateUtil.
   */
  val startFromTimestamp: Long = if (starStr == null) 0 else DateUtil.getDatesOfLong(starStr, "yyyyMMddHHmmss")

  /**
   * 实际业务的初始化动作
   */
  override def init: Boolean = {
    // 设置时间特征
    this.env.setStreamTimeCharacteristic(timeCharacteristic)
    //每隔milliseconds ms进行启动一个检查点【设置checkpoint的周期】
    this.env.enableCheckpointing(checkpointInterval)
    //表示一旦Flink处理程序被cancel后，会保留Checkpoint数据，以便根据实际需要恢复到指定的Checkpoint
    this.env.getCheckpointConfig.enableExternalizedCheckpoints(ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION)
    // Reports successful initialisation to the caller.
    return true
  }

  override def start(): Unit = {

    // 配置Kafka数据源
    val kafkaConsumer: FlinkKafkaConsumer[KafkaRecord[Array[Byte], Array[Byte]]] = new FlinkKafkaConsumer(sourceTopics.toList.asJava, new KafkaBytesRecordSchema(), this.kafkaProp)
    // Offsets are committed to Kafka only when a checkpoint completes, so committed progress
    // follows the interval set in init.
    kafkaConsumer.setCommitOffsetsOnCheckpoints(true)
    // 配置偏移量：未指定时间戳时从消费组偏移量开始消费
    if (startFromTimestamp != 0) {
      // Starts from records at or after this epoch-millisecond value and ignores committed group
      // offsets.
      kafkaConsumer.setStartFromTimestamp(startFromTimestamp)
    } else {
      kafkaConsumer.setStartFromGroupOffsets()
    }
    // 添加Kafka源
    val kafkaDS = this.env.addSource(kafkaConsumer)(TypeExtractor.createTypeInfo(classOf[KafkaRecord[Array[Byte], Array[Byte]]]))
      .name("SOURCE")
      .setParallelism(parallelSource)

    // 消息识别
    val convertedMessageDS = kafkaDS.flatMap(new MessageIdentify)(TypeExtractor.createTypeInfo(classOf[JSONObject]))
      .name("CONVERT_MESSAGE")
      .setParallelism(parallel)

    // 宽表JOIN
    val wideMessageDS = convertedMessageDS.flatMap(new WideJoinMeter(this.computerDesc))(TypeExtractor.createTypeInfo(classOf[JSONObject]))
      .name("WIDE_MESSAGE")
      .setParallelism(parallel)

    // 计算当前电量, 并且写出到kafka某个topic
    val calcMessageDS = wideMessageDS.flatMap(new CalcMeterEnergyDay())(TypeExtractor.createTypeInfo(classOf[JSONObject]))
      .name("CALC_MESSAGE")
      .setParallelism(parallel)
    // The sink gets the computer description, the shared Kafka properties and the resolved output
    // topic name.
    val aMeterEnergyDaySink = calcMessageDS.addSink(new KafkaJSONObjectSink(this.computerDesc, this.kafkaProp, this.sinkTopic))
      .name("SINK_2_KAFKA")
      .setParallelism(parallelSink)

    // 提交执行
    this.env.execute(this.getAppName)
  }


  /**
   * Nothing to release. Stopping is left to the Flink runtime.
   */
  override def stop(): Unit = {}

  /**
   * Matches the level declared in AMeterEnergyDayComputerDesc.
   */
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD
}
