/*
 * Runs a Flink streaming job that reads byte records from the input Kafka topic, parses them,
 * enriches them, groups them by data date and INST_ID, computes results per group, and writes JSON
 * records to the output Kafka topic. Settings come from paramsMap with defaults, and topic names
 * come from the job description. init prepares the environment and must run before start, which
 * builds and executes the pipeline. The same kafkaProp serves both the consumer and the sink.
 */
package com.evtevia.ami.electricquantity.job

import java.util.Properties

import com.alibaba.fastjson.JSONObject
import com.evtevia.ami.common.bean.KafkaRecord
import com.evtevia.ami.common.bean.StoreType
import com.evtevia.ami.common.connectors.schema.KafkaBytesRecordSchema
import com.evtevia.ami.ComputerDesc
import com.evtevia.ami.FlinkStreamBusinessComputer
import com.evtevia.ami.common.bean.ComputerLevel
import com.evtevia.ami.config.utils.PropertiesUtil
import com.evtevia.ami.electricquantity.connectors.sink.KafkaJSONObjectSink
import com.evtevia.ami.electricquantity.function.amploadCurveday.flatmap.{CalculateMp, JoinRedisArch, MessageIdentify}
import com.evtevia.ami.electricquantity.util.DateUtil
import org.apache.flink.streaming.api.TimeCharacteristic
import org.apache.flink.streaming.api.environment.CheckpointConfig.ExternalizedCheckpointCleanup
import org.apache.flink.streaming.api.scala._
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer
import org.apache.kafka.common.serialization.StringSerializer
import org.slf4j.{Logger, LoggerFactory}

import scala.collection.JavaConverters._

