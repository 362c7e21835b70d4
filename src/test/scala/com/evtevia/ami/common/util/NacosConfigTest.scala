/*
 * Compares configuration read in the default jar mode with configuration read from Nacos when
 * configMode is nacos, and expects equal results. It covers store properties by prefix and store
 * type, the HBase ZooKeeper quorum, and the A_BA_METER_ENERGY_MINUTE table meta. It also fetches
 * one properties file right after another, to show the earlier load does not carry over.
 */
package com.evtevia.ami.common.util

import com.evtevia.ami.common.bean.{ComputerEnvConfig, NacosGroup, StoreType}
import com.evtevia.ami.common.meta.impl.HBaseTableMetaManager
import org.apache.hadoop.hbase.util.Bytes
import org.junit.Assert._
import org.junit.Test

import scala.collection.JavaConverters._

/** configMode=nacos reads, from the running Nacos stand-in (stubs/nacos), the same config as jar mode. */
class NacosConfigTest {

  private val jar = new ComputerEnvConfig(Map[String, String]().asJava)
  private val nacos = new ComputerEnvConfig(Map("configMode" -> "nacos", "nacos_server" -> "127.0.0.1:8848",
    "nacos_username" -> "ami", "nacos_pd" -> "ami", "nacos_namespace" -> "ami").asJava)

  @Test
  def nacosModeReadsWhatJarModeReads(): Unit = {
    for ((prefix, storeType) <- Seq("common" -> StoreType.Kafka, "log" -> StoreType.Kafka, "common" -> StoreType.Redis,
      "SGAMI_STAT" -> StoreType.Oracle)) {
      val read = PropertiesUtil.getStoreConfigByPrefix(prefix, storeType, jar).toMap
      // An empty jar-mode result would make the equality trivially true, so it is rejected first.
      assertFalse(read.isEmpty)
      assertEquals(read, PropertiesUtil.getStoreConfigByPrefix(prefix, storeType, nacos).toMap)
    }
    val quorum = "hbase.zookeeper.quorum"
    // The jar side uses the one-argument overload; the Nacos side passes platform type, config
    // mode and properties explicitly.
    assertEquals(HadoopConfigUtil.getHBaseConfiguration(jar.getRunMode).get(quorum),
      HadoopConfigUtil.getHBaseConfiguration(nacos.getRunMode, nacos.getPlatformType, nacos.getConfigMode, nacos.getProp).get(quorum))

    val row = Map[String, AnyRef]("METER_DEV_ID" -> "3000001", "DATA_DATE" -> "2024-05-02", "DATA_TYPE" -> "01").asJava
    val tables = Seq(jar, nacos).map { config =>
      val manager = new HBaseTableMetaManager(config)
      manager.init()
      manager.getMeta("A_BA_METER_ENERGY_MINUTE")
    }
    // The row key and the column family map built from either source must agree for the same row.
    assertEquals(Bytes.toString(tables.head.getRowKey(row)), Bytes.toString(tables(1).getRowKey(row)))
    assertEquals(tables.head.getCombinedColumnFamilyMap, tables(1).getCombinedColumnFamilyMap)
    // An unknown table gives null rather than an exception, here on a manager that has not had
    // init called.
    assertNull(new HBaseTableMetaManager(nacos).getMeta("NOT_A_TABLE"))

    // Jar mode reads the file named, not the one that Nacos mode loaded last.
    NacosParamUtil.getProperties(nacos, "ami-kafka.properties", NacosGroup.PLATFORM)
    val redis = NacosParamUtil.getProperties(jar, "ami-redis.properties")
    assertEquals(NacosParamUtil.getProperties(nacos, "ami-redis.properties", NacosGroup.PLATFORM), redis)
  }
}
