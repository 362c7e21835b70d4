/*
 * Builds a Flink streaming job that reads byte records from one Kafka topic, converts them,
 * expands each reading with meter information, computes per-minute meter energy, derives wide rows
 * and merges them into an HBase table. Fields resolve parallelism, checkpoint interval, Kafka
 * properties and an optional start timestamp from paramsMap when the object is constructed. init
 * configures time handling and checkpointing on env, and start wires the source, the operators and
 * the sink in order, then submits the job. Topic and table names come from the descriptor held in
 * computerDesc.
 */
package com.evtevia.ami.electricquantity.job

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.{ComputerDesc, FlinkStreamBusinessComputer}
import com.evtevia.ami.common.bean.{ComputerLevel, KafkaRecord, OperatorType, StoreType}
import com.evtevia.ami.common.connectors.schema.KafkaBytesRecordSchema
import com.evtevia.ami.common.connectors.sink.JsonObjectSink
import com.evtevia.ami.config.utils.PropertiesUtil
import com.evtevia.ami.electricquantity.function.ameterenergymin.computer._
import com.evtevia.ami.electricquantity.util.DateUtil
import org.apache.flink.streaming.api.environment.CheckpointConfig
import org.apache.flink.streaming.api.TimeCharacteristic
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer
import org.apache.kafka.common.serialization.StringSerializer
import org.slf4j.{Logger, LoggerFactory}
import org.apache.flink.streaming.api.scala._

import scala.collection.Map

/**
 * Kafka to HBase
 *
 * @param paramsMap
 */
class AMeterEnergyMinComputer(paramsMap: Map[String, String]) extends FlinkStreamBusinessComputer(paramsMap) {
  override var computerDesc: ComputerDesc = new AMeterEnergyMinComputerDesc(computerEnvConfig = computerEnvConfig)

  /**
   * 计算机分层
   * 必须覆写
   */
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  val logger:Logger = LoggerFactory.getLogger(this.getClass)
  /**
   * Map.apply throws if the key is absent, so this string must match the key used in the
   * descriptor's getInput exactly.
   */
  val sourceTopics: Array[String] = Array(computerDesc.getInput.apply("E_MP_MIN_READ[Kafka]"))
  val sinkPrefix = "common"
  /**
   * The defaults are Ints, so each value goes through toString before parsing, and a non-numeric
   * parameter fails here during construction.
   */
  val parallelSource: Int = paramsMap.getOrElse("parallelSource", 1).toString.toInt
  val parallelSink: Int = paramsMap.getOrElse("parallelSink", 1).toString.toInt
  val parallel: Int = paramsMap.getOrElse("parallel",1).toString.toInt
  /**
   * Flink's enableCheckpointing takes milliseconds, so the default checkpoints every five seconds.
   */
  val checkpointInterval: Long = paramsMap.getOrElse("checkPointTime", 5000).toString.toLong
  val timeCharacteristic = TimeCharacteristic.ProcessingTime

  /**
   * kafka 配置及topic 设置
   */
  val kafkaPre: String = paramsMap.getOrElse("kafka.source.prefix", "common")
  val kafkaGroup: String = paramsMap.getOrElse("groupId", "electricQuantity")
  val kafkaConfig: Map[String, String] = getStoreConfigByPrefix(kafkaPre, StoreType.Kafka, platformType, runMode)
  val kafkaProp = new Properties()
  // Order matters: each later put overrides earlier keys, so store config can replace group.id,
  // business "kafka" settings override both, and the two serializers always win.
  kafkaProp.put("group.id", kafkaGroup)
  import scala.collection.JavaConversions._
  kafkaProp.putAll(kafkaConfig)
  kafkaProp.putAll(PropertiesUtil.getPropertiesByPrefix("kafka", businessConfig))
  kafkaProp.put("key.serializer", classOf[StringSerializer].getName)
  kafkaProp.put("value.serializer", classOf[StringSerializer].getName)