class AMpLoadCurveDayComputer(paramsMap: collection.Map[String, String])
  extends FlinkStreamBusinessComputer(paramsMap) {
  /**
    * 任务描述信息.
    * 包括JobName, 输入表、输出表
    *
    * @return
    */
  override var computerDesc: ComputerDesc = new AMpLoadCurveDayComputerDesc(computerEnvConfig)
  val logger: Logger = LoggerFactory.getLogger(this.getClass)

  /**
    * 源Kafka Topic配置. 从任务描述的输入中获取
    */
  val sourceTopics: Array[String] = Array(computerDesc.getInput("E_MP_P_CURVE[KAFKA]"))

  /**
    * Source & Sink 并行度设置
    */
  val parallelSource: Int = paramsMap.getOrElse("parallelSource", 1).toString.toInt
  val parallelSink: Int = paramsMap.getOrElse("parallelSink", 1).toString.toInt
  /**
   * Used by the parse and calculate operators. Source and sink have their own settings.
   */
  val parallel: Int = paramsMap.getOrElse("parallel", 1).toString.toInt

  /**
    * Checkpoint设置. 从Job附加参数中获取
    */
  val checkpointInterval: Long = paramsMap.getOrElse("checkPointTime", 300000).toString.toLong

  /**
    * Kafka参数设置
    */
  val kafkaPre: String = paramsMap.getOrElse("kafka.source.prefix", "common")
  /**
   * Used as the consumer group whose committed offsets start reads when no start timestamp is
   * given.
   */
  val kafkaGroup: String = paramsMap.getOrElse("groupId", "electricQuantity")
  //从配置中心获取Kafka连接信息.
  val kafkaConfig: collection.Map[String, String] = getStoreConfigByPrefix(kafkaPre, StoreType.Kafka, platformType, runMode)
  /**
   * Later puts replace earlier keys. group.id can be overridden by the config-center entries or by
   * business "kafka"-prefixed properties. The two serializers are set last, so they always win.
   */
  val kafkaProp: Properties = {
    val p = new Properties()
    p.put("group.id", kafkaGroup)
    p.putAll(kafkaConfig.asJava)
    p.putAll(PropertiesUtil.getPropertiesByPrefix("kafka", businessConfig))
    //其他Kafka配置参数. 比如序列化方法
    p.put("key.serializer", classOf[StringSerializer].getName)
    p.put("value.serializer", classOf[StringSerializer].getName)
    p
  }
  /**
   * Looked up by the same key that AMpLoadCurveDayComputerDesc.getOutput declares.
   */
  val sinkTopic: String = computerDesc.getOutput("A_MP_LOAD_CURVE_DAY[KAFKA]")

  /**
   * Passed to the sink with pkColumns, which match the two fields the stream is keyed on in start.
   */
  val tableName: String = "A_MP_LOAD_CURVE_DAY"
  val pkColumns: Array[String] = Array("INST_ID", "DATA_DATE")

  /**
    * 窗口时长设置
    */
  val windowTimeLength: Long = paramsMap.getOrElse("windowLength", 5).toString.toLong
  /**
    * 设置Flink处理计时类型为处理时间
    */
  val timeCharacteristic = TimeCharacteristic.ProcessingTime
  /**
    * 补采时指定数据的重新消费的历史位置(史时间戳).
    */
  val starStr = paramsMap.getOrElse("kafka.startFromTimestamp", null)
  /**
   * Stays 0 when kafka.startFromTimestamp is absent, and start treats 0 as "resume from group
   * offsets". Otherwise the value is parsed with pattern yyyyMMddHHmmss.
   */
  val startFromTimestamp: Long = if (starStr == null) 0 else DateUtil.getDatesOfLong(starStr, "yyyyMMddHHmmss")
  /**
    * 是否监控
    */
  val monitor: String = paramsMap.getOrElse("monitor", "1")

  /**
    * 计算机等级，用于设置性能参数
    *
    * @return
    */
  override def getComputerLevel: ComputerLevel = ComputerLevel.DWD

  /**
    * 任务初始化.
    * 在Start方法之前执行
    *
    * @return
    */
  override def init: Boolean = {
    env.setStreamTimeCharacteristic(timeCharacteristic)
    // Flink rejects any operator parallelism above this maximum, so the parallel settings must
    // stay at or below 128.
    env.setMaxParallelism(128)
    //checkpoint设置
    env.enableCheckpointing(checkpointInterval)
    //设置CancelJob不删除检查点数据
    env.getCheckpointConfig.enableExternalizedCheckpoints(ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION)
    // Reports success to the caller.
    true
  }

  /**
    * 任务入口
    *
    */
  override def start(): Unit = {
    //创建Kafka数据流
    val kafkaConsumer = new FlinkKafkaConsumer[KafkaRecord[Array[Byte], Array[Byte]]](sourceTopics.toList.asJava, new KafkaBytesRecordSchema, kafkaProp)
    // Committed offsets advance only with completed checkpoints, and a restart without a timestamp
    // resumes from them.
    kafkaConsumer.setCommitOffsetsOnCheckpoints(true)
    // A nonzero timestamp replays the topic from that point in time, for re-collection.
    if (startFromTimestamp == 0) {
      kafkaConsumer.setStartFromGroupOffsets()
    } else {
      kafkaConsumer.setStartFromTimestamp(startFromTimestamp)
    }
    val kafkaDS = env.addSource(kafkaConsumer)
    kafkaDS.name("SOURCE")
    kafkaDS.setParallelism(parallelSource)

    /**
      * 1.解析采集上来的Kafka消息
      */
    val convertedMessageDS = kafkaDS.flatMap(new MessageIdentify(computerDesc))
    convertedMessageDS.name("CONVERT_MESSAGE")
    convertedMessageDS.setParallelism(parallel)

    /*日冻结电量计算*/
    val windowConvertedMessageD = convertedMessageDS.flatMap(new JoinRedisArch(computerDesc))
    // The key is a tuple (DATA_DATE, INST_ID), so all records for one instance and day reach the
    // same CalculateMp instance.
    val calculateDS = windowConvertedMessageD.keyBy(in => (in.getString("DATA_DATE"), Long2long(in.getLong("INST_ID"))))
      .flatMap(new CalculateMp(computerDesc))
    calculateDS.name("CALCULATE")
    calculateDS.setParallelism(parallel)

    /**
      * 数据落库
      */
    val aMpLoadCurveDaySink = calculateDS.addSink(new KafkaJSONObjectSink(computerDesc, kafkaProp, sinkTopic,tableName, pkColumns))
    aMpLoadCurveDaySink.name("SINK_2_KAFKA")
    aMpLoadCurveDaySink.setParallelism(parallelSink)

    // Submits the whole graph built above, so every operator must be added before this call.
    env.execute(getAppName)
  }

  /**
    * 任务结束
    *
    */
  override def stop(): Unit = {

  }

}
