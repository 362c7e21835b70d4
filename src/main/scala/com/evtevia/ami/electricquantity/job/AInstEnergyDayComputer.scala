/*
 * Builds and runs a Flink streaming job. It reads the two Kafka topics resolved through the
 * descriptor and passes each record through three flatMap stages: MessageIdentify, WideJoinInst
 * and CalcInstEnergyDay. The resulting JSON objects go to one Kafka output topic. The constructor
 * reads parallelism, checkpoint, consumer-group and start-time settings from paramsMap, falling
 * back to defaults. init must run before start so that the time characteristic and checkpointing
 * are set on env before the graph is built.
 */
package com.evtevia.ami.electricquantity.job

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean._
import com.evtevia.ami.common.connectors.schema.KafkaBytesRecordSchema
import com.evtevia.ami.electricquantity.function.ainstenergyday.flatmap.{CalcInstEnergyDay, MessageIdentify, WideJoinInst}
import com.evtevia.ami.electricquantity.function.ainstenergyday.sink.KafkaJSONObjectSink
import com.evtevia.ami.electricquantity.util.DateUtil
import com.evtevia.ami.{ComputerDesc, FlinkStreamBusinessComputer}
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.streaming.api.TimeCharacteristic
import org.apache.flink.streaming.api.environment.CheckpointConfig
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer
import org.apache.kafka.common.serialization.StringSerializer
import org.slf4j.LoggerFactory

import scala.collection.JavaConversions._

class AInstEnergyDayComputer(paramsMap: scala.collection.Map[String, String]) extends FlinkStreamBusinessComputer(paramsMap: scala.collection.Map[String, String]) {
  override var computerDesc: ComputerDesc = new AInstEnergyDayComputerDesc(this.computerEnvConfig)
  val logger = LoggerFactory.getLogger(this.getClass)

  /**
   * The Int defaults go through toString before parsing, so a missing key yields 1, while a
   * non-numeric value throws during construction.
   */
  val parallelSource = paramsMap.getOrElse("parallelSource", 1).toString.toInt
  val parallelSink = paramsMap.getOrElse("parallelSink", 1).toString.toInt
  val parallel = paramsMap.getOrElse("parallel", 1).toString.toInt

  /**
   * The value is passed to enableCheckpointing as milliseconds, so the default is one checkpoint
   * every five seconds.
   */
  val checkpointInterval = paramsMap.getOrElse("checkPointTime", 5000).toString.toLong
  //kafka相关
  val sourceTopics = Array(computerDesc.getInput("A_BA_METER_ENERGY_DAY[KAFKA]"),
    computerDesc.getInput("A_BA_BATCH_INST_ENERGY_DAY[KAFKA]"))

  val kafkaPre = paramsMap.getOrElse("kafka.source.prefix", "common")

  val kafkaGroup = paramsMap.getOrElse("groupId", "electricQuantity")
  val kafkaConfig = getStoreConfigByPrefix(kafkaPre, StoreType.Kafka, platformType, runMode)
  val kafkaProp = new Properties()

  // group.id is put first, so the store config or any "kafka"-prefixed business property can
  // override it.
  kafkaProp.put("group.id", kafkaGroup)
  kafkaProp.putAll(kafkaConfig)
  kafkaProp.putAll(com.evtevia.ami.config.utils.PropertiesUtil.getPropertiesByPrefix("kafka", this.businessConfig))
  // The serializers are put last so they win over any earlier entries; the sink receives this same
  // Properties object.
  kafkaProp.put("key.serializer", classOf[StringSerializer].getName)
  kafkaProp.put("value.serializer", classOf[StringSerializer].getName)

  val sinkTopic = computerDesc.getOutput("A_BA_INST_ENERGY_DAY[KAFKA]")
  val tableName = "A_BA_INST_ENERGY_DAY"
  val pkColumns = Array("INST_ID", "DATA_DATE")
  val windowTimeLength = paramsMap.getOrElse("windowLength", 5).toString.toLong
  val timeCharacteristic = TimeCharacteristic.ProcessingTime

  val monitor: String = paramsMap.getOrElse("monitor", "0")

  val starStr = paramsMap.getOrElse("kafka.startFromTimestamp",null)
  /**
   * When the key is absent the value is 0, which start() reads as "resume from group offsets".
   * Otherwise the yyyyMMddHHmmss text becomes a long timestamp.
   */
  val startFromTimestamp = if(starStr == null) 0 else DateUtil.getDatesOfLong(starStr,"yyyyMMddHHmmss")

  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  override def init: Boolean = {
    env.setStreamTimeCharacteristic(timeCharacteristic)

    env.enableCheckpointing(checkpointInterval)
    //cancel是否保留checkpoint
    env.getCheckpointConfig.enableExternalizedCheckpoints(CheckpointConfig.ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION)
    true

  }

  override def start(): Unit = {

    //指定CommitOffsets策略
    val kafkaConsumer = new FlinkKafkaConsumer(sourceTopics.toList, new KafkaBytesRecordSchema, kafkaProp)
      .setCommitOffsetsOnCheckpoints(true)
    // With offsets committed only on completed checkpoints, a group-offset restart resumes from
    // the last checkpointed position.
    if (startFromTimestamp == 0) kafkaConsumer.setStartFromGroupOffsets() else kafkaConsumer.setStartFromTimestamp(startFromTimestamp)

    // The type information is built from the raw class, so the byte-array type parameters of
    // KafkaRecord are erased in it.
    val kafkaDS = env.addSource(kafkaConsumer)(TypeExtractor.createTypeInfo(classOf[KafkaRecord[Array[Byte], Array[Byte]]])).name("SOURCE")
      .setParallelism(parallelSource)

    val convertedMessageDS = kafkaDS.flatMap(new MessageIdentify(this.computerDesc))(TypeExtractor.createTypeInfo(classOf[JSONObject])).name("CONVERT_MESSAGE")
      .setParallelism(parallel)

    val instMessageDS = convertedMessageDS.flatMap(new WideJoinInst(this.computerDesc))(TypeExtractor.createTypeInfo(classOf[JSONObject])).name("INST_MESSAGE")
      .setParallelism(parallel)

    val calcMessageDS = instMessageDS.flatMap(new CalcInstEnergyDay())(TypeExtractor.createTypeInfo(classOf[JSONObject])).name("CALC_MESSAGE")
      .setParallelism(parallel)

    // The sink gets the descriptor, the shared kafkaProp and the resolved output topic; its
    // parallelism is set apart from the flatMap stages.
    val aInstEnergyDaySink = calcMessageDS.addSink(new KafkaJSONObjectSink(this.computerDesc, this.kafkaProp, this.sinkTopic)).name("SINK_2_KAFKA")
      .setParallelism(parallelSink)

    // Nothing runs until this call submits the assembled graph under the application name.
    env.execute(this.getAppName)
  }

  override def stop(): Unit = {}

}