  val starStr: String  = paramsMap.getOrElse("kafka.startFromTimestamp", null)
  /**
   * 0 marks "no start time", which start uses to choose committed group offsets; otherwise the
   * parameter must match the pattern yyyyMMddHHmmss.
   */
  val startFromTimestamp: Long = if (starStr == null) 0 else DateUtil.getDatesOfLong(starStr, "yyyyMMddHHmmss")

  val monitor: String = paramsMap.getOrElse("monitor", "1")

  /**
   * 初始化
   * 必须覆写
   *
   * @return false: 中断  true: 继续运行
   */
  override def init: Boolean ={
    env.setStreamTimeCharacteristic(timeCharacteristic)
    env.enableCheckpointing(checkpointInterval)
    // Keeping externalized checkpoints after a cancel leaves state and offsets available for a
    // restart.
    env.getCheckpointConfig.enableExternalizedCheckpoints(CheckpointConfig.ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION)
    true
  }

  /**
   * 启动函数
   * 必须覆写
   */
  override def start(): Unit = {

    //添加kafka数据源
    val kafkaConsumer = new FlinkKafkaConsumer[KafkaRecord[Array[Byte], Array[Byte]]](sourceTopics.toList, new KafkaBytesRecordSchema(), kafkaProp)
    // Offsets are committed to Kafka only when a checkpoint completes, which relies on the
    // checkpointing enabled in init.
    kafkaConsumer.setCommitOffsetsOnCheckpoints(true)
    if (startFromTimestamp == 0){
      kafkaConsumer.setStartFromGroupOffsets()
    }else{
      kafkaConsumer.setStartFromTimestamp(startFromTimestamp)
    }

    val kafkaDS: DataStream[KafkaRecord[Array[Byte], Array[Byte]]] = env.addSource(kafkaConsumer)
    kafkaDS.name("SOURCE")
    kafkaDS.setParallelism(parallelSource)

    //数据格式转换 KafkaRecord转为EMpRead
    val convertedMessageDS = kafkaDS.flatMap(new MessageConvert)
    convertedMessageDS.name("CONVERT_MESSAGE")
    convertedMessageDS.setParallelism(parallel)

    //按设备和日期分组后扩展电表信息
    val suit = convertedMessageDS
      .keyBy(in => {
      val dataDate: String = Option(in.getDataDate).map(_.toString).orNull
      // Keeps only the first ten characters of the data date, so readings whose dates share that
      // prefix go to the same key; a null or shorter date puts all of a device's records under the
      // empty string.
      val ddd:String = if (dataDate!= null && dataDate.length>=10) dataDate.substring(0,10) else ""
      (in.getDevId: Long, ddd)
    })
      .flatMap(new ExpandMeter(computerDesc))
    suit.name("EXPLAND_MESSAGE")
    suit.setParallelism(parallel)

    //计算电表分钟电量
    val energy = suit.keyBy("meterDevId","dataType")
      .flatMap(new CalcMeterEnergyMin)
    // The keyBy above uses field names, so the output of ExpandMeter must have fields meterDevId
    // and dataType, and each such pair is handled by a single parallel instance.
    energy.name("CALCULATE")
    energy.setParallelism(parallel)
    //计算宽表数据
    val wideEnergy = energy.flatMap(new CalcWideEnergyMin(computerDesc = computerDesc))
    wideEnergy.name("CLACWIDE")
    wideEnergy.setParallelism(parallel)

    //电量数据写入HBase
    val result = addSink(
      wideEnergy,
      (new JsonObjectSink(Array[String]("DATA_DATE", "DATA_TYPE", "METER_DEV_ID"), computerDesc.getOutput.apply("A_BA_METER_ENERGY_MINUTE[HBase]"), StoreType.HBase))
        .withOperatorType(OperatorType.MERGE),
      monitor
    )
    // The sink merges rows into the descriptor's output table using the three listed columns, and
    // the monitor parameter is passed through to addSink.
    result.name("SINK2HBASE")
    result.setParallelism(parallelSink)
    // Submits the graph built above under the application name, so every operator must be added
    // before this call.
    env.execute(this.getAppName)
  }

  /**
   * 停止函数
   * 必须覆写
   */
  override def stop(): Unit = {

  }
}
