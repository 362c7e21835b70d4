/*
 * Base for Flink streaming jobs, whose construction steps run in order. It loads the business
 * Flink config (default path is the business name with dots turned into slashes plus
 * "FC.properties") and initializes StoreManager and NamespaceUtil from the environment config. It
 * builds the execution environment from that config and sets up Kafka log monitoring. flinkConfig
 * must exist before env is built, and env before any source is added. Subclasses then use
 * getSource/getSink or addKafkaSource/addSink, which optionally write one monitor log entry when
 * the job graph is built.
 */
package com.evtevia.ami

import java.text.SimpleDateFormat
import java.util.{Date, Properties}

import com.evtevia.ami.common.bean._
import com.evtevia.ami.common.connectors.schema.KafkaBytesRecordSchema
import com.evtevia.ami.common.connectors.sink.{JsonArraySink, JsonObjectSink}
import com.evtevia.ami.common.util._
import com.evtevia.ami.config.log.LogHelper
import org.apache.flink.api.common.typeinfo.TypeInformation
import org.apache.flink.api.java.typeutils.TypeExtractor
import org.apache.flink.configuration.Configuration
import org.apache.flink.streaming.api.datastream.DataStreamSink
import org.apache.flink.streaming.api.functions.sink.SinkFunction
import org.apache.flink.streaming.api.scala.{DataStream, StreamExecutionEnvironment}
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer

import scala.collection.Map

/**
 * Flink流式业务计算机抽象
 *
 */
abstract class FlinkStreamBusinessComputer(paramsMap: Map[String, String]) extends StreamBusinessComputer(paramsMap: Map[String, String]) {

  //业务配置文件路径
  var FLINK_CONFIG: String = businessName.replace(".", "/") + "FC.properties"

  //业务配置
  val flinkConfig = getBusinessConfig(getParamsMap.getOrElse("flinkConfig", FLINK_CONFIG), getRunMode, ConfigMode.JAR)

  //时间格式化
  val df: SimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

  //初始化存储管理与命名空间
  StoreManager.init(computerEnvConfig)
  NamespaceUtil.init(computerEnvConfig)

  /**
   * flink流试计算env
   */
  val env: StreamExecutionEnvironment = getBusinessStreamExecutionEnvironment()

  /**
   * 日志监控
   */
  try {
    // Reads Kafka store properties under the "logMonitorPre" prefix (default "log") to configure
    // LogMonitorUtil. Any failure here is only printed, so construction continues without
    // monitoring set up.
    val logMonitorPre = paramsMap.getOrElse("logMonitorPre", "log")
    import scala.collection.JavaConversions._
    val kafkaConfigs: scala.collection.Map[String, String] = propertiesAsScalaMap(PropertiesUtil.getPropertiesByPrefix(logMonitorPre, getStoreConfig(StoreType.Kafka, platformType, runMode, configMode, nacosProp)))
    val kafkaProperties = new Properties()
    kafkaProperties.putAll(mapAsJavaMap(kafkaConfigs))
    LogMonitorUtil.init(kafkaProperties)
  } catch {
    case _: Exception => println("监控日志TOPIC信息未在NACOS中配置")
  }

  /**
   * 获取业务计算机flink流试运行环境 主要对部分配置初始化 并提供给用户自定义接口
   *
   * @return flink流试运行环境
   */
  def getBusinessStreamExecutionEnvironment(platformType: PlatformType = getPlatformType, runMode: RunMode = getRunMode, configMode: ConfigMode = getConfigMode): StreamExecutionEnvironment = {
    // Publishes platform, run and config modes, business name, and the debugOn/waterOn system
    // properties (default "false") as global job parameters so operators can read them at runtime.
    // It also publishes the Nacos settings; missing Nacos keys other than nacos_server become the
    // string "null".
    val env: StreamExecutionEnvironment = FlinkEnvUtil.getStreamExecutionEnvironment(flinkConfig, platformType, runMode, configMode)
    LogHelper.initLog()
    val configuration = new Configuration()
    configuration.setString("platformType", platformType.name())
    configuration.setString("runMode", runMode.name())
    configuration.setString("configMode", configMode.name())
    configuration.setString("businessName", getBusinessName)
    configuration.setString("debugOn", System.getProperty("debugOn", "false"))
    configuration.setString("waterOn", System.getProperty("waterOn", "false"))
    configuration.setString("nacos_server", nacosProp.getProperty("nacos_server"))
    configuration.setString("nacos_namespace", nacosProp.getProperty("nacos_namespace", "null"))
    configuration.setString("nacos_username", nacosProp.getProperty("nacos_username", "null"))
    configuration.setString("nacos_pd", nacosProp.getProperty("nacos_pd", "null"))
    env.getConfig.setGlobalJobParameters(configuration)
    env
  }

  /**
   * Wraps the Kafka store config and the shared env; params may be left null.
   */
  def getSource(params: Map[String, String] = null): SourceUtil = {
    new SourceUtil(getStoreConfig(StoreType.Kafka), env, getAppName, params)
  }

  def getSink(params: Map[String, String] = null): SinkUtil = {
    new SinkUtil(getStoreConfig(StoreType.Kafka), getAppName, params)
  }

  /**
   * 封装原生的addSource 实时监控采集的数据量
   *
   * @param topicList 订阅的topic列表
   * @param kafkaProp kafka消费配置
   * @param monitor   为"1"时记录监控日志
   * @return 数据流
   */
  def addKafkaSource(topicList: List[String], kafkaProp: Properties, monitor: String = "0"): DataStream[KafkaRecord[Array[Byte], Array[Byte]]] = {
    import scala.collection.JavaConversions._
    val kafkaConsumer = new FlinkKafkaConsumer[KafkaRecord[Array[Byte], Array[Byte]]](
      seqAsJavaList(topicList), new KafkaBytesRecordSchema(), kafkaProp
    )
    // Offsets are committed to Kafka on checkpoints, and consumption resumes from the consumer
    // group's committed offsets.
    kafkaConsumer.setCommitOffsetsOnCheckpoints(true)
    kafkaConsumer.setStartFromGroupOffsets()
    // Topic names are joined with no separator, so List("a","b") is logged as "ab".
    var topics: String = ""
    topicList.foreach((elem: String) => {
      topics += elem
    })
    // With monitor "1", one log entry (direction "0", source Kafka, empty application id, current
    // time) is written while the graph is built. The source added is identical in both branches.
    if (monitor == "1") {
      val applicationId: String = ""
      val applicationName: String = getAppName
      LogMonitorUtil.logMonitor(applicationId, applicationName, "Flink", df.format(new Date()), topics, "0", "Kafka", null)
      env.addSource(kafkaConsumer)(TypeExtractor.createTypeInfo(classOf[KafkaRecord[Array[Byte], Array[Byte]]]))
    } else {
      env.addSource(kafkaConsumer)(TypeExtractor.createTypeInfo(classOf[KafkaRecord[Array[Byte], Array[Byte]]]))
    }
  }

  /**
   * 封装原生的addSink 实时监控写入的数据量
   *
   * @param dataStream   带写入数据流
   * @param sinkFunction 写入函数
   * @param monitor      为"1"时记录监控日志
   * @tparam T 数据类型
   * @return 写入算子
   */
  def addSink[T: TypeInformation](dataStream: DataStream[T], sinkFunction: SinkFunction[T], monitor: String = "0"): DataStreamSink[T] = {
    // Only JsonObjectSink and JsonArraySink can be logged, using their own table and store type
    // with direction "1". Any other sink is added without logging, whatever monitor is.
    sinkFunction match {
      case value: JsonObjectSink =>
        if (monitor == "1") {
          val applicationId: String = ""
          val applicationName: String = getAppName
          LogMonitorUtil.logMonitor(applicationId, applicationName, "Flink", df.format(new Date()), value.tableNameMonitor, "1", value.storeTypeMonitor, null)
          dataStream.addSink(sinkFunction)
        } else {
          dataStream.addSink(sinkFunction)
        }
      case arraySink: JsonArraySink =>
        if (monitor == "1") {
          val applicationId: String = ""
          val applicationName: String = getAppName
          LogMonitorUtil.logMonitor(applicationId, applicationName, "Flink", df.format(new Date()), arraySink.tableNameMonitor, "1", arraySink.storeTypeMonitor, null)
          dataStream.addSink(sinkFunction)
        } else {
          dataStream.addSink(sinkFunction)
        }
      case _ => dataStream.addSink(sinkFunction)
    }
  }
}
